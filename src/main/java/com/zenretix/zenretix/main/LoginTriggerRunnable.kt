/*
 * Stateless Runnable that fires the login in-app trigger each time it runs.
 */
package com.zenretix.zenretix.main

import com.zenretix.zenretix.lib.onesignal.BTOneSignalInAppTriggers

internal object LoginTriggerRunnable : Runnable {
    override fun run() {
        BTOneSignalInAppTriggers.login()
    }
}
