package com.zenretix.zenretix.main.wallet

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R

/**
 * Holds the date and balance TextViews of one balance history row; they are looked up once so each
 * bind only sets text.
 */
class BTHardCardBalanceHistoryRecyclerViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    internal var dateTextView: TextView = itemView.findViewById(R.id.dateTextView)
    internal var balanceTextView: TextView = itemView.findViewById(R.id.balanceTextView)

}
