package com.zenretix.zenretix.lib.onesignal

import com.onesignal.OSNotification
import com.onesignal.OneSignal

class BTOneSignalNotificationReceivedHandler: OneSignal.NotificationReceivedHandler {

    override fun notificationReceived(notification: OSNotification) {

        // Runs when the notification arrives, not on tap: its launch URL is opened only when the
        // notification is, by BTOneSignalNotificationOpenedHandler.
    }
}
