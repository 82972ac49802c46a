/*
 * Removes a contact method from a user. Its type and space-stripped value are sent as the body of
 * request type 3 to the same contact-methods path that AddContactMethod uses.
 * DeleteContactMethodCallback builds the emitted BTUserData.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class DeleteContactMethod(val user: BTUser,
                                val requestData: Map<String, Any?>,
                                val context: Context,
                                val user_id: String,
                                val auth_token: String): SingleOnSubscribe<BTUserData> {

    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val requestJSON: JSONObject = JSONObject()
            try {
                requestJSON.put("contact_method_type", requestData["contact_method_type"])
                // The value must be a non-null String. Otherwise !! or the cast throws an
                // exception that the JSONException catch does not match, so the outer catch fails
                // the Single and no request is sent. Spaces are removed, e.g. "555 123 4567"
                // becomes "5551234567".
                requestJSON.put("contact_method_value", (requestData["contact_method_value"]!! as String).replace(" ", ""))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            BTApiRequest.sendRequest(
                context,
                3,
                requestJSON,
                "/users/" + user_id + "/contact-methods",
                auth_token,
                DeleteContactMethodCallback(this, emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
