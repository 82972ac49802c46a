/*
 * When a OneSignal notification is opened, posts its payload's launch URL on the default EventBus
 * as the same main launch-URL event that in-app clicks use; without a URL nothing is posted.
 */
package com.zenretix.zenretix.lib.onesignal

import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import org.greenrobot.eventbus.EventBus

class BTOneSignalNotificationOpenedHandler: OneSignal.NotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenResult) {

        val launchURL: String? = result.notification.payload.launchURL
        launchURL?.let {
            EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_HANDLE_ONE_SIGNAL_LAUNCH_URL, it))
        }
    }
}
