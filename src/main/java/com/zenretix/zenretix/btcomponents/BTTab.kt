/*
 * Shows a horizontally scrolling row of text tabs in a RecyclerView that is inflated into this
 * component. Construction inflates the layout, then attaches a BTCenterLayoutManager and an 8 dp
 * right gap after each item. setAdapter wraps a list of labels in BTTabAdapter. A tap calls the
 * registered listener, then marks the tapped row as selected and rebinds every row. The selected
 * row gets a filled BTColor.purpleColor() background with white text, and the others get a white
 * fill with a purple border and purple text.
 */
package com.zenretix.zenretix.btcomponents

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTCenterLayoutManager
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils

class BTTab : BTComponent  {

    var tab : RecyclerView? = null ; private  set
    var tabAdapter : BTTabAdapter? = null ; private  set
    var horizontalLayoutManager : BTCenterLayoutManager? = null ; private  set

    private var onItemClickEventListener : OnItemClickEventListener? = null

    interface OnItemClickEventListener {
        fun onItemClick(position: Int?)
    }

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
     * Every constructor runs this, so the !! uses of tab in setAdapter and scrollToPosition depend
     * on it having filled in the RecyclerView.
     */
    private fun initView() {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.bt_component_tab, this, true)

        tab = findViewById(R.id.tabRecyclerView)
        horizontalLayoutManager = BTCenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        tab!!.layoutManager = horizontalLayoutManager

        val space = BTUtils.dpToPx(getContext(), 8)
        tab!!.addItemDecoration(BTTabSpaceDecoration(space))
    }

    fun setOnItemClickEventListener(eventListener : OnItemClickEventListener) {
        onItemClickEventListener = eventListener
    }

    /**
     * Each call builds a new adapter, so the selection goes back to 0 and the first tab shows as
     * selected. updateTabData keeps the current selection.
     */
    fun setAdapter(data: List<String>) {
        tabAdapter = BTTabAdapter(data)
        tab!!.adapter = tabAdapter
    }

    /**
     * A new drawable is built on every call, so no two rows share one instance. The empty state
     * set matches every state, so pressing a tab does not change how it looks. The 1 dp
     * transparent stroke keeps the selected tab the same size as the bordered inactive ones.
     */
    fun tabSelectedBackground() : StateListDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = dpToPx(4).toFloat()
        drawable.setStroke(dpToPx(1), ContextCompat.getColor(getContext(), android.R.color.transparent))
        drawable.setColor(BTColor.purpleColor())

        val background = StateListDrawable()
        background.addState(intArrayOf(), drawable)

        return background
    }

    fun tabInactiveBackground() : StateListDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = dpToPx(4).toFloat()
        drawable.setStroke(dpToPx(1), BTColor.purpleColor())
        drawable.setColor(BTColor.getColor("#ffffff"))

        val background = StateListDrawable()
        background.addState(intArrayOf(), drawable)

        return background
    }

    /**
     * Only the right edge gets space, so the last tab also has an 8 dp trailing gap.
     */
    inner class BTTabSpaceDecoration(private val spaceRight: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = spaceRight
        }
    }

    inner class BTTabAdapter(private var tabList : List<String>?) : RecyclerView.Adapter<BTTabAdapter.ViewHolder>() {

        private var selectedPosition: Int = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.bt_component_tab_item, parent, false)
            return ViewHolder(itemView)
        }

        /**
         * The selected look is chosen by comparing holder.adapterPosition with selectedPosition.
         * Every row is checked on each full rebind.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tabButton.text = tabList!![holder.adapterPosition]

            if (selectedPosition == holder.adapterPosition) {
                holder.tabButton.background = tabSelectedBackground()
                holder.tabButton.setTextColor(BTColor.getColor("#ffffff"))
            } else {
                holder.tabButton.background = tabInactiveBackground()
                holder.tabButton.setTextColor(BTColor.purpleColor())
            }
        }

        /**
         * selectedPosition is left as it is. If the new list is shorter, for example with a
         * selection of 5 and 3 labels, no row matches and no tab looks selected.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun updateTabData(list: List<String>) {
            tabList = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = tabList!!.size

        /**
         * This only stores the index. Rows redraw only after a notify call, as the click handler
         * does.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        fun scrollToPosition(position : Int) {
            tab!!.scrollToPosition(position)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            var tabButton: TextView

            init {
                tabButton = view.findViewById(R.id.tabButton)
                // The listener runs before the selection changes. Inside the callback,
                // selectedPosition still holds the previously selected tab.
                tabButton.setOnClickListener {
                    onItemClickEventListener?.onItemClick(adapterPosition)
                    tabAdapter!!.setSelectedPosition(adapterPosition)
                    tabAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
