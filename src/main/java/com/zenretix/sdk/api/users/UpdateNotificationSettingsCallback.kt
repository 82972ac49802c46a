/*
 * Handles the notification-settings response by passing its "result" object to the parent's BTUser
 * through getAndRefreshUserData. The returned BTUserData is emitted. Request failures become a
 * BTException with the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

internal class UpdateNotificationSettingsCallback(private val parent: UpdateNotificationSettingsSubscribe, private val emitter: SingleEmitter<BTUserData>) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val json = data.getJSONObject("result")
            // The parent's user and context are read here, which is why those two fields on the
            // subscribe class are public.
            emitter.onSuccess(parent.user.getAndRefreshUserData(parent.context, json))
        } catch (e: JSONException) {
            // A missing or non-object "result" ends up here.
            emitter.tryOnError(e)
        }

    }

    override fun onError(friendlyMessage: String, detailedMessage: String, status: JSONObject?, result: JSONObject?) {
        emitter.tryOnError(BTException(friendlyMessage))
    }

}
