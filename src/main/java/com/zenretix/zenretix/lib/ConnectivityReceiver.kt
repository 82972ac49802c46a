package com.zenretix.zenretix.lib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION. On each change it tells WifiHelper
 * whether the device is now connected over Wi-Fi.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        val wifiConnected = activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_WIFI
        WifiHelper.setWifiConnected(wifiConnected)
    }
}
