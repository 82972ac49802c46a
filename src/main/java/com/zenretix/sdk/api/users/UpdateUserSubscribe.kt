/*
 * PATCHes the user resource with the caller's params object, adding the password when one is
 * given. UpdateUserCallback refreshes the parent's BTUser from the response. Exceptions thrown
 * while sending error the Single.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class UpdateUserSubscribe(
        val user: BTUser,
        private val password: String?,
        private val params: JSONObject,
        val context: Context,
        private val userId: String?,
        private val authToken: String?
) : SingleOnSubscribe<BTUserData> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {

        try {

            // The "password" key is written into the caller's own params, so it stays there after
            // this call.
            if (password != null) {
                try {
                    params.put("password", password)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

            // When password is null, params goes out exactly as the caller built it.
            BTApiRequest.sendRequest(context, Request.Method.PATCH, params, "/users/$userId", authToken, UpdateUserCallback(this, emitter))

        } catch (e: Exception) {

            emitter.tryOnError(e)

        }

    }

}
