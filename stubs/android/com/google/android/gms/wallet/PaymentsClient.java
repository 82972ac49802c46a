// Stand-in for Google Pay's play-services-wallet (not served by Maven Central): only the members this app calls.
package com.google.android.gms.wallet;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A payment service with no Google Pay behind it: it answers "not ready to pay", so the app offers
 * its other payment methods, and a payment request fails with an ApiException.
 */
public class PaymentsClient {
    PaymentsClient(Context context, Wallet.WalletOptions options) {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        if (request == null) {
            return Tasks.forException(new NullPointerException("request == null"));
        }
        return Tasks.forResult(Boolean.FALSE);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                "Google Pay is not available on this device")));
    }
}
