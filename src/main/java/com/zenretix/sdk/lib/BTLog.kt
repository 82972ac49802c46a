/*
 * Writes debug messages to the Android log under a fixed tag, unless the caller passes its own.
 */
package com.zenretix.sdk.lib

import android.util.Log

object BTLog {
  
    private const val TAG = "Zenretix"

    fun printDebug(message: String) {
        // Errors while logging, out-of-memory included, are printed rather than rethrown; the
        // two-argument overload has no such guard.
        try {
            Log.d(TAG, message)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun printDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    /**
     * Logs in 3000-character pieces by recursion; 7000 characters log as 3000, 3000, then 1000.
     */
    fun printLargeDebug(message: String) {
        try {
            if (message.length > 3000) {
                val subMessage = message.substring(0, 3000)
                Log.d(TAG, subMessage)
                printLargeDebug(message.substring(3000))
            } else {
                Log.d(TAG, message)
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
