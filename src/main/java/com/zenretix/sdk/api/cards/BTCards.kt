/*
 * Wraps the card endpoints of the REST API as RxJava Single values and maps their JSON replies
 * into BTCardsData and BTBrandData objects. Each public request method builds a path under
 * /users/{user_id}, adds a JSON body for some calls, and passes both with the auth token to
 * BTApiRequest.sendRequest. The callback either parses the reply's result and emits it, or emits a
 * BTException carrying the friendly message. getCardsData is the parser shared by every method
 * that returns cards, and getCards adds a filtering pass for the active list. No state is kept
 * between calls, and the request is sent only when the Single is subscribed.
 */
package com.zenretix.sdk.api.cards

import android.content.Context
import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

// Request method codes passed to BTApiRequest.sendRequest: 0 = GET, 1 = POST, 3 = DELETE, 7 = PATCH
class BTCards {

    // Fetch all user cards //
    fun getCards(context: Context, archived: Boolean?, user_id: String, auth_token: String): Single<ArrayList<BTCardsData>> {
        // Single.create runs this block on every subscribe, so each subscription sends its own
        // request. Any exception thrown while building the path or sending goes to the outer catch
        // and is emitted as an error; this includes the NullPointerException from archived!! when
        // archived is null.
        return Single.create { emitter ->
            try {
                // The two branches ask for different resources: archived requests the archived
                // list, while the active list asks for the brief form.
                var resourcePath = if (archived!!) "/cards/archived" else "/cards?brief=true"
                // Appends the page size with the right separator. For example, false gives
                // /cards?brief=true&records_per_page=250 and true gives
                // /cards/archived?records_per_page=250. The page size is fixed at 250 and no later
                // page is requested here.
                resourcePath += if (resourcePath.contains("?")) "&records_per_page=250" else "?records_per_page=250"

                // The final path is /users/{user_id} followed by the resource path built above; a
                // GET carries no body, hence the null.
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/$user_id$resourcePath", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // Archived cards are emitted as parsed, in server order, with no
                            // loyalty card and no filtering.
                            if (archived!!) {
                                emitter.onSuccess(getCardsDataArray(data))
                            } else {
                                // The active list is built as a new list rather than filtered in
                                // place, so the loyalty card can sit at index 0 ahead of the
                                // server's cards.
                                val filteredArray = ArrayList<BTCardsData>()
                                if (!archived!!) {
                                    // BTCardsData.loyaltyCard is not parsed from this reply and
                                    // always becomes the first entry of the active list. The
                                    // emitted list therefore has at least one element even when
                                    // the server returns no cards.
                                    filteredArray.add(BTCardsData.loyaltyCard)
                                }
                                // Parses the whole result array first, then copies the cards that
                                // pass the checks below, keeping server order after the loyalty
                                // card.
                                for (card in getCardsDataArray(data)) {
                                    // A card is dropped here only when its type matches
                                    // BTCardType.SoftCard and its balanceFloat is exactly zero, so
                                    // other card types with a zero balance are kept. The match
                                    // compares the enum's toString with the card_type text from
                                    // the reply, so the two strings must be equal.
                                    if (card.card_type == BTCardType.SoftCard.toString() && card.balanceFloat == 0f) {
                                        // Remove gift cards with a 0 balance
                                    } else if (card.pending_reason == "waiting_for_recipient_signup") {
                                        // Remove cards that are waiting for sign up
                                    } else {
                                        // Cards reaching this branch are kept, for example a hard
                                        // card with balance 0, or a soft card with balance 5 and
                                        // an empty pending_reason.
                                        filteredArray.add(card)
                                    }
                                }
                                emitter.onSuccess(filteredArray)
                            }
                        } catch (e : JSONException) {
                            // Only a JSONException from parsing is caught here. tryOnError is used
                            // because the Single may already be disposed, in which case RxJava
                            // drops the error instead of sending it to the global error handler.
                            emitter.tryOnError(e)
                        }
                    }

                    // The detailed message, status and raw result are discarded. Subscribers only
                    // see friendly_message wrapped in a BTException, so they cannot tell error
                    // kinds apart by status.
                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })

            } catch (e : Exception) {
                // Covers failures before or during the call to sendRequest, such as archived!! on
                // null or an exception thrown directly by sendRequest.
                emitter.tryOnError(e)
            }
        }
    }

    // Retrieve a specific card //
    fun getCard(context: Context, user_id: String, card_id: String, auth_token: String): Single<BTCardsData> {
        // Fetches one card by id and parses the reply's result object with getCardsData. Unlike
        // getCards, no loyalty card is added and no filtering applies, so a soft card with a zero
        // balance is still emitted.
        return Single.create { emitter ->
            try {
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/$user_id/cards/$card_id", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // getJSONObject throws JSONException when result is missing or is not
                            // an object; that goes to the catch below as an error.
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Get brands that this card can be exchanged for //
    fun getValidExchangeBrands(context: Context, user_id: String, card_id: String, auth_token: String): Single<ArrayList<BTBrandData>> {
        // Emits the brands this card may be exchanged into; an empty result array gives an empty
        // list.
        return Single.create { emitter ->
            try {
                // Sorting is requested from the server by brands.display_name ascending, so the
                // list is emitted in the server's order and is not sorted again here.
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/$user_id/cards/$card_id/valid-exchange-brands?sort_field=brands.display_name&sort_direction=asc", auth_token, object : BTApiRequest.ApiRequestCallback {

                    override fun onSuccess(data: JSONObject) {
                        try {
                            // The reply holds brands rather than cards, so it is parsed by
                            // getBrandsDataArray instead of getCardsData.
                            emitter.onSuccess(getBrandsDataArray(data))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Put API response JSONDataArray into an array of BTBrandData objects
    @Throws(JSONException::class)
    private fun getBrandsDataArray(json: JSONObject): ArrayList<BTBrandData> {
        // Builds one BTBrandData per element of json.result, in server order.
        val brands = ArrayList<BTBrandData>()
        val array = json.getJSONArray("result")

        for (i in 0 until array.length()) {
            // Each element is cast to JSONObject. The getString calls below throw JSONException if
            // any of the five keys is missing, which fails the whole list rather than skipping
            // that brand.
            val obj = array.get(i) as JSONObject
            val brand = BTBrandData()

            brand.id = obj.getString("id")
            brand.displayName = obj.getString("display_name")
            brand.imageUrl = obj.getString("image_url")
            brand.status = obj.getString("status")
            brand.createdAt = obj.getString("created_at")
            brands.add(brand)
        }

        return brands
    }

    // Purchase a Zenretix Hard Card //
    fun purchaseHardCard(context: Context, user_id: String, card_id: String, auth_token: String): Single<BTCardsData> {
        // Posts to purchase-hard-card for the given card and emits the card returned in result.
        return Single.create { emitter ->
            try {
                // An empty JSON object is sent as the body here, whereas restoreHardCard and
                // checkBalance pass null for their POSTs.
                val requestBody = JSONObject()
                BTApiRequest.sendRequest(context, Request.Method.POST, requestBody, "/users/$user_id/cards/$card_id/purchase-hard-card", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Regift Card //
    fun regiftCard(context: Context, user_id: String, card_id: String, recipient: String, message: String, customGiftImage : String?, auth_token: String): Single<BTCardsData> {
        return Single.create { emitter ->
            try {
                // The body carries to as the recipient and message as the text. A JSONException
                // while filling it is only printed, and the request is still sent with whatever
                // keys were set before the failure.
                val requestBody = JSONObject()
                try {
                    requestBody.put("to", recipient)
                    requestBody.put("message", message)
                    // image_base64 is added only for a non-null image, so a null image sends no
                    // key at all rather than a JSON null.
                    customGiftImage?.let { // If customGiftImage is not null
                        requestBody.put("image_base64", customGiftImage)
                    }
                } catch (e : JSONException) {
                    e.printStackTrace()
                }

                // Posts to the regift endpoint; the emitted card is parsed from the reply's
                // result.
                BTApiRequest.sendRequest(context, Request.Method.POST, requestBody, "/users/$user_id/cards/$card_id/regift", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Exchange Card //
    fun exchangeCard(context: Context, user_id: String, card_id: String, brand_id: String, amount_to_exchange : Float?, auth_token: String): Single<BTCardsData> {
        return Single.create { emitter ->
            try {
                val requestBody = JSONObject()
                try {
                    // amount_to_exchange is a Float?, so this resolves to put(String, Object),
                    // which removes the key when the value is null; the body then carries only
                    // to_brand_id. The amount is put first, so if this put throws, to_brand_id is
                    // never set either.
                    requestBody.put("amount_to_exchange", amount_to_exchange)
                    requestBody.put("to_brand_id", brand_id)
                } catch (e : JSONException) {
                    e.printStackTrace()
                }

                // Exchanges are posted to the card's own exchange endpoint, and the emitted card
                // is the one in the reply's result.
                BTApiRequest.sendRequest(context, Request.Method.POST, requestBody, "/users/$user_id/cards/$card_id/exchange", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Redeem Perks Points //
    fun redeemPerksPoints(context: Context, user_id: String, brand_id: String, amount_to_exchange : Float?, auth_token: String): Single<BTCardsData> {
        // Builds the same body as exchangeCard, but posts to a user-level endpoint with no card
        // id. It emits the card returned in result.
        return Single.create { emitter ->
            try {
                val requestBody = JSONObject() // Creates body
                try {
                    // As in exchangeCard, a null amount leaves the amount key out of the body.
                    requestBody.put("amount_to_exchange", amount_to_exchange)
                    requestBody.put("to_brand_id", brand_id)
                } catch (e : JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(context, Request.Method.POST, requestBody, "/users/$user_id/redeem-perks-points", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Delete a Zenretix Hard Card (archive) //
    fun deleteHardCard(context: Context, user_id: String, card_id: String, auth_token: String): Single<BTCardsData> {
        // Sends a DELETE to the card resource itself, the same path that getCard reads and
        // updateHardCardBalance patches. The reply's result is parsed and emitted, so the reply
        // must carry a card object.
        return Single.create { emitter ->
            try {
                BTApiRequest.sendRequest(context, Request.Method.DELETE, null, "/users/$user_id/cards/$card_id", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Restore a Zenretix Hard Card (unarchive) //
    fun restoreHardCard(context: Context, user_id: String, card_id: String, auth_token: String): Single<BTCardsData> {
        return Single.create { emitter ->
            try {
                // Restores the card with a POST that has no body, the counterpart of the DELETE in
                // deleteHardCard; the card is read from result.
                BTApiRequest.sendRequest(context, Request.Method.POST, null, "/users/$user_id/cards/$card_id/restore", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Update the balance of a Zenretix Hard Card //
    fun updateHardCardBalance(context: Context, user_id: String, card_id: String, newBalance : Float?, auth_token: String): Single<BTCardsData> {
        return Single.create { emitter ->
            try {
                val requestBody = JSONObject()
                try {
                    // balance carries the new value. A null newBalance removes the key, which
                    // leaves an empty PATCH body.
                    requestBody.put("balance", newBalance)
                } catch (e : JSONException) {
                    e.printStackTrace()
                }

                // Sends a PATCH to the card resource, the same path used by getCard and
                // deleteHardCard.
                BTApiRequest.sendRequest(context, Request.Method.PATCH, requestBody, "/users/$user_id/cards/$card_id", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Check the balance of a card //
    fun checkBalance(context: Context, user_id: String, card_id: String, auth_token: String): Single<BTCardsData> {
        return Single.create { emitter ->
            try {
                // A POST with no body. The balance is not returned as a separate value; it arrives
                // inside the parsed card, in its balance string.
                BTApiRequest.sendRequest(context, Request.Method.POST, null, "/users/$user_id/cards/$card_id/check-balance", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            emitter.onSuccess(getCardsData(result))
                        } catch (e : JSONException) {
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e : Exception) {
                emitter.tryOnError(e)
            }
        }
    }

    // Put API response JSONDataArray into an array of BTCardData objects
    @Throws(JSONException::class)
    private fun getCardsDataArray(json: JSONObject): ArrayList<BTCardsData> {
        val cards = ArrayList<BTCardsData>()
        // Reads result as an array. getJSONArray throws JSONException if result is missing or is a
        // single object, as it is in a one-card reply.
        val array = json.getJSONArray("result")

        for (i in 0 until array.length()) {
            // Each entry is cast to JSONObject and parsed by getCardsData, so the list methods and
            // the single-card methods share one mapping.
            val obj = array.get(i) as JSONObject
            val card = getCardsData(obj)
            cards.add(card)
        }

        return cards
    }

    // Put API response JSONData into a single BTCardData
    @Throws(JSONException::class)
    fun getCardsData(jsonData: JSONObject): BTCardsData {
        // Takes one card object, not the whole reply, and starts from a fresh BTCardsData. Any
        // field not assigned below keeps its default from the BTCardsData class.
        val data = BTCardsData()

        // id, card_type and display_name check only has(), unlike most fields below, which also
        // check isNull.
        data.id = if (jsonData.has("id")) jsonData.getString("id") else ""
        data.card_type = if (jsonData.has("card_type")) jsonData.getString("card_type") else ""
        data.display_name = if (jsonData.has("display_name")) jsonData.getString("display_name") else ""
        // The balance stays a string. A missing or null balance becomes "0" rather than an empty
        // string, so code that reads it as a number sees zero.
        data.balance = if (jsonData.has("balance") && !jsonData.isNull("balance")) jsonData.getString("balance") else "0"
        data.currency_code = if (jsonData.has("currency_code")) jsonData.getString("currency_code") else ""
        data.image_url = if (jsonData.has("image_url") && !jsonData.isNull("image_url")) jsonData.getString("image_url") else ""

        // Get information if it's a distributed card //
        if (jsonData.optJSONObject("distributed_card") != null) {
            // This block must run before the brand block, because the brand block copies the card
            // and PIN numbers out of data.distributedCard.
            val distributedCardData = jsonData.getJSONObject("distributed_card")
            val distributedCard = BTDistributedCard()

            // Each distributed-card field defaults to an empty string when it is missing or null.
            distributedCard.card_number = if (distributedCardData.has("card_number") && !distributedCardData.isNull("card_number")) distributedCardData.getString("card_number") else ""
            distributedCard.pin_number = if (distributedCardData.has("pin_number") && !distributedCardData.isNull("pin_number")) distributedCardData.getString("pin_number") else ""
            distributedCard.redemption_url = if (distributedCardData.has("redemption_url") && !distributedCardData.isNull("redemption_url")) distributedCardData.getString("redemption_url") else ""
            distributedCard.redemption_instructions = if (distributedCardData.has("redemption_instructions") && !distributedCardData.isNull("redemption_instructions")) distributedCardData.getString("redemption_instructions") else ""
            distributedCard.viewed_at = if (distributedCardData.has("viewed_at") && !distributedCardData.isNull("viewed_at")) distributedCardData.getString("viewed_at") else ""
            distributedCard.last_viewed_at = if (distributedCardData.has("last_viewed_at") && !distributedCardData.isNull("last_viewed_at")) distributedCardData.getString("last_viewed_at") else ""
            distributedCard.alternative_amount = if (distributedCardData.has("alternative_amount") && !distributedCardData.isNull("alternative_amount")) distributedCardData.getString("alternative_amount") else ""

            data.distributedCard = distributedCard
        }

        // Get information if it's a brand card contained in the card object //
        if (jsonData.optJSONObject("brand") != null) {
            val brand = jsonData.getJSONObject("brand")
            data.brand_id = if (brand.has("id") && !brand.isNull("id")) brand.getString("id") else ""
            data.brand_display_name = if (brand.has("display_name") && !brand.isNull("display_name")) brand.getString("display_name") else ""
            // The label falls back to Use Card when it is missing, null, or empty, the last case
            // handled by the next line. For example, "" becomes "Use Card", while "Redeem" is
            // kept.
            data.brand_primary_button_label = if (brand.has("primary_button_label") && !brand.isNull("primary_button_label")) brand.getString("primary_button_label") else "Use Card"
            data.brand_primary_button_label = if (data.brand_primary_button_label == "") "Use Card" else data.brand_primary_button_label // Make sure it's not empty
            // The secondary label uses the same two-step fallback, with Shop Online Now as the
            // default.
            data.brand_secondary_button_label = if (brand.has("secondary_button_label") && !brand.isNull("secondary_button_label")) brand.getString("secondary_button_label") else "Shop Online Now"
            data.brand_secondary_button_label = if (data.brand_secondary_button_label == "") "Shop Online Now" else data.brand_secondary_button_label // Make sure it's not empty
            data.brand_type = if (brand.has("type") && !brand.isNull("type")) brand.getString("type") else ""
            data.brand_image_url = if (brand.has("image_url") && !brand.isNull("image_url")) brand.getString("image_url") else ""
            data.brand_disclaimer = if (brand.has("disclaimer") && !brand.isNull("disclaimer")) brand.getString("disclaimer") else ""
            data.brand_terms = if (brand.has("terms") && !brand.isNull("terms")) brand.getString("terms") else ""
            data.brand_hard_card_barcode_display_type = if (brand.has("hard_card_barcode_display_type") && !brand.isNull("hard_card_barcode_display_type")) brand.getString("hard_card_barcode_display_type") else ""
            // Display flags use a short-circuit chain of has, isNull and getBoolean. Missing or
            // null gives false, and getBoolean is reached only when a value exists.
            data.brand_hard_card_number_should_display = brand.has("hard_card_number_should_display") && !brand.isNull("hard_card_number_should_display") && brand.getBoolean("hard_card_number_should_display")
            // The number and PIN labels check only has(). Their defaults, Card # and PIN, apply
            // only when the key is absent, not when it is null or empty.
            data.brand_hard_card_number_label = if (brand.has("hard_card_number_label")) brand.getString("hard_card_number_label") else "Card #"
            data.brand_hard_card_pin_should_display = brand.has("hard_card_pin_should_display") && !brand.isNull("hard_card_pin_should_display") && brand.getBoolean("hard_card_pin_should_display")
            data.brand_hard_card_pin_label = if (brand.has("hard_card_pin_label")) brand.getString("hard_card_pin_label") else "PIN"
            data.brand_hard_card_secret_code_should_display = brand.has("hard_card_secret_code_should_display") && !brand.isNull("hard_card_secret_code_should_display") && brand.getBoolean("hard_card_secret_code_should_display")
            data.brand_hard_card_secret_code_label = if (brand.has("hard_card_secret_code_label") && !brand.isNull("hard_card_secret_code_label")) brand.getString("hard_card_secret_code_label") else ""
            data.brand_hard_card_instructions_should_display = brand.has("hard_card_instructions_should_display") && !brand.isNull("hard_card_instructions_should_display") && brand.getBoolean("hard_card_instructions_should_display")
            data.brand_hard_card_instructions_label = if (brand.has("hard_card_instructions_label") && !brand.isNull("hard_card_instructions_label")) brand.getString("hard_card_instructions_label") else "instructions"
            data.brand_hard_card_instructions = if (brand.has("hard_card_instructions") && !brand.isNull("hard_card_instructions")) brand.getString("hard_card_instructions") else ""
            data.brand_hard_card_type_name = if (brand.has("hard_card_type_name") && !brand.isNull("hard_card_type_name")) brand.getString("hard_card_type_name") else ""
            data.brand_hard_card_should_open_redemption_url = brand.has("hard_card_should_open_redemption_url") && !brand.isNull("hard_card_should_open_redemption_url") && brand.getBoolean("hard_card_should_open_redemption_url")
            data.brand_hard_card_view_redemption_url_text = if (brand.has("hard_card_view_redemption_url_text") && !brand.isNull("hard_card_view_redemption_url_text")) brand.getString("hard_card_view_redemption_url_text") else ""
            data.brandhard_card_should_auto_load_redemption_url = brand.has("hard_card_should_auto_load_redemption_url") && !brand.isNull("hard_card_should_auto_load_redemption_url") && brand.getBoolean("hard_card_should_auto_load_redemption_url")
            data.hardCardVoidNowButtonText = if (brand.has("hard_card_void_now_button_text") && !brand.isNull("hard_card_void_now_button_text")) brand.getString("hard_card_void_now_button_text") else ""
            // balanceCheckSupported is read as an int rather than a boolean, and is 0 when missing
            // or null.
            data.balanceCheckSupported = if (brand.has("balance_check_supported") && !brand.isNull("balance_check_supported")) brand.getInt("balance_check_supported") else 0

            // If a distro card, set display barcode type to 'none' and set fields //
            if (data.isDistroCard || data.brand_type == BTCardType.DistributedCard.toString()) {
                data.brand_hard_card_barcode_display_type = "none"
                // If the reply also has a hard_card object, the hard-card block below runs later
                // and overwrites these three values.
                data.hard_card_card_number = data.distributedCard.card_number
                data.hard_card_formatted_card_number = data.distributedCard.card_number
                data.hard_card_pin_number = data.distributedCard.pin_number
            }

            // Affiliate information
            // Get information if user is part of the brand's affiliate program //
            if (brand.optJSONObject("affiliate_program_details") != null) {
                val affiliateProgramDetailsData = brand.getJSONObject("affiliate_program_details")
                val affiliateProgramDetails = BTAffiliateProgramDetails()

                affiliateProgramDetails.online_store_url = if (affiliateProgramDetailsData.has("online_store_url") && !affiliateProgramDetailsData.isNull("online_store_url")) affiliateProgramDetailsData.getString("online_store_url") else ""
                affiliateProgramDetails.affiliate_program_token = if (affiliateProgramDetailsData.has("affiliate_program_token") && !affiliateProgramDetailsData.isNull("affiliate_program_token")) affiliateProgramDetailsData.getString("affiliate_program_token") else ""

                data.affiliateProgramDetails = affiliateProgramDetails
            }
        }

        // Get information if it's a Zenretix Hard Card //
        if (jsonData.optJSONObject("hard_card") != null) {
            // Hard-card fields come from the nested hard_card object. This block is skipped when
            // that object is absent or not an object.
            val hardCard = jsonData.getJSONObject("hard_card")
            // initial_balance arrives as a string and is converted with toFloat; for example,
            // "25.00" becomes 25.0f. A missing or null value gives 0f.
            data.hard_card_initial_balance = if (hardCard.has("initial_balance") && !hardCard.isNull("initial_balance")) hardCard.getString("initial_balance").toFloat() else 0f
            // These values replace any copied from the distributed card in the brand block,
            // because this block runs after it.
            data.hard_card_card_number = if (hardCard.has("card_number") && !hardCard.isNull("card_number")) hardCard.getString("card_number") else ""
            data.hard_card_formatted_card_number = if (hardCard.has("formatted_card_number") && !hardCard.isNull("formatted_card_number")) hardCard.getString("formatted_card_number") else ""
            data.hard_card_pin_number = if (hardCard.has("pin_number") && !hardCard.isNull("pin_number")) hardCard.getString("pin_number") else ""
            data.hard_card_redemption_url = if (hardCard.has("redemption_url") && !hardCard.isNull("redemption_url")) hardCard.getString("redemption_url") else ""
            data.hard_card_secret_code = if (hardCard.has("secret_code") && !hardCard.isNull("secret_code")) hardCard.getString("secret_code") else ""
            data.hard_card_redemption_instructions = if (hardCard.has("redemption_instructions") && !hardCard.isNull("redemption_instructions")) hardCard.getString("redemption_instructions") else ""
            data.hard_card_barcode = if (hardCard.has("barcode") && !hardCard.isNull("barcode")) hardCard.getString("barcode") else ""

            // The balance history array is kept as its JSON text rather than parsed into objects,
            // so callers must parse it themselves. Missing or null gives an empty string.
            data.balanceHistory = if (hardCard.has("balance_history") && !hardCard.isNull("balance_history")) hardCard.getJSONArray("balance_history").toString() else ""
        }

        // The status fields each default to an empty string. getCards compares pending_reason with
        // waiting_for_recipient_signup, so a card without that key is kept.
        data.status = if (jsonData.has("status") && !jsonData.isNull("status")) jsonData.getString("status") else ""
        data.pending_reason = if (jsonData.has("pending_reason") && !jsonData.isNull("pending_reason")) jsonData.getString("pending_reason") else ""
        data.created_at = if (jsonData.has("created_at") && !jsonData.isNull("created_at")) jsonData.getString("created_at") else ""
        data.updated_at = if (jsonData.has("updated_at") && !jsonData.isNull("updated_at")) jsonData.getString("updated_at") else ""
        data.expires_on = if (jsonData.has("expires_on") && !jsonData.isNull("expires_on")) jsonData.getString("expires_on") else ""

        // Used to display gift card size buttons - if fixed it'll be an array of amounts, otherwise 0
        if (jsonData.optJSONArray("splittable_fixed_amounts") != null) {
            val jsonArray = jsonData.getJSONArray("splittable_fixed_amounts")
            val arrayList = ArrayList<Float>()
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    // Each amount goes through BigDecimal.valueOf, which uses the double's string
                    // form, and is then converted to a float. For example, [10, 25.5] gives [10.0,
                    // 25.5], and an empty array gives an empty list.
                    val amountDecimal = BigDecimal.valueOf(jsonArray.getDouble(i))
                    arrayList.add(amountDecimal.toFloat())
                }
            }
            data.splittable_fixed_amounts = arrayList
        }

        // Used to display gift card size buttons
        data.splittable_range_minimum_amount = if (jsonData.has("splittable_range_minimum_amount") && !jsonData.isNull("splittable_range_minimum_amount")) BigDecimal.valueOf(jsonData.getDouble("splittable_range_minimum_amount")).toFloat() else 0f
        data.splittable_range_maximum_amount = if (jsonData.has("splittable_range_maximum_amount") && !jsonData.isNull("splittable_range_maximum_amount")) BigDecimal.valueOf(jsonData.getDouble("splittable_range_maximum_amount")).toFloat() else 0f

        // Permission and promotion flags are false when missing or null.
        data.allow_transfer = jsonData.has("allow_transfer") && !jsonData.isNull("allow_transfer") && jsonData.getBoolean("allow_transfer")
        data.allow_exchange = jsonData.has("allow_exchange") && !jsonData.isNull("allow_exchange") && jsonData.getBoolean("allow_exchange")
        data.isPromotional = jsonData.has("is_promotional") && !jsonData.isNull("is_promotional") && jsonData.getBoolean("is_promotional")
        data.hardCardHasVoidNowButton = jsonData.has("hard_card_has_void_now_button") && !jsonData.isNull("hard_card_has_void_now_button") && jsonData.getBoolean("hard_card_has_void_now_button")
        data.hardCardHasUseByTimer = jsonData.has("hard_card_has_use_by_timer") && !jsonData.isNull("hard_card_has_use_by_timer") && jsonData.getBoolean("hard_card_has_use_by_timer")
        // The timer hours are an int, 0 when absent. hardCardUseBy stays the raw string from the
        // reply and is empty when absent.
        data.hardCardUseByTimerHours = if (jsonData.has("hard_card_use_by_timer_hours") && !jsonData.isNull("hard_card_use_by_timer_hours")) jsonData.getInt("hard_card_use_by_timer_hours") else 0
        data.hardCardUseBy = if (jsonData.has("hard_card_use_by") && !jsonData.isNull("hard_card_use_by")) jsonData.getString("hard_card_use_by") else ""

        // Returns the populated object without validating it, so a card with no id comes back with
        // an empty id string.
        return data
    }
}
