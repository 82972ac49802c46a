/*
 * Links a single sign-on account to a user by sending params unchanged as the body of request type
 * 1 to the user's single-sign-on path. AddSingleSignOnAccountCallback reads user and context from
 * this instance to build the emitted BTUserData.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONObject

internal class AddSingleSignOnAccount(
    val user: BTUser,
    val userId: String,
    val context: Context,
    val params: JSONObject?,
    val auth_token: String
) : SingleOnSubscribe<BTUserData> {

    override fun subscribe(emitter: SingleEmitter<BTUserData>) {

        try {
            val requestURL = "/users/" + userId + "/single-sign-on"
            // Any exception thrown while starting the request fails the Single through tryOnError.
            BTApiRequest.sendRequest(
                context,
                1,
                params,
                requestURL,
                auth_token,
                AddSingleSignOnAccountCallback(this, emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }

    }

}
