/*
 * PATCHes the user resource with a base64 profile image. UpdateProfilePictureCallback refreshes
 * the parent's BTUser from the reply. The callback reads user and context through this instance,
 * so those fields stay public.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class UpdateProfilePictureSubscribe(
        val user: BTUser,
        private val profileImageBase64: String?,
        val context: Context,
        private val userId: String?,
        private val authToken: String?
) : SingleOnSubscribe<BTUserData> {

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val json = JSONObject()

            try {
                // The image string is sent as given, with no encoding or size check here. A null
                // image leaves the body empty.
                json.put("profile_image_base64", profileImageBase64)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // This uses the same "/users/$userId" path as the general user update, but the body
            // carries only the image field.
            BTApiRequest.sendRequest(context, Request.Method.PATCH, json, "/users/$userId", authToken, UpdateProfilePictureCallback(this, emitter))

        } catch (e: Exception) {

            emitter.tryOnError(e)

        }

    }

}
