package com.zenretix.zenretix.lib.onesignal

import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import org.greenrobot.eventbus.EventBus

class BTOneSignalNotificationReceivedHandler: OneSignal.NotificationReceivedHandler {

    override fun notificationReceived(notification: OSNotification) {

        val launchURL: String? = notification.payload.launchURL
        // Runs when the notification arrives, not on tap, yet posts the same launch-URL event as
        // an opened notification.
        launchURL?.let {
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_HANDLE_ONE_SIGNAL_LAUNCH_URL, it))
        }
    }
}
