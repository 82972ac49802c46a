package com.zenretix.sdk.lib

import android.content.Context
import android.net.ConnectivityManager

object BTNetworkUtil {

    /**
     * True when the device has a connected network, null when the connectivity service is missing.
     */
    fun isConnected(context: Context): Boolean? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return null
        return manager.activeNetworkInfo?.isConnected == true
    }
}
