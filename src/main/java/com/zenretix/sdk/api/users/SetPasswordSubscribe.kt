/*
 * Builds the JSON body for a password change and POSTs it to the user's change-password path.
 * SetPasswordCallback then settles the emitter from the response. Failures in building the body
 * are only logged, while an exception from sending errors the Single.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class SetPasswordSubscribe(
        private val to: String?,
        private val from: String?,
        private val context: Context,
        private val userId: String?,
        private val authToken: String?
) : SingleOnSubscribe<BTUserData> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val json = JSONObject()

            try {

                json.put("new_password", to)

                // The body gets "old_password" only when from is non-null. Under org.json, a null
                // to also drops "new_password".
                if (from != null) {
                    json.put("old_password", from)
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // userId is put into the path by a string template, so a null id becomes the literal
            // segment "null".
            BTApiRequest.sendRequest(context, Request.Method.POST, json, "/users/$userId/change-password", authToken, SetPasswordCallback(emitter))

        } catch (e: Exception) {

            emitter.tryOnError(e)

        }

    }

}
