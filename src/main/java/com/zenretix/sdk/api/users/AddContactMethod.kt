/*
 * Adds a contact method for a user. On subscribe it copies the type and value from requestData
 * into a JSON body and sends it as request type 1 to the user's contact-methods path.
 * AddContactMethodCallback turns the response into the single result, reading user and context
 * back from this instance.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class AddContactMethod(val user: BTUser,
                                val requestData: Map<String, Any?>,
                                val context: Context,
                                val user_id: String,
                                val auth_token: String): SingleOnSubscribe<BTUserData> {

    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val requestJSON: JSONObject = JSONObject()
            try {
                // A missing or null entry leaves that key out of the body, because JSONObject.put
                // with a null value removes the name.
                requestJSON.put("contact_method_type", requestData["contact_method_type"])
                requestJSON.put("contact_method_value", requestData["contact_method_value"])
            } catch (e: JSONException) {
                // The exception is only printed; the request below is still sent with whatever was
                // put before the failure.
                e.printStackTrace()
            }

            BTApiRequest.sendRequest(
                context,
                1,
                requestJSON,
                "/users/" + user_id + "/contact-methods",
                auth_token,
                AddContactMethodCallback(this, emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
