/*
 * Handles a card's exchange button. It opens BTWalletExchangeActivity with the holder's card
 * passed as the Serializable extra "cardsData", then logs an exchange event with the brand display
 * name and balance.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Intent
import android.view.View
import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.lib.eventtracker.BTEventCategory
import com.zenretix.zenretix.lib.eventtracker.BTEventType
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

internal class ExchangeClickListener(
    private val adapter: BTWalletCardPageAdapter,
    private val viewHolder: BTWalletCardPageRecyclerViewHolder,
) : BTButton.OnClickEventListener {
  override fun onClick(v: View) {
    adapter.walletView.activity!!.startActivity(Intent(adapter.walletView.activity, BTWalletExchangeActivity::class.java)
        .putExtra("cardsData", viewHolder.card as Serializable?))
    // Tracking runs after the activity has started, and a JSONException from building the payload
    // is only printed.
    try {
      BTAppGlobals.getInstance()
          .trackEvent(
              BTEventCategory.Wallet.name,
              BTEventType.Wallet_Exchange_Tapped.name,
              JSONObject().put("Brand", viewHolder.card!!.brand_display_name)
                  .put("Balance", viewHolder.card!!.balanceFloat)
          )
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }
}
