/*
 * Shows one referral invitee's progress in a list row with a logo and four text lines. A caller
 * must assign invitedUser before calling initView, which reads every field from it. The logo is
 * dimmed to half opacity unless the invitee is a perks member. The name line falls back to the
 * user number when both name parts are empty. Each of the three status lines is black with the
 * medium round font when its flag is set, and grey with the light font otherwise.
 */
package com.zenretix.zenretix.main.userprofile.referrals

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.api.users.BTReferralsStatus

class BTReferralsStatusActivityRecyclerViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * lateinit, so calling initView before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var invitedUser: BTReferralsStatus

    private val logoImageView: ImageView = itemView.findViewById(R.id.logoImageView)
    private val line1TextView: TextView = itemView.findViewById(R.id.line1TextView)
    private val line2TextView: TextView = itemView.findViewById(R.id.line2TextView)
    private val line3TextView: TextView = itemView.findViewById(R.id.line3TextView)
    private val line4TextView: TextView = itemView.findViewById(R.id.line4TextView)

    fun initView() {
        val blackColor = BTColor.blackColor()
        // Grey here is the black colour run through getTransparentHex with 60, giving a
        // see-through variant used for statuses that are not reached.
        val greyColor = BTColor.getColor(BTColor.getTransparentHex(BTColor.black, 60))

        logoImageView.alpha = if (invitedUser.statusPerksMember) 1f else 0.5f

        // The user number is used only when both names are empty; with firstName "A" and lastName
        // "" the row shows "A " with a trailing space.
        val nameTextString = if (invitedUser.firstName.isEmpty() && invitedUser.lastName.isEmpty()) invitedUser.userNumber else invitedUser.firstName + " " + invitedUser.lastName
        line1TextView.text = nameTextString

        // Each status line sets both colour and typeface in both branches, so a recycled holder
        // never keeps the styling of the row it showed before.
        if (invitedUser.statusPending) {
            line2TextView.setTextColor(blackColor)
            line2TextView.typeface = BTUtils.fontRoundMedium(itemView.context)
        } else {
            line2TextView.setTextColor(greyColor)
            line2TextView.typeface = BTUtils.fontRoundLight(itemView.context)
        }

        if (invitedUser.statusSignedUp) {
            line3TextView.setTextColor(blackColor)
            line3TextView.typeface = BTUtils.fontRoundMedium(itemView.context)
        } else {
            line3TextView.setTextColor(greyColor)
            line3TextView.typeface = BTUtils.fontRoundLight(itemView.context)
        }

        if (invitedUser.statusPerksMember) {
            line4TextView.setTextColor(blackColor)
            line4TextView.typeface = BTUtils.fontRoundMedium(itemView.context)
            // The string resource is styled so the substring "perks" uses the medium italic font;
            // the text is the same in both branches, and only colour and weight differ.
            line4TextView.text = BTUtils.highlightPartOfString(itemView.context.getString(R.string.referral_status_active_bitmoperks), "perks", BTUtils.fontRoundMediumItalic(itemView.context))
        } else {
            line4TextView.setTextColor(greyColor)
            line4TextView.typeface = BTUtils.fontRoundLight(itemView.context)
            line4TextView.text = BTUtils.highlightPartOfString(itemView.context.getString(R.string.referral_status_active_bitmoperks), "perks", BTUtils.fontRoundMediumItalic(itemView.context))
        }

    }

}
