/*
 * Handles a tap on a wallet thumbnail: it stores the tapped holder's adapter position as the
 * wallet view's selected index, then asks the view to apply that selection.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View

class BTWalletCardThumbnailClickListener(
    private val adapter: BTWalletCardThumbnailAdapter,
    private val viewHolder: BTWalletCardThumbnailRecyclerViewHolder
) : View.OnClickListener {

    // METHODS - View.OnClickListener

    override fun onClick(view: View) {
        adapter.walletView.selectedCardIndex = viewHolder.adapterPosition;
        adapter.walletView.setSelectedCard();
    }
}
