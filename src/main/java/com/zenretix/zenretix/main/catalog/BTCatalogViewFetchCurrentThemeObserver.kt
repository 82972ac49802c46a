/*
 * Ignores a successful theme fetch; on any error it clears the SDK's shared theme to null,
 * dropping any previously held one.
 */
package com.zenretix.zenretix.main.catalog

import com.zenretix.sdk.ZenretixSDK

import io.reactivex.rxjava3.observers.DisposableCompletableObserver

class BTCatalogViewFetchCurrentThemeObserver : DisposableCompletableObserver() {
    override fun onComplete() {
        // do nothing
    }

    override fun onError(e: Throwable) {
        ZenretixSDK.getInstance().sharedTheme = null
    }
}
