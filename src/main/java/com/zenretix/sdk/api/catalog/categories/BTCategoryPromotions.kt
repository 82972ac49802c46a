/*
 * Parses promotion entries from JSON into serializable objects, one JSONObject per promotion. load
 * reads each key and uses an empty string or a fixed image size when a key is missing or null. It
 * also turns the deal category code into display text and hands the nested banner and brand
 * objects to their own parsers. loadArray applies load to every array element in order.
 */
package com.zenretix.sdk.api.catalog.categories

import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.catalog.brands.BTBrandBanner
import com.zenretix.sdk.api.catalog.brands.BTBrandData

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTCategoryPromotions : Serializable {

    var id = ""
    var promotionalText = ""
    var dealCategory = ""
    var dealCategoryColor = ""
    var destination = ""
    var destinationToken = ""
    var sortOrder = ""
    var brandId = ""
    var banner = BTBrandBanner()
    var brand = BTBrandData()
    var bannerImageUrl = ""
    var imageUrl = ""
    /**
     * The 375 by 192 defaults match the fallbacks load uses when the image size keys are absent.
     */
    var imageWidth = 375
    var imageHeight = 192
    var createdAt = ""

    /**
     * Builds and returns a new instance rather than filling the receiver, so the object it is
     * called on is left unchanged.
     */
    @Throws(JSONException::class)
    fun load(data: JSONObject): BTCategoryPromotions {

        val promo = BTCategoryPromotions()

        promo.id = if (data.has("id") && !data.isNull("id")) {
            data.getString("id")
        } else {
            ""
        }

        promo.promotionalText = if (data.has("promotion_text") && !data.isNull("promotion_text")) {
            data.getString("promotion_text")
        } else {
            ""
        }

        // The raw code is kept only in this local; the object stores just its display label.
        val dealCategory = if (data.has("deal_category") && !data.isNull("deal_category")) {
            data.getString("deal_category")
        } else {
            ""
        }

        // Known codes map to labels, e.g. "online-in-store" becomes "In-Store & Online". Any other
        // code, or a missing key, matches no branch and leaves dealCategory as the empty default.
        when (dealCategory) {
            "in-store" -> {
                promo.dealCategory = "In-Store"
            }
            "online" -> {
                promo.dealCategory = "Online"
            }
            "online-in-store" -> {
                promo.dealCategory = "In-Store & Online"
            }
            "gift-card" -> {
                promo.dealCategory = "Gift Card"
            }
        }

        promo.dealCategoryColor = if (data.has("deal_category_color") && !data.isNull("deal_category_color")) {
            data.getString("deal_category_color")
        } else {
            ""
        }

        promo.destination = if (data.has("destination") && !data.isNull("destination")) {
            data.getString("destination")
        } else {
            ""
        }

        promo.destinationToken = if (data.has("destination_token") && !data.isNull("destination_token")) {
            data.getString("destination_token")
        } else {
            ""
        }

        promo.sortOrder = if (data.has("sort_order") && !data.isNull("sort_order")) {
            data.getString("sort_order")
        } else {
            ""
        }

        promo.brandId = if (data.has("brand_id") && !data.isNull("brand_id")) {
            data.getString("brand_id")
        } else {
            ""
        }

        // An absent or null banner or brand keeps the default empty object set when the instance
        // was constructed.
        if (data.has("banner") && !data.isNull("banner")) {
            promo.banner = BTBrandBanner().load(data.getJSONObject("banner"))
        }

        if (data.has("brand") && !data.isNull("brand")) {
            promo.brand = BTBrand.getBrandData(data.getJSONObject("brand"))
        }

        promo.bannerImageUrl = if (data.has("banner_image_url") && !data.isNull("banner_image_url")) {
            data.getString("banner_image_url")
        } else {
            ""
        }

        promo.imageUrl = if (data.has("image_url") && !data.isNull("image_url")) {
            data.getString("image_url")
        } else {
            ""
        }

        // Missing or null sizes fall back to 375 and 192; a present value that getInt cannot read
        // as a number throws JSONException.
        promo.imageWidth = if (data.has("image_width") && !data.isNull("image_width")) {
            data.getInt("image_width")
        } else {
            375
        }

        promo.imageHeight = if (data.has("image_height") && !data.isNull("image_height")) {
            data.getInt("image_height")
        } else {
            192
        }

        promo.createdAt = if (data.has("created_at") && !data.isNull("created_at")) {
            data.getString("created_at")
        } else {
            ""
        }

        return promo
    }

    /**
     * Returns the promotions in array order, or an empty list for an empty array. Each element is
     * cast to JSONObject, so a non-object element throws ClassCastException. A JSONException from
     * load propagates, so one bad entry aborts the whole list.
     */
    @Throws(JSONException::class)
    fun loadArray(result: JSONArray): ArrayList<BTCategoryPromotions> {

        val data = arrayListOf<BTCategoryPromotions>()

        for (i in 0 until result.length()) {
            // obj serves only as the receiver for load, which returns a separate new instance.
            val obj = BTCategoryPromotions()
            data.add(obj.load(result[i] as JSONObject))
        }

        return data
    }

    /**
     * Each constant overrides toString to give a lowercase hyphenated string instead of its
     * constant name, e.g. ExternalLink yields "external-link".
     */
    enum class DestinationType: Serializable {

        Brand {
            override fun toString(): String {
                return "brand"
            }
        },

        Banner {
            override fun toString(): String {
                return "banner-destination"
            }
        },

        ExternalLink {
            override fun toString(): String {
                return "external-link"
            }
        }
    }
}
