/*
 * Holds one brand banner and builds it from a JSON object, with every field defaulting to an empty
 * string, zero or a fixed image size when its key is missing.
 */
package com.zenretix.sdk.api.catalog.brands

import java.io.Serializable

import org.json.JSONObject

class BTBrandBanner : Serializable {
    var id: String = ""
    var name: String = ""
    var destinationToken: String = ""
    /**
     * Default banner width, kept when the JSON omits or nulls image_width; imageHeight works the
     * same way with 192.
     */
    var imageWidth: Int = 375
    var imageHeight: Int = 192
    /**
     * Integer flag-like values stay 0 unless the JSON supplies a number.
     */
    var backgroundPromotionRedemption: Int = 0
    var generateUniqueCode: Int = 0
    var promotionId: String = ""
    var destination: String = ""
    var code: String = ""
    var imageUrl: String = ""
    var createdAt: String = ""
    var shareMessage: String = ""

    /**
     * Returns a new banner and leaves this instance unchanged. Each key counts only if it is
     * present and not JSON null, so both {"image_width": null} and {} give 375. A present value
     * that can't be coerced to an int makes getInt throw JSONException.
     */
    fun load(data: JSONObject): BTBrandBanner {
        val banner = BTBrandBanner()
        banner.id = if (data.has("id") && !data.isNull("id")) data.getString("id") else ""
        banner.name = if (data.has("name") && !data.isNull("name")) data.getString("name") else ""
        banner.destinationToken = if (data.has("destination_token") && !data.isNull("destination_token")) data.getString("destination_token") else ""
        banner.imageWidth = if (data.has("image_width") && !data.isNull("image_width")) data.getInt("image_width") else 375
        banner.imageHeight = if (data.has("image_height") && !data.isNull("image_height")) data.getInt("image_height") else 192
        banner.backgroundPromotionRedemption = if (data.has("background_promotion_redemption") && !data.isNull("background_promotion_redemption")) data.getInt("background_promotion_redemption") else 0
        banner.generateUniqueCode = if (data.has("generate_unique_code") && !data.isNull("generate_unique_code")) data.getInt("generate_unique_code") else 0
        banner.promotionId = if (data.has("promotion_id") && !data.isNull("promotion_id")) data.getString("promotion_id") else ""
        banner.destination = if (data.has("destination") && !data.isNull("destination")) data.getString("destination") else ""
        banner.code = if (data.has("code") && !data.isNull("code")) data.getString("code") else ""
        banner.imageUrl = if (data.has("image_url") && !data.isNull("image_url")) data.getString("image_url") else ""
        banner.createdAt = if (data.has("created_at") && !data.isNull("created_at")) data.getString("created_at") else ""
        banner.shareMessage = if (data.has("share_message") && !data.isNull("share_message")) data.getString("share_message") else ""
        return banner
    }
}
