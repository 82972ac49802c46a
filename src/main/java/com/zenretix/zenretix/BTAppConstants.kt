package com.zenretix.zenretix

/**
 * Build-time switches of the app.
 */
object BTAppConstants {

    /**
     * Bank accounts are offered as a payment method: order details show the retry payment button,
     * adding a method over an existing one asks to replace it, and linking a bank account shows the
     * transfer agreement to users who may use it.
     */
    const val enableBankPaymentMethod = true
}
