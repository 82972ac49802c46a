package com.zenretix.zenretix.lib

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

import com.zenretix.zenretix.databinding.BtKeyboardHeightProviderBinding

/**
 * Measures the soft keyboard for a screen whose own window does not resize for it. An invisible,
 * zero-width popup as tall as the screen is shown over the activity with adjustResize; the
 * keyboard shrinks the popup, and the part of the screen it no longer covers is the keyboard's
 * height. Each change is reported to the observer, if one is set.
 */
class BTKeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {

    private val popupView: View
    private val parentView: View
    private var observer: BTKeyboardHeightObserver? = null
    private var keyboardHeight = 0

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { handleOnGlobalLayout() }

    init {
        val binding = BtKeyboardHeightProviderBinding.inflate(LayoutInflater.from(activity))
        popupView = binding.popuplayout
        contentView = popupView

        // Only the popup resizes for the keyboard; it never asks for the keyboard itself.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED

        parentView = activity.findViewById(android.R.id.content)

        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))

        popupView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Shows the popup. The activity's window must be attached by then, so callers post this
     * after the content view has been laid out.
     */
    fun start() {
        if (!isShowing && parentView.windowToken != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        popupView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: BTKeyboardHeightObserver?) {
        this.observer = observer
    }

    @Suppress("DEPRECATION")
    private fun handleOnGlobalLayout() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)

        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)

        val orientation = activity.resources.configuration.orientation
        val newKeyboardHeight = screenSize.y - rect.bottom

        // Only changes are reported: 0 when the keyboard closes.
        if (newKeyboardHeight != keyboardHeight) {
            keyboardHeight = newKeyboardHeight
            observer?.onKeyboardHeightChanged(keyboardHeight, orientation)
        }
    }
}
