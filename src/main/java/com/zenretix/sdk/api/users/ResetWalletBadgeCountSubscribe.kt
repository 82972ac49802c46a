/*
 * Wraps one authenticated GET to the user's set-checked-wallet path as an RxJava Completable
 * source: each subscription sends the request and ends the emitter with completion or an error. No
 * body is sent and the response content is ignored, so subscribers learn only whether the call
 * succeeded.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

import org.json.JSONObject

/**
 * Resets the wallet badge count
 */

internal class ResetWalletBadgeCountSubscribe(
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : CompletableOnSubscribe {
    @Throws(Exception::class)
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/${userId}/set-checked-wallet",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        emitter.onComplete()
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        // Only the friendly message reaches the BTException; detailed_message,
                        // status and result are discarded.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                }
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
