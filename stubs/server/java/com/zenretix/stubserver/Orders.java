// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Orders: gift orders and checkout (amount rules, coupons, credit, payment by card data / PayPal / bank,
// scheduling, delivery into the recipient's wallet), add-ons, cancellation, payment retries, reactions,
// order history, new-gift alerts, daily limits, promo codes (validate / redeem / unique codes).
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class Orders {
    private Orders() {}

    static void routes(StubServer r) {
        r.on("POST", "/orders", Orders::create);
        r.on("GET", "/orders/{oid}", x -> Views.order(x.s, visibleOrder(x, x.auth())));
        r.on("DELETE", "/orders/{oid}", Orders::cancel);
        r.on("POST", "/orders/{oid}/add-on", Orders::addOn);
        r.on("POST", "/orders/{oid}/reaction", Orders::react);
        r.on("POST", "/orders/{oid}/retry-payment", Orders::retry);
        r.on("GET", "/users/{id}/new-cards", Orders::newCards);
        r.on("GET", "/users/{id}/orders", Orders::history);
        r.on("GET", "/users/{id}/orders/{gid}/thanks", Orders::thanks);
        r.on("GET", "/users/{id}/daily-order-limits", Orders::limits);
        r.on("POST", "/validate-coupon", Orders::validateCoupon);
        r.on("POST", "/users/{id}/promotion-codes/validate", x -> promo(x, false));
        r.on("POST", "/users/{id}/promotion-codes", x -> promo(x, true));
        r.on("POST", "/users/{id}/promotions/unique-code", Orders::uniqueCode);
    }

    // ================================================================ payments (simulated, see StubServer)
    record Plan(String method, String provider, String label, Store.BankAccount bank) {}

    static ApiError badMethod(String msg) { return new ApiError(400, ApiError.PAYMENT_METHOD_INVALID, msg, "invalid payment method"); }

    /** Decides how the amount due will be paid; throws before anything is changed. */
    static Plan plan(Store s, Store.User u, JsonObject body) {
        String bankId = J.str(body, "pay_with_bank_account_id"), pm = J.str(body, "payment_method_id");
        if (bankId != null && !bankId.isBlank()) return bankPlan(u, s.bankAccounts.get(bankId));
        if (pm == null || pm.isBlank()) pm = u.defaultPaymentMethodId;
        if (pm == null || pm.isBlank()) throw badMethod("Please add a payment method to send this gift.");
        switch (pm) {
            case "paypal":
                return new Plan("paypal", "paypal", "PayPal", null);
            // These card-data methods charge no card and contact no processor. The payload is
            // decoded only to look for the word "decline", which stands in for a processor's
            // verdict on the card.
            case "google_pay", "authorize_accept", "apple_pay": {
                String data = J.str(body, "payment_data_base64");
                if (data == null || data.isBlank()) throw badMethod("Please enter your card details again.");
                String text;
                try { text = new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { text = data; }
                if (text.toLowerCase().contains("decline"))
                    throw new ApiError(402, ApiError.PAYMENT_DECLINED, "Your card was declined. Please use another payment method.", "card declined by the simulated processor");
                return new Plan(pm, pm, pm.equals("google_pay") ? "Google Pay" : pm.equals("apple_pay") ? "Apple Pay" : "Card", null);
            }
            default:
                for (Store.BankAccount a : s.bankAccounts.values())
                    if (a.paymentMethodId().equals(pm) || a.id.equals(pm)) return bankPlan(u, a);
                throw badMethod("Please choose a valid payment method.");
        }
    }

    static Plan bankPlan(Store.User u, Store.BankAccount a) {
        if (a == null || !a.userId.equals(u.id) || a.deleted) throw badMethod("Please choose a valid payment method.");
        if (!a.status.equals("active")) throw badMethod("Please verify your bank account before using it.");
        return new Plan("", a.provider.equals("plaid") ? "plaid" : "ach", a.displayName, a);
    }

    /** Takes the payment for o.senderTotal by the plan (or marks it paid when nothing is due). */
    static void charge(Store s, Store.Order o, Plan p) {
        long now = Store.now();
        if (o.senderTotal <= 0 || p == null) {
            if (o.paymentMethod.isEmpty()) o.paymentMethod = "credit";
            o.paymentStatus = "paid";
            paid(s, o);
            return;
        }
        Store.Txn t = new Store.Txn();
        t.id = s.nextId();
        t.amount = o.senderTotal;
        t.provider = p.provider;
        t.label = p.label;
        o.paymentMethod = p.method;
        o.error = "";
        if (p.bank != null) { t.bankAccountId = p.bank.id; o.bankAccountId = p.bank.id; }
        o.txns.add(t);
        if (p.method.equals("paypal")) {
            t.status = "initialized";
            o.status = "waiting_for_payment";
            o.paymentStatus = "pending";
            s.log.accept("PayPal: order " + o.id + " waits for the buyer's approval of $" + J.money(t.amount));
        } else if (p.bank != null && p.bank.accountNumber.endsWith("0000")) {
            t.status = "failed";
            t.failedAt = now;
            t.error = "Insufficient funds";
            o.status = "payment_failed";
            o.paymentStatus = "failed";
            o.error = "Your bank declined the payment (insufficient funds). Please try another payment method.";
            s.log.accept("Bank: debit of $" + J.money(t.amount) + " from account " + p.bank.id + " failed (insufficient funds)");
        } else {
            t.status = "completed";
            t.completedAt = now;
            o.paymentStatus = "paid";
            if (p.bank != null && !p.bank.provider.equals("manual")) p.bank.balance -= t.amount; // manual links have no known balance
            paid(s, o);
        }
        o.updatedAt = now;
    }

    static void paid(Store s, Store.Order o) {
        if (o.scheduledAt > Store.now()) o.status = "scheduled";
        else deliver(s, o);
    }

    /** Puts the gift in the recipient's wallet (or adds an add-on to the original card) and notifies. */
    static void deliver(Store s, Store.Order o) {
        long now = Store.now();
        Store.User to = s.users.get(o.toUserId), from = s.users.get(o.fromUserId);
        if (o.parentId != null) {
            Store.Order parent = s.orders.get(o.parentId);
            Store.Card c = parent == null || parent.cardIds.isEmpty() ? null : s.cards.get(parent.cardIds.get(0));
            if (c == null) c = s.newCard(to, o.brandId, 0, o.parentId);
            c.balance = J.money(c.balance + o.amount);
            c.updatedAt = now;
            c.history.add(0, new Store.Bal(c.balance, now));
            o.cardIds.add(c.id);
        } else {
            Store.Card c = s.newCard(to, o.brandId, o.amount, o.id);
            c.promotional = o.orderType.equals("referral");
            o.cardIds.add(c.id);
        }
        o.status = "delivered";
        o.deliveredAt = now;
        o.updatedAt = now;
        if (to.status.equals("active")) {
            if (o.parentId == null) { to.newGiftCount++; to.walletBadge++; }
            to.privateFeedBadge++;
            // The gift notice is only written to the log; no push notification is sent.
            if (to.notif.get("allow_push_notification_gift_received"))
                s.log.accept("Push to user " + to.id + ": " + Views.name(from) + " sent you a gift");
        } else {
            Store.Contact c = Store.primary(to, "phone_number");
            if (c == null) c = Store.primary(to, "email_address");
            // The SMS or e-mail invite is only written to the log; nothing is sent.
            if (c != null)
                s.log.accept((c.type.equals("phone_number") ? "SMS to " : "E-mail to ") + c.value + ": " + Views.name(from)
                        + " sent you a gift. Sign up to claim it: /users/" + to.id + "/registration-data");
        }
        JsonObject b = s.brands.get(o.brandId);
        if (b != null && from != null && J.b(b, "enable_perks_points_reward", true) && (o.orderType.equals("standard") || o.parentId != null)) {
            int points = (int) Math.floor(o.amount * J.d(b, "perks_points_multiplier", 1) * Math.max(1, o.pointsMultiplier));
            s.addPoints(from, points, o.brandId, "Points for your " + J.s(b, "display_name", "") + " gift");
        }
        if (!o.visibility.equals("private"))
            for (Store.User u : s.users.values())
                if (!u.id.equals(o.fromUserId) && !u.id.equals(o.toUserId) && s.areFriends(u.id, o.fromUserId)) u.friendFeedBadge++;
    }

    /** Runs before every request: PayPal approvals (2 s after creation) and scheduled deliveries. */
    static void tick(Store s) {
        long now = Store.now();
        for (Store.Order o : new ArrayList<>(s.orders.values())) {
            // This approves the PayPal payment automatically two seconds after the order was
            // created, with no buyer action. Real PayPal checkout waits for the buyer to approve
            // the payment.
            if (o.status.equals("waiting_for_payment") && o.paymentMethod.equals("paypal") && o.createdAt + 2 <= now) {
                for (Store.Txn t : o.txns) if (t.status.equals("initialized")) { t.status = "completed"; t.completedAt = now; t.updatedAt = now; }
                o.paymentStatus = "paid";
                s.log.accept("PayPal: order " + o.id + " approved by the buyer");
                paid(s, o);
            } else if (o.status.equals("scheduled") && o.scheduledAt <= now) {
                deliver(s, o);
            }
        }
    }

    static boolean cancellable(Store.Order o) {
        return o.status.equals("scheduled") || o.status.equals("waiting_for_payment") || o.status.equals("payment_failed");
    }

    // ================================================================ create / add-on
    static long parseTime(String v) {
        if (v == null || v.isBlank()) return 0;
        v = v.trim();
        try {
            if (v.matches("\\d+(\\.\\d+)?")) { long n = (long) Double.parseDouble(v); return n > 100_000_000_000L ? n / 1000 : n; }
            if (v.matches("\\d{4}-\\d{2}-\\d{2}")) return LocalDate.parse(v).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
            if (v.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?"))
                return LocalDateTime.parse(v.length() == 16 ? v + ":00" : v, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toEpochSecond(ZoneOffset.UTC);
            return Instant.parse(v).getEpochSecond();
        } catch (RuntimeException e) {
            throw ApiError.invalid("Please choose a valid delivery date.");
        }
    }

    /** Checks amount, limits, coupon and credit; returns {amount, discount, credit, multiplier}. */
    static double[] price(Store s, Store.User u, JsonObject b, JsonObject body, boolean checkAllowed) {
        if (J.b(b, "disable_purchasing", false)) throw ApiError.invalid("This brand isn't available right now.");
        Double amount = J.num(body, "amount");
        if (amount == null && checkAllowed && J.a(b, "allowed_amounts").size() > 0) amount = J.a(b, "allowed_amounts").get(0).getAsDouble();
        if (amount == null || amount <= 0) throw ApiError.invalid("Please choose an amount.");
        if (checkAllowed && J.a(b, "allowed_amounts").size() > 0) {
            boolean ok = false;
            for (JsonElement a : J.a(b, "allowed_amounts")) ok |= Math.abs(a.getAsDouble() - amount) < 0.001;
            if (!ok) throw ApiError.invalid("Please choose one of the amounts offered for this brand.");
        }
        String currency = J.str(body, "currency_code");
        if (currency != null && !currency.equalsIgnoreCase("USD")) throw ApiError.invalid("Only US dollars are supported.");
        if (amount > s.setting("max_transaction_amount", 500)) throw ApiError.invalid("That amount is over the limit for one gift.");
        int[] today = today(s, u);
        if (today[0] + 1 > s.setting("daily_order_limit", 10) || today[1] + amount > s.setting("daily_amount_limit", 1000))
            throw new ApiError(400, ApiError.LIMIT, "You've reached today's gift limit. Please try again tomorrow.", "daily limit");
        double discount = 0, multiplier = 1;
        String coupon = J.str(body, "coupon_code");
        if (coupon != null && !coupon.isBlank()) {
            JsonObject p = coupon(s, u, coupon, J.str(b, "id"), amount);
            discount = discountOf(p, amount);
            multiplier = J.d(p, "promotional_multiplier", 1);
        }
        double credit = J.d(body, "amount_of_credit_to_use", 0);
        if (credit < 0) throw ApiError.invalid("Please enter a valid credit amount.");
        if (credit > u.credit + 0.001) throw ApiError.invalid("You don't have that much credit.");
        if (credit > s.settingD("max_credit_amount_per_gift", 100)) throw ApiError.invalid("That's more credit than you can use on one gift.");
        credit = Math.min(credit, amount - discount);
        return new double[]{amount, discount, credit, multiplier};
    }

    static JsonElement create(Req r) {
        Store s = r.s;
        Store.User u = r.auth();
        String fromId = r.str("from_user_id");
        if (fromId != null && !fromId.isBlank() && !fromId.equals(u.id)) throw ApiError.forbidden();
        JsonObject b = Catalog.activeBrand(s, r.str("brand_id"));
        double[] price = price(s, u, b, r.body, true);
        double due = J.money(price[0] - price[1] - price[2]);
        String vis = J.s(r.body, "visibility_code", u.defaultVisibility);
        if (!vis.matches("public|friends|private")) throw ApiError.invalid("Please choose who can see this gift.");
        long scheduled = parseTime(r.str("scheduled_at"));
        byte[] image = decodeImage(r.str("image_base64"));
        Plan plan = due > 0 ? plan(s, u, r.body) : null;
        Store.User to = s.resolveRecipient(r.str("to"), r.str("to_name"));
        if (to.status.equals("active") && !to.id.equals(u.id) && Store.primary(to, "phone_number") == null && Store.primary(to, "email_address") == null)
            throw ApiError.invalid("That member can't receive gifts right now.");

        Store.Order o = new Store.Order();
        o.id = s.nextOrderId();
        o.fromUserId = u.id;
        o.toUserId = to.id;
        o.toName = J.s(r.body, "to_name", "");
        o.brandId = J.str(b, "id");
        o.message = J.s(r.body, "message", "");
        o.visibility = vis;
        o.amount = price[0];
        o.discount = price[1];
        o.creditUsed = price[2];
        o.pointsMultiplier = (int) price[3];
        o.senderTotal = due;
        o.image = image;
        o.scheduledAt = scheduled > Store.now() ? scheduled : 0;
        o.couponCode = J.s(r.body, "coupon_code", "");
        for (JsonElement t : J.a(r.body, "tags")) o.tags.add(t.getAsString());
        if (o.tags.isEmpty() && r.str("tags") != null && !r.body.get("tags").isJsonArray())
            for (String t : r.str("tags").split(",")) if (!t.isBlank()) o.tags.add(t.trim());
        u.credit = J.money(u.credit - o.creditUsed);
        if (!o.couponCode.isEmpty()) redeemed(s, u, s.promotionByCode(o.couponCode), o.couponCode);
        s.orders.put(o.id, o);
        charge(s, o, plan);
        s.log.accept("Order " + o.id + ": " + Views.name(u) + " -> " + Views.name(to) + " $" + J.money(o.amount) + " (" + o.status + ")");
        return Views.order(s, o);
    }

    static byte[] decodeImage(String b64) {
        if (b64 == null || b64.isBlank()) return null;
        try { return Base64.getMimeDecoder().decode(b64); } catch (IllegalArgumentException e) { throw ApiError.invalid("We couldn't read that picture."); }
    }

    static JsonElement addOn(Req r) {
        Store s = r.s;
        Store.User u = r.auth();
        Store.Order parent = s.orders.get(r.p("oid"));
        if (parent == null || parent.parentId != null) throw ApiError.notFound("order");
        if (!parent.status.equals("delivered")) throw ApiError.invalid("You can add to this gift once it has been delivered.");
        String fromId = r.str("from_user_id");
        if (fromId != null && !fromId.isBlank() && !fromId.equals(u.id)) throw ApiError.forbidden();
        double[] price = price(s, u, s.brand(parent.brandId), r.body, false);
        double due = J.money(price[0] - price[1] - price[2]);
        Plan plan = due > 0 ? plan(s, u, r.body) : null;
        Store.Order o = new Store.Order();
        o.id = s.nextOrderId();
        o.parentId = parent.id;
        o.orderType = "add_on";
        o.fromUserId = u.id;
        o.toUserId = parent.toUserId;
        o.brandId = parent.brandId;
        o.visibility = parent.visibility;
        o.amount = price[0];
        o.discount = price[1];
        o.creditUsed = price[2];
        o.senderTotal = due;
        o.couponCode = J.s(r.body, "coupon_code", "");
        u.credit = J.money(u.credit - o.creditUsed);
        if (!o.couponCode.isEmpty()) redeemed(s, u, s.promotionByCode(o.couponCode), o.couponCode);
        s.orders.put(o.id, o);
        parent.addOns.add(o);
        charge(s, o, plan);
        return Views.order(s, parent);
    }

    // ================================================================ order reads and changes
    static Store.Order visibleOrder(Req r, Store.User u) {
        Store.Order o = r.s.orders.get(r.p("oid"));
        if (o == null || !(o.fromUserId.equals(u.id) || o.toUserId.equals(u.id))) throw ApiError.notFound("order");
        return o;
    }

    static Store.Order sentOrder(Req r, Store.User u) {
        Store.Order o = r.s.orders.get(r.p("oid"));
        if (o == null || !o.fromUserId.equals(u.id)) throw ApiError.notFound("order");
        return o;
    }

    static JsonElement cancel(Req r) {
        Store s = r.s;
        Store.User u = r.auth();
        Store.Order o = sentOrder(r, u);
        if (!cancellable(o)) throw ApiError.invalid("This order can no longer be cancelled.");
        long now = Store.now();
        for (Store.Txn t : o.txns) {
            if (t.status.equals("completed")) {
                Store.BankAccount a = t.bankAccountId == null ? null : s.bankAccounts.get(t.bankAccountId);
                if (a != null && !a.provider.equals("manual")) a.balance += t.amount;
            }
            if (!t.status.equals("failed")) { t.status = "cancelled"; t.cancelledAt = now; t.updatedAt = now; }
        }
        u.credit = J.money(u.credit + o.creditUsed);
        if (!o.couponCode.isEmpty()) {
            JsonObject p = s.promotionByCode(o.couponCode);
            if (p != null) s.promoRedemptions.remove(u.id + "|" + J.str(p, "id"));
        }
        o.status = "cancelled";
        o.paymentStatus = o.paymentStatus.equals("paid") ? "refunded" : "cancelled";
        o.cancelledAt = now;
        o.updatedAt = now;
        o.note = r.q.getOrDefault("note", "");
        s.log.accept("Order " + o.id + " cancelled" + (o.note.isEmpty() ? "" : ": " + o.note));
        return Views.histOrder(s, o);
    }

    static JsonElement retry(Req r) {
        Store s = r.s;
        Store.User u = r.auth();
        Store.Order o = sentOrder(r, u);
        if (!o.status.equals("payment_failed")) throw ApiError.invalid("This order doesn't need a new payment.");
        Plan plan = plan(s, u, r.body);
        charge(s, o, plan);
        return Views.histOrder(s, o);
    }

    static JsonElement react(Req r) {
        Store s = r.s;
        Store.User u = r.auth();
        String uid = r.str("user_id");
        if (uid != null && !uid.isBlank() && !uid.equals(u.id)) throw ApiError.forbidden();
        Store.Order o = s.orders.get(r.p("oid"));
        boolean party = o != null && (o.fromUserId.equals(u.id) || o.toUserId.equals(u.id));
        if (o == null || !(party || o.visibility.equals("public") || (o.visibility.equals("friends")
                && (s.areFriends(u.id, o.fromUserId) || s.areFriends(u.id, o.toUserId))))) throw ApiError.notFound("order");
        String type = J.s(r.body, "reaction_type", "like");
        if (!type.equals("like") && !type.equals("unlike")) throw ApiError.invalid("Unknown reaction.");
        Store.Reaction mine = o.reactions.stream().filter(x -> x.userId.equals(u.id)).findFirst().orElse(null);
        if (type.equals("like")) {
            if (mine == null) {
                mine = new Store.Reaction();
                mine.id = s.nextId(); mine.userId = u.id; mine.type = "like"; mine.note = J.s(r.body, "reaction_note", "");
                o.reactions.add(mine);
            }
            return Views.reaction(s, mine);
        }
        if (mine != null) o.reactions.remove(mine);
        Store.Reaction un = new Store.Reaction();
        un.id = mine == null ? s.nextId() : mine.id; un.userId = u.id; un.type = "unlike";
        return Views.reaction(s, un);
    }

    static JsonElement newCards(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonArray a = new JsonArray();
        for (Store.Order o : s.orders.values())
            if (o.toUserId.equals(u.id) && o.parentId == null && o.status.equals("delivered") && !o.seenByRecipient) {
                a.add(Views.order(s, o));
                o.seenByRecipient = true;
            }
        u.newGiftCount = 0;
        return a;
    }

    static JsonElement history(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : s.orders.values()) if (o.fromUserId.equals(u.id) && o.parentId == null) mine.add(o);
        mine.sort(Comparator.comparingLong((Store.Order o) -> o.createdAt).thenComparing(o -> o.id).reversed());
        int per = r.q.containsKey("records_per_page") ? Integer.parseInt(r.q.get("records_per_page")) : Integer.MAX_VALUE;
        JsonArray a = new JsonArray();
        for (Store.Order o : mine) if (a.size() < per) a.add(Views.histOrder(s, o));
        return a;
    }

    static JsonElement thanks(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        Store.Order o = s.orders.get(r.p("gid"));
        if (o == null || !o.toUserId.equals(u.id)) throw ApiError.notFound("gift");
        o.thanked = true;
        s.log.accept("Push to user " + o.fromUserId + ": " + Views.name(u) + " says thank you for the gift");
        return J.obj("message", "Thank-you sent.");
    }

    /** {orders today, dollars today} sent by u (UTC day, cancelled orders excluded). */
    static int[] today(Store s, Store.User u) {
        long start = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
        int count = 0; double sum = 0;
        for (Store.Order o : s.orders.values())
            if (o.fromUserId.equals(u.id) && o.createdAt >= start && !o.status.equals("cancelled") && o.orderType.equals("standard")) {
                count++; sum += o.amount;
            }
        return new int[]{count, (int) Math.ceil(sum)};
    }

    static JsonElement limits(Req r) {
        Store.User u = r.me();
        int[] t = today(r.s, u);
        return J.obj("users_order_count", t[0], "daily_order_limit", r.s.setting("daily_order_limit", 10),
                "users_amount_sent", t[1], "daily_amount_limit", r.s.setting("daily_amount_limit", 1000));
    }

    // ================================================================ coupons and promo codes
    static boolean expired(JsonObject p) {
        String until = J.str(p, "expires_on");
        return until != null && !until.isBlank() && LocalDate.parse(until).isBefore(LocalDate.now());
    }

    static double discountOf(JsonObject p, double amount) {
        double d = J.num(p, "percent_off") != null ? amount * J.d(p, "percent_off", 0) / 100.0 : J.d(p, "discount_amount", 0);
        return J.money(Math.min(d, amount));
    }

    /** The coupon promotion for code, valid for this user, brand and amount; else the matching error. */
    static JsonObject coupon(Store s, Store.User u, String code, String brandId, double amount) {
        JsonObject p = s.promotionByCode(code);
        if (p == null || !"coupon".equals(J.str(p, "type")) || !"active".equals(J.str(p, "status")))
            throw new ApiError(400, ApiError.PROMO_INVALID, "That coupon code isn't valid.", "unknown coupon " + code);
        if (expired(p)) throw new ApiError(400, ApiError.PROMO_EXPIRED, "That coupon has expired.", "coupon expired");
        if (!J.b(p, "applies_to_all_brands", false) && !Store.strings(J.a(p, "applies_to_brands")).contains(brandId))
            throw promoError(400, ApiError.PROMO_IS_COUPON, "That coupon can't be used for this brand.", "PROMO_CODE_IS_A_COUPON")
                    .result(J.obj("errors", J.obj("promotion", "PROMO_CODE_IS_A_COUPON"), "discount_amount", 0,
                            "applies_to_all_brands", false, "applies_to_brands", J.a(p, "applies_to_brands").deepCopy()));
        if (amount + 0.001 < J.d(p, "min_amount", 0))
            throw new ApiError(400, ApiError.PROMO_LIMIT, "This coupon needs a gift of at least $" + J.money(J.d(p, "min_amount", 0)) + ".", "amount below coupon minimum");
        if (s.promoRedemptions.contains(u.id + "|" + J.str(p, "id")))
            throw new ApiError(400, ApiError.PROMO_INVALID, "You've already used this coupon.", "coupon already used");
        return p;
    }

    static void redeemed(Store s, Store.User u, JsonObject p, String code) {
        if (p != null) s.promoRedemptions.add(u.id + "|" + J.str(p, "id"));
        JsonObject unique = s.uniqueCodes.get(code.trim().toUpperCase());
        if (unique != null) { unique.addProperty("used", true); unique.addProperty("used_by", u.id); }
    }

    static JsonElement validateCoupon(Req r) {
        Store s = r.s;
        Store.User u = r.auth();
        String fromId = r.str("from_user_id");
        if (fromId != null && !fromId.isBlank() && !fromId.equals(u.id)) throw ApiError.forbidden();
        double amount = J.d(r.body, "amount", 0);
        try {
            JsonObject b = s.brand(r.str("brand_id"));
            JsonObject p = coupon(s, u, r.need("coupon_code", "a coupon code"), J.str(b, "id"), amount);
            double d = discountOf(p, amount);
            return J.obj("name", J.s(p, "name", "Coupon"), "discount_amount", d, "promotional_multiplier", (int) J.d(p, "promotional_multiplier", 1),
                    "code_accepted_message", J.s(p, "code_accepted_message", "Coupon applied: $" + d + " off."), "code", J.s(p, "code", ""));
        } catch (ApiError e) {
            if (e.result == null) e.result(J.obj("discount_amount", 0));
            throw e;
        }
    }

    static ApiError promoError(int http, int code, String msg, String reason) {
        return new ApiError(http, code, msg, reason).status("errors", J.obj("promotion", reason)).result(J.obj("errors", J.obj("promotion", reason)));
    }

    static JsonElement promo(Req r, boolean redeem) {
        Store s = r.s;
        Store.User u = r.me();
        String code = r.need("code", "a promo code");
        JsonObject p = s.promotionByCode(code);
        JsonObject unique = s.uniqueCodes.get(code.trim().toUpperCase());
        if (p == null || !"active".equals(J.str(p, "status"))) throw promoError(404, ApiError.PROMO_INVALID, "That promo code isn't valid.", "PROMO_CODE_INVALID");
        if (unique != null && J.b(unique, "used", false)) throw promoError(400, ApiError.PROMO_INVALID, "That code has already been used.", "PROMO_CODE_USED");
        if (expired(p)) throw promoError(400, ApiError.PROMO_EXPIRED, "That promo code has expired.", "PROMO_CODE_EXPIRED");
        if ("coupon".equals(J.str(p, "type"))) {
            ApiError e = promoError(400, ApiError.PROMO_IS_COUPON, "This code is a coupon. Choose a gift to use it on.", "PROMO_CODE_IS_A_COUPON");
            e.result.addProperty("applies_to_all_brands", J.b(p, "applies_to_all_brands", false));
            e.result.add("applies_to_brands", J.a(p, "applies_to_brands").deepCopy());
            throw e;
        }
        if (s.promoRedemptions.contains(u.id + "|" + J.str(p, "id")))
            throw promoError(400, ApiError.PROMO_INVALID, "You've already used this promo code.", "PROMO_CODE_ALREADY_REDEEMED");
        int max = (int) J.d(p, "max_redemptions", 0);
        if (max > 0 && s.promoRedemptions.stream().filter(x -> x.endsWith("|" + J.str(p, "id"))).count() >= max)
            throw promoError(400, ApiError.PROMO_LIMIT, "This promo code has reached its limit.", "PROMO_CODE_LIMIT_REACHED");
        if (!redeem) return J.obj("code", code.trim(), "name", J.s(p, "name", ""), "type", J.s(p, "type", "credit"));
        String msg;
        switch (J.s(p, "type", "credit")) {
            case "points" -> {
                int points = (int) J.d(p, "points", 0);
                s.addPoints(u, points, J.str(p, "brand_id"), "Promo code " + code.trim().toUpperCase());
                msg = "You've received " + points + " points!";
            }
            case "card" -> {
                JsonObject b = s.brand(J.str(p, "brand_id"));
                Store.Card c = s.newCard(u, J.str(b, "id"), J.d(p, "amount", 0), "");
                c.promotional = true;
                u.walletBadge++;
                u.newGiftCount++;
                msg = "A $" + J.money(c.balance) + " " + J.s(b, "display_name", "") + " card was added to your wallet!";
            }
            default -> {
                double amount = J.d(p, "amount", 0);
                u.credit = J.money(u.credit + amount);
                msg = "You've received $" + String.format("%.2f", amount) + " in credit!";
            }
        }
        redeemed(s, u, p, code);
        s.log.accept("Promo code " + code.trim() + " redeemed by user " + u.id);
        return J.obj("message", J.s(p, "message", msg).isEmpty() ? msg : J.s(p, "message", msg), "credit_amount", u.credit);
    }

    /**
     * The PayPal form the checkout opens in its web view (GET /orders/{oid}/paypal, a plain page whose link leads
     * to .../paypal/checkout/done, the page the web view takes as the end of the flow). The payment itself follows
     * the simulated PayPal rule (approved 2 seconds after the order was created). Null for an unknown order.
     */
    static String payPalPage(Store s, String path) {
        // This page is plain HTML built here, not PayPal's. Its "Pay now" link only shows a
        // receipt page and does not settle the order; tick settles it on the two-second rule.
        String[] p = path.substring(1).split("/");
        Store.Order o = p.length >= 3 ? s.orders.get(p[1]) : null;
        if (o == null || !o.paymentMethod.equals("paypal")) return null;
        Store.Txn t = o.txns.isEmpty() ? null : o.txns.get(o.txns.size() - 1);
        String amount = "$" + String.format("%.2f", t == null ? o.senderTotal : t.amount);
        if (p.length == 3)
            return "<html><body><h1>PayPal</h1><p>Pay " + amount + " for order " + o.id + "</p>"
                    + "<a href=\"/orders/" + o.id + "/paypal/checkout/done\">Pay now</a></body></html>";
        return "<html><body><h1>Thank you</h1><p>You paid " + amount + ".</p><p>Receipt number " + (t == null ? o.id : t.id) + "</p></body></html>";
    }

    static JsonElement uniqueCode(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonObject p = s.promotions.get(r.need("promotion_id", "a promotion"));
        if (p == null || !J.b(p, "generate_unique_code", false)) throw ApiError.notFound("promotion");
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder(J.s(p, "code_prefix", "GIFT")).append('-');
        for (int i = 0; i < 6; i++) code.append(alphabet.charAt(s.randInt(alphabet.length())));
        s.uniqueCodes.put(code.toString(), J.obj("promotion_id", J.str(p, "id"), "user_id", u.id, "used", false));
        s.log.accept("Unique promo code " + code + " generated for user " + u.id);
        return J.obj("promo_code", code.toString());
    }
}
