/*
 * Lists four card kinds; each constant overrides toString to return a lower snake_case label
 * rather than its declared name.
 */
package com.zenretix.sdk.api.cards

import java.io.Serializable

enum class BTCardType : Serializable {
    /**
     * Here name() still gives HardCard and valueOf needs that form; only toString gives hard_card.
     */
    HardCard {
        override fun toString(): String {
            return "hard_card"
        }
    },
    SoftCard {
        override fun toString(): String {
            return "soft_card"
        }
    },
    DistributedCard {
        override fun toString(): String {
            return "distributed_card"
        }
    },
    LoyaltyCard {
        override fun toString(): String {
            return "loyalty_card"
        }
    }
}
