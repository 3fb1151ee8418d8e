package com.obmetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.obmetra.server.Accounts.text;

/**
 * Endpoints of the backend stand-in for water logistics between factory, trucks, stations and customers.
 * One collection, supplyOrders, holds every record of water handed over: a truck's pickup at its factory
 * (orderType 1), a truck's delivery to a station (2), a station's or truck's delivery to a customer site (3).
 * initialor records it, receiver confirms it (stat 1 waiting, 2 refused: initialor edits it, 3 done); a customer's
 * own order waits in stat 0 until its deliverer fills it in. Month figures and stocks are summed from those orders.
 */
class Logistics {

    static void register(final BackendServer s) {
        s.on("waterworks/homePage", form -> {
            JsonObject works = s.need("supplyWorks", "id", form.get("operId"), "水厂不存在");
            String id = text(works, "id"), month = month(form);
            List<JsonObject> done = orders(s, "1", null, id, "3", month);
            JsonObject home = new JsonObject();
            home.addProperty("month", month);
            home.addProperty("stockNum", String.valueOf(stock(s, works)));
            int broken = 0;
            for (JsonObject row : rows(s, "brokenBuckets", "worksId", id)) {
                if (text(row, "createTime").startsWith(month) && !"2".equals(text(row, "stat"))) {
                    broken += Integer.parseInt(text(row, "bucket"));
                }
            }
            home.addProperty("brokedNum", String.valueOf(broken));
            home.addProperty("waterNum", sum(done, "water"));
            home.addProperty("bucketNum", sum(done, "bucket"));
            home.addProperty("todoNum", String.valueOf(orders(s, "1", null, id, "1", null).size()));
            // This month's water and buckets per truck
            JsonArray trucks = new JsonArray();
            for (JsonObject truck : rows(s, "supplyTrucks", "worksId", id)) {
                List<JsonObject> mine = orders(s, "1", text(truck, "id"), id, "3", month);
                if (!mine.isEmpty()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("name", text(truck, "name"));
                    row.addProperty("water", sum(mine, "water"));
                    row.addProperty("bucket", Integer.parseInt(sum(mine, "bucket")));
                    trucks.add(row);
                }
            }
            home.add("orderList", trucks);
            return home;
        });
        // Orders the factory (or a site's manager) confirms, filtered by truck when senderId is given
        s.on("waterworks/orderList", form -> {
            String[] receiving = receiving(s, form.get("operId"));
            return cards(s, orders(s, receiving[0], BackendServer.value(form, "senderId", null), receiving[1],
                    form.get("stat"), null), false, form);
        });
        s.on("sender/list", form -> {
            s.need("supplyWorks", "id", form.get("operId"), "水厂不存在");
            JsonArray trucks = new JsonArray();
            for (JsonObject truck : rows(s, "supplyTrucks", "worksId", form.get("operId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", text(truck, "id"));
                row.addProperty("name", text(truck, "name"));
                trucks.add(row);
            }
            return trucks;
        });
        s.on("waterOrder/examine", form -> examine(s, form));
        s.on("waterBucket/broken", form -> {
            JsonObject works = s.need("supplyWorks", "id", form.get("operId"), "水厂不存在");
            int bucket = count(form, "bucket");
            if (bucket == 0) {
                throw new BackendServer.Refused("请填写正确的破损桶数");
            }
            if (bucket > stock(s, works)) {
                throw new BackendServer.Refused("破损桶数不能超过库存");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", s.newId());
            row.addProperty("worksId", text(works, "id"));
            row.addProperty("bucket", String.valueOf(bucket));
            row.addProperty("memo", BackendServer.value(form, "memo", ""));
            row.addProperty("stat", "1");
            row.addProperty("createTime", BackendServer.now());
            s.list("brokenBuckets").add(row);
            return new BackendServer.Reply("提交成功，等待审核", null);
        });
        s.on("waterBucket/list", form -> {
            JsonArray reports = new JsonArray();
            for (JsonObject row : newestFirst(rows(s, "brokenBuckets", "worksId", form.get("operId")))) {
                reports.add(row);
            }
            return BackendServer.page(reports, form);
        });

        s.on("waterStation/homePage", form -> {
            JsonObject station = s.need("supplyStations", "id", form.get("operId"), "水站不存在");
            String id = text(station, "id"), month = month(form);
            List<JsonObject> in = orders(s, "2", null, id, "3", month);
            List<JsonObject> out = orders(s, "3", id, null, "3", month);
            JsonObject home = new JsonObject();
            home.addProperty("month", month);
            home.addProperty("stockNum", String.valueOf(stock(s, station)));
            home.addProperty("senderWater", sum(in, "water"));
            home.addProperty("senderBucket", sum(in, "bucket"));
            home.addProperty("custWater", sum(out, "water"));
            home.addProperty("custBucket", sum(out, "bucket"));
            home.addProperty("sendOrder", String.valueOf(orders(s, "2", null, id, "1", null).size()));
            home.addProperty("custOrder", String.valueOf(todo(s, id, null)));
            return home;
        });
        s.on("waterStation/orderList", form -> {
            s.need("supplyStations", "id", form.get("operId"), "水站不存在");
            return cards(s, orders(s, "2", null, form.get("operId"), form.get("stat"), null), false, form);
        });
        s.on("waterStation/custlist", form -> customers(s,
                s.need("supplyStations", "id", form.get("operId"), "水站不存在"), form));

        s.on("sender/homePage", form -> {
            JsonObject truck = s.need("supplyTrucks", "id", form.get("operId"), "送水车不存在");
            JsonObject works = s.need("supplyWorks", "id", text(truck, "worksId"), "水厂不存在");
            String id = text(truck, "id"), month = month(form);
            JsonObject home = new JsonObject();
            home.addProperty("month", month);
            home.addProperty("worksName", text(works, "name"));
            home.addProperty("worksId", text(works, "id"));
            String[] keys = {"works", "station", "cust"};
            for (int type = 1; type <= 3; type++) {
                List<JsonObject> done = orders(s, String.valueOf(type), id, null, "3", month);
                home.addProperty(keys[type - 1] + "Water", sum(done, "water"));
                home.addProperty(keys[type - 1] + "Bucket", sum(done, "bucket"));
            }
            // Badges: refused orders to edit, and for customers also the orders to fill in
            home.addProperty("worksOrder", String.valueOf(orders(s, "1", id, null, "2", null).size()));
            home.addProperty("stationOrder", String.valueOf(orders(s, "2", id, null, "2", null).size()));
            home.addProperty("custOrder", String.valueOf(todo(s, id, null)));
            return home;
        });
        s.on("waterStation/list", form -> {
            JsonObject truck = s.need("supplyTrucks", "id", form.get("operId"), "送水车不存在");
            JsonArray stations = new JsonArray();
            for (JsonElement stationId : truck.getAsJsonArray("stationIds")) {
                JsonObject station = s.need("supplyStations", "id", stationId.getAsString(), "水站不存在");
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "telephone", "address"}) {
                    row.addProperty(key, text(station, key));
                }
                row.addProperty("orderNum", String.valueOf(
                        orders(s, "2", text(truck, "id"), text(station, "id"), "2", null).size()));
                stations.add(row);
            }
            return stations;
        });
        s.on("waterCustomer/list", form -> customers(s,
                s.need("supplyTrucks", "id", form.get("operId"), "送水车不存在"), form));
        // Orders the truck or station recorded itself
        s.on("sender/orderList", form -> cards(s, orders(s, form.get("orderType"), form.get("operId"),
                BackendServer.value(form, "receiveId", null), form.get("stat"), null), "3".equals(form.get("orderType")), form));

        s.on("waterOrder/createOrder", form -> {
            String operId = form.get("operId"), receiveId = BackendServer.value(form, "receiveId", "");
            int water = count(form, "water"), bucket = count(form, "bucket");
            if (water == 0 && bucket == 0) {
                throw new BackendServer.Refused("取水桶数和回桶数不能都为0");
            }
            JsonObject order;
            if ("3".equals(form.get("orderType"))) {
                // A customer's order: the deliverer fills in the one waiting (stat 0)
                order = s.need("supplyOrders", "id", form.get("orderId"), "订单不存在");
                if (!operId.equals(text(order, "initialor")) || !receiveId.equals(text(order, "receiver"))) {
                    throw new BackendServer.Refused("订单不存在");
                }
                if (!"0".equals(text(order, "stat"))) {
                    throw new BackendServer.Refused("该订单已处理");
                }
            } else {
                JsonObject truck = s.need("supplyTrucks", "id", operId, "送水车不存在");
                if ("1".equals(form.get("orderType")) && !receiveId.equals(text(truck, "worksId"))) {
                    throw new BackendServer.Refused("水厂不存在");
                }
                if ("2".equals(form.get("orderType"))
                        && !truck.getAsJsonArray("stationIds").contains(new JsonPrimitive(receiveId))) {
                    throw new BackendServer.Refused("水站不存在");
                }
                order = new JsonObject();
                order.addProperty("id", s.newId());
                order.addProperty("orderType", form.get("orderType"));
                order.addProperty("initialor", operId);
                order.addProperty("receiver", receiveId);
                order.addProperty("createTime", BackendServer.now());
                s.list("supplyOrders").add(order);
            }
            fill(order, water, bucket);
            return new BackendServer.Reply("提交成功", null);
        });
        s.on("waterOrder/update", form -> {
            JsonObject order = s.need("supplyOrders", "id", form.get("orderId"), "订单不存在");
            if (!form.get("operId").equals(text(order, "initialor"))) {
                throw new BackendServer.Refused("订单不存在");
            }
            if (!"2".equals(text(order, "stat"))) {
                throw new BackendServer.Refused("只有已拒绝的订单可以修改");
            }
            int water = count(form, "water"), bucket = count(form, "bucket");
            if (water == 0 && bucket == 0) {
                throw new BackendServer.Refused("取水桶数和回桶数不能都为0");
            }
            fill(order, water, bucket);
            return new BackendServer.Reply("修改成功", null);
        });
    }

    /** Confirms (stat 3) or refuses (stat 2) an order waiting for the operator; a confirmation leaves no stock below 0. */
    private static Object examine(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject order = s.need("supplyOrders", "id", form.get("orderId"), "订单不存在");
        String[] receiving = receiving(s, form.get("operId"));
        if (!receiving[0].equals(text(order, "orderType")) || !receiving[1].equals(text(order, "receiver"))) {
            throw new BackendServer.Refused("订单不存在");
        }
        if (!"1".equals(text(order, "stat"))) {
            throw new BackendServer.Refused("该订单已处理");
        }
        String stat = form.get("stat");
        if ("3".equals(stat)) {
            // Full buckets go one way, empty ones back: the giver of the water has water - bucket fewer
            int moved = Integer.parseInt(text(order, "water")) - Integer.parseInt(text(order, "bucket"));
            boolean pickup = "1".equals(text(order, "orderType"));
            JsonObject giver = stocked(s, text(order, pickup ? "receiver" : "initialor"));
            JsonObject taker = stocked(s, text(order, pickup ? "initialor" : "receiver"));
            if (giver != null && stock(s, giver) < moved || taker != null && stock(s, taker) < -moved) {
                throw new BackendServer.Refused("库存不足，无法确认");
            }
        } else if (!"2".equals(stat)) {
            throw new BackendServer.Refused("审核状态错误");
        }
        order.addProperty("stat", stat);
        order.addProperty("updateTime", BackendServer.now());
        return new BackendServer.Reply("3".equals(stat) ? "已确认" : "已拒绝", null);
    }

    /**
     * The orderType and receiver id of the orders the operator confirms: a factory its trucks' pickups, a station
     * the trucks' deliveries, a manager the water delivered to his site.
     */
    private static String[] receiving(BackendServer s, String operId) throws BackendServer.Refused {
        JsonObject user = s.need("users", "operId", operId, "操作员不存在");
        if ("2".equals(text(user, "roleType"))) {
            return new String[]{"1", operId};
        }
        if ("3".equals(text(user, "roleType"))) {
            return new String[]{"2", operId};
        }
        return new String[]{"3", text(user, "cmpsId")};
    }

    /**
     * The customers a station or truck delivers to, found by name or phone, with this month's water and buckets
     * and the number of their orders it has to handle.
     */
    private static JsonObject customers(BackendServer s, JsonObject deliverer, Map<String, String> form) {
        String id = text(deliverer, "id"), search = BackendServer.value(form, "searchName", "");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        JsonArray list = new JsonArray();
        for (JsonObject customer : rows(s, "supplyCustomers", "servedBy", id)) {
            if (!text(customer, "custName").contains(search) && !text(customer, "userMp").contains(search)) {
                continue;
            }
            JsonObject row = customer.deepCopy();
            row.remove("servedBy");
            List<JsonObject> done = orders(s, "3", id, text(customer, "custId"), "3", month);
            row.addProperty("water", sum(done, "water"));
            row.addProperty("bucket", sum(done, "bucket"));
            row.addProperty("orderNum", String.valueOf(todo(s, id, text(customer, "custId"))));
            list.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("custList", list);
        return reply;
    }

    /** Customers' orders the deliverer still has to fill in (stat 0) or edit (stat 2). */
    private static int todo(BackendServer s, String deliverer, String custId) {
        return orders(s, "3", deliverer, custId, "0", null).size() + orders(s, "3", deliverer, custId, "2", null).size();
    }

    /** Orders of that type, initialor, receiver, stat and month (a null one is any), newest first. */
    private static List<JsonObject> orders(BackendServer s, String type, String initialor, String receiver, String stat,
                                           String month) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : s.list("supplyOrders")) {
            JsonObject order = element.getAsJsonObject();
            if (text(order, "orderType").equals(type) && (initialor == null || initialor.equals(text(order, "initialor")))
                    && (receiver == null || receiver.equals(text(order, "receiver")))
                    && (stat == null || stat.equals(text(order, "stat")))
                    && (month == null || text(order, "createTime").startsWith(month))) {
                found.add(order);
            }
        }
        return newestFirst(found);
    }

    /** One page of orders as the lists show them: named after who recorded them, or after the goods in customers' orders. */
    private static JsonArray cards(BackendServer s, List<JsonObject> orders, boolean goods, Map<String, String> form) {
        JsonArray cards = new JsonArray();
        for (JsonObject order : orders) {
            JsonObject card = new JsonObject();
            for (String key : new String[]{"id", "createTime", "updateTime", "water", "bucket", "stat", "initialor",
                    "receiver"}) {
                card.addProperty(key, text(order, key));
            }
            card.addProperty("receiverRole", text(order, "orderType"));
            JsonObject initialor = site(s, text(order, "initialor"));
            card.addProperty("name", goods ? text(order, "goodsName") : initialor == null ? "" : text(initialor, "name"));
            cards.add(card);
        }
        return BackendServer.page(cards, form);
    }

    /** The factory, station or truck of that id, or null. */
    private static JsonObject site(BackendServer s, String id) {
        JsonObject site = stocked(s, id);
        return site != null ? site : s.find("supplyTrucks", "id", id);
    }

    /** The factory or station of that id (they hold stock), or null. */
    private static JsonObject stocked(BackendServer s, String id) {
        JsonObject works = s.find("supplyWorks", "id", id);
        return works != null ? works : s.find("supplyStations", "id", id);
    }

    /** Buckets at a factory or station: its starting stock, plus or minus each confirmed order, less broken ones not refused. */
    private static int stock(BackendServer s, JsonObject site) {
        String id = text(site, "id");
        int stock = Integer.parseInt(text(site, "startStock"));
        for (JsonElement element : s.list("supplyOrders")) {
            JsonObject order = element.getAsJsonObject();
            if ("3".equals(text(order, "stat"))) {
                int moved = Integer.parseInt(text(order, "water")) - Integer.parseInt(text(order, "bucket"));
                boolean pickup = "1".equals(text(order, "orderType"));
                if (id.equals(text(order, pickup ? "receiver" : "initialor"))) {
                    stock -= moved;
                } else if (id.equals(text(order, pickup ? "initialor" : "receiver"))) {
                    stock += moved;
                }
            }
        }
        for (JsonObject row : rows(s, "brokenBuckets", "worksId", id)) {
            if (!"2".equals(text(row, "stat"))) {
                stock -= Integer.parseInt(text(row, "bucket"));
            }
        }
        return stock;
    }

    private static void fill(JsonObject order, int water, int bucket) {
        order.addProperty("water", String.valueOf(water));
        order.addProperty("bucket", String.valueOf(bucket));
        order.addProperty("stat", "1");
        order.addProperty("updateTime", BackendServer.now());
    }

    /** A count of buckets from the form: a whole number, 0 or more. */
    private static int count(Map<String, String> form, String key) throws BackendServer.Refused {
        String value = BackendServer.value(form, key, "");
        if (!value.matches("\\d{1,6}")) {
            throw new BackendServer.Refused("请填写正确的桶数");
        }
        return Integer.parseInt(value);
    }

    /** The month asked for (yyyy-MM), this month when none. */
    private static String month(Map<String, String> form) {
        return BackendServer.value(form, "month", new SimpleDateFormat("yyyy-MM").format(new Date()));
    }

    private static String sum(List<JsonObject> orders, String key) {
        int sum = 0;
        for (JsonObject order : orders) {
            sum += Integer.parseInt(text(order, key));
        }
        return String.valueOf(sum);
    }

    private static List<JsonObject> rows(BackendServer s, String collection, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : s.list(collection)) {
            if (value != null && value.equals(text(element.getAsJsonObject(), key))) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** Newest first; rows of the same second in the reverse of the order they were added. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.reverse(rows);
        rows.sort((a, b) -> text(b, "createTime").compareTo(text(a, "createTime")));
        return rows;
    }
}
