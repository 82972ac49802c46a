// Replacement for the app's REST backend, for local runs and tests (not the real service).
// Misc: push-notification registrations, first-launch data, screenshot notices and banner engagements;
// all are validated and stored; push registrations and screenshot notices are also logged.
package com.zenretix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Misc {
    private Misc() {}

    static void routes(StubServer r) {
        r.on("POST", "/push-notifications", Misc::push);
        r.on("POST", "/app-launch-data", Misc::launch);
        r.on("POST", "/users/{id}/screenshot", Misc::screenshot);
        r.on("POST", "/users/{id}/banner-engagements/create", Misc::bannerEvent);
    }

    static JsonElement push(Req r) {
        Store.User u = r.user();
        String token = r.str("firebase_device_token"), player = r.str("one_signal_player_id");
        if ((token == null || token.isBlank()) && (player == null || player.isBlank())) throw ApiError.invalid("A push token is required.");
        String device = J.s(r.body, "device_id", r.header("X-Zenretix-Client-Details") == null ? "" : r.header("X-Zenretix-Client-Details"));
        r.s.pushRegistrations.removeIf(x -> device.equals(J.str(x, "device_id")));
        JsonObject reg = r.body.deepCopy();
        reg.addProperty("device_id", device);
        reg.addProperty("user_id", u == null ? "" : u.id);
        reg.addProperty("created_at", Store.now());
        r.s.pushRegistrations.add(reg);
        r.s.log.accept("Push registration for device " + device + ": firebase " + token + ", onesignal " + player);
        return J.obj("registered", true, "device_id", device);
    }

    static JsonElement launch(Req r) {
        Store.User u = r.user();
        JsonObject data = J.o(r.body, "data");
        r.s.launchData.add(J.obj("user_id", u == null ? "" : u.id, "device", r.header("X-Zenretix-Client-Details"),
                "data", data == null ? new JsonObject() : data, "created_at", Store.now()));
        return J.obj("stored", true);
    }

    static JsonElement screenshot(Req r) {
        Store.User u = r.me();
        r.s.screenshots.add(J.obj("user_id", u.id, "screenshot_of", J.s(r.body, "screenshot_of", ""), "created_at", Store.now()));
        r.s.log.accept("Screenshot by " + u.id + " of " + J.s(r.body, "screenshot_of", ""));
        return J.obj("stored", true);
    }

    static JsonElement bannerEvent(Req r) {
        Store.User u = r.me();
        String type = r.need("event_type", "an event type");
        if (!type.equals("view") && !type.equals("click")) throw ApiError.invalid("Unknown banner event.");
        r.s.bannerEvents.add(J.obj("user_id", u.id, "banner_id", r.need("banner_id", "a banner"), "event_type", type, "created_at", Store.now()));
        return J.obj("stored", true);
    }
}
