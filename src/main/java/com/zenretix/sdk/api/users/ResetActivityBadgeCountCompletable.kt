/*
 * Clears the activity badge count on the server as an RxJava Completable: subscribe sends code 0
 * with no body to the user's set-checked-private-feed path and completes on success, ignoring the
 * response body.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import org.json.JSONObject

internal class ResetActivityBadgeCountCompletable(
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$userId/set-checked-private-feed",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        emitter.onComplete()
                    }

                    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
                        // Only the friendly message is kept; detailedMessage, status and result
                        // are dropped, so unlike ReauthorizeCompletable no error code reaches the
                        // subscriber.
                        emitter.tryOnError(BTException(friendlyMessage))
                    }
                }
            )
        } catch (exception: Exception) {
            emitter.tryOnError(exception)
        }
    }
}
