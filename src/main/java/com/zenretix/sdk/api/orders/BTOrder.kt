/*
 * Wraps the order and gift endpoints of a REST API as RxJava Singles and Completables and turns
 * the JSON replies into BTOrderData and related objects. Each public call builds a JSONObject of
 * parameters, hands it with a path and auth token to BTApiRequest.sendRequest, and bridges that
 * callback into the emitter: onSuccess parses the "result" member, and onError becomes a
 * BTException carrying the friendly message. Because Single.create and Completable.create are
 * lazy, no request goes out until subscription, and every new subscription sends another request.
 * The parsing helpers getOrderData, getOrdersArray and getCommunityReactionData are shared by the
 * network methods and read missing or null fields as empty strings or 0.0f.
 */
package com.zenretix.sdk.api.orders

import android.content.Context
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.lib.BTException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields, so no state is shared between calls, and any instance serves every method.
 */
class BTOrder {

    /**
     * Pairs a numeric value (0 to 3) with a display label for each visibility level; createGift
     * takes visibility_code as a plain String, not this enum.
     */
    enum class GiftVisibility(val value: Int, val displayName: String) {
        PUBLIC(0, "Public"),
        PROTECTED(1, "Friends"),
        PRIVATE(2, "Private"),
        HIDDEN(3, "Hidden");
    }

    /**
     * Creates a gift order from the sender to the recipient and emits it parsed by getOrderData.
     * Nullable arguments and a coupon of "" are left out of the request body. The three payment
     * flags are checked in a fixed order, so when more than one is true the later one wins.
     */
    fun createGift(context: Context,
                   from_user_id: String,
                   to: String,
                   toName: String,
                   brand_id: String,
                   message: String,
                   customGiftImage: String?,
                   tags: JSONArray?,
                   visibility_code: String,
                   amount: Float?,
                   amount_of_credit_to_use: Float?,
                   pay_with_bank_account_id: String?,
                   payWithPayPal: Boolean,
                   payWithGooglePay: Boolean,
                   payWithGooglePayPaymentData: String,
                   payWithCreditCard: Boolean,
                   payWithCreditCardPaymentData: String,
                   useCoupon: String,
                   deliveryDate: String?,
                   auth_token: String): Single<BTOrderData> {

        // The outer try turns any exception thrown while building the parameters or calling
        // sendRequest into an error on the Single, instead of letting it escape from the subscribe
        // call.
        return Single.create { emitter: SingleEmitter<BTOrderData> ->
            try {
                val params = JSONObject()
                try {
                    params.put("from_user_id", from_user_id)
                    params.put("to", to)
                    params.put("to_name", toName)
                    params.put("brand_id", brand_id)
                    params.put("message", message)
                    params.put("visibility_code", visibility_code)

                    if (customGiftImage != null) {
                        params.put("image_base64", customGiftImage)
                    }

                    if (tags != null) {
                        params.put("tags", tags)
                    }

                    // Only a positive amount is sent, and the currency code goes with it: amount =
                    // 25f adds amount 25.0 and currency_code "USD", while null or 0f adds neither
                    // key.
                    if (amount != null && amount > 0) {
                        params.put("amount", amount)
                        params.put("currency_code", "USD")
                    }

                    if (amount_of_credit_to_use != null) {
                        params.put("amount_of_credit_to_use", amount_of_credit_to_use)
                    }

                    if (pay_with_bank_account_id != null) {
                        params.put("pay_with_bank_account_id", pay_with_bank_account_id)
                    }

                    // An empty coupon string means no coupon, so coupon_code is left out.
                    if (useCoupon != "") {
                        params.put("coupon_code", useCoupon)
                    }

                    // Each payment branch writes the same payment_method_id key, and the Google
                    // Pay and credit card branches also share payment_data_base64. With
                    // payWithPayPal and payWithCreditCard both true, the body ends with
                    // "authorize_accept" and the card data.
                    if (payWithPayPal) {
                        params.put("payment_method_id", "paypal")
                    }

                    if (payWithGooglePay) {
                        params.put("payment_method_id", "google_pay")
                        params.put("payment_data_base64", payWithGooglePayPaymentData)
                    }

                    if (payWithCreditCard) {
                        params.put("payment_method_id", "authorize_accept")
                        params.put("payment_data_base64", payWithCreditCardPaymentData)
                    }

                    if (deliveryDate != null) {
                        params.put("scheduled_at", deliveryDate)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The path carries queue=true as a query parameter, and the server's reply to it
                // is parsed from its "result" object like the other order calls.
                BTApiRequest.sendRequest(context,
                        1,
                        params,
                        "/orders?queue=true",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            // A reply without a "result" object makes getJSONObject throw, and
                            // that JSONException becomes the Single's error.
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    val result = data.getJSONObject("result")

                                    emitter.onSuccess(getOrderData(result))
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    emitter.tryOnError(e)
                                }

                            }

                            // Unlike the other methods here, this handler passes the server's
                            // numeric error_code into the BTException when the status object has
                            // one.
                            override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {

                                // Three cases: no status, or a status whose error_code is missing
                                // or JSON null, gives BTException(friendly_message). An integer
                                // error_code, for example 42, gives BTException(friendly_message,
                                // 42). A value that getInt cannot read as an int emits the
                                // JSONException itself.
                                if (status != null) {
                                    if (!status.has("error_code") || status.isNull("error_code")) {
                                        emitter.tryOnError(BTException(friendly_message))
                                    } else {
                                        try {
                                            val errorCode = status.getInt("error_code")
                                            emitter.tryOnError(BTException(friendly_message, errorCode))
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                            emitter.tryOnError(e)
                                        }

                                    }
                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }

                            }
                        })
            } catch (e: Exception) {
                // tryOnError does not throw when the subscriber has already disposed, so a late
                // failure here is dropped quietly rather than reported as undeliverable.
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Adds an amount to an existing order through /orders/{order_id}/add-on and emits the updated
     * order. The amount is not checked for being positive the way createGift checks it.
     */
    fun addOn(context: Context, user_id: String, order_id: String, amount: Float?, amount_of_credit_to_use: Float?, pay_with_bank_account_id: String?, useCoupon: String, auth_token: String): Single<BTOrderData> {

        return Single.create { emitter: SingleEmitter<BTOrderData> ->
            try {
                val params = JSONObject()

                try {
                    params.put("from_user_id", user_id)
                    // Unlike createGift, currency_code is always sent. For a null amount or
                    // amount_of_credit_to_use, org.json's put removes the key, so the null value
                    // is never written to the body.
                    params.put("amount", amount)
                    params.put("currency_code", "USD")
                    params.put("amount_of_credit_to_use", amount_of_credit_to_use)

                    if (pay_with_bank_account_id != null) {
                        params.put("pay_with_bank_account_id", pay_with_bank_account_id)
                    }

                    if (useCoupon != "") {
                        params.put("coupon_code", useCoupon)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(context,
                        1,
                        params,
                        "/orders/$order_id/add-on",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    val result = data.getJSONObject("result")

                                    emitter.onSuccess(getOrderData(result))
                                } catch (e: JSONException) {
                                    emitter.tryOnError(e)
                                }

                            }

                            override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                                // Every server error, whatever its status, reaches the subscriber
                                // as a BTException carrying only the friendly message.
                                emitter.tryOnError(BTException(friendly_message))
                            }
                        })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }

    }

    /**
     * Fetches the gifts the server lists as new for the user and emits them as a list. The request
     * sends no body and passes 0 as the second sendRequest argument, where the body-carrying calls
     * pass 1.
     */
    fun getNewGifts(context: Context, user_id: String, auth_token: String): Single<ArrayList<BTOrderData>> {
        return Single.create { emitter: SingleEmitter<ArrayList<BTOrderData>> ->
            try {
                BTApiRequest.sendRequest(context,
                        0,
                        null,
                        "/users/$user_id/new-cards",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    val cards = data.getJSONArray("result")

                                    // getOrdersArray skips elements that fail with JSONException,
                                    // so the emitted list can be shorter than the server's array,
                                    // and it is empty for an empty array.
                                    emitter.onSuccess(getOrdersArray(cards))
                                } catch (e: JSONException) {
                                    e.printStackTrace()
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
     * Tells the server to thank the sender of the given gift; the reply body is ignored, and the
     * Completable only signals done or failed.
     */
    fun sendThankYouToSender(context: Context, user_id: String, gift_id: String, auth_token: String): Completable {
        return Completable.create { emitter: CompletableEmitter ->
            try {
                BTApiRequest.sendRequest(context,
                        0,
                        null,
                        "/users/$user_id/orders/$gift_id/thanks",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                // Completes on any successful reply, even one without a "result"
                                // member.
                                emitter.onComplete()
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
     * Loads one order by id and emits it parsed by getOrderData; a reply with no "result" object
     * ends in a JSONException error.
     */
    fun find(context: Context, order_id: String, auth_token: String): Single<BTOrderData> {
        return Single.create { emitter: SingleEmitter<BTOrderData> ->
            try {
                BTApiRequest.sendRequest(context,
                        0,
                        null,
                        "/orders/$order_id",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    val result = data.getJSONObject("result")

                                    emitter.onSuccess(getOrderData(result))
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
     * Sends an invite to a phone number through the user's friends endpoint and emits a
     * BTSendReferralResponseType. Depending on the reply's shape, either its user or its order is
     * filled and the other is left as constructed.
     */
    fun sendReferral(context: Context, user_id: String, phone_number: String, first_name: String, last_name: String, brand_id: String, auth_token: String, distroPool: Int, distroCode: String, referralAmmount: Float?): Single<BTSendReferralResponseType> {

        return Single.create { emitter: SingleEmitter<BTSendReferralResponseType> ->
            try {
                val params = JSONObject()

                try {
                    params.put("phone_number", phone_number)
                    params.put("first_name", first_name)
                    params.put("last_name", last_name)
                    params.put("brand_id", brand_id)
                    params.put("distro_pool", distroPool)
                    params.put("distro_code", distroCode)
                    // A null referralAmmount removes the referral_amount key instead of sending a
                    // null value; distro_pool is always sent as an int.
                    params.put("referral_amount", referralAmmount)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(context,
                        1,
                        params,
                        "/users/$user_id/friends/invite-friend",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    val result = data.getJSONObject("result")

                                    val referralResult = BTSendReferralResponseType()

                                    // The reply's shape picks the branch: a result with both
                                    // first_name and last_name is parsed as a user with
                                    // BTOrderUser.getUserData. Anything else, including a result
                                    // with only one of those keys, is parsed as an order.
                                    if (result.has("first_name") && result.has("last_name")) {
                                        val user = BTOrderUser()
                                        referralResult.user = user.getUserData(result)
                                    } else {
                                        referralResult.order = getOrderData(result)
                                    }

                                    emitter.onSuccess(referralResult)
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
     * Checks a coupon against a product purchase in USD and emits BTValidatePromoData. A rejected
     * coupon whose error reply carries both status and result is still emitted through onSuccess
     * with errorCode set, so subscribers must inspect errorCode and not rely on the error path
     * alone.
     */
    fun validateCoupon(context: Context, from_user_id: String, brand_id: String, amount: Float, coupon_code: String, to: String, order_id: String, auth_token: String): Single<BTValidatePromoData> {

        return Single.create { emitter: SingleEmitter<BTValidatePromoData> ->
            try {
                val params = JSONObject()

                try {
                    params.put("from_user_id", from_user_id)
                    params.put("brand_id", brand_id)
                    params.put("item_type", "product")
                    params.put("amount", amount)
                    params.put("currency_code", "USD")
                    params.put("coupon_code", coupon_code)
                    params.put("to", to)

                    // An empty order_id leaves the key out, so the coupon is validated without
                    // tying it to an existing order.
                    if (order_id != "") {
                        params.put("order_id", order_id)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(context,
                        1,
                        params,
                        "/validate-coupon",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    val promoResult = data.getJSONObject("result")

                                    val promoData = BTValidatePromoData()
                                    promoData.couponName = promoResult.getString("name")
                                    // discount_amount is read as a string and parsed, so a JSON 5
                                    // or "5.00" both give 5.0f. Name and discount_amount are
                                    // required here, and a missing one fails the Single with a
                                    // JSONException.
                                    promoData.discountAmount = java.lang.Float.valueOf(promoResult.getString("discount_amount"))
                                    // Optional fields take defaults: promotional_multiplier
                                    // becomes 0 when absent, and code_accepted_message becomes ""
                                    // when absent or JSON null.
                                    promoData.promotionalMultiplier = if (promoResult.has("promotional_multiplier")) promoResult.getInt("promotional_multiplier") else 0
                                    promoData.codeAcceptedMessage = if (promoResult.has("code_accepted_message") && !promoResult.isNull("code_accepted_message")) promoResult.getString("code_accepted_message") else ""

                                    emitter.onSuccess(promoData)
                                } catch (e: JSONException) {
                                    emitter.tryOnError(e)
                                }

                            }

                            override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                                // Only when both status and result come back is the failure turned
                                // into data; if either is null, the Single fails with
                                // BTException(friendly_message).
                                if (status != null && result != null) {
                                    try {
                                        val promoData = BTValidatePromoData()
                                        // getInt throws when error_code is missing or not an
                                        // integer, so such replies fall through to the catch below
                                        // and fail with BTException instead of emitting promo
                                        // data.
                                        promoData.errorCode = status.getInt("error_code")
                                        promoData.errorMessage = friendly_message
                                        promoData.errors = result
                                        // The value is read as a string and parsed, as on the
                                        // success path, so a discount_amount of 12.5, or
                                        // "12.5", gives 12.5f.
                                        promoData.discountAmount = if (result.has("discount_amount") && !result.isNull("discount_amount")) java.lang.Float.valueOf(result.getString("discount_amount")) else 0.0f

                                        emitter.onSuccess(promoData)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()

                                        emitter.tryOnError(BTException(friendly_message))
                                    }

                                } else {
                                    emitter.tryOnError(BTException(friendly_message))
                                }
                            }
                        })
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }

        }
    }

    /**
     * Posts a reaction of the given type by the user on an order and emits the stored reaction
     * parsed by getCommunityReactionData.
     */
    fun addReaction(context: Context, user_id: String, order_id: String, reaction_type: String, auth_token: String): Single<BTCommunityReactionData> {
        return Single.create { emitter: SingleEmitter<BTCommunityReactionData> ->
            try {
                val params = JSONObject()

                try {
                    params.put("user_id", user_id)
                    params.put("reaction_type", reaction_type)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                BTApiRequest.sendRequest(context,
                        1,
                        params,
                        "/orders/$order_id/reaction",
                        auth_token,
                        object : BTApiRequest.ApiRequestCallback {
                            override fun onSuccess(data: JSONObject) {
                                try {
                                    val result = data.getJSONObject("result")

                                    emitter.onSuccess(getCommunityReactionData(result))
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
     * Builds a BTCommunityReactionData from one reaction object. Every scalar field becomes ""
     * when its key is missing or JSON null, so this method only throws if the nested from_user
     * object is malformed.
     */
    fun getCommunityReactionData(jsonObject: JSONObject): BTCommunityReactionData {
        val reactionData = BTCommunityReactionData()

        reactionData.id = if (jsonObject.has("id") && !jsonObject.isNull("id")) jsonObject.getString("id") else ""
        reactionData.reactionType = if (jsonObject.has("reaction_type") && !jsonObject.isNull("reaction_type")) jsonObject.getString("reaction_type") else ""
        reactionData.reactionNote = if (jsonObject.has("reaction_note") && !jsonObject.isNull("reaction_note")) jsonObject.getString("reaction_note") else ""

        // optJSONObject returns null for a missing key, JSON null or a non-object value, so in all
        // of those cases the from_user fields keep the defaults of BTCommunityReactionData.
        if (jsonObject.has("from_user") && jsonObject.optJSONObject("from_user") != null) {
            val fromUser = jsonObject.getJSONObject("from_user")
            reactionData.fromUserId = if (fromUser.has("id") && !fromUser.isNull("id")) fromUser.getString("id") else ""
            reactionData.fromUserProfileImageUrl = if (fromUser.has("profile_image_url") && !fromUser.isNull("profile_image_url")) fromUser.getString("profile_image_url") else ""
            reactionData.fromUserFirstName = if (fromUser.has("first_name") && !fromUser.isNull("first_name")) fromUser.getString("first_name") else ""
            reactionData.fromUserLastName = if (fromUser.has("last_name") && !fromUser.isNull("last_name")) fromUser.getString("last_name") else ""
        }

        reactionData.createdAt = if (jsonObject.has("created_at") && !jsonObject.isNull("created_at")) jsonObject.getString("created_at") else ""

        return reactionData
    }

    /**
     * Maps each array element through getOrderData. An element that raises JSONException is
     * printed and skipped, which keeps the remaining orders; for example, three elements with the
     * second malformed give a two-element list.
     */
    internal fun getOrdersArray(result: JSONArray): ArrayList<BTOrderData> {
        val cards = ArrayList<BTOrderData>()

        for (i in 0 until result.length()) {
            val order = result.get(i) as JSONObject
            // The cast before this try is outside the catch, so an element that is not a JSON
            // object throws out of the whole method rather than being skipped.
            try {
                cards.add(getOrderData(order))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return cards
    }

    /**
     * Converts one order object into BTOrderData. Most string fields default to "" and numeric
     * ones to 0.0f, nested from, to and brand objects are flattened into prefixed fields, and
     * child_gifts and community_reactions are parsed into lists. The order of assignments matters
     * for the amount override and the updated_at fallback further down.
     */
    fun getOrderData(data: JSONObject): BTOrderData {
        val orderData = BTOrderData()

        // id, message and visibility_code are checked only with has, not isNull, unlike the fields
        // below.
        orderData.id = if (data.has("id")) data.getString("id") else ""
        orderData.message = if (data.has("message")) data.getString("message") else ""

        // The tags are copied as strings in array order; when the key is absent, tags keeps the
        // default of BTOrderData.
        if (data.has("tags")) {
            val tags = data.getJSONArray("tags")
            val tagStrings = ArrayList<String>()

            if (tags.length() > 0) {
                for (i in 0 until tags.length()) {
                    tagStrings.add(tags.getString(i))
                }
            }

            orderData.tags = tagStrings
        }

        orderData.image_url = if (data.has("image_url") && !data.isNull("image_url")) data.getString("image_url") else ""

        if (data.has("brand") && data.optJSONObject("brand") != null) {
            val brand = data.getJSONObject("brand")
            orderData.brand_id = if (brand.has("id") && !brand.isNull("id")) brand.getString("id") else ""
            orderData.brand_display_name = if (brand.has("display_name") && !brand.isNull("display_name")) brand.getString("display_name") else ""
            orderData.brand_type = if (brand.has("type") && !brand.isNull("type")) brand.getString("type") else ""
            orderData.brand_image_url = if (brand.has("image_url") && !brand.isNull("image_url")) brand.getString("image_url") else ""
        }

        // Numbers are read through getString and Float.valueOf, so 25 and "25.00" both give 25.0f,
        // while a missing or null amount gives 0.0f.
        orderData.amount = if (data.has("amount") && !data.isNull("amount")) java.lang.Float.valueOf(data.getString("amount")) else 0.0f

        orderData.alternative_amount = if (data.has("alternative_amount") && !data.isNull("alternative_amount")) data.getString("alternative_amount") else ""

        orderData.distributed_total = if (data.has("distributed_total") && !data.isNull("distributed_total")) java.lang.Float.valueOf(data.getString("distributed_total")) else 0.0f

        // Must run after amount, alternative_amount and distributed_total are set. For a distro
        // card with no alternative_amount, amount is replaced: amount "0" and distributed_total
        // "40.00" leave amount at 40.0f. With alternative_amount "Free", amount stays as parsed.
        if (orderData.isDistroCard && orderData.alternative_amount == "") {
            orderData.amount = orderData.distributed_total
        }

        orderData.visibility_code = if (data.has("visibility_code")) data.getString("visibility_code") else ""

        if (data.has("from") && data.optJSONObject("from") != null) {
            val from = data.getJSONObject("from")
            orderData.from_user_id = if (from.has("id") && !from.isNull("id")) from.getString("id") else ""
            orderData.from_first_name = if (from.has("first_name") && !from.isNull("first_name")) from.getString("first_name") else ""
            orderData.from_last_name = if (from.has("last_name") && !from.isNull("last_name")) from.getString("last_name") else ""
            orderData.from_username = if (from.has("username") && !from.isNull("username")) from.getString("username") else ""
            orderData.from_profile_image_url = if (from.has("profile_image_url") && !from.isNull("profile_image_url")) from.getString("profile_image_url") else ""
            orderData.from_initials = if (from.has("initials") && !from.isNull("initials")) from.getString("initials") else ""
        }

        if (data.has("to") && data.optJSONObject("to") != null) {
            val to = data.getJSONObject("to")
            orderData.to_user_id = if (to.has("id") && !to.isNull("id")) to.getString("id") else ""
            orderData.to_first_name = if (to.has("first_name") && !to.isNull("first_name")) to.getString("first_name") else ""
            orderData.to_last_name = if (to.has("last_name") && !to.isNull("last_name")) to.getString("last_name") else ""
            orderData.to_username = if (to.has("username") && !to.isNull("username")) to.getString("username") else ""
            orderData.to_profile_image_url = if (to.has("profile_image_url") && !to.isNull("profile_image_url")) to.getString("profile_image_url") else ""
            orderData.to_initials = if (to.has("initials") && !to.isNull("initials")) to.getString("initials") else ""
        }

        orderData.classification_code = if (data.has("classification_code") && !data.isNull("classification_code")) data.getString("classification_code") else ""
        orderData.status = if (data.has("status") && !data.isNull("status")) data.getString("status") else ""
        orderData.error = if (data.has("error") && !data.isNull("error")) data.getString("error") else ""
        orderData.delivered_at = if (data.has("delivered_at") && !data.isNull("delivered_at")) data.getString("delivered_at") else ""
        orderData.created_at = if (data.has("created_at") && !data.isNull("created_at")) data.getString("created_at") else ""
        orderData.cancelled_at = if (data.has("cancelled_at") && !data.isNull("cancelled_at")) data.getString("cancelled_at") else ""
        orderData.expires_at = if (data.has("expires_at") && !data.isNull("expires_at")) data.getString("expires_at") else ""
        orderData.scheduled_at = if (data.has("scheduled_at") && !data.isNull("scheduled_at")) data.getString("scheduled_at") else ""
        // Falls back to created_at, which is why created_at is assigned on the line above; a reply
        // with created_at "T1" and no updated_at gives updated_at "T1".
        orderData.updated_at = if (data.has("updated_at") && !data.isNull("updated_at")) data.getString("updated_at") else orderData.created_at
        orderData.order_type_code = if (data.has("order_type_code") && !data.isNull("order_type_code")) data.getString("order_type_code") else ""

        // Child gifts are parsed by hand into a reduced BTOrderData with only id, amount, sender,
        // status and timestamps, not through getOrderData. An empty array leaves child_gifts at
        // its default rather than setting an empty list.
        if (data.has("child_gifts")) {
            val giftsResult = data.getJSONArray("child_gifts")
            if (giftsResult.length() > 0) {
                val gifts = ArrayList<BTOrderData>()

                for (i in 0 until giftsResult.length()) {
                    val gift = giftsResult.get(i) as JSONObject
                    val giftData = BTOrderData()

                    giftData.id = if (gift.has("id") && !gift.isNull("id")) gift.getString("id") else ""
                    giftData.amount = if (gift.has("amount") && !gift.isNull("amount")) java.lang.Float.valueOf(gift.getString("amount")) else 0.0f

                    if (gift.has("from") && gift.optJSONObject("from") != null) {
                        val from = gift.getJSONObject("from")
                        // Inside a child gift, the sender id comes from the "user_id" key, whereas
                        // the top-level "from" object above uses "id".
                        giftData.from_user_id = if (from.has("user_id") && !from.isNull("user_id")) from.getString("user_id") else ""
                        giftData.from_first_name = if (from.has("first_name") && !from.isNull("first_name")) from.getString("first_name") else ""
                        giftData.from_last_name = if (from.has("last_name") && !from.isNull("last_name")) from.getString("last_name") else ""
                        giftData.from_profile_image_url = if (from.has("profile_image_url") && !from.isNull("profile_image_url")) from.getString("profile_image_url") else ""
                    }

                    giftData.status = if (gift.has("status") && !gift.isNull("status")) gift.getString("status") else ""
                    giftData.error = if (gift.has("error") && !gift.isNull("error")) gift.getString("error") else ""
                    giftData.created_at = if (gift.has("created_at") && !gift.isNull("created_at")) gift.getString("created_at") else ""
                    giftData.delivered_at = if (gift.has("delivered_at") && !gift.isNull("delivered_at")) gift.getString("delivered_at") else ""
                    giftData.cancelled_at = if (gift.has("cancelled_at") && !gift.isNull("cancelled_at")) gift.getString("cancelled_at") else ""

                    gifts.add(giftData)
                }

                orderData.child_gifts = gifts
            }
        }

        // Reactions reuse getCommunityReactionData. Unlike child_gifts, a JSON null value is
        // checked for here, and an empty array likewise leaves communityReactions at its default.
        if (data.has("community_reactions") && !data.isNull("community_reactions")) {
            val reactions = data.getJSONArray("community_reactions")

            if (reactions.length() > 0) {
                val reactionsData = ArrayList<BTCommunityReactionData>()

                for (i in 0 until reactions.length()) {
                    val reaction = reactions.get(i) as JSONObject
                    reactionsData.add(getCommunityReactionData(reaction))
                }

                orderData.communityReactions = reactionsData
            }
        }

        return orderData
    }
}
