// Replacement for the app's REST backend, for local runs and tests (not the real service).
// ApiError: a failure answered with the error envelope (status.successful=false, error_code, messages).
package com.zenretix.stubserver;

import com.google.gson.JsonObject;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int http;
    final int code;
    final String friendly;
    final String detailed;
    JsonObject result;       // sent as "result" when not null
    JsonObject statusExtra;  // extra keys merged into "status" (e.g. "errors")

    ApiError(int http, int code, String friendly, String detailed) {
        super(friendly);
        this.http = http;
        this.code = code;
        this.friendly = friendly;
        this.detailed = detailed == null ? friendly : detailed;
    }

    ApiError result(JsonObject r) { this.result = r; return this; }

    ApiError status(String k, Object v) {
        if (statusExtra == null) statusExtra = new JsonObject();
        statusExtra.add(k, J.el(v));
        return this;
    }

    // Error codes. The app branches on 8027, 8030, 8035, 8042, 8043, 8045, 8046, 8047 and 8888; the others are ours.
    static final int GENERIC = 8000, UNAUTHORIZED = 8001, FORBIDDEN = 8002, NOT_FOUND = 8004,
            BAD_CREDENTIALS = 8010, BAD_TOKEN = 8011, INVALID = 8012, LIMIT = 8020,
            PROMO_LIMIT = 8027, PROMO_INVALID = 8030, PROMO_EXPIRED = 8035,
            PAYMENT_DECLINED = 8041, PAYMENT_METHOD_INVALID = 8042, PHONE_IN_USE = 8043,
            SSO_REFUSED = 8044, SSO_VERIFY_EXISTING = 8045, PROMO_IS_COUPON = 8046, SSO_NO_ACCOUNT = 8047,
            NOT_VERIFIED = 8049, PROVIDER_REFUSED = 8050, FORCE_UPDATE = 8888;

    static ApiError invalid(String msg) { return new ApiError(400, INVALID, msg, null); }
    static ApiError notFound(String what) { return new ApiError(404, NOT_FOUND, "We couldn't find that " + what + ".", what + " not found"); }
    static ApiError unauthorized() { return new ApiError(401, UNAUTHORIZED, "Your session has expired. Please log in again.", "missing, unknown or expired X-Zenretix-User-Auth-Token"); }
    static ApiError forbidden() { return new ApiError(403, FORBIDDEN, "You don't have access to that.", "the session belongs to another user"); }
}
