/*
 * On click, sends an empty message with code 1 to the main activity's shared handler; nothing is
 * sent if that handler is null.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.main.BTMainViewActivity

class BTWalletInitViewsClickListener() : BTButton.OnClickEventListener {

    // METHODS - BTButton.OnClickEventListener

    override fun onClick(v: View) {
        BTMainViewActivity.handler?.sendEmptyMessage(1);
    }
}
