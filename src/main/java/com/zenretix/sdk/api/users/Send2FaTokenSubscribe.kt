/*
 * Asks the server to send a verification token by POSTing a one-field body to
 * send-verification-token, and emits the raw response object through an RxJava Single. No user id
 * is involved, and the nullable authToken is passed through unchanged.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

import org.json.JSONException
import org.json.JSONObject

/**
 * Sends a verification token to the given contact.
 */

internal class Send2FaTokenSubscribe(
    private val toType: String,
    private val value: String,
    private val context: Context,
    private val authToken: String?
) : SingleOnSubscribe<JSONObject> {
    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<JSONObject>) {
        try {
            val paramsJSONObject = JSONObject()
            try {
                // toType becomes the JSON key itself, so the caller's string decides which field
                // the server sees. For example, toType "x" with value "y" gives {"x":"y"}.
                paramsJSONObject.put(toType, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, paramsJSONObject, "/send-verification-token",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        // The whole response is emitted unparsed, so reading its fields is left to
                        // the subscriber.
                        emitter.onSuccess(data)
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                }
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
