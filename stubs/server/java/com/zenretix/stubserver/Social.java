// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Social: activity feeds built from delivered orders and perks events, imported contacts ("friends")
// matched to members, invitations, people search, referral invitations and their status.
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Social {
    private Social() {}

    static void routes(StubServer r) {
        r.on("GET", "/public-activity/brief", Social::publicFeed);
        r.on("GET", "/users/{id}/friend-activity/brief", Social::friendFeed);
        r.on("GET", "/users/{id}/private-activity/brief", Social::privateFeed);
        r.on("POST", "/users/{id}/friends/import", Social::importFriends);
        r.on("GET", "/users/{id}/friends/related-users", x -> friends(x, false));
        r.on("GET", "/users/{id}/friends", x -> friends(x, true));
        r.on("POST", "/users/{id}/friends/invite", Social::invite);
        r.on("POST", "/users/{id}/friends/invite-friend", Social::inviteFriend);
        r.on("GET", "/users/{id}/referrals-status", Social::referralsStatus);
        r.on("GET", "/people", Social::people);
    }

    static final int FEED_SIZE = 50;

    static boolean feedable(Store.Order o) {
        return o.parentId == null && o.status.equals("delivered") && !o.orderType.equals("add_on");
    }

    /** Ids share one counter (order ids are 20000000 + n), so this orders items by creation. */
    static long seq(String id) { long n = Long.parseLong(id); return n >= 20_000_000L ? n - 20_000_000L : n; }

    static String category(Store.Order o) { return o.fromUserId.equals(o.toUserId) ? "self-orders" : "orders"; }

    /** Newest first; items are {time, creation sequence, JsonObject}. */
    static JsonArray feed(List<Object[]> items) {
        items.sort(Comparator.comparingLong((Object[] x) -> (Long) x[0]).thenComparingLong(x -> (Long) x[1]).reversed());
        JsonArray a = new JsonArray();
        for (Object[] x : items) if (a.size() < FEED_SIZE) a.add((JsonObject) x[2]);
        return a;
    }

    static JsonElement publicFeed(Req r) {
        List<Object[]> items = new ArrayList<>();
        for (Store.Order o : r.s.orders.values())
            if (feedable(o) && o.visibility.equals("public") && r.s.users.get(o.toUserId).status.equals("active"))
                items.add(new Object[]{o.deliveredAt, seq(o.id), Views.feedItem(r.s, o, category(o))});
        return feed(items);
    }

    static JsonElement friendFeed(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        List<Object[]> items = new ArrayList<>();
        for (Store.Order o : s.orders.values()) {
            if (!feedable(o) || o.visibility.equals("private")) continue;
            boolean mine = o.fromUserId.equals(u.id) || o.toUserId.equals(u.id);
            if (mine || s.areFriends(u.id, o.fromUserId) || s.areFriends(u.id, o.toUserId))
                items.add(new Object[]{o.deliveredAt, seq(o.id), Views.feedItem(s, o, category(o))});
        }
        return feed(items);
    }

    static JsonElement privateFeed(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        List<Object[]> items = new ArrayList<>();
        for (Store.Order o : s.orders.values())
            if (feedable(o) && (o.fromUserId.equals(u.id) || o.toUserId.equals(u.id)))
                items.add(new Object[]{o.deliveredAt, seq(o.id), Views.feedItem(s, o, category(o))});
        for (Store.PerksEvent e : s.perksEvents)
            if (e.userId.equals(u.id)) items.add(new Object[]{e.createdAt, seq(e.id), Views.perksItem(s, e)});
        return feed(items);
    }

    // ---------------------------------------------------------------- contacts
    static void readContacts(Store.Friend f, JsonArray cms) {
        for (JsonElement e : cms) {
            if (!e.isJsonObject()) continue;
            String type = J.str(e.getAsJsonObject(), "type"), value = J.str(e.getAsJsonObject(), "value");
            if (value == null || value.isBlank() || !("email_address".equals(type) || "phone_number".equals(type))) continue;
            boolean dup = f.contacts.stream().anyMatch(c -> c[0].equals(type) && c[1].equals(value.trim()));
            if (!dup) f.contacts.add(new String[]{type, value.trim()});
        }
    }

    static JsonElement importFriends(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(r.body, "friends")) {
            if (!e.isJsonObject()) continue;
            JsonObject in = e.getAsJsonObject();
            String source = J.s(in, "source_id", "");
            Store.Friend f = null;
            if (!source.isEmpty())
                for (Store.Friend x : s.friends.values()) if (x.ownerId.equals(u.id) && x.sourceId.equals(source)) f = x;
            if (f == null) {
                f = new Store.Friend();
                f.id = s.nextId();
                f.ownerId = u.id;
                f.sourceId = source;
                s.friends.put(f.id, f);
            }
            f.firstName = J.s(in, "first_name", "");
            f.lastName = J.s(in, "last_name", "");
            f.contacts.clear();
            readContacts(f, J.a(in, "contact_methods"));
            out.add(Views.friend(s, f));
        }
        return out;
    }

    static JsonElement friends(Req r, boolean membersOnly) {
        Store s = r.s;
        Store.User u = r.me();
        JsonArray a = new JsonArray();
        for (Store.Friend f : s.friends.values())
            if (f.ownerId.equals(u.id) && (!membersOnly || s.matchUserId(f) != null)) a.add(Views.friend(s, f));
        return a;
    }

    /** Invitees may be imported-contact ids / source ids, contact objects, or plain phone numbers / e-mails. */
    static JsonElement invite(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonArray out = new JsonArray();
        for (JsonElement e : J.a(r.body, "invitees")) {
            Store.Friend f = null;
            if (e.isJsonPrimitive()) {
                String v = e.getAsString().trim();
                for (Store.Friend x : s.friends.values())
                    if (x.ownerId.equals(u.id) && (x.id.equals(v) || x.sourceId.equals(v))) f = x;
                if (f == null) {
                    String type = v.contains("@") ? "email_address" : "phone_number";
                    if ((type.equals("phone_number") ? Store.normalizePhone(v) : Store.normalizeEmail(v)) == null) throw ApiError.invalid("Please enter a valid phone number or email address.");
                    f = newFriend(s, u, "", "", "");
                    f.contacts.add(new String[]{type, v});
                }
            } else if (e.isJsonObject()) {
                JsonObject in = e.getAsJsonObject();
                String id = J.s(in, "id", ""), source = J.s(in, "source_id", "");
                for (Store.Friend x : s.friends.values())
                    if (x.ownerId.equals(u.id) && ((!id.isEmpty() && x.id.equals(id)) || (!source.isEmpty() && x.sourceId.equals(source)))) f = x;
                if (f == null) f = newFriend(s, u, source, J.s(in, "first_name", ""), J.s(in, "last_name", ""));
                readContacts(f, J.a(in, "contact_methods"));
            }
            if (f == null) continue;
            if (f.contacts.isEmpty()) throw ApiError.invalid("Please choose contacts with a phone number or email address.");
            String[] c = f.contacts.get(0);
            f.invitationSent = true;
            s.log.accept((c[0].equals("phone_number") ? "SMS to " : "E-mail to ") + c[1] + ": " + Views.name(u)
                    + " invited you to join. Use referral code " + u.referralCode + ".");
            out.add(Views.friend(s, f));
        }
        return out;
    }

    static Store.Friend newFriend(Store s, Store.User u, String source, String first, String last) {
        Store.Friend f = new Store.Friend();
        f.id = s.nextId(); f.ownerId = u.id; f.sourceId = source; f.firstName = first; f.lastName = last;
        s.friends.put(f.id, f);
        return f;
    }

    static JsonElement people(Req r) {
        Store s = r.s;
        Store.User me = r.user();
        String text = r.q.getOrDefault("search-general_filter", "").trim().toLowerCase(Locale.ROOT).replaceFirst("^@", "");
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!u.status.equals("active") || (me != null && u.id.equals(me.id))) continue;
            String hay = (u.firstName + " " + u.lastName + " " + u.username).toLowerCase(Locale.ROOT);
            if (text.isEmpty() || hay.contains(text)) found.add(u);
        }
        found.sort(Comparator.comparing((Store.User u) -> u.firstName.toLowerCase()).thenComparing(u -> u.lastName.toLowerCase()));
        int per = parse(r.q.get("records_per_page"), 10), page = Math.max(1, parse(r.q.get("page"), 1));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * per; i < found.size() && i < page * per; i++) a.add(Views.person(found.get(i)));
        return a;
    }

    static int parse(String v, int def) { try { return v == null ? def : Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; } }

    // ---------------------------------------------------------------- referrals
    static JsonElement inviteFriend(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        String phone = Users.phoneOf(r, "phone_number");
        Store.User existing = s.userByContact("phone_number", phone);
        if (existing != null && existing.id.equals(u.id)) throw ApiError.invalid("You can't refer yourself.");
        if (existing != null && existing.status.equals("active")) return Views.orderUser(s, existing); // already a member
        String brandId = J.s(r.body, "brand_id", J.s(s.settings, "referral_brand_id", ""));
        JsonObject b = Catalog.activeBrand(s, brandId.isBlank() ? J.s(s.settings, "referral_brand_id", "") : brandId);
        double max = s.settingD("referral_amount", 5.0);
        double amount = Math.min(J.d(r.body, "referral_amount", max), max);
        if (amount <= 0) throw ApiError.invalid("Please choose a referral amount.");
        for (Store.Order o : s.orders.values())
            if (o.orderType.equals("referral") && o.fromUserId.equals(u.id) && existing != null && o.toUserId.equals(existing.id))
                throw ApiError.invalid("You've already invited this person.");
        String first = r.need("first_name", "your friend's first name"), last = J.s(r.body, "last_name", "").trim();
        Store.User to = s.resolveRecipient(phone, (first + " " + last).trim());
        to.referredBy = u.id;
        if (to.firstName.isEmpty()) { to.firstName = first; to.lastName = last; }
        Store.Order o = new Store.Order();
        o.id = s.nextOrderId();
        o.orderType = "referral";
        o.fromUserId = u.id;
        o.toUserId = to.id;
        o.toName = (first + " " + last).trim();
        o.brandId = J.str(b, "id");
        o.amount = J.money(amount);
        o.message = J.s(s.settings, "referral_user_message", "");
        o.visibility = "private";
        o.paymentStatus = "paid";
        o.paymentMethod = "promotion";
        o.promotionCode = J.s(r.body, "distro_code", "");
        s.orders.put(o.id, o);
        Orders.deliver(s, o);
        for (Store.Friend f : s.friends.values()) // the imported contact with this number now reads as invited
            if (f.ownerId.equals(u.id) && f.contacts.stream().anyMatch(c -> c[0].equals("phone_number") && phone.equals(Store.normalizePhone(c[1])))) f.invitationSent = true;
        return Views.order(s, o);
    }

    static JsonElement referralsStatus(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonArray a = new JsonArray();
        for (Store.User x : s.users.values()) if (u.id.equals(x.referredBy)) a.add(Views.orderUser(s, x));
        return a;
    }
}
