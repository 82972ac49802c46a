/*
 * Sends the user's free-text NPS feedback as a PATCH on one of the user's NPS requests and emits
 * the id the server returns for it through an RxJava Single. The body holds only user_feedback,
 * while userId and userNpsRequestId go into the path. Server errors become a BTException with the
 * friendly message, and a reply lacking result or its id fails the Single with a JSONException.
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
 * Saves the NPS feedback
 */

internal class SaveNpsFeedbackSubscribe(
    private val feedback: String,
    private val context: Context,
    private val userId: String,
    private val userNpsRequestId: String,
    private val authToken: String
) : SingleOnSubscribe<String> {
    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            val paramsJSONObject = JSONObject()
            try {
                paramsJSONObject.put("user_feedback", feedback)
            } catch (e: JSONException) {
                // A JSONException here is only printed; the request below is still sent with
                // whatever the object holds.
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.PATCH, paramsJSONObject,
                "/users/${userId}/user-nps-request/${userNpsRequestId}", authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val resultJSONObject = data.getJSONObject("result")
                            val npsFeedbackId = resultJSONObject.getString("id")
                            emitter.onSuccess(npsFeedbackId)
                        } catch (e: JSONException) {
                            // tryOnError drops the error, rather than sending it to the global
                            // RxJava error handler, when the subscriber has already disposed.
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
