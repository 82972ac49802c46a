/*
 * Completable observer for a push token refresh that ignores both completion and any error.
 */
package com.zenretix.zenretix.main

import io.reactivex.rxjava3.observers.DisposableCompletableObserver

internal class PushTokenRefreshObserver : DisposableCompletableObserver() {
    override fun onComplete() {
        // Do nothing
    }

    override fun onError(e: Throwable) {
        // Do nothing
    }
}
