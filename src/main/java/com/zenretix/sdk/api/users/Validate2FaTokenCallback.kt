/*
 * Passes the whole token-verification response to the Single unchanged, so callers must read its
 * fields themselves. On failure it emits a BTException carrying only the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONObject

class Validate2FaTokenCallback(private val emitter: SingleEmitter<JSONObject>): BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        emitter.onSuccess(data)
    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }

}
