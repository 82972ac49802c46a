/*
 * Receives the result of the hard-card purchase started by RedeemCardSlideCallback. Each outcome
 * is handed to the wallet view's activity indicator, whose end-of-animation callbacks then update
 * the screen.
 */
package com.zenretix.zenretix.main.wallet

import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.observers.DisposableSingleObserver

class RedeemCardObserver(val slideCallback: RedeemCardSlideCallback) :
    DisposableSingleObserver<BTCardsData>() {
    override fun onSuccess(dataObject: BTCardsData) {
        slideCallback.adapter.walletView.hideActivityIndicator(
            true,
            RedeemSuccessAnimationCallback(this, dataObject)
        )
    }

    override fun onError(e: Throwable) {
        // redeemingIndex is reset to -1 on failure, while on success it is set by
        // RedeemSuccessAnimationCallback.
        slideCallback.adapter.walletView.redeemingIndex = -1
        var errorMessage: String? = "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
            // Only a BTException's own message reaches the user, and any other error keeps the
            // generic text.
            if (e is BTException) {
            errorMessage = e.localizedMessage
        }
        slideCallback.adapter.walletView.hideActivityIndicator(
            false,
            RedeemErrorAnimationCallback(
                this,
                errorMessage
            )
        )
    }
}
