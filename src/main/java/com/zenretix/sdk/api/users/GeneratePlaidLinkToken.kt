/*
 * Requests a Plaid link token for a user and emits it as a String. The body always names the
 * Android platform and may carry relink and bank fields. It is sent as request type 1 to the
 * user's plaid link-token path, and GeneratePlaidLinkTokenCallback extracts the token.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class GeneratePlaidLinkToken(
    val relink: Boolean,
    val bankId: String,
    val context: Context,
    val user_id: String,
    val auth_token: String): SingleOnSubscribe<String>{

    override fun subscribe(emitter: SingleEmitter<String>) {

        try{
            val requestJSON: JSONObject = JSONObject()
            try {
                requestJSON.put("platform", "Android")

                // relink_plaid is sent only when true; false omits the key instead of sending
                // false.
                if(relink){
                    requestJSON.put("relink_plaid", relink)
                }

                // An empty bankId omits bank_id, so relink=false with bankId="" gives the body
                // {"platform":"Android"}.
                if(bankId.length > 0){
                    requestJSON.put("bank_id", bankId)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            BTApiRequest.sendRequest(
                context,
                1,
                requestJSON,
                "/users/" + user_id + "/plaid/link-token",
                auth_token,
                GeneratePlaidLinkTokenCallback(emitter)
            )

        }catch (e: Exception){
            // Failures while starting the request end the Single with that exception.
            emitter.tryOnError(e)
        }
    }

}
