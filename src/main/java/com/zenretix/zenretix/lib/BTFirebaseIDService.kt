/*
 * Receives each new Firebase messaging token, stores it in the SDK singleton and announces the
 * change on the EventBus. A shared Intercom push client in the companion forwards a token to
 * Intercom when asked.
 */
package com.zenretix.zenretix.lib

import com.zenretix.zenretix.BTApp
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.sdk.ZenretixSDK
import com.google.firebase.messaging.FirebaseMessagingService
import io.intercom.android.sdk.push.IntercomPushClient
import org.greenrobot.eventbus.EventBus

open class BTFirebaseIDService : FirebaseMessagingService() {

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // The SDK keeps the new token; listeners of this event read it there.
        ZenretixSDK.getInstance().firebaseNotificationToken = s
        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_UPDATE_FIREBASE_TOKEN))

    }

    companion object {
        /**
         * The messaging subclass uses this same client to recognise and handle Intercom pushes.
         */
        val intercomPushClient = IntercomPushClient()

        fun refreshIntercomFirebaseToken(app: BTApp, token: String) {
            intercomPushClient.sendTokenToIntercom(app, token)
        }
    }

}
