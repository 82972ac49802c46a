/*
 * Fills one organization row: the caller first assigns organization, then calls initView, which
 * loads the logo with Glide and sets the name, location and bio texts. Calling initView before
 * organization is assigned throws UninitializedPropertyAccessException, because the property is
 * lateinit. contentView is the only view exposed outside the holder; the other views are private
 * and change only through initView.
 */
package com.zenretix.zenretix.main.userprofile.organizations

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.sdk.api.catalog.organization.BTOrganizationData
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions

class BTOrganizationsActivityRecyclerViewHolder constructor(itemView: View): RecyclerView.ViewHolder(itemView) {
    lateinit var organization: BTOrganizationData
    val contentView: ConstraintLayout = itemView.findViewById(R.id.contentView)
    private val organizationImageView: ImageView = itemView.findViewById(R.id.organizationImageView)
    private val organizationNameTextView: TextView = itemView.findViewById(R.id.organizationNameTextView)
    private val organizationCityTextView: TextView = itemView.findViewById(R.id.organizationCityTextView)
    private val organizationBioTextView: TextView = itemView.findViewById(R.id.organizationBioTextView)

    /**
     * Glide loads at IMMEDIATE priority and shows the card placeholder until the image arrives;
     * loading into the same ImageView again replaces that view's earlier request.
     */
    fun initView() {
        // Set organization logo image
        Glide.with(itemView.context).load(organization.imageUrl).apply(RequestOptions().priority(Priority.IMMEDIATE).placeholder(R.drawable.card_placeholder_shape)).into(organizationImageView)

        // Name, location and bio
        this.organizationNameTextView.text = organization.organizationName
        // City and state are always joined with ", ", so "Austin" and "TX" give "Austin, TX", and
        // an empty state still leaves a trailing comma.
        this.organizationCityTextView.text = organization.city + ", " + organization.state
        this.organizationBioTextView.text = organization.organizationBio
    }
}
