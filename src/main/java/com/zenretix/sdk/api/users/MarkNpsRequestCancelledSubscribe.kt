/*
 * Records that the user cancelled an NPS request. Subscribe sends code 7 with the body
 * {"response_type":"cancel"} to the path of that one request and emits the "id" string read from
 * the response's result object. Exceptions thrown during sending, JSON parsing errors and callback
 * errors all end the Single through tryOnError.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class MarkNpsRequestCancelledSubscribe(
    private val context: Context,
    private val userId: String,
    private val userNpsRequestId: String,
    private val authToken: String
) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            val requestBody = JSONObject()
            try {
                requestBody.put("response_type", "cancel")
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
            // For userId "42" and userNpsRequestId "7" the path becomes
            // "/users/42/user-nps-request/7".
            BTApiRequest.sendRequest(
                context,
                7,
                requestBody,
                "/users/$userId/user-nps-request/$userNpsRequestId",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // Both "result" and its "id" must be present; if either is missing,
                            // getJSONObject or getString throws and the error is emitted instead
                            // of an id.
                            val id = data.getJSONObject("result")
                                .getString("id")
                            emitter.onSuccess(id)
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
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
