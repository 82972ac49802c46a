/*
 * Fetches gift card catalog products from the API as RxJava Singles and turns each product's JSON
 * into a BTProductData. Each public method builds a GET path and hands it, with the auth token, to
 * BTApiRequest.sendRequest. Its callback reads the response's "result" field, which is an array
 * for a category listing and an object for a single product. That field is then mapped by
 * getProductDataArray or getProductData, which apply the same field mapping. Request errors, JSON
 * errors and exceptions thrown while starting the request all end the Single through tryOnError.
 */
package com.zenretix.sdk.api.catalog.products

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Single
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTProduct {

    fun getProductsInCategory(context: Context, category_id: String, request_modifiers: String?, auth_token: String): Single<ArrayList<BTProductData>> {
        return Single.create { emitter ->
            try {
                // The fixed query asks for products sorted ascending by their sort order within
                // the category, active status only, a non-empty hard_card_provider_product_id, and
                // 250 records per page. Only one request is made here, with no loop over further
                // pages.
                var api_path = "/catalog/categories/${category_id}/products?" +
                        "sort_direction=asc&sort_field=product_categories.sort_order&search-products.status=equals(active)" +
                        "&records_per_page=250&search-products.hard_card_provider_product_id=not-empty()"
                // request_modifiers is appended as given, with no encoding, so the caller must
                // pass ready-made query pairs. For example, "page=2" yields
                // "...not-empty()&page=2".
                if (request_modifiers != null) {
                    api_path += "&${request_modifiers}"
                }


                BTApiRequest.sendRequest(context, Request.Method.GET, null, api_path, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // getJSONArray throws JSONException if "result" is missing or is not
                            // an array, and so does any missing product field during mapping; both
                            // are caught below.
                            val result = data.getJSONArray("result")
                            emitter.onSuccess(getProductDataArray(result))
                        } catch (e: JSONException) {
                            // tryOnError, unlike onError, does not send the error to the global
                            // RxJava handler if the Single is already disposed.
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        // Only friendly_message reaches the subscriber; detailed_message, status
                        // and result are dropped.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                // Catches anything thrown synchronously while building the path or calling
                // sendRequest, before any callback runs.
                emitter.tryOnError(e)
            }
        }
    }

    fun getProduct(context: Context, product_id: String, auth_token: String): Single<BTProductData> {
        return Single.create { emitter ->
            try {
                val api_path = "/catalog/products/${product_id}"

                BTApiRequest.sendRequest(context, Request.Method.GET, null, api_path, auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getProductData(result))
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
     * Every element must be a JSONObject carrying every field read below. A single missing key
     * throws JSONException, so one bad product fails the whole list rather than being skipped.
     */
    internal fun getProductDataArray(result: JSONArray): ArrayList<BTProductData> {
        val product_array: ArrayList<BTProductData> = ArrayList()

        for (i in 0 until result.length()) {
            val product_data_json = result.get(i) as JSONObject

            val product_data = BTProductData().apply {
                id = product_data_json.getString("id")
                display_name = product_data_json.getString("display_name")
                catalog_display_name = product_data_json.getString("catalog_display_name")
                image_url = product_data_json.getString("image_url")
                // default_amount is kept as the raw string, while allowed_amounts is converted to
                // Ints.
                default_amount = product_data_json.getString("default_amount")

                val allowed_amounts_json = product_data_json.getJSONArray("allowed_amounts")
                val allowed_amounts_array: ArrayList<Int> = ArrayList()
                if (allowed_amounts_json.length() > 0) {
                    for (j in 0 until allowed_amounts_json.length()) {
                        // getInt truncates a fractional number, so 25.9 becomes 25, and throws if
                        // an entry is not numeric.
                        allowed_amounts_array.add(allowed_amounts_json.getInt(j))
                    }
                }
                allowed_amounts = allowed_amounts_array

                default_message_text = product_data_json.getString("default_message_text")
                default_message_image_url = product_data_json.getString("default_message_image_url")
                allow_free_form_amount = product_data_json.getBoolean("allow_free_form_amount")
                brand_id = product_data_json.getString("brand_id")
                // Each brand field looks up the nested "brand" object again; if it is absent, the
                // first lookup throws.
                brand_display_name = product_data_json.getJSONObject("brand").getString("display_name")
                brand_description = product_data_json.getJSONObject("brand").getString("description")
                brand_terms = product_data_json.getJSONObject("brand").getString("terms")
                brand_disclaimer = product_data_json.getJSONObject("brand").getString("disclaimer")
                brand_image_url = product_data_json.getJSONObject("brand").getString("image_url")
                status = product_data_json.getString("status")
                // created_at is stored as sent, with no date parsing.
                created_at = product_data_json.getString("created_at")

            }

            product_array.add(product_data)
        }

        return product_array
    }

    /**
     * Repeats the loop body of getProductDataArray for one object, so any change to the field
     * mapping must be made in both places.
     */
    internal fun getProductData(data: JSONObject) : BTProductData {
        return BTProductData().apply {
            id = data.getString("id")
            display_name = data.getString("display_name")
            catalog_display_name = data.getString("catalog_display_name")
            image_url = data.getString("image_url")
            default_amount = data.getString("default_amount")

            val allowed_amounts_json = data.getJSONArray("allowed_amounts")
            val allowed_amounts_array: ArrayList<Int> = ArrayList()
            if (allowed_amounts_json.length() > 0) {
                for (j in 0 until allowed_amounts_json.length()) {
                    allowed_amounts_array.add(allowed_amounts_json.getInt(j))
                }
            }
            allowed_amounts = allowed_amounts_array

            default_message_text = data.getString("default_message_text")
            default_message_image_url = data.getString("default_message_image_url")
            allow_free_form_amount = data.getBoolean("allow_free_form_amount")
            brand_id = data.getString("brand_id")
            brand_display_name = data.getJSONObject("brand").getString("display_name")
            brand_description = data.getJSONObject("brand").getString("description")
            brand_terms = data.getJSONObject("brand").getString("terms")
            brand_disclaimer = data.getJSONObject("brand").getString("disclaimer")
            brand_image_url = data.getJSONObject("brand").getString("image_url")
            status = data.getString("status")
            created_at = data.getString("created_at")

        }
    }
}
