// Replacement for the app's REST backend, for local runs and tests (not the real service).
// J: small JSON helpers over Gson used by the stub server.
package com.zenretix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.Collection;
import java.util.Map;

final class J {
    private J() {}

    /** Builds an object from key/value pairs. Java null becomes "" (the SDK reads many keys with has() only). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return new JsonPrimitive("");
        if (v instanceof JsonElement e) return e;
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Double d) return new JsonPrimitive(money(d));
        if (v instanceof Float f) return new JsonPrimitive(money(f));
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Map<?, ?> m) {
            JsonObject o = new JsonObject();
            m.forEach((k, x) -> o.add(String.valueOf(k), el(x)));
            return o;
        }
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Collection<?> c) { return (JsonArray) el(c); }

    static double money(double d) { return Math.round(d * 100.0) / 100.0; }

    static JsonElement nul() { return JsonNull.INSTANCE; }

    /** String value of a key: null when absent or JSON null; numbers/booleans as text; objects/arrays as JSON text. */
    static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Double num(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null || s.isBlank()) return null;
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static Boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) return null;
        s = s.trim().toLowerCase();
        if (s.equals("true") || s.equals("1")) return true;
        if (s.equals("false") || s.equals("0") || s.isEmpty()) return false;
        return null;
    }

    static JsonObject o(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
    }

    static JsonArray a(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String s(JsonObject o, String k, String def) { String v = str(o, k); return v == null ? def : v; }

    static double d(JsonObject o, String k, double def) { Double v = num(o, k); return v == null ? def : v; }

    static boolean b(JsonObject o, String k, boolean def) { Boolean v = bool(o, k); return v == null ? def : v; }

    /** Copies every key of src that is not already in dst. */
    static JsonObject defaults(JsonObject dst, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) if (!dst.has(e.getKey())) dst.add(e.getKey(), e.getValue().deepCopy());
        return dst;
    }
}
