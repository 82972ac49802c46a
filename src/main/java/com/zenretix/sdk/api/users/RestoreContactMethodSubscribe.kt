/*
 * Posts a contact method to the user's contact-methods path and turns the reply into BTUserData
 * for an RxJava Single. The body takes two entries from requestData. On success the response's
 * result object goes to user.getAndRefreshUserData, and that call's return value is emitted.
 * Server failures become a BTException with the friendly message, while JSON errors and thrown
 * exceptions reach the emitter unchanged.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Restores a contact method
 */

internal class RestoreContactMethodSubscribe(
    private val user: BTUser,
    private val requestData: Map<String, Any?>,
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : SingleOnSubscribe<BTUserData> {
    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val paramsJSONObject = JSONObject()
            try {
                // A missing or null entry gives null, and JSONObject.put with null removes the
                // key, so that field is left out of the body.
                paramsJSONObject.put("contact_method_type", requestData["contact_method_type"])
                paramsJSONObject.put("contact_method_value", requestData["contact_method_value"])
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, paramsJSONObject, "/users/${userId}/contact-methods",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // Throws if result is missing or is not an object; the catch below
                            // turns that into an error signal.
                            val resultJSONObject = data.getJSONObject("result")
                            emitter.onSuccess(user.getAndRefreshUserData(context, resultJSONObject))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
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
