/*
 * Handles a card's transfer button. It stores the card at the holder's adapter position as the
 * SDK's transfer, starts a theme fetch for that card's brand, opens the contacts screen and then
 * logs a transfer event.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Intent
import android.view.View
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.contacts.BTContactsActivity
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cards.BTCardsData
import org.json.JSONException
import org.json.JSONObject

internal class TransferClickListener(
    private val adapter: BTWalletCardPageAdapter,
    private val viewHolder: BTWalletCardPageRecyclerViewHolder,
) : BTButton.OnClickEventListener {
  override fun onClick(v: View) {
    // The transfer and the theme fetch read the card from walletView.cards by adapterPosition, but
    // the event below uses viewHolder.card.
    ZenretixSDK.getInstance().transferCartObject.setTransfer(
        adapter.walletView.cards[viewHolder.adapterPosition] as BTCardsData
    )
    adapter.walletView.fetchCurrentTheme((adapter.walletView.cards[viewHolder.adapterPosition] as BTCardsData).brand_id)
    adapter.walletView.activity!!.startActivity(Intent(adapter.walletView.activity, BTContactsActivity::class.java))

    // Only a JSONException is caught here, and tracking runs only after the contacts screen has
    // been started.
    try {
      BTAppGlobals.getInstance()
          .trackEvent(
              BTEventCategory.Wallet.name,
              BTEventType.Wallet_Transfer_Tapped.name,
              JSONObject().put("Brand", viewHolder.card!!.brand_display_name)
                  .put("Balance", viewHolder.card!!.balanceFloat)
          )
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }
}
