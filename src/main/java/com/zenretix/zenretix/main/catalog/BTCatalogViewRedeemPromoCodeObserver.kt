/*
 * Reacts to a promo-code redemption for the catalog view. On success it stops the spinner in its
 * success state and, only after that animation ends, asks for the user and the wallet cards to be
 * refreshed. On failure it stops the spinner in its failure state and then shows an error message
 * in the view.
 */
package com.zenretix.zenretix.main.catalog

import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import org.greenrobot.eventbus.EventBus

class BTCatalogViewRedeemPromoCodeObserver(private val catalogView: BTCatalogView) : DisposableSingleObserver<BTValidatePromoData>() {
    override fun onSuccess(data: BTValidatePromoData) {
        catalogView.hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))
                val walletEvent = BTWalletEvent(BTEventAction.WALLET_REFRESH_CARDS)
                // Cards are refreshed without a second activity indicator of their own.
                walletEvent.refreshCardsWithActivityIndicator = false
                EventBus.getDefault().post(walletEvent)
            }
        })
    }

    override fun onError(e: Throwable) {
        // Only a BTException's message is shown as-is; any other throwable gets the generic
        // support text.
        val errorMessage = if (e is BTException) {
            e.localizedMessage
        } else {
            "We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue."
        }

        catalogView.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                catalogView.setFailedState(errorMessage)
            }
        })
    }
}
