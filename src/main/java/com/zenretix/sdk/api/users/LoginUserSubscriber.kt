/*
 * Logs a user in with a username and password. On subscribe it POSTs the credentials with an
 * optional auth token. On success it turns the reply into a BTUserData, stores it through
 * BTUserDataStore and emits it. Server errors fail the Single with a BTException that carries only
 * the friendly message.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class LoginUserSubscriber(
    private val username: String,
    private val password: String,
    private val context: Context,
    private val auth_token: String?
) : SingleOnSubscribe<BTUserData> {
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            // The credentials are sent as the POST body under the keys "username" and "password".
            val params = JSONObject()
            try {
                params.put("username", username)
                params.put("password", password)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // 1 = POST
            BTApiRequest.sendRequest(
                context,
                1,
                params,
                "/users/login",
                auth_token,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // The reply must hold result.session_auth_token and result.user, or
                            // the Single fails with a JSONException; session_auth_expiration may
                            // be absent and then becomes null.
                            val sessionAuthToken =
                                data.getJSONObject("result").getString("session_auth_token")
                            val sessionAuthExpiration =
                                if (data.getJSONObject("result")
                                        .has("session_auth_expiration")
                                ) data.getJSONObject("result").getString("session_auth_expiration") else null
                            val JSONUser = data.getJSONObject("result").getJSONObject("user")
                            val user = BTUser.getBTUserData(
                                JSONUser,
                                sessionAuthToken,
                                sessionAuthExpiration
                            )
                            // Saving comes before emitting, so anything reacting to the success
                            // sees the new session already stored.
                            BTUserDataStore(context).saveData(user, true)
                            emitter.onSuccess(user)
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(
                        friendly_message: String,
                        detailed_message: String,
                        status: JSONObject?,
                        result: JSONObject?
                    ) {
                        // Only the friendly message is kept; the status and result from the server
                        // are not passed on.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
