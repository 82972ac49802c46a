package com.zenretix.zenretix.lib

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

import androidx.core.content.ContextCompat

import com.zenretix.sdk.lib.BTLog

import java.util.Locale

/**
 * Watches the device's image store while started and reports each new screenshot. Without
 * permission to read images the new image cannot be looked at, so every change is reported as a
 * possible screenshot through onScreenCapturedWithDeniedPermission.
 */
class BTScreenshotListener(private val context: Context, private val callback: ScreenshotListenerCallback) {

    interface ScreenshotListenerCallback {
        fun onScreenCaptured(path: String)
        fun onScreenCapturedWithDeniedPermission()
    }

    private var listening = false
    /* Path of the last screenshot reported, so the several change notifications of one image report it once */
    private var lastReportedPath: String? = null

    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            handleChange(uri)
        }
    }

    fun startListening() {
        if (listening) {
            return
        }
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            contentObserver
        )
        listening = true
    }

    fun stopListening() {
        if (!listening) {
            return
        }
        context.contentResolver.unregisterContentObserver(contentObserver)
        listening = false
    }

    private fun handleChange(uri: Uri?) {
        if (!hasReadImagesPermission()) {
            callback.onScreenCapturedWithDeniedPermission()
            return
        }
        val path = findNewScreenshotPath(uri) ?: return
        if (path == lastReportedPath) {
            return
        }
        lastReportedPath = path
        callback.onScreenCaptured(path)
    }

    private fun hasReadImagesPermission(): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Looks at the newest image (or the changed one, when the change names it). It counts as a new
     * screenshot when its path or name mentions "screenshot" and it was added in the last
     * SCREENSHOT_MAX_AGE_SECONDS.
     */
    @Suppress("DEPRECATION")
    private fun findNewScreenshotPath(uri: Uri?): String? {
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
        )
        val queryUri = if (uri != null && uri.lastPathSegment?.all { it.isDigit() } == true) uri else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        try {
            context.contentResolver.query(
                queryUri,
                projection,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                if (!cursor.moveToFirst()) {
                    return null
                }
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: ""
                val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)) ?: ""
                val dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))
                val isRecent = System.currentTimeMillis() / 1000 - dateAdded <= SCREENSHOT_MAX_AGE_SECONDS
                val isScreenshot = (path + "/" + name).lowercase(Locale.ROOT).contains("screenshot")
                return if (isRecent && isScreenshot) path.ifEmpty { name } else null
            }
        } catch (e: SecurityException) {
            // The permission can be revoked between the check and the query; that change is
            // treated as no screenshot.
            BTLog.printDebug("screenshot lookup failed: " + e.message)
        }
        return null
    }

    companion object {
        private const val SCREENSHOT_MAX_AGE_SECONDS = 10L
    }
}
