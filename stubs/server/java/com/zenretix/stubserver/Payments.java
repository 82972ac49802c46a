// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Payments: bank accounts (list, manual link with micro-deposits, simulated bank login with MFA,
// virtual wallet accounts, billing address, unlink), Plaid link tokens and Plaid logins. The first
// usable account becomes the user's default payment method.
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class Payments {
    private Payments() {}

    static void routes(StubServer r) {
        r.on("GET", "/users/{id}/bank-accounts", Payments::list);
        r.on("POST", "/users/{id}/bank-accounts", Payments::createVirtual);
        r.on("POST", "/users/{id}/bank-accounts/login", Payments::bankLogin);
        r.on("POST", "/users/{id}/bank-accounts/link", Payments::link);
        r.on("GET", "/users/{id}/bank-accounts/{bid}", x -> Views.bankAccount(x.s, account(x, x.me())));
        r.on("PATCH", "/users/{id}/bank-accounts/{bid}", Payments::patch);
        r.on("DELETE", "/users/{id}/bank-accounts/{bid}", Payments::unlink);
        r.on("PATCH", "/users/{id}/bank-accounts/{bid}/billing-address", Payments::billing);
        r.on("POST", "/users/{id}/plaid/link-token", Payments::linkToken);
        r.on("POST", "/users/{id}/payment-methods/plaid-login", Payments::plaidLogin);
    }

    static Store.BankAccount account(Req r, Store.User u) {
        Store.BankAccount a = r.s.bankAccounts.get(r.p("bid"));
        if (a == null || a.deleted || !a.userId.equals(u.id)) throw ApiError.notFound("bank account");
        return a;
    }

    static Store.BankAccount newAccount(Store s, Store.User u, String provider, String name) {
        Store.BankAccount a = new Store.BankAccount();
        a.id = s.nextId();
        a.userId = u.id;
        a.provider = provider;
        a.displayName = name;
        a.nameOnAccount = Views.name(u);
        a.billing.put("first_name", u.firstName);
        a.billing.put("last_name", u.lastName);
        a.billing.put("address_postal_code", u.zip);
        s.bankAccounts.put(a.id, a);
        return a;
    }

    /** Makes the account the default payment method when the user has none that still works. */
    static void maybeDefault(Store s, Store.User u, Store.BankAccount a) {
        if (!a.status.equals("active") || a.wallet) return;
        for (Store.BankAccount x : s.bankAccounts.values())
            if (x.userId.equals(u.id) && !x.deleted && x.status.equals("active") && x.paymentMethodId().equals(u.defaultPaymentMethodId)) return;
        u.defaultPaymentMethodId = a.paymentMethodId();
    }

    static JsonElement list(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        List<JsonObject> out = new ArrayList<>();
        for (Store.BankAccount a : s.bankAccounts.values()) if (a.userId.equals(u.id) && !a.deleted) out.add(Views.bankAccount(s, a));
        return Catalog.list(r, out, "created_at");
    }

    static JsonElement createVirtual(Req r) {
        Store.User u = r.me();
        Store.BankAccount a = newAccount(r.s, u, "virtual", r.need("display_name", "a name for the account"));
        a.wallet = true;
        a.ach = false;
        a.checking = false;
        a.accountNumber = r.s.digits(10);
        return Views.bankAccount(r.s, a);
    }

    static String digitsOnly(String v) { return v == null ? "" : v.replaceAll("\\D", ""); }

    static JsonElement link(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        String number = digitsOnly(r.str("bank_account_number")), routing = digitsOnly(r.str("bank_account_routing_number"));
        if (number.length() < 4 || number.length() > 17) throw ApiError.invalid("Please enter a valid account number.");
        if (routing.length() != 9) throw ApiError.invalid("Please enter a valid 9-digit routing number.");
        for (Store.BankAccount x : s.bankAccounts.values())
            if (x.userId.equals(u.id) && !x.deleted && x.accountNumber.equals(number) && x.routingNumber.equals(routing))
                throw ApiError.invalid("This bank account is already linked.");
        Store.BankAccount a = newAccount(s, u, "manual", J.s(r.body, "display_name", "Bank account ****" + number.substring(number.length() - 4)));
        a.accountNumber = number;
        a.routingNumber = routing;
        a.business = J.b(r.body, "is_business_account", false);
        a.savings = J.b(r.body, "is_savings_account", false);
        a.checking = J.b(r.body, "is_checking_account", !a.savings);
        a.status = "pending_deposit_verification";
        a.deposits = new double[]{(1 + s.randInt(99)) / 100.0, (1 + s.randInt(99)) / 100.0};
        s.log.accept("Micro-deposits to bank account " + a.id + " (****" + number.substring(number.length() - 4) + "): "
                + String.format("%.2f and %.2f", a.deposits[0], a.deposits[1]));
        return Views.bankAccount(s, a);
    }

    static JsonElement bankLogin(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        JsonObject bank = s.banks.get(r.need("bank_id", "your bank"));
        if (bank == null) throw ApiError.notFound("bank");
        String user = r.need("bank_username", "your bank username"), pw = r.need("bank_password", "your bank password");
        if (pw.toLowerCase().startsWith("bad"))
            throw new ApiError(401, ApiError.PROVIDER_REFUSED, "Your bank didn't accept that username and password.", "simulated bank login refused");
        String bankName = J.s(bank, "display_name", "Bank");
        if (user.toLowerCase().startsWith("mfa")) {
            Store.BankAccount a = newAccount(s, u, "bank_login", bankName + " Checking");
            a.bankId = J.str(bank, "id");
            a.accountNumber = s.digits(10);
            a.routingNumber = "011000015";
            a.status = "pending_mfa_verification";
            a.pendingMfaMessage = "Security question: Enter 1234";
            a.mfaAnswer = "1234";
            return Views.bankAccount(s, a);
        }
        JsonArray out = new JsonArray();
        for (String kind : new String[]{"Checking", "Savings"}) {
            Store.BankAccount a = newAccount(s, u, "bank_login", bankName + " " + kind);
            a.bankId = J.str(bank, "id");
            a.accountNumber = s.digits(10);
            a.routingNumber = "011000015";
            a.checking = kind.equals("Checking");
            a.savings = !a.checking;
            a.balance = 1000 + s.randInt(4000);
            maybeDefault(s, u, a);
            out.add(Views.bankAccount(s, a));
        }
        return out;
    }

    /** PATCH: {"micro_deposit_amounts":[a,b]} verifies a manual link; {"mfa_response"} answers a bank-login question. */
    static JsonElement patch(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        Store.BankAccount a = account(r, u);
        if (r.body.has("micro_deposit_amounts")) {
            if (!a.status.equals("pending_deposit_verification")) throw ApiError.invalid("This account doesn't need verifying.");
            JsonArray given = J.a(r.body, "micro_deposit_amounts");
            double x = given.size() > 0 ? given.get(0).getAsDouble() : -1, y = given.size() > 1 ? given.get(1).getAsDouble() : -1;
            boolean ok = (same(x, a.deposits[0]) && same(y, a.deposits[1])) || (same(x, a.deposits[1]) && same(y, a.deposits[0]));
            if (!ok) throw ApiError.invalid("Those amounts don't match the deposits we sent. Please check your statement and try again.");
            a.status = "active";
            maybeDefault(s, u, a);
            return Views.bankAccount(s, a);
        }
        if (r.body.has("mfa_response")) {
            if (!a.status.equals("pending_mfa_verification")) throw ApiError.invalid("This account doesn't need verifying.");
            if (!a.mfaAnswer.equals(J.s(r.body, "mfa_response", "").trim()))
                throw new ApiError(400, ApiError.PROVIDER_REFUSED, "That answer isn't right. Please try again.", "mfa answer mismatch");
            a.status = "active";
            a.pendingMfaMessage = "";
            a.balance = 1000 + s.randInt(4000);
            maybeDefault(s, u, a);
            JsonArray out = new JsonArray();
            out.add(Views.bankAccount(s, a));
            return out;
        }
        if (r.str("display_name") != null) { a.displayName = r.need("display_name", "a name"); return Views.bankAccount(s, a); }
        throw ApiError.invalid("Nothing to change.");
    }

    static boolean same(double a, double b) { return Math.abs(a - b) < 0.001; }

    static JsonElement unlink(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        Store.BankAccount a = account(r, u);
        a.deleted = true;
        a.status = "unlinked";
        if (a.paymentMethodId().equals(u.defaultPaymentMethodId)) {
            u.defaultPaymentMethodId = "";
            for (Store.BankAccount x : s.bankAccounts.values()) if (x.userId.equals(u.id) && !x.deleted) maybeDefault(s, u, x);
        }
        return Views.bankAccount(s, a);
    }

    static JsonElement billing(Req r) {
        Store.BankAccount a = account(r, r.me());
        r.need("first_name", "the first name");
        r.need("address_line_1", "the street address");
        // The app's billing screen asks only for names, street and ZIP; city and state are kept as sent.
        if (!J.s(r.body, "address_state_code", "").trim().matches("([A-Za-z]{2})?")) throw ApiError.invalid("Please enter a 2-letter state code.");
        if (!Users.validZip(r.str("address_postal_code"))) throw ApiError.invalid("Please enter a valid 5-digit ZIP code.");
        for (String k : List.of("first_name", "last_name", "address_line_1", "address_line_2", "address_city", "address_state_code", "address_postal_code"))
            a.billing.put(k, J.s(r.body, k, "").trim());
        a.billing.put("address_state_code", a.billing.get("address_state_code").toUpperCase());
        return Views.bankAccount(r.s, a);
    }

    static JsonElement linkToken(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        String token = "link-sandbox-" + s.token(12);
        s.linkTokens.put(token, u.id);
        s.log.accept("Plaid: link token " + token + " for user " + u.id + (J.b(r.body, "relink_plaid", false) ? " (relink)" : ""));
        return J.obj("link_token", token, "expiration", String.valueOf(Store.now() + 4 * 3600));
    }

    static JsonElement plaidLogin(Req r) {
        Store s = r.s;
        Store.User u = r.me();
        String pub = r.need("public_token", "the bank login result");
        if (!pub.startsWith("public-") || pub.startsWith("public-bad"))
            throw new ApiError(400, ApiError.PROVIDER_REFUSED, "We couldn't link that bank account. Please try again.", "simulated Plaid refused " + pub);
        JsonObject meta = J.o(r.body, "object") == null ? new JsonObject() : J.o(r.body, "object");
        String selected = J.s(r.body, "selected_account_id", J.s(meta, "account_id", "acc-" + s.token(4)));
        Store.BankAccount a = null;
        for (Store.BankAccount x : s.bankAccounts.values())
            if (x.userId.equals(u.id) && !x.deleted && x.provider.equals("plaid") && x.providerAccountId.equals(selected)) a = x;
        if (a == null) {
            String inst = J.s(meta, "institution_name", "Linked bank");
            a = newAccount(s, u, "plaid", inst + " " + J.s(meta, "account_name", "Checking"));
            a.providerAccountId = selected;
            a.accountNumber = s.digits(6) + J.s(meta, "account_mask", s.digits(4));
            a.routingNumber = "011000015";
            a.balance = 1000 + s.randInt(4000);
            String bankId = J.str(meta, "bank_id");
            if (bankId != null && s.banks.containsKey(bankId)) a.bankId = bankId;
        }
        a.relink = false;
        a.status = "active";
        u.plaidRelinkRequired = false;
        maybeDefault(s, u, a);
        s.log.accept("Plaid: account " + a.id + " linked for user " + u.id);
        return Views.bankAccount(s, a);
    }
}
