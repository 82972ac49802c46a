/*
 * Finishes a successful redemption once the indicator's success animation ends. It first logs an
 * analytics event with the redeemed card's brand and balance. It then stores the returned card in
 * the wallet's card list, refreshes both the page and thumbnail lists and reselects the card.
 */
package com.zenretix.zenretix.main.wallet

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.api.cards.BTCardsData
import org.json.JSONObject

class RedeemSuccessAnimationCallback(
    private val observer: RedeemCardObserver,
    private val newCard: BTCardsData
) :
    BTActivityIndicator.SpinnerAnimationCallback {
    override fun onAnimationComplete() {
        // Any failure while tracking, such as a JSONException, is printed and ignored, so the card
        // update below still runs.
        try {
            BTAppGlobals.getInstance().trackEvent(
                BTEventCategory.Wallet_Redeem.name,
                BTEventType.Wallet_Card_Redeemed.name,
                JSONObject()
                    .put("Brand", observer.slideCallback.viewHolder.card!!.brand_display_name)
                    .put("Balance", observer.slideCallback.viewHolder.card!!.balanceFloat)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // redeemingIndex records the adapter position of the page that was redeemed.
        observer.slideCallback.adapter.walletView.redeemingIndex =
            observer.slideCallback.viewHolder.adapterPosition
        // The new card is stored at selectedCardIndex, not at the view holder's position, so
        // selectedCardIndex must be non-null here.
        observer.slideCallback.adapter.walletView.cards[observer.slideCallback.adapter.walletView.selectedCardIndex!!] =
            newCard
        // Both adapters are fully refreshed before setSelectedCard runs, so the reselection sees
        // the new card.
        observer.slideCallback.adapter.walletView.cardPagesRecyclerViewAdapter!!.notifyDataSetChanged()
        observer.slideCallback.adapter.walletView.cardThumbnailsRecyclerViewAdapter!!.notifyDataSetChanged()
        observer.slideCallback.adapter.walletView.setSelectedCard()
    }
}
