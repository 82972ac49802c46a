/*
 * Completes a Completable when the banner event request succeeds, ignoring the response body. On
 * failure it errors with a BTException holding only the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.CompletableEmitter
import org.json.JSONObject

class TrackBannerEventCallback(private val emitter: CompletableEmitter) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        emitter.onComplete()
    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }

}
