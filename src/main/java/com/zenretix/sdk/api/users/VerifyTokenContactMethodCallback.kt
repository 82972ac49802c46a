/*
 * Completes a contact-method token verification. On success it reads the response's "result"
 * object and passes it, with the subscribe object's context, to that object's user through
 * getAndRefreshUserData. The returned BTUserData is emitted, and failures become errors.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.SingleEmitter

import org.json.JSONException
import org.json.JSONObject

internal class VerifyTokenContactMethodCallback internal constructor(private val outer: VerifyTokenContactMethodSubscribe,
                                                                   private val emitter: SingleEmitter<BTUserData>) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {

        try {

            val jsonData = data.getJSONObject("result")

            emitter.onSuccess(outer.user.getAndRefreshUserData(outer.context, jsonData))


        } catch (e: JSONException) {
            // Only JSON errors are caught around the refresh call.
            emitter.tryOnError(e)
        }

    }

    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendly_message))
    }

}
