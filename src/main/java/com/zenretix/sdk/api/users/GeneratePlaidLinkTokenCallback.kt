/*
 * Completes the link-token Single by emitting result.link_token from a successful response. An
 * error response becomes a BTException with the friendly message only.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

class GeneratePlaidLinkTokenCallback internal constructor(
    private val emitter: SingleEmitter<String>
) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            // A missing result object or link_token key throws JSONException and fails the Single
            // instead.
            emitter.onSuccess(data.getJSONObject("result").getString("link_token"))
        }catch (e: JSONException) {
            emitter.tryOnError(e)
        }
    }

    override fun onError(
        friendly_message: String,
        detailed_message: String, status: JSONObject?, result: JSONObject?
    ) {
        emitter.tryOnError(BTException(friendly_message))
    }
}
