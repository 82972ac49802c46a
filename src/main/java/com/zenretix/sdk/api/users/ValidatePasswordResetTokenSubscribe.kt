/*
 * When the Single is subscribed, POSTs the username and reset token to
 * /users/validate-password-reset-token with the auth token. It hands the emitter to
 * ValidatePasswordResetTokenCallback, which completes it.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

import org.json.JSONException
import org.json.JSONObject

internal class ValidatePasswordResetTokenSubscribe(private val username: String,
                                                   private val refreshToken: String,
                                                   private val context: Context,
                                                   private val auth_token: String) : SingleOnSubscribe<JSONObject> {

    override fun subscribe(emitter: SingleEmitter<JSONObject>) {
        try {

            val obj = JSONObject()
            try {
                obj.put("username", username)
                // The refreshToken value is sent under the key "token".
                obj.put("token", refreshToken)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, obj, "/users/validate-password-reset-token", auth_token,
                    ValidatePasswordResetTokenCallback(emitter))

        } catch (e: Exception) {
            // Failures raised before the request is handed off reach the subscriber here.
            emitter.tryOnError(e)
        }

    }

}
