/*
 * Holds one community reaction as plain string fields, each empty by default, including the
 * reacting user's id, names and image URL.
 */
package com.zenretix.sdk.api.orders

class BTCommunityReactionData {
    var id: String = ""
    var reactionType: String = ""
    var reactionNote: String = ""
    var fromUserId: String = ""
    var fromUserProfileImageUrl: String = ""
    var fromUserFirstName: String = ""
    var fromUserLastName: String = ""
    var createdAt: String = ""

    /**
     * Each constant's toString gives its lowercase form, so Like yields "like".
     */
    enum class ReactionType {
        Like {
            override fun toString() = "like"
        },
        Unlike {
            override fun toString() = "unlike"
        }

    }
}
