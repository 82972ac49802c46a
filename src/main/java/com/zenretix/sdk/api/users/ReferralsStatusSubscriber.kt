/*
 * On subscribe, GETs a user's referrals status with the user's token. It hands itself to
 * ReferralsStatusCallback so the reply can be converted by its BTUser.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * user is public so that ReferralsStatusCallback can read it back from this object when the reply
 * arrives.
 */
internal class ReferralsStatusSubscriber (
    val user: BTUser,
    private val context: Context,
    private val user_id: String,
    private val auth_token: String
) : SingleOnSubscribe<ArrayList<BTReferralsStatus>> {
    override fun subscribe(emitter: SingleEmitter<ArrayList<BTReferralsStatus>>) {
        try {
            // 0 = GET
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$user_id/referrals-status",
                auth_token, ReferralsStatusCallback(this, emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
