/*
 * Handles the result of a gift-order check for the main activity. A non-empty list is stored and
 * alerted, while a failure first hides the spinner and then shows a failed state.
 */
package com.zenretix.zenretix.main

import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.sdk.api.orders.BTOrderData
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import java.util.ArrayList

internal class GiftCheckObserver(private val activity: BTMainViewActivity) : DisposableSingleObserver<ArrayList<BTOrderData>>() {
    override fun onSuccess(giftList: ArrayList<BTOrderData>) {
        activity.newGifts = ArrayList()
        activity.newGifts = giftList

        if (activity.newGifts.size > 0) {
            // The index is reset to 0 before alertNewGift is called; an empty list is still stored
            // but raises no alert.
            activity.newGiftIndex = 0
            activity.alertNewGift()
        }
    }

    override fun onError(e: Throwable) {
        // A BTException's message is shown as is; any other error gets the generic text.
        val errorString = if ((e is BTException))
        	e.localizedMessage
	else
            "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."

        activity.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
            override fun onAnimationComplete() {
                // setFailedState runs only once the spinner's hide animation completes.
                activity.setFailedState(errorString)
            }
        })
    }
}
