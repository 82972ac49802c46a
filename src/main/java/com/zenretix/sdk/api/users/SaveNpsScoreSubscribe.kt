/*
 * Sends an NPS score as a PATCH to the same per-request path the feedback call uses, tagged with
 * response_type score, and emits the id from the reply's result object through an RxJava Single.
 * Server errors surface as a BTException with the friendly message, while parsing errors and
 * thrown exceptions are passed on unchanged.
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
 * Sends back NPS score.
 */

internal class SaveNpsScoreSubscribe(
    private val score: Int?,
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
                paramsJSONObject.put("response_type", "score")
                // score is nullable, and put with null removes the key. For example, a score of 8
                // sends {"response_type":"score","score":8}, but a null score sends only
                // {"response_type":"score"}.
                paramsJSONObject.put("score", score)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.PATCH, paramsJSONObject,
                "/users/${userId}/user-nps-request/${userNpsRequestId}", authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val resultJSONObject = data.getJSONObject("result")
                            // getString throws if id is absent, and the catch below turns that
                            // into a failed Single.
                            val npsScoreId = resultJSONObject.getString("id")
                            emitter.onSuccess(npsScoreId)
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
