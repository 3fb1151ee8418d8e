package com.obmetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of the backend stand-in for the group-buy hub, the promotion mall and the group-buys.
 * Goods of all three live in "groupGoods" (kind mall, tg or tgzs); promotion orders in "mallOrders"
 * (transStat 1 unpaid, 2 paid, 3 done, 4 refunding, 5 refunded, 6 cancelled); group-buy orders of both
 * kinds in "groupOrders" (tgType 1 tg, 2 tgzs; transStat 1 unpaid, 2 waiting pickup, 3 refunding,
 * 4 picked up, 5 refunded, 6 cancelled).
 */
class GroupBuy {

    private static final String[] MALL_STATES = {"", "待付款", "待发货", "已完成", "退款中", "已退款", "已取消"};
    private static final String[] GROUP_STATES = {"", "待付款", "待提货", "退款中", "已完成", "已退款", "已取消"};
    private static final String[] PICTURES = {"imageUrl1", "imageUrl2", "detailImg1", "detailImg2", "detailImg3"};

    static void register(final BackendServer s) {
        s.on("home/tgpage", form -> {
            user(s, form);
            JsonObject page = new JsonObject();
            page.add("bannerList", Canteen.withUrls(Canteen.withUrls(s.list("tgBanners"), "icon"), "url"));
            page.add("iconList", Canteen.withUrls(s.list("tgIcons"), "icon"));
            return page;
        });
        s.on("thsc/payTypeList", form -> s.list("payTypes"));
        s.on("thsc/goodsDetail", form -> {
            JsonObject goods = s.need("groupGoods", "goodsNumId", form.get("goodsNumId"), "商品不存在");
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"goodsDetail", "proAddr", "weight", "storage"}) {
                detail.add(key, goods.get(key));
            }
            JsonObject data = new JsonObject();
            data.add("goodsDetail", detail);
            return data;
        });
        registerMall(s);
        registerGroup(s, "tgGoods", "1", "tg");
        registerGroup(s, "tgzs", "2", "tgzs");
    }

    /** The promotion mall: goods by category, orders delivered to an address (paid through orderInfo/submitPay). */
    private static void registerMall(final BackendServer s) {
        s.on("thsc/goodsList", form -> {
            user(s, form);
            JsonObject data = new JsonObject();
            JsonObject mall = s.data.getAsJsonObject("mall");
            data.add("advise", mall.get("advise"));
            data.add("freeAdv", mall.get("freeAdv"));
            data.add("goodsList", catalog(s, "mall", null));
            return data;
        });
        s.on("thsc/submitOrder", form -> {
            JsonObject user = user(s, form);
            JsonArray goods = new JsonArray();
            BigDecimal amount = BigDecimal.ZERO;
            // A refused line puts back the stock taken for the lines before it.
            try {
                for (JsonElement line : lines(form)) {
                    JsonObject item = line.getAsJsonObject();
                    JsonObject row = goods(s, "mall", Accounts.text(item, "goodNumId"));
                    int count = take(s, row, count(item), "mallOrders", "goods", "buyNum", user, "1", "2", "3");
                    JsonObject bought = new JsonObject();
                    bought.add("goodsNumId", row.get("goodsNumId"));
                    bought.add("goodName", row.get("goodsName"));
                    bought.add("goodPrice", row.get("goodsPrice"));
                    bought.addProperty("buyNum", String.valueOf(count));
                    bought.addProperty("stat", "");
                    goods.add(bought);
                    amount = amount.add(row.get("goodsPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(count)));
                }
            } catch (BackendServer.Refused refused) {
                giveBack(s, goods, "buyNum");
                throw refused;
            }
            // Delivery is free from the mall's free-delivery amount up.
            JsonObject mall = s.data.getAsJsonObject("mall");
            BigDecimal send = amount.compareTo(mall.get("freeSendAmount").getAsBigDecimal()) >= 0
                    ? BigDecimal.ZERO : mall.get("sendPrice").getAsBigDecimal();
            // The user's addresses, the default one first (the screen preselects the first).
            JsonArray addresses = new JsonArray();
            for (int isDefault = 1; isDefault >= 0; isDefault--) {
                for (JsonElement row : s.list("addresses")) {
                    if (Accounts.text(row.getAsJsonObject(), "userId").equals(Accounts.text(user, "userId"))
                            && row.getAsJsonObject().get("isDefault").getAsInt() == isDefault) {
                        addresses.add(row);
                    }
                }
            }
            JsonObject order = new JsonObject();
            String orderId = s.newId();
            order.addProperty("orderId", orderId);
            order.addProperty("orderNum", "TH" + orderId);
            order.add("userId", user.get("userId"));
            order.addProperty("transStat", "1");
            order.addProperty("orderTime", BackendServer.now());
            order.addProperty("payType", "");
            order.addProperty("userAddId", addresses.size() > 0 ? Accounts.text(addresses.get(0).getAsJsonObject(), "id") : "");
            order.addProperty("goodsAmt", BackendServer.money(amount));
            order.addProperty("sendPrice", BackendServer.money(send));
            order.addProperty("transAmt", BackendServer.money(amount.add(send)));
            for (String key : new String[]{"sendTime", "sendCode", "refundAmt", "errorMsg"}) {
                order.addProperty(key, "");
            }
            order.add("goods", goods);
            s.list("mallOrders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", orderId);
            data.add("userAddList", addresses);
            data.addProperty("sendPrice", BackendServer.money(send));
            return new BackendServer.Reply("下单成功", data);
        });
        s.on("thsc/orderReverse", form -> {
            JsonObject order = mallOrder(s, form);
            state(order, "1", "订单已支付或已取消，不能取消");
            order.addProperty("transStat", "6");
            giveBack(s, order.getAsJsonArray("goods"), "buyNum");
            return new BackendServer.Reply("订单已取消", null);
        });
        s.on("thsc/orderList", form -> {
            JsonObject user = user(s, form);
            List<String> states = Arrays.asList(new String[][]{{"1", "2"}, {"3"}, {"4", "5"}}[tab(form, 3)]);
            JsonArray rows = new JsonArray();
            for (JsonObject order : newestFirst(s, "mallOrders", user)) {
                if (!states.contains(Accounts.text(order, "transStat"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"orderId", "orderTime", "transStat", "errorMsg"}) {
                    row.add(key, order.get(key));
                }
                row.add("orderPrice", order.get("transAmt"));
                row.addProperty("transStatName", mallState(order));
                JsonArray goods = new JsonArray();
                int count = 0;
                for (JsonElement line : order.getAsJsonArray("goods")) {
                    JsonObject good = new JsonObject();
                    good.add("goodName", line.getAsJsonObject().get("goodName"));
                    good.add("buyNum", line.getAsJsonObject().get("buyNum"));
                    good.add("orderId", order.get("orderId"));
                    goods.add(good);
                    count += line.getAsJsonObject().get("buyNum").getAsInt();
                }
                row.addProperty("buyNum", String.valueOf(count));
                row.add("goodList", goods);
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("orderInfoList", BackendServer.page(rows, form));
            return data;
        });
        s.on("thsc/orderRefund", form -> {
            JsonObject order = mallOrder(s, form);
            state(order, "2", "该订单当前不能退款");
            order.addProperty("transStat", "4");
            order.add("refundAmt", order.get("transAmt"));
            order.addProperty("errorMsg", "用户申请退款，退款将原路退回");
            giveBack(s, order.getAsJsonArray("goods"), "buyNum");
            return new BackendServer.Reply("退款申请已提交，退款将原路退回", null);
        });
        s.on("thsc/orderDetail", form -> {
            JsonObject order = mallOrder(s, form);
            JsonObject data = new JsonObject();
            for (String key : new String[]{"errorMsg", "sendPrice", "sendTime", "sendCode", "transAmt", "orderNum",
                    "orderTime", "payType", "refundAmt"}) {
                data.add(key, order.get(key));
            }
            data.add("orderStat", order.get("transStat"));
            data.addProperty("orderStatName", mallState(order));
            JsonObject address = s.find("addresses", "id", Accounts.text(order, "userAddId"));
            data.addProperty("deliveAdd", address == null ? "" : Accounts.text(address, "addName"));
            data.addProperty("roomNo", address == null ? "" : Accounts.text(address, "roomNo"));
            JsonObject contact = address == null ? s.need("users", "userId", Accounts.text(order, "userId"), "用户不存在") : address;
            data.add("userName", contact.get("userName"));
            data.add("userMp", contact.get("userMp"));
            data.add("orderDetailList", order.get("goods"));
            return data;
        });
    }

    /** One kind of group-buy (tgGoods: tgType 1, tgzs: tgType 2): pickup points, goods, orders picked up there. */
    private static void registerGroup(final BackendServer s, String prefix, final String tgType, final String kind) {
        final String statKey = kind + "Stat";
        s.on(prefix + "/cmpsList", form -> {
            user(s, form);
            JsonArray points = new JsonArray();
            for (JsonElement row : s.list("pickupPoints")) {
                JsonObject point = new JsonObject();
                for (String key : new String[]{"id", "selfName", "cmpsName", "address"}) {
                    point.add(key, row.getAsJsonObject().get(key));
                }
                point.add("stat", row.getAsJsonObject().get(statKey));
                points.add(point);
            }
            return points;
        });
        s.on(prefix + "/list", form -> {
            user(s, form);
            openPoint(s, form.get("cmpsId"), statKey);
            JsonObject data = new JsonObject();
            data.add("goodsList", catalog(s, kind, form.get("cmpsId")));
            return data;
        });
        s.on(prefix + "/submitOrder", form -> {
            JsonObject user = user(s, form);
            String cmpsId = form.get("cmpsId");
            openPoint(s, cmpsId, statKey);
            JsonArray items = new JsonArray();
            BigDecimal amount = BigDecimal.ZERO;
            JsonObject period = null;
            // A refused line puts back the stock taken for the lines before it.
            try {
                for (JsonElement line : lines(form)) {
                    JsonObject item = line.getAsJsonObject();
                    JsonObject row = goods(s, kind, Accounts.text(item, "goodNumId"));
                    if (row.has("cmpsIds") && !row.getAsJsonArray("cmpsIds").toString().contains("\"" + cmpsId + "\"")) {
                        throw new BackendServer.Refused(Accounts.text(row, "goodsName") + "在该自提点不可购买");
                    }
                    int count = take(s, row, count(item), "groupOrders", "items", "buyCount", user, "1", "2", "4");
                    JsonObject bought = new JsonObject();
                    bought.addProperty("id", s.newId());
                    bought.add("goodsNumId", row.get("goodsNumId"));
                    bought.add("goodsName", row.get("goodsName"));
                    bought.add("goodsPrice", row.get("goodsPrice"));
                    bought.addProperty("buyCount", String.valueOf(count));
                    bought.add("goodsIcon", row.get("imageUrl1"));
                    bought.addProperty("isValid", "1");
                    items.add(bought);
                    amount = amount.add(row.get("goodsPrice").getAsBigDecimal().multiply(BigDecimal.valueOf(count)));
                    period = s.need("pickupPeriods", "id", Accounts.text(row, "periodId"), "提货时间未设置");
                }
            } catch (BackendServer.Refused refused) {
                giveBack(s, items, "buyCount");
                throw refused;
            }
            JsonObject order = new JsonObject();
            String orderId = s.newId();
            order.addProperty("orderId", orderId);
            order.addProperty("orderNum", s.newId());
            order.addProperty("tgType", tgType);
            order.add("userId", user.get("userId"));
            order.addProperty("cmpsId", cmpsId);
            order.add("receiveId", period.get("id"));
            order.add("begDate", period.get("begDate"));
            order.add("endDate", period.get("endDate"));
            // The self-pickup list screen sends no pickup date (""): the order is picked up within the period.
            order.addProperty("receiveDate", BackendServer.value(form, "receiveDate", ""));
            order.addProperty("orderTime", BackendServer.now());
            order.addProperty("transStat", "1");
            order.add("userName", user.get("userName"));
            order.add("userMp", user.get("userMp"));
            order.addProperty("payType", "");
            order.addProperty("transAmt", BackendServer.money(amount));
            order.addProperty("refundAmt", "");
            order.addProperty("receiveTime", "");
            order.add("items", items);
            s.list("groupOrders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", orderId);
            data.add("userName", user.get("userName"));
            data.add("userMp", user.get("userMp"));
            return new BackendServer.Reply("下单成功", data);
        });
        s.on(prefix + "/submitPay", form -> {
            JsonObject order = groupOrder(s, form, tgType);
            state(order, "1", "订单已支付或已取消，不能支付");
            if (BackendServer.value(form, "userName", "").isEmpty() || BackendServer.value(form, "userMp", "").isEmpty()) {
                throw new BackendServer.Refused("请填写提货人姓名和联系方式");
            }
            order.addProperty("userName", form.get("userName"));
            order.addProperty("userMp", form.get("userMp"));
            return payment(s, order, form.get("payType"), "1".equals(tgType) ? "拼团订单" : "通挂自拿订单");
        });
        s.on(prefix + "/orderReverse", form -> {
            JsonObject order = groupOrder(s, form, tgType);
            state(order, "1", "订单已支付或已取消，不能取消");
            order.addProperty("transStat", "6");
            for (JsonElement item : order.getAsJsonArray("items")) {
                item.getAsJsonObject().addProperty("isValid", "0");
            }
            giveBack(s, order.getAsJsonArray("items"), "buyCount");
            return new BackendServer.Reply("订单已取消", null);
        });
        s.on(prefix + "/orderList", form -> {
            JsonObject user = user(s, form);
            int tab = tab(form, 4);
            JsonArray rows = new JsonArray();
            for (JsonObject order : newestFirst(s, "groupOrders", user)) {
                if (!tgType.equals(Accounts.text(order, "tgType"))
                        || tab > 0 && !String.valueOf(tab + 1).equals(Accounts.text(order, "transStat"))) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"orderId", "begDate", "endDate", "orderTime", "transStat", "userName", "userMp"}) {
                    row.add(key, order.get(key));
                }
                row.add("orderPrice", order.get("transAmt"));
                row.addProperty("transStatName", GROUP_STATES[order.get("transStat").getAsInt()]);
                row.addProperty("isRefund", refundable(order) ? "1" : "0");
                JsonArray goods = new JsonArray();
                int count = 0;
                for (JsonElement item : order.getAsJsonArray("items")) {
                    JsonObject good = item.getAsJsonObject().deepCopy();
                    good.addProperty("goodsIcon", BackendServer.url(Accounts.text(good, "goodsIcon")));
                    good.add("orderId", order.get("orderId"));
                    goods.add(good);
                    count += good.get("buyCount").getAsInt();
                }
                row.addProperty("buyNum", String.valueOf(count));
                row.add("goodsList", goods);
                rows.add(row);
            }
            return BackendServer.page(rows, form);
        });
        s.on(prefix + "/orderDetail", form -> {
            JsonObject order = groupOrder(s, form, tgType);
            JsonObject point = s.need("pickupPoints", "id", Accounts.text(order, "cmpsId"), "自提点不存在");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"userName", "userMp", "orderNum", "transAmt", "orderTime", "payType",
                    "begDate", "endDate", "receiveTime"}) {
                data.add(key, order.get(key));
            }
            data.add("orderStat", order.get("transStat"));
            data.addProperty("orderStatName", GROUP_STATES[order.get("transStat").getAsInt()]);
            data.add("cmpsName", point.get("selfName"));
            data.add("addr", point.get("address"));
            data.addProperty("refundAmt", Accounts.text(order, "refundAmt").isEmpty() ? "0" : Accounts.text(order, "refundAmt"));
            data.addProperty("isRefund", refundable(order) ? "1" : "0");
            JsonArray items = new JsonArray();
            for (JsonElement item : order.getAsJsonArray("items")) {
                JsonObject copy = item.getAsJsonObject().deepCopy();
                copy.addProperty("goodsIcon", BackendServer.url(Accounts.text(copy, "goodsIcon")));
                items.add(copy);
            }
            data.add("orderDetailList", items);
            return data;
        });
        s.on(prefix + "/refundByIds", form -> {
            JsonObject user = user(s, form);
            List<String> ids = new ArrayList<>();
            for (String id : BackendServer.value(form, "ids", "").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            if (ids.isEmpty()) {
                throw new BackendServer.Refused("请选择需要退款的商品");
            }
            JsonObject order = null;
            for (JsonObject row : newestFirst(s, "groupOrders", user)) {
                for (JsonElement item : row.getAsJsonArray("items")) {
                    if (tgType.equals(Accounts.text(row, "tgType")) && ids.contains(Accounts.text(item.getAsJsonObject(), "id"))) {
                        if (order != null && order != row) {
                            throw new BackendServer.Refused("只能退同一订单的商品");
                        }
                        order = row;
                    }
                }
            }
            if (order == null) {
                throw new BackendServer.Refused("订单不存在");
            }
            state(order, "2", "该订单当前不能退款");
            JsonArray refunded = new JsonArray();
            BigDecimal amount = Accounts.text(order, "refundAmt").isEmpty() ? BigDecimal.ZERO : new BigDecimal(Accounts.text(order, "refundAmt"));
            for (JsonElement element : order.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                if (!ids.contains(Accounts.text(item, "id"))) {
                    continue;
                }
                if (!"1".equals(Accounts.text(item, "isValid"))) {
                    throw new BackendServer.Refused(Accounts.text(item, "goodsName") + "已退款");
                }
                item.addProperty("isValid", "0");
                refunded.add(item);
                amount = amount.add(item.get("goodsPrice").getAsBigDecimal().multiply(item.get("buyCount").getAsBigDecimal()));
            }
            order.addProperty("refundAmt", BackendServer.money(amount));
            giveBack(s, refunded, "buyCount");
            // With every item refunded the order waits for its refund.
            if (!refundable(order)) {
                order.addProperty("transStat", "3");
            }
            return new BackendServer.Reply("退款申请已提交，退款将原路退回", null);
        });
    }

    /** The user the form names. */
    private static JsonObject user(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        return s.need("users", "userId", BackendServer.value(form, "userId", ""), "用户不存在");
    }

    /** Goods of a kind, in categories as the list screens show them, pictures as full URLs, with their pickup period. */
    private static JsonArray catalog(BackendServer s, String kind, String cmpsId) {
        Map<String, JsonArray> types = new LinkedHashMap<>();
        for (JsonElement element : s.list("groupGoods")) {
            JsonObject goods = element.getAsJsonObject();
            if (!kind.equals(Accounts.text(goods, "kind"))
                    || cmpsId != null && goods.has("cmpsIds") && !goods.getAsJsonArray("cmpsIds").toString().contains("\"" + cmpsId + "\"")) {
                continue;
            }
            JsonObject copy = goods.deepCopy();
            for (String key : PICTURES) {
                if (!Accounts.text(copy, key).isEmpty()) {
                    copy.addProperty(key, BackendServer.url(Accounts.text(copy, key)));
                }
            }
            JsonObject period = s.find("pickupPeriods", "id", Accounts.text(goods, "periodId"));
            copy.addProperty("begDate", period == null ? "" : Accounts.text(period, "begDate"));
            copy.addProperty("endDate", period == null ? "" : Accounts.text(period, "endDate"));
            if (!types.containsKey(Accounts.text(goods, "typeName"))) {
                types.put(Accounts.text(goods, "typeName"), new JsonArray());
            }
            types.get(Accounts.text(goods, "typeName")).add(copy);
        }
        JsonArray categories = new JsonArray();
        for (Map.Entry<String, JsonArray> type : types.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("typeName", type.getKey());
            category.add("goodsList", type.getValue());
            categories.add(category);
        }
        return categories;
    }

    /** The pickup point, refused unless it is open for this kind of group-buy. */
    private static void openPoint(BackendServer s, String cmpsId, String statKey) throws BackendServer.Refused {
        JsonObject point = s.need("pickupPoints", "id", cmpsId == null ? "" : cmpsId, "请选择自提点");
        if (!"1".equals(Accounts.text(point, statKey))) {
            throw new BackendServer.Refused("该自提点暂未开放，可切换其他自提点购买");
        }
    }

    /** The order lines of goodsNumList, sent as a pseudo-JSON array with single quotes. */
    private static JsonArray lines(Map<String, String> form) throws BackendServer.Refused {
        try {
            JsonArray lines = new JsonParser().parse(BackendServer.value(form, "goodsNumList", "[]").replace('\'', '"')).getAsJsonArray();
            if (lines.size() == 0) {
                throw new BackendServer.Refused("请选择商品");
            }
            return lines;
        } catch (RuntimeException e) {
            throw new BackendServer.Refused("商品列表有误");
        }
    }

    private static int count(JsonObject line) throws BackendServer.Refused {
        try {
            int count = Integer.parseInt(Accounts.text(line, "buyNum"));
            if (count > 0) {
                return count;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new BackendServer.Refused("购买数量有误");
    }

    private static JsonObject goods(BackendServer s, String kind, String goodsNumId) throws BackendServer.Refused {
        JsonObject goods = s.find("groupGoods", "goodsNumId", goodsNumId);
        if (goods == null || !kind.equals(Accounts.text(goods, "kind"))) {
            throw new BackendServer.Refused("商品不存在或已下架");
        }
        return goods;
    }

    /**
     * Takes count of the goods from its stock for the user's order, refusing past the stock or past the
     * per-user limit (counted over the user's orders in the given states).
     */
    private static int take(BackendServer s, JsonObject goods, int count, String orders, String itemsKey, String countKey,
                            JsonObject user, String... states) throws BackendServer.Refused {
        String name = Accounts.text(goods, "goodsName");
        int stock = goods.get("stockNum").getAsInt();
        if (stock == 0) {
            throw new BackendServer.Refused(name + "已售罄");
        }
        if (stock > 0 && count > stock) {
            throw new BackendServer.Refused(name + "库存不足，仅剩" + stock + "份");
        }
        int limit = goods.get("goodsLimit").getAsInt();
        if (limit >= 0) {
            int bought = 0;
            for (JsonObject order : newestFirst(s, orders, user)) {
                if (!Arrays.asList(states).contains(Accounts.text(order, "transStat"))) {
                    continue;
                }
                for (JsonElement item : order.getAsJsonArray(itemsKey)) {
                    if (Accounts.text(item.getAsJsonObject(), "goodsNumId").equals(Accounts.text(goods, "goodsNumId"))
                            && !"0".equals(Accounts.text(item.getAsJsonObject(), "isValid"))) {
                        bought += item.getAsJsonObject().get(countKey).getAsInt();
                    }
                }
            }
            if (bought + count > limit) {
                throw new BackendServer.Refused(name + "每人限购" + limit + "份" + (bought > 0 ? "，您已购买" + bought + "份" : ""));
            }
        }
        move(goods, count);
        return count;
    }

    /** Puts the items' counts back into their goods' stock (cancelled or refunded). */
    private static void giveBack(BackendServer s, JsonArray items, String countKey) {
        for (JsonElement item : items) {
            JsonObject goods = s.find("groupGoods", "goodsNumId", Accounts.text(item.getAsJsonObject(), "goodsNumId"));
            if (goods != null) {
                move(goods, -item.getAsJsonObject().get(countKey).getAsInt());
            }
        }
    }

    /** count sold (negative: given back): stock down (unless unlimited, -1) and sales up. */
    private static void move(JsonObject goods, int count) {
        int stock = goods.get("stockNum").getAsInt();
        if (stock >= 0) {
            goods.addProperty("stockNum", String.valueOf(stock - count));
        }
        goods.addProperty("saleNum", String.valueOf(goods.get("saleNum").getAsInt() + count));
    }

    /** The user's orders of a collection, newest first. */
    private static List<JsonObject> newestFirst(BackendServer s, String orders, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement row : s.list(orders)) {
            if (Accounts.text(row.getAsJsonObject(), "userId").equals(Accounts.text(user, "userId"))) {
                mine.add(row.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> Accounts.text(b, "orderTime").compareTo(Accounts.text(a, "orderTime")));
        return mine;
    }

    /** orderType of a list request, 1..tabs, as an index from 0. */
    private static int tab(Map<String, String> form, int tabs) throws BackendServer.Refused {
        String type = BackendServer.value(form, "orderType", "");
        for (int i = 1; i <= tabs; i++) {
            if (type.equals(String.valueOf(i))) {
                return i - 1;
            }
        }
        throw new BackendServer.Refused("订单类型有误");
    }

    private static JsonObject mallOrder(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject order = s.find("mallOrders", "orderId", BackendServer.value(form, "orderId", ""));
        if (order == null || !Accounts.text(order, "userId").equals(Accounts.text(user(s, form), "userId"))) {
            throw new BackendServer.Refused("订单不存在");
        }
        return order;
    }

    private static JsonObject groupOrder(BackendServer s, Map<String, String> form, String tgType) throws BackendServer.Refused {
        JsonObject order = s.find("groupOrders", "orderId", BackendServer.value(form, "orderId", ""));
        if (order == null || !tgType.equals(Accounts.text(order, "tgType"))
                || !Accounts.text(order, "userId").equals(Accounts.text(user(s, form), "userId"))) {
            throw new BackendServer.Refused("订单不存在");
        }
        return order;
    }

    private static void state(JsonObject order, String state, String otherwise) throws BackendServer.Refused {
        if (!state.equals(Accounts.text(order, "transStat"))) {
            throw new BackendServer.Refused(otherwise);
        }
    }

    /** A paid promotion order waits for delivery, and for its tracking number once shipped. */
    private static String mallState(JsonObject order) {
        int state = order.get("transStat").getAsInt();
        return state == 2 && !Accounts.text(order, "sendCode").isEmpty() ? "配送中" : MALL_STATES[state];
    }

    /** A group-buy order waiting for pickup with items not yet refunded. */
    private static boolean refundable(JsonObject order) {
        if (!"2".equals(Accounts.text(order, "transStat"))) {
            return false;
        }
        for (JsonElement item : order.getAsJsonArray("items")) {
            if ("1".equals(Accounts.text(item.getAsJsonObject(), "isValid"))) {
                return true;
            }
        }
        return false;
    }

    /** What the chosen pay SDK needs for the order: Alipay's signed order string, or WeChat's pay request. */
    private static JsonObject payment(BackendServer s, JsonObject order, String payType, String subject) throws BackendServer.Refused {
        String key = s.data.get("merchantKey").getAsString();
        JsonObject data = new JsonObject();
        if ("1".equals(payType)) {
            String content = "app_id=2021004100000000&biz_content={\"out_trade_no\":\"" + Accounts.text(order, "orderId")
                    + "\",\"total_amount\":\"" + Accounts.text(order, "transAmt") + "\",\"subject\":\"" + subject
                    + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + BackendServer.now() + "&version=1.0";
            // Alipay reads sign_type=RSA2 as an RSA signature over SHA-256, made with the
            // merchant's private key. This stub instead appends the MD5 hex of the content
            // followed by the merchant key, so Alipay would not accept the string it returns.
            data.addProperty("sign", content + "&sign=" + BackendServer.md5(content + key));
        } else if ("2".equals(payType)) {
            data.addProperty("appid", "wx0b2f6c3a4d5e6f70");
            data.addProperty("partnerid", "1600000001");
            data.addProperty("prepayid", "wx" + s.newId());
            data.addProperty("noncestr", BackendServer.md5(s.newId()).substring(0, 16));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // In WeChat's app payment, the prepay id comes from WeChat's unified order call, and
            // the signature covers every parameter sorted by name, including a package field of
            // Sign=WXPay. This stub makes the prepay id locally, sends no package field, and signs
            // only the prepay id and nonce followed by the merchant key.
            data.addProperty("sign", BackendServer.md5(data.get("prepayid").getAsString() + data.get("noncestr").getAsString() + key));
        } else {
            throw new BackendServer.Refused("不支持的支付方式");
        }
        return data;
    }
}
