/*
 * Holds one parsed feed entry, with "", 0 and Orders defaults for fields the server omits, and
 * reports whether the signed-in SDK user is among its community reactions.
 */
package com.zenretix.sdk.api.feeds

import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.api.orders.BTCommunityReactionData
import com.zenretix.sdk.api.orders.BTOrderUser

class BTFeedsData {
    var id: String = ""
    var primaryText: String = ""
    var secondaryText: String = ""
    var imageUrl: String = ""
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var message: String = ""
    var createdAt: String = ""
    var brand: BTBrandData = BTBrandData()
    var from: BTOrderUser = BTOrderUser()
    var feedCategory:BTFeedCategory = BTFeedCategory.Orders

    var communityReactions: ArrayList<BTCommunityReactionData> = ArrayList()

    /**
     * Compares each reaction's fromUserId with the current SDK user's id and returns on the first
     * match; an empty reaction list returns false.
     */
    fun isAuthUserReacted():Boolean
    {
        val user =  ZenretixSDK.getInstance().btUser
        for (item in communityReactions) {
            if (item.fromUserId == user.id)
            {
                return true
            }
        }
        return false
    }
}
