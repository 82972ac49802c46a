/*
 * Registers a new user. The fixed profile fields are merged into an optional caller-supplied JSON
 * body and sent to /users as request type 1. On success, the returned session token, optional
 * expiration and user object become BTUserData, which is saved through BTUserDataStore and then
 * emitted. The response handler is an inline callback that captures context and emitter directly.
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

internal class CreateNewUser(
    val params: JSONObject?,
    val email: String,
    val phone_number: String,
    val address_postal_code: String,
    val password: String,
    val first_name: String,
    val last_name: String,
    val context: Context,
    val auth_token: String
) : SingleOnSubscribe<BTUserData>{

    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {

            val requestURL = "/users"

            var requestData: JSONObject
            // When params is given, that same object is used, so the six fields below are written
            // into the caller's JSONObject and replace any values it already had under those keys.
            if(params == null){
               requestData = JSONObject()
            }else{
                requestData = params
            }

            //Adding in SDK defined parameters
            try {
                // A JSONException here is only printed; the request still goes out with whichever
                // fields were added before it.
                requestData.put("email_address", email)
                requestData.put("phone_number", phone_number)
                requestData.put("address_postal_code", address_postal_code)
                requestData.put("password", password)
                requestData.put("first_name", first_name)
                requestData.put("last_name", last_name)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            BTApiRequest.sendRequest(
                context,
                1,
                requestData,
                requestURL,
                auth_token,
                object: BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // session_auth_token is required: if it or the result object is
                            // missing, JSONException is thrown and the Single fails with nothing
                            // saved.
                            val sessionAuthToken: String = data.getJSONObject("result").getString("session_auth_token")
                            var sessionAuthExpiration: String? = null
                            // The expiration is optional and stays null when the key is absent.
                            if (data.getJSONObject("result").has("session_auth_expiration")) {
                                sessionAuthExpiration =
                                    data.getJSONObject("result").getString("session_auth_expiration")
                            }

                            // A missing user object also throws JSONException, before anything is
                            // stored.
                            val userJSON = data.getJSONObject("result").getJSONObject("user")

                            val userData: BTUserData =
                                BTUser.getBTUserData(userJSON, sessionAuthToken, sessionAuthExpiration)
                            // Saving happens before the Single succeeds, so storage is attempted
                            // before any subscriber sees the user.
                            val userDataStore: BTUserDataStore = BTUserDataStore(context)
                            userDataStore.saveData(userData, true)

                            // The emitted value comes from a second getBTUserData call with the
                            // same three inputs, not from the instance passed to saveData.
                            emitter.onSuccess(
                                BTUser.getBTUserData(
                                    userJSON,
                                    sessionAuthToken,
                                    sessionAuthExpiration
                                )
                            )
                        }catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(
                        friendly_message: String,
                        detailed_message: String,
                        status: JSONObject?,
                        result: JSONObject?
                    ) {
                        // Only the friendly message reaches the subscriber; the detailed message,
                        // status and result are dropped.
                        emitter.tryOnError(
                            BTException(
                                friendly_message
                            )
                        )
                    }
                }
            )
        }catch (e: Exception){
            emitter.tryOnError(e)
        }
    }

}
