package com.obmetra.server;

import static com.obmetra.server.Accounts.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Endpoints of the backend stand-in for the manager roles: receiving meals, handing them out, water
 * for the site, group-buy pickups (issue 11). Water ordered for the site is a customer order of the
 * logistics store (supplyOrders, type 3), for the station or truck that serves the site to fill in.
 */
class Manager {

    static void register(final BackendServer s) {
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
}
