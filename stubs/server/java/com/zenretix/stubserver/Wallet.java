// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Wallet: the user's cards — lists (active / archived), one card, redeeming a gift balance into a brand
// hard card, regifting, exchanging into another brand, redeeming perks points, archive / restore,
// hard-card balance updates and balance checks.
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Wallet {
    private Wallet() {}

    static void routes(StubServer r) {
        r.on("GET", "/users/{id}/cards", x -> cards(x, false));
        r.on("GET", "/users/{id}/cards/archived", x -> cards(x, true));
        r.on("GET", "/users/{id}/cards/{cid}", x -> Views.card(x.s, card(x, x.me())));
        r.on("GET", "/users/{id}/cards/{cid}/valid-exchange-brands", Wallet::exchangeBrands);
        r.on("POST", "/users/{id}/cards/{cid}/purchase-hard-card", Wallet::purchaseHardCard);
        r.on("POST", "/users/{id}/cards/{cid}/regift", Wallet::regift);
        r.on("POST", "/users/{id}/cards/{cid}/exchange", Wallet::exchange);
        r.on("POST", "/users/{id}/redeem-perks-points", Wallet::redeemPoints);
        r.on("DELETE", "/users/{id}/cards/{cid}", x -> archive(x, true));
        r.on("POST", "/users/{id}/cards/{cid}/restore", x -> archive(x, false));
        r.on("PATCH", "/users/{id}/cards/{cid}", Wallet::updateBalance);
        r.on("POST", "/users/{id}/cards/{cid}/check-balance", Wallet::checkBalance);
    }

    static Store.Card card(Req r, Store.User u) {
        Store.Card c = r.s.cards.get(r.p("cid"));
        if (c == null || !c.userId.equals(u.id)) throw ApiError.notFound("card");
        return c;
    }

    /** An active gift (soft or distributed) card with a balance, as needed to spend it. */
    static Store.Card spendable(Req r, Store.User u) {
        Store.Card c = card(r, u);
        if (c.type.equals("hard_card") || !c.status.equals("active") || c.balance <= 0)
            throw ApiError.invalid("This card can't be used for that.");
        return c;
    }

    static JsonElement cards(Req r, boolean archived) {
        Store s = r.s;
        Store.User u = r.me();
        List<Store.Card> list = new ArrayList<>();
        for (Store.Card c : s.cards.values()) if (c.userId.equals(u.id) && c.archived == archived) list.add(c);
        list.sort(Comparator.comparingLong((Store.Card c) -> archived ? c.updatedAt : c.createdAt).thenComparing(c -> Integer.parseInt(c.id)).reversed());
        int per = r.q.containsKey("records_per_page") ? Integer.parseInt(r.q.get("records_per_page")) : Integer.MAX_VALUE;
        JsonArray a = new JsonArray();
        for (Store.Card c : list) if (a.size() < per) a.add(Views.card(s, c));
        return a;
    }

    static JsonElement exchangeBrands(Req r) {
        Store.Card c = card(r, r.me());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : r.s.brands.values())
            if (!J.str(b, "id").equals(c.brandId) && "active".equals(J.str(b, "status")) && !J.b(b, "disable_purchasing", false))
                out.add(J.obj("id", J.str(b, "id"), "display_name", J.s(b, "display_name", ""), "image_url", J.s(b, "image_url", ""),
                        "status", "active", "created_at", J.str(b, "created_at")));
        return Catalog.list(r, out, "display_name");
    }

    /** Spends amount from a card; an emptied card gets status and is archived. */
    static void debit(Store.Card c, double amount, String emptiedStatus) {
        long now = Store.now();
        c.balance = J.money(c.balance - amount);
        c.updatedAt = now;
        c.history.add(0, new Store.Bal(c.balance, now));
        if (c.balance <= 0.004) { c.balance = 0; c.status = emptiedStatus; c.archived = true; }
    }

    static JsonElement purchaseHardCard(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        Store.Card soft = spendable(r, u);
        JsonObject b = s.brand(soft.brandId);
        if (J.b(b, "disable_reward_redemption", false)) throw ApiError.invalid("This card can't be redeemed right now.");
        Store.Card hard = s.newCard(u, soft.brandId, soft.balance, soft.orderId);
        hard.type = "hard_card";
        hard.cardNumber = s.digits(16);
        hard.pin = s.digits(4);
        hard.secretCode = s.digits(3);
        hard.promotional = soft.promotional;
        debit(soft, soft.balance, "redeemed");
        s.log.accept("Gift-card provider: issued " + J.s(b, "display_name", "") + " card ****" + hard.cardNumber.substring(12)
                + " for $" + J.money(hard.balance));
        return Views.card(s, hard);
    }

    static JsonElement regift(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        Store.Card c = spendable(r, u);
        JsonObject b = s.brand(c.brandId);
        if (!J.b(b, "allow_transfer", true)) throw ApiError.invalid("This card can't be regifted.");
        byte[] image = Orders.decodeImage(r.str("image_base64"));
        Store.User to = s.resolveRecipient(r.str("to"), r.str("to_name"));
        if (to.id.equals(u.id)) throw ApiError.invalid("Please choose someone else to regift this card to.");
        Store.Order o = new Store.Order();
        o.id = s.nextOrderId();
        o.orderType = "regift";
        o.fromUserId = u.id;
        o.toUserId = to.id;
        o.toName = J.s(r.body, "to_name", "");
        o.brandId = c.brandId;
        o.amount = c.balance;
        o.message = J.s(r.body, "message", "");
        o.image = image;
        o.visibility = u.defaultVisibility;
        o.paymentStatus = "paid";
        o.paymentMethod = "card_balance";
        s.orders.put(o.id, o);
        debit(c, c.balance, "regifted");
        Orders.deliver(s, o);
        return Views.card(s, c);
    }

    static JsonElement exchange(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        Store.Card c = spendable(r, u);
        if (!J.b(s.brand(c.brandId), "allow_exchange", true)) throw ApiError.invalid("This card can't be exchanged.");
        JsonObject to = Catalog.activeBrand(s, r.need("to_brand_id", "a brand"));
        if (J.str(to, "id").equals(c.brandId) || J.b(to, "disable_purchasing", false)) throw ApiError.invalid("Please choose another brand.");
        double amount = J.d(r.body, "amount_to_exchange", c.balance);
        if (amount <= 0 || amount > c.balance + 0.001) throw ApiError.invalid("Please choose an amount up to the card's balance.");
        Store.Card n = s.newCard(u, J.str(to, "id"), J.money(amount), c.orderId);
        n.promotional = c.promotional;
        debit(c, amount, "exchanged");
        return Views.card(s, n);
    }

    static JsonElement redeemPoints(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonObject b = Catalog.activeBrand(s, r.need("to_brand_id", "a brand"));
        if (J.b(b, "disable_reward_redemption", false)) throw ApiError.invalid("Points can't be used for this brand right now.");
        // the app sends the number of points it redeems
        Double amount = r.num("amount_to_exchange");
        JsonObject tier = null;
        for (JsonElement e : J.a(b, "allowed_point_conversion_amounts"))
            if (amount != null && Math.abs(J.d(e.getAsJsonObject(), "points", -1) - amount) < 0.001) tier = e.getAsJsonObject();
        if (tier == null) throw ApiError.invalid("Please choose one of the rewards offered.");
        int points = (int) J.d(tier, "points", 0);
        if (u.perksPoints < points) throw ApiError.invalid("You don't have enough points for this reward yet.");
        u.perksPoints -= points;
        u.perksRedeemed += points;
        Store.Card c = s.newCard(u, J.str(b, "id"), J.money(J.d(tier, "converts_to_amount", 0) + J.d(tier, "additional_amount", 0)), "");
        c.promotional = true;
        u.walletBadge++;
        return Views.card(s, c);
    }

    static JsonElement archive(Req r, boolean archived) {
        Store.Card c = card(r, r.me());
        c.archived = archived;
        c.updatedAt = Store.now();
        return Views.card(r.s, c);
    }

    static JsonElement updateBalance(Req r) {
        Store.Card c = card(r, r.me());
        if (!c.type.equals("hard_card")) throw ApiError.invalid("Only the balance of a store card can be updated.");
        Double balance = r.num("balance");
        if (balance == null || balance < 0) throw ApiError.invalid("Please enter a valid balance.");
        long now = Store.now();
        c.balance = J.money(balance);
        c.updatedAt = now;
        c.history.add(0, new Store.Bal(c.balance, now));
        return Views.card(r.s, c);
    }

    static JsonElement checkBalance(Req r) {
        Store.Card c = card(r, r.me());
        if ((int) J.d(r.s.brand(c.brandId), "balance_check_supported", 0) != 1)
            throw ApiError.invalid("Balance checks aren't available for this brand.");
        c.updatedAt = Store.now();
        r.s.log.accept("Gift-card provider: balance of card " + c.id + " is $" + J.money(c.balance));
        return Views.card(r.s, c);
    }
}
