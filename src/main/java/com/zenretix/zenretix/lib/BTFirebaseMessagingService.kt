/*
 * Routes each incoming Firebase message: Intercom pushes go to the shared Intercom client, and any
 * other message can lead to local notifications, a deep-link launch and EventBus events. The
 * notification part (body and link) and the data part (cardId, launchUrl, message) are read
 * independently, so one message can show up to two notifications. notifyUser chooses where a tap
 * leads (deep-link handler, running main activity or splash screen) and posts the notification
 * under a new id from BTFirebaseAppNotificationID.
 */
package com.zenretix.zenretix.lib

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.zenretix.zenretix.BTSplashView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTMainEvent
import com.zenretix.zenretix.events.BTWalletEvent
import com.zenretix.zenretix.lib.deeplink.BTAppDeepLinkHandler
import com.zenretix.zenretix.main.BTMainViewActivity
import com.zenretix.sdk.datastore.BTPreferences
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class BTFirebaseMessagingService : BTFirebaseIDService() {

    /**
     * Only a non-empty data map is checked for Intercom, so a message with an empty data map
     * always takes the else branch.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        //Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty() && BTFirebaseIDService.intercomPushClient.isIntercomPush(remoteMessage.data)) {

            var intercomData = remoteMessage.data
            // Intercom posts the notification; a tap on it opens the app with the push's "uri".
            BTFirebaseIDService.intercomPushClient.handlePush(application, intercomData)
        } else {
            var data: String? = null
            var dataLaunchUrl: Uri? = null

            // Body and link are read separately, so a link without a body still deep-links without
            // showing a notification.
            if (remoteMessage.notification != null) {
                data = remoteMessage.notification!!.body
                dataLaunchUrl = remoteMessage.notification!!.link
            }

            if (data != null) {
                notifyUser(data)
            }

            if (dataLaunchUrl != null) {
                // This starts an activity straight from the service when the message arrives,
                // whether or not anyone taps a notification.
                invokeDeepLink(remoteMessage.notification!!.link.toString())
            }

            if (remoteMessage.data.isNotEmpty()) {
                try {

                    // The data map is wrapped in a JSONObject so that has, isNull and getString
                    // can guard each key; a key that is missing or null keeps its empty default.
                    val data = JSONObject(remoteMessage.data)

                    var cardID = ""
                    var launchURL = ""
                    var message = ""

                    if (data.has("cardId") && !data.isNull("cardId")) {
                        cardID = data.getString("cardId")
                    }

                    // A non-empty cardId posts the gift check with that id and then a wallet
                    // refresh, both before any notification is built.
                    if (cardID.isNotEmpty()) {

                        //check for new gifts
                        //update wallet cards
                        EventBus.getDefault().post(BTMainEvent(BTEventAction.MAIN_CHECK_FOR_NEW_GIFTS, cardID))
                        EventBus.getDefault().post(BTWalletEvent(BTEventAction.WALLET_REFRESH_CARDS))
                    }

                    if (data.has("launchUrl") && !data.isNull("launchUrl")) {
                        launchURL = data.getString("launchUrl")
                    }

                    if (data.has("message") && !data.isNull("message")) {
                        message = data.getString("message")
                    }

                    // Both fields are needed; a message without a launchUrl, or a launchUrl
                    // without a message, shows nothing from the data part.
                    if (message.isNotEmpty() && launchURL.isNotEmpty()) {
                        notifyUser(message, launchURL)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * invoke deep link activity
     */
    private fun invokeDeepLink(uri: String?) {
        // This sets the same three extras as the deep-link branch of notifyUser. NEW_TASK is
        // needed because the activity is started from a Service rather than from an activity.
        val intent = Intent(this, BTAppDeepLinkHandler::class.java)
        intent.putExtra("deep_link_uri", uri)
        intent.putExtra("is_deep_link_flag", true)
        intent.putExtra("fromNotifications", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        startActivity(intent)
    }


    /**
     * show a notification
     * @param intentLaunchURL push notification launch URL
     */
    private fun notifyUser(message: String, intentLaunchURL: String? = null) {
        val ctx = this
        // When the "mainActivityActive" preference is missing it reads as false, so the tap opens
        // the splash screen.
        val mainActivityActive = BTPreferences(ctx).getPreferencesBool("mainActivityActive", false)

        // A launch URL takes priority over the activity flag. For example, a launchUrl that
        // arrives while the main activity is active still opens the deep-link handler.
        val intent = when {
            intentLaunchURL != null -> //we have deep link
            {
                Intent(ctx, BTAppDeepLinkHandler::class.java).apply {
                    putExtra("deep_link_uri", intentLaunchURL)
                    putExtra("is_deep_link_flag", true)
                    putExtra("fromNotifications", true)
                }
            }
            mainActivityActive -> //main activity is active
            {
                Intent(ctx, BTMainViewActivity::class.java).apply {
                    // CLEAR_TOP with SINGLE_TOP brings the running main activity forward instead
                    // of stacking a new copy on top of it.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            }
            else -> //main activity is not active
            {
                Intent(ctx, BTSplashView::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
        }

        // Request code is the notification id, so each notification keeps its own intent and extras.
        val notificationId = BTFirebaseAppNotificationID.id
        val pendingIntent = PendingIntent.getActivity(ctx, notificationId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        val channelId = getString(R.string.fcm_default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The cast requires this resource to be a BitmapDrawable; any other drawable type would
        // throw ClassCastException.
        val icon = ContextCompat.getDrawable(ctx, R.drawable.ic_notification_large)!!
        val bitmap = (icon as BitmapDrawable).bitmap

        val notificationBuilder = NotificationCompat.Builder(ctx, channelId)
                .setSmallIcon(R.drawable.ic_notification_white)
                .setLargeIcon(bitmap)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        //For Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //adding channel id
            notificationManager!!.createNotificationChannel(NotificationChannel(channelId, getString(R.string.fcm_default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }

        // Each call uses a new id, so a new notification is added alongside earlier ones instead
        // of replacing them.
        notificationManager!!.notify(notificationId, notificationBuilder.build())
    }
}
