// Stand-in for Google Pay's play-services-wallet (not served by Maven Central): only the members this app calls.
package com.google.android.gms.wallet;

import android.content.Intent;

/** The result type of PaymentsClient.loadPaymentData; this stand-in never produces one. */
public final class PaymentData {
    private PaymentData() {}

    /** No payment result is ever carried back by this stand-in. */
    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public String toJson() {
        return "{}";
    }
}
