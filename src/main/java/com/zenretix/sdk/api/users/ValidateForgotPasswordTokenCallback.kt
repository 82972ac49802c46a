/*
 * Emits the raw response of the forgot-password token check without parsing it. On failure it
 * errors with a BTException built from the friendly message alone, dropping the detailed message,
 * status and result.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONObject

class ValidateForgotPasswordTokenCallback(private val emitter: SingleEmitter<JSONObject>): BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        emitter.onSuccess(data)
    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }

}
