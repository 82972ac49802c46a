/*
 * Builds and shows three modal alert dialogs on top of MaterialDialog custom layouts: a
 * single-button message, an OK/Cancel prompt and a terms-agreement prompt. Each function inflates
 * its layout, fills in and styles the views, wires the button listeners to the caller's callback
 * and then shows the dialog. Every dialog is built non-cancelable and none of these functions
 * dismisses it. The callback therefore receives the dialog and must close it itself.
 */
package com.zenretix.zenretix.lib

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.zenretix.zenretix.R
import com.zenretix.zenretix.main.userprofile.embeddedweb.BTEmbeddedWebViewActivity

object BTAlert {

    /**
     * Receives the one button tap of showAlert, together with the dialog so the caller can dismiss
     * it.
     */
    interface AlertCallback {
        fun onButtonClick(dialog: MaterialDialog)
    }

    /**
     * Used by showAlertOkCancel, which routes each of its two buttons to one of these methods.
     */
    interface AlertOkCancelCallback {
        fun onOkButtonClick(dialog: MaterialDialog)
        fun onCancelButtonClick(dialog: MaterialDialog)
    }

    /**
     * Used by the agreement dialog, which routes its close icon and its confirm button to these
     * two methods.
     */
    interface DwollaAlertCallback {
        fun onCloseButtonClick(dialog: MaterialDialog)
        fun onButtonClick(dialog: MaterialDialog)
    }

    /**
     * An empty messageLine1 or messageLine2 hides that line; if both are empty, only the button
     * remains visible.
     */
    fun showAlert(context: Context, messageLine1: String, messageLine2: String, okButtonLabel: String, callBack: AlertCallback) {

        val dialog = MaterialDialog.Builder(context)
                .customView(R.layout.bt_alert, false)
                .cancelable(false)
                .build()

        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))

        val view = dialog.customView!!

        val titleTextView = view.findViewById<View>(R.id.titleTextView) as TextView
        val messageTextView = view.findViewById<View>(R.id.messageTextView) as TextView

        titleTextView.text = messageLine1
        messageTextView.text = messageLine2

        titleTextView.visibility = if (messageLine1.isEmpty()) View.GONE else View.VISIBLE
        messageTextView.visibility = if (messageLine2.isEmpty()) View.GONE else View.VISIBLE

        // With only a title line, show it in the regular body font and size
        if (messageLine2.isEmpty()) {
            titleTextView.typeface = BTUtils.fontSFProRegular(context)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

        val okButton = view.findViewById<View>(R.id.okButton) as Button

        okButton.text = okButtonLabel

        okButton.setOnClickListener {
            callBack.onButtonClick(dialog)
        }

        dialog.show()
    }

    /**
     * Lays out the title and message the same way as showAlert, but adds a second button and may
     * rearrange both buttons after layout.
     */
    fun showAlertOkCancel(context: Context, messageLine1: String, messageLine2: String, okButtonLabel: String, cancelButtonLabel: String, callBack: AlertOkCancelCallback) {

        val dialog = MaterialDialog.Builder(context)
                .customView(R.layout.bt_alert_yes_no, false)
                .cancelable(false)
                .build()

        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))

        val view = dialog.customView!!

        val titleTextView = view.findViewById<View>(R.id.titleTextView) as TextView
        val messageTextView = view.findViewById<View>(R.id.messageTextView) as TextView

        val cancelButton = view.findViewById<View>(R.id.cancelButton) as Button
        val okButton = view.findViewById<View>(R.id.okButton) as Button
        val buttonsLayout = view.findViewById<View>(R.id.buttonsLayout) as LinearLayout

        titleTextView.text = messageLine1
        messageTextView.text = messageLine2

        titleTextView.visibility = if (messageLine1.isEmpty()) View.GONE else View.VISIBLE
        messageTextView.visibility = if (messageLine2.isEmpty()) View.GONE else View.VISIBLE

        // With only a title line, show it in the regular body font and size
        if (messageLine2.isEmpty()) {
            titleTextView.typeface = BTUtils.fontSFProRegular(context)
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }

        cancelButton.text = cancelButtonLabel
        okButton.text = okButtonLabel

        cancelButton.setOnClickListener { callBack.onCancelButtonClick(dialog) }
        okButton.setOnClickListener { callBack.onOkButtonClick(dialog) }

        // Stack the buttons vertically when either label does not fit side by side
        buttonsLayout.post {
            if (!okButton.isEllipsized() && !cancelButton.isEllipsized()) {
                return@post
            }
            // The views are removed and re-added so that OK always ends up at index 0 (top) and
            // Cancel at index 1, whatever the layout's original order.
            buttonsLayout.removeAllViews()
            buttonsLayout.orientation = LinearLayout.VERTICAL
            // Changing the existing layout params before addView is enough, since addView reuses
            // the params already attached to each button.
            okButton.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            cancelButton.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            okButton.setBackgroundResource(R.drawable.alert_ok_vertical)
            cancelButton.setBackgroundResource(R.drawable.alert_cancel_vertical)
            buttonsLayout.addView(okButton, 0)
            buttonsLayout.addView(cancelButton, 1)
        }

        dialog.show()
    }

    /**
     * Confirmation is gated on the agreement box: the confirm button stays disabled until the box
     * is checked.
     */
    fun showDwollaAgreementAlert(context: Context, callBack: DwollaAlertCallback) {

        val dialog = MaterialDialog.Builder(context)
                .customView(R.layout.bt_alert_dwolla_agreement, false)
                .cancelable(false)
                .build()

        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))

        val view = dialog.customView!!

        val rightImageButton = view.findViewById<View>(R.id.rightImageButton) as ImageView
        val okButton = view.findViewById<View>(R.id.okButton) as Button
        val agreeCheckBox = view.findViewById<View>(R.id.agreeCheckBox) as CheckBox
        val agreeCheckBoxImageView = view.findViewById<View>(R.id.agreeCheckBoxImageView) as ImageView
        val dwollaTermsTextView = view.findViewById<View>(R.id.dwollaTermsTextView) as TextView

        // The terms text comes from resources, so the span ranges are located by searching the
        // loaded string rather than fixed offsets.
        val text = context.getString(R.string.dwolla_terms_text)

        val spannableString = SpannableString(text)

        // Opens the embedded web activity, passing a title and an address as extras under the keys
        // "headerTitle" and "url".
        val spanTerms = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(context, BTEmbeddedWebViewActivity::class.java)
                intent.putExtra("headerTitle", context.getString(R.string.dwolla_terms_title))
                intent.putExtra("url", "https://www.dwolla.com/legal/tos/")
                context.startActivity(intent)
            }

            // Draws the linked phrase in the app's blue without the default underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = BTColor.blueColor()
                ds.isUnderlineText = false
            }
        }

        val spanPrivacy = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(context, BTEmbeddedWebViewActivity::class.java)
                intent.putExtra("headerTitle", context.getString(R.string.dwolla_privacy_title))
                intent.putExtra("url", "https://www.dwolla.com/legal/privacy/")
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = BTColor.blueColor()
                ds.isUnderlineText = false
            }
        }

        // Each span covers the first match of its literal phrase. For example, if the first phrase
        // starts at index 15, it spans 15 to 38, since the phrase is 23 characters long. The
        // second phrase is 14 characters long.
        spannableString.setSpan(spanTerms, text.indexOf("Dwolla Terms of Service"), text.indexOf("Dwolla Terms of Service") + "Dwolla Terms of Service".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(spanPrivacy, text.indexOf("Privacy Policy"), text.indexOf("Privacy Policy") + "Privacy Policy".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        dwollaTermsTextView.text = spannableString
        dwollaTermsTextView.isClickable = true
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick
        // handlers.
        dwollaTermsTextView.movementMethod = LinkMovementMethod.getInstance()

        // The image acts as the visible checkbox. Tapping it flips the CheckBox state and swaps
        // the icon, and the CheckBox listener below then updates the button.
        agreeCheckBoxImageView.setOnClickListener {

            if (agreeCheckBox.isChecked) {
                agreeCheckBox.isChecked = false
                agreeCheckBoxImageView.setImageResource(R.drawable.icon_checkbox_empty_blue)
            } else {
                agreeCheckBox.isChecked = true
                agreeCheckBoxImageView.setImageResource(R.drawable.icon_checkbox_filled_blue)
            }
        }

        // Fires only when the checked state actually changes. It enables or disables the confirm
        // button and restyles it to match.
        agreeCheckBox.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isChecked) {
                okButton.isEnabled = true
                okButton.setBackgroundResource(R.drawable.alert_button)
                okButton.setTextColor(BTColor.whiteColor())
            } else {
                okButton.isEnabled = false
                okButton.setBackgroundResource(R.drawable.alert_button_disabled)
                okButton.setTextColor(BTColor.grayMediumColor())
            }
        }

        rightImageButton.setOnClickListener {
            callBack.onCloseButtonClick(dialog)
        }

        // Sets the starting disabled state, because the change listener has not fired before the
        // first check.
        okButton.isEnabled = false

        okButton.setOnClickListener {
            callBack.onButtonClick(dialog)
        }

        dialog.show()
    }
}
