/*
 * Bridges the password-reset-token check to an RxJava Single. On success it passes the whole
 * response through unchanged, and on failure it signals a BTException with the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.SingleEmitter

import org.json.JSONObject

internal class ValidatePasswordResetTokenCallback internal constructor(private val emitter: SingleEmitter<JSONObject>) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        emitter.onSuccess(data)
    }

    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendly_message))
    }
}
