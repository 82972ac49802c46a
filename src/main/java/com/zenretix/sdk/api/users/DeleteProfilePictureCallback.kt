/*
 * Completes the Single started by DeleteProfilePicture. The result object and the parent's context
 * are passed to parent.user.getAndRefreshUserData, and what it returns is emitted. Error responses
 * become a BTException carrying just the friendly message.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

class DeleteProfilePictureCallback internal constructor(
    private val parent: DeleteProfilePicture,
    private val emitter: SingleEmitter<BTUserData>
) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            // Without a result object, JSONException is thrown and the Single fails instead of
            // emitting.
            val userData: JSONObject = data.getJSONObject("result")

            emitter.onSuccess(parent.user.getAndRefreshUserData(parent.context, userData))
        }catch (e: JSONException) {
            emitter.tryOnError(e)
        }
    }

    override fun onError(
        friendly_message: String,
        detailed_message: String, status: JSONObject?, result: JSONObject?
    ) {
        emitter.tryOnError(BTException(friendly_message))
    }
}
