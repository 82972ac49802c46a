/*
 * Shows a horizontal strip of category tabs, each with a Glide-loaded icon and a name, and
 * highlights one of them. Every constructor inflates the layout and gives the RecyclerView a
 * BTCenterLayoutManager and right-side spacing. Rows appear only after setAdapter supplies the
 * categories. A tap reaches the registered OnItemClickEventListener and, unless isEarnScreen is
 * set, moves the highlight by updating the adapter's selected position and rebinding every row.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTCenterLayoutManager
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.catalog.categories.BTCategoryData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class BTCategoriesTab : BTComponent {

    /**
     * The same instance initView installs on the RecyclerView, exposed read-only to callers.
     */
    var horizontalLayoutManager: BTCenterLayoutManager? = null
        private set
    var tabAdapter: BTTabAdapter? = null
        private set
    private var onItemClickEventListener: OnItemClickEventListener? = null

    var tab: RecyclerView? = null
        private set

    /**
     * When true, every row gets the inactive background and black text, and taps still reach the
     * listener but never change the selection. It is read at bind and click time, so rows already
     * drawn keep their look until they are rebound.
     */
    var isEarnScreen: Boolean = false

    constructor(context: Context) : super(context) {
        this.initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs,
        defStyle
    ) {
        this.initView()
    }

    /**
     * Runs from every constructor, so tab and horizontalLayoutManager are set after construction,
     * which the !! uses elsewhere rely on.
     */
    private fun initView() {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.bt_component_categories_tab, this, true)

        tab = findViewById(R.id.tabRecyclerView)

        horizontalLayoutManager =
            BTCenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        tab!!.layoutManager = horizontalLayoutManager
        // Adds BTUtils.dpToPx(context, 8) of space to the right of every item, the last one
        // included.
        tab!!.addItemDecoration(BTTabSpaceDecoration(BTUtils.dpToPx(context, 8)))
    }

    fun setOnItemClickEventListener(eventListener: OnItemClickEventListener) {
        onItemClickEventListener = eventListener
    }

    /**
     * Replaces any previous adapter, so the selection returns to the first row; updateTabData on
     * tabAdapter swaps the list but keeps the selection.
     */
    fun setAdapter(categories: ArrayList<BTCategoryData>) {
        tabAdapter = BTTabAdapter(categories)
        tab!!.adapter = tabAdapter
    }

    interface OnItemClickEventListener {
        fun onItemClick(position: Int?)
    }

    /**
     * The empty state set makes the white oval apply in every view state, and a new drawable is
     * built per call so rows never share one.
     */
    fun tabSelectedBackground(): StateListDrawable {
        val selectedTab = GradientDrawable()
        selectedTab.shape = GradientDrawable.OVAL
        selectedTab.setStroke(0.dpToPx(), BTColor.purpleColor())
        selectedTab.setColor(BTColor.getColor("#ffffff"))

        val states = StateListDrawable()
        states.addState(IntArray(0), selectedTab)
        return states
    }

    fun tabInactiveBackground(): StateListDrawable {
        val tabInactive = GradientDrawable()
        tabInactive.shape = GradientDrawable.OVAL
        tabInactive.setStroke(0f.dpToPx().toInt(), BTColor.grayLightColor())
        tabInactive.setColor(BTColor.getColor("#ffffff"))

        val states = StateListDrawable()
        states.addState(IntArray(0), tabInactive)
        return states
    }

    inner class BTTabSpaceDecoration(private val spaceRight: Int) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            outRect.right = spaceRight
        }
    }

    inner class BTTabAdapter(private var categories: ArrayList<BTCategoryData>) :
        RecyclerView.Adapter<BTTabAdapter.ViewHolder>() {

        /**
         * Starts at 0, so the first row is highlighted until a tap or setSelectedPosition changes
         * it.
         */
        private var selectedPosition = 0

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var categoryImageView: ImageView = itemView.findViewById(R.id.categoryImageView)
            var categoryTextView: TextView = itemView.findViewById(R.id.categoryTextView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.bt_component_categories_tab_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val adapterPosition = holder.adapterPosition
            val category = categories[adapterPosition]

            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA) // cache the original image data
                .skipMemoryCache(false) // allow the caching.
                .priority(Priority.IMMEDIATE)

            Glide.with(context).load(category.iconImageUrl)
                .apply(options).into(holder.categoryImageView)

            holder.categoryTextView.text = category.displayName

            if (isEarnScreen) {
                holder.categoryImageView.background = tabInactiveBackground()
                holder.categoryTextView.setTextColor(BTColor.blackColor())
            } else {
                // Example: with five categories and selectedPosition 0, row 0 gets the selected
                // oval and purple text and rows 1 to 4 the inactive look; tapping row 3 sets
                // selectedPosition to 3 and the full rebind moves the highlight there.
                if (selectedPosition == adapterPosition) {
                    holder.categoryImageView.background = tabSelectedBackground()
                    holder.categoryTextView.setTextColor(BTColor.purpleColor())
                } else {
                    holder.categoryImageView.background = tabInactiveBackground()
                    holder.categoryTextView.setTextColor(BTColor.blackColor())
                }
            }

            // holder.adapterPosition is read at tap time, so the reported position follows the row
            // even after the holder is rebound.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (onItemClickEventListener != null) {
                        onItemClickEventListener!!.onItemClick(holder.adapterPosition)
                    }

                    if (!isEarnScreen) {
                        tabAdapter!!.setSelectedPosition(holder.adapterPosition)
                        // A full refresh rebinds every row, which clears the old highlight as well
                        // as drawing the new one.
                        tabAdapter!!.notifyDataSetChanged()
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            return categories.size
        }

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        fun scrollToPosition(position: Int) {
            tab!!.scrollToPosition(position)
        }

        /**
         * selectedPosition is kept; if it lies beyond the new list's size no row matches it and
         * every row looks inactive.
         */
        fun updateTabData(categories: ArrayList<BTCategoryData>) {
            this.categories = categories
            notifyDataSetChanged()
        }
    }
}
