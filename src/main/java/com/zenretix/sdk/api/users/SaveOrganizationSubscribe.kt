/*
 * Changes the user's organization by PATCHing the user's own path with organization_id, then turns
 * the reply into BTUserData for an RxJava Single. On success the response's result object is
 * passed to user.getAndRefreshUserData and whatever that returns is emitted; a missing result
 * fails the Single with a JSONException. Server errors surface as a BTException that carries only
 * the friendly message.
 */
package com.zenretix.sdk.api.users

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

import org.json.JSONException
import org.json.JSONObject

/**
 * Updates the current user organization
 */

internal class SaveOrganizationSubscribe(
    private val user: BTUser,
    private val organizationId: String,
    private val context: Context,
    private val userId: String,
    private val authToken: String
) : SingleOnSubscribe<BTUserData> {
    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            val paramsJSONObject = JSONObject()
            try {
                // organizationId is non-null, so the key is present in the body.
                paramsJSONObject.put("organization_id", organizationId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            BTApiRequest.sendRequest(context, Request.Method.PATCH, paramsJSONObject, "/users/${userId}",
                authToken,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val resultJSONObject = data.getJSONObject("result")
                            emitter.onSuccess(user.getAndRefreshUserData(context, resultJSONObject))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                }
            )
        } catch (e: Exception) {
            // This outer catch handles exceptions thrown while building or sending the request,
            // including any from sendRequest itself, which the callbacks never see.
            emitter.tryOnError(e)
        }
    }
}
