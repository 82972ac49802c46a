/*
 * Handles the result of sending a gift order. PayPal payments go on to the PayPal form with the
 * new order id, while other payments finish through the activity's spinner and orderCompletion.
 * Errors reset the payment method and then show either a verification prompt or a failed state.
 */
package com.zenretix.zenretix.checkout

import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.sdk.api.orders.BTOrderData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.observers.DisposableSingleObserver

class SendGiftObserver(val activity: BTCheckoutActivity): DisposableSingleObserver<BTOrderData>() {

    override fun onSuccess(order: BTOrderData) {
        if (activity.payWithPaypal) {
            activity.invokePaypalForm(order.id)
            // No callback is passed here, so nothing waits for the spinner animation before the
            // form flow continues.
            activity.hideActivityIndicator()
        } else {
            activity.hideActivityIndicator(
                isSuccess = !BTCheckoutActivity.failedOrderMessages.contains(order.status),
                callback = object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        activity.orderCompletion(order)
                    }
                }
            )
        }
    }

    override fun onError(e: Throwable) {
        activity.resetPaymentMethod()
        val isApiException = e is BTException
        //Check separately for invalid payment method
        if (isApiException && (e as BTException).errorCode == 8042) {
            activity.hideActivityIndicator(
                isSuccess = false,
                callback = object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        activity.promptToGotoVerifyPaymentMethods()
                    }
                }
            )
        } else {
            // API exceptions show their own localized message, and any other throwable gets the
            // generic support text.
            val failedMessage =
                if (isApiException) e.localizedMessage
                else "We're having trouble processing your request. " +
                        "Please contact support@company.example if you continue to have this issue."
            activity.hideActivityIndicator(
                isSuccess = false,
                callback = object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        activity.setFailedState(failedMessage)
                    }
                }
            )
        }
    }

}
