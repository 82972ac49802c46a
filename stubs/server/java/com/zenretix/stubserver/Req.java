// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Req: one parsed request (path parameters, raw query string, JSON body, headers) plus auth helpers.
package com.zenretix.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import java.util.HashMap;
import java.util.Map;

final class Req {
    final String method;
    final String path;
    final Map<String, String> q;        // query parameters (raw, see StubServer.parseQuery)
    final JsonObject body;               // never null; {} when the body is empty
    final Headers headers;
    final Store s;
    final Map<String, String> p = new HashMap<>(); // path parameters from the route pattern

    Req(String method, String path, Map<String, String> q, JsonObject body, Headers headers, Store s) {
        this.method = method; this.path = path; this.q = q; this.body = body; this.headers = headers; this.s = s;
    }

    String p(String k) { return p.get(k); }
    String header(String k) { return headers.getFirst(k); }

    String str(String k) { return J.str(body, k); }
    Double num(String k) { return J.num(body, k); }
    Boolean bool(String k) { return J.bool(body, k); }

    /** A non-blank body string, else a validation error naming the field. */
    String need(String k, String label) {
        String v = str(k);
        if (v == null || v.isBlank()) throw ApiError.invalid("Please enter " + label + ".");
        return v.trim();
    }

    /** The user of the session token in the header, or null. */
    Store.User user() {
        String tok = header("X-Zenretix-User-Auth-Token");
        Store.Session ss = tok == null || tok.isEmpty() ? null : s.sessions.get(tok);
        if (ss == null || ss.expiresAt < Store.now()) return null;
        Store.User u = s.users.get(ss.userId);
        return u == null || !u.status.equals("active") ? null : u;
    }

    /** The logged-in user; 401 without a valid session. */
    Store.User auth() {
        Store.User u = user();
        if (u == null) throw ApiError.unauthorized();
        return u;
    }

    /** The logged-in user, who must be the {id} of the path. */
    Store.User me() {
        Store.User u = auth();
        if (!u.id.equals(p("id"))) throw ApiError.forbidden();
        return u;
    }
}
