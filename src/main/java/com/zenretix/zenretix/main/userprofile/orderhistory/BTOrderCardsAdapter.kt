/*
 * Shows a list of cards, each with a brand image, a brand name and a balance formatted with
 * decimals. The list is given in the constructor and can be replaced through setItems, which
 * redraws every row.
 */
package com.zenretix.zenretix.main.userprofile.orderhistory

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.cards.BTCardsData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * cardsList may be passed as null, but getItemCount and onBindViewHolder dereference it with !!,
 * so it must hold a list before the RecyclerView asks for items.
 */
class BTOrderCardsAdapter(private val context: Context, private var cardsList: List<BTCardsData>?) :
    RecyclerView.Adapter<BTOrderCardsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.bt_account_order_cards_list_item, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cardObject = cardsList!![holder.adapterPosition]

        // DATA caches the downloaded source image on disk rather than resized results, and HIGH
        // priority asks Glide to run these loads ahead of lower-priority requests.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .priority(Priority.HIGH)

        Glide.with(context)
            .load(cardObject.brand_image_url)
            .apply(requestOptions)
            .into(holder.brandImageView)

        holder.brandNameTextView.text = cardObject.brand_display_name
        holder.amountTextView.text =
            BTUtils.formatAmountWithDecimal(cardObject.calculatedBalance.toFloat())
    }

    override fun getItemCount(): Int {
        return cardsList!!.size
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows.
     */
    fun setItems(list: List<BTCardsData>) {
        this.cardsList = list
        notifyDataSetChanged()
    }

    /**
     * Ids equal positions, so an id follows the row slot, not the card; this holds only while rows
     * are not inserted, removed or reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up the three views once per inflated row so binding reuses them.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var brandImageView: ImageView
        var brandNameTextView: TextView
        var amountTextView: TextView

        init {
            brandImageView = view.findViewById(R.id.brandImageView)
            brandNameTextView = view.findViewById(R.id.brandNameTextView)
            amountTextView = view.findViewById(R.id.amountTextView)
        }
    }
}
