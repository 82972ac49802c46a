/*
 * Watches a theme fetch: success needs no action, and any error sets the SDK's sharedTheme to
 * null.
 */
package com.zenretix.zenretix.main.wallet

import com.zenretix.sdk.ZenretixSDK
import io.reactivex.rxjava3.observers.DisposableCompletableObserver

internal class FetchCurrentThemeObserver : DisposableCompletableObserver() {
  override fun onComplete() {
    // theme fetch completed successfully
  }

  override fun onError(e: Throwable) {
    ZenretixSDK.getInstance().sharedTheme = null
  }
}
