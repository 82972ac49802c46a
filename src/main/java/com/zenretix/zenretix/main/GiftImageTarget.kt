/*
 * Glide bitmap target that, when loading finishes, hands the bitmap to
 * BTUtils.adjustImageAspectAndSetImage for giftImage, in place of the default image setting on
 * targetView.
 */
package com.zenretix.zenretix.main

import android.graphics.Bitmap
import android.widget.ImageView

import com.zenretix.zenretix.lib.BTUtils
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

internal class GiftImageTarget(private val giftImage: ImageView, targetView: ImageView) : BitmapImageViewTarget(targetView) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        BTUtils.adjustImageAspectAndSetImage(giftImage, resource)
    }
}
