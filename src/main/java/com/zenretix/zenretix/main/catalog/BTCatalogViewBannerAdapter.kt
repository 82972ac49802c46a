/*
 * Feeds the catalog view's banner list into a RecyclerView, inflating one banner row per entry and
 * sending taps back to the catalog view. Item count and contents are read from that list on every
 * call, so the list is state shared with the view.
 */
package com.zenretix.zenretix.main.catalog

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R

class BTCatalogViewBannerAdapter(private val catalogView: BTCatalogView) : RecyclerView.Adapter<BTCatalogBannerRecyclerViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BTCatalogBannerRecyclerViewHolder {
        val holderView =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_main_catalog_banner_view_holder, viewGroup, false)

        return BTCatalogBannerRecyclerViewHolder(holderView)
    }

    override fun onBindViewHolder(viewHolder: BTCatalogBannerRecyclerViewHolder, position: Int) {
        viewHolder.banner = catalogView.bannerArrayList[viewHolder.adapterPosition]
        viewHolder.initView()
        viewHolder.itemView.setOnClickListener {
            // The listener reads the holder's banner when tapped, so a recycled holder acts on
            // whichever banner it was last bound to.
            catalogView.performBannerAction(viewHolder.banner!!)
        }
    }

    override fun getItemCount(): Int {
        return catalogView.bannerArrayList.size
    }
}
