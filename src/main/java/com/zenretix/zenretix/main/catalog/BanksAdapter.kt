/*
 * Shows the host activity's bankAccounts as inflated rows, reading each account at bind time, and
 * tapping any row opens BTPaymentMethodsActivity from that activity. The adapter keeps no copy of
 * the list, so the row count and bound rows follow whatever the activity's list holds when
 * RecyclerView asks.
 */
package com.zenretix.zenretix.main.catalog

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.main.userprofile.paymentmethods.BTPaymentMethodsActivity

class BanksAdapter (val activity: BTCatalogBrandDetailsActivity):RecyclerView.Adapter<BTCatalogBrandDetailsBanksRecyclerViewHolder>(){
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BTCatalogBrandDetailsBanksRecyclerViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.bt_main_catalog_brand_details_banks_view_holder, viewGroup, false)
        return BTCatalogBrandDetailsBanksRecyclerViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: BTCatalogBrandDetailsBanksRecyclerViewHolder, i: Int) {
        // Indexes by adapterPosition rather than i, so that position must fall inside bankAccounts
        // and list changes need an adapter notification first.
        viewHolder.bankAccount = activity.bankAccounts[viewHolder.adapterPosition]
        viewHolder.initView()
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View) {
                val intent = Intent(activity, BTPaymentMethodsActivity::class.java)
                activity.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return activity.bankAccounts.size
    }
}
