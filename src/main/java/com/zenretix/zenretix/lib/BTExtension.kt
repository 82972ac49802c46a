/*
 * Adds two view helpers: one turns on underlining in a TextView's paint, and one compares a
 * Button's laid-out text with its full text.
 */
package com.zenretix.zenretix.lib

import android.graphics.Paint
import android.text.Layout
import android.widget.Button
import android.widget.TextView

fun TextView.textUnderline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

fun Button.isEllipsized(): Boolean {
    val l: Layout = this.layout

    return l.text.toString() != this.text.toString()
}
