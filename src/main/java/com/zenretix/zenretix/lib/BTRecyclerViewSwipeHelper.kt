package com.zenretix.zenretix.lib

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import java.util.LinkedList

// Top level rather than in a companion: subclasses are object expressions built with
// BTRecyclerViewSwipeHelper(this, ...), and a companion would become `this` in that call.
private const val DEFAULT_BUTTON_WIDTH_DP = 80
private const val BUTTON_TEXT_SIZE_SP = 14

/**
 * Swiping a row to the left uncovers buttons drawn under it, right to left in the order
 * instantiateUnderlayButton adds them. A tap on a button calls its listener with the row's
 * adapter position; a touch anywhere else puts the swiped row back. The helper attaches itself to
 * the RecyclerView when built.
 */
abstract class BTRecyclerViewSwipeHelper(context: Context, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /* Buttons under the row that is swiped open */
    private var buttons: MutableList<UnderlayButton> = ArrayList()
    /* Buttons made for rows while they are being swiped, by adapter position */
    private val buttonsBuffer = HashMap<Int, MutableList<UnderlayButton>>()
    /* Rows to put back, by adapter position */
    private val recoverQueue = LinkedList<Int>()
    private var swipedPosition = -1
    private var swipeThreshold = 0.5f
    private var buttonWidth = BTUtils.dpToPx(context, DEFAULT_BUTTON_WIDTH_DP)

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            for (button in buttons) {
                if (button.onClick(e.x, e.y)) {
                    // The listener now owns the row (e.g. deletes it), so it is not put back.
                    swipedPosition = -1
                    break
                }
            }
            return true
        }
    }

    private val gestureDetector = GestureDetector(context, gestureListener)

    @SuppressLint("ClickableViewAccessibility")
    private val onTouchListener = View.OnTouchListener { _, event ->
        if (swipedPosition < 0) {
            return@OnTouchListener false
        }
        val swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPosition)
            ?: return@OnTouchListener false
        val swipedItem = swipedViewHolder.itemView
        val rect = Rect()
        swipedItem.getGlobalVisibleRect(rect)

        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
            // The row is matched by the touch's height on screen.
            if (rect.top < event.rawY && rect.bottom > event.rawY) {
                gestureDetector.onTouchEvent(event)
            } else {
                recoverQueue.add(swipedPosition)
                swipedPosition = -1
                recoverSwipedItem()
            }
        }
        false
    }

    init {
        recyclerView.setOnTouchListener(onTouchListener)
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    abstract fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>)

    fun setButtonWidth(buttonWidth: Int) {
        this.buttonWidth = buttonWidth
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    /**
     * A row swiped past the threshold stays open over its buttons. Opening another row puts the
     * previous one back.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition

        if (swipedPosition != position) {
            recoverQueue.add(swipedPosition)
        }
        swipedPosition = position

        buttons = buttonsBuffer[swipedPosition] ?: ArrayList()
        buttonsBuffer.clear()
        swipeThreshold = 0.5f
        recoverSwipedItem()
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return swipeThreshold
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return 0.1f * defaultValue
    }

    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        return 5.0f * defaultValue
    }

    /**
     * While a row moves left, its buttons are drawn in the uncovered space, and the row never
     * moves further than their total width.
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val position = viewHolder.adapterPosition
        var translationX = dX
        val itemView = viewHolder.itemView

        if (position < 0) {
            swipedPosition = position
            return
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            var buffer = buttonsBuffer[position]
            if (buffer == null) {
                buffer = ArrayList()
                instantiateUnderlayButton(viewHolder, buffer)
                buttonsBuffer[position] = buffer
            }
            translationX = dX * buffer.size * buttonWidth / itemView.width
            drawButtons(c, itemView, buffer, position, translationX)
        }

        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    private fun drawButtons(c: Canvas, itemView: View, buffer: List<UnderlayButton>, position: Int, dX: Float) {
        var right = itemView.right.toFloat()
        val buttonDrawWidth = -1 * dX / buffer.size

        for (button in buffer) {
            val left = right - buttonDrawWidth
            button.onDraw(c, RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()), position)
            right = left
        }
    }

    @Synchronized
    private fun recoverSwipedItem() {
        while (!recoverQueue.isEmpty()) {
            val position = recoverQueue.poll()!!
            if (position > -1) {
                recyclerView.adapter?.notifyItemChanged(position)
            }
        }
    }

    interface UnderlayButtonClickListener {
        fun onClick(pos: Int)
    }

    /**
     * A button drawn under a swiped row: a filled rectangle in the given colour with its image (if
     * imageResId is not 0) or its text centred in white.
     */
    class UnderlayButton(
        private val context: Context,
        private val text: String,
        private val imageResId: Int,
        private val color: Int,
        private val clickListener: UnderlayButtonClickListener
    ) {
        private var position = 0
        private var clickRegion: RectF? = null
        private val typeface by lazy { BTUtils.fontSFProMedium(context) }

        /**
         * True when the tap was on this button, after calling its listener.
         */
        fun onClick(x: Float, y: Float): Boolean {
            if (clickRegion != null && clickRegion!!.contains(x, y)) {
                clickListener.onClick(position)
                return true
            }
            return false
        }

        fun onDraw(c: Canvas, rect: RectF, position: Int) {
            val paint = Paint()

            // Background
            paint.color = color
            c.drawRect(rect, paint)

            if (imageResId != 0) {
                // Image, at its own size in the middle of the button
                val drawable = ContextCompat.getDrawable(context, imageResId)
                if (drawable != null) {
                    val left = (rect.centerX() - drawable.intrinsicWidth / 2f).toInt()
                    val top = (rect.centerY() - drawable.intrinsicHeight / 2f).toInt()
                    drawable.setBounds(left, top, left + drawable.intrinsicWidth, top + drawable.intrinsicHeight)
                    drawable.draw(c)
                }
            } else {
                // Text
                paint.color = Color.WHITE
                paint.isAntiAlias = true
                paint.textSize = BTUtils.spToPx(context, BUTTON_TEXT_SIZE_SP).toFloat()
                paint.typeface = typeface

                val textBounds = Rect()
                paint.textAlign = Paint.Align.LEFT
                paint.getTextBounds(text, 0, text.length, textBounds)
                val x = rect.left + rect.width() / 2f - textBounds.width() / 2f - textBounds.left
                val y = rect.top + rect.height() / 2f + textBounds.height() / 2f - textBounds.bottom
                c.drawText(text, x, y, paint)
            }

            clickRegion = rect
            this.position = position
        }
    }
}
