/*
 * Clears four flow-state flags from preferences when the app's task is removed from recents, so a
 * later read finds none of them.
 */
package com.zenretix.zenretix.lib

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.zenretix.zenretix.BTApp
import com.zenretix.sdk.datastore.BTPreferences
import com.zenretix.sdk.lib.BTLog

internal class BTTaskRemovedService : Service() {
    override fun onTaskRemoved(rootIntent: Intent) {
        // Any exception, including a null application context hitting !!, is caught and only
        // printed.
        try {
            BTLog.printDebug("ZenretixDeepLink", "Zenretix app killed")

            val preferences = BTPreferences(BTApp.appContext!!)
            preferences.removePreferences("mainActivityActive")
            preferences.removePreferences("forgotPassword2faActive")
            preferences.removePreferences("signUp2faActive")
            preferences.removePreferences("contactMethodsVerifyActive")


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // If the system kills this started service, it restarts it and redelivers the last intent.
        return Service.START_REDELIVER_INTENT
    }
}
