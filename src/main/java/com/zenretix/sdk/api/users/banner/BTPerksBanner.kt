/*
 * Parses a perks banner from a JSON object into mutable fields, with a nested
 * BTPerksBannerBackground for its fill. The key-by-key rules are the same as for the catalog
 * banner, but there is no destination enum. load ignores its receiver and returns a newly built
 * instance, so callers must use the return value. Absent or null scalar keys become empty strings
 * or 0.
 */
package com.zenretix.sdk.api.users.banner

import org.json.JSONException
import org.json.JSONObject

class BTPerksBanner {
    var code: String = ""
    var background: BTPerksBannerBackground = BTPerksBannerBackground()

    var foregroundImageUrl: String = ""

    var destination: String = ""

    var destinationToken: String = ""

    var backgroundPromotionRedemption: Int = 0

    @Throws(JSONException::class)
    fun load(data: JSONObject): BTPerksBanner {
        val map = BTPerksBanner()

        // property - code
        map.code = if (data.has("code") && !data.isNull("code")) data.getString("code") else ""

        // property - background
        if (data.has("background") && data.optJSONObject("background") != null) {
            // Runs only when background is a JSON object. Otherwise the new instance keeps its
            // default background of type "color", no colors and angle 90.0f.
            map.background = BTPerksBannerBackground()
            val background = data.getJSONObject("background")
            map.background.type =
                if (background.has("type") && !background.isNull("type")) background.getString("type")
                else BTPerksBannerBackground.Type.Color.toString()
            // A missing or non-array colors key throws JSONException out of load. Otherwise each
            // element is appended in array order.
            val colors = background.getJSONArray("colors")
            if (colors.length() > 0) {
                for (i in 0 until colors.length()) {
                    val color: String = colors.getString(i)
                    map.background.colors.add(color)
                }
            }
            // An absent or null angle gives 90.0f. A JSON 30 becomes 30.0f after narrowing from
            // Double through BigDecimal to Float.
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
