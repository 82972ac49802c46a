/*
 * Finishes the Completable for a favorite-brand change. Any success completes it whatever the
 * response body holds, and an error becomes a BTException built from the friendly message alone.
 */
package com.zenretix.sdk.api.users

import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.CompletableEmitter
import org.json.JSONObject

class AddDeleteBrandToFavoritesCallback internal constructor(
    private val emitter: CompletableEmitter
) : BTApiRequest.ApiRequestCallback {

    override fun onSuccess(data: JSONObject) {
        emitter.onComplete()
    }

    override fun onError(
        friendly_message: String,
        detailed_message: String, status: JSONObject?, result: JSONObject?
    ) {
        // The detailed message, status and result are dropped; only the friendly message reaches
        // the subscriber.
        emitter.tryOnError(BTException(friendly_message))
    }
}
