/*
 * Opens BTZenretixPerksActivity from the wallet view's activity. If that activity is null, nothing
 * is started and no error is raised.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Intent
import android.view.View
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.main.userprofile.bitmoperks.BTZenretixPerksActivity

internal class ZenretixPerksClickListener(private val adapter: BTWalletCardPageAdapter) : BTButton.OnClickEventListener {
  override fun onClick(v: View) {
    adapter.walletView.activity?.startActivity(
        Intent(adapter.walletView.activity, BTZenretixPerksActivity::class.java)
    )
  }
}
