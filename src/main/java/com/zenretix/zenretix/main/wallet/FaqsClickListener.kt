/*
 * Opens the FAQ page in the wallet view's web view, titled with title_faqs and using
 * BTEmbeddedWebViewActivity.faqsUrl.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View
import com.zenretix.zenretix.R
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity

internal class FaqsClickListener(private val adapter: BTWalletCardPageAdapter) : View.OnClickListener {
  override fun onClick(view: View) {
    adapter.walletView
        .goToWebView(adapter.walletView.getString(R.string.title_faqs), BTEmbeddedWebViewActivity.faqsUrl)
  }
}
