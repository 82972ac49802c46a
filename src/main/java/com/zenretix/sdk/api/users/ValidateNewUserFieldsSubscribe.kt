/*
 * Builds and starts a new-user field validation request each time the Single is subscribed. The
 * seven constructor values go into a JSON body, which is POSTed to /users/validate-fields with the
 * auth token. ValidateNewUserFieldsCallback then completes the emitter with the response's result
 * object or with an error.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

import org.json.JSONException
import org.json.JSONObject

internal class ValidateNewUserFieldsSubscribe(private val birthday: String,
										  private val email: String,
                                          private val first_name: String,
                                          private val last_name: String,
                                          private val phone_number: String,
                                          private val address_postal_code: String,
                                          private val username: String,
                                          private val context: Context,
                                          private val auth_token: String) : SingleOnSubscribe<JSONObject> {

    override fun subscribe(emitter: SingleEmitter<JSONObject>) {
        try {

            val obj = JSONObject()
            // A JSONException here is only printed, so the request is still sent with whatever
            // fields were added before it.
            try {
                obj.put("birthday", birthday)
                obj.put("email_address", email)
                obj.put("first_name", first_name)
                obj.put("last_name", last_name)
                obj.put("phone_number", phone_number)
                obj.put("address_postal_code", address_postal_code)
                obj.put("username", username)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.POST, obj, "/users/validate-fields", auth_token,
                    ValidateNewUserFieldsCallback(emitter))

        } catch (e: Exception) {
            // Failures thrown while starting the request, before the callback takes over, reach
            // the subscriber here. tryOnError does not throw if the emitter is already disposed.
            emitter.tryOnError(e)
        }

    }

}
