/*
 * Turns the JSON reply of a banners request into a list of BTBrandBanner and completes the waiting
 * Single with it. The Single fails with a JSONException when the reply cannot be read, or with a
 * BTException when the server reports an error.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

class BannersCallback(private val emitter: SingleEmitter<ArrayList<BTBrandBanner>>):
    BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val jsonArray = data.getJSONArray("result")
            val list: ArrayList<BTBrandBanner> = ArrayList()
            // An empty "result" array skips the loop, so an empty list is still emitted as
            // success.
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val JSONBrandBanner = jsonArray[i] as JSONObject
                    list.add(BTBrandBanner().load(JSONBrandBanner))
                }
            }
            emitter.onSuccess(list)
        } catch (e: JSONException) {
            emitter.tryOnError(e)
        }
    }

    override fun onError(
        friendly_message: String,
        detailed_message: String,
        status: JSONObject?,
        result: JSONObject?
    ) {
        // Only the friendly message reaches the caller; the detailed message, status and result
        // are dropped.
        emitter.tryOnError(BTException(friendly_message))
    }

}
