// Stand-in for Google Pay's play-services-wallet (not served by Maven Central): only the members this app calls.
package com.google.android.gms.wallet;

/** The result type of PaymentsClient.loadPaymentData; this stand-in never produces one. */
public final class PaymentData {
    private PaymentData() {}
}
