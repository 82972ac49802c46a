// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Store: the in-memory data (users, sessions, codes, registrations, catalogue from the seed file, cards,
// orders, friends, bank accounts, promotions, NPS, misc logs) and the shared rules that act on it.
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

final class Store {
    // ---------------------------------------------------------------- model
    static final class Contact {
        String type, value; // value: phone "+15551234567" or lower-case e-mail
        boolean primary, verified, deleted;
        Contact(String type, String value) { this.type = type; this.value = value; }
    }

    static final class Sso { String id, serviceType, externalId, email, avatarUrl; }

    static final class User {
        String id, status = "active", firstName = "", lastName = "", username = "", passwordHash, salt;
        Integer birthYear, birthMonth, birthDay;
        String gender = "", zip = "", address1 = "", address2 = "", city = "", state = "", country = "US";
        long createdAt = now();
        double credit;
        boolean forcePasswordChange, testUser, plaidRelinkRequired;
        int newGiftCount, walletBadge, privateFeedBadge, friendFeedBadge;
        final Map<String, Boolean> notif = new LinkedHashMap<>();
        {
            notif.put("allow_push_notification_gift_received", true);
            notif.put("allow_push_notification_transactions", true);
            notif.put("allow_push_notification_marketing", false);
        }
        byte[] profileImage; int profileImageVersion;
        String organizationId, defaultPaymentMethodId = "", referralCode, referredBy, adSource = "", defaultVisibility = "public";
        final Set<String> favorites = new LinkedHashSet<>();
        int perksPoints, perksRedeemed; boolean perksConfetti;
        String npsStatus = "none"; long npsAskedAt;
        final List<Contact> contacts = new ArrayList<>();
        final List<Sso> sso = new ArrayList<>();
    }

    static final class Session { String token, userId; long createdAt = now(), expiresAt; }

    static final class Code { String code; long expiresAt; }

    static final class Registration {
        String id, phone, shellUserId, email = "", postal = "", referralCode = "", firstName = "", lastName = "";
        boolean phoneApproved, emailApproved, postalApproved, referralApproved, completed, testUser;
        boolean deviceRetrieved, deviceMatches;
        String deviceSessionId;
        Sso sso; // pending single-sign-on account, linked on completion
    }

    static final class Bal { double balance; long at; Bal(double b, long t) { balance = b; at = t; } }

    static final class Card {
        String id, userId, brandId, type = "soft_card", status = "active", pendingReason = "", orderId = "";
        double balance, initialBalance;
        boolean archived, promotional;
        long createdAt = now(), updatedAt = now();
        String expiresOn = LocalDate.now().plusYears(5).toString();
        String cardNumber = "", pin = "", secretCode = "", viewedAt = "";
        final List<Bal> history = new ArrayList<>(); // newest first
    }

    static final class Txn {
        String id, type = "debit_transaction", status = "completed", provider = "", bankAccountId, label = "", error = "";
        double amount;
        long createdAt = now(), updatedAt = now(), completedAt, failedAt, cancelledAt;
    }

    static final class Reaction { String id, userId, type, note = ""; long createdAt = now(); }

    static final class Order {
        String id, fromUserId, toUserId, toName = "", brandId, message = "", visibility = "public";
        String orderType = "standard", status = "pending", paymentStatus = "pending", paymentMethod = "", error = "";
        String couponCode = "", promotionCode = "", bankAccountId = "", parentId, note = "";
        int pointsMultiplier = 1;
        final List<String> tags = new ArrayList<>();
        double amount, discount, creditUsed, senderTotal;
        byte[] image;
        long createdAt = now(), updatedAt = now(), deliveredAt, cancelledAt, scheduledAt, expiresAt;
        boolean seenByRecipient, thanked;
        final List<String> cardIds = new ArrayList<>();
        final List<Txn> txns = new ArrayList<>();
        final List<Reaction> reactions = new ArrayList<>();
        final List<Order> addOns = new ArrayList<>();
    }

    static final class Friend {
        String id, ownerId, sourceId = "", firstName = "", lastName = "";
        final List<String[]> contacts = new ArrayList<>(); // {type, value as given}
        boolean invitationSent;
    }

    static final class BankAccount {
        String id, userId, provider = "manual", providerAccountId = "", bankId = "", displayName = "", nameOnAccount = "";
        String accountNumber = "", routingNumber = "", status = "active", pendingMfaMessage = "", mfaAnswer = "";
        double balance;
        boolean checking = true, savings, business, ach = true, wallet, deleted, relink;
        long createdAt = now();
        double[] deposits;
        final Map<String, String> billing = new LinkedHashMap<>();
        String paymentMethodId() { return "bank_account_" + id; }
    }

    static final class Nps { String id, userId, status = "pending", feedback = ""; Integer score; long createdAt = now(); }

    static final class PerksEvent { String id, userId, brandId, text; int points; long createdAt = now(); }

    // ---------------------------------------------------------------- data
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();          // "purpose|target" -> code
    final Map<String, Long> verifiedTargets = new HashMap<>(); // target -> time its 2FA code was verified
    final Map<String, Registration> registrations = new HashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Friend> friends = new LinkedHashMap<>();
    final Map<String, BankAccount> bankAccounts = new LinkedHashMap<>();
    final Map<String, Nps> nps = new LinkedHashMap<>();
    final List<PerksEvent> perksEvents = new ArrayList<>();
    final Map<String, String> linkTokens = new HashMap<>();      // Plaid link token -> user id
    final Set<String> promoRedemptions = new LinkedHashSet<>(); // "userId|promotionId"
    final Map<String, JsonObject> uniqueCodes = new HashMap<>(); // code -> {promotion_id, user_id, used}
    final List<JsonObject> pushRegistrations = new ArrayList<>(), launchData = new ArrayList<>(),
            screenshots = new ArrayList<>(), bannerEvents = new ArrayList<>(), thanks = new ArrayList<>();

    // catalogue (from seed.json)
    final JsonObject settings;
    final Map<String, JsonObject> brands = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            organizations = new LinkedHashMap<>(), themes = new LinkedHashMap<>(), brandBanners = new LinkedHashMap<>(),
            promotions = new LinkedHashMap<>(), banks = new LinkedHashMap<>();
    final List<JsonObject> banners = new ArrayList<>();

    final Consumer<String> log;
    private final SecureRandom rnd = new SecureRandom();
    private int seq = 1000;

    Store(Consumer<String> log) {
        this.log = log;
        JsonObject seed;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("seed file /stubserver/seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        settings = J.o(seed, "settings") == null ? new JsonObject() : J.o(seed, "settings");
        long t = now();
        load(seed, "categories", categories, t);
        load(seed, "brands", brands, t);
        load(seed, "organizations", organizations, t);
        load(seed, "themes", themes, t);
        load(seed, "brand_banners", brandBanners, t);
        load(seed, "promotions", promotions, t);
        load(seed, "banks", banks, t);
        for (JsonElement e : J.a(seed, "banners")) banners.add(e.getAsJsonObject());
        for (JsonElement e : J.a(seed, "users")) seedUser(e.getAsJsonObject());
    }

    private static void load(JsonObject seed, String key, Map<String, JsonObject> into, long t) {
        for (JsonElement e : J.a(seed, key)) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("created_at")) o.addProperty("created_at", t);
            if (!o.has("status")) o.addProperty("status", "active");
            into.put(J.str(o, "id"), o);
        }
    }

    private void seedUser(JsonObject o) {
        User u = newUser();
        u.firstName = J.s(o, "first_name", "");
        u.lastName = J.s(o, "last_name", "");
        u.username = J.s(o, "username", makeUsername(u.firstName, u.lastName));
        u.zip = J.s(o, "zip", "");
        u.credit = J.d(o, "credit_amount", 0);
        u.perksPoints = (int) J.d(o, "perks_points", 0);
        setPassword(u, J.s(o, "password", "password"));
        String phone = normalizePhone(J.s(o, "phone_number", ""));
        if (phone != null) addContact(u, "phone_number", phone, true, true);
        String email = J.str(o, "email_address");
        if (email != null) addContact(u, "email_address", email.toLowerCase(), true, true);
    }

    // ---------------------------------------------------------------- basics
    static long now() { return System.currentTimeMillis() / 1000; }

    synchronized String nextId() { return String.valueOf(++seq); }

    /** Order ids are at least 8 characters (the app shows the last 8 as a friendly id). */
    String nextOrderId() { return String.format("%08d", 20000000 + Integer.parseInt(nextId())); }

    String token(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); return HexFormat.of().formatHex(b); }

    String digits(int n) { StringBuilder sb = new StringBuilder(); for (int i = 0; i < n; i++) sb.append(rnd.nextInt(10)); return sb.toString(); }

    int randInt(int bound) { return rnd.nextInt(bound); }

    int setting(String k, int def) { return (int) J.d(settings, k, def); }

    double settingD(String k, double def) { return J.d(settings, k, def); }

    // ---------------------------------------------------------------- users
    User newUser() {
        User u = new User();
        u.id = nextId();
        u.referralCode = "R" + u.id + token(2).toUpperCase();
        users.put(u.id, u);
        return u;
    }

    static String hash(String salt, String pw) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + pw).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    void setPassword(User u, String pw) { u.salt = token(8); u.passwordHash = hash(u.salt, pw); }

    static boolean checkPassword(User u, String pw) { return u.passwordHash != null && pw != null && hash(u.salt, pw).equals(u.passwordHash); }

    static void checkNewPassword(String pw) {
        if (pw == null || pw.length() < 6) throw ApiError.invalid("Your password must be at least 6 characters long.");
    }

    String makeUsername(String first, String last) {
        String base = (first + last).toLowerCase().replaceAll("[^a-z0-9]", "");
        if (base.length() < 3) base = "member" + base;
        String name = base;
        for (int i = 2; usernameTaken(name, null); i++) name = base + i;
        return name;
    }

    boolean usernameTaken(String name, String exceptUserId) {
        for (User u : users.values())
            if (!u.id.equals(exceptUserId) && u.username.equalsIgnoreCase(name)) return true;
        return false;
    }

    Contact addContact(User u, String type, String value, boolean primary, boolean verified) {
        Contact c = new Contact(type, value);
        c.primary = primary; c.verified = verified;
        if (primary) for (Contact o : u.contacts) if (o.type.equals(type)) o.primary = false;
        u.contacts.add(c);
        return c;
    }

    static Contact contact(User u, String type, String value) {
        for (Contact c : u.contacts) if (c.type.equals(type) && c.value.equals(value)) return c;
        return null;
    }

    static Contact primary(User u, String type) {
        for (Contact c : u.contacts) if (c.type.equals(type) && c.primary && !c.deleted) return c;
        return null;
    }

    /** The user (active or shell) holding a non-deleted contact method with this normalized value. */
    User userByContact(String type, String value) {
        if (value == null) return null;
        for (User u : users.values())
            for (Contact c : u.contacts) if (!c.deleted && c.type.equals(type) && c.value.equals(value)) return u;
        return null;
    }

    /** Resolves a gift recipient given as a user id, phone number, e-mail address or @username. */
    User resolveRecipient(String to, String toName) {
        if (to == null || to.isBlank()) throw ApiError.invalid("Please choose who the gift is for.");
        to = to.trim();
        User u = users.get(to);
        if (u != null) return u;
        if (to.startsWith("@")) {
            for (User x : users.values()) if (x.status.equals("active") && x.username.equalsIgnoreCase(to.substring(1))) return x;
            throw ApiError.notFound("member");
        }
        String type, value;
        if (!to.contains("@") && normalizePhone(to) == null)
            for (User x : users.values()) if (x.status.equals("active") && x.username.equalsIgnoreCase(to)) return x;
        if (to.contains("@")) {
            value = normalizeEmail(to);
            if (value == null) throw ApiError.invalid("Please enter a valid email address.");
            type = "email_address";
        } else {
            value = normalizePhone(to);
            if (value == null) throw ApiError.invalid("Please enter a valid phone number or email address.");
            type = "phone_number";
        }
        u = userByContact(type, value);
        if (u != null) return u;
        // Someone not yet a member: a shell user keeps the gift until they sign up with this contact.
        User shell = newUser();
        shell.status = "shell";
        String[] names = splitName(toName);
        shell.firstName = names[0]; shell.lastName = names[1];
        addContact(shell, type, value, true, false);
        return shell;
    }

    static String[] splitName(String full) {
        if (full == null || full.isBlank()) return new String[]{"", ""};
        String[] parts = full.trim().split("\\s+", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }

    Session newSession(User u) {
        Session s = new Session();
        s.token = token(24);
        s.userId = u.id;
        s.expiresAt = now() + setting("session_ttl_seconds", 30 * 24 * 3600);
        sessions.put(s.token, s);
        return s;
    }

    void dropSessions(String userId) { sessions.values().removeIf(s -> s.userId.equals(userId)); }

    // ---------------------------------------------------------------- phone / e-mail / codes
    /** "+1XXXXXXXXXX" for US numbers typed in any format (a trailing "!test" is dropped); null if not a phone number. */
    static String normalizePhone(String raw) {
        if (raw == null) return null;
        String s = raw.replace("!test", "").trim();
        if (s.matches(".*[A-Za-z@].*")) return null;
        String d = s.replaceAll("[^0-9]", "");
        if (d.length() == 10) return "+1" + d;
        if (d.length() == 11 && d.startsWith("1")) return "+" + d;
        if (s.startsWith("+") && d.length() >= 8 && d.length() <= 15) return "+" + d;
        return null;
    }

    static String formatPhone(String e164) {
        if (e164 != null && e164.startsWith("+1") && e164.length() == 12)
            return "(" + e164.substring(2, 5) + ") " + e164.substring(5, 8) + "-" + e164.substring(8);
        return e164 == null ? "" : e164;
    }

    static String normalizeEmail(String raw) {
        if (raw == null) return null;
        String s = raw.trim().toLowerCase();
        return s.matches("[^@\\s]+@[^@\\s]+\\.[a-z]{2,}") ? s : null;
    }

    /** Creates a fresh 5-digit code for purpose+target, "sends" it by writing it to the log, and returns it. */
    String sendCode(String purpose, String type, String target) {
        Code c = new Code();
        c.code = digits(5);
        c.expiresAt = now() + setting("verification_code_ttl_seconds", 600);
        codes.put(purpose + "|" + target, c);
        log.accept((type.equals("phone_number") ? "SMS to " : "E-mail to ") + target + ": code " + c.code + " (" + purpose + ")");
        return c.code;
    }

    /** Checks a code; consumes it when consume is true. Throws BAD_TOKEN when wrong or expired. */
    void checkCode(String purpose, String target, String code, boolean consume) {
        Code c = codes.get(purpose + "|" + target);
        if (c == null || c.expiresAt < now() || code == null || !c.code.equals(code.trim()))
            throw new ApiError(400, ApiError.BAD_TOKEN, "That code is incorrect or has expired. Please try again.", "verification token mismatch for " + purpose);
        if (consume) codes.remove(purpose + "|" + target);
    }

    // ---------------------------------------------------------------- catalogue
    JsonObject brand(String id) {
        JsonObject b = id == null ? null : brands.get(id);
        if (b == null) throw ApiError.notFound("brand");
        return b;
    }

    JsonObject promotionByCode(String code) {
        if (code == null) return null;
        for (JsonObject p : promotions.values()) if (code.trim().equalsIgnoreCase(J.s(p, "code", "\u0000"))) return p;
        JsonObject u = uniqueCodes.get(code.trim().toUpperCase());
        return u == null ? null : promotions.get(J.str(u, "promotion_id"));
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    // ---------------------------------------------------------------- cards, perks
    Card newCard(User owner, String brandId, double amount, String orderId) {
        Card c = new Card();
        c.id = nextId();
        c.userId = owner.id;
        c.brandId = brandId;
        c.orderId = orderId == null ? "" : orderId;
        c.balance = c.initialBalance = amount;
        JsonObject b = brand(brandId);
        if ("distributed_card".equals(J.str(b, "type"))) {
            c.type = "distributed_card";
            c.cardNumber = digits(16);
            c.pin = digits(4);
        }
        if (owner.status.equals("shell")) { c.status = "pending"; c.pendingReason = "waiting_for_recipient_signup"; }
        c.history.add(new Bal(amount, c.createdAt));
        cards.put(c.id, c);
        return c;
    }

    void addPoints(User u, int points, String brandId, String text) {
        if (points <= 0) return;
        u.perksPoints += points;
        u.perksConfetti = true;
        PerksEvent e = new PerksEvent();
        e.id = nextId(); e.userId = u.id; e.brandId = brandId; e.points = points; e.text = text;
        perksEvents.add(e);
        u.privateFeedBadge++;
    }

    /** True if the two users are connected: one imported the other as a contact. */
    boolean areFriends(String a, String b) {
        for (Friend f : friends.values()) {
            if (f.ownerId.equals(a) && b.equals(matchUserId(f))) return true;
            if (f.ownerId.equals(b) && a.equals(matchUserId(f))) return true;
        }
        return false;
    }

    /** The active member an imported contact matches by phone or e-mail, or null. */
    String matchUserId(Friend f) {
        for (String[] cm : f.contacts) {
            String type = cm[0], v = type.equals("email_address") ? normalizeEmail(cm[1]) : normalizePhone(cm[1]);
            User u = userByContact(type, v);
            if (u != null && u.status.equals("active") && !u.id.equals(f.ownerId)) return u.id;
        }
        return null;
    }
}
