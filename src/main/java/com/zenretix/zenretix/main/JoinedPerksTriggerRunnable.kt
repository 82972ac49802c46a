/*
 * Stateless Runnable that fires the joined-perks in-app trigger each time it runs.
 */
package com.zenretix.zenretix.main

import com.zenretix.zenretix.lib.onesignal.BTOneSignalInAppTriggers

internal object JoinedPerksTriggerRunnable : Runnable {
    override fun run() {
        BTOneSignalInAppTriggers.joinedPerks()
    }
}
