/*
 * Handles a card page's balance check. If the card allows a balance check, it clears any failure
 * message, shows a spinner and requests a fresh balance on the io scheduler, handling the result
 * on the main thread. Otherwise it opens the manual update-balance screen for the holder's
 * position.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View
import com.zenretix.zenretix.R
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

internal class BalanceCheckClickListener(
    private val adapter: BTWalletCardPageAdapter,
    private val viewHolder: BTWalletCardPageRecyclerViewHolder,
) : View.OnClickListener {

  override fun onClick(view: View) {
    if (viewHolder.card!!.isBalanceCheckEnabled) {
      adapter.walletView.removeFailedState()
      adapter.walletView.showActivityIndicator(false, true)
      // The subscription is added to the wallet view's walletDisposable, so it is disposed
      // together with the view's other requests.
      adapter.walletView.walletDisposable.add(BTCards().checkBalance(
          adapter.walletView.requireActivity(),
          adapter.walletView.btUser.id, viewHolder.card!!.id, adapter.walletView.btUser.authToken)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribeWith(object : DisposableSingleObserver<BTCardsData>() {
            override fun onSuccess(newCard: BTCardsData) {
              adapter.walletView.hideActivityIndicator()
              // The refreshed card replaces the entry at selectedCardIndex, not the holder's
              // position. Both the page and thumbnail adapters are redrawn before setSelectedCard
              // runs.
              adapter.walletView.cards[adapter.walletView.selectedCardIndex!!] = newCard
              adapter.walletView.cardPagesRecyclerViewAdapter!!.notifyDataSetChanged()
              adapter.walletView.cardThumbnailsRecyclerViewAdapter!!.notifyDataSetChanged()
              adapter.walletView.setSelectedCard()
              // If the balance converts to exactly 0f, for example a balance of 0, the user is
              // asked to archive the card with zero-balance texts.
              if (newCard.balance.toFloat() == 0f) {
                adapter.promptToArchiveCard(
                    viewHolder,
                    adapter.walletView.getString(R.string.balance_update_zero),
                    adapter.walletView.getString(R.string.confirm_archive_card),
                    adapter.walletView.getString(R.string.archive),
                    adapter.walletView.getString(R.string.no_thanks)
                )
              }
            }

            override fun onError(e: Throwable) {
              adapter.walletView.hideActivityIndicator()
              // Only a BTException shows its own message; any other error shows the fixed generic
              // text.
              val errorMessage = if (e is BTException) (e as BTException).localizedMessage else "We're having trouble processing your request. Please contact support@wallet.example if you continue to have this issue."
              adapter.walletView.setFailedState(errorMessage)
            }
          }))
    } else {
      adapter.walletView.goToUpdateBalance(viewHolder.adapterPosition)
    }
  }
}
