package com.obmetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Endpoints of the backend stand-in for bottled water: the user's goods, orders, coupons, and the delivery staff's jobs.
 * One store of orders (waOrders): what users order and pay, the station serving the address takes and delivers.
 * States (transStat): 1 unpaid, 2 cancelled/failed, 3 refunded, 4 paid, 5 delivering, 6 delivered.
 * Stock and coupon buckets are held when an order is submitted and given back when it is cancelled or refunded.
 */
class Water {

    private static final Random random = new Random();

    static void register(final BackendServer s) {
        s.on("wa/goodsList", form -> {
            s.need("users", "userId", form.get("userId"), "用户不存在");
            JsonArray goods = new JsonArray();
            for (JsonElement row : s.list("waGoods")) {
                JsonObject copy = row.getAsJsonObject().deepCopy();
                if ("1".equals(Accounts.text(copy, "stat"))) {
                    copy.addProperty("img", BackendServer.url(copy.get("img").getAsString()));
                    copy.addProperty("buyNum", bought(s, form.get("userId"), copy.get("id").getAsString()));
                    goods.add(copy);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("waOverPrice", new BigDecimal(s.data.get("waOverPrice").getAsString()));
            reply.add("goodsList", goods);
            return reply;
        });
        s.on("wa/submitOrder", form -> submitOrder(s, form));
        s.on("wa/stationList", form -> {
            JsonObject address = s.need("addresses", "id", form.get("addrId"), "收货地址不存在");
            JsonArray stations = new JsonArray();
            JsonObject station = stationFor(s, address);
            if (station != null) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "telephone", "address"}) {
                    row.add(key, station.get(key));
                }
                stations.add(row);
            }
            return stations;
        });
        s.on("wa/submitPay", form -> submitPay(s, form));
        s.on("wa/orderReverse", form -> {
            JsonObject order = userOrder(s, form);
            if (!"1".equals(order.get("transStat").getAsString())) {
                throw new BackendServer.Refused("该订单不能取消");
            }
            release(s, order);
            order.addProperty("transStat", "2");
            return new BackendServer.Reply("订单已取消", null);
        });
        s.on("wa/orderList", form -> {
            String states = new String[]{"", "145", "6", "23"}[Integer.parseInt(BackendServer.value(form, "orderType", "1"))];
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : s.list("waOrders")) {
                JsonObject order = row.getAsJsonObject();
                if (order.get("userId").getAsString().equals(form.get("userId")) && states.contains(order.get("transStat").getAsString())) {
                    rows.add(order);
                }
            }
            rows.sort(Comparator.comparing((JsonObject o) -> o.get("orderTime").getAsString()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject order : rows) {
                JsonObject copy = order.deepCopy();
                copy.remove("coupons");
                for (JsonElement line : copy.getAsJsonArray("refList")) {
                    JsonObject goods = s.find("waGoods", "id", line.getAsJsonObject().get("goodId").getAsString());
                    line.getAsJsonObject().addProperty("img", BackendServer.url(goods.get("img").getAsString()));
                    line.getAsJsonObject().addProperty("orderId", order.get("id").getAsString());
                    line.getAsJsonObject().addProperty("type", order.get("type").getAsString());
                }
                list.add(copy);
            }
            JsonObject reply = new JsonObject();
            reply.add("orderInfoList", BackendServer.page(list, form));
            return reply;
        });
        s.on("wa/orderRefund2", form -> {
            JsonObject order = userOrder(s, form);
            String state = order.get("transStat").getAsString();
            if ("5".equals(state) || "6".equals(state)) {
                throw new BackendServer.Refused("水站已接单配送，不能退款");
            }
            if (!"4".equals(state)) {
                throw new BackendServer.Refused("该订单不能退款");
            }
            release(s, order);
            order.addProperty("transStat", "3");
            order.addProperty("refundTime", BackendServer.now());
            return new BackendServer.Reply("退款成功，款项将原路退回", null);
        });
        s.on("wa/orderDetail", form -> {
            JsonObject order = userOrder(s, form);
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"transStat", "totalAmt", "transAmt", "couponAmt", "orderNum", "remark", "orderTime",
                    "sendTime", "payType", "deliveAdd", "roomNo"}) {
                detail.add(key, order.get(key));
            }
            // The delivery code is the customer's proof: shown only while the order is on its way.
            detail.addProperty("getCode", "5".equals(order.get("transStat").getAsString()) ? order.get("getCode").getAsString() : "");
            JsonObject station = s.find("stations", "id", Accounts.text(order, "stationId"));
            detail.addProperty("stationName", station == null ? "" : station.get("name").getAsString());
            detail.addProperty("stationMp", station == null ? "" : station.get("telephone").getAsString());
            JsonArray lines = new JsonArray();
            for (JsonElement row : order.getAsJsonArray("refList")) {
                JsonObject line = row.getAsJsonObject();
                JsonObject goods = s.find("waGoods", "id", line.get("goodId").getAsString());
                JsonObject item = new JsonObject();
                item.add("goodsName", line.get("goodsName"));
                item.add("goodsPrice", line.get("goodsPrice"));
                item.add("buyCount", line.get("buyCount"));
                item.addProperty("goodsIcon", BackendServer.url(goods.get("img").getAsString()));
                item.addProperty("isValid", "3".equals(order.get("transStat").getAsString()) ? "0" : "1");
                lines.add(item);
            }
            detail.add("orderDetailList", lines);
            return detail;
        });
        s.on("wa/couponList", form -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.list("waterCoupons")) {
                JsonObject coupon = row.getAsJsonObject();
                if (coupon.get("userId").getAsString().equals(form.get("userId")) && couponTab(coupon).equals(form.get("stat"))) {
                    rows.add(coupon);
                }
            }
            return BackendServer.page(rows, form);
        });
        s.on("wa/orderRefund", form -> {
            JsonObject coupon = s.need("waterCoupons", "id", form.get("couponId"), "水票不存在");
            if (!coupon.get("userId").getAsString().equals(form.get("userId"))) {
                throw new BackendServer.Refused("水票不存在");
            }
            if (!"1".equals(couponTab(coupon))) {
                throw new BackendServer.Refused("该水票已失效，不能退款");
            }
            if (coupon.get("usedNum").getAsInt() > 0) {
                throw new BackendServer.Refused("该水票已使用，不能退款");
            }
            coupon.addProperty("stat", "2");
            coupon.addProperty("refundTime", BackendServer.now());
            return new BackendServer.Reply("退款成功，款项将原路退回", null);
        });

        s.on("wa/takeList", form -> {
            JsonObject oper = s.need("users", "operId", form.get("operId"), "操作员不存在");
            String type = BackendServer.value(form, "orderType", "0");
            String state = String.valueOf(Integer.parseInt(type) + 4);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : s.list("waOrders")) {
                JsonObject order = row.getAsJsonObject();
                if (Accounts.text(order, "stationId").equals(form.get("stationId")) && state.equals(order.get("transStat").getAsString())
                        && ("0".equals(type) || order.get("sender").getAsString().equals(oper.get("operId").getAsString()))) {
                    rows.add(order);
                }
            }
            // Orders to take: the oldest payment first; the others: the latest first.
            String time = new String[]{"payTime", "sendTime", "accTime"}[Integer.parseInt(type)];
            Comparator<JsonObject> byTime = Comparator.comparing(o -> o.get(time).getAsString());
            rows.sort("0".equals(type) ? byTime : byTime.reversed());
            JsonArray list = new JsonArray();
            for (JsonObject order : rows) {
                JsonObject item = new JsonObject();
                item.add("orderId", order.get("id"));
                item.add("userName", order.get("userName"));
                item.add("userMp", order.get("userMp"));
                item.addProperty("address", order.get("deliveAdd").getAsString() + order.get("roomNo").getAsString());
                item.add("remark", order.get("remark"));
                item.add("transStat", order.get("transStat"));
                item.addProperty("transStatName", new String[]{"待接单", "配送中", "已送达"}[Integer.parseInt(type)]);
                item.add("sendTime", order.get("sendTime"));
                item.add("accTime", order.get("accTime"));
                item.add("goodsList", goodsTags(order));
                list.add(item);
            }
            return BackendServer.page(list, form);
        });
        s.on("wa/takeOrder", form -> {
            JsonObject oper = staff(s, form.get("operId"));
            JsonObject order = s.need("waOrders", "id", form.get("orderId"), "订单不存在");
            if (!Accounts.text(order, "stationId").equals(oper.get("stationId").getAsString())) {
                throw new BackendServer.Refused("该订单不属于本水站");
            }
            if (!"4".equals(order.get("transStat").getAsString())) {
                throw new BackendServer.Refused("该订单已被接单或已取消");
            }
            order.addProperty("transStat", "5");
            order.add("sender", oper.get("operId"));
            order.addProperty("sendTime", BackendServer.now());
            return new BackendServer.Reply("接单成功", null);
        });
        s.on("wa/writeOff", form -> {
            JsonObject oper = staff(s, form.get("operId"));
            JsonObject order = null;
            for (JsonElement row : s.list("waOrders")) {
                JsonObject o = row.getAsJsonObject();
                if (o.get("getCode").getAsString().equals(form.get("getCode"))
                        && Accounts.text(o, "stationId").equals(oper.get("stationId").getAsString())) {
                    order = o;
                }
            }
            if (order == null || BackendServer.value(form, "getCode", "").isEmpty()) {
                throw new BackendServer.Refused("核销码无效");
            }
            if ("6".equals(order.get("transStat").getAsString())) {
                throw new BackendServer.Refused("该订单已核销，请勿重复核销");
            }
            if (!"5".equals(order.get("transStat").getAsString())) {
                throw new BackendServer.Refused("该订单未在配送中，不能核销");
            }
            order.addProperty("transStat", "6");
            order.addProperty("accTime", BackendServer.now());
            JsonObject done = new JsonObject();
            done.add("orderId", order.get("id"));
            done.add("userName", order.get("userName"));
            return new BackendServer.Reply("核销成功，订单已送达", done);
        });
        s.on("wa/acceptData", form -> acceptData(s, form));
        s.on("userInfo/userList", form -> {
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.list("users")) {
                JsonObject user = row.getAsJsonObject();
                if ("21".equals(Accounts.text(user, "roleType")) && Accounts.text(user, "stationId").equals(form.get("stationId"))) {
                    JsonObject man = new JsonObject();
                    man.add("id", user.get("userId"));
                    man.add("operName", user.get("userName"));
                    man.add("operTel", user.get("userMp"));
                    man.addProperty("createTime", Accounts.text(user, "createTime"));
                    man.add("isValid", user.get("userStat"));
                    rows.add(man);
                }
            }
            return rows;
        });
        s.on("userInfo/delete", form -> {
            JsonObject head = stationHead(s, form.get("operId"));
            JsonObject man = s.find("users", "userId", form.get("userId"));
            if (man == null || !"21".equals(Accounts.text(man, "roleType"))
                    || !Accounts.text(man, "stationId").equals(head.get("stationId").getAsString())) {
                throw new BackendServer.Refused("送水员不存在");
            }
            if ("0".equals(man.get("userStat").getAsString())) {
                throw new BackendServer.Refused("该送水员已禁用");
            }
            man.addProperty("userStat", "0");
            return new BackendServer.Reply("已禁用该送水员", null);
        });
        s.on("userInfo/addUser", form -> {
            JsonObject head = stationHead(s, form.get("operId"));
            String phone = BackendServer.value(form, "userMp", "");
            if (!phone.matches("1\\d{10}")) {
                throw new BackendServer.Refused("手机号格式不正确");
            }
            if (BackendServer.value(form, "userName", "").isEmpty()) {
                throw new BackendServer.Refused("请输入送水员姓名");
            }
            if (s.find("users", "userMp", phone) != null) {
                throw new BackendServer.Refused("该手机号已注册");
            }
            JsonObject man = head.deepCopy();
            String id = s.newId();
            man.addProperty("userId", id);
            man.addProperty("operId", id);
            man.addProperty("roleType", "21");
            man.addProperty("userMp", phone);
            man.addProperty("userName", form.get("userName"));
            man.addProperty("name", form.get("userName"));
            man.addProperty("userStat", "1");
            man.addProperty("createTime", BackendServer.now());
            man.remove("token");
            // The first password is the phone's last six digits; the man changes it by SMS.
            man.addProperty("loginPwd", BackendServer.md5(phone.substring(5) + s.data.get("merchantKey").getAsString()));
            s.list("users").add(man);
            return new BackendServer.Reply("添加成功，初始密码为手机号后六位", null);
        });
    }

    /** How many of the user's water coupons show in the tab (1 usable: the Mine screen's count). */
    static int coupons(BackendServer s, String userId, String tab) {
        int n = 0;
        for (JsonElement row : s.list("waterCoupons")) {
            if (row.getAsJsonObject().get("userId").getAsString().equals(userId) && tab.equals(couponTab(row.getAsJsonObject()))) {
                n++;
            }
        }
        return n;
    }

    /** The tab a coupon shows in: 1 usable, 2 used up, 3 expired or refunded (stat "2"). */
    private static String couponTab(JsonObject coupon) {
        if ("2".equals(coupon.get("stat").getAsString()) || coupon.get("expireTime").getAsString().compareTo(BackendServer.today()) < 0) {
            return "3";
        }
        return coupon.get("usedNum").getAsInt() < coupon.get("num").getAsInt() ? "1" : "2";
    }

    /** Prices the cart, holds its stock and the coupon buckets that cover it, and creates the unpaid order. */
    private static Object submitOrder(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        String userId = form.get("userId");
        s.need("users", "userId", userId, "用户不存在");
        JsonArray cart = new JsonParser().parse(BackendServer.value(form, "goodsNumList", "[]")).getAsJsonArray();
        if (cart.size() == 0) {
            throw new BackendServer.Refused("请选择商品");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("aliveNum", String.valueOf(coupons(s, userId, "1")));
        reply.addProperty("useAble", String.valueOf(coupons(s, userId, "2")));
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement row : cart) {
            JsonObject item = row.getAsJsonObject();
            JsonObject goods = s.need("waGoods", "id", item.get("goodsId").getAsString(), "商品不存在");
            int count = Integer.parseInt(item.get("buyNum").getAsString());
            int stock = goods.get("currentNum").getAsInt(), limit = goods.get("goodsLimit").getAsInt();
            String name = goods.get("name").getAsString();
            if (!"1".equals(goods.get("stat").getAsString()) || count < 1) {
                throw new BackendServer.Refused(name + "已下架");
            }
            if (stock != -1 && count > stock) {
                throw new BackendServer.Refused(name + "库存不足，仅剩" + stock + "件");
            }
            if (limit != -1 && bought(s, userId, goods.get("id").getAsString()) + count > limit) {
                throw new BackendServer.Refused(name + "限购" + limit + "份");
            }
            BigDecimal price = goods.get("price").getAsBigDecimal().multiply(new BigDecimal(count));
            JsonObject line = new JsonObject();
            line.add("goodId", goods.get("id"));
            line.addProperty("goodsName", name);
            line.add("goodsPrice", goods.get("price"));
            line.addProperty("buyCount", String.valueOf(count));
            line.addProperty("price", BackendServer.money(price));
            lines.add(line);
            total = total.add(price);
        }
        BigDecimal minimum = new BigDecimal(s.data.get("waOverPrice").getAsString());
        if (total.compareTo(minimum) < 0) {
            throw new BackendServer.Refused("未达到起购金额" + BackendServer.money(minimum) + "元");
        }
        // Stock is held, and coupon buckets of the same goods cover units, the earliest-expiring coupon first.
        BigDecimal covered = BigDecimal.ZERO;
        JsonArray coupons = new JsonArray();
        List<JsonObject> usable = new ArrayList<>();
        for (JsonElement row : s.list("waterCoupons")) {
            if (row.getAsJsonObject().get("userId").getAsString().equals(userId) && "1".equals(couponTab(row.getAsJsonObject()))) {
                usable.add(row.getAsJsonObject());
            }
        }
        usable.sort(Comparator.comparing(c -> c.get("expireTime").getAsString()));
        for (JsonElement row : lines) {
            JsonObject line = row.getAsJsonObject();
            JsonObject goods = s.find("waGoods", "id", line.get("goodId").getAsString());
            int count = line.get("buyCount").getAsInt(), free = 0;
            if (goods.get("currentNum").getAsInt() != -1) {
                goods.addProperty("currentNum", String.valueOf(goods.get("currentNum").getAsInt() - count));
            }
            for (JsonObject coupon : usable) {
                if (free < count && coupon.get("goodsId").getAsString().equals(goods.get("id").getAsString())) {
                    int take = Math.min(count - free, coupon.get("num").getAsInt() - coupon.get("usedNum").getAsInt());
                    if (take > 0) {
                        coupon.addProperty("usedNum", coupon.get("usedNum").getAsInt() + take);
                        JsonObject use = new JsonObject();
                        use.add("couponId", coupon.get("id"));
                        use.addProperty("num", take);
                        coupons.add(use);
                        free += take;
                    }
                }
            }
            line.addProperty("couponNum", String.valueOf(free));
            covered = covered.add(line.get("goodsPrice").getAsBigDecimal().multiply(new BigDecimal(free)));
        }
        String now = BackendServer.now();
        JsonObject order = new JsonObject();
        order.addProperty("id", s.newId());
        order.addProperty("orderNum", "WA" + now.replaceAll("[^0-9]", "") + String.format("%02d", random.nextInt(100)));
        order.addProperty("userId", userId);
        order.addProperty("type", "1");
        order.addProperty("transStat", "1");
        order.add("refList", lines);
        order.addProperty("totalAmt", BackendServer.money(total));
        order.addProperty("couponAmt", BackendServer.money(covered));
        order.addProperty("transAmt", BackendServer.money(total.subtract(covered)));
        order.add("coupons", coupons);
        for (String key : new String[]{"addrId", "deliveAdd", "roomNo", "userName", "userMp", "stationId", "remark", "payTime",
                "payType", "getCode", "sender", "sendTime", "accTime", "refundTime"}) {
            order.addProperty(key, "");
        }
        order.addProperty("orderTime", now);
        s.list("waOrders").add(order);

        // The default address (else the first) and the station that serves it.
        JsonObject address = null;
        for (JsonElement row : s.list("addresses")) {
            JsonObject a = row.getAsJsonObject();
            if (a.get("userId").getAsString().equals(userId) && (address == null || a.get("isDefault").getAsInt() == 1
                    && address.get("isDefault").getAsInt() != 1)) {
                address = a;
            }
        }
        JsonObject station = address == null ? null : stationFor(s, address);
        reply.addProperty("addrId", address == null ? "" : address.get("id").getAsString());
        reply.addProperty("addrName", address == null ? "请选择收货地址" : address.get("addName").getAsString() + address.get("roomNo").getAsString());
        reply.addProperty("userName", address == null ? "" : address.get("userName").getAsString());
        reply.addProperty("userMp", address == null ? "" : address.get("userMp").getAsString());
        reply.addProperty("stationId", station == null ? "" : station.get("id").getAsString());
        reply.addProperty("stationName", station == null ? "" : station.get("name").getAsString());
        reply.addProperty("stationMp", station == null ? "" : station.get("telephone").getAsString());
        reply.addProperty("address", station == null ? "" : station.get("address").getAsString());
        JsonObject brief = new JsonObject();
        brief.add("id", order.get("id"));
        brief.add("transPrice", order.get("transAmt"));
        reply.add("order", brief);
        return reply;
    }

    /**
     * Fixes the address, station and remark of an unpaid order. Nothing left to pay: the order is paid (by coupons).
     * Else the WeChat prepay request: the order is paid only when WeChat says so, which never comes here.
     */
    private static Object submitPay(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject order = userOrder(s, form);
        if (!"1".equals(order.get("transStat").getAsString())) {
            throw new BackendServer.Refused("该订单不是待支付订单");
        }
        JsonObject address = s.find("addresses", "id", form.get("addrId"));
        if (address == null || !address.get("userId").getAsString().equals(form.get("userId"))) {
            throw new BackendServer.Refused("请选择收货地址");
        }
        JsonObject station = stationFor(s, address);
        if (station == null || !station.get("id").getAsString().equals(form.get("stationId"))) {
            throw new BackendServer.Refused("该收货地址没有可配送的水站");
        }
        order.add("addrId", address.get("id"));
        order.add("deliveAdd", address.get("addName"));
        order.add("roomNo", address.get("roomNo"));
        order.add("userName", address.get("userName"));
        order.add("userMp", address.get("userMp"));
        order.add("stationId", station.get("id"));
        order.addProperty("remark", BackendServer.value(form, "remark", ""));
        if (order.get("transAmt").getAsBigDecimal().signum() == 0) {
            order.addProperty("transStat", "4");
            order.addProperty("payTime", BackendServer.now());
            order.addProperty("payType", "水票");
            order.addProperty("getCode", String.format("%08d", random.nextInt(100000000)));
            return new BackendServer.Reply("支付成功", null);
        }
        // The prepay id is made up here from a hash of the order id and a fresh id, with no call
        // out of this stub. In WeChat Pay, a prepay id is issued by WeChat's own order API, so
        // WeChat does not know this one.
        String prepayId = "wx" + BackendServer.md5(order.get("id").getAsString() + s.newId()).substring(0, 28).toLowerCase();
        order.addProperty("prepayId", prepayId);
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "wx5f3e8a2c1b7d4960");
        pay.addProperty("partnerid", "1600123456");
        pay.addProperty("prepayid", prepayId);
        pay.addProperty("noncestr", BackendServer.md5(prepayId).substring(0, 16));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is a hash of the prepay id and the merchant key alone. WeChat Pay's app
        // payment instead signs the set of parameters sent to the client, not the prepay id by
        // itself.
        pay.addProperty("sign", BackendServer.md5(prepayId + s.data.get("merchantKey").getAsString()));
        return new BackendServer.Reply("下单成功，请支付", pay);
    }

    /** Accepted orders of the station in the month: per delivery man for the station head (operId ""), else the man's own orders. */
    private static Object acceptData(BackendServer s, Map<String, String> form) {
        String month = BackendServer.value(form, "month", BackendServer.today().substring(0, 7));
        String operId = BackendServer.value(form, "operId", "");
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement row : s.list("waOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (Accounts.text(order, "stationId").equals(form.get("stationId")) && order.get("sendTime").getAsString().startsWith(month)
                    && (operId.isEmpty() || order.get("sender").getAsString().equals(operId))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> o.get("sendTime").getAsString()).reversed());
        JsonArray rows = new JsonArray();
        if (operId.isEmpty()) {
            for (JsonElement row : s.list("users")) {
                JsonObject man = row.getAsJsonObject();
                int taken = 0;
                Map<String, Integer> goods = new LinkedHashMap<>();
                for (JsonObject order : orders) {
                    if (order.get("sender").getAsString().equals(Accounts.text(man, "operId"))) {
                        taken++;
                        for (JsonElement line : order.getAsJsonArray("refList")) {
                            goods.merge(line.getAsJsonObject().get("goodsName").getAsString(), line.getAsJsonObject().get("buyCount").getAsInt(), Integer::sum);
                        }
                    }
                }
                if (taken > 0) {
                    StringBuilder tags = new StringBuilder("接单" + taken + "单");
                    goods.forEach((name, n) -> tags.append(",").append(name).append("*").append(n));
                    JsonObject item = new JsonObject();
                    item.add("userName", man.get("userName"));
                    item.add("userMp", man.get("userMp"));
                    item.addProperty("remark", tags.toString());
                    rows.add(item);
                }
            }
        } else {
            for (JsonObject order : orders) {
                JsonObject item = new JsonObject();
                item.add("orderId", order.get("id"));
                item.add("userName", order.get("userName"));
                item.add("userMp", order.get("userMp"));
                item.addProperty("address", order.get("deliveAdd").getAsString() + order.get("roomNo").getAsString());
                item.add("remark", order.get("remark"));
                item.add("sendTime", order.get("sendTime"));
                item.add("accTime", order.get("accTime"));
                item.add("transStat", order.get("transStat"));
                item.add("goodsList", goodsTags(order));
                rows.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("totalNum", String.valueOf(orders.size()));
        reply.add("orderInfoList", rows);
        return reply;
    }

    /** The nearest station whose delivery range (km) reaches the address, or null. */
    private static JsonObject stationFor(BackendServer s, JsonObject address) {
        JsonObject best = null;
        double bestKm = 0;
        double lat = Double.parseDouble(Accounts.text(address, "latitude")), lng = Double.parseDouble(Accounts.text(address, "longitude"));
        for (JsonElement row : s.list("stations")) {
            JsonObject station = row.getAsJsonObject();
            double dy = (station.get("latitude").getAsDouble() - lat) * 111.0;
            double dx = (station.get("longitude").getAsDouble() - lng) * 111.0 * Math.cos(Math.toRadians(lat));
            double km = Math.sqrt(dx * dx + dy * dy);
            if (km <= station.get("range").getAsDouble() && (best == null || km < bestKm)) {
                best = station;
                bestKm = km;
            }
        }
        return best;
    }

    /** Units of the goods the user has ordered (unpaid, paid, delivering or delivered orders). */
    private static int bought(BackendServer s, String userId, String goodsId) {
        int n = 0;
        for (JsonElement row : s.list("waOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (order.get("userId").getAsString().equals(userId) && "1456".contains(order.get("transStat").getAsString())) {
                for (JsonElement line : order.getAsJsonArray("refList")) {
                    if (line.getAsJsonObject().get("goodId").getAsString().equals(goodsId)) {
                        n += line.getAsJsonObject().get("buyCount").getAsInt();
                    }
                }
            }
        }
        return n;
    }

    /** Gives back the stock and coupon buckets an unpaid or paid order holds. */
    private static void release(BackendServer s, JsonObject order) {
        for (JsonElement row : order.getAsJsonArray("refList")) {
            JsonObject goods = s.find("waGoods", "id", row.getAsJsonObject().get("goodId").getAsString());
            if (goods.get("currentNum").getAsInt() != -1) {
                goods.addProperty("currentNum", String.valueOf(goods.get("currentNum").getAsInt() + row.getAsJsonObject().get("buyCount").getAsInt()));
            }
        }
        for (JsonElement row : order.getAsJsonArray("coupons")) {
            JsonObject coupon = s.find("waterCoupons", "id", row.getAsJsonObject().get("couponId").getAsString());
            coupon.addProperty("usedNum", coupon.get("usedNum").getAsInt() - row.getAsJsonObject().get("num").getAsInt());
        }
        order.add("coupons", new JsonArray());
    }

    /** The user's order named by the form. */
    private static JsonObject userOrder(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject order = s.need("waOrders", "id", form.get("orderId"), "订单不存在");
        if (!order.get("userId").getAsString().equals(form.get("userId"))) {
            throw new BackendServer.Refused("订单不存在");
        }
        return order;
    }

    /** "name*count" rows of an order's goods, for the staff's lists. */
    private static JsonArray goodsTags(JsonObject order) {
        JsonArray goods = new JsonArray();
        for (JsonElement row : order.getAsJsonArray("refList")) {
            JsonObject tag = new JsonObject();
            tag.add("goodsName", row.getAsJsonObject().get("goodsName"));
            tag.add("buyNum", row.getAsJsonObject().get("buyCount"));
            goods.add(tag);
        }
        return goods;
    }

    /** An enabled delivery-station operator (station head or delivery man). */
    private static JsonObject staff(BackendServer s, String operId) throws BackendServer.Refused {
        JsonObject oper = s.need("users", "operId", operId, "操作员不存在");
        String role = Accounts.text(oper, "roleType");
        if (!("20".equals(role) || "21".equals(role)) || !"1".equals(Accounts.text(oper, "userStat"))) {
            throw new BackendServer.Refused("无送水权限");
        }
        return oper;
    }

    private static JsonObject stationHead(BackendServer s, String operId) throws BackendServer.Refused {
        JsonObject head = staff(s, operId);
        if (!"20".equals(head.get("roleType").getAsString())) {
            throw new BackendServer.Refused("只有站长可以管理送水员");
        }
        return head;
    }
}
