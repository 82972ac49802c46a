/*
 * Logs a user in through single sign-on. On subscribe it POSTs the caller's params with an
 * optional auth token. On success it builds a BTUserData from the reply, stores it through
 * BTUserDataStore and only then emits it. The flow matches LoginUserSubscriber, except that the
 * params come ready-made and server errors keep their status and result.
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

internal class LoginUserSsoSubscriber(
    private val context: Context,
    private val params: JSONObject,
    private val auth_token: String?
) : SingleOnSubscribe<BTUserData> {
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            // 1 = POST
            BTApiRequest.sendRequest(
                context,
                1,
                params,
                "/users/login/single-sign-on", auth_token,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // session_auth_token and the user object are required; if either is
                            // missing, getString or getJSONObject throws and the Single fails with
                            // that JSONException.
                            val sessionAuthToken =
                                data.getJSONObject("result").getString("session_auth_token")
                            // The expiration is optional: an absent key gives null rather than an
                            // error.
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
                            // Because the data is saved before it is emitted, code reacting to the
                            // success already finds the new session stored.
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
                        // Unlike the other callbacks in this package, status and result are put
                        // into the BTException so the caller can inspect the server's reply.
                        emitter.tryOnError(
                            BTException(
                                friendly_message,
                                status,
                                result
                            )
                        )
                    }

                })
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
