/*
 * Opens the wallet view's update-balance screen for the card at the holder's current adapter
 * position.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View
import com.zenretix.zenretix.btcomponents.BTButton

internal class UpdateBalanceClickListener(private val adapter: BTWalletCardPageAdapter, private val viewHolder: BTWalletCardPageRecyclerViewHolder) : BTButton.OnClickEventListener {
  override fun onClick(v: View) {
    adapter.walletView.goToUpdateBalance(viewHolder.adapterPosition)
  }
}
