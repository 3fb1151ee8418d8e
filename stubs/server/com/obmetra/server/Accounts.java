package com.obmetra.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Accounts of the backend stand-in: login by phone and password for every role, SMS codes,
 * password reset, cancelling an account, and the profiles the Mine screens show.
 */
class Accounts {

    /** SMS codes sent, by phone (a test reads them with smsCode). */
    static final Map<String, String> smsCodes = new HashMap<>();
    private static final Random random = new Random();

    static void register(final BackendServer s) {
        s.on("operInfo/login", form -> login(s, form));
        s.on("operInfo/checkCode", form -> {
            s.need("users", "userMp", form.get("userMp"), "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            // The code is only kept in smsCodes under the phone number, where a test reads it with
            // smsCode. No text message reaches the phone.
            smsCodes.put(form.get("userMp"), code);
            return new BackendServer.Reply("短信验证码发送成功", null);
        });
        s.on("operInfo/updatePwd", form -> {
            JsonObject user = s.need("users", "userMp", form.get("userMp"), "该手机号未注册");
            String code = smsCodes.get(form.get("userMp"));
            if (code == null || !code.equals(form.get("authCode"))) {
                throw new BackendServer.Refused("验证码错误");
            }
            smsCodes.remove(form.get("userMp"));
            user.addProperty("loginPwd", form.get("loginPwd"));
            return new BackendServer.Reply("密码修改成功", null);
        });
        s.on("operInfo/logoff", form -> {
            JsonObject user = s.need("users", "userMp", form.get("userMp"), "账号不存在");
            s.list("users").remove(user);
            return new BackendServer.Reply("账号已注销", null);
        });
        s.on("userInfo/info", form -> {
            JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
            JsonObject info = new JsonObject();
            for (String key : new String[]{"userName", "userMp", "orgName", "cmpsName", "evaluateShow", "newsShow"}) {
                info.add(key, user.get(key));
            }
            String userId = user.get("userId").getAsString();
            info.addProperty("messageNum", count(s, "messages", "userId", userId, "readStat", "0"));
            info.addProperty("couponNum", count(s, "coupons", "userId", userId, "couponStat", "1"));
            info.addProperty("waCouponNum", Water.coupons(s, userId, "1"));
            pages(info);
            return info;
        });
        s.on("operInfo/info", form -> {
            JsonObject user = s.need("users", "operId", form.get("operId"), "操作员不存在");
            JsonObject info = new JsonObject();
            for (String key : new String[]{"userName", "userMp", "cmpsName"}) {
                info.add(key, user.get(key));
            }
            JsonObject station = s.find("stations", "id", text(user, "stationId"));
            info.addProperty("stationName", station == null ? "" : station.get("name").getAsString());
            info.addProperty("stationMp", station == null ? "" : station.get("telephone").getAsString());
            // The manager's badges: the site's meals of today still to collect, water waiting for its confirmation.
            int receiving = 0;
            for (JsonObject order : Manager.todays(s, text(user, "cmpsId"))) {
                receiving += "1".equals(text(order, "orderStat")) ? 1 : 0;
            }
            info.addProperty("receivingNum", String.valueOf(receiving));
            info.addProperty("waterNum", String.valueOf(count(s, "supplyOrders", "receiver", text(user, "cmpsId"), "stat", "1")));
            pages(info);
            return info;
        });
    }

    /** Seeded users carry their password; the store keeps what the app sends, its md5 with the key. */
    static void prepare(BackendServer s) {
        smsCodes.clear();
        for (JsonElement row : s.list("users")) {
            JsonObject user = row.getAsJsonObject();
            user.addProperty("loginPwd", BackendServer.md5(user.get("password").getAsString()
                    + s.data.get("merchantKey").getAsString()));
            user.remove("password");
        }
    }

    /** The SMS code last sent to phone. */
    static String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static Object login(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject user = s.find("users", "userMp", form.get("userMp"));
        if (user == null || !user.get("loginPwd").getAsString().equals(form.get("loginPwd"))) {
            throw new BackendServer.Refused("手机号或密码错误");
        }
        if (!"1".equals(user.get("userStat").getAsString())) {
            throw new BackendServer.Refused("账号已停用");
        }
        String token = BackendServer.md5(user.get("userMp").getAsString() + s.newId());
        user.addProperty("token", token);
        JsonObject reply = new JsonObject();
        for (String key : new String[]{"userId", "operId", "stationId", "roleType", "userMp", "userName", "cmpsId",
                "userStat", "merOrgId", "twoOrgId", "certId", "token", "name", "isTg", "isTgzt", "isTgzs"}) {
            reply.add(key, user.get(key));
        }
        // An update is offered when the app's version is older than the latest one.
        JsonObject version = s.data.getAsJsonObject("versionInfo").deepCopy();
        version.addProperty("url", BackendServer.url(version.get("url").getAsString()));
        boolean older = compareVersions(BackendServer.value(form, "appVersion", "0"), version.get("verssion").getAsString()) < 0;
        reply.addProperty("updateFlg", older ? "1" : "0");
        if (older) {
            reply.add("versionInfo", version);
            for (String key : new String[]{"type", "url", "verssion", "description"}) {
                reply.add(key, version.get(key));
            }
        }
        return new BackendServer.Reply("登录成功", reply);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /** Rows of collection whose key is value and whose stateKey is state. */
    static int count(BackendServer s, String collection, String key, String value, String stateKey, String state) {
        int n = 0;
        for (JsonElement row : s.list(collection)) {
            JsonObject object = row.getAsJsonObject();
            if (value.equals(text(object, key)) && state.equals(text(object, stateKey))) {
                n++;
            }
        }
        return n;
    }

    /** The row's value for key as text, "" when absent. */
    static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** The FAQ and customer-service pages, served by the stand-in. */
    private static void pages(JsonObject info) {
        info.addProperty("qa", BackendServer.url("qa.html"));
        info.addProperty("hotline", BackendServer.url("hotline.html"));
    }
}
