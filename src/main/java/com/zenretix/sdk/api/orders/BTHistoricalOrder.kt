/*
 * Wraps three order endpoints (listing a user's orders, cancelling an order and retrying a failed
 * payment) as RxJava Singles, and turns their JSON replies into BTHistoricalOrderData. Each public
 * method builds an optional request body, passes it to BTApiRequest.sendRequest with a callback,
 * and that callback either parses the reply's "result" field through getOrdersArray or
 * getOrderData and emits it, or emits a BTException. getOrderData sets every scalar field to a
 * default first, then overwrites it only when the key is present and not JSON null.
 */
package com.zenretix.sdk.api.orders

import android.content.Context

import com.android.volley.Request
import com.zenretix.sdk.api.BTApiRequest
import com.zenretix.sdk.api.cards.BTCards
import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.catalog.brands.BTBrand
import com.zenretix.sdk.lib.BTException

import io.reactivex.rxjava3.core.Single

import java.math.BigDecimal

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state; Single.create runs its block once per subscriber, so no request is sent until a
 * Single is subscribed, and each new subscription sends the request again.
 */
class BTHistoricalOrder {
    /**
     * Makes a single GET whose query asks for brief records and 100 records per page, then keeps
     * only orders whose type code is "standard".
     */
    fun getOrdersFor(context: Context, user_id: String, auth_token: String): Single<ArrayList<BTHistoricalOrderData>> {
        return Single.create { emitter ->
            try {
                // request method code 0
                BTApiRequest.sendRequest(context, Request.Method.GET, null, "/users/${user_id}/orders?brief=true&records_per_page=100", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // A missing or non-array "result" makes getJSONArray throw
                            // JSONException, which the catch below turns into an error on the
                            // Single.
                            val result = data.getJSONArray("result")
                            val orders: ArrayList<BTHistoricalOrderData> = getOrdersArray(result)
                            var execute_orders: ArrayList<BTHistoricalOrderData> = arrayListOf()

                            // only standard orders are returned
                            for (order in orders) {
                                // The match is exact and case-sensitive; an order with no type
                                // code was given "" by getOrderData and is dropped. For codes
                                // ["standard", "gift", null], only the first order is kept.
                                if (order.order_type_code == "standard") {
                                    execute_orders.add(order)
                                }
                            }

                            // Emits an empty list, not an error, when no order matches.
                            emitter.onSuccess(execute_orders)
                        } catch (e: JSONException) {
                            // tryOnError is used so that an error arriving after the subscriber
                            // has disposed is dropped instead of being sent to RxJava's global
                            // error handler.
                            emitter.tryOnError(e)
                        }
                    }

                    override fun onError(friendly_message: String, detailed_message: String, status: JSONObject?, result: JSONObject?) {
                        // Only the friendly message reaches the caller; the detailed message,
                        // status and result objects are discarded here.
                        emitter.tryOnError(BTException(friendly_message))
                    }
                })
            } catch (e: Exception) {
                // Catches exceptions thrown by the sendRequest call itself, before any callback
                // runs.
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Sends a DELETE for the order and emits the order object returned in the reply's "result".
     */
    fun cancel(context: Context, order_id: String, note: String, auth_token: String): Single<BTHistoricalOrderData> {
        return Single.create { emitter ->
            try {
                val json = JSONObject()

                // With an empty note the body is an empty JSON object; the request is still sent.
                if (note.length > 0) {
                    try {
                        json.put("note", note)
                    } catch (e: JSONException) {
                        // A failed put is only printed, and the request goes ahead without the
                        // note.
                        e.printStackTrace()
                    }
                }

                // request method code 3
                BTApiRequest.sendRequest(context, Request.Method.DELETE, json, "/orders/${order_id}", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            // Unlike the list call, this reply must carry one order object under
                            // "result"; an array or missing key fails with JSONException.
                            val result = data.getJSONObject("result")
                            val order: BTHistoricalOrderData = getOrderData(result)

                            emitter.onSuccess(order)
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
     * POSTs the chosen payment method to the order's retry endpoint and emits the updated order
     * from "result"; the id is sent even when it is empty.
     */
    fun retryFailedPayment(context: Context, order_id: String, payment_method_id: String, auth_token: String): Single<BTHistoricalOrderData> {
        return Single.create { emitter ->
            try {
                val json = JSONObject()
                try {
                    json.put("payment_method_id", payment_method_id)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // request method code 1
                BTApiRequest.sendRequest(context, Request.Method.POST, json, "/orders/${order_id}/retry-payment", auth_token, object : BTApiRequest.ApiRequestCallback {
                    override fun onSuccess(data: JSONObject) {
                        try {
                            val result = data.getJSONObject("result")
                            val order: BTHistoricalOrderData = getOrderData(result)

                            emitter.onSuccess(order)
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
     * Converts each element in array order; every element is cast to JSONObject, so unlike the
     * nested arrays in getOrderData, no element is skipped.
     */
    internal fun getOrdersArray(result: JSONArray): ArrayList<BTHistoricalOrderData> {
        val items: ArrayList<BTHistoricalOrderData> = arrayListOf()

        for (i in 0 until result.length()) {
            val order_json = result.get(i) as JSONObject
            val order: BTHistoricalOrderData =
                getOrderData(order_json)

            items.add(order)
        }

        return items
    }

    /**
     * Builds one order from a JSON object. Missing or null scalar keys yield "", 0f or false
     * rather than an error, while present keys of the wrong type make the getters throw.
     */
    internal fun getOrderData(data: JSONObject): BTHistoricalOrderData {
        val order = BTHistoricalOrderData()

        // Only when the key exists is the list replaced; otherwise order.transactions keeps
        // whatever BTHistoricalOrderData starts with. Elements that are not JSON objects are
        // skipped, so [{...}, null, 5] gives a one-item list.
        if (data.has("transactions")) {
            val transactions: ArrayList<BTTransaction> = arrayListOf()
            val arrayTransactions = data.getJSONArray("transactions")

            for (i in 0 until arrayTransactions.length()) {
                if (arrayTransactions.get(i) is JSONObject) {
                    val transaction_json = arrayTransactions.get(i) as JSONObject
                    val transaction = BTTransaction().getTransactionData(transaction_json)

                    transactions.add(transaction)
                }
            }

            order.transactions = transactions
        }

        // Follows the same rule as transactions: entries that are not objects are skipped, and the
        // key is required to hold an array.
        if (data.has("cards")) {
            var cards: ArrayList<BTCardsData> = arrayListOf()
            val cardsArray = data.getJSONArray("cards")

            for (i in 0 until cardsArray.length()) {
                if (cardsArray.get(i) is JSONObject) {
                    val transaction_json = cardsArray.get(i) as JSONObject
                    val transaction = BTCards().getCardsData(transaction_json)

                    cards.add(transaction)
                }
            }

            order.cards = cards
        }

        // The optJSONObject check makes a JSON null or non-object "from" leave the field untouched
        // instead of throwing.
        if (data.has("from") && data.optJSONObject("from") != null) {
            val user = BTOrderUser()
            val user_json = data.getJSONObject("from")

            order.from = user.getUserData(user_json)
        }

        if (data.has("to") && data.optJSONObject("to") != null) {
            val user = BTOrderUser()
            val user_json = data.getJSONObject("to")

            order.to = user.getUserData(user_json)
        }

        // The brand is parsed by BTBrand.getBrandData only when "brand" holds an object.
        if (data.has("brand") && data.optJSONObject("brand") != null) {
            val brand_json = data.getJSONObject("brand")

            order.brand = BTBrand.getBrandData(brand_json)
        }

        order.promotion_code = ""
        if (data.has("promotion_code") && !data.isNull("promotion_code")) {
            order.promotion_code = data.getString("promotion_code")
        }

        order.discount_amount = 0f
        if (data.has("discount_amount") && !data.isNull("discount_amount")) {
            // getDouble accepts a number or numeric string; BigDecimal.valueOf(12.5).toFloat()
            // gives 12.5f.
            order.discount_amount =
                BigDecimal.valueOf(data.getDouble("discount_amount")).toFloat()
        }

        order.credit_amount = 0f
        if (data.has("credit_amount") && !data.isNull("credit_amount")) {
            order.credit_amount =
                BigDecimal.valueOf(data.getDouble("credit_amount")).toFloat()
        }

        order.sender_total = 0f
        if (data.has("sender_total") && !data.isNull("sender_total")) {
            order.sender_total =
                BigDecimal.valueOf(data.getDouble("sender_total")).toFloat()
        }

        order.payment_status = ""
        if (data.has("payment_status") && !data.isNull("payment_status")) {
            order.payment_status = data.getString("payment_status")
        }

        order.error = ""
        if (data.has("error") && !data.isNull("error")) {
            order.error = data.getString("error")
        }

        order.friendly_status = ""
        if (data.has("friendly_status") && !data.isNull("friendly_status")) {
            order.friendly_status = data.getString("friendly_status")
        }

        order.order_type_code = ""
        if (data.has("order_type_code") && !data.isNull("order_type_code")) {
            order.order_type_code = data.getString("order_type_code")
        }

        order.delivered_at = ""
        if (data.has("delivered_at") && !data.isNull("delivered_at")) {
            order.delivered_at = data.getString("delivered_at")
        }

        order.created_at = ""
        if (data.has("created_at") && !data.isNull("created_at")) {
            order.created_at = data.getString("created_at")
        }

        order.cancelled_at = ""
        if (data.has("cancelled_at") && !data.isNull("cancelled_at")) {
            order.cancelled_at = data.getString("cancelled_at")
        }

        order.expires_at = ""
        if (data.has("expires_at") && !data.isNull("expires_at")) {
            order.expires_at = data.getString("expires_at")
        }

        order.scheduled_at = ""
        if (data.has("scheduled_at") && !data.isNull("scheduled_at")) {
            order.scheduled_at = data.getString("scheduled_at")
        }

        // falls back to the creation time when no update time is given
        order.updated_at = order.created_at
        // This must stay after the created_at block: moved earlier, the fallback would copy an
        // empty string instead of the creation time.
        if (data.has("updated_at") && !data.isNull("updated_at")) {
            order.updated_at = data.getString("updated_at")
        }

        order.amount = 0f
        if (data.has("amount") && !data.isNull("amount")) {
            // Unlike the other amounts, this is read as a string and parsed; a JSON number 25
            // becomes "25" and then 25.0f, while a non-numeric string throws
            // NumberFormatException.
            order.amount = data.getString("amount").toFloat()
        }

        order.image_url = ""
        if (data.has("image_url") && !data.isNull("image_url")) {
            order.image_url = data.getString("image_url")
        }

        order.status = ""
        if (data.has("status") && !data.isNull("status")) {
            order.status = data.getString("status")
        }

        order.id = ""
        if (data.has("id") && !data.isNull("id")) {
            order.id = data.getString("id")
        }

        order.payment_method = ""
        if (data.has("payment_method") && !data.isNull("payment_method")) {
            order.payment_method = data.getString("payment_method")
        }

        order.is_cancellable = false
        if (data.has("is_cancellable") && !data.isNull("is_cancellable")) {
            // getBoolean also accepts the strings "true" and "false"; any other value throws
            // JSONException.
            order.is_cancellable = data.getBoolean("is_cancellable")
        }

        return order
    }
}
