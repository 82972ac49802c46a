/*
 * Opens the redeem-points screen for the card on this page. Before that, it overwrites the card's
 * balance and fixed amounts using the perks account.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Intent
import android.view.View
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.sdk.api.users.BTPerksAccount
import java.util.ArrayList

class RedeemPointsClickListener(
    private val adapter: BTWalletCardPageAdapter,
    private val viewHolder: BTWalletCardPageRecyclerViewHolder
) : BTButton.OnClickEventListener {
    override fun onClick(v: View) {
        viewHolder.card?.let {
            // Without a perks account the balance becomes the string "null", because toString is
            // called on a null value.
            it.balance = adapter.walletView.btUser.perksAccount?.availablePoints.toString()
        }
        // The fixed amounts are replaced, not appended to, with one float for each points option
        // that getPointsSelection returns.
        viewHolder.card?.splittable_fixed_amounts = ArrayList()
        for (selection in BTPerksAccount.getPointsSelection()) {
            viewHolder.card?.splittable_fixed_amounts?.add(selection.points.toFloat())
        }
        val intent = Intent(adapter.walletView.activity, BTWalletRedeemPointsActivity::class.java)
        // The modified card is passed to the next screen as the extra "cardsData".
        intent.putExtra("cardsData", viewHolder.card)
        adapter.walletView.activity?.startActivity(intent)
    }
}
