/*
 * Defines the three feed categories; each overrides toString to give the lowercase string that
 * BTFeeds compares with incoming feed_category values.
 */
package com.zenretix.sdk.api.feeds

import java.io.Serializable

enum class BTFeedCategory : Serializable {
    Orders {
        override fun toString(): String {
            return "orders"
        }
    },
    SelfOrders {
        override fun toString(): String {
            return "self-orders"
        }
    },
    Perks {
        override fun toString(): String {
            return "perks"
        }
    }
}
