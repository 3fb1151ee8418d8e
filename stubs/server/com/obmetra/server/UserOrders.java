package com.obmetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the backend stand-in for the ordinary user's orders and Mine tab: orders, refunds, pickups, evaluations, suggestions, coupons, messages, addresses.
 * <p>
 * Evaluations ("evaluations") are of an order (type 2) or suggestions (type 1, no order); an evaluated
 * order keeps its evaluation's id as evaluateid.
 */
class UserOrders {

    static void register(final BackendServer s) {
        // orderStat asked: "" all, 1 to collect, 2 collected, 3 refunding or refunded, 4 collected and not evaluated.
        s.on("orderInfo/list", form -> {
            String asked = BackendServer.value(form, "orderStat", "");
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders(s, form.get("userId"))) {
                String stat = Accounts.text(order, "orderStat");
                if ("4".equals(asked) ? "2".equals(stat) && Accounts.text(order, "evaluateid").isEmpty()
                        : asked.isEmpty() || asked.equals(stat) || "3".equals(asked) && "4".equals(stat)) {
                    rows.add(bean(s, order));
                }
            }
            return BackendServer.page(rows, form);
        });
        s.on("orderInfo/unclaimed", form -> {
            JsonArray rows = new JsonArray();
            for (JsonObject order : orders(s, form.get("userId"))) {
                if (Accounts.text(order, "orderStat").equals(form.get("orderStat"))) {
                    rows.add(bean(s, order));
                }
            }
            return rows;
        });
        s.on("orderInfo/refund", form -> {
            JsonObject order = order(s, form);
            if (!"1".equals(Accounts.text(order, "orderStat"))) {
                throw new BackendServer.Refused("该订单当前状态不能退款");
            }
            Canteen.close(s, order, "3");
            return new BackendServer.Reply("退款申请已提交，款项将原路退回", null);
        });
        s.on("orderInfo/detail", form -> {
            JsonObject order = order(s, form);
            JsonObject detail = bean(s, order);
            JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
            detail.add("userName", user.get("userName"));
            detail.add("userMp", user.get("userMp"));
            detail.addProperty("buyCount", Accounts.text(order, "buyCount"));
            for (String key : new String[]{"orderStat", "orderNo", "couponPrice", "payType", "priority", "getCode"}) {
                detail.addProperty(key, Accounts.text(order, key));
            }
            JsonObject canteen = Canteen.canteen(s, Accounts.text(order, "cmpsId"));
            for (String key : new String[]{"cmpsName", "cmpsAddress", "cmpsMp"}) {
                detail.addProperty(key, Accounts.text(canteen, key));
            }
            return detail;
        });
        s.on("orderEvaluate/list", form -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement row : s.list("evaluations")) {
                JsonObject evaluation = row.getAsJsonObject();
                if (Accounts.text(evaluation, "userId").equals(form.get("userId"))
                        && Accounts.text(evaluation, "type").equals(form.get("type"))) {
                    mine.add(evaluation);
                }
            }
            mine.sort((a, b) -> Accounts.text(b, "evaluateTime").compareTo(Accounts.text(a, "evaluateTime")));
            JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
            JsonArray rows = new JsonArray();
            for (JsonObject evaluation : mine) {
                JsonObject bean = evaluation(evaluation);
                bean.add("userName", user.get("userName"));
                JsonObject order = s.find("canteenOrders", "orderId", Accounts.text(evaluation, "orderId"));
                bean.addProperty("orderType", order == null ? "" : Accounts.text(order, "orderType"));
                rows.add(bean);
            }
            return BackendServer.page(rows, form);
        });
        s.on("orderEvaluate/detail", form -> {
            JsonObject evaluation = s.need("evaluations", "id", form.get("evaluateId"), "评价不存在");
            JsonObject bean = evaluation(evaluation);
            JsonObject order = s.find("canteenOrders", "orderId", Accounts.text(evaluation, "orderId"));
            bean.addProperty("goodsName", order == null ? "" : Accounts.text(order, "goodsName"));
            bean.addProperty("goodsPrice", order == null ? "" : Accounts.text(order, "goodsPrice"));
            return bean;
        });
        // An order's evaluation, or with no order a suggestion.
        s.on("orderEvaluate/save", form -> {
            s.need("users", "userId", form.get("userId"), "用户不存在");
            String content = BackendServer.value(form, "evaluateContent", "").trim();
            int level = Integer.parseInt(BackendServer.value(form, "evaluateLevel", "0"));
            if (content.isEmpty()) {
                throw new BackendServer.Refused("请输入内容");
            }
            if (level < 1 || level > 5) {
                throw new BackendServer.Refused("请选择评分");
            }
            String orderId = BackendServer.value(form, "orderId", "");
            JsonObject order = null;
            if (!orderId.isEmpty()) {
                order = order(s, form);
                if (!"2".equals(Accounts.text(order, "orderStat"))) {
                    throw new BackendServer.Refused("订单完成后才能评价");
                }
                if (!Accounts.text(order, "evaluateid").isEmpty()) {
                    throw new BackendServer.Refused("该订单已评价");
                }
            }
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("id", s.newId());
            evaluation.addProperty("userId", form.get("userId"));
            evaluation.addProperty("type", order == null ? "1" : "2");
            evaluation.addProperty("orderId", orderId);
            evaluation.addProperty("evaluateLevel", level);
            evaluation.addProperty("evaluateContent", content);
            evaluation.addProperty("evaluateTime", BackendServer.now());
            evaluation.addProperty("imgs", BackendServer.value(form, "Imgs", ""));
            evaluation.addProperty("reply", "");
            evaluation.addProperty("replyTime", "");
            s.list("evaluations").add(evaluation);
            if (order != null) {
                order.add("evaluateid", evaluation.get("id"));
            }
            return new BackendServer.Reply(order == null ? "提交成功，感谢您的建议" : "评价成功", null);
        });
        s.on("userInfo/couponlist", form -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.list("coupons")) {
                JsonObject coupon = row.getAsJsonObject();
                if (Accounts.text(coupon, "userId").equals(form.get("userId"))
                        && Accounts.text(coupon, "couponStat").equals(form.get("couponStat"))) {
                    rows.add(Canteen.coupon(coupon));
                }
            }
            JsonObject home = s.data.getAsJsonObject("home");
            JsonObject reply = new JsonObject();
            reply.add("activetyFlg", home.get("activetyFlg"));
            reply.addProperty("activetyUrl", BackendServer.url(Accounts.text(home, "activetyUrl")));
            reply.add("couponList", BackendServer.page(rows, form));
            return reply;
        });
        // The newest messages first; those answered are read from then on.
        s.on("message/list", form -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement row : s.list("messages")) {
                if (Accounts.text(row.getAsJsonObject(), "userId").equals(form.get("userId"))) {
                    mine.add(row.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> Accounts.text(b, "issueTime").compareTo(Accounts.text(a, "issueTime")));
            JsonArray all = new JsonArray();
            for (JsonObject message : mine) {
                all.add(message);
            }
            JsonArray page = new JsonArray();
            for (JsonElement row : BackendServer.page(all, form)) {
                page.add(row.deepCopy());
                row.getAsJsonObject().addProperty("readStat", "1");
            }
            return page;
        });
        s.on("userAdd/list", form -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.list("addresses")) {
                JsonObject address = row.getAsJsonObject();
                if (Accounts.text(address, "userId").equals(form.get("userId"))) {
                    if (address.get("isDefault").getAsInt() == 1) {
                        JsonArray first = new JsonArray();
                        first.add(address);
                        first.addAll(rows);
                        rows = first;
                    } else {
                        rows.add(address);
                    }
                }
            }
            return rows;
        });
        s.on("userAdd/add", form -> {
            s.need("users", "userId", form.get("userId"), "用户不存在");
            JsonObject address = new JsonObject();
            address.addProperty("id", s.newId());
            address.addProperty("userId", form.get("userId"));
            address.addProperty("isDefault", 0);
            save(s, address, form);
            s.list("addresses").add(address);
            return new BackendServer.Reply("添加成功", null);
        });
        s.on("userAdd/edit", form -> {
            save(s, address(s, form), form);
            return new BackendServer.Reply("修改成功", null);
        });
        s.on("userAdd/delete", form -> {
            s.list("addresses").remove(address(s, form));
            return new BackendServer.Reply("删除成功", null);
        });
    }

    /** The user's canteen orders, the newest first. */
    private static List<JsonObject> orders(BackendServer s, String userId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement row : s.list("canteenOrders")) {
            if (Accounts.text(row.getAsJsonObject(), "userId").equals(userId)) {
                orders.add(row.getAsJsonObject());
            }
        }
        orders.sort((a, b) -> Accounts.text(b, "orderTime").compareTo(Accounts.text(a, "orderTime")));
        return orders;
    }

    /** The user's order the form names. */
    private static JsonObject order(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject order = s.find("canteenOrders", "orderId", form.get("orderId"));
        if (order == null || !Accounts.text(order, "userId").equals(form.get("userId"))) {
            throw new BackendServer.Refused("订单不存在");
        }
        return order;
    }

    /** An order as the app's OrderListBean reads it, with its buttons: showStat (1 cancel, 2 refund) and the evaluation's. */
    private static JsonObject bean(BackendServer s, JsonObject order) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"orderId", "orderType", "goodsName", "goodsPrice", "buyCount", "receiveDate",
                "transPrice", "orderTime", "orderStat", "getCode", "evaluateid"}) {
            bean.addProperty(key, Accounts.text(order, key));
        }
        bean.addProperty("goodsIcon", BackendServer.url(Accounts.text(order, "goodsIcon")));
        String stat = Accounts.text(order, "orderStat");
        bean.addProperty("orderStatName", Canteen.STAT_NAMES[Integer.parseInt(stat)]);
        bean.addProperty("showStat", "0".equals(stat) ? "1" : "1".equals(stat) ? "2" : "0");
        // A collected order can be evaluated (1); once evaluated it shows the evaluation (2), or its reply (3).
        String evaluateStat = "";
        String evaluateName = "";
        if ("2".equals(stat)) {
            JsonObject evaluation = s.find("evaluations", "id", Accounts.text(order, "evaluateid"));
            evaluateStat = evaluation == null ? "1" : Accounts.text(evaluation, "reply").isEmpty() ? "2" : "3";
            evaluateName = evaluation == null ? "评价" : evaluateStat.equals("2") ? "查看评价" : "查看回复";
        }
        bean.addProperty("evaluateStat", evaluateStat);
        bean.addProperty("evaluateName", evaluateName);
        return bean;
    }

    /** An evaluation as the app reads it; its pictures as full URLs. */
    private static JsonObject evaluation(JsonObject evaluation) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "orderId", "evaluateContent", "evaluateTime", "evaluateLevel", "reply", "replyTime"}) {
            bean.addProperty(key, Accounts.text(evaluation, key));
        }
        bean.addProperty("stat", Accounts.text(evaluation, "reply").isEmpty() ? "2" : "3");
        List<String> urls = new ArrayList<>();
        for (String path : Accounts.text(evaluation, "imgs").split(",")) {
            if (!path.isEmpty()) {
                urls.add(BackendServer.url(path));
            }
        }
        bean.addProperty("imgs", String.join(",", urls));
        return bean;
    }

    /** The user's address the form names. */
    private static JsonObject address(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject address = s.find("addresses", "id", form.get("userAddId"));
        if (address == null || !Accounts.text(address, "userId").equals(form.get("userId"))) {
            throw new BackendServer.Refused("地址不存在");
        }
        return address;
    }

    /** Fills the address from the form; a default address makes the user's others not default. */
    private static void save(BackendServer s, JsonObject address, Map<String, String> form) throws BackendServer.Refused {
        String phone = BackendServer.value(form, "userMp", "");
        if (BackendServer.value(form, "userName", "").isEmpty()) {
            throw new BackendServer.Refused("请输入收货人姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Refused("请输入正确收货人手机号");
        }
        if (BackendServer.value(form, "addName", "").isEmpty() || BackendServer.value(form, "roomNo", "").isEmpty()) {
            throw new BackendServer.Refused("请填写收货地址和门牌号");
        }
        for (String key : new String[]{"addName", "roomNo", "userName", "userMp", "latitude", "longitude"}) {
            address.addProperty(key, BackendServer.value(form, key, ""));
        }
        if ("1".equals(form.get("isDefault"))) {
            for (JsonElement row : s.list("addresses")) {
                if (Accounts.text(row.getAsJsonObject(), "userId").equals(form.get("userId"))) {
                    row.getAsJsonObject().addProperty("isDefault", 0);
                }
            }
        }
        address.addProperty("isDefault", "1".equals(form.get("isDefault")) ? 1 : 0);
    }
}
