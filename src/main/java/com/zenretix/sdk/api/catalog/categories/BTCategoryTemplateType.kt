/*
 * Names three category layouts; each toString gives the lowercase string the parser compares
 * featured_template against, and Icon's "icon" falls under its fallback.
 */
package com.zenretix.sdk.api.catalog.categories

import java.io.Serializable

enum class BTCategoryTemplateType : Serializable {
    Icon {
        override fun toString(): String {
            return "icon"
        }
    },
    IconWithDetails {
        override fun toString(): String {
            return "icon_with_details"
        }
    },
    CardWithDetails {
        override fun toString(): String {
            return "card_with_details"
        }
    }
}
