/*
 * Parses one transaction from JSON into a BTTransaction, turning text codes into the nested type
 * and status enums and numeric strings into Long timestamps. getTransactionData builds and returns
 * a new instance on each call and does not change the receiver. Payment method details are passed
 * to BTBankAccount's parser. The bank display name comes either from the PayPal rule or from the
 * attributes of from_payment_method. Absent keys leave the defaults: Unknown enums, empty strings
 * and zero numbers.
 */
package com.zenretix.sdk.api.orders

import com.zenretix.sdk.api.bankaccounts.BTBankAccount
import com.zenretix.sdk.api.bankaccounts.BTBankAccountData
import org.json.JSONException
import org.json.JSONObject

class BTTransaction {
    var id: String = ""

    var type: BTTransactionType = BTTransactionType.Unknown
    var status: BTTransactionStatus = BTTransactionStatus.Unknown

    var amount: Float = 0F
    var error: String = ""

    var paymentMethod: BTBankAccountData = BTBankAccountData()

    /**
     * These stay 0 when the payload lacks the key or holds null, so 0 stands for a missing value.
     */
    var createdAt: Long = 0
    var updatedAt: Long = 0
    var cancelledAt: Long = 0
    var failedAt: Long = 0
    var completedAt: Long = 0

    var paymentProviderCode: String = ""
    var bankDisplayName: String = ""


    enum class BTTransactionType {
        Unknown, Debit, Credit
    }

    enum class BTTransactionStatus {
        Unknown, Pending, Cancelled, Failed, Returned, Completed
    }

    @Throws(JSONException::class)
    fun getTransactionData (data: JSONObject): BTTransaction {
        val transaction: BTTransaction = BTTransaction()

        transaction.id = if (data.has("id")) data.getString("id") else ""

        // Only the exact strings "debit_transaction" and "credit_transaction" change the type. Any
        // other code, or no key at all, leaves Unknown.
        val transactionCode = if (data.has("transaction_type_code")) data.getString("transaction_type_code") else ""
        transaction.type = BTTransactionType.Unknown

        if (transactionCode == "debit_transaction") {
            transaction.type = BTTransactionType.Debit
        } else if (transactionCode == "credit_transaction") {
            transaction.type = BTTransactionType.Credit
        }

        val statusCode = if (data.has("transaction_status_code")) data.getString("transaction_status_code") else ""
        val paymentProviderCode = if (data.has("payment_provider_code")) data.getString("payment_provider_code") else ""

        transaction.paymentProviderCode = paymentProviderCode
        // The "paypal" provider takes priority: the display name is fixed to "PayPal" and
        // from_payment_method is never read.
        if (paymentProviderCode == "paypal") {
            //hardcoding paypal here

            transaction.bankDisplayName = "PayPal"
        } else if (data.has("from_payment_method")) {
            // optJSONObject returns null when the value is not a JSON object. In that case
            // bankDisplayName stays empty and nothing is thrown.
            if (data.optJSONObject("from_payment_method") != null) {
                val fromPaymentDisplayObj = data.getJSONObject("from_payment_method")
                var attributesObject : JSONObject? = null

                if (fromPaymentDisplayObj.has("attributes")) {
                    attributesObject = fromPaymentDisplayObj.getJSONObject("attributes")
                }

                transaction.bankDisplayName = if (attributesObject != null && attributesObject.has("display_name")) attributesObject.getString("display_name") else ""
            }
        }

        transaction.status = BTTransactionStatus.Unknown

        // Several codes map to one status. "initialized", "pending_settlement" and
        // "queued_by_provider" all become Pending, and "frozen" becomes Failed. Unmatched codes
        // stay Unknown.
        when (statusCode) {
            "initialized" -> {
                transaction.status = BTTransactionStatus.Pending
            }
            "pending_settlement" -> {
                transaction.status = BTTransactionStatus.Pending
            }
            "completed" -> {
                transaction.status = BTTransactionStatus.Completed
            }
            "cancelled" -> {
                transaction.status = BTTransactionStatus.Cancelled
            }
            "returned" -> {
                transaction.status = BTTransactionStatus.Returned
            }
            "failed" -> {
                transaction.status = BTTransactionStatus.Failed
            }
            "frozen" -> {
                transaction.status = BTTransactionStatus.Failed
            }
            "queued_by_provider" -> {
                transaction.status = BTTransactionStatus.Pending
            }
            else -> {}
        }

        // The double passes through BigDecimal before narrowing to Float. For example, 12.5
        // becomes 12.5f, while values with more digits than a Float can hold are rounded.
        transaction.amount = if (data.has("amount")) data.getDouble("amount").toBigDecimal().toFloat() else 0F
        transaction.error = if (data.has("error")) data.getString("error") else ""

        // Without this key, the default BTBankAccountData from the field initialiser is kept.
        if (data.has("payment_method")) {
            val bankAccountParser = BTBankAccount()
            val bankAccountObject = data.getJSONObject("payment_method")
            transaction.paymentMethod = bankAccountParser.getBankAccountData(bankAccountObject)
        }

        // org.json's isNull is true for a missing key as well as for an explicit null, so both
        // give "" here and in the four timestamp blocks below.
        val created_at = if (!data.isNull("created_at")) {
            (if (data.has("created_at")) data.getString("created_at") else "")
        } else {
            ""
        }

        val updated_at = if (!data.isNull("updated_at")) {
            (if (data.has("updated_at")) data.getString("updated_at") else "")
        } else {
            ""
        }

        val cancelled_at = if (!data.isNull("cancelled_at")) {
            (if (data.has("cancelled_at")) data.getString("cancelled_at") else "")
        } else {
            ""
        }

        val failed_at = if (!data.isNull("failed_at")) {
            (if (data.has("failed_at")) data.getString("failed_at") else "")
        } else {
            ""
        }

        val completed_at = if (!data.isNull("completed_at")) {
            (if (data.has("completed_at")) data.getString("completed_at") else "")
        } else {
            ""
        }

        // Only non-empty strings are converted, so "1690000000" becomes 1690000000L. A non-integer
        // string such as "12.5" makes toLong throw NumberFormatException rather than
        // JSONException.
        transaction.createdAt = if (created_at.isNotEmpty()) created_at.toLong() else 0
        transaction.updatedAt = if (updated_at.isNotEmpty()) updated_at.toLong() else 0
        transaction.cancelledAt = if (cancelled_at.isNotEmpty()) cancelled_at.toLong() else 0
        transaction.failedAt = if (failed_at.isNotEmpty()) failed_at.toLong() else 0
        transaction.completedAt = if (completed_at.isNotEmpty()) completed_at.toLong() else 0

        return transaction
    }
}
