/*
 * Draws a column of the letters A to Z plus '#' and, on a touch or drag, scrolls an attached
 * ListView to the section for the letter under the finger. The letters sit in a companion-object
 * array that init() fills from every constructor, so all instances share it. setListView must run
 * before a down or move event arrives. Drawing and hit testing use the same row height, so each
 * touch row matches a drawn letter.
 */
package com.zenretix.zenretix.contacts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.SectionIndexer
import com.zenretix.zenretix.R

class BTContactsSideBar : View
{
    private var list             : ListView?        = null
    private var sectionIndexter  : SectionIndexer?  = null
    // Pixel height of one letter row, used both to map touches to letters and to place each letter
    // when drawing.
    private val contactsSideBarHeight                        = resources.getDimensionPixelSize(R.dimen.contactsSideBarHeight)

    constructor(context: Context) : super(context)
    {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)
    {
        init()
    }

    private fun init()
    {
        // @formatter:off
        charArray = charArrayOf(
            'A', 'B', 'C', 'D',
            'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L',
            'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T',
            'U', 'V', 'W', 'X',
            'Y', 'Z', '#')
        // @formatter:on
        setBackgroundColor(0x00000000)
    }

    fun setListView(_list: ListView)
    {
        list    = _list
        // The cast keeps a null result, so the touch handler can retry the lookup later from the
        // list's adapter.
        sectionIndexter = _list.adapter as SectionIndexer?
    }

    override fun onTouchEvent(event: MotionEvent): Boolean
    {
        super.onTouchEvent(event)

        // Row index is the y position divided by row height. For example, with 40px rows, y=95
        // gives 2 ('C'). The checks below clamp it to 0..26, so drags past either end select 'A'
        // or '#'.
        var i   = (event.y / contactsSideBarHeight).toInt()

        if (i >= charArray!!.size)
        {
            i   = charArray!!.size - 1
        }
        else if (i < 0)
        {
            i   = 0
        }

        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE)
        {
            if (sectionIndexter == null)
            {
                sectionIndexter = list!!.adapter as SectionIndexer
            }

            // The section passed is the letter's character code (for example 65 for 'A'), not its
            // index in the array.
            val position    = sectionIndexter!!.getPositionForSection(charArray!![i].code)

            // A result of -1 leaves the list where it is, but the event is still consumed.
            if (position == -1)
            {
                return true
            }

            list!!.setSelection(position)
        }

        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        return true
    }

    override fun onDraw(canvas: Canvas)
    {
        val paint   = Paint()

        paint.color     = 0xff4250a5.toInt()
        paint.textSize  = resources.getDimensionPixelSize(R.dimen.contactsSideBarTextSize).toFloat()
        paint.textAlign = Paint.Align.CENTER

        val xPos        = (measuredWidth / 2).toFloat()

        for (i in charArray!!.indices)
        {
            // Letter i gets baseline (i+1) times the row height, for example 40 for 'A' and 80 for
            // 'B' with 40px rows, so it sits at the bottom of its touch row.
            canvas.drawText(charArray!![i].toString(), xPos, (contactsSideBarHeight + i * contactsSideBarHeight).toFloat(), paint)
        }

        super.onDraw(canvas)
    }

    companion object
    {
        // Shared by every instance, and replaced with a fresh array each time a constructor runs
        // init().
        var charArray             : CharArray? = null
    }
}
