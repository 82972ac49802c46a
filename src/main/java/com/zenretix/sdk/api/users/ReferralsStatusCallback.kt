/*
 * Completes a Single with the referrals status list built from a reply's "result" array. The
 * conversion is left to the BTUser held by the subscriber that started the request.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is internal because it takes the internal ReferralsStatusSubscriber, which a
 * public constructor could not expose.
 */
class ReferralsStatusCallback internal constructor(
    private val subscriber: ReferralsStatusSubscriber,
    private val emitter: SingleEmitter<ArrayList<BTReferralsStatus>>
):
    BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        try {
            val jsonArray = data.getJSONArray("result")
            // The subscriber's user converts the raw array into BTReferralsStatus objects.
            val user = subscriber.user
            emitter.onSuccess(user.getReferralsStatusArray(jsonArray))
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
