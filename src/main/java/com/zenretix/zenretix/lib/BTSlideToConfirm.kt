/*
 * Shows a modal confirmation dialog built from a custom layout, with a title, an optional message
 * and an optional brand image loaded through Glide. Only one of two controls is visible, a slide
 * button or a plain confirm button, chosen by useConfirmButton. Either control calls the
 * callback's onSwipe with the dialog and then dismisses it, while the close icon dismisses without
 * calling back. All text, listeners and visibilities are set before show() runs at the end.
 */
package com.zenretix.zenretix.lib

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ebanx.swipebtn.OnStateChangeListener
import com.ebanx.swipebtn.SwipeButton
import kotlin.math.roundToInt

object BTSlideToConfirm {

    fun show(
        context: Context,
        title: String,
        message: String,
        buttonLabel: String,
        brandImageUrl: String,
        callBack: SlideToConfirmAlertCallback,
        hasHtmlContent: Boolean = false,
        useConfirmButton: Boolean = true
    ) {

        // cancelable(false) keeps back presses and outside taps from closing the dialog, so only
        // the close icon, the swipe or the confirm button close it.
        val slideDialog = MaterialDialog.Builder(context)
            .customView(R.layout.bt_alert_slide_to_confirm, false)
            .cancelable(false)
            .build()
        // A color of 0 is fully transparent, so no window frame is drawn behind the custom layout.
        val back = ColorDrawable(0)

       // set custom background
        slideDialog.window!!.setBackgroundDrawable(back)

        val dialogView = slideDialog.customView

        val closeButton = dialogView!!.findViewById<ImageView>(R.id.closeButtonImageView)
        val titleText = dialogView.findViewById<TextView>(R.id.titleTextView)
        val txtMessage = dialogView.findViewById<TextView>(R.id.messageTextView)
        val brandImageView = dialogView.findViewById<ImageView>(R.id.brandImageView)

        titleText.text = if (hasHtmlContent) BTUtils.stringWithHtml(title) else title
        txtMessage.text = if (hasHtmlContent) BTUtils.stringWithHtml(message) else message

        // Visibility is decided on the raw message string, not on the HTML-converted text.
        txtMessage.visibility = if (message.isNotEmpty()) View.VISIBLE else View.GONE
        brandImageView.visibility = if (brandImageUrl.isNotEmpty()) View.VISIBLE else View.GONE
        if (brandImageView.visibility == View.VISIBLE) {
            // The image is requested at 101 by 64 dp converted to pixels, skips the memory cache
            // and keeps only the fetched source data on disk; the placeholder shows until loading
            // finishes.
            val requestOptions = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true)
                .override(BTUtils.dpToPx(context, 101f).roundToInt()
                    , BTUtils.dpToPx(context, 64f).roundToInt()).priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.card_placeholder_shape)
            Glide.with(context)
                .load(brandImageUrl)
                .apply(requestOptions)
                .into(brandImageView)
        }


        val swipeButton = dialogView.findViewById<SwipeButton>(R.id.swipeButton)
        swipeButton.setText(buttonLabel)
        swipeButton.setOnStateChangeListener(object : OnStateChangeListener {
            override fun onStateChange(active: Boolean) {
                if (active) {
                    // The callback receives the dialog while it is still showing, before this
                    // listener dismisses it; only the swipe path vibrates, the confirm path does
                    // not.
                    callBack.onSwipe(slideDialog)
                    slideDialog.dismiss()

                    // Vibrate to tell the user that the button is activated
                    BTVibrate.vibrate(context, 200)
                }
            }
        })

        closeButton.setOnClickListener {
            // close button tapped
            slideDialog.dismiss()
        }

        /**
         * Customize confirm button
         */
        val confirmButton = dialogView.findViewById<BTButton>(R.id.confirmButton)
        confirmButton.setButtonText(buttonLabel)
        confirmButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
            override fun onClick(v: View) {
                // confirm button tapped
                callBack.onSwipe(slideDialog)
                slideDialog.dismiss()
            }
        })

        /**
         * Use confirm button instead slide to confirm button
         */

        if (!useConfirmButton) {
            swipeButton.visibility = View.VISIBLE
            confirmButton.visibility = View.GONE
        } else {
            swipeButton.visibility = View.GONE
            confirmButton.visibility = View.VISIBLE
        }

        slideDialog.show()
    }

    interface SlideToConfirmAlertCallback {
        fun onSwipe(dialog: MaterialDialog)
    }
}
