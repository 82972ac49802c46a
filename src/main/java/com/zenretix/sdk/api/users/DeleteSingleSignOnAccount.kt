/*
 * Unlinks one single sign-on account, identified by accountId, from a user with a bodiless request
 * type 3. DeleteSingleSignOnAccountCallback finishes the Completable and needs only the emitter.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class DeleteSingleSignOnAccount(
    val userId: String,
    val accountId: String,
    val context: Context,
    val auth_token: String
): CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {

        try{
            // Both ids are concatenated as they are, e.g. userId "u1" and accountId "a9" give
            // /users/u1/single-sign-on/a9.
            val requestURL = "/users/" + userId + "/single-sign-on/" + accountId
            BTApiRequest.sendRequest(
                context,
                3,
                null,
                requestURL,
                auth_token,
                DeleteSingleSignOnAccountCallback(emitter)
            )
        }catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
