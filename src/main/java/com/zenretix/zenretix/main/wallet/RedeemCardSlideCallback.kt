/*
 * Runs when the user completes the slide-to-confirm gesture for redeeming a card. It clears any
 * earlier failure state, shows the activity indicator and starts the purchase request for the view
 * holder's card.
 */
package com.zenretix.zenretix.main.wallet

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.lib.BTSlideToConfirm
import com.zenretix.sdk.api.cards.BTCards
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class RedeemCardSlideCallback(
    val adapter: BTWalletCardPageAdapter,
    val viewHolder: BTWalletCardPageRecyclerViewHolder
) : BTSlideToConfirm.SlideToConfirmAlertCallback {

    override fun onSwipe(dialog: MaterialDialog) {
        adapter.walletView.removeFailedState()
        adapter.walletView.showActivityIndicator(false, true)
        // The subscription is added to walletDisposable so the wallet view can dispose it. The
        // request runs on the io scheduler, and its result is delivered on the main thread to
        // RedeemCardObserver, which reaches the adapter and view holder through this callback.
        adapter.walletView.walletDisposable.add(
            BTCards().purchaseHardCard(
                adapter.walletView.activity!!,
                adapter.walletView.btUser.id,
                viewHolder.card!!.id,
                adapter.walletView.btUser.authToken
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(RedeemCardObserver(this))
        )
    }
}
