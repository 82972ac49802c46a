/*
 * Uploads first-launch data: subscribe wraps the caller's JSONObject under a "data" key, sends it
 * with code 1 to "/app-launch-data", and ends the Single with true once the server accepts it.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class PostFirstLaunchSubscribe(
    private val data: JSONObject,
    private val context: Context,
    private val authToken: String
) : SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        try {
            val requestBody = JSONObject()
            try {
                // A caller object {"os":"android"} goes out as {"data":{"os":"android"}}.
                requestBody.put("data", data)
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
            BTApiRequest.sendRequest(
                context,
                1,
                requestBody,
                "/app-launch-data",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    // Inside this callback the parameter data shadows the constructor's data
                    // field, so the name here means the server response, which is ignored; only
                    // true is ever emitted.
                    override fun onSuccess(data: JSONObject) {
                        emitter.onSuccess(true)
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
