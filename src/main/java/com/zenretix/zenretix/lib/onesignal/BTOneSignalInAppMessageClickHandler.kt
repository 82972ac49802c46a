/*
 * Forwards the click URL of a tapped OneSignal in-app message to the default EventBus as a main
 * launch-URL event; a message with no URL posts nothing.
 */
package com.zenretix.zenretix.lib.onesignal

import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.onesignal.OSInAppMessageAction
import com.onesignal.OneSignal
import org.greenrobot.eventbus.EventBus

class BTOneSignalInAppMessageClickHandler: OneSignal.InAppMessageClickHandler {

    override fun inAppMessageClicked(result: OSInAppMessageAction) {

        result.clickUrl?.let {
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_HANDLE_ONE_SIGNAL_LAUNCH_URL, it))
        }
    }
}
