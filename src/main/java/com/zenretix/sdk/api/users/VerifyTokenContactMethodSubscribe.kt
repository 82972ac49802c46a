/*
 * Sends a contact-method token verification for one user when the Single is subscribed. Three
 * entries of requestData are copied into a JSON body and POSTed to
 * /users/{user_id}/contact-methods/verify-token. VerifyTokenContactMethodCallback reads user and
 * context back from this object to build the emitted BTUserData.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

internal class VerifyTokenContactMethodSubscribe(val user: BTUser,
                                                    private val requestData: Map<String, Any?>,
                                                    val context: Context,
                                                    private val user_id:String,
                                                    private val auth_token: String) : SingleOnSubscribe<BTUserData> {

    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {

            val obj = JSONObject()
            try {
                // A key missing from requestData yields null, and JSONObject.put with a null value
                // removes the key, so that field is left out of the body.
                obj.put("contact_method_type", requestData["contact_method_type"])
                obj.put("contact_method_value", requestData["contact_method_value"])
                obj.put("token", requestData["token"])

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, obj, "/users/" + user_id + "/contact-methods/verify-token", auth_token,
                    VerifyTokenContactMethodCallback(this,emitter))

        } catch (e: Exception) {
            emitter.tryOnError(e)
        }

    }

}
