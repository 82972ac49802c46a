/*
 * Handles the result of validating a promo code for the catalog view. A response without an error
 * code counts as valid and starts redemption with the same code. Otherwise the error code chooses
 * between showing the server's message, showing a generic message, or storing the response as
 * promo rules on the shared purchase cart and handing over to the catalog view once brands are
 * loaded. Each failure path stops the spinner first and only updates the view when that animation
 * finishes.
 */
package com.zenretix.zenretix.main.catalog

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.catalog.BTCatalogManager
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.orders.BTValidatePromoData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.observers.DisposableSingleObserver

/**
 * The promo code is kept so that redemption and the handleError8046 path receive the exact code
 * that was validated.
 */
class BTCatalogViewValidatePromoCodeObserver(
    private val catalogView: BTCatalogView,
    private val promoCode: String
) : DisposableSingleObserver<BTValidatePromoData>() {

    override fun onSuccess(btValidatePromoData: BTValidatePromoData) {
        val errorMessage = btValidatePromoData.errorMessage
        val errorCode = btValidatePromoData.errorCode
        // A null errorCode alone means success, whatever errorMessage holds; the spinner is not
        // stopped here and stays up while redemption runs, and the return skips the error branches
        // below.
        if (errorCode == null) {
            catalogView.redeemPromoCode(promoCode)
            BTAppGlobals.getInstance().trackEvent(
                BTEventCategory.Account_Promo.name,
                BTEventType.Account_Promo_Code_Valid.name
            )
            return
        }

        // With this code the server's own errorMessage is shown, and the attempt is tracked as an
        // invalid code.
        if (8030 == errorCode) {
            catalogView.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                override fun onAnimationComplete() {
                    catalogView.setFailedState(errorMessage)
                }
            })
            BTAppGlobals.getInstance().trackEvent(
                BTEventCategory.Account_Promo.name,
                BTEventType.Account_Promo_Code_Invalid.name
            )
        } else if (8035 == errorCode) {
            catalogView.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                override fun onAnimationComplete() {
                    catalogView.setFailedState("We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue.")
                }
            })
        } else if (8027 == errorCode) {
            catalogView.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                override fun onAnimationComplete() {
                    catalogView.setFailedState("We're having trouble processing your request. Please contact support@vendor.example if you continue to have this issue.")
                }
            })
        } else if (8046 == errorCode) {
            // The brands must be loaded before the promo rules can be applied
            if (BTCatalogManager.getInstance().getAllBrands().size > 0) {
                // The spinner ends in its success state, and the rules are stored on the shared
                // cart before handleError8046 is called, so they are in place when it runs.
                catalogView.hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        ZenretixSDK.getInstance().purchaseCartObject.promoCodeRules = btValidatePromoData
                        catalogView.handleError8046(promoCode)
                    }
                })
            } else {
                // With no brands loaded yet, they are fetched first, and the same
                // store-then-handle steps run in the completion callback.
                BTCatalogManager.getInstance().getAllBrands(catalogView.requireActivity(), object : BTCatalogManager.CatalogManagerCallback {
                    override fun onBrandsComplete() {
                        catalogView.hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
                            override fun onAnimationComplete() {
                                ZenretixSDK.getInstance().purchaseCartObject.promoCodeRules = btValidatePromoData
                                catalogView.handleError8046(promoCode)
                            }
                        })
                    }

                    // Here the spinner is hidden without an animation callback, so the failure
                    // state is set right away with the brand-loading error.
                    override fun onError(errorMessage: String) {
                        catalogView.hideActivityIndicator()
                        catalogView.setFailedState(errorMessage)
                    }
                })
            }
        } else {
            // Any other non-null code behaves like the first branch, showing the server's message
            // and tracking an invalid code.
            catalogView.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
                override fun onAnimationComplete() {
                    catalogView.setFailedState(errorMessage)
                }
            })
            BTAppGlobals.getInstance().trackEvent(
                BTEventCategory.Account_Promo.name,
                BTEventType.Account_Promo_Code_Invalid.name
            )
        }
    }

    override fun onError(e: Throwable) {
        // Request failures show a BTException's own message, and anything else shows the generic
        // text; no tracking event is sent on this path.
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
