/*
 * Routes the promo validation result by its errorCode. A null code passes the promo code to the
 * activity for redemption. Every other code hides the activity indicator and, once its spinner
 * animation ends, shows a failure state or, for 8046, starts the activity's follow-up flow. Some
 * branches also send valid or invalid analytics events through BTAppGlobals.
 */
package com.zenretix.zenretix.main.catalog

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.observers.DisposableSingleObserver

/**
 * Observer for the promo code validation result.
 */
class ValidatePromoObserver(val activity: BTCatalogBrandDetailsActivity, val promoCode: String): DisposableSingleObserver<BTValidatePromoData>() {

    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
        // Read once up front so the deferred animation callbacks in the 8030 and else branches can
        // show the server's message.
        val errorMessage = btValidatePromoData.errorMessage

        when (btValidatePromoData.errorCode) {
            // The indicator is not hidden here; the flow continues in redeemPromoCode, and the
            // valid-code event is tracked after that call returns.
            null -> {
                activity.redeemPromoCode(promoCode)
                // Track event
                (BTAppGlobals.getInstance()).trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Valid.name)
            }
            // Shows the server's errorMessage and records the code as invalid.
            8030 -> {
                activity.hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        activity.setFailedState(errorMessage)
                    }
                })
                // Track event
                (BTAppGlobals.getInstance()).trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
            }
            // 8035 and 8027 both show the fixed support message instead of errorMessage and send
            // no tracking event.
            8035 -> {
                val errorMsg = "We're having trouble processing your request. Please contact support@shop.example if you continue to have this issue."
                activity.hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        activity.setFailedState(errorMsg)
                    }
                })
            }
            8027 -> {
                val errorMsg = "We're having trouble processing your request. Please contact support@shop.example if you continue to have this issue."
                activity.hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        activity.setFailedState(errorMsg)
                    }
                })
            }
            8046 -> {
                // Passes true, as the redemption success path does; the returned data is stored as
                // promoCodeRules on the shared purchase cart before handleError8046 runs, so that
                // method can read it.
                activity.hideActivityIndicator(true, object: BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        ZenretixSDK.getInstance().purchaseCartObject.promoCodeRules = btValidatePromoData
                        activity.handleError8046(promoCode)
                    }
                })
            }
            else -> {
                // Any unlisted code is treated like 8030: the server message is shown and the code
                // is tracked as invalid.
                activity.hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        activity.setFailedState(errorMessage)
                    }
                })
                (BTAppGlobals.getInstance()).trackEvent(BTEventCategory.Account_Promo.name, BTEventType.Account_Promo_Code_Invalid.name)
            }
        }
    }

    override fun onError(e: Throwable) {
        // Uses the same message choice as RedeemPromoObserver: a BTException's localized message,
        // otherwise the fixed support text.
        val errorMsg = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@shop.example if you continue to have this issue."
        activity.hideActivityIndicator(false, object: BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                activity.setFailedState(errorMsg)
            }
        })
    }

}
