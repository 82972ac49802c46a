/*
 * Observer for a Boolean launch-data result that ignores both the value and any error.
 */
package com.zenretix.zenretix.main

import io.reactivex.rxjava3.observers.DisposableSingleObserver

internal class LaunchDataObserver : DisposableSingleObserver<Boolean>() {
    override fun onSuccess(t: Boolean) {
        // Do nothing
    }

    override fun onError(e: Throwable) {
        // Do nothing
    }
}
