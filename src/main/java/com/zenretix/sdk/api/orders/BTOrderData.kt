/*
 * Holds one order or gift as flat mutable fields, with sender and recipient split into from_ and
 * to_ fields and nested orders of the same type in child_gifts. Three computed flags compare these
 * fields with the SDK's current user or with a card type. They read ZenretixSDK.instance.btUser on
 * each access, so their results depend on whoever is signed in at that moment.
 */
package com.zenretix.sdk.api.orders

import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cards.BTCardType

class BTOrderData {
    var id = ""
    var amount = 0.0f
    var tags = arrayListOf<String>()
    var message = ""
    var image_url = ""
    var brand_id = ""
    var brand_display_name = ""
    var brand_type = ""
    var brand_image_url = ""
    /**
     * Same type nested, so an order can form a tree of gifts.
     */
    var child_gifts: ArrayList<BTOrderData> = arrayListOf()
    var distributed_total = 0.0f
    var alternative_amount = ""
    var visibility_code = ""
    var from_user_id = ""
    var from_first_name = ""
    var from_last_name = ""
    var from_username = ""
    var from_profile_image_url = ""
    var from_initials = ""
    var to_user_id = ""
    var to_first_name = ""
    var to_last_name = ""
    var to_username = ""
    var to_profile_image_url = ""
    var to_initials = ""
    var classification_code = ""
    var status = ""
    var error = ""
    var created_at = ""
    var updated_at = ""
    var cancelled_at = ""
    var delivered_at = ""
    var expires_at = ""
    var scheduled_at = ""
    var is_add_on = false
    var can_add_on = false
    var order_type_code = ""
    var cardId = ""
    var communityReactions: ArrayList<BTCommunityReactionData> = arrayListOf()

    val isFromAuthUser: Boolean
        get() {
            // True when the sender id matches the SDK's current user.
            val btUser = ZenretixSDK.instance.btUser
            // There is no empty-id check here, unlike senderIsRecipient, so two empty ids compare
            // equal.
            return this.from_user_id == btUser.id
        }

    val isDistroCard: Boolean
        get() {
            // This is an exact, case-sensitive match against the string form of
            // BTCardType.DistributedCard.
            return this.brand_type == BTCardType.DistributedCard.toString()
        }

    val isAuthUserReacted: Boolean
        get() {
            val btUser = ZenretixSDK.instance.btUser
            // This returns false for an empty reaction list and stops at the first reaction from
            // the current user.
            return this.communityReactions.any { it.fromUserId == btUser.id }
        }
}
