/*
 * Completes a Single with the reply's "result" object, passed on unparsed. The Single fails with a
 * JSONException when that object is missing, or with a BTException holding only the server's
 * friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

class DailyOrderLimitsCallback(private val emitter: SingleEmitter<JSONObject>):
    BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val jsonLimits = data.getJSONObject("result")
            emitter.onSuccess(jsonLimits)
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
        emitter.tryOnError(BTException(friendly_message))
    }

}
