package com.obmetra.server;

import static com.obmetra.server.Accounts.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the backend stand-in for the manager roles: receiving meals, handing them out, water
 * for the site, group-buy pickups. The meals are the users' canteen orders of the site
 * (canteenOrders); a receipt of the day's delivery is kept in mealReceipts. Water ordered for the
 * site is a customer order of the logistics store (supplyOrders, type 3), for the station or truck
 * that serves the site to fill in. Group-buy pickups are the users' groupOrders of the site.
 */
class Manager {

    static void register(final BackendServer s) {
        for (final String prefix : new String[]{"tgGoods/", "tgzs/"}) {
            final String tgType = "tgGoods/".equals(prefix) ? "1" : "2";
            s.on(prefix + "receiveDate", form -> {
                JsonArray periods = new JsonArray();
                for (JsonElement row : s.list("pickupPeriods")) {
                    if (tgType.equals(text(row.getAsJsonObject(), "tgType"))) {
                        periods.add(row);
                    }
                }
                return periods;
            });
            s.on(prefix + "writeOff", form -> writeOff(s, tgType, form));
            // The managers' form of the order list (isOper 1); the users' form stays with the group-buy area.
            final BackendServer.Endpoint users = s.endpoints.get(prefix + "orderList");
            s.on(prefix + "orderList", form -> "1".equals(form.get("isOper")) ? pickups(s, tgType, form) : users.answer(form));
        }
        s.on("goodsInfo/receive", form -> {
            JsonObject receipt = new JsonObject();
            receipt.addProperty("confirmReceive", receipt(s, form.get("cmpsId")) == null ? "0" : "1");
            receipt.addProperty("goodReceiveDate", BackendServer.today());
            JsonArray due = new JsonArray();
            Map<String, JsonObject> byGoods = new LinkedHashMap<>();
            for (JsonObject order : todays(s, form.get("cmpsId"))) {
                if ("2".equals(text(order, "orderType"))) {
                    JsonObject line = byGoods.get(text(order, "goodsNumId"));
                    if (line == null) {
                        line = new JsonObject();
                        line.addProperty("goodId", text(order, "goodsNumId"));
                        line.addProperty("goodName", text(order, "goodsName"));
                        line.addProperty("dueCharge", "0");
                        byGoods.put(text(order, "goodsNumId"), line);
                        due.add(line);
                    }
                    int count = Integer.parseInt(text(line, "dueCharge")) + order.get("buyCount").getAsInt();
                    line.addProperty("dueCharge", String.valueOf(count));
                    line.addProperty("realCharge", String.valueOf(count));
                }
            }
            receipt.add("goodsDueChargeList", due);
            return receipt;
        });
        s.on("goodsInfo/confirmReceive", form -> {
            if (receipt(s, form.get("cmpsId")) != null) {
                throw new BackendServer.Refused("今日已确认收货");
            }
            JsonObject receipt = new JsonObject();
            receipt.addProperty("cmpsId", form.get("cmpsId"));
            receipt.addProperty("operId", form.get("operId"));
            receipt.addProperty("receiveDate", BackendServer.today());
            receipt.addProperty("time", BackendServer.now());
            // The app sends the list with single quotes: [{'goodId':'..','dueCharge':'..','realCharge':'..'}]
            receipt.add("goods", new JsonParser().parse(BackendServer.value(form, "goodsDueChargeList", "[]").replace('\'', '"')));
            s.list("mealReceipts").add(receipt);
            return new BackendServer.Reply("确认收货成功", null);
        });
        s.on("operInfo/collarMeal", form -> {
            JsonObject order = null;
            for (JsonElement row : s.list("canteenOrders")) {
                if (text(row.getAsJsonObject(), "getCode").equals(form.get("getCode"))
                        && text(row.getAsJsonObject(), "cmpsId").equals(form.get("cmpsId"))) {
                    order = row.getAsJsonObject();
                }
            }
            if (order == null) {
                throw new BackendServer.Refused("无效的取餐码");
            }
            if ("2".equals(text(order, "orderStat"))) {
                throw new BackendServer.Refused("该订单已领取");
            }
            if (!"1".equals(text(order, "orderStat")) || !BackendServer.today().equals(text(order, "receiveDate"))) {
                throw new BackendServer.Refused("该订单不在今日可领取的订单中");
            }
            order.addProperty("orderStat", "2");
            order.addProperty("getTime", BackendServer.now());
            JsonObject user = s.find("users", "userId", text(order, "userId"));
            JsonObject meal = new JsonObject();
            meal.addProperty("userName", text(user, "userName"));
            meal.addProperty("userMp", text(user, "userMp"));
            meal.addProperty("orderType", text(order, "orderType"));
            meal.addProperty("buyCount", text(order, "buyCount"));
            meal.addProperty("goodsName", text(order, "goodsName"));
            return new BackendServer.Reply("领餐成功", meal);
        });
        s.on("operInfo/receiveingList", form -> {
            JsonObject manager = s.need("users", "operId", form.get("operId"), "操作员不存在");
            String state = "1".equals(form.get("searchType")) ? "1" : "2";
            String name = BackendServer.value(form, "userName", "");
            int received = 0, receiving = 0;
            JsonArray rows = new JsonArray();
            for (JsonObject order : todays(s, text(manager, "cmpsId"))) {
                JsonObject user = s.find("users", "userId", text(order, "userId"));
                if ("2".equals(text(order, "orderStat"))) {
                    received++;
                } else {
                    receiving++;
                }
                if (state.equals(text(order, "orderStat")) && text(user, "userName").contains(name)) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"orderType", "goodsName", "goodsPrice", "transPrice", "orderTime"}) {
                        row.addProperty(key, text(order, key));
                    }
                    row.add("buyCount", order.get("buyCount"));
                    row.addProperty("userName", text(user, "userName"));
                    row.addProperty("userMp", text(user, "userMp"));
                    rows.add(row);
                }
            }
            JsonObject list = new JsonObject();
            list.addProperty("totalNum", String.valueOf(received + receiving));
            list.addProperty("receivedNum", String.valueOf(received));
            list.addProperty("receivingNum", String.valueOf(receiving));
            list.add("orderList", BackendServer.page(rows, form));
            return list;
        });
        s.on("waterGoods/list", form -> {
            JsonObject goods = s.list("waterGoods").get(0).getAsJsonObject().deepCopy();
            goods.addProperty("img", BackendServer.url(text(goods, "img")));
            return goods;
        });
        s.on("operInfo/createOrder", form -> {
            JsonObject manager = s.need("users", "operId", form.get("operId"), "操作员不存在");
            JsonObject site = s.need("supplyCustomers", "custId", text(manager, "cmpsId"), "该站点暂无送水服务");
            JsonObject goods = s.need("waterGoods", "id", form.get("goodsId"), "商品不存在");
            int water;
            try {
                water = Integer.parseInt(form.get("water"));
            } catch (NumberFormatException e) {
                water = 0;
            }
            if (water <= 0) {
                throw new BackendServer.Refused("请填写订水桶数");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", s.newId());
            order.addProperty("orderType", "3");
            order.addProperty("initialor", text(site, "servedBy"));
            order.addProperty("receiver", text(site, "custId"));
            order.addProperty("stat", "0");
            order.addProperty("water", String.valueOf(water));
            order.addProperty("bucket", "0");
            order.addProperty("goodsId", text(goods, "id"));
            order.addProperty("goodsName", text(goods, "name"));
            order.addProperty("createTime", BackendServer.now());
            order.addProperty("updateTime", BackendServer.now());
            s.list("supplyOrders").add(order);
            return new BackendServer.Reply("订水成功", null);
        });
        s.on("operInfo/waterOrderList", form -> {
            JsonObject manager = s.need("users", "operId", form.get("operId"), "操作员不存在");
            JsonArray records = new JsonArray();
            JsonArray orders = s.list("supplyOrders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if ("3".equals(text(order, "orderType")) && text(manager, "cmpsId").equals(text(order, "receiver"))) {
                    JsonObject goods = s.find("waterGoods", "id", text(order, "goodsId"));
                    JsonObject record = new JsonObject();
                    record.addProperty("createTime", text(order, "createTime"));
                    record.addProperty("name", text(order, "goodsName"));
                    record.addProperty("special", goods == null ? "" : text(goods, "special"));
                    record.addProperty("num", text(order, "water"));
                    record.addProperty("img", goods == null ? "" : BackendServer.url(text(goods, "img")));
                    records.add(record);
                }
            }
            return BackendServer.page(records, form);
        });
    }

    /** Hands a paid group-buy order over at the site: it is picked up now. */
    private static Object writeOff(BackendServer s, String tgType, Map<String, String> form) throws BackendServer.Refused {
        JsonObject order = null;
        for (JsonElement row : s.list("groupOrders")) {
            JsonObject candidate = row.getAsJsonObject();
            if (tgType.equals(text(candidate, "tgType")) && text(candidate, "orderNum").equals(form.get("orderNum"))) {
                order = candidate;
            }
        }
        if (order == null || !text(order, "cmpsId").equals(form.get("cmpsId"))) {
            throw new BackendServer.Refused("无效的提货码");
        }
        if ("4".equals(text(order, "transStat"))) {
            throw new BackendServer.Refused("该订单已提货");
        }
        if (!"2".equals(text(order, "transStat"))) {
            throw new BackendServer.Refused("该订单不是待提货订单");
        }
        order.addProperty("transStat", "4");
        order.addProperty("receiveTime", BackendServer.now());
        JsonObject pickup = new JsonObject();
        for (String key : new String[]{"userName", "userMp", "transAmt", "orderNum", "orderTime"}) {
            pickup.addProperty(key, text(order, key));
        }
        pickup.addProperty("orderStat", "1");
        pickup.addProperty("sendTime", text(order, "receiveTime"));
        JsonArray items = new JsonArray();
        for (JsonElement row : order.getAsJsonArray("items")) {
            JsonObject item = row.getAsJsonObject().deepCopy();
            item.addProperty("goodsIcon", BackendServer.url(text(item, "goodsIcon")));
            items.add(item);
        }
        pickup.add("orderDetailList", items);
        return new BackendServer.Reply("提货成功", pickup);
    }

    /** The site's paid orders of a pickup period: orderType 1 waiting for pickup, 2 picked up. */
    private static JsonArray pickups(BackendServer s, String tgType, Map<String, String> form) {
        String state = "1".equals(form.get("orderType")) ? "2" : "4";
        JsonArray rows = new JsonArray();
        for (JsonElement row : s.list("groupOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (tgType.equals(text(order, "tgType")) && text(order, "cmpsId").equals(form.get("cmpsId"))
                    && text(order, "receiveId").equals(form.get("receiveId")) && state.equals(text(order, "transStat"))) {
                JsonObject pickup = new JsonObject();
                for (String key : new String[]{"userName", "userMp", "orderTime", "orderNum", "receiveTime", "begDate", "endDate"}) {
                    pickup.addProperty(key, text(order, key));
                }
                pickup.addProperty("orderPrice", text(order, "transAmt"));
                pickup.addProperty("transStat", Integer.parseInt(state));
                JsonArray goods = new JsonArray();
                int count = 0;
                for (JsonElement item : order.getAsJsonArray("items")) {
                    JsonObject line = new JsonObject();
                    for (String key : new String[]{"goodsName", "goodsPrice", "buyCount"}) {
                        line.addProperty(key, text(item.getAsJsonObject(), key));
                    }
                    line.addProperty("goodsIcon", BackendServer.url(text(item.getAsJsonObject(), "goodsIcon")));
                    count += Integer.parseInt(text(item.getAsJsonObject(), "buyCount"));
                    goods.add(line);
                }
                pickup.addProperty("buyNum", String.valueOf(count));
                pickup.add("goodsList", goods);
                rows.add(pickup);
            }
        }
        return BackendServer.page(rows, form);
    }

    /** The site's paid meal orders of today, to collect or collected. */
    static List<JsonObject> todays(BackendServer s, String cmpsId) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement row : s.list("canteenOrders")) {
            JsonObject order = row.getAsJsonObject();
            String state = text(order, "orderStat");
            if (cmpsId.equals(text(order, "cmpsId")) && BackendServer.today().equals(text(order, "receiveDate"))
                    && ("1".equals(state) || "2".equals(state))) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** Today's receipt of the site's meal delivery, or null. */
    private static JsonObject receipt(BackendServer s, String cmpsId) {
        for (JsonElement row : s.list("mealReceipts")) {
            JsonObject receipt = row.getAsJsonObject();
            if (cmpsId.equals(text(receipt, "cmpsId")) && BackendServer.today().equals(text(receipt, "receiveDate"))) {
                return receipt;
            }
        }
        return null;
    }
}
