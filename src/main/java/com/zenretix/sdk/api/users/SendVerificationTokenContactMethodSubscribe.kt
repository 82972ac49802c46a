/*
 * Asks the server to send a verification token for one of the user's contact methods. It POSTs the
 * method's type and value to the contact-methods send-verification-token path as an RxJava
 * Completable. The reply body is ignored, so completion means only that the request succeeded, and
 * server errors surface as a BTException with the friendly message.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Sends a verification token for a contact method of the user
 */

internal class SendVerificationTokenContactMethodSubscribe(
    private val requestData: Map<String, Any?>,
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : CompletableOnSubscribe {
    @Throws(Exception::class)
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            val paramsJSONObject = JSONObject()
            try {
                // Both fields are read from requestData by key. A missing or null entry is dropped
                // from the body, because put with null removes the key, and the request is still
                // sent.
                paramsJSONObject.put("contact_method_type", requestData["contact_method_type"])
                paramsJSONObject.put("contact_method_value", requestData["contact_method_value"])
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, paramsJSONObject,
                "/users/${userId}/contact-methods/send-verification-token", authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        emitter.onComplete()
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
