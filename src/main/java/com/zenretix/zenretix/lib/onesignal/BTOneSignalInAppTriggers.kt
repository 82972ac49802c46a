/*
 * Sets OneSignal in-app message triggers: each public method adds its key with the value "true" by
 * default, and callers may pass another key or value.
 */
package com.zenretix.zenretix.lib.onesignal

import com.onesignal.OneSignal

object BTOneSignalInAppTriggers {

    fun login(key: String = "login", value: String = "true") {
        trigger(key, value)
    }

    fun joinedPerks(key: String = "joined_perks", value: String = "true") {
        trigger(key, value)
    }

    fun earnScreenOpen(key: String = "earn_screen_open", value: String = "true") {
        trigger(key, value)
    }

    private fun trigger(key: String, value: String) {
        OneSignal.addTrigger(key, value)
    }
}
