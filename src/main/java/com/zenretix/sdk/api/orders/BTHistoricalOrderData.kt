/*
 * Holds one past order as mutable fields whose defaults are zero, false, empty strings, empty
 * lists or default-built nested objects, so an unset field never reads as null. Computed values
 * derive display text from those fields: a short order id, a payment method label and whether
 * sender and recipient match. They are recalculated on every read, so they follow any later
 * assignment to the fields.
 */
package com.zenretix.sdk.api.orders

import com.zenretix.sdk.api.cards.BTCardsData
import com.zenretix.sdk.api.catalog.brands.BTBrandData
import java.util.Locale

class BTHistoricalOrderData {
    var amount: Float = 0.0F
    var credit_amount: Float = 0.0F
    var discount_amount: Float = 0.0F
    var is_cancellable: Boolean = false
    var sender_total: Float = 0.0F
    var transactions: ArrayList<BTTransaction> = arrayListOf()
    var cards: ArrayList<BTCardsData> = arrayListOf()
    var promotion_code: String = ""
    var payment_status: String = ""
    var error: String = ""
    var friendly_status: String = ""
    var order_type_code: String = ""
    var from = BTOrderUser()
    var to = BTOrderUser()
    var brand = BTBrandData()
    var created_at = ""
    var updated_at = ""
    var cancelled_at = ""
    var delivered_at = ""
    var expires_at = ""
    var scheduled_at = ""
    var image_url = ""
    var status = ""
    var id = ""
    var payment_method = ""

    // Last 8 characters of the id, upper-cased and shown as XXXX-XXXX
    val friendlyId: String
        get() {
            if (id.isEmpty()) return "NOTFOUND"
            // Locale.US keeps the upper-casing the same on any device locale. For example, id
            // "abc123def456" gives "23DEF456" here and "23DE-F456" on the next line.
            val str = id.substring(id.length - 8).uppercase(Locale.US)
            return "${str.substring(0, 4)}-${str.substring(str.length - 4)}"
        }

    // No payment method set means the order was paid from a bank account
    val isPaymentMethodBankAccount get() = payment_method.isEmpty()

    /**
     * Any code not listed, including the empty value that isPaymentMethodBankAccount treats as a
     * bank account, shows as "Unknown".
     */
    val paymentMethodDisplayName: String get() = when (payment_method) {
        "authorize_accept" -> "Credit/Debit Card"
        "apple_pay" -> "Apple Pay"
        "google_pay" -> "Google Pay"
        "paypal" -> "PayPal"
        else -> "Unknown"
    }

    /**
     * The empty-id check means two users with unset ids do not count as the same person.
     */
    fun senderIsRecipient(): Boolean {
        return from.id.isNotEmpty() && from.id == to.id
    }
}
