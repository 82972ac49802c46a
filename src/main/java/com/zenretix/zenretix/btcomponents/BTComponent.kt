package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import com.zenretix.zenretix.lib.BTUtils

/**
 * Base of the custom components. Each subclass inflates its own layout into this view
 * (attachToRoot = true), so the layout's root becomes the single child of this frame and keeps
 * the size and margins it declares. The helpers below are shared by the subclasses: unit
 * conversion, sizing and margins of their child views, and the soft keyboard.
 */
open class BTComponent : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // region Units
    /**
     * Truncated to whole pixels, so 3 dp at density 2.625 gives 7.
     */
    fun dpToPx(dp: Int): Int {
        return BTUtils.dpToPx(context, dp)
    }

    fun dpToPx(dp: Float): Float {
        return BTUtils.dpToPx(context, dp)
    }

    // Callers use both dpToPx(4) and 4.dpToPx(); the JVM names keep the two forms apart.
    @JvmName("intDpToPx")
    fun Int.dpToPx(): Int {
        return BTUtils.dpToPx(context, this)
    }

    @JvmName("floatDpToPx")
    fun Float.dpToPx(): Float {
        return BTUtils.dpToPx(context, this)
    }

    fun spToPx(sp: Int): Int {
        return BTUtils.spToPx(context, sp)
    }
    // endregion

    // region Child view sizing
    /**
     * The view must already have layout params, which it has once it has been inflated into a
     * parent.
     */
    fun setWidth(view: View, width: Int) {
        val layoutParams = view.layoutParams
        layoutParams.width = width
        view.layoutParams = layoutParams
    }

    fun setHeight(view: View, height: Int) {
        val layoutParams = view.layoutParams
        layoutParams.height = height
        view.layoutParams = layoutParams
    }

    /**
     * Margins apply only when the view's parent gives it margin layout params; otherwise nothing
     * changes.
     */
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.setMargins(left, top, right, bottom)
            view.layoutParams = layoutParams
        }
    }

    fun setPadding(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(left, top, right, bottom)
    }
    // endregion

    // region Keyboard
    /**
     * The keyboard is only requested if the field takes focus.
     */
    fun showSoftKeyboard(editText: EditText) {
        BTUtils.showSoftKeyboard(context, editText)
    }

    /**
     * Shows the keyboard for the field focused inside this component even where the system would
     * not show it implicitly, e.g. right after a dialog closes. Without a focused field nothing
     * happens, so callers request focus first.
     */
    fun forceShowSoftKeyboard() {
        val focusedView = findFocus() ?: return
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        @Suppress("DEPRECATION")
        inputMethodManager.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED)
    }

    fun showHideKeyboard(editText: EditText, show: Boolean) {
        if (show) {
            showSoftKeyboard(editText)
        } else {
            BTUtils.hideSoftKeyboard(context, editText)
        }
    }
    // endregion
}
