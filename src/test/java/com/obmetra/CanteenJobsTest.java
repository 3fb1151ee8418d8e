/*
 * Drives the canteen side of the app end to end under Robolectric: the home page, the hall-meal
 * week menu, scanning a canteen code to a pay screen, the optional-meal cart and dish detail, and
 * submitting with a coupon before paying. Each test logs in afresh. It reads and edits the
 * inherited server's JSON data directly, both to set up cases (messages read, scanning off, stock
 * gone) and to check the order and coupon states the app made the server store. Private helpers
 * cover the login and icon taps, a reflective pull-to-refresh, a fixed 1080×1920 layout pass that
 * makes list rows exist, and lookups of order, coupon and goods rows by id.
 */
package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.activity.GoodsDetailActivity;
import com.obmetra.activity.HallMealActivity;
import com.obmetra.activity.MainActivity;
import com.obmetra.activity.OptionalMealActivity;
import com.obmetra.activity.PaySuccess;
import com.obmetra.activity.PaySuccessCantee;
import com.obmetra.activity.PaywaysActivity;
import com.obmetra.activity.R;
import com.obmetra.activity.SubmitHallMealActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 10–14: home page, hall menu, scan the canteen code and pay, optional-meal cart, submit with a coupon and pay. */
public class CanteenJobsTest extends JobTest {

    /**
     * Tests set PayTask to answer paid only where they need a paid order, and do so without
     * try/finally. Resetting after every test means one that fails before the end does not leave
     * the next test paying.
     */
    @After
    public void answerUnpaid() {
        PayTask.answerPaidForTest(false);
    }

    /**
     * Checks the marquee, the badges and the group-buy entry, then which activity and title each
     * grid position from 2 to 9 starts. Positions 0 and 1 are opened by the other tests through
     * icon().
     */
    @Test
    public void homePageShowsItsPartsAndRoutesEachIcon() throws Exception {
        MainActivity main = home();
        assertEquals("一号食堂本周五中午供应特色牛肉面", text(main, R.id.tv_marqeetxt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_num).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_redpackage).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_tg).getVisibility());
        main.findViewById(R.id.iv_tg).performClick();
        assertEquals("社区团购", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        // A closed marquee stays closed; the badge goes once the messages are read.
        main.findViewById(R.id.iv_marque).performClick();
        // Every stored message is marked read, so the next refresh's reply hides the badge. The
        // marquee was closed before the refresh, so the same refresh also shows that it stays
        // closed.
        for (JsonElement message : server.data.getAsJsonArray("messages")) {
            message.getAsJsonObject().addProperty("readStat", "1");
        }
        refresh(main);
        assertEquals(View.GONE, main.findViewById(R.id.rl_marque).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.message_num).getVisibility());

        // Each row holds the grid position, the activity's simple name, which is prefixed with the
        // activity package below, and the expected title extra, or null where the title is not
        // checked.
        String[][] icons = {{"2", "EmptyActivity", "超市"}, {"3", "LotteryActivity", null}, {"4", "ServiceWebViewActivity", null},
                {"5", "OnLineActivity", "团购"}, {"6", "WaterNewActivity", "矿泉水"}, {"7", "EmptyActivity", "水果"}, {"8", "EmptyActivity", "洗衣"}};
        AdapterView<?> grid = main.findViewById(R.id.mygridview);
        for (String[] icon : icons) {
            grid.performItemClick(null, Integer.parseInt(icon[0]), 0);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals("com.obmetra.activity." + icon[1], next.getComponent().getClassName());
            if (icon[2] != null) {
                assertEquals(icon[2], next.getStringExtra("title"));
            }
        }
        // getNextStartedActivity removes what it returns, so a null here means this tap on
        // position 9 started nothing at all.
        grid.performItemClick(null, 9, 0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        // instantiateItem builds the first banner page's view directly, without scrolling the
        // pager. Its click must open a web page whose url ends in /activity.html.
        ViewPager banners = main.findViewById(R.id.vp);
        ((View) banners.getAdapter().instantiateItem(banners, 0)).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/activity.html"));
        main.findViewById(R.id.iv_redpackage).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/lottery.html"));
        main.findViewById(R.id.ll_takemeals).performClick();
        assertEquals("com.obmetra.activity.TakeMealsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_coupon).performClick();
        assertEquals("com.obmetra.activity.CaptureActivity1", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With scanable set to "0" and a refresh, the same scan button that opened
        // CaptureActivity1 above now only shows a toast.
        server.data.getAsJsonObject("home").addProperty("scanable", "0");
        refresh(main);
        main.findViewById(R.id.ll_coupon).performClick();
        assertEquals("当前不在就餐时间，暂不能扫码点餐", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the hall menu from home position 1. It checks today's dishes, the memo and the
     * subsidies left, then the three-day week strip and a second day's dishes.
     */
    @Test
    public void hallMenuShowsTheWeekSubsidiesAndDishes() throws Exception {
        MainActivity main = home();
        HallMealActivity hall = Screens.open(icon(main, 1));
        ListView dishes = hall.findViewById(R.id.lv_good);
        Screens.waitFor(() -> dishes.getAdapter().getCount() == 3);
        assertEquals("宫保鸡丁", ((TextView) dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.tv_goods)).getText().toString());
        assertEquals("午餐 11:00-13:00 到一号食堂扫码就餐", text(hall, R.id.tv_memo));
        // Subsidies left this month: 22 less the subsidised meals ordered and not given back.
        assertEquals(String.valueOf(22 - subsidised(today().substring(0, 7))), text(hall, R.id.tv_dateNum));

        RecyclerView week = hall.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt would return null.
        layout(hall);
        assertEquals(3, week.getAdapter().getItemCount());
        // The strip's first day is today: substring(5) drops "yyyy-" from today() and leaves
        // MM-dd.
        assertEquals(today().substring(5), ((TextView) week.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        // Today's lunch was eaten (a collected hall order): the day is marked bought.
        assertEquals(View.VISIBLE, week.getChildAt(0).findViewById(R.id.iv_isselect).getVisibility());
        assertEquals(View.GONE, week.getChildAt(1).findViewById(R.id.iv_isselect).getVisibility());
        // Tapping the second day reloads the dish list. Waiting for the count to change from 3 to
        // 2 is how the test knows that day's reply has arrived.
        week.getChildAt(1).performClick();
        Screens.waitFor(() -> dishes.getAdapter().getCount() == 2);
        assertEquals("红烧狮子头", ((TextView) dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.tv_goods)).getText().toString());
    }

    /**
     * Scanning a known code creates an unpaid hall order straight away, with priority A002. The
     * order turns paid only once PayTask answers paid, and the receipt then shows that order's
     * meal code, amount, name, number and date.
     */
    @Test
    public void scannedCanteenCodeOrdersAHallMealThatStaysUnpaidUntilTheSdkPays() throws Exception {
        MainActivity main = home();
        PaywaysActivity pay = Screens.open(scan(main, "CANTEEN-301"));
        assertEquals("1", pay.getIntent().getStringExtra("mealType"));
        // The intent's orderId is a batch id, and order() returns that batch's first stored row.
        // gson hands back the row object itself, not a copy, so the asserts after each later step
        // read whatever the server has written to it since.
        JsonObject order = order(pay.getIntent().getStringExtra("orderId"));
        assertEquals("0", order.get("orderStat").getAsString());
        assertEquals("A002", order.get("priority").getAsString());
        assertEquals("8.00", text(pay, R.id.tv_balance));
        RecyclerView ways = pay.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> ways.getAdapter().getItemCount() == 2);

        // The Alipay stand-in answers unpaid; WeChat sends nothing without the WeChat app.
        pay.findViewById(R.id.tv_chargr).performClick();
        // The payment reply arrives off the click, so the test waits for the toast instead of
        // asserting straight after performClick.
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付宝", order.get("payType").getAsString());
        layout(pay);
        // Row 1 is the second listed pay way. After paying with it the toast differs, yet the
        // order's orderStat stays "0".
        ways.getChildAt(1).performClick();
        pay.findViewById(R.id.tv_chargr).performClick();
        Screens.waitFor(() -> "请下载最新版微信后支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", order.get("orderStat").getAsString());

        // From here on, PayTask answers paid; answerUnpaid switches it back after the test.
        PayTask.answerPaidForTest(true);
        ways.getChildAt(0).performClick();
        Thread.sleep(1000); // the pay screen ignores a second tap on Alipay within a second
        pay.findViewById(R.id.tv_chargr).performClick();
        // waitForStart yields the intent the pay screen starts once payment succeeds, and opening
        // that intent gives the receipt activity.
        PaySuccessCantee receipt = Screens.open(Screens.waitForStart(pay));
        assertEquals("A002", text(receipt, R.id.tv_mealCode));
        assertEquals("大厅午餐", text(receipt, R.id.tv_cantingFood));
        assertEquals("8.00", text(receipt, R.id.tv_payprivice));
        assertEquals("张三", text(receipt, R.id.tv_orderName));
        assertEquals(order.get("orderNo").getAsString(), text(receipt, R.id.tv_orderNum));
        assertEquals(today(), text(receipt, R.id.tv_recieveDate));
    }

    /**
     * An unrecognised code ends in a dialog and no pay screen. For a recognised code, leaving its
     * pay screen and confirming moves the order to orderStat "5".
     */
    @Test
    public void unknownCanteenCodeIsRefusedAndLeavingThePayScreenCancels() throws Exception {
        MainActivity main = home();
        // The scanner is opened directly instead of through scan(), because an unknown code starts
        // no pay screen that waitForStart could wait for.
        Screens.open(scanner(main, "CANTEEN-999"));
        assertEquals("无法识别的餐厅二维码", Screens.dialogMessage());

        PaywaysActivity pay = Screens.open(scan(main, "CANTEEN-301"));
        JsonObject order = order(pay.getIntent().getStringExtra("orderId"));
        pay.findViewById(R.id.myCardImageViewBack).performClick();
        // confirm() accepts the leave-screen dialog. The wait needs both the finishing screen and
        // the toast, because the two can arrive in either order.
        Screens.confirm();
        Screens.waitFor(() -> pay.isFinishing() && "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", order.get("orderStat").getAsString());
    }

    /**
     * Checks the stock labels and the sold-out mark, the stock and per-day limits, and the running
     * total. It then adds a second day to the cart, reads the grouped cart, and adds from a dish's
     * detail screen.
     */
    @Test
    public void optionalMealsFillACartWithinStockAndDayLimit() throws Exception {
        MainActivity main = home();
        OptionalMealActivity meals = Screens.open(icon(main, 0));
        ListView goods = meals.findViewById(R.id.lv_good);
        Screens.waitFor(() -> goods.getAdapter().getCount() == 4);
        assertEquals("已售8剩余20", rowText(goods, 0, R.id.tv_stoke));
        assertEquals("已售30", rowText(goods, 2, R.id.tv_stoke));
        assertEquals(View.VISIBLE, row(goods, 3).findViewById(R.id.tv_saleover).getVisibility());

        // One left of the beef rice; the day allows 3 and one is already bought.
        add(goods, 1);
        // The first tap took the one beef rice left, so this second tap is refused with the
        // stock-limit toast.
        add(goods, 1);
        assertEquals("您购买的商品已超过库存上限", ShadowToast.getTextOfLatestToast());
        add(goods, 0);
        // The day allows 3: one bought before, plus one beef rice, plus row 0, makes 3. Row 2
        // would be the fourth, so it is refused with the day-limit toast.
        add(goods, 2);
        assertEquals("当日限购3份，已达当日购买上限", ShadowToast.getTextOfLatestToast());
        // The total covers only the two lines that were accepted, beef rice and row 0.
        assertEquals("总计：￥25.00", text(meals, R.id.tv_totle_money));

        // Another day, then the cart grouped by date.
        RecyclerView days = meals.findViewById(R.id.recyclerView);
        layout(meals);
        // settle() gives the day strip time to finish binding before its second child is tapped.
        Screens.settle();
        days.getChildAt(1).performClick();
        Screens.waitFor(() -> goods.getAdapter().getCount() == 2);
        add(goods, 1);
        // Three items in the cart: two from the first day and one from the second.
        assertEquals("3", text(meals, R.id.tv_totalcount));
        meals.findViewById(R.id.rl_bottom).performClick();
        // The count is read from the static newselectedList on the class, not from a view, after
        // the cart bar is tapped. It is 7 for these three items spread over two dates.
        assertEquals(7, OptionalMealActivity.newselectedList.size());

        // The detail screen of a dish, whose + adds to the same cart.
        goods.performItemClick(null, 0, 0);
        // Tapping row 0 of the second day's list starts the detail screen; its description is
        // filled by a later reply, hence the wait.
        GoodsDetailActivity detail = Screens.open(shadowOf(meals).getNextStartedActivity());
        Screens.waitFor(() -> text(detail, R.id.tv_des).length() > 0);
        assertEquals("川味鱼香肉丝配米饭。", text(detail, R.id.tv_des));
        assertEquals("已售3 / 剩余15", text(detail, R.id.tv_foodnum));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image2).getVisibility());
        detail.findViewById(R.id.iv_add).performClick();
        // The cart count goes from 3 to 4, so the detail screen's + adds to the same cart the list
        // screen filled.
        assertEquals("4", text(detail, R.id.tv_totalcount));
    }

    /**
     * Submits two of tomorrow's first meal and checks the preselected coupon's discount. It then
     * switches coupon through the coupon list and pays, and the stored order and coupon end up
     * carrying the chosen coupon.
     */
    @Test
    public void optionalOrderIsPricedWithTheChosenCouponAndPaid() throws Exception {
        SubmitHallMealActivity submit = submitted(2);
        // The coupon line starts with "-" only once a coupon has been applied, so the test waits
        // on that prefix.
        Screens.waitFor(() -> text(submit, R.id.tv_tick).startsWith("-"));
        assertEquals("-￥5.00", text(submit, R.id.tv_tick));
        // 19.00 after the preselected 5.00 off means the two meals cost 24.00 together.
        assertEquals("￥19.00", text(submit, R.id.tv_money));

        // Choose the other usable coupon (the first row is the one preselected).
        submit.findViewById(R.id.ll_select_tick).performClick();
        Intent select = shadowOf(submit).getNextStartedActivity();
        Activity tickets = Screens.open(select);
        RecyclerView list = ((SuperRecyclerView) tickets.findViewById(R.id.recyclerView)).getRecyclerView();
        layout(tickets);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2's coupon needs a larger order, so tapping it only gives a toast; row 1 is accepted
        // and closes the list with a result.
        list.getChildAt(2).performClick();
        assertEquals("未达到使用金额", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        // Robolectric does not route results between activities, so receiveResult hands the coupon
        // list's result code and intent back to the submit screen.
        shadowOf(submit).receiveResult(select, shadowOf(tickets).getResultCode(), shadowOf(tickets).getResultIntent());
        // 24.00 less the second coupon's 2.00 leaves 22.00; the order stores the same 2.00 as
        // couponPrice later.
        assertEquals("￥22.00", text(submit, R.id.tv_money));

        submit.findViewById(R.id.tv_submit).performClick();
        PaywaysActivity pay = Screens.open(shadowOf(submit).getNextStartedActivity());
        // The pay intent carries the newly chosen coupon's id, 73002, not the preselected one.
        assertEquals("73002", pay.getIntent().getStringExtra("couponId"));
        Screens.waitFor(() -> ((RecyclerView) pay.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        PayTask.answerPaidForTest(true);
        pay.findViewById(R.id.tv_chargr).performClick();
        PaySuccess done = Screens.open(Screens.waitForStart(pay));
        assertEquals("支付成功", text(done, R.id.tv_order_stat1));
        JsonObject order = order(pay.getIntent().getStringExtra("orderId"));
        // After paying, the order stores 22.00 paid and 2.00 off, and coupon 73002 records this
        // order's id as the one it went to.
        assertEquals("22.00", order.get("transPrice").getAsString());
        assertEquals("2.00", order.get("couponPrice").getAsString());
        assertEquals(pay.getIntent().getStringExtra("orderId"), coupon("73002").get("orderId").getAsString());
    }

    /**
     * Submits a cart whose last item was sold out on the server after it was added, and expects
     * the server's refusal to appear as a dialog.
     */
    @Test
    public void stockGoneBeforeSubmittingIsRefused() throws Exception {
        // Someone else took the last one while the cart was open: the stand-in refuses the order.
        OptionalMealActivity meals = Screens.open(icon(home(), 0));
        ListView goods = meals.findViewById(R.id.lv_good);
        Screens.waitFor(() -> goods.getAdapter().getCount() == 4);
        add(goods, 1);
        // Stock is zeroed in the stored goods row only after the add, so the screen's own count
        // still lets the item through and only the server's check at submit refuses it.
        goodsRow("62002").addProperty("stock", 0);
        meals.findViewById(R.id.ll_submit).performClick();
        Screens.open(shadowOf(meals).getNextStartedActivity());
        assertEquals("番茄牛腩饭库存不足", Screens.dialogMessage());
    }

    // ---- helpers ----

    private MainActivity home() throws Exception {
        // Logs in as the ordinary user and waits until the icon grid has items. Camera permission
        // is then granted, so the scan button's later taps find it already held.
        MainActivity main = Screens.open(Screens.login("13800000001", "abc12345"));
        Screens.waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.mygridview)).getAdapter().getCount() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return main;
    }

    /** Taps the home icon at position; returns the screen it opens once its dates came. */
    private static Intent icon(MainActivity main, int position) throws Exception {
        ((AdapterView<?>) main.findViewById(R.id.mygridview)).performItemClick(null, position, 0);
        return Screens.waitForStart(main);
    }

    /** The home page's scan button: the scanner, with the stand-in camera seeing code. */
    private static Intent scanner(MainActivity main, String code) throws Exception {
        // The camera reads this system property for the picture it sees, so qrPicture's picture of
        // code has to be set before the scanner opens.
        System.setProperty("obmetra.camera.image", Screens.qrPicture(code));
        main.findViewById(R.id.ll_coupon).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Scans code from the home page; returns the pay screen the scanner opens. */
    private static Intent scan(MainActivity main, String code) throws Exception {
        // Opens the scanner screen, then waits for the pay screen intent it starts after reading
        // the code.
        return Screens.waitForStart(Screens.open(scanner(main, code)));
    }

    /** Puts count of the first optional meal of tomorrow in the cart and submits it. */
    private SubmitHallMealActivity submitted(int count) throws Exception {
        // Each call logs in afresh and opens the optional meals at home position 0. It taps row
        // 0's + count times before submitting.
        OptionalMealActivity meals = Screens.open(icon(home(), 0));
        ListView goods = meals.findViewById(R.id.lv_good);
        Screens.waitFor(() -> goods.getAdapter().getCount() == 4);
        for (int i = 0; i < count; i++) {
            add(goods, 0);
        }
        meals.findViewById(R.id.ll_submit).performClick();
        return Screens.open(shadowOf(meals).getNextStartedActivity());
    }

    /** Pull-to-refresh on the home page, waiting for the reply (which shows or hides the badge). */
    private static void refresh(MainActivity main) throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.refresh);
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection and onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        View badge = main.findViewById(R.id.message_num);
        // INVISIBLE serves as a marker: the reply sets the badge to VISIBLE or GONE, so any value
        // other than INVISIBLE means the refresh has finished. This only works because neither
        // outcome is INVISIBLE.
        badge.setVisibility(View.INVISIBLE);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Screens.waitFor(() -> badge.getVisibility() != View.INVISIBLE);
    }

    private static View row(ListView list, int position) {
        // getView with no view to recycle builds and binds a fresh row on each call. Clicks on it
        // therefore act on that row's own bindings without the list being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static void add(ListView list, int position) {
        row(list, position).findViewById(R.id.iv_add).performClick();
    }

    /** Measures and lays out the screen, so list rows exist as children. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 pixel specs give the lists a fixed size. Without this pass,
        // RecyclerViews create no row views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String today() {
        // Formats in the default time zone. substring(0, 7) of it is the yyyy-MM month prefix that
        // subsidised() matches.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The stand-in's first order row of the batch (the orderId the pay screen pays). */
    private JsonObject order(String batchId) {
        // A linear scan in stored order that returns the first match, so in a batch with several
        // rows only its first is checked. An unknown batch id fails the test.
        for (JsonElement row : server.data.getAsJsonArray("canteenOrders")) {
            if (row.getAsJsonObject().get("batchId").getAsString().equals(batchId)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + batchId);
    }

    private JsonObject coupon(String id) {
        // The same linear search as order(), matching on userCouponId.
        for (JsonElement row : server.data.getAsJsonArray("coupons")) {
            if (row.getAsJsonObject().get("userCouponId").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no coupon " + id);
    }

    private JsonObject goodsRow(String id) {
        for (JsonElement row : server.data.getAsJsonArray("canteenGoods")) {
            if (row.getAsJsonObject().get("goodsNumId").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no goods " + id);
    }

    /** Subsidised meals of user 1001 in month that are ordered and not given back. */
    private int subsidised(String month) {
        // Counts buyCount, not one per order, so an order of 2 counts as two subsidised meals.
        int n = 0;
        for (JsonElement row : server.data.getAsJsonArray("canteenOrders")) {
            JsonObject order = row.getAsJsonObject();
            // "0123".contains accepts the one-character states 0 to 3, so a row in state "5",
            // which leaving the pay screen sets, is not counted. For example, this month's orders
            // of 2 in state 1 and of 1 in state 5 give 2, and the hall screen must then show 20.
            if ("1001".equals(order.get("userId").getAsString()) && order.get("receiveDate").getAsString().startsWith(month)
                    && "1".equals(order.get("subsidy").getAsString())
                    && "0123".contains(order.get("orderStat").getAsString())) {
                n += order.get("buyCount").getAsInt();
            }
        }
        return n;
    }
}
