/*
 * Polls a pending PayPal order. Each result leads to one of three outcomes: another check after a
 * delay, a timeout alert once the activity's retry count reaches zero, or checkout completion once
 * the status leaves waiting_for_payment. The observer reads and decrements payPalRetriesLeft on
 * the activity, so the activity holds the polling state across repeated checks. Every ending hides
 * the activity indicator first and does its follow-up work only in the spinner's completion
 * callback.
 */
package com.zenretix.zenretix.checkout

import android.os.Handler

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTAlert
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.api.orders.BTOrderData

import io.reactivex.rxjava3.observers.DisposableSingleObserver

class PendingPaypalOrderObserver(private val activity: BTCheckoutActivity): DisposableSingleObserver<BTOrderData>() {

    override fun onSuccess(order: BTOrderData) {
        // Once retries run out the pending alert is shown, unless this last result has moved on.
        // With 3 retries left there are at most 3 more polls, 1.3 s
        // apart.
        if (activity.payPalRetriesLeft == 0 && order.status == "waiting_for_payment") {
            // The alert and the timeout tracking run only after the failing spinner animation
            // completes, and the cart is read with !!, so a null cart throws here.
            activity.hideActivityIndicator(
                isSuccess = false,
                callback = object : BTActivityIndicator.SpinnerAnimationCallback {
                    override fun onAnimationComplete() {
                        BTAlert.showAlert(
                            activity,
                            activity.getString(R.string.confirm_paypal_generic_error_title),
                            activity.getString(R.string.paypal_order_pending),
                            activity.getString(R.string.ok),
                            object : BTAlert.AlertCallback {
                                override fun onButtonClick(dialog: MaterialDialog) {
                                    // Acknowledging the pending message closes checkout rather
                                    // than returning to the form.
                                    activity.dismissCheckout()
                                }
                            }
                        )
                        activity.trackEvent(
                            eventName = BTEventType.Checkout_Paypal_Timeout_Displayed.name,
                            giftVisibility = activity.cart!!.giftVisibility.name,
                            discountAmount = activity.cart!!.discountAmount,
                            creditAmount = activity.cart!!.creditAmount,
                            amount = activity.cart!!.amount,
                            true,
                            false,
                            false
                        )
                    }
                }
            )
        } else {
            if (order.status == "waiting_for_payment") {
                // The decrement runs inside the delayed block, right after the next check is
                // started. With payPalRetriesLeft at 1, a waiting result waits 1300 ms, polls
                // again and sets the count to 0, so the following waiting result shows the alert.
                Handler().postDelayed({
                    activity.checkForPendingPaypalOrder()
                    activity.payPalRetriesLeft--
                }, 1300)
            } else { // order has moved on
                // Any status other than waiting_for_payment counts as success here. The event is
                // tracked before the spinner hides, and the order reaches orderCompletion only
                // after the animation.
                activity.trackEvent(
                    eventName = BTEventType.Checkout_Successful.name,
                    giftVisibility = activity.cart!!.giftVisibility.name,
                    discountAmount = activity.cart!!.discountAmount,
                    creditAmount = activity.cart!!.creditAmount,
                    amount = activity.cart!!.amount,
                    true,
                    false,
                    false
                )
                activity.hideActivityIndicator(
                    isSuccess = true,
                    callback = object : BTActivityIndicator.SpinnerAnimationCallback {
                        override fun onAnimationComplete() {
                            activity.orderCompletion(order)
                        }
                    }
                )
            }
        }
    }

    override fun onError(e: Throwable) {
        // The payment method is reset at once, before the spinner hides, and the failed state with
        // the fixed support message appears only after the animation.
        activity.resetPaymentMethod()
        activity.hideActivityIndicator(
            isSuccess = false,
            callback = object : BTActivityIndicator.SpinnerAnimationCallback {
                override fun onAnimationComplete() {
                    val failedMessage = "We're having trouble processing your request. " +
                            "Please contact support@company.example if you continue to have this issue."
                    activity.setFailedState(failedMessage)
                }
            }
        )
    }
}
