package com.obmetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Endpoints of the backend stand-in for the canteen: home page, meals by date, scanning the canteen
 * code, optional-meal orders and paying them (issue 5).
 */
class Canteen {

    static void register(final BackendServer s) {
        s.on("home/page", form -> {
            s.need("users", "userId", form.get("userId"), "用户不存在");
            JsonObject home = s.data.getAsJsonObject("home").deepCopy();
            for (String key : new String[]{"activetyUrl", "tgOnlineUrl", "hotline"}) {
                home.addProperty(key, BackendServer.url(home.get(key).getAsString()));
            }
            home.addProperty("unReadMessNum", String.valueOf(
                    Accounts.count(s, "messages", "userId", form.get("userId"), "readStat", "0")));
            home.add("marqueeList", s.list("marquees"));
            home.add("iconList", withUrls(s.list("icons"), "icon"));
            home.add("bannerList", withUrls(withUrls(s.list("banners"), "icon"), "url"));
            return home;
        });
    }

    /** Copies of rows whose picture field is a path of the stand-in, as full URLs. */
    static JsonArray withUrls(JsonArray rows, String key) {
        JsonArray copies = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject copy = row.getAsJsonObject().deepCopy();
            copy.addProperty(key, BackendServer.url(copy.get(key).getAsString()));
            copies.add(copy);
        }
        return copies;
    }
}
