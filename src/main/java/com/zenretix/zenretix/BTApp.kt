package com.zenretix.zenretix

import android.app.Application
import android.content.Context

import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.zenretix.zenretix.lib.eventtracker.BTEventTracker
import com.zenretix.zenretix.lib.onesignal.BTOneSignalInAppMessageClickHandler
import com.zenretix.zenretix.lib.onesignal.BTOneSignalNotificationOpenedHandler
import com.zenretix.zenretix.lib.onesignal.BTOneSignalNotificationReceivedHandler
import com.onesignal.OneSignal

import io.branch.referral.Branch
import io.github.inflationx.viewpump.ViewPump
import io.realm.Realm

/**
 * Starts the app-wide services once per process, before any activity is created. The SDK's
 * request queue and device id are set by BTBaseActivity, not here.
 */
class BTApp : Application() {

    companion object {
        /**
         * The application context, set first thing in onCreate. It is null only before the
         * application has been created.
         */
        var appContext: Context? = null
            private set

        // callers reach it both as appContext and as getAppContext()
        @JvmName("sharedAppContext") fun getAppContext() = appContext
    }

    override fun onCreate() {
        super.onCreate()
        // Must come first: the trackers built below read it.
        appContext = applicationContext

        // Local store of saved friends and balance updates.
        Realm.init(this)

        // BTBaseActivity wraps every activity context with ViewPumpContextWrapper, which needs
        // ViewPump to be initialised.
        ViewPump.init(ViewPump.builder().build())

        // Branch must exist before the first session is opened in BTBaseActivity and before the
        // event tracker logs Branch events.
        Branch.getAutoInstance(this)

        // The event tracker logs every event to AppsFlyer too.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this)
        AppsFlyerLib.getInstance().start(this)

        // The tracker's Facebook logger needs the SDK initialised. The Facebook library's own
        // start-up provider is not part of this app's manifest, so it is done here.
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(applicationContext)

        // Firebase's own start-up provider is not part of this app's manifest either.
        FirebaseApp.initializeApp(this)

        // Mixpanel, Google Analytics, Intercom and Firebase are set up by the tracker itself.
        BTAppGlobals.instance.appEventTracker = BTEventTracker(this)

        // A notification or in-app message with a launch URL is passed on to the main view.
        OneSignal.startInit(this)
            .setNotificationOpenedHandler(BTOneSignalNotificationOpenedHandler())
            .setNotificationReceivedHandler(BTOneSignalNotificationReceivedHandler())
            .setInAppMessageClickHandler(BTOneSignalInAppMessageClickHandler())
            .init()
    }
}
