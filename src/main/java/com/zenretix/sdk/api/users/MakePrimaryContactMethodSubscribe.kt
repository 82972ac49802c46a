/*
 * Marks one of a user's contact methods as primary. Subscribe copies the type and value from
 * requestData into a JSON body with is_primary set to true, sends it with code 7 to the user's
 * contact-methods path, and turns the response's result object into BTUserData through the
 * supplied BTUser. A failure thrown while sending, raised while parsing or reported by the
 * callback ends the Single with an error.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class MakePrimaryContactMethodSubscribe(
    private val user: BTUser,
    private val requestData: HashMap<*, *>,
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : SingleOnSubscribe<BTUserData> {
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val json = JSONObject()
            try {
                // A key missing from requestData yields null, and org.json's put with a null value
                // removes the key, so that field is simply left out of the body.
                json.put("contact_method_type", requestData["contact_method_type"])
                json.put("contact_method_value", requestData["contact_method_value"])
                json.put("is_primary", true)
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
            BTApiRequest.sendRequest(
                context,
                7,
                json,
                "/users/$userId/contact-methods",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val resultObject = data.getJSONObject("result")
                            // A response without a "result" object throws JSONException here, so
                            // the Single fails with it instead of emitting user data.
                            emitter.onSuccess(user.getAndRefreshUserData(context, resultObject))
                        } catch (exception: JSONException) {
                            emitter.tryOnError(exception)
                        }
                    }

                    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendlyMessage))
                    }
                }
            )
        } catch (exception: Exception) {
            emitter.tryOnError(exception)
        }
    }
}
