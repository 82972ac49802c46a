/*
 * Binds each wallet card to a small thumbnail showing its brand image, its name and a promo badge.
 * The card whose position matches the wallet view's selected index is highlighted. Images load
 * through Glide, and lowered opacity marks expired or unavailable cards. Tapping a thumbnail hands
 * its holder to BTWalletCardThumbnailClickListener, which updates the selection shared through the
 * wallet view.
 */
package com.zenretix.zenretix.main.wallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTAnimations
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class BTWalletCardThumbnailAdapter(val walletView : BTWalletView) :
        RecyclerView.Adapter<BTWalletCardThumbnailRecyclerViewHolder>()
{
    // METHODS - RecyclerView

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BTWalletCardThumbnailRecyclerViewHolder {
        var itemView =
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.bt_main_wallet_card_thumbnail_view_holder, viewGroup, false)
        return BTWalletCardThumbnailRecyclerViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: BTWalletCardThumbnailRecyclerViewHolder, position: Int) {
        // Reads from the same wallet view card list as the page adapter, indexed by
        // adapterPosition.
        val data = walletView.cards[viewHolder.adapterPosition]

        // INVISIBLE rather than GONE keeps the badge's space, so the layout of every thumbnail
        // stays the same.
        viewHolder.promoImageView.visibility = if (data.isPromotional) View.VISIBLE else View.INVISIBLE
        viewHolder.brandNameLabel.text = data.display_name

        viewHolder.cardParentView.pivotX = viewHolder.cardView.height.toFloat()

        // A null index means nothing is selected. Unselected cards scale back to 1 in case the
        // holder was enlarged on an earlier bind. The selected card grows to 1.09 and gets purple
        // text.
        if (walletView.selectedCardIndex == null || walletView.selectedCardIndex != viewHolder.adapterPosition) {
            BTAnimations.scaleView(viewHolder.cardParentView, 1f, 200)
            viewHolder.brandNameLabel.setTextColor(ContextCompat.getColor(walletView.activity!!, R.color.grayMedium))
        } else {
            BTAnimations.scaleView(viewHolder.cardParentView, 1.09f, 200)
            viewHolder.brandNameLabel.setTextColor(ContextCompat.getColor(walletView.activity!!, R.color.purple))
        }

        // setup the card image
        if (data.isDistroCard) {
            // Each branch sets alpha explicitly because a holder keeps its last value. A distro
            // card is dimmed to 0.3 only if it expires, has not been viewed and has already
            // expired, so a viewed expired card stays opaque.
            if (data.doesExpire() && !data.distributedCardWasViewed()) {
                if (data.didExpire()) {
                    viewHolder.cardImageView.alpha = .3f
                } else { viewHolder.cardImageView.alpha = 1f }
            } else { viewHolder.cardImageView.alpha = 1f }
        } else if (data.isSoftCard) {
            // Soft cards dim only when they are promotional and have expired.
            if (data.isPromotional && data.doesExpire() && data.didExpire()) {
                viewHolder.cardImageView.alpha = .3f
            } else { viewHolder.cardImageView.alpha = 1f }
        } else if (data.isLoyaltyCard) {
            // Loyalty cards stay dimmed while the user has no perks account.
            if(walletView.btUser.hasPerksAccount) {
                viewHolder.cardImageView.alpha = 1.0f
            } else {
                viewHolder.cardImageView.alpha = 0.3f
            }
        } else {
            viewHolder.cardImageView.alpha = 1f
        }

        if(data.isLoyaltyCard) {
            if (walletView.btUser.hasPerksAccount) {
                // With a perks account, the thumbnail shows the account's own image. DATA caches
                // the downloaded source on disk, and HIGH priority favours these loads.
                val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.card_placeholder_shape)

                Glide.with(viewHolder.itemView.context)
                    .load(walletView.btUser.perksAccount!!.imageUrl)
                    .apply(options)
                    .into(viewHolder.cardImageView)
            }
            else {
                // Without an account, a bundled placeholder drawable is shown and no request
                // options are applied.
                Glide.with(viewHolder.itemView.context)
                    .load(R.drawable.image_perks_loyalty_card_placeholder)
                    .into(viewHolder.cardImageView)
            }
        }
        else {
            // All other cards show their brand image, using the same caching and placeholder
            // options.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.HIGH)
                .placeholder(R.drawable.card_placeholder_shape)

            Glide.with(viewHolder.itemView.context)
                .load(data.brand_image_url)
                .apply(options)
                .into(viewHolder.cardImageView)
        }


        // Rebinding replaces the listener, so it refers to the holder that is currently bound.
        viewHolder.cardImageView.setOnClickListener(BTWalletCardThumbnailClickListener(this, viewHolder))
    }

    override fun getItemCount() = walletView.cards.size
    override fun getItemId(position: Int) = position.toLong()
    /**
     * Returning the position as the view type gives each position its own type, so RecyclerView
     * reuses a holder only for the same position.
     */
    override fun getItemViewType(position: Int) = position
}
