/*
 * POSTs a verification token to "/verify-token" together with one value, stored under a field
 * whose name the caller supplies. The raw response is emitted through Validate2FaTokenCallback.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class Validate2FaTokenSubscribe(
        private val forType: String?,
        private val value: String?,
        private val token: String?,
        private val context: Context,
        private val authToken: String?
) : SingleOnSubscribe<JSONObject> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<JSONObject>) {
        try {
            val json = JSONObject()

            try {

                // forType names the field. For example, forType "x" with value "1" and token "t"
                // gives {"x": "1", "token": "t"}. A null value drops that key.
                json.put(forType, value)
                json.put("token", token)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // No userId appears in this path, so authToken is the only user context the request
            // carries.
            BTApiRequest.sendRequest(context, Request.Method.POST, json, "/verify-token", authToken, Validate2FaTokenCallback(emitter))

        } catch (e: Exception) {

            emitter.tryOnError(e)

        }

    }

}
