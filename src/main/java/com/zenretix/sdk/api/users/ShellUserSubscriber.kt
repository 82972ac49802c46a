/*
 * Loads a user's registration data without an auth token and maps it into a BTShellUser. Text
 * fields that are absent or JSON null become empty strings. The pending gift block is read only
 * when it is present as an object, and in that case hasPendingReferralCard is set. The Single
 * fails with a JSONException when "result" is missing or a field has the wrong type, and with a
 * BTException carrying the friendly message when the server reports an error.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

internal class ShellUserSubscriber(
    private val context: Context,
    private val user_id: String
) : SingleOnSubscribe<BTShellUser> {
    override fun subscribe(emitter: SingleEmitter<BTShellUser>) {
        // Null is passed as the token, so no session token is sent with this request.
        try {
            // 0 = GET, no auth token
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$user_id/registration-data",
                null,
                object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val JSONUser = data.getJSONObject("result")
                            val user = BTShellUser()
                            // The id comes from the constructor argument, not from the reply.
                            user.userId = user_id
                            // Both an absent key and a JSON null value give an empty string; only
                            // a present, non-null value goes through getString.
                            user.firstName =
                                if (JSONUser.has("first_name") && !JSONUser.isNull("first_name")) JSONUser.getString(
                                    "first_name"
                                ) else ""
                            user.lastName =
                                if (JSONUser.has("last_name") && !JSONUser.isNull("last_name")) JSONUser.getString(
                                    "last_name"
                                ) else ""
                            user.emailAddress =
                                if (JSONUser.has("email_address") && !JSONUser.isNull("email_address")) JSONUser.getString(
                                    "email_address"
                                ) else ""
                            user.phoneNumber =
                                if (JSONUser.has("phone_number") && !JSONUser.isNull("phone_number")) JSONUser.getString(
                                    "phone_number"
                                ) else ""
                            if (JSONUser.has("pending_gift")) {
                                // optJSONObject returns null when pending_gift is JSON null or not
                                // an object, so such a gift is skipped and hasPendingReferralCard
                                // is not set here.
                                val pendingGift = JSONUser.optJSONObject("pending_gift")
                                if (pendingGift != null) {
                                    user.pendingGiftBrandName =
                                        if (pendingGift.has("brand_name") && !pendingGift.isNull(
                                                "brand_name"
                                            )
                                        ) pendingGift.getString("brand_name")
                                        else ""

                                    // The amount goes through BigDecimal.valueOf, which uses the
                                    // double's shortest decimal string, before narrowing to Float;
                                    // for example, 25.5 becomes 25.5f. A missing or null amount
                                    // gives 0.00f, and a non-numeric one throws a JSONException
                                    // that fails the Single.
                                    user.pendingGiftAmount =
                                        if (pendingGift.has("amount") && !pendingGift.isNull("amount")) {
                                            BigDecimal.valueOf(pendingGift.getDouble("amount"))
                                                .toFloat()
                                        } else 0.00f

                                    // alternative_amount is kept as the raw string and is not
                                    // parsed as a number.
                                    user.pendingGiftAlternativeAmount =
                                        if (pendingGift.has("alternative_amount") && !pendingGift.isNull(
                                                "alternative_amount"
                                            )
                                        ) pendingGift.getString("alternative_amount")
                                        else ""

                                    user.pendingGiftFromName =
                                        if (pendingGift.has("from_name") && !pendingGift.isNull(
                                                "from_name"
                                            )
                                        ) pendingGift.getString("from_name") else ""

                                    user.pendingGiftImageUrl =
                                        if (pendingGift.has("image_url") && !pendingGift.isNull(
                                                "image_url"
                                            )
                                        ) pendingGift.getString("image_url") else ""
                                    // This is set whenever a pending_gift object is found, even if
                                    // all of its fields were missing and took their defaults.
                                    user.hasPendingReferralCard = true
                                }
                            }
                            emitter.onSuccess(user)
                        } catch (e: JSONException) {
                            // The parsing error is logged and also passed to the Single.
                            e.printStackTrace()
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
                })
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
