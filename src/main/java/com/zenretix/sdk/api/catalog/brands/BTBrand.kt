/*
 * Fetches brand records from the catalog API, turns each JSON brand into a BTBrandData, and
 * answers lookups over brand lists cached on the ZenretixSDK singleton. getAllBrands and
 * getAllBrandsBrief store their results in sharedAllBrands and sharedAllBrandsBrief and only
 * signal completion. searchBrandsBrief and getBrand hand their parsed results straight to the
 * subscriber and cache nothing. getBrandsByCategoryId and getFavoriteBrands read
 * sharedAllBrandsBrief, while getBrandById and getReferralBrands read sharedAllBrands, so each
 * lookup finds brands only after the matching fetch has completed. Each request path parses
 * through the companion's getBrandData, and API failures reach subscribers as a BTException
 * carrying the friendly message.
 */
package com.zenretix.sdk.api.catalog.brands

import android.content.Context

import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.cards.BTAffiliateProgramDetails
import com.zenretix.sdk.api.catalog.categories.BTCategory
import com.zenretix.sdk.datastore.BTUserDataStore
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.math.BigDecimal
import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps no state of its own; instance methods wrap API calls and cache reads in RxJava sources,
 * while the companion object holds the JSON parsers and lookups, which need no instance.
 */
class BTBrand {
    
    // MARK: Brands Methods
    fun getAllBrands(context: Context, auth_token: String): Completable {
        // Nothing is requested until the Completable is subscribed, and each subscription sends a
        // new request. On success the whole sharedAllBrands list is replaced rather than merged.
        // records_per_page=9999 asks for all brands in one page, sorted ascending by display_name.
        return Completable.create {
            try {
                BTApiRequest.sendRequest(
                    context,
                    0,
                    null,
                    "/catalog/brands?sort_direction=asc&records_per_page=9999&sort_field=display_name",
                    auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        // Parsing and caching finish before onComplete, so a subscriber reacting
                        // to completion can already read sharedAllBrands.
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val brandsDataArray = Companion.getBrandsDataArray(data.getJSONArray("result"))
                                ZenretixSDK.instance.sharedAllBrands = brandsDataArray
                                it.onComplete()
                            } catch (e: JSONException) {
                                // tryOnError is used rather than onError, so an error arriving
                                // after the subscriber has disposed is dropped instead of going to
                                // the global RxJava error handler.
                                it.tryOnError(e)
                            }
                        }
    
                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            // Only friendly_message reaches the subscriber; detailed_message,
                            // status and result are not passed on.
                            it.tryOnError(BTException(friendly_message))
                        }
                    }
                )
            } catch (e: Exception) {
                // Catches exceptions thrown while the request call itself runs, as distinct from
                // failures reported through the callback.
                it.tryOnError(e)
            }
        }
    }
    
    fun getAllBrandsBrief(context: Context, auth_token: String): Completable {
        // Same flow as getAllBrands, but against the brief endpoint and filling
        // sharedAllBrandsBrief. getBrandsByCategoryId and getFavoriteBrands read only this list,
        // so they emit nothing until this has completed.
        return Completable.create {
            try {
                BTApiRequest.sendRequest(
                    context,
                    0,
                    null,
                    "/catalog/brands/brief?sort_direction=asc&records_per_page=9999&sort_field=display_name",
                    auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val brandsDataArray = Companion.getBrandsDataArray(data.getJSONArray("result"))
                                ZenretixSDK.instance.sharedAllBrandsBrief = brandsDataArray
                                it.onComplete()
                            } catch (e: JSONException) {
                                it.tryOnError(e)
                            }
                        }
                        
                        override fun onError(
                                friendly_message: String,
                                detailed_message: String,
                                status: JSONObject?,
                                result: JSONObject?
                        ) {
                            it.tryOnError(BTException(friendly_message))
                        }
                    }
                )
            } catch (e: Exception) {
                it.tryOnError(e)
            }
        }
    }
    
    fun searchBrandsBrief(
            context: Context,
            keyword: String,
            auth_token: String
    ): Single<ArrayList<BTBrandData>> {
        // Results go to the caller and no cached list is touched; unlike the list fetches, no sort
        // or records_per_page parameters are sent. The keyword is URL-encoded as UTF-8, so "ben &
        // co" becomes "ben+%26+co" and the ampersand cannot split the query string.
        return Single.create {
            try {
                BTApiRequest.sendRequest(
                    context,
                    0,
                    null,
                    "/catalog/brands/brief?search-general_filter=" + URLEncoder.encode(keyword, "UTF-8"),
                    auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                val brandsDataArray = Companion.getBrandsDataArray(data.getJSONArray("result"))
                                // The Single delivers the whole parsed list at once; an empty
                                // result array gives an empty list, not an error.
                                it.onSuccess(brandsDataArray)
                            } catch (e: JSONException) {
                                it.tryOnError(e)
                            }
                        }
                
                        override fun onError(
                                friendly_message: String,
                                detailed_message: String,
                                status: JSONObject?,
                                result: JSONObject?
                        ) {
                            it.tryOnError(BTException(friendly_message))
                        }
                    }
                )
            } catch (e: Exception) {
                it.tryOnError(e)
            }
        }
    }
    
    fun getBrand(
            context: Context,
            brandId: String,
            auth_token: String
    ): Single<BTBrandData> {
        // brandId is appended to the path without URL-encoding, unlike the keyword in
        // searchBrandsBrief, so it must already be safe to use as a path segment.
        return Single.create {
            try {
                BTApiRequest.sendRequest(
                        context,
                        0,
                        null,
                        "/catalog/brands/" + brandId,
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    // Here result is a single object rather than an array, so it
                                    // goes straight to getBrandData; the parsed brand is not
                                    // written into either cached list.
                                    it.onSuccess(Companion.getBrandData(data.getJSONObject("result")))
                                } catch (e: JSONException) {
                                    it.tryOnError(e)
                                }
                            }
    
                            override fun onError(
                                    friendly_message: String,
                                    detailed_message: String,
                                    status: JSONObject?,
                                    result: JSONObject?
                            ) {
                                it.tryOnError(BTException(friendly_message))
                            }
                        }
                )
            } catch (e: Exception) {
                it.tryOnError(e)
            }
        }
    }
    
    fun getBrandsByCategoryId(categoryId: String): Observable<BTBrandData> {
        // Works only from the cached sharedAllBrandsBrief and makes no request; with an empty
        // cache it completes without emitting. The inner loop does not stop at the first match, so
        // a brand whose categories list the same id twice is emitted twice.
        return Observable.create {
            try {
                if (ZenretixSDK.instance.sharedAllBrandsBrief.size > 0) {
                    for (brandData in ZenretixSDK.instance.sharedAllBrandsBrief) {
                        if (brandData.categories.size > 0) {
                            for (category in brandData.categories) {
                                if (category.id == categoryId) {
                                    it.onNext(brandData)
                                }
                            }
                        }
                    }
                }
                
                // Completion is signalled whether or not any brand matched.
                it.onComplete()
            } catch (e: Exception) {
                it.tryOnError(e)
            }
        }
    }
    
    fun getFavoriteBrands(btUser: BTUserDataStore): Observable<BTBrandData> {
        // Emits only for an authenticated user; for anyone else the Observable completes empty.
        // Favorites are matched by brand id against sharedFavorites. Output follows the order of
        // sharedAllBrandsBrief, not the order of the favorites, and a favorite id missing from the
        // brief cache is skipped.
        return Observable.create {
            try {
                if (btUser.isAuthUser) {
                    if (ZenretixSDK.instance.sharedAllBrandsBrief.size > 0) {
                        for (brandData in ZenretixSDK.instance.sharedAllBrandsBrief) {
                            if (ZenretixSDK.instance.sharedFavorites.size > 0) {
                                if (ZenretixSDK.instance.sharedFavorites.contains(brandData.id)) {
                                    it.onNext(brandData)
                                }
                            }
                        }
                    }
                }
                
                it.onComplete()
            } catch (e: Exception) {
                it.tryOnError(e)
            }
        }
    }
    
    companion object {
        @Throws(JSONException::class)
        fun getBrandsDataArray(result: JSONArray): ArrayList<BTBrandData> {
            // Keeps the server's order, so a list the server sorted by display_name stays sorted.
            // Each element must be a JSON object for the cast to succeed.
            return ArrayList<BTBrandData>().apply {
                for (i in 0 until result.length()) {
                    val data: JSONObject = result.get(i) as JSONObject
                    add(getBrandData(data))
                }
            }
        }
        
        @Throws(JSONException::class)
        fun getBrandData(data: JSONObject): BTBrandData {
            return BTBrandData().apply {
                // Each string field falls back to "" when its key is missing or null, so callers
                // can test for emptiness without null checks; for example, {"id":null} yields id
                // "".
                id = if (data.has("id") && !data.isNull("id")) data.getString("id") else ""
                displayName = if (data.has("display_name") && !data.isNull("display_name")) data.getString("display_name") else ""
                type = if (data.has("type") && !data.isNull("type")) data.getString("type") else ""
                imageUrl = if (data.has("image_url") && !data.isNull("image_url")) data.getString("image_url") else ""
                iconImageUrl = if (data.has("icon_image_url") && !data.isNull("icon_image_url")) data.getString("icon_image_url") else ""
                headerImageUrl = if (data.has("header_image_url") && !data.isNull("header_image_url")) data.getString("header_image_url") else ""
                status = if (data.has("status") && !data.isNull("status")) data.getString("status") else ""
                createdAt = if (data.has("created_at") && !data.isNull("created_at")) data.getString("created_at") else ""
                terms = if (data.has("terms") && !data.isNull("terms")) data.getString("terms") else ""
                disclaimer = if (data.has("disclaimer") && !data.isNull("disclaimer")) data.getString("disclaimer") else ""
                // A missing or null multiplier becomes 0.
                perksPointsMultiplier = if (data.has("perks_points_multiplier") && !data.isNull("perks_points_multiplier")) data.getInt("perks_points_multiplier") else 0
                // catalogDescription is filled from the alternate_description key.
                catalogDescription = if (data.has("alternate_description") && !data.isNull("alternate_description")) data.getString("alternate_description") else ""
                activityFeedDescription = if (data.has("activity_feed_description") && !data.isNull("activity_feed_description")) data.getString("activity_feed_description") else ""
                // This is the only string field whose fallback is not empty: a missing or null
                // label becomes "Shop Online Now".
                catalogCtaButtonLabel = if (data.has("catalog_cta_button_label") && !data.isNull("catalog_cta_button_label")) data.getString("catalog_cta_button_label") else "Shop Online Now"
                disclaimer = if (data.has("disclaimer") && !data.isNull("disclaimer")) data.getString("disclaimer") else ""
                tagLine = if (data.has("tag_line") && !data.isNull("tag_line")) data.getString("tag_line") else ""
                // Purchasing and reward redemption default to allowed and are turned off only when
                // the disable_ key is present and true; both {"disable_purchasing":false} and no
                // key give true. These boolean reads have no isNull check, so a JSON null makes
                // getBoolean throw a JSONException out of this method.
                displayPurchaseOptions = !(data.has("disable_purchasing") && data.getBoolean("disable_purchasing"))
                allowRewardRedemption = !(data.has("disable_reward_redemption") && data.getBoolean("disable_reward_redemption"))
                // Unlike the two flags above, this one defaults to false and is true only when the
                // key is present and true.
                enablePerksPointsReward = data.has("enable_perks_points_reward") && data.getBoolean("enable_perks_points_reward")
                // When a key is absent, the field keeps whatever default BTBrandData gives it; the
                // same holds for the list fields below.
                if (data.has("categories")) categories = BTCategory.getCategoryDataArray(data.getJSONArray("categories"))
                
                if (data.has("allowed_amounts")) {
                    allowedAmounts = ArrayList<Float>().apply {
                        val amounts = data.getJSONArray("allowed_amounts")
                        if (amounts.length() > 0) {
                            for (j in 0 until amounts.length()) {
                                // Each amount passes through BigDecimal.valueOf before toFloat; a
                                // JSON amount of 25 becomes 25.0F. getReferralBrands compares
                                // against these float values.
                                add(BigDecimal.valueOf(amounts.getDouble(j)).toFloat())
                            }
                        }
                    }
                }
                
                if (data.has("keywords")) {
                    keywords = ArrayList<String>().apply {
                        val keys = data.getJSONArray("keywords")
                        if (keys.length() > 0) {
                            for (j in 0 until keys.length()) {
                                add(keys.getString(j))
                            }
                        }
                    }
                }
                
                if (data.has("allowed_point_conversion_amounts")) {
                    pointRedemptionAmounts = ArrayList<BTBrandPointRedemptionAmount>().apply {
                        val pointConversionData = data.getJSONArray("allowed_point_conversion_amounts")
                        if (pointConversionData.length() > 0) {
                            for (t in 0 until pointConversionData.length()) {
                                val pointConversionDataObj: JSONObject = pointConversionData.get(t) as JSONObject
                                add(BTBrandPointRedemptionAmount().apply {
                                    // Missing fields in an entry default to zero:
                                    // {"points":500,"converts_to_amount":5} becomes points 500,
                                    // convertsToAmount 5.0F and additionalAmount 0F. Unlike the
                                    // top-level strings, these reads have no isNull check.
                                    points = if (pointConversionDataObj.has("points")) pointConversionDataObj.getInt("points") else 0
                                    convertsToAmount = if (pointConversionDataObj.has("converts_to_amount")) BigDecimal.valueOf(pointConversionDataObj.getDouble("converts_to_amount")).toFloat() else 0F
                                    additionalAmount = if (pointConversionDataObj.has("additional_amount")) BigDecimal.valueOf(pointConversionDataObj.getDouble("additional_amount")).toFloat() else 0F
                                })
                            }
                        }
                    }
                }
                
                if (data.has("affiliate_program_details")) {
                    // The details object is created only when the key exists; inside it, a missing
                    // or null url or token becomes "".
                    affiliateProgramDetails = BTAffiliateProgramDetails().apply {
                        val affiliateProgramDetail = data.getJSONObject("affiliate_program_details")
                        online_store_url = if (affiliateProgramDetail.has("online_store_url") && !affiliateProgramDetail.isNull("online_store_url")) affiliateProgramDetail.getString("online_store_url") else ""
                        affiliate_program_token = if (affiliateProgramDetail.has("affiliate_program_token") && !affiliateProgramDetail.isNull("affiliate_program_token")) affiliateProgramDetail.getString("affiliate_program_token") else ""
                    }
                }
                
                // displayBanner is true only when the key is present and true. The single "banner"
                // object and the "brand_banners" array are parsed separately, into feedBanner and
                // banners.
                displayBanner = data.has("display_banner") && data.getBoolean("display_banner")
                // What load returns is what gets stored in feedBanner.
                if (data.has("banner")) feedBanner = BTBrandBanner().load(data.getJSONObject("banner"))
                if (data.has("brand_banners")) {
                    banners = ArrayList<BTBrandBanner>().apply {
                        val brandBannersData = data.getJSONArray("brand_banners")
                        if (brandBannersData.length() > 0) {
                            for (i in 0 until brandBannersData.length()) {
                                val child: JSONObject = brandBannersData.get(i) as JSONObject
                                add(BTBrandBanner().load(child))
                            }
                        }
                    }
                }
            }
        }
        
        // MARK: helpers
        fun supportsNumberOfPoints(numberOfPoints: Int?, brand: BTBrandData): Boolean {
            // True exactly when redemptionAmountForPoints finds a matching entry.
            return redemptionAmountForPoints(numberOfPoints, brand) != null
        }
        
        fun redemptionAmountForPoints(numberOfPoints: Int?, brand: BTBrandData): Float? {
            // Linear scan in which the first entry with equal points wins. With entries 500→5.0
            // and 1000→10.0, asking for 1000 returns 10.0F and asking for 750 returns null. Only
            // convertsToAmount is returned; additionalAmount is not consulted.
            for (amount: BTBrandPointRedemptionAmount in brand.pointRedemptionAmounts) {
                if (amount.points == numberOfPoints) {
                    return amount.convertsToAmount
                }
            }
            return null
        }
        
        fun getBrandById(brandId: String): BTBrandData? {
            // Searches sharedAllBrands, the full list rather than the brief one, so it returns
            // null until getAllBrands has completed or when no brand has this id; the first match
            // wins.
            for (brand: BTBrandData in ZenretixSDK.instance.sharedAllBrands) {
                if (brand.id == brandId) {
                    return brand;
                }
            }
            return null
        }
        
        fun getReferralBrands(): ArrayList<BTBrandData> {
            // A new list is built on each call, so changing it does not affect the cache.
            val referralBrands = ArrayList<BTBrandData>()
            
            for (brand in ZenretixSDK.instance.sharedAllBrands) {
                // Exact float comparison: a JSON amount of 5 or 5.0 parses to 5.0F and matches,
                // while 5.01 does not. Results keep the order of sharedAllBrands.
                if (brand.allowedAmounts.contains(5.0F)) {
                    referralBrands.add(brand)
                }
            }
            
            return referralBrands
        }
    }
}
