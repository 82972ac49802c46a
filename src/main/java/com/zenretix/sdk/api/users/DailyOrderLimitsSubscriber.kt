/*
 * On subscribe, requests a user's daily order limits with the user's token. A
 * DailyOrderLimitsCallback on the same emitter finishes the Single, and any failure while starting
 * the call is passed to the emitter as well.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONObject

internal class DailyOrderLimitsSubscriber (
    private val context: Context,
    private val user_id: String,
    private val auth_token: String
) : SingleOnSubscribe<JSONObject> {
    override fun subscribe(emitter: SingleEmitter<JSONObject>) {
        try {
            // 0 = GET
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$user_id/daily-order-limits",
                auth_token, DailyOrderLimitsCallback(emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
