/*
 * Handles the result of a card-archive request on the wallet screen. On success it stops the
 * spinner, and only after that animation ends does it log an archive event, reload the cards and
 * show a confirmation banner. On failure it stops the spinner and, once the animation ends, puts
 * the view into its failed state.
 */
package com.zenretix.zenretix.main.wallet

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTActivityIndicator
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import org.json.JSONObject

/**
 * card is the card as it was before archiving, so its balance is the one reported, not that of the
 * returned newCard.
 */
internal class ArchiveCardObserver(
    private val walletView: BTWalletView,
    private val card: BTCardsData,
) : DisposableSingleObserver<BTCardsData>() {

  override fun onSuccess(newCard: BTCardsData) {
    walletView.hideActivityIndicator(true, object : BTActivityIndicator.SpinnerAnimationCallback {
      override fun onAnimationComplete() {
        // Logging errors are caught and printed so they cannot block the refresh and banner below.
        try {
          BTAppGlobals.getInstance()
              .trackEvent(
                  BTEventCategory.Wallet.name,
                  BTEventType.Account_Card_Archived.name,
                  JSONObject().put("Balance", card.balanceFloat)
              )
        } catch (e: Exception) {
          e.printStackTrace()
        }
        walletView.refreshCards(true)
        walletView.banner!!.show(
            walletView.getString(R.string.gift_archived),
            BTColor.tealDarkColor(), 3000
        )
      }
    })
  }

  override fun onError(e: Throwable) {
    // Only a BTException shows its own localized message; any other error gets the fixed generic
    // text.
    val errorMessage = if (e is BTException) e.localizedMessage else "We're having trouble processing your request. Please contact support@wallet.example if you continue to have this issue."
    walletView.hideActivityIndicator(false, object : BTActivityIndicator.SpinnerAnimationCallback {
      override fun onAnimationComplete() {
        walletView.setFailedState(errorMessage)
      }
    })

  }
}
