/*
 * Refreshes user data from the zip-code update response. It hands "result" and the parent's
 * context to getAndRefreshUserData on the parent's BTUser and emits the result. Request failures
 * become a BTException with the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

internal class UpdateZipCodeCallback(
        private val parent: UpdateZipCodeSubscribe,
        private val emitter: SingleEmitter<BTUserData>
) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val json = data.getJSONObject("result")
            // A response without a "result" object throws JSONException. That error is passed to
            // the emitter.
            emitter.onSuccess(parent.user.getAndRefreshUserData(parent.context, json))
        } catch (e: JSONException) {
            emitter.tryOnError(e)
        }

    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }

}
