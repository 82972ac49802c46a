/*
 * Parses a catalog banner from a JSON object into mutable fields, with a nested
 * BTCatalogBannerBackground for its fill. A caller calls load on any instance and uses the new
 * instance it returns. Most absent or null keys fall back to the defaults the fields declare. The
 * Destination enum maps each navigation target to the lowercase wire string that the destination
 * field holds.
 */
package com.zenretix.sdk.api.users.banner

import org.json.JSONException
import org.json.JSONObject

class BTCatalogBanner {
    /**
     * The wire strings differ from the constant names (PromoCode is "promo_code",
     * AccountPaymentMethods is "account/payment-methods"), so compare destination against
     * toString(); Destination.valueOf(destination) would not match them.
     */
    enum class Destination {
        Organizations {
            override fun toString(): String {
                return "organizations"
            }
        },
        ZenretixPerks {
            override fun toString(): String {
                return "zenretix-perks"
            }
        },
        Referrals {
            override fun toString(): String {
                return "referrals"
            }
        },
        Profile {
            override fun toString(): String {
                return "profile"
            }
        },
        Birthday {
            override fun toString(): String {
                return "birthday"
            }
        },
        Wallet {
            override fun toString(): String {
                return "wallet"
            }
        },
        PromoCode {
            override fun toString(): String {
                return "promo_code"
            }
        },
        Catalog {
            override fun toString(): String {
                return "catalog"
            }
        },
        AccountInviteFriends {
            override fun toString(): String {
                return "invite"
            }
        },
        AccountPaymentMethods {
            override fun toString(): String {
                return "account/payment-methods"
            }
        },
        AccountProfilePhoneNumbers {
            override fun toString(): String {
                return "account/profile/phone-numbers"
            }
        },
        ExternalLink {
            override fun toString(): String {
                return "external-link"
            }
        },
        PrivateActivityFeed {
            override fun toString(): String {
                return "private_activity_feed"
            }
        },
        LinkedAccounts {
            override fun toString(): String {
                return "linked_accounts"
            }
        },
        Brand {
            override fun toString(): String {
                return "brand"
            }
        },
        Category {
            override fun toString(): String {
                return "category"
            }
        }
    }

    var code: String = ""
    var background: BTCatalogBannerBackground = BTCatalogBannerBackground()

    var foregroundImageUrl: String = ""

    /**
     * Holds the raw JSON string, not a Destination, so a value outside the enum is kept as it is.
     */
    var destination: String = ""

    var destinationToken: String = ""

    /**
     * Filled by load through getInt, and 0 when the key is absent or null.
     */
    var backgroundPromotionRedemption: Int = 0

    /**
     * Reads nothing from the receiver and builds a fresh banner, so the pattern is
     * BTCatalogBanner().load(json), and the receiver stays unchanged.
     */
    @Throws(JSONException::class)
    fun load(data: JSONObject): BTCatalogBanner {
        val map = BTCatalogBanner()

        // property - code
        map.code = if (data.has("code") && !data.isNull("code")) data.getString("code") else ""

        // property - background
        if (data.has("background") && data.optJSONObject("background") != null) {
            // Entered only when background is a JSON object. A missing, null or non-object value
            // keeps the default background: type "color", no colors, angle 90.0f and an empty
            // image URL.
            map.background = BTCatalogBannerBackground()
            val background = data.getJSONObject("background")
            map.background.type =
                if (background.has("type") && !background.isNull("type")) background.getString("type")
                else BTCatalogBannerBackground.Type.Color.toString()
            // colors is required here: getJSONArray throws JSONException if it is absent or not an
            // array, and load then returns nothing. Elements are appended in array order, so
            // ["#fff","#000"] yields two colors in that order.
            val colors = background.getJSONArray("colors")
            if (colors.length() > 0) {
                for (i in 0 until colors.length()) {
                    val color: String = colors.getString(i)
                    map.background.colors.add(color)
                }
            }
            // The double passes through BigDecimal before narrowing to Float, so a JSON 45 becomes
            // 45.0f. An absent or null angle gives 90.0f, the same as the field default.
            map.background.gradientAngle =
                if (background.has("gradient_angle") && !background.isNull("gradient_angle")) background.getDouble(
                    "gradient_angle"
                ).toBigDecimal().toFloat() else 90.0f
            map.background.imageUrl =
                if (background.has("image_url") && !background.isNull("image_url")) background.getString("image_url") else ""
        }

        // property - foregroundImageUrl
        map.foregroundImageUrl =
            if (data.has("foreground_image_url") && !data.isNull("foreground_image_url")) data.getString("foreground_image_url") else ""

        // property - destination
        map.destination =
            if (data.has("destination") && !data.isNull("destination")) data.getString("destination") else ""

        // property - destinationToken
        map.destinationToken =
            if (data.has("destination_token") && !data.isNull("destination_token")) data.getString("destination_token") else ""

        // property - backgroundPromotionRedemption
        map.backgroundPromotionRedemption =
            if (data.has("background_promotion_redemption") && !data.isNull("background_promotion_redemption")) data.getInt("background_promotion_redemption") else 0

        return map
    }

}
