/*
 * Lists the activity's brand banners as rows, reading each banner by adapter position at bind time
 * and passing it to the activity's handleBannerDestination on tap. It holds no list of its own, so
 * row count and content follow activity.brand.banners as it changes.
 */
package com.zenretix.zenretix.main.catalog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R

class PromotionsBannerAdapter (val activity: BTCatalogBrandDetailsActivity):RecyclerView.Adapter<BTCatalogBrandDetailsPromotionsRecyclerViewHolder>(){
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BTCatalogBrandDetailsPromotionsRecyclerViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_main_catalog_brand_details_promotions_banner_view_holder, viewGroup, false)
        return BTCatalogBrandDetailsPromotionsRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BTCatalogBrandDetailsPromotionsRecyclerViewHolder, i: Int) {
        viewHolder.banner = activity.brand.banners[viewHolder.adapterPosition]
        viewHolder.initView()
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                // The !! relies on banner having been set earlier in onBindViewHolder, before any
                // click can arrive.
                activity.handleBannerDestination(viewHolder.banner!!)
            }
        })

    }

    override fun getItemCount(): Int {
        return activity.brand.banners.size
    }
}
