package com.zenretix.zenretix.main.catalog

import io.reactivex.rxjava3.observers.DisposableCompletableObserver

/**
 * Observer for the banner event tracking Completable; its result is ignored.
 */
class BannerEventObserver: DisposableCompletableObserver() {

    override fun onComplete() {
    }

    /**
     * Errors are swallowed, so a failed tracking call never reaches the user.
     */
    override fun onError(e: Throwable) {
        // do nothing
    }

}
