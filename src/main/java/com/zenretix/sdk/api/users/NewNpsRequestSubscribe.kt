/*
 * Asks the server to create an NPS request for a user and yields its id: subscribe sends code 1
 * with no body to "/users/$userId/user-nps-request" and emits result.id from the response.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class NewNpsRequestSubscribe(private val context: Context, private val userId: String, private val authToken: String) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            BTApiRequest.sendRequest(
                context,
                1,
                null,
                "/users/$userId/user-nps-request",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // This same path with an id appended is where
                            // MarkNpsRequestCancelledSubscribe sends its cancel.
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
            // Catches exceptions thrown while sendRequest itself is being called; errors the
            // server reports arrive through onError instead.
            emitter.tryOnError(exception)
        }
    }
}
