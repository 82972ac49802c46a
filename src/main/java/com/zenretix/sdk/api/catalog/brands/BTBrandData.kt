/*
 * Holds one catalog brand: its text, images, categories, redemption amounts and banners. It also
 * answers whether the brand is active and whether it has an online store, and builds that store's
 * URL.
 */
package com.zenretix.sdk.api.catalog.brands

import com.zenretix.sdk.api.cards.BTAffiliateProgramDetails
import com.zenretix.sdk.api.catalog.categories.BTCategoryData

import java.io.Serializable
import java.util.ArrayList

class BTBrandData : Serializable {
    var id: String = ""
    var displayName: String = ""
    var tagLine: String = ""
    var type: String = ""
    var imageUrl: String = ""
    var iconImageUrl: String = ""
    var headerImageUrl: String = ""
    var status: String = ""
    var createdAt: String = ""
    var terms: String = ""
    var disclaimer: String = ""
    var categories: ArrayList<BTCategoryData> = ArrayList()
    var affiliateProgramDetails: BTAffiliateProgramDetails? = null
    var allowRewardRedemption: Boolean = false
    var allowedAmounts: ArrayList<Float> = ArrayList()
    var keywords: ArrayList<String> = ArrayList()
    var pointRedemptionAmounts: ArrayList<BTBrandPointRedemptionAmount> = ArrayList()
    var enablePerksPointsReward: Boolean = false
    var perksPointsMultiplier: Int = 0
    var catalogDescription: String = ""
    /**
     * Button label used unless a caller overwrites it.
     */
    var catalogCtaButtonLabel: String = "Shop Online Now"
    var displayBanner: Boolean = false
    var activityFeedDescription: String = ""
    var displayPurchaseOptions: Boolean = false
    var feedBanner: BTBrandBanner? = null
    var banners: ArrayList<BTBrandBanner> = ArrayList()
    var isSelectedFavorite: Boolean = false

    fun getOnlineStoreUrl(): String {
        var onlineStoreUrl = affiliateProgramDetails!!.online_store_url
        if (!onlineStoreUrl.startsWith("http")) {
            onlineStoreUrl = "https://$onlineStoreUrl"
        }
        return onlineStoreUrl
    }

    fun isActive(): Boolean {
        // Exact, case-sensitive match, so "Active" counts as inactive.
        return status == "active"
    }

    fun hasOnlineStore(): Boolean {
        // True only when affiliate details exist and their store URL is non-empty.
        return affiliateProgramDetails != null && affiliateProgramDetails?.online_store_url!!.length > 0
    }
}
