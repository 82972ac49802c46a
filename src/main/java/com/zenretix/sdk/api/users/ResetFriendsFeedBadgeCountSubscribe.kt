/*
 * Marks the user's friends feed as checked and returns the updated user: subscribe sends code 0
 * with no body to the set-checked-friends-feed path and converts the response's result object into
 * BTUserData.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class ResetFriendsFeedBadgeCountSubscribe(
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : SingleOnSubscribe<BTUserData> {
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$userId/set-checked-friends-feed",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val results = data.getJSONObject("result")
                            // Null is passed for both the auth token and its expiration, and the
                            // resulting data is emitted without being saved, whereas
                            // ReauthorizeCompletable stores its BTUserData.
                            emitter.onSuccess(BTUser.getBTUserData(results, null, null))
                        } catch (exception: JSONException) {
                            // A missing result object ends the Single with this JSONException.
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
