/*
 * Ends a user's server session as an RxJava Single: subscribe issues one request with code 3 and
 * no body to the user's session path, then maps the callback outcome onto the emitter.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONObject

internal class LogoutUserSubscribe(
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : SingleOnSubscribe<String> {
    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            // For userId "42" the path is "/users/42/session"; the response body is ignored and a
            // fixed message is emitted instead.
            BTApiRequest.sendRequest(
                context,
                3,
                null,
                "/users/$userId/session",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        emitter.onSuccess("Log Out successful")
                    }

                    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
                        // Only friendlyMessage is kept; tryOnError drops the error rather than
                        // routing it to RxJavaPlugins if the subscriber has already disposed.
                        emitter.tryOnError(BTException(friendlyMessage))
                    }
                }
            )
        } catch (exception: Exception) {
            emitter.tryOnError(exception)
        }
    }
}
