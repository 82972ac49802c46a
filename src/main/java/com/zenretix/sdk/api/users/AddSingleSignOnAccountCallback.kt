/*
 * Completes the Single started by AddSingleSignOnAccount. The response's result object goes, with
 * the parent's context, to parent.user.getAndRefreshUserData, and its return value is emitted.
 * Error responses become a BTException holding only the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

class AddSingleSignOnAccountCallback internal constructor(
    private val parent: AddSingleSignOnAccount,
    private val emitter: SingleEmitter<BTUserData>
) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            // If the result object is absent, JSONException is thrown and the Single fails instead
            // of emitting.
            val userData: JSONObject = data.getJSONObject("result")
            emitter.onSuccess(parent.user.getAndRefreshUserData(parent.context, userData))
        } catch (e: JSONException) {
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
