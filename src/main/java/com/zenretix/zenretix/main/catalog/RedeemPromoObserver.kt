/*
 * Handles the promo redemption result for the brand details screen; both outcomes first hide the
 * activity indicator and act only once its spinner animation completes. Success posts a user
 * refresh event on the default EventBus, requests a wallet card refresh, then closes the activity.
 * Failure shows an error state instead.
 */
package com.zenretix.zenretix.main.catalog

import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import org.greenrobot.eventbus.EventBus

class RedeemPromoObserver (val activity: BTCatalogBrandDetailsActivity):DisposableSingleObserver<BTValidatePromoData>(){

    override fun onSuccess(data: BTValidatePromoData) {
        activity.hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                // POST refresh user event
                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_REFRESH_USER))

                activity.refreshWalletCardsEventPost(false)
                activity.finish()
            }
        })
    }

    override fun onError(e: Throwable) {
        // A BTException supplies its own localized message; any other throwable gets the fixed
        // support message.
        val errorMsg = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@shop.example if you continue to have this issue."
        activity.hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                activity.setFailedState(errorMsg)
            }
        })
    }


}
