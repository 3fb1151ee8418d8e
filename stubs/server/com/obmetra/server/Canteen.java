package com.obmetra.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of the backend stand-in for the canteen: home page, meals by date, scanning the canteen
 * code, optional-meal orders and paying them.
 * <p>
 * Canteen orders ("canteenOrders") hold one dish of one day each; the rows made by one request share
 * a batchId, which is the orderId the pay screen pays or abandons. orderStat: 0 unpaid, 1 paid and
 * not collected, 2 collected, 3 refunding, 4 refunded, 5 cancelled. A user's first monthNums meals of
 * a month (subsidies) are at the subsidised price goodsPrice, the others at fullPrice.
 */
class Canteen {

    static final String[] STAT_NAMES = {"待支付", "待领取", "已完成", "退款中", "已退款", "已取消"};
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** Date fields of the starting data written as days from today: "2", or "-3 09:12:30" with the time. */
    private static final Pattern OFFSET = Pattern.compile("(-?\\d+)( \\d\\d:\\d\\d:\\d\\d)?");
    private static final String[] DATED = {"canteenGoods", "canteenOrders", "coupons", "evaluations", "messages"};
    private static final String[] DATE_KEYS = {"receiveDate", "orderTime", "getTime", "evaluateTime", "replyTime",
            "issueTime", "begDate", "endDate"};
    private static final Random random = new Random();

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
        s.on("goodsInfo/dateList", form -> dateList(s, form));
        s.on("goodInfo/list", form -> {
            JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
            JsonObject canteen = canteen(s, Accounts.text(user, "cmpsId"));
            JsonArray goods = new JsonArray();
            for (JsonObject row : goods(s, user, form.get("type"))) {
                if (Accounts.text(row, "receiveDate").equals(form.get("receiveDate"))) {
                    JsonObject item = new JsonObject();
                    item.add("goodsNumId", row.get("goodsNumId"));
                    item.add("goodsName", row.get("goodsName"));
                    item.addProperty("goodsPrice", "1".equals(form.get("type"))
                            ? Accounts.text(canteen, "hallPrice") : Accounts.text(row, "goodsPrice"));
                    item.addProperty("imageUrl1", BackendServer.url(Accounts.text(row, "image")));
                    item.addProperty("imageUrl2", BackendServer.url(Accounts.text(row, "image")));
                    item.addProperty("currentNum", row.has("stock") ? Accounts.text(row, "stock") : "-1");
                    item.addProperty("saleNum", Accounts.text(row, "saleNum"));
                    item.add("receiveDate", row.get("receiveDate"));
                    item.addProperty("week", week(Accounts.text(row, "receiveDate")));
                    goods.add(item);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("goodInfoList", goods);
            return reply;
        });
        s.on("goodInfo/detail", form -> {
            JsonObject row = s.need("canteenGoods", "goodsNumId", form.get("goodsNumId"), "商品不存在");
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"goodsName", "goodsPrice", "goodsDetail"}) {
                detail.addProperty(key, Accounts.text(row, key));
            }
            detail.addProperty("currentNum", Accounts.text(row, "stock"));
            detail.addProperty("saleNum", Accounts.text(row, "saleNum"));
            detail.addProperty("imageUrl3", BackendServer.url(Accounts.text(row, "image")));
            for (String key : new String[]{"detailImg1", "detailImg2", "detailImg3"}) {
                detail.addProperty(key, row.has(key) ? BackendServer.url(Accounts.text(row, key)) : "");
            }
            return detail;
        });
        // Scanning the canteen's code orders today's hall meal there.
        s.on("orderInfo/canteenOrder", form -> {
            JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
            JsonObject canteen = s.need("canteens", "canteenCode", form.get("canteenCode"), "无法识别的餐厅二维码");
            String today = BackendServer.today();
            boolean subsidy = aliveNums(s, form.get("userId"), today.substring(0, 7)) > 0;
            String batchId = s.newId();
            JsonObject order = newOrder(s, user, batchId, "1", Accounts.text(canteen, "cmpsId"), today);
            order.addProperty("goodsNumId", "");
            order.addProperty("goodsName", Accounts.text(canteen, "hallMealName"));
            order.addProperty("goodsIcon", "goods.png");
            order.addProperty("goodsPrice", Accounts.text(canteen, subsidy ? "hallPrice" : "hallFullPrice"));
            order.addProperty("buyCount", 1);
            order.addProperty("subsidy", subsidy ? "1" : "0");
            order.addProperty("transPrice", Accounts.text(order, "goodsPrice"));
            int served = 0;
            for (JsonElement row : s.list("canteenOrders")) {
                JsonObject other = row.getAsJsonObject();
                if ("1".equals(Accounts.text(other, "orderType")) && today.equals(Accounts.text(other, "receiveDate"))
                        && Accounts.text(canteen, "cmpsId").equals(Accounts.text(other, "cmpsId"))) {
                    served++;
                }
            }
            order.addProperty("priority", String.format("A%03d", served + 1));
            s.list("canteenOrders").add(order);
            JsonObject reply = new JsonObject();
            reply.addProperty("orderId", batchId);
            reply.addProperty("totalPrice", new BigDecimal(Accounts.text(order, "goodsPrice")));
            return reply;
        });
        s.on("orderInfo/preOrderNew", form -> preOrder(s, form));
        s.on("payType/list", form -> {
            s.need("users", "userId", form.get("userId"), "用户不存在");
            return s.list("payTypes");
        });
        s.on("orderInfo/submitPay", form -> submitPay(s, form));
        // Cancels an unpaid order: type 1 the whole order being paid (by its batch), type 2 one row of the list.
        s.on("orderInfo/reverse", form -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : s.list("canteenOrders")) {
                JsonObject order = row.getAsJsonObject();
                if (Accounts.text(order, "userId").equals(form.get("userId"))
                        && (Accounts.text(order, "batchId").equals(form.get("orderId"))
                        || Accounts.text(order, "orderId").equals(form.get("orderId")))) {
                    rows.add(order);
                }
            }
            if (rows.isEmpty()) {
                throw new BackendServer.Refused("订单不存在");
            }
            for (JsonObject order : rows) {
                if (!"0".equals(Accounts.text(order, "orderStat"))) {
                    throw new BackendServer.Refused("订单已支付，不能取消");
                }
            }
            for (JsonObject order : rows) {
                close(s, order, "5");
            }
            return new BackendServer.Reply("订单已取消", null);
        });
    }

    /**
     * Dates in the starting data are days from today ("receiveDate": 1, "orderTime": "-3 09:12:30"),
     * so the data stays current; this writes them as dates, once after a reset.
     */
    static void prepare(BackendServer s) {
        for (String name : DATED) {
            for (JsonElement row : s.list(name)) {
                JsonObject object = row.getAsJsonObject();
                for (String key : DATE_KEYS) {
                    Matcher offset = OFFSET.matcher(Accounts.text(object, key));
                    if (offset.matches()) {
                        object.addProperty(key, date(Integer.parseInt(offset.group(1)))
                                + (offset.group(2) == null ? "" : offset.group(2)));
                    }
                }
            }
        }
    }

    /** The date days from today, yyyy-MM-dd. */
    static String date(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return String.format("%tF", day);
    }

    static String week(String date) {
        Calendar day = Calendar.getInstance();
        day.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
                Integer.parseInt(date.substring(8, 10)));
        return WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
    }

    static JsonObject canteen(BackendServer s, String cmpsId) throws BackendServer.Refused {
        return s.need("canteens", "cmpsId", cmpsId, "未设置领餐点");
    }

    /** The goods of type (1 hall dishes, 2 optional meals) the user's canteen serves, by date. */
    private static List<JsonObject> goods(BackendServer s, JsonObject user, String type) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement row : s.list("canteenGoods")) {
            JsonObject object = row.getAsJsonObject();
            if (Accounts.text(object, "type").equals(type)
                    && Accounts.text(object, "cmpsId").equals(Accounts.text(user, "cmpsId"))
                    && Accounts.text(object, "receiveDate").compareTo(BackendServer.today()) >= 0) {
                goods.add(object);
            }
        }
        goods.sort((a, b) -> Accounts.text(a, "receiveDate").compareTo(Accounts.text(b, "receiveDate")));
        return goods;
    }

    private static JsonArray dateList(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
        JsonObject canteen = canteen(s, Accounts.text(user, "cmpsId"));
        String type = form.get("type");
        Map<String, JsonObject> days = new java.util.LinkedHashMap<>();
        for (JsonObject row : goods(s, user, type)) {
            String date = Accounts.text(row, "receiveDate");
            BigDecimal price = new BigDecimal("1".equals(type) ? Accounts.text(canteen, "hallPrice") : Accounts.text(row, "goodsPrice"));
            JsonObject day = days.get(date);
            if (day == null) {
                day = new JsonObject();
                day.addProperty("receiveDate", date);
                day.addProperty("week", week(date));
                day.addProperty("aliveNums", aliveNums(s, form.get("userId"), date.substring(0, 7)));
                day.addProperty("eatTime", Accounts.text(canteen, "1".equals(type) ? "hallEatTime" : "mealEatTime"));
                day.addProperty("limitBuyNum", "1".equals(type) ? 1 : canteen.get("dayLimit").getAsInt());
                day.addProperty("buyNum", bought(s, form.get("userId"), type, date));
                day.addProperty("buyStat", paid(s, form.get("userId"), type, date) ? "1" : "0");
                day.addProperty("goodsPrice", BackendServer.money(price));
                days.put(date, day);
            } else if (price.compareTo(new BigDecimal(day.get("goodsPrice").getAsString())) < 0) {
                day.addProperty("goodsPrice", BackendServer.money(price));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject day : days.values()) {
            list.add(day);
        }
        return list;
    }

    /** Orders the optional meals of the cart, priced by the stand-in; answers them with the user's coupons. */
    private static JsonObject preOrder(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
        JsonObject canteen = canteen(s, Accounts.text(user, "cmpsId"));
        JsonArray cart = new JsonParser().parse(BackendServer.value(form, "goodsNumList", "[]")).getAsJsonArray();
        if (cart.size() == 0) {
            throw new BackendServer.Refused("请选择商品");
        }
        // Check everything first, so a refused cart leaves the store as it was.
        Map<String, Integer> perDay = new HashMap<>();
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement line : cart) {
            JsonObject item = line.getAsJsonObject();
            JsonObject row = s.need("canteenGoods", "goodsNumId", Accounts.text(item, "goodsNumId"), "商品不存在");
            int count = Integer.parseInt(Accounts.text(item, "buyNum"));
            String date = Accounts.text(row, "receiveDate");
            if (count < 1 || !"2".equals(Accounts.text(row, "type")) || date.compareTo(BackendServer.today()) < 0) {
                throw new BackendServer.Refused(Accounts.text(row, "goodsName") + "不可预订");
            }
            int stock = row.get("stock").getAsInt();
            if (stock != -1 && stock < count) {
                throw new BackendServer.Refused(Accounts.text(row, "goodsName") + "库存不足");
            }
            perDay.put(date, perDay.getOrDefault(date, bought(s, form.get("userId"), "2", date)) + count);
            if (perDay.get(date) > canteen.get("dayLimit").getAsInt()) {
                throw new BackendServer.Refused(date + "每人限购" + canteen.get("dayLimit").getAsInt() + "份");
            }
            goods.add(row);
        }
        String batchId = s.newId();
        Map<String, Integer> alive = new HashMap<>();
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < goods.size(); i++) {
            JsonObject row = goods.get(i);
            int count = Integer.parseInt(Accounts.text(cart.get(i).getAsJsonObject(), "buyNum"));
            String month = Accounts.text(row, "receiveDate").substring(0, 7);
            if (!alive.containsKey(month)) {
                alive.put(month, aliveNums(s, form.get("userId"), month));
            }
            int subsidised = Math.min(alive.get(month), count);
            alive.put(month, alive.get(month) - subsidised);
            if (row.get("stock").getAsInt() != -1) {
                row.addProperty("stock", row.get("stock").getAsInt() - count);
            }
            row.addProperty("saleNum", row.get("saleNum").getAsInt() + count);
            // Meals beyond the month's subsidies are a row of their own at the full price.
            for (int part = 0; part < 2; part++) {
                int n = part == 0 ? subsidised : count - subsidised;
                if (n == 0) {
                    continue;
                }
                JsonObject order = newOrder(s, user, batchId, "2", Accounts.text(user, "cmpsId"), Accounts.text(row, "receiveDate"));
                BigDecimal price = new BigDecimal(Accounts.text(row, part == 0 ? "goodsPrice" : "fullPrice"));
                order.add("goodsNumId", row.get("goodsNumId"));
                order.add("goodsName", row.get("goodsName"));
                order.add("goodsIcon", row.get("image"));
                order.addProperty("goodsPrice", BackendServer.money(price));
                order.addProperty("buyCount", n);
                order.addProperty("subsidy", part == 0 ? "1" : "0");
                order.addProperty("transPrice", BackendServer.money(price.multiply(new BigDecimal(n))));
                order.addProperty("priority", "");
                s.list("canteenOrders").add(order);
                total = total.add(price.multiply(new BigDecimal(n)));
                JsonObject line = new JsonObject();
                for (String key : new String[]{"receiveDate", "goodsName", "goodsPrice", "buyCount"}) {
                    line.add(key, order.get(key));
                }
                line.addProperty("goodsIcon", BackendServer.url(Accounts.text(row, "image")));
                lines.add(line);
            }
        }
        // The user's coupons: those the amount reaches first, the largest first.
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement row : s.list("coupons")) {
            JsonObject coupon = row.getAsJsonObject();
            if (usable(coupon, form.get("userId"))) {
                JsonObject copy = coupon(coupon);
                copy.addProperty("canUse", total.compareTo(new BigDecimal(Accounts.text(coupon, "startPrice"))) >= 0 ? "1" : "0");
                coupons.add(copy);
            }
        }
        coupons.sort((a, b) -> {
            int use = Accounts.text(b, "canUse").compareTo(Accounts.text(a, "canUse"));
            return use != 0 ? use : new BigDecimal(Accounts.text(b, "discountPrice")).compareTo(new BigDecimal(Accounts.text(a, "discountPrice")));
        });
        JsonArray couponList = new JsonArray();
        int useNum = 0;
        for (JsonObject coupon : coupons) {
            couponList.add(coupon);
            useNum += "1".equals(Accounts.text(coupon, "canUse")) ? 1 : 0;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("orderId", batchId);
        reply.add("myUserCouponList", couponList);
        reply.addProperty("useNum", String.valueOf(useNum));
        reply.add("goodsList", lines);
        return reply;
    }

    /** Whether the user may still use the coupon: granted, in its validity, not on another live order. */
    static boolean usable(JsonObject coupon, String userId) {
        String today = BackendServer.today();
        return Accounts.text(coupon, "userId").equals(userId) && "1".equals(Accounts.text(coupon, "couponStat"))
                && Accounts.text(coupon, "orderId").isEmpty()
                && Accounts.text(coupon, "begDate").compareTo(today) <= 0 && Accounts.text(coupon, "endDate").compareTo(today) >= 0;
    }

    /** A coupon as the app's MyCouponBean reads it. */
    static JsonObject coupon(JsonObject coupon) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"userCouponId", "activName", "discountPrice", "startPrice", "couponStat"}) {
            bean.addProperty(key, Accounts.text(coupon, key));
        }
        bean.addProperty("validityPeriod", Accounts.text(coupon, "begDate") + "至" + Accounts.text(coupon, "endDate"));
        return bean;
    }

    /** What the chosen pay SDK needs to pay the order (a canteen order, or a promotion order of "mallOrders"). */
    private static JsonObject submitPay(BackendServer s, Map<String, String> form) throws BackendServer.Refused {
        JsonObject user = s.need("users", "userId", form.get("userId"), "用户不存在");
        String payType = form.get("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) {
            throw new BackendServer.Refused("不支持的支付方式");
        }
        String orderId = form.get("orderId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : s.list("canteenOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (Accounts.text(order, "batchId").equals(orderId) && Accounts.text(order, "userId").equals(form.get("userId"))) {
                rows.add(order);
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        JsonObject reply = new JsonObject();
        if (rows.isEmpty()) {
            JsonObject mall = s.find("mallOrders", "orderId", orderId);
            if (mall == null || !Accounts.text(mall, "userId").equals(form.get("userId"))) {
                throw new BackendServer.Refused("订单不存在");
            }
            if (!"1".equals(Accounts.text(mall, "transStat"))) {
                throw new BackendServer.Refused("订单状态已变更，不能支付");
            }
            JsonObject address = s.need("addresses", "id", BackendServer.value(form, "userAddId", ""), "请选择收货地址");
            if (!Accounts.text(address, "userId").equals(form.get("userId"))) {
                throw new BackendServer.Refused("请选择收货地址");
            }
            mall.addProperty("userAddId", Accounts.text(address, "id"));
            total = new BigDecimal(Accounts.text(mall, "transAmt"));
        } else {
            for (JsonObject order : rows) {
                if (!"0".equals(Accounts.text(order, "orderStat"))) {
                    throw new BackendServer.Refused("订单状态已变更，不能支付");
                }
                total = total.add(new BigDecimal(Accounts.text(order, "goodsPrice")).multiply(order.get("buyCount").getAsBigDecimal()));
            }
            // A coupon chosen earlier for this order is given back; the chosen one (if any) is taken off the amount.
            for (JsonElement row : s.list("coupons")) {
                if (orderId.equals(Accounts.text(row.getAsJsonObject(), "orderId"))) {
                    row.getAsJsonObject().remove("orderId");
                }
            }
            BigDecimal discount = BigDecimal.ZERO;
            String couponId = BackendServer.value(form, "userCouponId", "");
            if (!couponId.isEmpty()) {
                JsonObject coupon = s.need("coupons", "userCouponId", couponId, "优惠券不存在");
                if (!usable(coupon, form.get("userId")) || total.compareTo(new BigDecimal(Accounts.text(coupon, "startPrice"))) < 0) {
                    throw new BackendServer.Refused("该优惠券不可用");
                }
                coupon.addProperty("orderId", orderId);
                discount = new BigDecimal(Accounts.text(coupon, "discountPrice")).min(total);
            }
            total = total.subtract(discount);
            for (JsonObject order : rows) {
                BigDecimal amount = new BigDecimal(Accounts.text(order, "goodsPrice")).multiply(order.get("buyCount").getAsBigDecimal());
                BigDecimal cut = discount.min(amount);
                discount = discount.subtract(cut);
                order.addProperty("couponPrice", cut.signum() == 0 ? "" : BackendServer.money(cut));
                order.addProperty("userCouponId", cut.signum() == 0 ? "" : couponId);
                order.addProperty("transPrice", BackendServer.money(amount.subtract(cut)));
                order.addProperty("payType", "1".equals(payType) ? "支付宝" : "微信支付");
            }
            // The receipt of a hall meal (the pay screen reads it when it pays a scanned order).
            JsonObject first = rows.get(0);
            JsonObject receipt = new JsonObject();
            receipt.add("userName", user.get("userName"));
            for (String key : new String[]{"priority", "receiveDate", "orderTime", "goodsName", "payType", "orderNo", "goodsPrice"}) {
                receipt.addProperty(key, Accounts.text(first, key));
            }
            receipt.addProperty("transPrice", BackendServer.money(total));
            reply.add("orderInfo", receipt);
        }
        String amount = BackendServer.money(total);
        String key = s.data.get("merchantKey").getAsString();
        if ("1".equals(payType)) {
            // Alipay's signed order string, handed to PayTask.payV2 as it is.
            String content = "app_id=2021000000000001&biz_content={\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\""
                    + amount + "\",\"subject\":\"订单" + orderId + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}"
                    + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=MD5&timestamp=" + BackendServer.now() + "&version=1.0";
            // Alipay's alipay.trade.app.pay accepts only RSA or RSA2 signatures made with the
            // merchant's private key. This stub instead appends an MD5 of the content plus
            // merchantKey, and nothing here checks it.
            reply.addProperty("sign", content + "&sign=" + BackendServer.md5(content + key));
        } else {
            String nonce = BackendServer.md5(orderId + random.nextInt()).substring(0, 16);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            reply.addProperty("appid", "wx0000000000000001");
            reply.addProperty("partnerid", "1900000001");
            // WeChat Pay issues prepayid from its unified order call. This stub builds it locally
            // from today's date and the orderId, so no such order exists with WeChat Pay.
            reply.addProperty("prepayid", "wx" + BackendServer.today().replace("-", "") + orderId);
            reply.addProperty("noncestr", nonce);
            reply.addProperty("timestamp", timestamp);
            reply.addProperty("sign", BackendServer.md5("appid=wx0000000000000001&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000001"
                    + "&prepayid=" + reply.get("prepayid").getAsString() + "&timestamp=" + timestamp + "&key=" + key));
            reply.addProperty("orderTranSeq", orderId);
        }
        return reply;
    }

    /** A new unpaid order row of the user for one dish of one day; the caller fills in the dish. */
    private static JsonObject newOrder(BackendServer s, JsonObject user, String batchId, String type, String cmpsId, String date) {
        JsonObject order = new JsonObject();
        String orderId = s.newId();
        order.addProperty("orderId", orderId);
        order.addProperty("batchId", batchId);
        order.addProperty("orderNo", "CT" + orderId);
        order.add("userId", user.get("userId"));
        order.addProperty("orderType", type);
        order.addProperty("cmpsId", cmpsId);
        order.addProperty("receiveDate", date);
        order.addProperty("orderTime", BackendServer.now());
        order.addProperty("orderStat", "0");
        order.addProperty("payType", "");
        order.addProperty("couponPrice", "");
        order.addProperty("userCouponId", "");
        String code;
        do {
            code = String.format("%08d", random.nextInt(100000000));
        } while (s.find("canteenOrders", "getCode", code) != null);
        order.addProperty("getCode", code);
        order.addProperty("getTime", "");
        order.addProperty("evaluateid", "");
        return order;
    }

    /** Ends an order as cancelled (5) or refunding (3): its dishes go back to stock, its coupon back to the user. */
    static void close(BackendServer s, JsonObject order, String stat) {
        order.addProperty("orderStat", stat);
        JsonObject goods = s.find("canteenGoods", "goodsNumId", Accounts.text(order, "goodsNumId"));
        if (goods != null && goods.has("stock")) {
            int count = order.get("buyCount").getAsInt();
            if (goods.get("stock").getAsInt() != -1) {
                goods.addProperty("stock", goods.get("stock").getAsInt() + count);
            }
            goods.addProperty("saleNum", goods.get("saleNum").getAsInt() - count);
        }
        if ("5".equals(stat)) {
            for (JsonElement row : s.list("canteenOrders")) {
                JsonObject other = row.getAsJsonObject();
                if (Accounts.text(other, "batchId").equals(Accounts.text(order, "batchId")) && "0".equals(Accounts.text(other, "orderStat"))) {
                    return;
                }
            }
            for (JsonElement row : s.list("coupons")) {
                if (Accounts.text(order, "batchId").equals(Accounts.text(row.getAsJsonObject(), "orderId"))) {
                    row.getAsJsonObject().remove("orderId");
                }
            }
        }
    }

    /** Meals of type the user has ordered for date and not given back (unpaid, paid or collected). */
    static int bought(BackendServer s, String userId, String type, String date) {
        int n = 0;
        for (JsonElement row : s.list("canteenOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (userId.equals(Accounts.text(order, "userId")) && type.equals(Accounts.text(order, "orderType"))
                    && date.equals(Accounts.text(order, "receiveDate")) && "012".contains(Accounts.text(order, "orderStat"))) {
                n += order.get("buyCount").getAsInt();
            }
        }
        return n;
    }

    /** Whether the user has a paid meal of type for date (the date strip's "bought" mark). */
    private static boolean paid(BackendServer s, String userId, String type, String date) {
        for (JsonElement row : s.list("canteenOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (userId.equals(Accounts.text(order, "userId")) && type.equals(Accounts.text(order, "orderType"))
                    && date.equals(Accounts.text(order, "receiveDate")) && "12".contains(Accounts.text(order, "orderStat"))) {
                return true;
            }
        }
        return false;
    }

    /** Subsidised meals the user has left in month (yyyy-MM): the month's count less those ordered and not given back. */
    static int aliveNums(BackendServer s, String userId, String month) {
        JsonObject subsidy = s.find("subsidies", "userId", userId);
        int n = subsidy == null ? 0 : subsidy.get("monthNums").getAsInt();
        for (JsonElement row : s.list("canteenOrders")) {
            JsonObject order = row.getAsJsonObject();
            if (userId.equals(Accounts.text(order, "userId")) && "1".equals(Accounts.text(order, "subsidy"))
                    && Accounts.text(order, "receiveDate").startsWith(month) && "0123".contains(Accounts.text(order, "orderStat"))) {
                n -= order.get("buyCount").getAsInt();
            }
        }
        return Math.max(n, 0);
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
