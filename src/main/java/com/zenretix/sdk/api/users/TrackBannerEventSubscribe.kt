/*
 * POSTs a banner engagement to the user's banner-engagements create path. TrackBannerEventCallback
 * completes or errors the emitter when the response arrives. A JSONException while building the
 * body is only printed, so the request still goes out with the fields set so far.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class TrackBannerEventSubscribe(
        private val bannerId: String?,
        private val eventType: String?,
        private val context: Context,
        private val userId: String?,
        private val authToken: String?
) : CompletableOnSubscribe {

    @Throws(Exception::class)
    override fun subscribe(emitter: CompletableEmitter) {
        try {
            val json = JSONObject()

            try {

                // Under org.json, a null bannerId or eventType leaves that key out, so the body
                // can be partial or empty.
                json.put("banner_id", bannerId)
                json.put("event_type", eventType)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            BTApiRequest.sendRequest(context, Request.Method.POST, json, "/users/$userId/banner-engagements/create", authToken, TrackBannerEventCallback(emitter))

        } catch (e: Exception) {

            // Reached only for exceptions thrown synchronously here. Response errors arrive
            // through the callback instead.
            emitter.tryOnError(e)

        }

    }

}
