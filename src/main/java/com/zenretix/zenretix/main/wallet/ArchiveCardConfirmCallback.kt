/*
 * Handles both buttons of an OK/cancel alert about archiving a card, and each button closes the
 * dialog first.
 */
package com.zenretix.zenretix.main.wallet

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.lib.BTAlert

class ArchiveCardConfirmCallback(
    private val adapter: BTWalletCardPageAdapter,
    private val viewHolder: BTWalletCardPageRecyclerViewHolder
) :
    BTAlert.AlertOkCancelCallback {
    override fun onOkButtonClick(dialog: MaterialDialog) {
        dialog.dismiss()
        // Archiving itself is left to the wallet view, and the view holder must hold a card at
        // this point.
        adapter.walletView.archiveCard(viewHolder.card!!)
    }

    override fun onCancelButtonClick(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
