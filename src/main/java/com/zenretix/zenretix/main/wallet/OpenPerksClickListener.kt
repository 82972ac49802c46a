/*
 * Opens the perks screen from the wallet view's activity when the button is tapped. If the
 * fragment has no activity, nothing is started.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Intent
import android.view.View
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity

class OpenPerksClickListener(
    private val adapter: BTWalletCardPageAdapter
) : BTButton.OnClickEventListener {
    override fun onClick(v: View) {
        val intent = Intent(
            adapter.walletView.activity,
            BTZenretixPerksActivity::class.java
        )
        adapter.walletView.activity?.startActivity(intent)
    }
}
