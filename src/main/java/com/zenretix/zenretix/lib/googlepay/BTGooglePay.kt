/*
 * Builds Google Pay API request JSON for card payments and hands it to a PaymentsClient, both to
 * check whether the user can pay and to open the payment sheet. Both requests start from
 * getBaseRequest and add a card payment method. The readiness request uses only the base card
 * method, while the payment request adds gateway tokenization, transaction info and merchant info.
 * The shared paymentsClient must be assigned by the caller, typically from createPaymentsClient,
 * before canMakePayments or requestPayment is used.
 */
package com.zenretix.zenretix.lib.googlepay

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.lib.BTException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import io.reactivex.rxjava3.core.Single
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object BTGooglePay {
    /**
     * Both settings are read once, when this object is first initialized, so ZenretixSDK.instance
     * must be ready before any member here is used. A later change of stage is not picked up.
     */
    private val AUTHORIZE_PAYMENT_GATEWAY_ID = if (ZenretixSDK.instance.isStageProduction()) {"YOUR_PRODUCTION_GATEWAY_MERCHANT_ID"} else {"YOUR_TEST_GATEWAY_MERCHANT_ID"}
    private val PAYMENTS_ENVIRONMENT = if (ZenretixSDK.instance.isStageProduction()) {WalletConstants.ENVIRONMENT_PRODUCTION} else {WalletConstants.ENVIRONMENT_TEST}

    // Arbitrarily-picked constant integer you define to track a request for payment data activity.
    const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

    /**
     * A client for interacting with the Google Pay API.
     */
    var paymentsClient: PaymentsClient? = null

    @Throws(JSONException::class)
    private fun getBaseRequest(): JSONObject {
        // Each call returns a new object, so the request builders can add fields to it without
        // affecting one another.
        return JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
    }

    @Throws(JSONException::class)
    private fun getGatewayTokenizationSpecification(): JSONObject {
        // Asks Google Pay to return a token for the named gateway; the merchant id sent depends on
        // the stage chosen at initialization.
        return JSONObject().put("type", "PAYMENT_GATEWAY").put("parameters", JSONObject()
                .put("gateway", "authorizenet").put("gatewayMerchantId", AUTHORIZE_PAYMENT_GATEWAY_ID))
    }

    private fun getAllowedCardNetworks(): JSONArray {
        return JSONArray()
            .put("AMEX")
            .put("DISCOVER")
            .put("INTERAC")
            .put("JCB")
            .put("MASTERCARD")
            .put("VISA")
    }

    /**
     * Only PAN_ONLY is allowed, so cards that exist only as device tokens are not offered.
     */
    private fun getAllowedCardAuthMethods(): JSONArray {
        return JSONArray()
            .put("PAN_ONLY")
    }

    @Throws(JSONException::class)
    private fun getBaseCardPaymentMethod(): JSONObject {
        // Asks for a full billing address with every card payment.
        return JSONObject().put("type", "CARD").apply {
            this.put("parameters", JSONObject().apply {
                this.put("allowedAuthMethods", getAllowedCardAuthMethods())
                this.put("allowedCardNetworks", getAllowedCardNetworks())
                this.put("billingAddressRequired", true)
                this.put("billingAddressParameters", JSONObject().apply {
                    this.put("format", "FULL")
                })
            })
        }
    }

    @Throws(JSONException::class)
    private fun getCardPaymentMethod(): JSONObject {
        // getBaseCardPaymentMethod builds a new object on each call, so adding tokenization here
        // leaves the readiness request without it.
        return getBaseCardPaymentMethod().apply {
            this.put("tokenizationSpecification", getGatewayTokenizationSpecification())
        }
    }


    /**
     * The client is returned, not stored, so the caller must assign it to paymentsClient.
     */
    fun createPaymentsClient(context: Context): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder().setEnvironment(PAYMENTS_ENVIRONMENT).build()
        return Wallet.getPaymentsClient(context, walletOptions)
    }

    /**
     * Rebuilt on every access; a readiness check needs no tokenization specification.
     */
    private val isReadyToPayRequest: JSONObject
        @Throws(JSONException::class)
        get() = getBaseRequest().apply {
            this.put("allowedPaymentMethods", JSONArray().put(getBaseCardPaymentMethod()))
        }


    fun canMakePayments(activity: AppCompatActivity): Single<Boolean> {
        // Nothing runs until subscription, and each subscription issues a new readiness check.
        return Single.create { emitter ->
            try {
                val request: IsReadyToPayRequest? = IsReadyToPayRequest.fromJson(this.isReadyToPayRequest.toString())
                // If fromJson gives null or no client is assigned yet, the Single fails with
                // BTException and no check is made.
                if (request != null && paymentsClient != null) {
                    val task: Task<Boolean> = paymentsClient!!.isReadyToPay(request)
                    // The listener is tied to the activity's lifecycle rather than run
                    // unconditionally.
                    task.addOnCompleteListener(activity) { task ->
                        if (task.isSuccessful && task.result != null) {
                            val result: Boolean = task.result!!
                            emitter.onSuccess(result)
                        } else if (task.exception != null) {
                            val exception: Exception = task.exception!!
                            // tryOnError drops the error quietly if the subscriber has already
                            // disposed, instead of routing it to the global RxJava error handler.
                            emitter.tryOnError(exception)
                        } else {
                            emitter.tryOnError(BTException("Unable to check if user can make payments. task.isSuccessful = ${task.isSuccessful}"))
                        }
                    }
                } else {
                    emitter.tryOnError(BTException("Unable to check if user can make payments"))
                }
            } catch (e: Exception) {
                // Catches JSON errors and exceptions from request parsing so they reach the
                // subscriber, not the caller.
                emitter.tryOnError(e)
            }
        }
    }


    @Throws(JSONException::class)
    private fun getTransactionInfo(amount: String): JSONObject {
        // The amount is passed through unchanged, for example "12.50", and FINAL marks it as not
        // expected to change; country and currency are fixed to US and USD.
        return JSONObject().apply {
            this.put("totalPrice", amount)
            this.put("totalPriceStatus", "FINAL")
            this.put("countryCode", "US")
            this.put("currencyCode", "USD")
        }
    }

    @Throws(JSONException::class)
    private fun getMerchantInfo(): JSONObject {
        return JSONObject().put("merchantName", "Acme Wallet")
    }

    /**
     * Builds the JSON for a [PaymentDataRequest] for the specified amount.
     */
    private fun getPaymentDataRequest(amount: String): JSONObject {
        val paymentDataRequest = getBaseRequest().apply {
            this.put("allowedPaymentMethods", JSONArray().put(getCardPaymentMethod()))
            this.put("transactionInfo", getTransactionInfo(amount))
            this.put("merchantInfo", getMerchantInfo())
        }
        return paymentDataRequest
    }

    /**
     * Returns nothing: the outcome arrives in the activity's onActivityResult with
     * LOAD_PAYMENT_DATA_REQUEST_CODE. If fromJson gives null, nothing happens, and paymentsClient
     * must already be assigned.
     */
    fun requestPayment(activity: AppCompatActivity, amount: String) {
        val request: PaymentDataRequest? = PaymentDataRequest.fromJson(this.getPaymentDataRequest(amount).toString())
        if (request != null) {
            val task: Task<PaymentData> = paymentsClient!!.loadPaymentData(request)
            AutoResolveHelper.resolveTask(task, activity, LOAD_PAYMENT_DATA_REQUEST_CODE)
        }
    }

    /**
     * Fixed text for the caller to show when a Google Pay step fails.
     */
    fun getErrorMessage(): String {
        return "Unable to process Google Pay. Please try again or contact support@wallet.example if you continue to have this issue."
    }
}
