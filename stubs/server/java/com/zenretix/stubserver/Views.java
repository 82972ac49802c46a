// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Views: builds the JSON objects the SDK reads (USER, SESSION, BRAND, CATEGORY, CARD, ORDER, HIST_ORDER,
// TRANSACTION, REACTION, FEED_ITEM, FRIEND, PERSON, BANK_ACCOUNT, ...). Keys read with has() are never null.
// Paths starting with /static/ or /images/ are made absolute by StubServer when the answer is written.
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class Views {
    private Views() {}

    // ---------------------------------------------------------------- users
    static JsonObject user(Store s, Store.User u) {
        Store.Contact phone = Store.primary(u, "phone_number"), email = Store.primary(u, "email_address");
        JsonArray contacts = new JsonArray();
        for (Store.Contact c : u.contacts)
            contacts.add(J.obj("type", c.type, "value", c.value,
                    "formatted_value", c.type.equals("phone_number") ? Store.formatPhone(c.value) : c.value,
                    "is_primary", c.primary, "is_verified", c.verified, "is_deleted", c.deleted));
        JsonArray sso = new JsonArray();
        for (Store.Sso a : u.sso) sso.add(J.obj("id", a.id, "service_type", a.serviceType, "avatar_full_url", a.avatarUrl));
        JsonArray privileges = new JsonArray();
        for (String[] p : new String[][]{{"pay_with_paypal", "Pay with PayPal"}, {"pay_with_google_pay", "Pay with Google Pay"},
                {"pay_with_credit_card", "Pay with credit card"}, {"link_plaid_bank_account", "Link a bank account"},
                {"link_bank_account_with_microdeposits", "Link a bank account with micro-deposits"}})
            privileges.add(J.obj("code", p[0], "display_name", p[1], "permission", "allowed", "amount", ""));
        privileges.add(J.obj("code", "use_dwolla_as_payment_provider", "display_name", "Bank transfers provider", "permission", "denied", "amount", ""));
        JsonObject refBrand = s.brands.get(J.s(s.settings, "referral_brand_id", ""));
        List<JsonObject> catalogBanners = new ArrayList<>(), perksBanners = new ArrayList<>(), referralBanners = new ArrayList<>();
        for (JsonObject b : s.banners) {
            JsonObject v = banner(b);
            switch (J.s(b, "placement", "catalog")) {
                case "perks" -> perksBanners.add(v);
                case "referral" -> referralBanners.add(v);
                default -> catalogBanners.add(v);
            }
        }
        JsonArray earn = new JsonArray();
        for (JsonObject bb : s.brandBanners.values()) earn.add(brandBanner(bb));
        JsonObject org = u.organizationId == null ? null : s.organizations.get(u.organizationId);
        boolean hasSentGift = s.orders.values().stream().anyMatch(o -> o.fromUserId.equals(u.id) && o.status.equals("delivered"));
        return J.obj(
                "id", u.id, "resource_path", "/users/" + u.id,
                "first_name", u.firstName, "last_name", u.lastName, "username", u.username,
                "credit_amount", u.credit, "max_credit_amount_per_gift", s.settingD("max_credit_amount_per_gift", 100),
                "gender", u.gender,
                "profile_image_url", u.profileImage == null ? "" : "/images/profile/" + u.id + "/" + u.profileImageVersion + ".png",
                "birth_year", u.birthYear == null ? J.nul() : J.el(u.birthYear),
                "birth_month", u.birthMonth == null ? J.nul() : J.el(u.birthMonth),
                "birth_day", u.birthDay == null ? J.nul() : J.el(u.birthDay),
                "address_line_1", u.address1, "address_line_2", u.address2, "address_city", u.city,
                "address_state_code", u.state, "registered_zip_code", u.zip, "address_country_code", u.country,
                "email_verified", email != null && email.verified, "phone_verified", phone != null && phone.verified,
                "max_transaction_amount", String.valueOf(s.setting("max_transaction_amount", 500)),
                "max_daily_transactions_amount", String.valueOf(s.setting("max_daily_transactions_amount", 1000)),
                "max_monthly_transactions_amount", String.valueOf(s.setting("max_monthly_transactions_amount", 5000)),
                "default_visibiility_code", u.defaultVisibility,
                "force_password_change", u.forcePasswordChange,
                "new_gift_count", u.newGiftCount, "status", u.status, "created_at", String.valueOf(u.createdAt),
                "default_payment_method_id", u.defaultPaymentMethodId, "zenretix_perks_bank_account_id", s.bankAccounts.values().stream().filter(a -> a.userId.equals(u.id) && !a.deleted && a.status.equals("active") && !a.wallet).map(a -> a.id).findFirst().orElse(""),
                "friend_feed_badge_count", u.friendFeedBadge, "private_feed_badge_count", u.privateFeedBadge,
                "wallet_badge_count", u.walletBadge, "app_badge_count", u.walletBadge + u.privateFeedBadge + u.friendFeedBadge,
                "can_send_gifts", true, "can_receive_gifts", true, "can_change_name", true, "can_change_address_postal_code", true,
                "referral_job_reward_point_value", s.setting("referral_job_reward_point_value", 100),
                "privileges", privileges,
                "nps", J.obj("should_prompt_for_score", hasSentGift && u.npsStatus.equals("none"), "status", u.npsStatus),
                "favorite_brands", J.arr(u.favorites),
                "primary_email_address", email == null ? "" : email.value,
                "primary_phone_number", phone == null ? "" : phone.value,
                "primary_phone_number_formatted", phone == null ? "" : Store.formatPhone(phone.value),
                "has_password", u.passwordHash != null,
                "referral_brand_id", refBrand == null ? "" : J.str(refBrand, "id"),
                "referral_brand_name", refBrand == null ? "" : J.str(refBrand, "display_name"),
                "referral_image_url", refBrand == null ? "" : J.str(refBrand, "image_url"),
                "referral_brand_type", refBrand == null ? "" : J.str(refBrand, "type"),
                "referral_user_message", J.s(s.settings, "referral_user_message", ""),
                "referral_brand_message", J.s(s.settings, "referral_brand_message", ""),
                "referral_amount", s.settingD("referral_amount", 5.0),
                "referral_distro_pool", s.setting("referral_distro_pool", 0),
                "referral_bonus_amount", s.setting("referral_bonus_points", 100),
                "referral_distro_code", J.s(s.settings, "referral_distro_code", ""),
                "can_change_referral_brand", false, "enable_identity_check", false,
                "referral_social_sharing_message", "Join me and get a gift! Use my code " + u.referralCode + ". ",
                "user_referral", J.obj("link_text", "/r/" + u.referralCode, "code", u.referralCode),
                "contact_methods", contacts, "single_sign_on_accounts", sso,
                "paypal_fee_percentage", s.settingD("paypal_fee_percentage", 0),
                "notification_settings", J.el(u.notif),
                "catalog_banners", J.arr(catalogBanners), "perks_banners", J.arr(perksBanners),
                "referral_banner", J.arr(referralBanners), "earn_screen_banners", earn,
                "organization", org == null ? J.nul() : organization(org),
                "user_perks_account", J.obj("id", "perks-" + u.id, "available_points", u.perksPoints,
                        "total_points_redeemed", u.perksRedeemed, "status", "active", "created_at", String.valueOf(u.createdAt),
                        "updated_at", String.valueOf(Store.now()), "image_url", "/static/perks.png", "show_confetti", u.perksConfetti),
                "plaid_webhook", "", "plaid_relink_required", u.plaidRelinkRequired ? "1" : "0");
    }

    static JsonObject session(Store s, Store.Session ss, Store.User u) {
        return J.obj("session_auth_token", ss.token, "session_auth_expiration", String.valueOf(ss.expiresAt), "user", user(s, u));
    }

    static String initials(Store.User u) {
        return ((u.firstName.isEmpty() ? "" : u.firstName.substring(0, 1)) + (u.lastName.isEmpty() ? "" : u.lastName.substring(0, 1))).toUpperCase();
    }

    static String profileUrl(Store.User u) {
        return u.profileImage == null ? "" : "/images/profile/" + u.id + "/" + u.profileImageVersion + ".png";
    }

    /** ORDER_USER, also the referrals-status row. */
    static JsonObject orderUser(Store s, Store.User u) {
        JsonObject org = u.organizationId == null ? null : s.organizations.get(u.organizationId);
        return J.obj("id", u.id, "user_id", u.id, "first_name", u.firstName, "last_name", u.lastName,
                "profile_image_url", profileUrl(u), "username", u.username, "initials", initials(u),
                "user_number", u.id, "perks_member", u.status.equals("active"), "account_status", u.status,
                "organization", org == null ? "" : J.s(org, "organization_name", ""));
    }

    static JsonObject person(Store.User u) {
        return J.obj("id", u.id, "first_name", u.firstName, "last_name", u.lastName, "username", u.username,
                "profile_image_url", profileUrl(u), "initials", initials(u));
    }

    // ---------------------------------------------------------------- catalogue
    static JsonObject organization(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("api_resource_url", "/catalog/organizations/" + J.str(o, "id"));
        return J.defaults(v, J.obj("organization_name", "", "organization_bio", "", "organization_url", "",
                "organization_image_url", "", "image_url", "", "city", "", "state", "", "zip", "", "sort_order", 0));
    }

    static JsonObject banner(JsonObject b) {
        JsonObject v = b.deepCopy();
        v.remove("placement");
        return J.defaults(v, J.obj("code", "", "background", J.obj("type", "color", "colors", J.arr(List.of("#2E7D6B", "#56B39A")),
                        "gradient_angle", 90, "image_url", ""), "foreground_image_url", "", "destination", "",
                "destination_token", "", "background_promotion_redemption", 0));
    }

    static JsonObject brandBanner(JsonObject b) {
        JsonObject v = b.deepCopy();
        v.remove("brand_id");
        return J.defaults(v, J.obj("name", "", "destination_token", "", "image_width", 375, "image_height", 192,
                "background_promotion_redemption", 0, "generate_unique_code", 0, "promotion_id", "", "destination", "brand",
                "code", "", "image_url", "", "share_message", ""));
    }

    static JsonObject category(Store s, JsonObject c, boolean withBrands) {
        JsonObject v = c.deepCopy();
        String id = J.str(c, "id");
        v.addProperty("api_resource_url", "/catalog/categories/" + id);
        J.defaults(v, J.obj("image_url", "", "icon_image_url", "", "sort_order", 0, "featured", 0,
                "featured_template", "icon", "parent_category_id", ""));
        if (withBrands) {
            JsonArray bs = new JsonArray();
            for (JsonObject b : s.brands.values())
                if (Store.strings(J.a(b, "category_ids")).contains(id)) bs.add(brand(s, b, true));
            v.add("brands", bs);
        } else v.add("brands", new JsonArray());
        return v;
    }

    static final JsonObject BRAND_DEFAULTS = J.obj("type", "gift_card", "image_url", "", "icon_image_url", "", "header_image_url", "",
            "terms", "", "disclaimer", "", "perks_points_multiplier", 1, "alternate_description", "", "activity_feed_description", "",
            "catalog_cta_button_label", "Send a gift", "tag_line", "", "disable_purchasing", false, "disable_reward_redemption", false,
            "enable_perks_points_reward", true, "allowed_amounts", new JsonArray(), "keywords", new JsonArray(),
            "allowed_point_conversion_amounts", new JsonArray(),
            "affiliate_program_details", J.obj("online_store_url", "", "affiliate_program_token", ""),
            "primary_button_label", "Use Card", "secondary_button_label", "Shop Online Now",
            "hard_card_barcode_display_type", "code128", "hard_card_number_should_display", true, "hard_card_number_label", "Card #",
            "hard_card_pin_should_display", true, "hard_card_pin_label", "PIN", "hard_card_secret_code_should_display", false,
            "hard_card_secret_code_label", "Security code", "hard_card_instructions_should_display", true,
            "hard_card_instructions_label", "How to use", "hard_card_instructions", "Show this card at checkout.",
            "hard_card_type_name", "eGift card", "hard_card_should_open_redemption_url", false,
            "hard_card_view_redemption_url_text", "Open website", "hard_card_should_auto_load_redemption_url", false,
            "hard_card_void_now_button_text", "Mark as used", "balance_check_supported", 0);

    static JsonObject brand(Store s, JsonObject b, boolean brief) {
        JsonObject v = b.deepCopy();
        J.defaults(v, BRAND_DEFAULTS);
        String id = J.str(b, "id");
        JsonArray cats = new JsonArray();
        for (String cid : Store.strings(J.a(b, "category_ids"))) {
            JsonObject c = s.categories.get(cid);
            if (c != null) cats.add(category(s, c, false));
        }
        v.remove("category_ids");
        v.add("categories", cats);
        JsonArray banners = new JsonArray();
        for (JsonObject bb : s.brandBanners.values()) if (id.equals(J.str(bb, "brand_id"))) banners.add(brandBanner(bb));
        v.addProperty("display_banner", banners.size() > 0);
        v.add("banner", banners.size() > 0 ? banners.get(0).deepCopy() : brandBanner(J.obj("id", "")));
        v.add("brand_banners", brief ? new JsonArray() : banners);
        if (brief) { v.addProperty("terms", ""); v.addProperty("disclaimer", ""); }
        return v;
    }

    /** The brand object nested in cards, orders and feed items. */
    static JsonObject cardBrand(Store s, String brandId) {
        JsonObject b = s.brands.get(brandId);
        return b == null ? J.obj("id", brandId, "display_name", "", "type", "", "image_url", "", "categories", new JsonArray(),
                "affiliate_program_details", J.obj("online_store_url", "", "affiliate_program_token", "")) : brand(s, b, true);
    }

    static JsonObject theme(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.remove("applies_to");
        v.remove("is_default");
        return v;
    }

    // ---------------------------------------------------------------- cards
    static JsonObject card(Store s, Store.Card c) {
        JsonObject b = s.brands.get(c.brandId);
        String name = b == null ? "" : J.s(b, "display_name", "");
        boolean splittable = c.type.equals("soft_card") && c.balance > 0;
        JsonObject v = J.obj("id", c.id, "card_type", c.type, "display_name", name, "balance", c.balance, "currency_code", "USD",
                "image_url", b == null ? "" : J.s(b, "image_url", ""), "brand", cardBrand(s, c.brandId),
                "status", c.status, "pending_reason", c.pendingReason, "created_at", String.valueOf(c.createdAt),
                "updated_at", String.valueOf(c.updatedAt), "expires_on", c.expiresOn,
                "splittable_fixed_amounts", splittable ? J.arr(splits(c.balance)) : new JsonArray(),
                "splittable_range_minimum_amount", splittable ? 1.0 : 0.0, "splittable_range_maximum_amount", splittable ? c.balance : 0.0,
                "allow_transfer", c.type.equals("soft_card") && b != null && J.b(b, "allow_transfer", true),
                "allow_exchange", c.type.equals("soft_card") && b != null && J.b(b, "allow_exchange", true),
                "is_promotional", c.promotional, "hard_card_has_void_now_button", c.type.equals("hard_card"),
                "hard_card_has_use_by_timer", false, "hard_card_use_by_timer_hours", 0, "hard_card_use_by", "0",
                "order_id", c.orderId, "is_archived", c.archived);
        if (c.type.equals("distributed_card"))
            v.add("distributed_card", J.obj("card_number", c.cardNumber, "pin_number", c.pin, "redemption_url", "",
                    "redemption_instructions", "Enter the code and PIN at checkout.", "viewed_at", c.viewedAt,
                    "last_viewed_at", c.viewedAt, "alternative_amount", ""));
        if (c.type.equals("hard_card")) {
            JsonArray hist = new JsonArray();
            for (Store.Bal h : c.history) hist.add(J.obj("new_balance", h.balance, "created_at", h.at));
            v.add("hard_card", J.obj("initial_balance", c.initialBalance, "card_number", c.cardNumber,
                    "formatted_card_number", c.cardNumber.replaceAll("(.{4})(?!$)", "$1 "), "pin_number", c.pin,
                    "redemption_url", "", "secret_code", c.secretCode, "redemption_instructions", "Show this card at checkout.",
                    "barcode", c.cardNumber, "balance_history", hist));
        }
        return v;
    }

    private static List<Double> splits(double balance) {
        List<Double> out = new ArrayList<>();
        for (double d : new double[]{5, 10, 25, 50}) if (d < balance) out.add(d);
        return out;
    }

    // ---------------------------------------------------------------- orders
    static JsonObject orderParty(Store s, String userId) {
        Store.User u = s.users.get(userId);
        return u == null ? J.obj("id", "", "first_name", "", "last_name", "", "username", "", "profile_image_url", "", "initials", "")
                : orderUser(s, u);
    }

    static String orderImage(Store s, Store.Order o) {
        if (o.image != null) return "/images/orders/" + o.id + ".png";
        JsonObject b = s.brands.get(o.brandId);
        return b == null ? "" : J.s(b, "image_url", "");
    }

    static JsonObject reaction(Store s, Store.Reaction r) {
        Store.User u = s.users.get(r.userId);
        return J.obj("id", r.id, "reaction_type", r.type, "reaction_note", r.note,
                "from_user", J.obj("id", r.userId, "profile_image_url", u == null ? "" : profileUrl(u),
                        "first_name", u == null ? "" : u.firstName, "last_name", u == null ? "" : u.lastName),
                "created_at", String.valueOf(r.createdAt));
    }

    static JsonArray reactions(Store s, Store.Order o) {
        JsonArray a = new JsonArray();
        for (Store.Reaction r : o.reactions) a.add(reaction(s, r));
        return a;
    }

    static String ts(long t) { return t == 0 ? "" : String.valueOf(t); }

    static JsonObject order(Store s, Store.Order o) {
        JsonObject b = s.brands.get(o.brandId);
        JsonArray children = new JsonArray();
        for (Store.Order a : o.addOns) {
            Store.User f = s.users.get(a.fromUserId);
            children.add(J.obj("id", a.id, "amount", a.amount, "from", J.obj("user_id", a.fromUserId,
                            "first_name", f == null ? "" : f.firstName, "last_name", f == null ? "" : f.lastName,
                            "profile_image_url", f == null ? "" : profileUrl(f)),
                    "status", a.status, "error", a.error, "created_at", ts(a.createdAt), "delivered_at", ts(a.deliveredAt),
                    "cancelled_at", ts(a.cancelledAt)));
        }
        double total = o.amount;
        for (Store.Order a : o.addOns) if (a.status.equals("delivered")) total += a.amount;
        return J.obj("id", o.id, "message", o.message, "tags", J.arr(o.tags), "image_url", orderImage(s, o),
                "brand", J.obj("id", o.brandId, "display_name", b == null ? "" : J.s(b, "display_name", ""),
                        "type", b == null ? "" : J.s(b, "type", ""), "image_url", b == null ? "" : J.s(b, "image_url", "")),
                "amount", o.amount, "alternative_amount", "", "distributed_total", total, "visibility_code", o.visibility,
                "from", orderParty(s, o.fromUserId), "to", orderParty(s, o.toUserId), "classification_code", "gift",
                "status", o.status, "error", o.error, "delivered_at", ts(o.deliveredAt), "created_at", ts(o.createdAt),
                "cancelled_at", ts(o.cancelledAt), "expires_at", ts(o.expiresAt), "scheduled_at", ts(o.scheduledAt),
                "updated_at", ts(o.updatedAt), "order_type_code", o.orderType, "payment_status", o.paymentStatus,
                "payment_method", o.paymentMethod, "sender_total", o.senderTotal, "child_gifts", children,
                "community_reactions", reactions(s, o));
    }

    static JsonObject txn(Store s, Store.Txn t) {
        Store.BankAccount ba = t.bankAccountId == null ? null : s.bankAccounts.get(t.bankAccountId);
        JsonObject v = J.obj("id", t.id, "transaction_type_code", t.type, "transaction_status_code", t.status,
                "payment_provider_code", t.provider, "from_payment_method", J.obj("attributes", J.obj("display_name", t.label)),
                "amount", t.amount, "error", t.error, "created_at", ts(t.createdAt), "updated_at", ts(t.updatedAt),
                "cancelled_at", ts(t.cancelledAt), "failed_at", ts(t.failedAt), "completed_at", ts(t.completedAt));
        if (ba != null) v.add("payment_method", bankAccount(s, ba));
        return v;
    }

    static String friendlyStatus(Store.Order o) {
        return switch (o.status) {
            case "delivered" -> "Delivered";
            case "scheduled" -> "Scheduled";
            case "waiting_for_payment" -> "Waiting for payment";
            case "payment_failed" -> "Payment failed";
            case "cancelled" -> "Cancelled";
            default -> "Processing";
        };
    }

    static JsonObject histOrder(Store s, Store.Order o) {
        JsonArray txns = new JsonArray(), cards = new JsonArray();
        for (Store.Txn t : o.txns) txns.add(txn(s, t));
        for (String cid : o.cardIds) { Store.Card c = s.cards.get(cid); if (c != null) cards.add(card(s, c)); }
        return J.obj("id", o.id, "transactions", txns, "cards", cards, "from", orderParty(s, o.fromUserId), "to", orderParty(s, o.toUserId),
                "brand", cardBrand(s, o.brandId), "promotion_code", o.couponCode.isEmpty() ? o.promotionCode : o.couponCode,
                "discount_amount", o.discount, "credit_amount", o.creditUsed, "sender_total", o.senderTotal,
                "payment_status", o.paymentStatus, "error", o.error, "friendly_status", friendlyStatus(o),
                "order_type_code", o.orderType, "delivered_at", ts(o.deliveredAt), "created_at", ts(o.createdAt),
                "cancelled_at", ts(o.cancelledAt), "expires_at", ts(o.expiresAt), "scheduled_at", ts(o.scheduledAt),
                "updated_at", ts(o.updatedAt), "amount", o.amount, "image_url", orderImage(s, o), "status", o.status,
                "payment_method", o.paymentMethod, "is_cancellable", Orders.cancellable(o), "message", o.message,
                "visibility_code", o.visibility);
    }

    // ---------------------------------------------------------------- feeds, friends
    static JsonObject feedItem(Store s, Store.Order o, String category) {
        Store.User from = s.users.get(o.fromUserId), to = s.users.get(o.toUserId);
        JsonObject b = s.brands.get(o.brandId);
        String brandName = b == null ? "a gift" : J.s(b, "display_name", "a gift");
        String toName = to != null && !(to.firstName + to.lastName).isBlank() ? name(to) : o.toName.isBlank() ? "a friend" : o.toName;
        String primary = o.fromUserId.equals(o.toUserId) ? name(from) + " treated themselves to " + brandName
                : name(from) + " sent " + toName + " " + brandName;
        return J.obj("id", o.id, "primary_text", primary,
                "secondary_text", o.orderType.equals("referral") ? "Referral gift" : J.s(b == null ? new JsonObject() : b, "activity_feed_description", ""),
                "image_url", orderImage(s, o), "image_width", 375, "image_height", 192, "message", o.message,
                "created_at", ts(o.deliveredAt == 0 ? o.createdAt : o.deliveredAt), "feed_category", category,
                "brand", cardBrand(s, o.brandId), "from", orderParty(s, o.fromUserId), "community_reactions", reactions(s, o),
                "order_id", o.id);
    }

    static JsonObject perksItem(Store s, Store.PerksEvent e) {
        return J.obj("id", "perks-" + e.id, "primary_text", "You earned " + e.points + " points", "secondary_text", e.text,
                "image_url", "/static/perks.png", "image_width", 375, "image_height", 192, "message", "",
                "created_at", ts(e.createdAt), "feed_category", "perks", "brand", cardBrand(s, e.brandId == null ? "" : e.brandId),
                "from", orderParty(s, e.userId), "community_reactions", new JsonArray());
    }

    static String name(Store.User u) {
        if (u == null) return "Someone";
        String n = (u.firstName + " " + u.lastName).trim();
        return n.isEmpty() ? "A new member" : n;
    }

    static JsonObject friend(Store s, Store.Friend f) {
        String match = s.matchUserId(f);
        Store.User m = match == null ? null : s.users.get(match);
        JsonArray cms = new JsonArray();
        for (String[] c : f.contacts) cms.add(J.obj("type", c[0], "value", c[1]));
        return J.obj("id", f.id, "source_id", f.sourceId, "first_name", f.firstName, "last_name", f.lastName,
                "username", m == null ? "" : m.username, "contact_methods", cms, "matching_user_id", m == null ? "" : m.id,
                "profile_image_url", m == null ? "" : profileUrl(m), "invitation_sent", f.invitationSent);
    }

    // ---------------------------------------------------------------- banks
    static JsonObject bank(JsonObject b) {
        return J.defaults(b.deepCopy(), J.obj("display_name", "", "image_url", "", "forgot_password_url", ""));
    }

    static String mask(String n) { return n == null || n.length() < 4 ? "" : "****" + n.substring(n.length() - 4); }

    static JsonObject bankAccount(Store s, Store.BankAccount a) {
        JsonObject bank = s.banks.get(a.bankId);
        JsonObject billing = new JsonObject();
        for (String k : List.of("first_name", "last_name", "address_line_1", "address_line_2", "address_city", "address_state_code", "address_postal_code"))
            billing.addProperty(k, a.billing.getOrDefault(k, ""));
        return J.obj("id", a.id, "api_resource_url", "/users/" + a.userId + "/bank-accounts/" + a.id, "user_id", a.userId,
                "banking_provider_code", a.provider, "provider_account_id", a.providerAccountId,
                "bank", bank == null ? J.obj("id", "", "display_name", "", "image_url", "", "forgot_password_url", "") : bank(bank),
                "display_name", a.displayName, "name_on_account", a.nameOnAccount, "account_number", mask(a.accountNumber),
                "routing_number", a.routingNumber, "balance", String.valueOf(J.money(a.balance)), "currency_code", "USD",
                "can_receive_funds", a.status.equals("active"), "can_send_funds", a.status.equals("active"),
                "needs_billing_information", a.billing.getOrDefault("address_line_1", "").isEmpty(),
                "pending_mfa_message", a.pendingMfaMessage, "is_business_account", a.business,
                "is_checking_account", a.checking, "is_savings_account", a.savings, "is_ach_capable", a.ach, "is_wallet", a.wallet,
                "balance_updated_at", ts(a.createdAt), "status", a.status, "created_at", ts(a.createdAt), "asset", "",
                "payment_method_id", a.paymentMethodId(), "relink_required", a.relink, "billing_address", billing);
    }

}
