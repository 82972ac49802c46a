/*
 * On subscribe, asks the server to create a unique promo code for one promotion. It POSTs the
 * promotion id with the user's token, and UniquePromoCodeCallback on the same emitter delivers the
 * code.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import org.json.JSONException
import org.json.JSONObject

internal class UniquePromoCodeSubscriber(
    private val promotionId: String,
    private val context: Context,
    private val user_id: String,
    private val auth_token: String
) : SingleOnSubscribe<String> {
    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            val params = JSONObject()

            try {
                // The promotion is sent as the POST body under "promotion_id"; the user comes from
                // the path.
                params.put("promotion_id", promotionId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // 1 = POST
            BTApiRequest.sendRequest(
                context,
                1,
                params,
                "/users/$user_id/promotions/unique-code",
                auth_token,
                UniquePromoCodeCallback(emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
