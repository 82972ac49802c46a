/*
 * Completes a Single with fresh user data. The reply's "result" object is handed to the
 * subscriber's BTUser, together with the subscriber's context, through getAndRefreshUserData, and
 * whatever that returns is emitted.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is internal because its parameter type, UserSubscriber, is internal.
 */
class UserCallback internal constructor(
    private val subscriber: UserSubscriber,
    private val emitter: SingleEmitter<BTUserData>
) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val JSONUser = data.getJSONObject("result")
            val user = subscriber.user
            val context = subscriber.context
            emitter.onSuccess(user.getAndRefreshUserData(context, JSONUser))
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
        emitter.tryOnError(BTException(friendly_message))
    }

}
