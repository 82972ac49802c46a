/*
 * Holds one banner row and uses Glide to load the banner's image URL into its ImageView at
 * immediate priority, showing a placeholder shape while loading. The banner field must be assigned
 * before initView is called, since initView reads the URL from it at that moment.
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

class BTCatalogBannerRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var banner: BTBrandBanner? = null

    private val bannerImageView: ImageView = itemView.findViewById(R.id.bannerImageView)

    fun initView() {
        val requestOptions = RequestOptions()
                .priority(Priority.IMMEDIATE)
                .placeholder(R.drawable.card_placeholder_shape_2)

        Glide.with(itemView.context)
                .load(banner?.imageUrl)
                .apply(requestOptions)
                .into(bannerImageView)
    }
}
