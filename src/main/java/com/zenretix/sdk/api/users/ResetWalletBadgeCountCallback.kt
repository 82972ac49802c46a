/*
 * Adapts a BTApiRequest callback to an RxJava Completable: success completes the given emitter,
 * and failure ends it with a BTException holding only the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.CompletableEmitter
import org.json.JSONObject

class ResetWalletBadgeCountCallback internal constructor(private val emitter: CompletableEmitter) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        emitter.onComplete()
    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }
}
