// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Users: registration, 2FA codes, login / single sign-on / session / logout, passwords, the user record
// (PATCH profile, zip, notifications, pictures, organization), contact methods, SSO links, badges,
// favorites and NPS requests.
package com.zenretix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Base64;

final class Users {
    private Users() {}

    static void routes(StubServer r) {
        // registration
        r.on("GET", "/users/registration/settings", Users::settings);
        r.on("POST", "/users/registration", Users::register);
        r.on("POST", "/users/registration/{rid}/verify-mobile-device-phone-number", Users::verifyDevicePhone);
        r.on("POST", "/users/registration/{rid}/verify-email-address", Users::verifyEmail);
        r.on("POST", "/users/registration/{rid}/verify-referral-code", Users::verifyReferral);
        r.on("POST", "/users/registration/{rid}/verify-mobile-device-postal-code", Users::verifyPostal);
        r.on("POST", "/users/registration/{rid}/complete", Users::complete);
        r.on("POST", "/send-verification-token", Users::send2fa);
        r.on("POST", "/verify-token", Users::verify2fa);
        // auth
        r.on("POST", "/users/login", Users::login);
        r.on("POST", "/users/login/single-sign-on", Users::loginSso);
        r.on("POST", "/users/forgot-password", Users::forgotPassword);
        r.on("POST", "/users/forgot-password/validate-token", Users::validateResetToken);
        r.on("POST", "/users/validate-password-reset-token", Users::validateResetToken);
        r.on("POST", "/users/reset-password", Users::resetPassword);
        r.on("POST", "/users/validate-fields", Users::validateFields);
        r.on("POST", "/users", Users::createUser);
        r.on("GET", "/users/{id}/session", Users::reauthorize);
        r.on("DELETE", "/users/{id}/session", Users::logout);
        r.on("GET", "/users/{id}/registration-data", Users::registrationData);
        // the user record
        r.on("GET", "/users/{id}", x -> Views.user(x.s, x.me()));
        r.on("PATCH", "/users/{id}", Users::update);
        r.on("POST", "/users/{id}/change-password", Users::changePassword);
        r.on("DELETE", "/users/{id}/profile-picture", Users::deletePicture);
        r.on("PATCH", "/users/{id}/zipcode", Users::zipcode);
        r.on("PATCH", "/users/{id}/notification-settings", Users::notificationSettings);
        r.on("POST", "/users/{id}/contact-methods", Users::addContact);
        r.on("PATCH", "/users/{id}/contact-methods", Users::makePrimary);
        r.on("DELETE", "/users/{id}/contact-methods", Users::deleteContact);
        r.on("POST", "/users/{id}/contact-methods/send-verification-token", Users::sendContactCode);
        r.on("POST", "/users/{id}/contact-methods/verify-token", Users::verifyContact);
        r.on("POST", "/users/{id}/single-sign-on", Users::linkSso);
        r.on("DELETE", "/users/{id}/single-sign-on/{aid}", Users::unlinkSso);
        r.on("GET", "/users/{id}/set-checked-private-feed", x -> { Store.User u = x.me(); u.privateFeedBadge = 0; return Views.user(x.s, u); });
        r.on("GET", "/users/{id}/set-checked-wallet", x -> { Store.User u = x.me(); u.walletBadge = 0; u.newGiftCount = 0; return Views.user(x.s, u); });
        r.on("GET", "/users/{id}/set-checked-friends-feed", x -> { Store.User u = x.me(); u.friendFeedBadge = 0; return Views.user(x.s, u); });
        r.on("POST", "/users/{id}/favorite-brands/{bid}", x -> favorite(x, true));
        r.on("DELETE", "/users/{id}/favorite-brands/{bid}", x -> favorite(x, false));
        r.on("POST", "/users/{id}/user-nps-request", Users::newNps);
        r.on("PATCH", "/users/{id}/user-nps-request/{nid}", Users::updateNps);
    }

    // ================================================================ registration
    static JsonElement settings(Req r) {
        return J.obj("enable_melrirel_check", J.b(r.s.settings, "enable_melrirel_check", false),
                "enable_2fa", J.b(r.s.settings, "enable_2fa", true));
    }

    static Store.Registration reg(Req r) {
        Store.Registration g = r.s.registrations.get(r.p("rid"));
        if (g == null) throw ApiError.notFound("registration");
        if (g.completed) throw ApiError.invalid("This registration is already complete. Please log in.");
        return g;
    }

    static JsonObject regJson(Store s, Store.Registration g) {
        boolean phoneOk = g.phoneApproved || recentlyVerified(s, g.phone);
        return J.obj("id", g.id, "is_from_single_sign_on", g.sso != null, "is_from_shell_user", g.shellUserId != null,
                "phone_number", J.obj("value", g.phone, "formatted", Store.formatPhone(g.phone), "approved", phoneOk),
                "email_address", J.obj("value", g.email, "approved", g.emailApproved),
                "postal_code", J.obj("value", g.postal, "approved", g.postalApproved),
                "referral_code", J.obj("value", g.referralCode, "approved", g.referralApproved),
                "first_name", g.firstName, "last_name", g.lastName,
                "mobile_device_verification", J.obj("session_id", g.deviceSessionId,
                        "phone_number_was_retrieved", g.deviceRetrieved, "retrieved_phone_number_matches", g.deviceMatches));
    }

    static boolean recentlyVerified(Store s, String target) {
        Long t = s.verifiedTargets.get(target);
        return t != null && t > Store.now() - 3600;
    }

    static String phoneOf(Req r, String key) {
        String phone = Store.normalizePhone(r.str(key));
        if (phone == null) throw ApiError.invalid("Please enter a valid phone number.");
        return phone;
    }

    static boolean activeOwner(Store s, String type, String value) {
        Store.User u = s.userByContact(type, value);
        return u != null && u.status.equals("active");
    }

    static JsonElement register(Req r) {
        Store s = r.s;
        String phone = phoneOf(r, "phone_number");
        if (activeOwner(s, "phone_number", phone))
            throw new ApiError(409, ApiError.PHONE_IN_USE, "That phone number is already used by an account. Please log in.", "phone number in use");
        Store.Registration g = new Store.Registration();
        g.id = s.token(8);
        g.phone = phone;
        g.testUser = String.valueOf(r.str("phone_number")).endsWith("!test");
        g.deviceSessionId = "dev-" + s.token(6);
        String shellId = r.str("shell_user_id");
        Store.User shell = shellId == null || shellId.isBlank() ? s.userByContact("phone_number", phone) : s.users.get(shellId);
        if (shellId != null && !shellId.isBlank() && (shell == null || !shell.status.equals("shell"))) throw ApiError.notFound("invitation");
        if (shell != null && shell.status.equals("shell")) {
            g.shellUserId = shell.id;
            g.firstName = shell.firstName;
            g.lastName = shell.lastName;
            Store.Contact e = Store.primary(shell, "email_address");
            if (e != null) { g.email = e.value; g.emailApproved = !activeOwner(s, "email_address", e.value); }
        }
        if (r.str("single_sign_on_service_type") != null && r.str("single_sign_on_token") != null) {
            SsoInfo info = verifySso(r);
            g.sso = info.acc;
            if (!info.first.isEmpty()) { g.firstName = info.first; g.lastName = info.last; }
            if (info.acc.email != null && !activeOwner(s, "email_address", info.acc.email)) { g.email = info.acc.email; g.emailApproved = true; }
        }
        s.registrations.put(g.id, g);
        s.log.accept("Registration " + g.id + " started for " + phone + (g.testUser ? " (test user)" : ""));
        return regJson(s, g);
    }

    static JsonElement verifyDevicePhone(Req r) {
        Store.Registration g = reg(r);
        String got = null;
        try {
            JsonObject dev = JsonParser.parseString(String.valueOf(r.str("response_at_device"))).getAsJsonObject();
            got = Store.normalizePhone(J.str(dev, "phone_number"));
        } catch (RuntimeException ignored) {
            // not JSON: nothing retrieved
        }
        g.deviceRetrieved = got != null;
        g.deviceMatches = got != null && got.equals(g.phone);
        if (g.deviceMatches) g.phoneApproved = true;
        return regJson(r.s, g);
    }

    static JsonElement verifyEmail(Req r) {
        Store.Registration g = reg(r);
        String raw = r.str("email_address");
        if (raw != null && raw.endsWith("!test")) { // admin test-user mode
            raw = raw.substring(0, raw.length() - 5);
            g.testUser = true;
            r.s.log.accept("Registration " + g.id + ": e-mail " + raw.trim() + " (test user)");
        }
        String email = Store.normalizeEmail(raw);
        String error = "";
        if (email == null) error = "Please enter a valid email address.";
        else if (activeOwner(r.s, "email_address", email)) error = "That email address is already used by another account.";
        g.email = email == null ? (raw == null ? "" : raw.trim()) : email;
        g.emailApproved = error.isEmpty();
        JsonObject res = regJson(r.s, g);
        res.getAsJsonObject("email_address").addProperty("error", error);
        return res;
    }

    static Store.User userByReferralCode(Store s, String code) {
        for (Store.User u : s.users.values())
            if (u.status.equals("active") && u.referralCode.equalsIgnoreCase(code.trim())) return u;
        return null;
    }

    static JsonElement verifyReferral(Req r) {
        Store.Registration g = reg(r);
        String code = r.str("referral_code") == null ? "" : r.str("referral_code").trim();
        String error = "";
        if (!code.isEmpty() && userByReferralCode(r.s, code) == null) error = "That referral code isn't valid.";
        g.referralCode = code;
        g.referralApproved = error.isEmpty();
        JsonObject res = regJson(r.s, g);
        res.getAsJsonObject("referral_code").addProperty("error", error);
        return res;
    }

    static boolean validZip(String z) { return z != null && z.trim().matches("\\d{5}(-\\d{4})?") && !z.trim().startsWith("00000"); }

    static JsonElement verifyPostal(Req r) {
        Store.Registration g = reg(r);
        String zip = r.str("postal_code") == null ? "" : r.str("postal_code").trim();
        g.postal = zip;
        g.postalApproved = validZip(zip);
        JsonObject res = regJson(r.s, g);
        res.getAsJsonObject("postal_code").addProperty("error", g.postalApproved ? "" : "Please enter a valid 5-digit ZIP code.");
        return res;
    }

    /** Parses "yyyy-MM-dd" into the user's birthday; must be a past date at least 13 years ago. */
    static void setBirthday(Store.User u, String text) {
        LocalDate d;
        try { d = LocalDate.parse(text.trim()); } catch (DateTimeParseException e) { throw ApiError.invalid("Please enter a valid birthday."); }
        if (d.isAfter(LocalDate.now()) || d.getYear() < 1900) throw ApiError.invalid("Please enter a valid birthday.");
        if (Period.between(d, LocalDate.now()).getYears() < 13) throw ApiError.invalid("You must be at least 13 years old to use the app.");
        u.birthYear = d.getYear(); u.birthMonth = d.getMonthValue(); u.birthDay = d.getDayOfMonth();
    }

    static JsonElement complete(Req r) {
        Store s = r.s;
        Store.Registration g = reg(r);
        if (activeOwner(s, "phone_number", g.phone))
            throw new ApiError(409, ApiError.PHONE_IN_USE, "That phone number is already used by an account. Please log in.", "phone number in use");
        if (J.b(s.settings, "enable_2fa", true) && !g.phoneApproved && !recentlyVerified(s, g.phone))
            throw new ApiError(400, ApiError.NOT_VERIFIED, "Please verify your phone number first.", "phone number not verified for registration " + g.id);
        String pw = r.str("password");
        if (g.sso == null || pw != null) Store.checkNewPassword(pw);
        String birthday = r.str("birthday");
        if (g.email.length() > 0 && g.emailApproved && activeOwner(s, "email_address", g.email)) g.emailApproved = false;

        Store.User u = g.shellUserId == null ? s.newUser() : s.users.get(g.shellUserId);
        if (birthday != null && !birthday.isBlank()) setBirthday(u, birthday);
        u.status = "active";
        u.createdAt = Store.now();
        String first = r.str("first_name"), last = r.str("last_name");
        u.firstName = first != null && !first.isBlank() ? first.trim() : g.firstName;
        u.lastName = last != null && !last.isBlank() ? last.trim() : g.lastName;
        u.username = s.makeUsername(u.firstName, u.lastName);
        if (g.postalApproved) u.zip = g.postal;
        if (pw != null) s.setPassword(u, pw);
        u.testUser = g.testUser;
        u.adSource = J.s(r.body, "ad_source", "");
        Store.Contact pc = Store.contact(u, "phone_number", g.phone);
        if (pc == null) s.addContact(u, "phone_number", g.phone, true, true);
        else { pc.deleted = false; pc.verified = true; for (Store.Contact c : u.contacts) if (c.type.equals("phone_number")) c.primary = c == pc; }
        if (!g.email.isEmpty() && g.emailApproved) {
            Store.Contact ec = Store.contact(u, "email_address", g.email);
            if (ec == null) ec = s.addContact(u, "email_address", g.email, Store.primary(u, "email_address") == null, g.sso != null && g.email.equals(g.sso.email));
            if (!ec.verified) s.sendCode("contact", "email_address", g.email);
        }
        if (g.sso != null) { g.sso.id = s.nextId(); u.sso.add(g.sso); }
        if (g.referralApproved && !g.referralCode.isEmpty()) {
            Store.User ref = userByReferralCode(s, g.referralCode);
            if (ref != null && !ref.id.equals(u.id)) {
                u.referredBy = ref.id;
                s.addPoints(ref, s.setting("referral_job_reward_point_value", 100), null, Views.name(u) + " joined with your referral code");
                s.addPoints(u, s.setting("referral_bonus_points", 100), null, "Welcome bonus for joining with a referral code");
            }
        }
        for (Store.Card c : s.cards.values())
            if (c.userId.equals(u.id) && "waiting_for_recipient_signup".equals(c.pendingReason)) {
                c.status = "active"; c.pendingReason = ""; c.updatedAt = Store.now();
                u.newGiftCount++; u.walletBadge++;
            }
        g.completed = true;
        Store.Session ss = s.newSession(u);
        s.log.accept("User " + u.id + " (" + u.username + ") registered with " + g.phone);
        return Views.session(s, ss, u);
    }

    // ================================================================ 2FA codes
    /** {"phone_number": …} or {"email": …} → normalized {type, value}. */
    static String[] target(Req r) {
        if (r.str("phone_number") != null) return new String[]{"phone_number", phoneOf(r, "phone_number")};
        String email = Store.normalizeEmail(r.str("email"));
        if (email == null) throw ApiError.invalid(r.str("email") == null ? "Please enter a phone number or email address." : "Please enter a valid email address.");
        return new String[]{"email_address", email};
    }

    static JsonElement send2fa(Req r) {
        String[] t = target(r);
        r.s.sendCode("2fa", t[0], t[1]);
        return J.obj("sent_to", t[0].equals("phone_number") ? Store.formatPhone(t[1]) : t[1]);
    }

    static JsonElement verify2fa(Req r) {
        String[] t = target(r);
        r.s.checkCode("2fa", t[1], r.str("token"), true);
        r.s.verifiedTargets.put(t[1], Store.now());
        for (Store.Registration g : r.s.registrations.values()) if (!g.completed && t[1].equals(g.phone)) g.phoneApproved = true;
        return J.obj("verified", true);
    }

    // ================================================================ login / sessions
    /** The member a login name points at: a phone number, an e-mail address or a username. */
    static Store.User findLogin(Store s, String name) {
        if (name == null) return null;
        String phone = Store.normalizePhone(name), email = Store.normalizeEmail(name);
        Store.User u = phone != null ? s.userByContact("phone_number", phone) : email != null ? s.userByContact("email_address", email) : null;
        if (u == null) for (Store.User x : s.users.values()) if (x.username.equalsIgnoreCase(name.trim().replaceFirst("^@", ""))) u = x;
        return u != null && u.status.equals("active") ? u : null;
    }

    static JsonElement login(Req r) {
        Store.User u = findLogin(r.s, r.str("username"));
        if (u == null || !Store.checkPassword(u, r.str("password")))
            throw new ApiError(401, ApiError.BAD_CREDENTIALS, "The phone number or password you entered is incorrect.", "invalid credentials");
        Store.Session ss = r.s.newSession(u);
        return Views.session(r.s, ss, u);
    }

    record SsoInfo(Store.Sso acc, String first, String last, String full) {}

    static SsoInfo verifySso(Req r) {
        String type = r.str("single_sign_on_service_type"), token = r.str("single_sign_on_token");
        if (!"google".equals(type) && !"facebook".equals(type)) throw ApiError.invalid("That sign-in service isn't supported.");
        String label = type.equals("google") ? "Google" : "Facebook";
        if (token == null || token.isBlank() || token.toLowerCase().startsWith("bad"))
            throw new ApiError(401, ApiError.SSO_REFUSED, "We couldn't verify your " + label + " account. Please try again.", label + " token refused");
        JsonObject extra = J.o(r.body, "single_sign_on_extra_data");
        Store.Sso a = new Store.Sso();
        a.serviceType = type;
        a.externalId = J.s(extra, "userId", "tok-" + Store.hash("", token).substring(0, 16));
        a.email = Store.normalizeEmail(J.str(extra, "email"));
        a.avatarUrl = J.s(extra, "photoUrl", "");
        String full = J.s(extra, "fullName", "");
        String first = J.s(extra, "givenName", Store.splitName(full)[0]);
        String last = J.s(extra, "familyName", Store.splitName(full)[1]);
        return new SsoInfo(a, first, last, full.isEmpty() ? (first + " " + last).trim() : full);
    }

    static Store.User userBySso(Store s, Store.Sso a) {
        for (Store.User u : s.users.values())
            for (Store.Sso x : u.sso) if (x.serviceType.equals(a.serviceType) && x.externalId.equals(a.externalId)) return u;
        return null;
    }

    static JsonElement loginSso(Req r) {
        Store s = r.s;
        SsoInfo info = verifySso(r);
        Store.User u = userBySso(s, info.acc);
        if (u != null && u.status.equals("active")) {
            Store.Session ss = s.newSession(u);
            return Views.session(s, ss, u);
        }
        // the member whose e-mail the account carries confirms with the password: linked and logged in
        Store.User owner = info.acc.email == null ? null : s.userByContact("email_address", info.acc.email);
        if (owner != null && owner.status.equals("active") && r.str("password") != null) {
            if (!Store.checkPassword(owner, r.str("password")))
                throw new ApiError(401, ApiError.BAD_CREDENTIALS, "The password you entered is incorrect.", "invalid credentials");
            info.acc.id = s.nextId();
            owner.sso.add(info.acc);
            return Views.session(s, s.newSession(owner), owner);
        }
        String label = info.acc.serviceType.equals("google") ? "Google" : "Facebook";
        JsonObject result = J.obj("single_sign_on", J.obj("data", J.obj("service_type", info.acc.serviceType,
                "full_name", info.full, "first_name", info.first, "last_name", info.last, "nickname", info.first,
                "profile_url", info.acc.avatarUrl)));
        if (info.acc.email != null && activeOwner(s, "email_address", info.acc.email))
            throw new ApiError(409, ApiError.SSO_VERIFY_EXISTING, "You already have an account with " + info.acc.email
                    + ". Log in with your password to connect your " + label + " account.", "sso account not linked").result(result);
        throw new ApiError(404, ApiError.SSO_NO_ACCOUNT, "We couldn't find an account for this " + label + " login. Let's create one.",
                "no account for sso user").result(result);
    }

    static int[] version(String v) {
        int[] out = new int[3];
        if (v == null) return out;
        String[] p = v.trim().split("[ (]")[0].split("\\.");
        for (int i = 0; i < 3 && i < p.length; i++) try { out[i] = Integer.parseInt(p[i].replaceAll("\\D", "")); } catch (NumberFormatException ignored) { /* 0 */ }
        return out;
    }

    static boolean older(int[] a, int[] b) {
        for (int i = 0; i < 3; i++) if (a[i] != b[i]) return a[i] < b[i];
        return false;
    }

    static JsonElement reauthorize(Req r) {
        String appVersion = r.header("X-Zenretix-Mobile-App-Version");
        if (appVersion != null && !appVersion.isBlank() && older(version(appVersion), version(J.s(r.s.settings, "minimum_app_version", "0.0.0"))))
            throw new ApiError(426, ApiError.FORCE_UPDATE, "Please update the app to keep using it.", "app version " + appVersion + " is too old");
        Store.User u = r.me();
        Store.Session ss = r.s.sessions.get(r.header("X-Zenretix-User-Auth-Token"));
        ss.expiresAt = Store.now() + r.s.setting("session_ttl_seconds", 30 * 24 * 3600);
        return Views.session(r.s, ss, u);
    }

    static JsonElement logout(Req r) {
        r.me();
        r.s.sessions.remove(r.header("X-Zenretix-User-Auth-Token"));
        return J.obj("message", "Log Out successful");
    }

    static JsonElement registrationData(Req r) {
        Store s = r.s;
        Store.User u = s.users.get(r.p("id"));
        if (u == null || !u.status.equals("shell")) throw ApiError.notFound("invitation");
        Store.Contact phone = Store.primary(u, "phone_number"), email = Store.primary(u, "email_address");
        JsonObject pending = J.obj("brand_name", "", "amount", 0.0, "alternative_amount", "", "from_name", "", "image_url", "");
        for (Store.Order o : s.orders.values())
            if (o.toUserId.equals(u.id) && o.status.equals("delivered")) {
                JsonObject b = s.brands.get(o.brandId);
                pending = J.obj("brand_name", b == null ? "" : J.s(b, "display_name", ""), "amount", o.amount, "alternative_amount", "",
                        "from_name", Views.name(s.users.get(o.fromUserId)), "image_url", Views.orderImage(s, o));
            }
        return J.obj("id", u.id, "first_name", u.firstName, "last_name", u.lastName, "email_address", email == null ? "" : email.value,
                "phone_number", phone == null ? "" : phone.value, "pending_gift", pending);
    }

    // ================================================================ passwords
    /** The phone/e-mail contact a forgot-password "username" names, and its owner. */
    static Object[] resetTarget(Req r) {
        String name = r.str("username");
        Store.User u = findLogin(r.s, name);
        if (u == null) throw new ApiError(404, ApiError.NOT_FOUND, "We couldn't find an account with that phone number.", "no such user");
        String phone = Store.normalizePhone(name), email = Store.normalizeEmail(name);
        if (phone != null) return new Object[]{u, "phone_number", phone};
        if (email != null) return new Object[]{u, "email_address", email};
        Store.Contact c = Store.primary(u, "phone_number");
        if (c == null) c = Store.primary(u, "email_address");
        if (c == null) throw ApiError.invalid("This account has no phone number or email address to send a code to.");
        return new Object[]{u, c.type, c.value};
    }

    static JsonElement forgotPassword(Req r) {
        Object[] t = resetTarget(r);
        r.s.sendCode("reset", (String) t[1], (String) t[2]);
        return J.obj("sent_to", t[1].equals("phone_number") ? Store.formatPhone((String) t[2]) : t[2]);
    }

    static JsonElement validateResetToken(Req r) {
        Object[] t = resetTarget(r);
        r.s.checkCode("reset", (String) t[2], r.str("token"), false);
        return J.obj("valid", true);
    }

    static JsonElement resetPassword(Req r) {
        Object[] t = resetTarget(r);
        Store.User u = (Store.User) t[0];
        String pw = r.str("password");
        r.s.checkCode("reset", (String) t[2], r.str("token"), false);
        Store.checkNewPassword(pw);
        r.s.codes.remove("reset|" + t[2]);
        r.s.setPassword(u, pw);
        u.forcePasswordChange = false;
        r.s.dropSessions(u.id);
        r.s.log.accept("Password reset for user " + u.id);
        return J.obj("message", "Your password has been reset.");
    }

    static JsonElement changePassword(Req r) {
        Store.User u = r.me();
        if (u.passwordHash != null && !Store.checkPassword(u, r.str("old_password")))
            throw new ApiError(401, ApiError.BAD_CREDENTIALS, "Your current password is incorrect.", "old_password mismatch");
        String pw = r.str("new_password");
        Store.checkNewPassword(pw);
        r.s.setPassword(u, pw);
        u.forcePasswordChange = false;
        // the current session stays valid (the app keeps its token)
        return Views.session(r.s, r.s.sessions.get(r.header("X-Zenretix-User-Auth-Token")), u);
    }

    // ================================================================ direct creation (unused by the app)
    static JsonElement validateFields(Req r) {
        Store s = r.s;
        JsonObject res = new JsonObject();
        String phone = Store.normalizePhone(r.str("phone_number")), email = Store.normalizeEmail(r.str("email_address"));
        res.add("phone_number", field(phone != null && !activeOwner(s, "phone_number", phone), phone == null ? "Please enter a valid phone number." : "That phone number is already in use."));
        res.add("email_address", field(email != null && !activeOwner(s, "email_address", email), email == null ? "Please enter a valid email address." : "That email address is already in use."));
        res.add("address_postal_code", field(validZip(r.str("address_postal_code")), "Please enter a valid 5-digit ZIP code."));
        res.add("first_name", field(r.str("first_name") != null && !r.str("first_name").isBlank(), "Please enter your first name."));
        res.add("last_name", field(r.str("last_name") != null && !r.str("last_name").isBlank(), "Please enter your last name."));
        String un = r.str("username");
        res.add("username", field(un == null || un.isBlank() || (validUsername(un) && !s.usernameTaken(un.replaceFirst("^@", ""), null)), "That username isn't available."));
        boolean bdOk = true;
        if (r.str("birthday") != null && !r.str("birthday").isBlank()) try { setBirthday(new Store.User(), r.str("birthday")); } catch (ApiError e) { bdOk = false; }
        res.add("birthday", field(bdOk, "Please enter a valid birthday."));
        boolean all = true;
        for (var e : res.entrySet()) all &= e.getValue().getAsJsonObject().get("valid").getAsBoolean();
        res.addProperty("valid", all);
        return res;
    }

    private static JsonObject field(boolean ok, String error) { return J.obj("valid", ok, "error", ok ? "" : error); }

    static JsonElement createUser(Req r) {
        Store s = r.s;
        String phone = phoneOf(r, "phone_number");
        if (activeOwner(s, "phone_number", phone))
            throw new ApiError(409, ApiError.PHONE_IN_USE, "That phone number is already used by an account. Please log in.", "phone number in use");
        String email = Store.normalizeEmail(r.str("email_address"));
        if (email == null) throw ApiError.invalid("Please enter a valid email address.");
        if (activeOwner(s, "email_address", email)) throw ApiError.invalid("That email address is already used by another account.");
        String zip = r.str("address_postal_code");
        if (!validZip(zip)) throw ApiError.invalid("Please enter a valid 5-digit ZIP code.");
        Store.checkNewPassword(r.str("password"));
        Store.User u = s.userByContact("phone_number", phone);
        if (u == null) u = s.newUser();
        u.status = "active";
        u.firstName = r.need("first_name", "your first name");
        u.lastName = J.s(r.body, "last_name", "").trim();
        u.username = s.makeUsername(u.firstName, u.lastName);
        u.zip = zip.trim();
        s.setPassword(u, r.str("password"));
        if (Store.contact(u, "phone_number", phone) == null) s.addContact(u, "phone_number", phone, true, false);
        if (Store.contact(u, "email_address", email) == null) s.addContact(u, "email_address", email, true, false);
        s.sendCode("contact", "phone_number", phone);
        s.sendCode("contact", "email_address", email);
        return Views.session(s, s.newSession(u), u);
    }

    // ================================================================ profile
    static boolean validUsername(String n) { return n != null && n.replaceFirst("^@", "").matches("[A-Za-z0-9_.]{3,30}"); }

    static JsonElement update(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonObject b = r.body;
        if (b.has("password") && u.passwordHash != null && !Store.checkPassword(u, r.str("password")))
            throw new ApiError(401, ApiError.BAD_CREDENTIALS, "Your password is incorrect.", "password mismatch");
        // validate everything first, then apply
        String username = r.str("username");
        if (username != null) {
            username = username.trim().replaceFirst("^@", "");
            if (!validUsername(username)) throw ApiError.invalid("Usernames are 3 to 30 letters, numbers, dots or underscores.");
            if (s.usernameTaken(username, u.id)) throw ApiError.invalid("That username is already taken.");
        }
        if (b.has("first_name") && J.s(b, "first_name", "").isBlank()) throw ApiError.invalid("Please enter your first name.");
        String org = r.str("organization_id");
        if (org != null && !org.isBlank() && !s.organizations.containsKey(org)) throw ApiError.notFound("organization");
        byte[] picture = null;
        if (b.has("profile_image_base64")) {
            try { picture = Base64.getMimeDecoder().decode(J.s(b, "profile_image_base64", "")); } catch (IllegalArgumentException e) { picture = new byte[0]; }
            if (picture.length < 8) throw ApiError.invalid("We couldn't read that picture. Please try another one.");
        }
        String vis = J.str(b, "default_visibiility_code") != null ? J.str(b, "default_visibiility_code") : J.str(b, "default_visibility_code");
        if (vis != null && !vis.matches("public|friends|private")) throw ApiError.invalid("Please choose who can see your gifts.");
        if (b.has("birthday")) {
            Store.User probe = new Store.User();
            setBirthday(probe, J.s(b, "birthday", ""));
            u.birthYear = probe.birthYear; u.birthMonth = probe.birthMonth; u.birthDay = probe.birthDay;
        }
        if (username != null) u.username = username;
        if (b.has("first_name")) u.firstName = J.s(b, "first_name", "").trim();
        if (b.has("last_name")) u.lastName = J.s(b, "last_name", "").trim();
        if (org != null) u.organizationId = org.isBlank() ? null : org;
        if (picture != null) { u.profileImage = picture; u.profileImageVersion++; }
        if (vis != null) u.defaultVisibility = vis;
        if (b.has("gender")) u.gender = J.s(b, "gender", "");
        if (b.has("address_line_1")) u.address1 = J.s(b, "address_line_1", "");
        if (b.has("address_line_2")) u.address2 = J.s(b, "address_line_2", "");
        if (b.has("address_city")) u.city = J.s(b, "address_city", "");
        if (b.has("address_state_code")) u.state = J.s(b, "address_state_code", "");
        return Views.user(s, u);
    }

    static JsonElement deletePicture(Req r) {
        Store.User u = r.me();
        u.profileImage = null;
        u.profileImageVersion++;
        return Views.user(r.s, u);
    }

    static JsonElement zipcode(Req r) {
        Store.User u = r.me();
        String zip = r.str("postal_code");
        if (!validZip(zip)) throw ApiError.invalid("Please enter a valid 5-digit ZIP code.");
        u.zip = zip.trim();
        return Views.user(r.s, u);
    }

    static JsonElement notificationSettings(Req r) {
        Store.User u = r.me();
        int changed = 0;
        for (String k : u.notif.keySet().toArray(new String[0])) {
            Boolean v = r.bool(k);
            if (v != null) { u.notif.put(k, v); changed++; }
        }
        if (changed == 0) throw ApiError.invalid("Unknown notification setting.");
        return Views.user(r.s, u);
    }

    // ================================================================ contact methods
    /** {type, normalized value} from contact_method_type / contact_method_value (body or query). */
    static String[] cm(Req r) {
        String type = r.str("contact_method_type") != null ? r.str("contact_method_type") : r.q.get("contact_method_type");
        String raw = r.str("contact_method_value") != null ? r.str("contact_method_value") : r.q.get("contact_method_value");
        if ("phone_number".equals(type)) {
            String v = Store.normalizePhone(raw);
            if (v == null) throw ApiError.invalid("Please enter a valid phone number.");
            return new String[]{type, v};
        }
        if ("email_address".equals(type)) {
            String v = Store.normalizeEmail(raw);
            if (v == null) throw ApiError.invalid("Please enter a valid email address.");
            return new String[]{type, v};
        }
        throw ApiError.invalid("Please choose a phone number or an email address.");
    }

    static String what(String type) { return type.equals("phone_number") ? "phone number" : "email address"; }

    static Store.Contact mine(Store.User u, String[] t) {
        Store.Contact c = Store.contact(u, t[0], t[1]);
        if (c == null) throw ApiError.notFound(what(t[0]));
        return c;
    }

    static JsonElement addContact(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        String[] t = cm(r);
        Store.User owner = s.userByContact(t[0], t[1]);
        if (owner != null && owner != u && owner.status.equals("active"))
            throw ApiError.invalid("That " + what(t[0]) + " is already used by another account.");
        if (owner != null && owner != u) { // a shell user's contact: it moves to this member, with its pending gifts
            for (Store.Contact c : owner.contacts) if (c.type.equals(t[0]) && c.value.equals(t[1])) c.deleted = true;
        }
        Store.Contact c = Store.contact(u, t[0], t[1]);
        if (c == null) c = s.addContact(u, t[0], t[1], Store.primary(u, t[0]) == null, false);
        c.deleted = false;
        if (!c.verified) s.sendCode("contact", t[0], t[1]);
        return Views.user(s, u);
    }

    static JsonElement makePrimary(Req r) {
        Store.User u = r.me();
        String[] t = cm(r);
        Store.Contact c = mine(u, t);
        if (c.deleted) throw ApiError.notFound(what(t[0]));
        if (!c.verified) throw new ApiError(400, ApiError.NOT_VERIFIED, "Please verify this " + what(t[0]) + " before making it primary.", "contact method not verified");
        for (Store.Contact o : u.contacts) if (o.type.equals(t[0])) o.primary = o == c;
        return Views.user(r.s, u);
    }

    static JsonElement deleteContact(Req r) {
        Store.User u = r.me();
        String[] t = cm(r);
        Store.Contact c = mine(u, t);
        if (c.primary && c.type.equals("phone_number") && c.verified)
            throw ApiError.invalid("You can't remove your primary phone number. Make another number primary first.");
        c.deleted = true;
        if (c.primary) {
            c.primary = false;
            for (Store.Contact o : u.contacts) if (o.type.equals(t[0]) && !o.deleted && o.verified) { o.primary = true; break; }
        }
        return Views.user(r.s, u);
    }

    static JsonElement sendContactCode(Req r) {
        Store.User u = r.me();
        String[] t = cm(r);
        Store.Contact c = mine(u, t);
        if (c.deleted) throw ApiError.notFound(what(t[0]));
        r.s.sendCode("contact", t[0], t[1]);
        return J.obj("sent_to", t[0].equals("phone_number") ? Store.formatPhone(t[1]) : t[1]);
    }

    static JsonElement verifyContact(Req r) {
        Store.User u = r.me();
        String[] t = cm(r);
        Store.Contact c = mine(u, t);
        r.s.checkCode("contact", t[1], r.str("token"), true);
        c.verified = true;
        c.deleted = false;
        Store.Contact p = Store.primary(u, t[0]);
        if (p == null || !p.verified) for (Store.Contact o : u.contacts) if (o.type.equals(t[0])) o.primary = o == c;
        return Views.user(r.s, u);
    }

    // ================================================================ SSO links
    static JsonElement linkSso(Req r) {
        Store.User u = r.me();
        SsoInfo info = verifySso(r);
        Store.User other = userBySso(r.s, info.acc);
        if (other != null && other != u) throw ApiError.invalid("That account is already connected to another member.");
        if (other == null) {
            info.acc.id = r.s.nextId();
            u.sso.add(info.acc);
        }
        return Views.user(r.s, u);
    }

    static JsonElement unlinkSso(Req r) {
        Store.User u = r.me();
        Store.Sso a = u.sso.stream().filter(x -> x.id.equals(r.p("aid"))).findFirst().orElseThrow(() -> ApiError.notFound("linked account"));
        if (u.passwordHash == null && u.sso.size() == 1) throw ApiError.invalid("Set a password before removing your only sign-in method.");
        u.sso.remove(a);
        return J.obj("message", "Account disconnected.");
    }

    // ================================================================ favorites, NPS
    static JsonElement favorite(Req r, boolean add) {
        Store.User u = r.me();
        r.s.brand(r.p("bid"));
        if (add) u.favorites.add(r.p("bid")); else u.favorites.remove(r.p("bid"));
        return J.obj("favorite_brands", J.arr(u.favorites));
    }

    static JsonObject npsJson(Store.Nps n) {
        return J.obj("id", n.id, "status", n.status, "score", n.score == null ? J.nul() : J.el(n.score), "user_feedback", n.feedback,
                "created_at", String.valueOf(n.createdAt));
    }

    static JsonElement newNps(Req r) {
        Store.User u = r.me();
        Store.Nps n = new Store.Nps();
        n.id = r.s.nextId();
        n.userId = u.id;
        r.s.nps.put(n.id, n);
        u.npsStatus = "requested";
        u.npsAskedAt = Store.now();
        return npsJson(n);
    }

    static JsonElement updateNps(Req r) {
        Store.User u = r.me();
        Store.Nps n = r.s.nps.get(r.p("nid"));
        if (n == null || !n.userId.equals(u.id)) throw ApiError.notFound("survey");
        String type = r.str("response_type");
        if ("cancel".equals(type)) { n.status = "cancelled"; if (!u.npsStatus.equals("scored")) u.npsStatus = "cancelled"; }
        else if ("score".equals(type)) {
            Double score = r.num("score");
            if (score == null || score < 0 || score > 10) throw ApiError.invalid("Please choose a score from 0 to 10.");
            n.score = score.intValue();
            n.status = "scored";
            u.npsStatus = "scored";
        } else if (r.str("user_feedback") == null) throw ApiError.invalid("Please tell us what you think.");
        if (r.str("user_feedback") != null) n.feedback = r.str("user_feedback");
        return npsJson(n);
    }
}
