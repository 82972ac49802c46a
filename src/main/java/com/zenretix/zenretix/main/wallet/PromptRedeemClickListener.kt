/*
 * Handles redeeming a card: a distributed card that was already viewed goes straight to its hard
 * card, and any other card gets the redeem prompt.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View
import com.zenretix.zenretix.btcomponents.BTButton

internal class PromptRedeemClickListener(
    private val adapter: BTWalletCardPageAdapter,
    private val viewHolder: BTWalletCardPageRecyclerViewHolder,
) : BTButton.OnClickEventListener {
  override fun onClick(v: View) {
    if (viewHolder.card!!.isDistroCard && viewHolder.card!!.distributedCardWasViewed()) {
      viewHolder.goToHardCard()
    } else {
      adapter.promptToRedeemCard(viewHolder)
    }
  }
}
