/*
 * Requests a password reset token for a username by POSTing it to the forgot-password path,
 * exposed as an RxJava Completable. The nullable authToken is forwarded as given and the response
 * body is ignored. Subscribers see only completion, or a BTException carrying the server's
 * friendly message.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

import org.json.JSONException
import org.json.JSONObject

/**
 * Sends a password reset token to the user
 */

internal class SendPasswordResetTokenSubscribe(
    private val username: String,
    private val context: Context,
    private val authToken: String?
) : CompletableOnSubscribe {
    @Throws(Exception::class)
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            val paramsJSONObject = JSONObject()
            try {
                paramsJSONObject.put("username", username)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, paramsJSONObject, "/users/forgot-password",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        // Any success reply completes the source, whatever its body contains.
                        emitter.onComplete()
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                }
            )
        } catch (e: Exception) {
            // Exceptions thrown synchronously while building or sending the request end the
            // Completable here instead of escaping subscribe.
            emitter.tryOnError(e)
        }
    }
}
