/*
 * Turns keyboard open and close events into bottom-tab events on the default EventBus, hiding the
 * tabs while the keyboard is open and showing them again when it closes.
 */
package com.zenretix.zenretix.main.catalog

import android.os.Handler

import com.zenretix.zenretix.BTBaseFragment
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent

import org.greenrobot.eventbus.EventBus

class BTCatalogViewKeyboardVisibilityCallback : BTBaseFragment.KeyboardVisibilityEventCallback {
    override fun onKeyBoardEvent(isOpen: Boolean) {
        if (isOpen) {
            // A no-argument Handler uses the calling thread's looper, so the event is posted later
            // on that same thread.
            Handler().post {
                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_HIDE_BOTTOM_TABS))
            }
        } else {
            Handler().post {
                EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_SHOW_BOTTOM_TABS))
            }
        }
    }
}
