/*
 * Lists the brands a wallet card can be exchanged for, with search filtering and at most one
 * expanded row. brandsArrayList keeps the full set given to the constructor or setItems, while
 * brandsList holds the rows now shown and is rebuilt by filter. onBindViewHolder makes a row
 * selectable only when the brand accepts exchangeAmount and is not the card's own brand at its
 * full balance. Tapping such a row toggles its expansion, and its exchange button posts the brand
 * to BTWalletExchangeActivity's handler. The RecyclerView saved on attach is used to scroll
 * expanded rows into view.
 */
package com.zenretix.zenretix.main.wallet

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTButton
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

import kotlin.collections.contains
import kotlin.math.roundToInt

class BTWalletExchangeAdapter(
    private val context: Context,
    private var brandsList: MutableList<BTBrandData>?,
    var exchangeAmount: Float?,
    private val card: BTCardsData
) : RecyclerView.Adapter<BTWalletExchangeAdapter.ViewHolder>() {
    private var recyclerView: RecyclerView? = null
    /**
     * Position of the expanded row, or -1 for none; it is reset to -1 whenever the shown list
     * changes, because old positions then point at other brands.
     */
    private var expandedPosition: Int? = -1
    /**
     * Set each time an expanded row binds, and notified on the next tap so that row rebinds
     * collapsed.
     */
    private var previousExpandedPosition: Int? = -1
    /**
     * Unfiltered snapshot of the brands; filter always searches this list, never brandsList.
     */
    private var brandsArrayList: ArrayList<BTBrandData>
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.bt_main_wallet_exchange_activity_item, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the live adapter position instead of the parameter, and both the expansion check
        // and the brand lookup use it.
        val position = holder.adapterPosition
        val isExpanded = expandedPosition != null && position == expandedPosition
        holder.childView.visibility = if (isExpanded) View.VISIBLE else View.GONE
        holder.itemView.isActivated = isExpanded
        if (isExpanded) previousExpandedPosition = holder.adapterPosition
        val data = brandsList!![holder.adapterPosition]
        // Loads the logo at a fixed 101 by 64 dp, cached on disk as source data but not in memory,
        // with a placeholder shown while it loads.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .override(
                BTUtils.dpToPx(context, 101f).roundToInt(),
                BTUtils.dpToPx(
                    context,
                    64f
                ).roundToInt()
            )
            .priority(Priority.IMMEDIATE)
            .placeholder(R.drawable.card_placeholder_shape)
        Glide.with(context).load(data.imageUrl).apply(options).into(holder.brandImageView)
        holder.brandNameTextView.text = data.displayName
        // Same brand as the card at the card's full balance, for example data.id equal to
        // card.brand_id and exchangeAmount equal to balanceFloat: the row is shown but cannot be
        // selected.
        if (data.id == card.brand_id && exchangeAmount == card.balanceFloat) {
            holder.notAvailableTextView.visibility = View.VISIBLE
            holder.notAvailableTextView.setText(R.string.cannot_exchange_for_same_brand)
            holder.brandImageView.setColorFilter(BTColor.getColor("#66FFFFFF"))
            holder.brandNameTextView.setTextColor(BTColor.grayLightColor())
            // Listeners are cleared because a recycled holder may still carry the handlers of an
            // enabled row.
            holder.itemView.setOnClickListener(null)
            holder.exchangeButton.setOnClickEventListener(null)
        } else if (data.allowedAmounts.contains(exchangeAmount)) {
            holder.notAvailableTextView.visibility = View.GONE
            holder.notAvailableTextView.text = ""
            // Resets the tint and text colour that a recycled disabled row may have left.
            holder.brandImageView.setColorFilter(0)
            holder.brandNameTextView.setTextColor(BTColor.grayDarkColor())
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // isExpanded is the value captured at bind time, so tapping the open row
                    // closes it and tapping another row opens that one; the rebind from
                    // notifyItemChanged refreshes the captured value.
                    expandedPosition = if (isExpanded) -1 else holder.adapterPosition
                    notifyItemChanged(previousExpandedPosition!!)
                    notifyItemChanged(holder.adapterPosition)
                    // Needs the adapter to be attached with a LinearLayoutManager, because
                    // recyclerView is only set in onAttachedToRecyclerView.
                    val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    // Keep the expanded item visible when it sits near the bottom of the list
                    if (holder.adapterPosition + 1 == lastVisiblePosition) {
                        recyclerView!!.scrollToPosition(lastVisiblePosition + 1)
                    } else if (itemCount - 1 == lastVisiblePosition) {
                        // When the final item is already the last visible one, the scroll is
                        // posted 200 ms later instead of running at once, after the notify calls
                        // above.
                        recyclerView!!.postDelayed(object : Runnable {
                            override fun run() {
                                recyclerView!!.scrollToPosition(lastVisiblePosition)
                            }
                        }, 200)
                    }
                }
            })
            holder.exchangeButton.setOnClickEventListener(object : BTButton.OnClickEventListener {
                override fun onClick(v: View) {
                    val message =
                        Message()
                    // what 0 with the brand as obj; the activity's handler must be set, or the !!
                    // throws.
                    message.obj = data
                    message.what = 0
                    BTWalletExchangeActivity.selected_brand_handler!!.sendMessage(message)
                }
            })
        } else {
            // The brand does not list exchangeAmount among its allowed amounts, so the row is
            // disabled with a different message.
            holder.notAvailableTextView.visibility = View.VISIBLE
            holder.notAvailableTextView.setText(R.string.unavailable_brand_for_exchange)
            holder.brandImageView.setColorFilter(BTColor.getColor("#66FFFFFF"))
            holder.brandNameTextView.setTextColor(BTColor.grayLightColor())
            holder.itemView.setOnClickListener(null)
            holder.exchangeButton.setOnClickEventListener(null)
        }
    }

    override fun getItemCount(): Int {
        return brandsList!!.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Replaces both the shown list and its snapshot, so any filter in effect is dropped.
     */
    fun setItems(list: MutableList<BTBrandData>) {
        brandsList = list
        brandsArrayList = ArrayList(brandsList!!)
        expandedPosition = -1
        previousExpandedPosition = -1
        notifyDataSetChanged()
    }

    fun filter(charText: String) {
        // Lowercases the query and removes all but letters, digits and spaces, so "Ben & Jerry's"
        // becomes "ben  jerrys"; names and keywords are cleaned the same way.
        val modifiedText = charText.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")
        brandsList = ArrayList<BTBrandData>()
        // If nothing is left after cleaning, as with "!!", every brand is shown again.
        if (modifiedText.isEmpty()) {
            brandsList!!.addAll(brandsArrayList)
            expandedPosition = -1
            previousExpandedPosition = -1
        } else {
            for (d in brandsArrayList) {
                val displayName =
                    d.displayName.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")
                // Word-prefix match: "cof" matches "Star Coffee" through "coffee", and a name that
                // repeats a matching word adds the brand once per word.
                val dataSplit = TextUtils.split(displayName, " ")
                for (s in dataSplit) {
                    if (s.startsWith(modifiedText)) {
                        brandsList!!.add(d)
                    }
                }
                // A query with a space matches only from the start of the whole name, so "star co"
                // matches "star coffee"; keywords are checked only when this test fails.
                if (modifiedText.contains(" ") && displayName.startsWith(modifiedText)) {
                    brandsList!!.add(d)
                } else if (d.keywords.size > 0) {
                    for (s in d.keywords) {
                        val keyword = s.lowercase(Locale.getDefault()).replace("[^a-zA-Z0-9 ]".toRegex(), "")
                        if (keyword.startsWith(modifiedText)) {
                            brandsList!!.add(d)
                        }
                    }
                }
            }
            // Drop duplicate matches by brand id, keeping the first-seen order
            val uniqueList =
                LinkedHashMap<String, BTBrandData>()
            // Brands are keyed by id, so only repeated matches of one brand collapse into one.
            // The later entry wins, placed where the id first appeared.
            for (data in brandsList!!) {
                uniqueList[data.id] = data
            }
            brandsList = ArrayList<BTBrandData>(uniqueList.values)
            expandedPosition = -1
            previousExpandedPosition = -1
        }


        notifyDataSetChanged()
    }

    /**
     * Rows already bound are not redrawn and keep their availability until the caller notifies the
     * adapter.
     */
    internal fun setExchangeAmount(amount: Float?) {
        exchangeAmount = amount
    }

    /**
     * The id is the row position, so after filtering the same id can belong to a different brand.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * childView is the expandable section that onBindViewHolder shows or hides; exchangeButton
     * sits in each row.
     */
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var groupView: LinearLayout
        var childView: LinearLayout
        var brandImageView: ImageView
        var brandNameTextView: TextView
        var notAvailableTextView: TextView
        var exchangeButton: BTButton

        init {
            groupView = view.findViewById<View>(R.id.groupView) as LinearLayout
            childView = view.findViewById<View>(R.id.childView) as LinearLayout
            brandImageView = view.findViewById<View>(R.id.brandImageView) as ImageView
            brandNameTextView = view.findViewById<View>(R.id.brandNameTextView) as TextView
            notAvailableTextView = view.findViewById<View>(R.id.notAvailableTextView) as TextView
            exchangeButton = view.findViewById<View>(R.id.exchangeButton) as BTButton
        }
    }

    init {
        // The constructor list must not be null, because the snapshot copies it through !!.
        brandsArrayList = ArrayList(brandsList!!)
    }
}
