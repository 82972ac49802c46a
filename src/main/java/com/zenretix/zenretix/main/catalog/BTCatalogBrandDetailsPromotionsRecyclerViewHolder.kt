/*
 * Loads a brand banner's image URL into a recycler row through Glide at immediate priority, with a
 * placeholder shape until the image arrives.
 */
package com.zenretix.zenretix.main.catalog

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions

/**
 * Promotion banner view holder for the catalog brand details.
 */
class BTCatalogBrandDetailsPromotionsRecyclerViewHolder constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Assign this before initView, since initView reads it. If it stays null, the load is given a
     * null URL.
     */
    var banner: BTBrandBanner? = null
    private val bannerImageView: ImageView = itemView.findViewById(R.id.bannerImageView)

    fun initView() {
        val options = RequestOptions()
            .priority(Priority.IMMEDIATE)
            .placeholder(R.drawable.card_placeholder_shape_2)
        Glide.with(itemView.context).load(banner?.imageUrl).apply(options).into(bannerImageView)
    }
}
