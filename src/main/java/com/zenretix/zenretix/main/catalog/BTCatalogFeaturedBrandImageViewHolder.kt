/*
 * Fills one RecyclerView row with a featured brand's image, name and points bonus. The caller must
 * assign brand before calling initView, because brand is lateinit and initView reads it. The three
 * views are found once at construction and reused each time the row is bound. initView asks Glide
 * to cache the source data on disk and to size the image to BTUtils.dpToPx of 120 by 83, rounded
 * to whole pixels. It also loads at immediate priority, shows a placeholder shape while loading
 * and center-crops into the image view.
 */
package com.zenretix.zenretix.main.catalog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlin.math.roundToInt

/**
 * Class: BTCatalogFeaturedBrandImageViewHolder
 *
 * Description: ViewHolder for displaying a catalog featured brand image
 *
 */
class BTCatalogFeaturedBrandImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // VIEWS
    private val brandImageView: ImageView
    /**
     * Gets the brand's displayName on every initView call, so a recycled holder always shows the
     * brand it was last bound to.
     */
    private val brandNameTextView: TextView
    /**
     * Displays the multiplier as "<value>x Pt Bonus"; for example, a perksPointsMultiplier of 3
     * gives "3x Pt Bonus".
     */
    private val pointsMultiplierTextView: TextView

    // OTHER VARIABLE(S)
    lateinit var brand: BTBrandData

    /////////////////////////////////////////////////////////////////////////////////////
    //    SETUP
    /////////////////////////////////////////////////////////////////////////////////////

    // INITIALIZER
    init {
        // Initialize View Components
        brandImageView      = itemView.findViewById(R.id.brandImageView)
        // Lookups run only once per holder, not on each bind. These fields are non-null, so the
        // inflated layout must contain each of these ids.
        brandNameTextView   = itemView.findViewById(R.id.brandNameTextView)
        pointsMultiplierTextView = itemView.findViewById(R.id.pointsMultiplierTextView)
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //    INIT VIEW
    /////////////////////////////////////////////////////////////////////////////////////

    // INIT VIEW
    fun initView() {
        // Init Request Options
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .override(
                BTUtils.dpToPx(itemView.context, 120f).roundToInt(),
                BTUtils.dpToPx(itemView.context, 83f).roundToInt()
            )
            .priority(Priority.IMMEDIATE)
            .placeholder(R.drawable.card_placeholder_shape)

        // Load Image
        Glide.with(itemView.context)
            .load(brand.imageUrl)
            .centerCrop()
            .apply(options)
            .into(brandImageView)

        // Name
        brandNameTextView.text = brand.displayName

        // Points Multiplier
        pointsMultiplierTextView.text = "${brand.perksPointsMultiplier}x Pt Bonus"
    }
}
