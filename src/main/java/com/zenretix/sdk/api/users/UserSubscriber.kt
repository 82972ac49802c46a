/*
 * On subscribe, GETs one user's record with the user's token. It passes itself to UserCallback,
 * which reads user and context back from it to refresh the data.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * user and context are public so that UserCallback can reach them when the reply arrives.
 */
internal class UserSubscriber (
    val user: BTUser,
    val context: Context,
    private val user_id: String,
    private val auth_token: String
) : SingleOnSubscribe<BTUserData> {
    override fun subscribe(emitter: SingleEmitter<BTUserData>) {
        try {
            // 0 = GET
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$user_id",
                auth_token, UserCallback(this, emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
