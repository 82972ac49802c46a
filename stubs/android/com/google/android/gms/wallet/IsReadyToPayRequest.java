// Stand-in for Google Pay's play-services-wallet (not served by Maven Central): only the members this app calls.
package com.google.android.gms.wallet;

import org.json.JSONException;
import org.json.JSONObject;

/** A readiness request, kept as the JSON it was made from. */
public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    /** Throws IllegalArgumentException when the text is not a JSON object. */
    public static IsReadyToPayRequest fromJson(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("IsReadyToPayRequest is not a JSON object", e);
        }
        return new IsReadyToPayRequest(json);
    }
}
