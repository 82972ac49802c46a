// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Catalog: brands, categories, products (one per brand), organizations, themes, banks and brand banners,
// all from the seed file, with the SDK's list parameters (search-*, sort_field/sort_direction, paging).
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalog {
    private Catalog() {}

    static void routes(StubServer r) {
        r.on("GET", "/catalog/brands", x -> brands(x, false));
        r.on("GET", "/catalog/brands/brief", x -> brands(x, true));
        r.on("GET", "/catalog/brands/{bid}", x -> Views.brand(x.s, activeBrand(x.s, x.p("bid")), false));
        r.on("GET", "/catalog/categories", x -> categories(x, true));
        r.on("GET", "/catalog/categories/brief", x -> categories(x, true)); // the app lists a category's brands from this list
        r.on("GET", "/catalog/categories/{cid}", x -> Views.category(x.s, category(x.s, x.p("cid")), true));
        r.on("GET", "/catalog/categories/{cid}/products", Catalog::products);
        r.on("GET", "/catalog/products/{pid}", Catalog::product);
        r.on("GET", "/catalog/organizations", x -> list(x, new ArrayList<>(x.s.organizations.values().stream().map(Views::organization).toList()), "sort_order"));
        r.on("GET", "/themes/auto-select", Catalog::theme);
        r.on("GET", "/banks", x -> list(x, new ArrayList<>(x.s.banks.values().stream().map(Views::bank).toList()), "display_name"));
        r.on("GET", "/banks/{id}", x -> {
            JsonObject b = x.s.banks.get(x.p("id"));
            if (b == null) throw ApiError.notFound("bank");
            return Views.bank(b);
        });
        r.on("GET", "/users/{id}/banners", x -> {
            x.me();
            JsonArray a = new JsonArray();
            for (JsonObject bb : x.s.brandBanners.values()) if (!"inactive".equals(J.str(bb, "status"))) a.add(Views.brandBanner(bb));
            return a;
        });
    }

    static JsonObject activeBrand(Store s, String id) {
        JsonObject b = s.brand(id);
        if (!"active".equals(J.str(b, "status"))) throw ApiError.notFound("brand");
        return b;
    }

    static JsonObject category(Store s, String id) {
        JsonObject c = s.categories.get(id);
        if (c == null) throw ApiError.notFound("category");
        return c;
    }

    static JsonElement brands(Req r, boolean brief) {
        String text = r.q.get("search-general_filter");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : r.s.brands.values()) {
            if (!"active".equals(J.str(b, "status"))) continue;
            if (text != null && !text.isBlank() && !brandMatches(r.s, b, text.trim().toLowerCase(Locale.ROOT))) continue;
            out.add(Views.brand(r.s, b, brief));
        }
        return list(r, out, "display_name");
    }

    static boolean brandMatches(Store s, JsonObject b, String text) {
        StringBuilder hay = new StringBuilder(J.s(b, "display_name", "")).append(' ').append(J.s(b, "tag_line", ""));
        for (JsonElement k : J.a(b, "keywords")) hay.append(' ').append(k.getAsString());
        for (String cid : Store.strings(J.a(b, "category_ids"))) {
            JsonObject c = s.categories.get(cid);
            if (c != null) hay.append(' ').append(J.s(c, "display_name", ""));
        }
        String h = hay.toString().toLowerCase(Locale.ROOT);
        for (String word : text.split("\\s+")) if (!h.contains(word)) return false;
        return true;
    }

    static JsonElement categories(Req r, boolean withBrands) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.s.categories.values()) out.add(Views.category(r.s, c, withBrands));
        return list(r, out, "sort_order");
    }

    static JsonObject productJson(Store s, JsonObject b) {
        List<Integer> amounts = new ArrayList<>();
        for (JsonElement a : J.a(b, "allowed_amounts")) amounts.add((int) a.getAsDouble());
        String id = J.str(b, "id");
        return J.obj("id", "p" + id, "display_name", J.s(b, "display_name", "") + " eGift", "catalog_display_name", J.s(b, "display_name", ""),
                "image_url", J.s(b, "image_url", ""), "default_amount", amounts.isEmpty() ? 0 : amounts.get(0), "allowed_amounts", J.arr(amounts),
                "default_message_text", "Enjoy!", "default_message_image_url", "", "allow_free_form_amount", false, "brand_id", id,
                "brand", J.obj("display_name", J.s(b, "display_name", ""), "description", J.s(b, "tag_line", ""), "terms", J.s(b, "terms", ""),
                        "disclaimer", J.s(b, "disclaimer", ""), "image_url", J.s(b, "image_url", "")),
                "status", J.s(b, "status", "active"), "created_at", J.str(b, "created_at"), "hard_card_provider_product_id", "hp-" + id,
                "sort_order", J.s(b, "sort_order", "0"));
    }

    static JsonElement products(Req r) {
        String cid = category(r.s, r.p("cid")).get("id").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : r.s.brands.values())
            if (Store.strings(J.a(b, "category_ids")).contains(cid)) out.add(productJson(r.s, b));
        return list(r, out, "display_name");
    }

    static JsonElement product(Req r) {
        String pid = r.p("pid");
        JsonObject b = pid.startsWith("p") ? r.s.brands.get(pid.substring(1)) : null;
        if (b == null) throw ApiError.notFound("product");
        return productJson(r.s, b);
    }

    static JsonElement theme(Req r) {
        Store s = r.s;
        String promo = r.q.get("promotion_code"), brandId = r.q.get("brand_id"), categoryId = r.q.get("category_id");
        List<String> cats = new ArrayList<>();
        if (categoryId != null) cats.add(categoryId);
        if (brandId != null && s.brands.containsKey(brandId)) cats.addAll(Store.strings(J.a(s.brands.get(brandId), "category_ids")));
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject t : s.themes.values()) {
            JsonObject to = J.o(t, "applies_to");
            int score = J.b(t, "is_default", false) ? 1 : 0;
            if (to != null) {
                if (promo != null && Store.strings(J.a(to, "promotion_codes")).stream().anyMatch(promo::equalsIgnoreCase)) score = 4;
                else if (brandId != null && Store.strings(J.a(to, "brand_ids")).contains(brandId)) score = 3;
                else if (Store.strings(J.a(to, "category_ids")).stream().anyMatch(cats::contains)) score = 2;
            }
            if (score > bestScore) { best = t; bestScore = score; }
        }
        return best == null ? J.nul() : Views.theme(best);
    }

    // ---------------------------------------------------------------- list parameters
    /** Applies search-FIELD=equals(v)|not-equals(v)|contains(v)|empty()|not-empty(), sort_field/sort_direction and page/records_per_page. */
    static JsonArray list(Req r, List<JsonObject> items, String defaultSort) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (matches(r.q, o)) out.add(o);
        String field = last(r.q.getOrDefault("sort_field", defaultSort));
        Comparator<JsonObject> cmp = (a, b) -> compare(J.str(a, field), J.str(b, field));
        out.sort("desc".equalsIgnoreCase(r.q.get("sort_direction")) ? cmp.reversed() : cmp);
        int per = parseInt(r.q.get("records_per_page"), Integer.MAX_VALUE), page = Math.max(1, parseInt(r.q.get("page"), 1));
        JsonArray a = new JsonArray();
        long from = (long) (page - 1) * per;
        for (int i = 0; i < out.size(); i++) if (i >= from && i < from + per) a.add(out.get(i));
        return a;
    }

    static boolean matches(Map<String, String> q, JsonObject o) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().startsWith("search-") || e.getKey().equals("search-general_filter")) continue;
            String v = norm(J.str(o, last(e.getKey().substring(7)))), expr = e.getValue().trim();
            int p = expr.indexOf('(');
            String op = p < 0 ? "equals" : expr.substring(0, p), arg = p < 0 ? expr : expr.substring(p + 1, expr.endsWith(")") ? expr.length() - 1 : expr.length());
            boolean ok = switch (op) {
                case "equals" -> arg.equalsIgnoreCase(v);
                case "not-equals" -> !arg.equalsIgnoreCase(v);
                case "contains" -> v.toLowerCase(Locale.ROOT).contains(arg.toLowerCase(Locale.ROOT));
                case "empty" -> v.isEmpty();
                case "not-empty" -> !v.isEmpty();
                default -> true;
            };
            if (!ok) return false;
        }
        return true;
    }

    private static String norm(String v) { return v == null ? "" : v.equals("true") ? "1" : v.equals("false") ? "0" : v; }

    private static String last(String f) { return f.substring(f.lastIndexOf('.') + 1); }

    private static int parseInt(String s, int def) { try { return s == null ? def : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; } }

    private static int compare(String a, String b) {
        a = a == null ? "" : a; b = b == null ? "" : b;
        try { return Double.compare(Double.parseDouble(a), Double.parseDouble(b)); } catch (NumberFormatException e) { return a.compareToIgnoreCase(b); }
    }
}
