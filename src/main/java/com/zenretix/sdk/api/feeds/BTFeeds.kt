/*
 * Fetches three kinds of activity feed from the server and turns each response into a list of
 * BTFeedsData. Each public method wraps one GET request in an RxJava Single built with
 * Single.create, so the request is sent again for every subscription. On success the callback
 * takes the "result" array and passes it to getGiftsDataArray, which builds one BTFeedsData per
 * element and falls back to defaults for missing or null fields. Server errors, JSON parse
 * failures and exceptions thrown while sending all reach subscribers through the emitter's error
 * channel.
 */
package com.zenretix.sdk.api.feeds

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.api.orders.BTCommunityReactionData
import com.zenretix.sdk.api.orders.BTOrder
import com.zenretix.sdk.api.orders.BTOrderUser
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BTFeeds {
    /**
     * Requests the public brief feed, which takes no user id; the auth token goes straight to
     * BTApiRequest, and the Single emits either the parsed list or an error.
     */
    fun getPublicActivity(context: Context,auth_token:String): Single<ArrayList<BTFeedsData>> {
        return Single.create<ArrayList<BTFeedsData>> { emitter: SingleEmitter<ArrayList<BTFeedsData>> ->
            try {
                // request method 0 is GET
                BTApiRequest.sendRequest(context, Request.Method.GET, null,
                    "/public-activity/brief", auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        // If "result" is absent or not an array, getJSONArray throws
                        // JSONException, and the catch below sends it as the Single's error
                        // instead of a list; a JSONException raised inside getGiftsDataArray takes
                        // the same path.
                        override fun onSuccess(data: JSONObject) {
                            try {
                                var result: JSONArray = data.getJSONArray("result")
                                emitter.onSuccess(getGiftsDataArray(result))
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                                emitter.tryOnError(ex)
                            }
                        }

                        // Only friendly_message is kept, wrapped in a BTException; the detailed
                        // message, status and result objects are dropped, so subscribers see only
                        // the user-facing text.
                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            emitter.tryOnError(BTException(friendly_message))
                        }
                    })
            } catch (ex: Exception) {
                // Catches anything thrown synchronously while the request is built or sent;
                // tryOnError does not raise an undeliverable error if the subscriber has already
                // been disposed.
                emitter.tryOnError(ex)
            }
        }
    }

    /**
     * Same flow as getPublicActivity, but the path includes user_id; for example, user_id "42"
     * gives "/users/42/friend-activity/brief".
     */
    fun getFriendActivity(context: Context, user_id:String, auth_token:String): Single<ArrayList<BTFeedsData>> {
        return Single.create<ArrayList<BTFeedsData>> { emitter: SingleEmitter<ArrayList<BTFeedsData>> ->
            try {
                BTApiRequest.sendRequest(context, Request.Method.GET, null,
                    "/users/" + user_id + "/friend-activity/brief", auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                var result: JSONArray = data.getJSONArray("result")
                                emitter.onSuccess(getGiftsDataArray(result))
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                                emitter.tryOnError(ex)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            emitter.tryOnError(BTException(friendly_message))
                        }
                    })
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

    /**
     * Same flow for the user's private feed at "/users/{user_id}/private-activity/brief"; here a
     * JSONException from parsing goes to the emitter without a printed stack trace.
     */
    fun getPrivateActivity(context: Context,user_id:String,auth_token:String): Single<ArrayList<BTFeedsData>> {
        return Single.create<ArrayList<BTFeedsData>> { emitter: SingleEmitter<ArrayList<BTFeedsData>> ->
            try {
                BTApiRequest.sendRequest(context, Request.Method.GET, null,
                    "/users/" + user_id + "/private-activity/brief", auth_token,
                    object : BTApiRequest.ApiRequestCallback {
                        override fun onSuccess(data: JSONObject) {
                            try {
                                var result: JSONArray = data.getJSONArray("result")
                                emitter.onSuccess(getGiftsDataArray(result))
                            } catch (ex: JSONException) {
                                emitter.tryOnError(ex)
                            }
                        }

                        override fun onError(
                            friendly_message: String,
                            detailed_message: String,
                            status: JSONObject?,
                            result: JSONObject?
                        ) {
                            emitter.tryOnError(BTException(friendly_message))
                        }
                    })
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
    }

    /**
     * Converts each element of the server's result array into a BTFeedsData and keeps server
     * order. Scalar fields follow the pattern has() && !isNull(), so a key that is missing or set
     * to JSON null yields "" or 0 rather than the text "null". An empty array returns an empty
     * list.
     */
    internal fun getGiftsDataArray(result: JSONArray): ArrayList<BTFeedsData> {
        var array: ArrayList<BTFeedsData> = ArrayList()
        for (i in 0 until result.length()) {
            // Each element is cast to JSONObject and handled on its own, then appended in index
            // order.
            val jsonObjectOrder = result.get(i) as JSONObject
            val feedsData = BTFeedsData()

            // Example: a missing "id" key and {"id": null} both leave id as "".
            feedsData.id = if (jsonObjectOrder.has("id") && !jsonObjectOrder.isNull("id")) {
                jsonObjectOrder.getString("id")
            } else {
                ""
            }
            feedsData.primaryText =
                if (jsonObjectOrder.has("primary_text") && !jsonObjectOrder.isNull("primary_text")) {
                    jsonObjectOrder.getString("primary_text")
                } else {
                    ""
                }
            feedsData.secondaryText =
                if (jsonObjectOrder.has("secondary_text") && !jsonObjectOrder.isNull("secondary_text")) {
                    jsonObjectOrder.getString("secondary_text")
                } else {
                    ""
                }
            feedsData.imageUrl =
                if (jsonObjectOrder.has("image_url") && !jsonObjectOrder.isNull("image_url")) {
                    jsonObjectOrder.getString("image_url")
                } else {
                    ""
                }
            // getInt accepts a number or a numeric string, so 320 and "320" both give 320. A
            // non-numeric value throws JSONException, which abandons the whole list and is caught
            // in the caller's onSuccess.
            feedsData.imageWidth =
                if (jsonObjectOrder.has("image_width") && !jsonObjectOrder.isNull("image_width")) {
                    jsonObjectOrder.getInt("image_width")
                } else {
                    0
                }
            feedsData.imageHeight =
                if (jsonObjectOrder.has("image_height") && !jsonObjectOrder.isNull("image_height")) {
                    jsonObjectOrder.getInt("image_height")
                } else {
                    0
                }
            feedsData.message =
                if (jsonObjectOrder.has("message") && !jsonObjectOrder.isNull("message")) {
                    jsonObjectOrder.getString("message")
                } else {
                    ""
                }
            feedsData.createdAt =
                if (jsonObjectOrder.has("created_at") && !jsonObjectOrder.isNull("created_at")) {
                    jsonObjectOrder.getString("created_at")
                } else {
                    ""
                }

            // When the key is missing or null, this falls back to the Orders string, so the chain
            // below maps an absent category to Orders.
            val feedCategory =
                if (jsonObjectOrder.has("feed_category") && !jsonObjectOrder.isNull("feed_category")) {
                    jsonObjectOrder.getString("feed_category")
                } else {
                    BTFeedCategory.Orders.toString()
                }

            // Matches against each enum's toString value; any unrecognised string, such as
            // "gifts", also falls through to Orders.
            if (feedCategory == BTFeedCategory.Perks.toString()) {
                feedsData.feedCategory = BTFeedCategory.Perks
            } else if (feedCategory == BTFeedCategory.SelfOrders.toString()) {
                feedsData.feedCategory = BTFeedCategory.SelfOrders
            } else {
                feedsData.feedCategory = BTFeedCategory.Orders
            }
            // optJSONObject returns null for JSON null or a non-object value, and in those cases
            // the default BTBrandData set in BTFeedsData stays in place.
            if (jsonObjectOrder.has("brand") && jsonObjectOrder.optJSONObject("brand") != null) {
                val jsonObject = jsonObjectOrder.getJSONObject("brand")
                feedsData.brand = BTBrand.getBrandData(jsonObject)
            }
            // The sender uses the same guard; the user parsed by BTOrderUser.getUserData replaces
            // the default-constructed BTOrderUser.
            if (jsonObjectOrder.has("from") && jsonObjectOrder.optJSONObject("from") != null) {
                val jsonObject = jsonObjectOrder.getJSONObject("from")
                feedsData.from = BTOrderUser().getUserData(jsonObject)
            }

            // A missing, null or empty reaction array leaves communityReactions as the default
            // empty list. Otherwise a new list is built, each element is parsed by
            // BTOrder.getCommunityReactionData, and the list is assigned.
            if (jsonObjectOrder.has("community_reactions") && !jsonObjectOrder.isNull("community_reactions")) {
                val jsonArray = jsonObjectOrder.getJSONArray("community_reactions")
                if(jsonArray.length() > 0)
                {
                    var communityReactionsArray = ArrayList<BTCommunityReactionData>()
                    for (i1 in 0 until jsonArray.length()) {
                        val itemObject = jsonArray.get(i1) as JSONObject
                        communityReactionsArray.add(BTOrder().getCommunityReactionData(itemObject))
                    }
                    feedsData.communityReactions = communityReactionsArray
                }
            }

            array.add(feedsData)
        }
        return array
    }

}
