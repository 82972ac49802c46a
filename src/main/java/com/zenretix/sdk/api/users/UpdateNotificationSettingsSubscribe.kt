/*
 * Sends a single notification setting as a PATCH to the user's notification-settings path. The
 * callback gets this instance so that it can refresh the parent's BTUser with the returned
 * settings. Body errors are only logged, and errors thrown while sending reach the emitter.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class UpdateNotificationSettingsSubscribe(
        val user: BTUser,
        private val key: String?,
        private val value: Boolean?,
        val context: Context,
        private val userId: String?,
        private val authToken: String?
) : SingleOnSubscribe<BTUserData> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val json = JSONObject()

            try {
                // The caller's key becomes the field name. For example, key "a" and value true
                // give {"a": true}. A null value leaves the key out and sends an empty object.
                json.put(key, value)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            BTApiRequest.sendRequest(context, Request.Method.PATCH, json, "/users/$userId/notification-settings", authToken, UpdateNotificationSettingsCallback(this, emitter))

        } catch (e: Exception) {

            emitter.tryOnError(e)

        }

    }

}
