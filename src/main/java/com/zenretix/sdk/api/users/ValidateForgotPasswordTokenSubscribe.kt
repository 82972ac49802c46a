/*
 * Checks a forgot-password token by POSTing the username and token to the forgot-password
 * validate-token path. ValidateForgotPasswordTokenCallback emits the raw JSON reply or an error.
 * Exceptions thrown while building or sending the request error the Single.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class ValidateForgotPasswordTokenSubscribe(
        private val username: String?,
        private val refreshToken: String?,
        private val context: Context,
        private val authToken: String?
) : SingleOnSubscribe<JSONObject> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<JSONObject>) {
        try {
            val json = JSONObject()

            try {

                json.put("username", username)
                // refreshToken is sent under the key "token", not under a key matching its own
                // name.
                json.put("token", refreshToken)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The method is given as the integer 1 rather than a Request.Method constant, since
            // this file imports no Volley class.
            BTApiRequest.sendRequest(
                context,
                1,
                json,
                "/users/forgot-password/validate-token",
                authToken,
                ValidateForgotPasswordTokenCallback(emitter)
            )

        } catch (e: Exception) {

            emitter.tryOnError(e)

        }

    }

}
