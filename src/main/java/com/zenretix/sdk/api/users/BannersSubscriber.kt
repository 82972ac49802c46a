/*
 * When the Single is subscribed, starts a GET for one user's banners with that user's token. A
 * BannersCallback built on the same emitter later completes or fails the Single.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

internal class BannersSubscriber (
    private val context: Context,
    private val user_id: String,
    private val auth_token: String
) : SingleOnSubscribe<ArrayList<BTBrandBanner>> {
    override fun subscribe(emitter: SingleEmitter<ArrayList<BTBrandBanner>>) {
        try {
            // 0 = GET
            BTApiRequest.sendRequest(
                context,
                0,
                null,
                "/users/$user_id/banners",
                auth_token, BannersCallback(emitter)
            )
        } catch (e: Exception) {
            // Catches failures while starting the request; tryOnError does not deliver the error
            // if the Single has already been disposed.
            emitter.tryOnError(e)
        }
    }
}
