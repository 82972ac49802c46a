/*
 * A completable observer that discards both completion and any error, so the outcome is never
 * reported.
 */
package com.zenretix.zenretix.main.catalog

import io.reactivex.rxjava3.observers.DisposableCompletableObserver

class BTCatalogViewAddDeleteToFavoritesObserver : DisposableCompletableObserver() {
    override fun onComplete() {
        // do nothing
    }

    override fun onError(e: Throwable) {
        // do nothing
    }
}
