/*
 * Shows one bank account as an image in a recycler row. It shows the add icon for the "Add" entry,
 * the default bank icon when there is no image data, or else the account's Base64 image decoded to
 * bytes and loaded as a bitmap through Glide. Callers must assign bankAccount before initView,
 * because the lateinit field is read there.
 */
package com.zenretix.zenretix.main.catalog

import android.util.Base64
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Bank account view holder for the catalog brand details.
 */
class BTCatalogBrandDetailsBanksRecyclerViewHolder constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    lateinit var bankAccount: BTBankAccountData
    private val bankImageView: ImageView = itemView.findViewById(R.id.bankImageView)

    fun initView() {
        // The "Add" name is checked before the image data, so that entry always gets the add icon
        // whatever its assetBase64 holds.
        if (bankAccount.display_name == "Add") {
            Glide.with(itemView.context).load(R.drawable.ic_solid_gray_add).into(bankImageView)
        }
        else if (bankAccount.assetBase64.isEmpty()) {
            Glide.with(itemView.context).load(R.drawable.icon_bank).into(bankImageView)
        }
        else {
            // The bank icon shows while the decoded bytes load.
            val options =
                RequestOptions()
                    .placeholder(R.drawable.icon_bank)
            Glide.with(itemView.context)
                .asBitmap()
                .load(Base64.decode(bankAccount.assetBase64, Base64.DEFAULT))
                .apply(options)
                .into(bankImageView)
        }
    }
}
