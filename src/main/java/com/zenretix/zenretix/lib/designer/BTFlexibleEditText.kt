package com.zenretix.zenretix.lib.designer

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText

/**
 * The gift message box. Its size is fixed by the designer's layout, so a long message would
 * scroll out of the box; instead the text shrinks until it fits. The size set with setTextSize
 * (or in XML) is the largest the text is drawn at, and it does not go below MIN_TEXT_SIZE_SP.
 */
class BTFlexibleEditText : EditText {

    /* Largest text size in px; 0 until the super constructor has finished */
    private var maxTextSize = 0f

    constructor(context: Context) : super(context) {
        maxTextSize = textSize
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        maxTextSize = textSize
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        maxTextSize = textSize
    }

    override fun setTextSize(unit: Int, size: Float) {
        maxTextSize = TypedValue.applyDimension(unit, size, resources.displayMetrics)
        super.setTextSize(unit, size)
        fitText()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            fitText()
        }
    }

    /**
     * Steps the size down from the largest one, 1 sp at a time, until the text (the hint while
     * empty) wraps into the box's height. Nothing is done before the box has been laid out.
     */
    private fun fitText() {
        if (maxTextSize <= 0f) {
            return
        }
        val availableWidth = width - compoundPaddingLeft - compoundPaddingRight
        val availableHeight = height - compoundPaddingTop - compoundPaddingBottom
        if (availableWidth <= 0 || availableHeight <= 0) {
            return
        }

        val content: CharSequence = if (text.isNullOrEmpty()) (hint ?: "") else text
        val minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, resources.displayMetrics)
        val step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f, resources.displayMetrics)
        val testPaint = TextPaint(paint)

        var size = maxTextSize
        while (size > minTextSize) {
            testPaint.textSize = size
            if (textHeight(content, testPaint, availableWidth) <= availableHeight) {
                break
            }
            size = maxOf(size - step, minTextSize)
        }

        if (size != textSize) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }

    /**
     * The constructor form of StaticLayout, since the builder needs API 23 and the app runs from
     * API 21.
     */
    @Suppress("DEPRECATION")
    private fun textHeight(content: CharSequence, textPaint: TextPaint, width: Int): Int {
        return StaticLayout(content, textPaint, width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, includeFontPadding)
            .height
    }

    companion object {
        private const val MIN_TEXT_SIZE_SP = 12f
    }
}
