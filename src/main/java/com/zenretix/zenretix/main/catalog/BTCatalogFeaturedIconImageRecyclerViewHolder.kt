/*
 * Fills one RecyclerView row with a featured brand's icon, name and points bonus, using a
 * BTUserAvatar instead of a plain ImageView. The caller must assign brand before initView, which
 * reads it. initView prefers the brand's iconImageUrl and uses imageUrl when the icon URL is
 * empty. It passes the chosen URL and a brand icon placeholder to setImageUrl, then sets the same
 * text fields as the image-based holder.
 */
package com.zenretix.zenretix.main.catalog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTUserAvatar
import com.zenretix.sdk.api.catalog.brands.BTBrandData

/**
 * Class: BTCatalogFeaturedIconImageRecyclerViewHolder
 *
 * Description: ViewHolder for displaying a catalog featured brand image
 *
 */
class BTCatalogFeaturedIconImageRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    //////////////////////////////////////////////////////////////////////////////////////////
    //   Variables
    //////////////////////////////////////////////////////////////////////////////////////////

    // UI Components
    private val brandImageView: BTUserAvatar
    /**
     * Set from brand.displayName on each initView, replacing text left over from whichever brand
     * the recycled holder showed before.
     */
    private val brandNameTextView: TextView
    /**
     * Holds "<multiplier>x Pt Bonus", the same format as the image-based holder; for example, 2
     * shows "2x Pt Bonus".
     */
    private val pointsMultiplierTextView: TextView

    // Objects
    lateinit var brand: BTBrandData

    //////////////////////////////////////////////////////////////////////////////////////////
    //   Setup
    //////////////////////////////////////////////////////////////////////////////////////////

    // INITIALIZER
    init {
        // Components
        brandImageView = itemView.findViewById<BTUserAvatar>(R.id.brandImageView)
        // Views are looked up once per holder; later binds only swap the image and text, never the
        // views themselves.
        brandNameTextView = itemView.findViewById<TextView>(R.id.brandNameTextView)
        pointsMultiplierTextView = itemView.findViewById<TextView>(R.id.pointsMultiplierTextView)
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //   Function
    //////////////////////////////////////////////////////////////////////////////////////////

    // INIT VIEW
    fun initView() {
        // Set Image
        var inputUrl = brand.iconImageUrl
        // An empty icon URL falls back to the full brand image URL. If both are empty, the empty
        // string is still passed to setImageUrl.
        if (inputUrl.isEmpty()) {
            inputUrl = brand.imageUrl
        }

        // Load Image
        brandImageView.setImageUrl(inputUrl, R.drawable.brand_icon_placeholder)

        // Name
        brandNameTextView.text = brand.displayName

        // Points Multiplier
        pointsMultiplierTextView.text = "${brand.perksPointsMultiplier}x Pt Bonus"
    }
}
