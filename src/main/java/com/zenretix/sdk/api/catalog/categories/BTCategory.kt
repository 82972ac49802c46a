/*
 * Fetches catalog categories through the SDK's request helper and turns the JSON replies into
 * BTCategoryData objects. Each public method wraps one GET in Single.create, so the request is
 * sent on every subscription, and the callback's success or failure becomes the Single's result. A
 * "result" array is parsed by getCategoryDataArray and a single "result" object by
 * getCategoryData; both use defaults for keys that are missing or null. getCategoriesBrief also
 * stores its parsed list in ZenretixSDK.instance.sharedCategories before emitting it.
 */
package com.zenretix.sdk.api.catalog.categories

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Single
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTCategory {

    /**
     * Emits the parsed categories from the first page of the filtered query; errors from the
     * server, from parsing or from the send call all end the Single with onError.
     */
    fun getCategories(context: Context, auth_token: String): Single<ArrayList<BTCategoryData>> {
        return Single.create<ArrayList<BTCategoryData>> { emitter ->
            try {
                // The query string asks for sorting by display_name ascending, parent_category_id
                // matched by empty(), status equal to active and at most 250 records per page; no
                // further page is requested.
                val path = "/catalog/categories?sort_direction=asc&sort_field=display_name&search-parent_category_id=empty()&search-status=equals(active)&records_per_page=250"


                // Send the request
                BTApiRequest.sendRequest(context, Request.Method.GET, null, path, auth_token, object : BTApiRequest.ApiRequestCallback {
                    // A reply without a "result" array raises JSONException, which becomes the
                    // Single's error instead of escaping the callback.
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONArray("result")
                            emitter.onSuccess(getCategoryDataArray(result))
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }

                    }

                    // Only friendly_message reaches the subscriber, wrapped in BTException; the
                    // detailed message and the status and result objects are dropped.
                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                // Catches anything thrown while building or sending the request; tryOnError does
                // not throw if the subscriber is already disposed.
                emitter.tryOnError(e)
            }
        }
    }

    fun getCategoriesBrief(context: Context, auth_token: String): Single<ArrayList<BTCategoryData>> {
        return Single.create<ArrayList<BTCategoryData>> { emitter ->
            try {
                val path = "/catalog/categories/brief"

                // Send the request
                BTApiRequest.sendRequest(context, Request.Method.GET, null, path, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONArray("result")
                            val dataArray = getCategoryDataArray(result)
                            // The shared list is set before onSuccess, so code reacting to the
                            // emission already sees it, and it is the same ArrayList instance that
                            // is emitted.
                            ZenretixSDK.instance.sharedCategories = dataArray
                            emitter.onSuccess(dataArray)
                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }

                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    fun getCategory(context: Context, category_id: String, auth_token: String): Single<BTCategoryData> {

        return Single.create<BTCategoryData> { emitter ->
            try {
                // category_id is appended as given, with no URL encoding, so it must already be a
                // valid path segment.
                val path = "/catalog/categories/" + category_id


                // Send the request
                BTApiRequest.sendRequest(context, Request.Method.GET, null, path, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {

                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCategoryData(result))

                        } catch (e: JSONException) {
                            emitter.tryOnError(e)
                        }

                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Parses one category object with the same defaults as getCategoryDataArray, but it never
     * reads featured_template, so templateType stays at its Icon default here.
     */
    internal fun getCategoryData(data: JSONObject): BTCategoryData {
        val d = BTCategoryData()
        // Each field takes the JSON value only when the key exists and is not JSON null, otherwise
        // an empty string or 0; for example, {"id":"7","sort_order":null} gives id "7" and
        // sortOrder 0.
        d.id = if (data.has("id") && !data.isNull("id")) data.getString("id") else ""
        d.displayName = if (data.has("display_name") && !data.isNull("display_name")) data.getString("display_name") else ""
        d.status = if (data.has("status") && !data.isNull("status")) data.getString("status") else ""
        d.createdAt = if (data.has("created_at") && !data.isNull("created_at")) data.getString("created_at") else ""
        d.apiResourceUrl = if (data.has("api_resource_url") && !data.isNull("api_resource_url")) data.getString("api_resource_url") else ""
        d.imageUrl = if (data.has("image_url") && !data.isNull("image_url")) data.getString("image_url") else ""
        d.iconImageUrl = if (data.has("icon_image_url") && !data.isNull("icon_image_url")) data.getString("icon_image_url") else ""
        d.sortOrder = if (data.has("sort_order") && !data.isNull("sort_order")) data.getInt("sort_order") else 0
        // featured is true only for the integer 1; a missing or null key, 0 or 2 gives false, and
        // a non-numeric value makes getInt throw JSONException.
        d.featured = data.has("featured") && !data.isNull("featured") && data.getInt("featured") == 1

        // optJSONArray returns null when "brands" is null or not an array, so in those cases
        // brands keeps its empty default list.
        if (data.has("brands") and (data.optJSONArray("brands") != null)) {
            val brands = data.getJSONArray("brands")
            d.brands = BTBrand.getBrandsDataArray(brands)
        }

        return d
    }

    companion object {

        /**
         * Sits in the companion so other code can parse a category array without an instance; rows
         * are added in the order the server sent them.
         */
        fun getCategoryDataArray(result: JSONArray): ArrayList<BTCategoryData> {
            val arr = ArrayList<BTCategoryData>()

            for (i in 0 until result.length()) {
                val row = result.get(i) as JSONObject
                val d = BTCategoryData()
                d.id = if (row.has("id") && !row.isNull("id")) row.getString("id") else ""
                d.displayName = if (row.has("display_name") && !row.isNull("display_name")) row.getString("display_name") else ""
                d.status = if (row.has("status") && !row.isNull("status")) row.getString("status") else ""
                d.createdAt = if (row.has("created_at") && !row.isNull("created_at")) row.getString("created_at") else ""
                d.apiResourceUrl = if (row.has("api_resource_url") && !row.isNull("api_resource_url")) row.getString("api_resource_url") else ""
                d.imageUrl = if (row.has("image_url") && !row.isNull("image_url")) row.getString("image_url") else ""
                d.iconImageUrl = if (row.has("icon_image_url") && !row.isNull("icon_image_url")) row.getString("icon_image_url") else ""
                d.sortOrder = if (row.has("sort_order") && !row.isNull("sort_order")) row.getInt("sort_order") else 0
                d.featured = row.has("featured") && !row.isNull("featured") && row.getInt("featured") == 1

                if (row.has("featured_template") && !row.isNull("featured_template")) {

                    val template = row.getString("featured_template")

                    // Only the two exact strings pick a detailed template; any other non-null
                    // value, including "icon", maps to Icon, and a missing or null key leaves the
                    // default Icon.
                    d.templateType = when (template) {
                        "card_with_details" -> {
                            BTCategoryTemplateType.CardWithDetails
                        }
                        "icon_with_details" -> {
                            BTCategoryTemplateType.IconWithDetails
                        }
                        else -> {
                            BTCategoryTemplateType.Icon
                        }
                    }
                }

                if (row.has("brands") and (row.optJSONArray("brands") != null)) {

                    val brands = row.getJSONArray("brands")

                    d.brands = BTBrand.getBrandsDataArray(brands)
                }

                arr.add(d)
            }

            return arr
        }
    }

}
