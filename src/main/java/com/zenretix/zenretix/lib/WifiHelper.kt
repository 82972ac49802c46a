/*
 * Holds a single process-wide Wi-Fi listener that is notified at most once: setWifiConnected calls
 * it and then clears it, and a new setWifiListener replaces any earlier one.
 */
package com.zenretix.zenretix.lib

object WifiHelper {
    private var sListener: WifiConnectionChange? = null

    // notifies the listener once, then drops it
    internal fun setWifiConnected(connected: Boolean) {
        if (sListener != null) {
            sListener?.wifiConnected(connected)
            sListener = null
        }
    }

    fun setWifiListener(listener: WifiConnectionChange) {
        sListener = listener
    }

    fun destroyListener() {
        sListener = null
    }

    interface WifiConnectionChange {
        fun wifiConnected(connected: Boolean)
    }
}
