/*
 * Sets a new password for a user identified by username plus a reset token: subscribe puts
 * username, token and password into a JSON body, sends it with code 1 to "/users/reset-password",
 * and completes once the server accepts it.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * authToken is nullable and is handed to sendRequest as given, including when it is null.
 */
internal class ResetPasswordCompletable(
    private val username: String,
    private val refreshToken: String,
    private val newPassword: String,
    private val context: Context,
    private val authToken: String?
) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            val body = JSONObject()
            try {
                body.put("username", username)
                // The value held in refreshToken goes out under the key "token".
                body.put("token", refreshToken)
                body.put("password", newPassword)
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
            BTApiRequest.sendRequest(
                context,
                1,
                body,
                "/users/reset-password",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        emitter.onComplete()
                    }

                    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendlyMessage))
                    }
                }
            )
        } catch (exception: Exception) {
            emitter.tryOnError(exception)
        }
    }
}
