/*
 * Names three referral brand kinds whose toString gives lowercase snake_case text, for example
 * "gift_card" for GiftCard.
 */
package com.zenretix.sdk.api.orders

import java.io.Serializable

enum class BTReferralBrandType: Serializable {
    DistributedCard {
        override fun toString(): String {
            return "distributed_card"
        }
    },
    RewardCard {
        override fun toString(): String {
            return "reward_card"
        }
    },
    GiftCard {
        override fun toString(): String {
            return "gift_card"
        }
    }
}
