/*
 * Watches the app bar and, once it reaches the expanded state, asks subscribers on the default
 * EventBus to hide the keyboard.
 */
package com.zenretix.zenretix.main.catalog

import com.zenretix.zenretix.events.BTCatalogEvent
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.lib.BTAppBarLayoutStateListener
import com.google.android.material.appbar.AppBarLayout

import org.greenrobot.eventbus.EventBus

class BTCatalogViewAppBarStateListener : BTAppBarLayoutStateListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
        // The post defers the event to the view's message queue, so it fires after this state
        // callback returns.
        appBarLayout.post {
            if (state == State.EXPANDED) {
                EventBus.getDefault().post(BTCatalogEvent(BTEventAction.CATALOG_HIDE_KEYBOARD))
            }
        }
    }
}
