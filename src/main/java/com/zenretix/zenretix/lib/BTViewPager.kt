/*
 * ViewPager whose paging by touch can be switched off: while disabled it neither intercepts nor
 * handles touch events, so they go to its children or its parents instead.
 */
package com.zenretix.zenretix.lib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class BTViewPager : ViewPager {

    private var disable: Boolean? = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // disable starts false; disableSwipe(null) makes this !! throw on the next touch.
        return if (disable!!) false else super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (disable!!) false else super.onTouchEvent(event)
    }

    fun disableSwipe(disable: Boolean?) {
        this.disable = disable
    }

}
