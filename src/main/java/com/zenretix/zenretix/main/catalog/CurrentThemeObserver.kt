/*
 * Does nothing on success; on any error, clears the SDK singleton's sharedTheme to null.
 */
package com.zenretix.zenretix.main.catalog

import com.zenretix.sdk.ZenretixSDK
import io.reactivex.rxjava3.observers.DisposableCompletableObserver

class CurrentThemeObserver:DisposableCompletableObserver(){
    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        ZenretixSDK.getInstance().sharedTheme = null
    }

}
