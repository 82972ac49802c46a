/*
 * Shows the success screen after a bank account is linked, and leaves it with a slide-down
 * transition when the user taps Done or presses Back. Like the linking screen, it publishes a
 * static handler, so another screen can finish it by sending message 0. onDestroy drops pending
 * messages and clears that handler, but only while it still belongs to this instance.
 */
package com.zenretix.zenretix.main.userprofile.paymentmethods

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.lib.BTUtils

class BTLinkBankAccountConfirmationActivity : BTBaseActivity() {

    private var ownHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setContentView(R.layout.bt_account_link_bank_account_confirmation_activity)

        BTUtils.setStatusBarTheme(this as AppCompatActivity, true)

        // Done button
        val doneBTButton = this.findViewById<View>(R.id.doneBTButton) as BTButton
        doneBTButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                exitActivity()
            }
        })

        setHandler()
    }

    /**
     * Each new instance overwrites the companion handler, and ownHandler records it for the
     * ownership check in onDestroy.
     */
    private fun setHandler() {
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == 0) {
                    finish()
                }
                return true
            }
        })
        ownHandler = handler
    }

    override fun onDestroy() {
        if (handler === ownHandler) {
            // Pending messages are removed before the handler is cleared, so a queued message 0
            // cannot later call finish on a destroyed activity.
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
        ownHandler = null
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back routes through exitActivity, so it uses the same slide-down transition as the
            // Done button.
            exitActivity()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun exitActivity() {
        this.finish()
        // Must follow finish so the zero enter animation and the slide-down exit apply to this
        // activity's closing.
        this.overridePendingTransition(0, R.anim.slide_down)
    }

    companion object {
        var handler: Handler? = null
    }
}
