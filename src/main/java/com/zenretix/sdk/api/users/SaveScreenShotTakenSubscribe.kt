/*
 * Reports a screenshot by POSTing screenshot_of to the user's screenshot path as an RxJava
 * Completable. The reply body is not read, so any success response completes the source. Server
 * errors become a BTException with the friendly message, and exceptions thrown while sending are
 * passed to the emitter.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

import org.json.JSONException
import org.json.JSONObject

/**
 * Reports that a screenshot was taken.
 */

internal class SaveScreenShotTakenSubscribe(
    private val screenshotOf: String,
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : CompletableOnSubscribe {
    @Throws(Exception::class)
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            val paramsJSONObject = JSONObject()
            try {
                // screenshotOf is stored under screenshot_of exactly as given, with no checks.
                paramsJSONObject.put("screenshot_of", screenshotOf)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, paramsJSONObject, "/users/${userId}/screenshot",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        // onComplete does nothing if the subscriber has already disposed, so a
                        // late reply needs no guard.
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
