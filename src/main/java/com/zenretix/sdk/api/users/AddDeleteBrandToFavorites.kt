/*
 * Adds a brand to, or removes it from, a user's favorite brands with one bodiless request to the
 * same path. The add flag picks request type 1 or 3, and AddDeleteBrandToFavoritesCallback reports
 * completion or error.
 */
package com.zenretix.sdk.api.users

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

internal class AddDeleteBrandToFavorites(val add: Boolean?,
                                         val userId: String,
                                         val brandId: String,
                                         val context: Context,
                                         val auth_token: String): CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {

        try {
            val requestType: Int
            var requestURL = "/users/" + userId + "/favorite-brands/" + brandId

            // A null add makes !! throw, and the outer catch turns that into an error on the
            // Completable without sending anything.
            if (add!!) {
                requestType = 1
            }else{
                requestType = 3
            }

            BTApiRequest.sendRequest(
                context,
                requestType,
                null,
                requestURL,
                auth_token,
                AddDeleteBrandToFavoritesCallback(emitter)
            )
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }

    }
}
