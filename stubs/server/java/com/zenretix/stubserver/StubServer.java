// Replacement for the app's REST backend, for local runs and tests (not the real service).
//
// A small HTTP server (JDK com.sun.net.httpserver + Gson) that answers the SDK's REST calls from an
// in-memory store. The catalogue (brands, categories, organizations, themes, banners, promotions, banks,
// one demo member, settings) comes from the class-path file /stubserver/seed.json; everything else is
// created by the requests. Every answer uses the SDK envelope:
//   success {"status":{"successful":true},"result":...}
//   error   {"status":{"successful":false,"error_code":N,"friendly_message":"...","detailed_message":"..."},"result":null|{...}}
// with Content-Type "application/json; charset=utf-8". Bodies are parsed as JSON whatever their
// Content-Type (an empty body is {}); GET/DELETE parameters come from the raw query string.
// Paths in answers that start with /static/ or /images/ are made absolute with the request's Host,
// and this server serves them (placeholder PNGs for /static/, uploaded pictures for /images/).
//
// OUTSIDE SERVICES ARE SIMULATED HERE, BY THESE RULES:
// * SMS / e-mail: a verification code is 5 random digits, valid 10 minutes; "sending" it writes one
//   log line, e.g. "SMS to +15551234567: code 48213 (2fa)" or "E-mail to a@b.co: code 01234 (contact)".
//   Purposes: 2fa (POST /send-verification-token), reset (forgot password), contact (contact methods,
//   and the e-mail given at registration). Gift and invitation notices are logged as "SMS to"/"Push to" lines.
// * Phone numbers: US numbers in any format, normalized to +1XXXXXXXXXX; a trailing "!test" marks a
//   test user (so does one on the e-mail sent to verify-email-address). A ZIP code is approved when it is 5 digits (or ZIP+4) and not 00000.
// * Device phone check: never offered (enable_melrirel_check is false); if called, the number is
//   "retrieved" when response_at_device is JSON with a phone_number that equals the registration's.
// * Single sign-on (google/facebook): a token that is empty or starts with "bad" is refused (8044);
//   any other token is accepted and the account is identified by single_sign_on_extra_data.userId
//   (else by the token). Login with an unknown account answers 8047 (go register), or 8045 when its
//   e-mail belongs to an existing member (log in with the password, then link); the same login sent
//   with that member's "password" links the account and logs in (wrong password: 8010).
// * Card payments (payment_method_id "google_pay"/"authorize_accept"/"apple_pay"): payment_data_base64
//   must be present (else 8042); data whose decoded text contains "decline" is declined (8041);
//   anything else is charged at once.
// * PayPal (payment_method_id "paypal"): the order is "waiting_for_payment" and counts as approved
//   by the buyer 2 seconds after it was created (then delivered on the next request).
//   GET /orders/{id}/paypal serves a plain PayPal form page whose link leads to /orders/{id}/paypal/checkout/done,
//   a receipt page ("Receipt number ..."), where the app's web view ends the flow.
// * Bank (ACH) payments: the account must belong to the user and be "active" (else 8042). An account
//   number ending in "0000" has insufficient funds: the order becomes "payment_failed" (retry-payment
//   with another method). Other debits settle at once.
// * Manual bank link: the server picks two micro-deposits (0.01-0.99) and logs them; PATCHing the two
//   amounts (any order) activates the account. Bank login (bank-accounts/login): a password starting
//   with "bad" is refused (8050); a username starting with "mfa" asks the question "Enter 1234".
// * Plaid: link tokens are "link-sandbox-<hex>" (logged); plaid-login accepts a public_token starting
//   with "public-" unless it starts with "public-bad" (8050).
// * Gift-card provider: hard cards get random 16-digit numbers and 4-digit PINs; a balance check
//   (brands with balance_check_supported=1) reports the balance the server holds.
// * Push / app-launch / screenshot / banner engagement posts are only stored (push and screenshot also logged).
// * App version: GET /users/{id}/session answers 8888 (force update) when X-Zenretix-Mobile-App-Version
//   is lower than settings.minimum_app_version.
// Any Basic Authorization is accepted; user endpoints need X-Zenretix-User-Auth-Token of that user.
package com.zenretix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class StubServer {
    interface Handler { JsonElement handle(Req r) throws Exception; }

    private record Route(String method, String[] parts, Handler h) {}

    private final List<Route> routes = new ArrayList<>();
    private final List<String> logLines = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store(this::log);
        Users.routes(this);
        Catalog.routes(this);
        Wallet.routes(this);
        Orders.routes(this);
        Social.routes(this);
        Payments.routes(this);
        Misc.routes(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        log("Stub server listening on http://127.0.0.1:" + port());
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every line written to the log so far (codes "sent", deposits, requests ...). */
    public List<String> log() { synchronized (logLines) { return new ArrayList<>(logLines); } }

    void log(String line) {
        logLines.add(line);
        System.out.println(LocalTime.now().withNano(0) + " " + line);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> { s.log("Stopping"); s.stop(); }));
    }

    // ---------------------------------------------------------------- routing
    void on(String method, String pattern, Handler h) { routes.add(new Route(method, pattern.substring(1).split("/"), h)); }

    private Route match(String method, String[] parts, Map<String, String> params, boolean[] pathKnown) {
        for (Route r : routes) {
            if (r.parts.length != parts.length) continue;
            Map<String, String> p = new LinkedHashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String want = r.parts[i];
                if (want.startsWith("{")) p.put(want.substring(1, want.length() - 1), parts[i]);
                else ok = want.equals(parts[i]);
            }
            if (!ok) continue;
            pathKnown[0] = true;
            if (r.method.equals(method)) { params.putAll(p); return r; }
        }
        return null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port() : host);
        try {
            if (method.equals("GET") && path.matches("/orders/[^/]+/paypal(/checkout/done)?")) {
                String html;
                synchronized (store) { Orders.tick(store); html = Orders.payPalPage(store, path); }
                log(method + " " + path + " -> " + (html == null ? 404 : 200));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "Not found" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (method.equals("GET") && (path.startsWith("/static/") || path.startsWith("/images/"))) {
                serveImage(ex, path);
                return;
            }
            int status = 200;
            JsonObject env;
            try {
                JsonObject body = parseBody(ex.getRequestBody().readAllBytes());
                Req r = new Req(method, path, parseQuery(ex.getRequestURI().getRawQuery()), body, ex.getRequestHeaders(), store);
                String[] parts = path.substring(1).split("/");
                for (int i = 0; i < parts.length; i++) parts[i] = pct(parts[i]);
                boolean[] known = {false};
                JsonElement result;
                synchronized (store) {
                    Orders.tick(store);
                    Route route = match(method, parts, r.p, known);
                    if (route == null) {
                        if (known[0]) throw new ApiError(405, ApiError.GENERIC, "That request isn't supported.", method + " is not allowed on " + path);
                        throw new ApiError(404, ApiError.NOT_FOUND, "That request isn't supported.", "no endpoint " + method + " " + path);
                    }
                    result = route.h.handle(r);
                }
                env = new JsonObject();
                JsonObject st = new JsonObject();
                st.addProperty("successful", true);
                env.add("status", st);
                env.add("result", result == null ? JsonNull.INSTANCE : result);
            } catch (ApiError e) {
                status = e.http;
                env = error(e);
            } catch (Exception e) {
                status = 500;
                log("ERROR " + method + " " + path + ": " + e);
                e.printStackTrace();
                env = error(new ApiError(500, ApiError.GENERIC, "We're having trouble processing your request. Please try again.", String.valueOf(e)));
            }
            absolutize(env, base);
            byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            log(method + " " + path + " -> " + status + (status == 200 ? "" : " " + env.getAsJsonObject("status").get("error_code")));
            send(ex, status, "application/json; charset=utf-8", out);
        } finally {
            ex.close();
        }
    }

    private static JsonObject error(ApiError e) {
        JsonObject st = new JsonObject();
        st.addProperty("successful", false);
        st.addProperty("error_code", e.code);
        st.addProperty("friendly_message", e.friendly);
        st.addProperty("detailed_message", e.detailed);
        if (e.statusExtra != null) e.statusExtra.entrySet().forEach(x -> st.add(x.getKey(), x.getValue()));
        JsonObject env = new JsonObject();
        env.add("status", st);
        env.add("result", e.result == null ? JsonNull.INSTANCE : e.result);
        return env;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static JsonObject parseBody(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // fall through
        }
        throw new ApiError(400, ApiError.GENERIC, "We're having trouble processing your request.", "request body is not a JSON object");
    }

    /** Raw query: values are taken as sent (a "+" stays a "+"), %XX escapes are decoded; search-general_filter is form-decoded. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String k = pct(i < 0 ? part : part.substring(0, i)), v = i < 0 ? "" : part.substring(i + 1);
            if (k.equals("search-general_filter")) {
                try { v = URLDecoder.decode(v, StandardCharsets.UTF_8); } catch (IllegalArgumentException ignored) { /* keep raw */ }
            } else v = pct(v);
            q.put(k, v);
        }
        return q;
    }

    static String pct(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void absolutize(JsonElement e, String base) {
        if (e instanceof JsonObject o) {
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                JsonElement v = x.getValue();
                if (isLocalPath(v)) x.setValue(new JsonPrimitive(base + v.getAsString()));
                else absolutize(v, base);
            }
        } else if (e instanceof JsonArray a) {
            for (int i = 0; i < a.size(); i++) {
                if (isLocalPath(a.get(i))) a.set(i, new JsonPrimitive(base + a.get(i).getAsString()));
                else absolutize(a.get(i), base);
            }
        }
    }

    private static boolean isLocalPath(JsonElement v) {
        if (!(v instanceof JsonPrimitive p) || !p.isString()) return false;
        String s = p.getAsString();
        return s.startsWith("/static/") || s.startsWith("/images/") || s.startsWith("/r/");
    }

    // ---------------------------------------------------------------- images
    private void serveImage(HttpExchange ex, String path) throws IOException {
        byte[] img = null;
        synchronized (store) {
            String[] p = path.substring(1).split("/");
            if (p.length == 4 && p[1].equals("profile")) {
                Store.User u = store.users.get(p[2]);
                if (u != null) img = u.profileImage;
            } else if (p.length == 3 && p[1].equals("orders")) {
                Store.Order o = store.orders.get(p[2].replace(".png", ""));
                if (o != null) img = o.image;
            }
        }
        if (img == null && path.startsWith("/static/")) img = placeholder(path);
        if (img == null) {
            send(ex, 404, "application/json; charset=utf-8", gson.toJson(error(ApiError.notFound("image"))).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, img.length > 3 && img[0] == (byte) 0xFF && img[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", img);
    }

    /**
     * A plain colored picture, its color derived from the path, standing in for catalogue artwork.
     * It has the shape of its use: headers and banners wide, brand cards card-shaped, the rest square.
     */
    private static byte[] placeholder(String path) throws IOException {
        int width = path.endsWith("-header.png") || path.startsWith("/static/banners/") ? 360
                : path.matches("/static/brands/[^/]+\\.png") && !path.endsWith("-icon.png") ? 192 : 120;
        BufferedImage bi = new BufferedImage(width, 120, BufferedImage.TYPE_INT_RGB);
        var g = bi.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, width, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", out);
        return out.toByteArray();
    }
}
