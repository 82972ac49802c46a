/*
 * Applies one typeface to spanned text for both drawing and measuring, faking with paint settings
 * any bold or italic that the old typeface had and the new one lacks.
 */
package com.zenretix.zenretix.lib

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

internal class BTTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(drawState: TextPaint) {
        apply(drawState)
    }

    override fun updateMeasureState(paint: TextPaint) {
        apply(paint)
    }

    private fun apply(paint: Paint) {
        val oldStyle: Int
        val old = paint.typeface
        oldStyle = if (old == null) 0 else old.style

        // styles the new typeface lacks are faked on the paint
        val fake = oldStyle and typeface.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = typeface
    }
}
