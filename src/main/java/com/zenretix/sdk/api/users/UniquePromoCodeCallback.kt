/*
 * Completes a Single with the string at result.promo_code. The Single fails with a JSONException
 * if that path is missing, or with a BTException holding the server's friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

class UniquePromoCodeCallback(private val emitter: SingleEmitter<String>) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            emitter.onSuccess(data.getJSONObject("result").getString("promo_code"))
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
