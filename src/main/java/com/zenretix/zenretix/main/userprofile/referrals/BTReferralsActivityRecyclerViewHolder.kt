/*
 * Fills one referral row according to its list position: position zero shows the share-on-social
 * icon with the first title and subtitle strings, and every other position shows the status icon
 * with the second pair. The three views are looked up once when the holder is built, so initView
 * only swaps their content.
 */
package com.zenretix.zenretix.main.userprofile.referrals

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R

class BTReferralsActivityRecyclerViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val logoImageView: ImageView = itemView.findViewById(R.id.logoImageView)
    private val line1TextView: TextView = itemView.findViewById(R.id.line1TextView)
    private val line2TextView: TextView = itemView.findViewById(R.id.line2TextView)

    fun initView(index: Int) {

        // Only index 0 is special; indexes such as 1, 5 or even -1 all take the else branch.
        if (index == 0) {
            logoImageView.setImageResource(R.drawable.ic_referral_share_on_social)
            line1TextView.text = itemView.context.getString(R.string.referral_item1_title)
            line2TextView.text = itemView.context.getString(R.string.referral_item1_subtitle)
        } else {
            logoImageView.setImageResource(R.drawable.ic_referral_status)
            line1TextView.text = itemView.context.getString(R.string.referral_item2_title)
            line2TextView.text = itemView.context.getString(R.string.referral_item2_subtitle)
        }
    }
}
