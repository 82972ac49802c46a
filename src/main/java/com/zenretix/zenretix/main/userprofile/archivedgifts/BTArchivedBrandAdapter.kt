/*
 * Shows archived gift cards in a RecyclerView, with one row for each brand. setItems takes a map
 * of brand groups, keeps only its values in iteration order, and redraws every row. Each bind
 * reads the first card of a group for the row's image, name and value. Tapping a row passes that
 * group to BTArchivedCardsByBrandActivity through its static members and then opens that activity.
 */
package com.zenretix.zenretix.main.userprofile.archivedgifts

import android.app.Activity
import android.content.Intent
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

import kotlin.math.roundToInt

internal class BTArchivedBrandAdapter(private val activity: Activity) :
    RecyclerView.Adapter<BTArchivedBrandAdapter.ViewHolder>() {
    /**
     * Each element holds one brand's cards. Binding indexes element 0 of a group, so every group
     * needs at least one card.
     */
    private var mergedCardsByBrandDisplayArray: ArrayList<List<BTCardsData>> =
        ArrayList()

    fun setItems(mergedList: Map<String, List<BTCardsData>>) {
        mergedCardsByBrandDisplayArray.clear()
        // The map keys are dropped, and rows follow the order in which the map's values iterate.
        // The whole list is redrawn rather than diffed.
        mergedCardsByBrandDisplayArray = ArrayList(mergedList.values)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(
            R.layout.bt_account_archived_brand_list_item,
            parent,
            false
        )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Name, balance and image URL come only from the group's first card, so the other cards in
        // the group never change what the row shows.
        val brandDisplayName =
            mergedCardsByBrandDisplayArray[holder.adapterPosition][0].brand_display_name
        val hard_card_initial_balance =
            mergedCardsByBrandDisplayArray[holder.adapterPosition][0].hard_card_initial_balance
        // Images are decoded at 101x64 dp converted to pixels. They skip the memory cache, keep
        // the source data in the disk cache, and show the placeholder shape while loading.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .skipMemoryCache(true)
            .override(
                BTUtils.dpToPx(activity, 101f).roundToInt(),
                BTUtils.dpToPx(activity, 64f).roundToInt()
            )
            .priority(Priority.IMMEDIATE)
            .placeholder(R.drawable.card_placeholder_shape)

        Glide.with(activity)
            .load(mergedCardsByBrandDisplayArray[holder.adapterPosition][0].image_url)
            .apply(options)
            .into(holder.brandImageView)
        holder.brandNameTextView.text = brandDisplayName
        // A group of one card shows its formatted initial balance followed by " Original value". A
        // group of, say, 3 cards shows "3 cards" instead.
        holder.subtitleTextView.text =
            if (mergedCardsByBrandDisplayArray[holder.adapterPosition].size == 1) BTUtils.formatAmount(
                hard_card_initial_balance
            ) +
                " Original value"
            else mergedCardsByBrandDisplayArray[holder.adapterPosition].size
                .toString() + " cards"
        // The listener reads holder.adapterPosition at tap time, so it uses the row's current
        // place rather than the position it was bound at.
        holder.itemView.setOnClickListener {
            val i = Intent(activity, BTArchivedCardsByBrandActivity::class.java)
            // The target activity gets the position and group through static members, which are
            // set before startActivity so they are in place when it starts.
            BTArchivedCardsByBrandActivity.currentBrandPosition = holder.adapterPosition
            BTArchivedCardsByBrandActivity.setCardsByBrand(mergedCardsByBrandDisplayArray[holder.adapterPosition] as MutableList<BTCardsData>)
            activity.startActivity(i)
        }
    }

    override fun getItemCount(): Int {
        return mergedCardsByBrandDisplayArray.size
    }

    internal inner class ViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        var brandImageView: ImageView = view.findViewById(R.id.brandImageView)
        var brandNameTextView: TextView = view.findViewById(R.id.brandNameTextView)
        var subtitleTextView: TextView = view.findViewById(R.id.subtitleTextView)
    }
}
