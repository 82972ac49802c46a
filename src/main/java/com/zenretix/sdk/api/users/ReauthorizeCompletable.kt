/*
 * Refreshes a user's session and stores the result locally. Subscribe sends code 0 with no body to
 * the user's session path, reads the new token, optional expiration and user object from the
 * response's result, builds BTUserData from them and saves it through BTUserDataStore. Server
 * errors pass their numeric error code on to the subscriber.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class ReauthorizeCompletable(private val context: Context, private val userId: String, private val authToken: String) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        try {
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$userId/session",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // session_auth_token is required: if it, the result object or the user
                            // object is missing, a JSONException is raised and handed to
                            // tryOnError.
                            val newAuthToken = data.getJSONObject("result").getString("session_auth_token")
                            // The expiration is optional; when absent, null is passed on to
                            // getBTUserData.
                            val newAuthTokenExpiration = if (data.getJSONObject("result").has("session_auth_expiration")) data.getJSONObject("result").getString("session_auth_expiration") else null
                            val userData = data.getJSONObject("result").getJSONObject("user")
                                .let { user -> BTUser.getBTUserData(user, newAuthToken, newAuthTokenExpiration) }
                            BTUserDataStore(context).saveData(userData, true)
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                        emitter.onComplete()
                    }

                    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
                        // The code comes from status.error_code; a null status, or a missing or
                        // non-numeric field, gives 0 because optInt falls back to 0.
                        val errorCode = status?.optInt("error_code") ?: 0
                        emitter.tryOnError(BTException(friendlyMessage, errorCode))
                    }
                }
            )
        } catch (exception: Exception) {
            emitter.tryOnError(exception)
        }
    }
}
