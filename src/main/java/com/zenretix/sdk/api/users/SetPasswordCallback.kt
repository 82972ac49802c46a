/*
 * Converts the password-change response into a BTUserData for a Single. It reads the session
 * token, the optional expiration and the user object from "result" and passes them to
 * BTUser.getBTUserData. A failed request becomes a BTException that carries only the friendly
 * message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

class SetPasswordCallback(private val emitter: SingleEmitter<BTUserData>): BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val sessionAuthToken = data.getJSONObject("result").getString("session_auth_token")
            // When "session_auth_expiration" is absent, null is passed on. A missing token or user
            // throws JSONException, which ends the Single in error.
            val sessionExpiration = if (data.getJSONObject("result").has("session_auth_expiration")) data.getJSONObject("result").getString("session_auth_expiration") else null
            val user = data.getJSONObject("result").getJSONObject("user")

            emitter.onSuccess(BTUser.getBTUserData(user, sessionAuthToken, sessionExpiration))
        } catch (e: JSONException) {
            emitter.tryOnError(e)
        }

    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }

}
