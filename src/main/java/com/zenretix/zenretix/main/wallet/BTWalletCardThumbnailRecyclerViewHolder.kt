/*
 * Holds the views of one card thumbnail row, found once in itemView when the holder is built, so
 * binding code can set the brand name, card image, promo image and both layouts without calling
 * findViewById again.
 */
package com.zenretix.zenretix.main.wallet

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R

class BTWalletCardThumbnailRecyclerViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    var brandNameLabel: TextView
    var cardImageView: ImageView
    var promoImageView: ImageView
    var cardParentView: ConstraintLayout
    var cardView: ConstraintLayout

    init {
        // Each cast throws if the inflated layout lacks the id or if the id is a different view
        // type.
        brandNameLabel = itemView.findViewById<View>(R.id.brandDisplayNameLabel) as TextView
        cardImageView = itemView.findViewById<View>(R.id.cardImage) as ImageView
        promoImageView = itemView.findViewById<View>(R.id.promoImageView) as ImageView
        cardParentView = itemView.findViewById<View>(R.id.cardParentView) as ConstraintLayout
        cardView = itemView.findViewById<View>(R.id.cardView) as ConstraintLayout
    }
}
