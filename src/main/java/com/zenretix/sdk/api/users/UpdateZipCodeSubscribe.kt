/*
 * PATCHes the user's zipcode path with a postal code. The callback refreshes the parent's BTUser
 * from the reply, which is why user and context are public here.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class UpdateZipCodeSubscribe(
        val user: BTUser,
        private val postalCode: String?,
        val context: Context,
        private val userId: String?,
        private val authToken: String?
) : SingleOnSubscribe<BTUserData> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val json = JSONObject()

            try {
                // The postal code is sent unchecked. If it is null, org.json leaves the key out
                // and the body is empty.
                json.put("postal_code", postalCode)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            BTApiRequest.sendRequest(context, Request.Method.PATCH, json, "/users/$userId/zipcode", authToken, UpdateZipCodeCallback(this, emitter))

        } catch (e: Exception) {

            // This covers only exceptions thrown while the request is being sent.
            emitter.tryOnError(e)

        }

    }

}
