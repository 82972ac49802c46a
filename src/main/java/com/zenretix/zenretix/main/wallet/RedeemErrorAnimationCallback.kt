/*
 * After the failure animation ends, the error text is shown in the wallet view's failed state, and
 * that text must be non-null here.
 */
package com.zenretix.zenretix.main.wallet

import com.zenretix.zenretix.lib.BTActivityIndicator

class RedeemErrorAnimationCallback(private val observer: RedeemCardObserver, private val errorMessage: String?) :
    BTActivityIndicator.SpinnerAnimationCallback {
    override fun onAnimationComplete() {
        observer.slideCallback.adapter.walletView.setFailedState(errorMessage!!)
    }
}
