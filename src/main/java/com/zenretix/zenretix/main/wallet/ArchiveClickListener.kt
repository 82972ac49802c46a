/*
 * Handles a card page's archive button by passing the clicked holder to the adapter's archive
 * prompt.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View
import com.zenretix.zenretix.btcomponents.BTButton

internal class ArchiveClickListener(
    private val adapter: BTWalletCardPageAdapter,
    private val viewHolder: BTWalletCardPageRecyclerViewHolder,
) : BTButton.OnClickEventListener {
  override fun onClick(v: View) {
    adapter.promptToArchiveCard(viewHolder)
  }
}
