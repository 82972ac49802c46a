/*
 * Defines the banner event kinds, whose toString yields lowercase "view" or "click" instead of the
 * constant name.
 */
package com.zenretix.sdk.api.users.banner

import java.io.Serializable

enum class BTBannerEventType : Serializable {
    View {
        override fun toString(): String {
            return "view"
        }
    },
    Click {
        override fun toString(): String {
            return "click"
        }
    },
}
