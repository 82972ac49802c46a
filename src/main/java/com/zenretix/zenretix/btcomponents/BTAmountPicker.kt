/*
 * Shows a horizontal, single-choice row of amount labels and reports taps to an optional listener.
 * The view sets up its RecyclerView, layout manager and spacing once when it is built, but shows
 * nothing until setAdapter supplies the labels. A tap first tells the listener the tapped
 * position, then stores it as the selection and rebinds every item. Binding compares each item's
 * position with the stored selection to pick one of two freshly built rounded backgrounds and text
 * colours.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils

/**
 * Every constructor calls initView, so amountPicker is non-null as soon as the view exists.
 */
class BTAmountPicker : BTComponent {
    var amountPicker: RecyclerView? = null
        private set
    var amountPickerAdapter: BTAmountPickerAdapter? = null
        private set
    lateinit var horizontalLayoutManager: LinearLayoutManager
        private set
    private var onItemClickEventListener: OnItemClickEventListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * The horizontal LinearLayoutManager has reverseLayout set to false, so the first label sits
     * on the left.
     */
    private fun initView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.bt_component_amount_picker, this, true)
        amountPicker = findViewById(R.id.amountPickerRecyclerView)
        horizontalLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false)
        amountPicker!!.layoutManager = horizontalLayoutManager
        // The spacing is converted from dp to pixels, so the gap keeps the same physical size on
        // any screen density.
        val currencySpace = BTUtils.dpToPx(context, 13)
        amountPicker!!.addItemDecoration(
                BTAmountPickerSpaceDecoration(currencySpace))
    }

    /**
     * A new adapter replaces the old one, which also drops the old selection because each adapter
     * starts at -1.
     */
    fun setAdapter(data: List<String>) {
        amountPickerAdapter = BTAmountPickerAdapter(data)
        amountPicker!!.adapter = amountPickerAdapter
    }

    /**
     * Defines on click event listener
     * Ex:
     *      setOnItemClickEventListener(new OnItemClickEventListener() {
     *          @Override
     *          public void onItemClick(Integer position) {...}
     *      });
     */
    fun setOnItemClickEventListener(eventListener: OnItemClickEventListener) {
        onItemClickEventListener = eventListener
    }

    /**
     * selectedPosition starts at -1, and no bound position equals -1, so at first no item is
     * highlighted.
     */
    inner class BTAmountPickerAdapter(private var amountList: List<String>?) : RecyclerView.Adapter<BTAmountPickerAdapter.ViewHolder>() {
        private var selectedPosition = -1

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var amountButton: TextView

            init {
                amountButton = view.findViewById(R.id.amountButton)
                // The listener runs before the selection changes. The click then goes through the
                // outer amountPickerAdapter, which is the adapter most recently set by setAdapter.
                amountButton.setOnClickListener {
                    if (onItemClickEventListener != null) {
                        onItemClickEventListener!!.onItemClick(adapterPosition)
                    }
                    amountPickerAdapter!!.setSelectedPosition(adapterPosition)
                    // The whole list is rebound so that the item selected before is also restyled
                    // as inactive. For example, moving the selection from 0 to 2 redraws both
                    // items.
                    amountPickerAdapter!!.notifyDataSetChanged()
                }
            }
        }

        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
        }

        /**
         * selectedPosition is kept as it is, so after new data the same index stays highlighted.
         */
        fun setAmountData(list: List<String>) {
            this.amountList = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.bt_component_amount_picker_item, parent, false)
            return ViewHolder(view)
        }

        /**
         * The item counts as selected only when its adapterPosition equals selectedPosition. Every
         * other item gets the inactive style.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.amountButton.text = amountList!![holder.adapterPosition]
            if (selectedPosition == holder.adapterPosition) {
                holder.amountButton.background = amountSelectedBackground()
                holder.amountButton.setTextColor(BTColor.getColor("#ffffff"))
            } else {
                holder.amountButton.background = amountInactiveBackground()
                holder.amountButton.setTextColor(BTColor.purpleColor())
            }
        }

        override fun getItemCount(): Int {
            // amountList is never null here, because setAdapter always passes a list.
            return amountList!!.size
        }

    }

    /**
     * Each call builds a new drawable with 4dp corners. Its 1dp transparent stroke matches the
     * width of the inactive style's border, so a selected item's outline keeps the same size as an
     * unselected one. The empty state set matches every state, so the drawable looks the same
     * whether pressed or not.
     */
    fun amountSelectedBackground(): StateListDrawable {
        val gradientDrawable = GradientDrawable()
        val cornerRadius = dpToPx(4)
        gradientDrawable.cornerRadius = cornerRadius.toFloat()
        val borderWidth = dpToPx(1)
        gradientDrawable.setStroke(borderWidth,
                ContextCompat.getColor(context, android.R.color.transparent))
        gradientDrawable.setColor(BTColor.purpleColor())
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(), gradientDrawable)
        return drawable
    }

    fun amountInactiveBackground(): StateListDrawable {
        val gradientDrawable = GradientDrawable()
        val cornerRadius = dpToPx(4)
        gradientDrawable.cornerRadius = cornerRadius.toFloat()
        val borderWidth = dpToPx(1)
        gradientDrawable.setStroke(borderWidth, BTColor.purpleColor())
        gradientDrawable.setColor(BTColor.getColor("#ffffff"))
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(), gradientDrawable)
        return drawable
    }


    /**
     * Only the right offset is set, so every item, including the last, is followed by the gap.
     */
    inner class BTAmountPickerSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = space
        }
    }

    interface OnItemClickEventListener {
        /**
         * The position is passed as the holder's adapterPosition at the moment of the tap.
         */
        fun onItemClick(position: Int?)
    }

}
