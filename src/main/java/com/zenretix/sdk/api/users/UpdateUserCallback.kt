/*
 * Emits refreshed user data after a general user update. It reads "result" from the response and
 * passes it, with the parent's context, to the parent's BTUser.getAndRefreshUserData. Request
 * failures error the Single with a BTException carrying the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

internal class UpdateUserCallback(private val parent: UpdateUserSubscribe, private val emitter: SingleEmitter<BTUserData>) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val json = data.getJSONObject("result")
            // Both lookups on parent depend on UpdateUserSubscribe exposing user and context as
            // public fields.
            emitter.onSuccess(parent.user.getAndRefreshUserData(parent.context, json))
        } catch (e: JSONException) {
            emitter.tryOnError(e)
        }

    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }

}
