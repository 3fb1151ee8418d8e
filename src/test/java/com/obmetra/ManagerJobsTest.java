/*
 * Drives the manager screens from login to server state: each test logs in through home, then
 * clicks through the screens the dashboard starts and checks both the widgets and the rows kept in
 * server.data. Screens.open builds each activity from the intent the previous screen started.
 * Replies arrive on other threads, so every check that follows a request sits inside
 * Screens.waitFor, which pumps the main looper until the condition holds. A scan writes a QR
 * picture to a temp file and names it in the obmetra.camera.image system property before the
 * scanner screen opens. The lookup helpers search one server.data collection by id and throw an
 * AssertionError naming the id when no row matches.
 */
package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.activity.BookWaterActivity;
import com.obmetra.activity.BookWaterRecordAct;
import com.obmetra.activity.CaptureActivity;
import com.obmetra.activity.GroupManagerOrderAct;
import com.obmetra.activity.GroupQueryDetailAct;
import com.obmetra.activity.GroupResultActivity;
import com.obmetra.activity.ManagerActivity;
import com.obmetra.activity.ManegerMealOrderAct;
import com.obmetra.activity.R;
import com.obmetra.activity.SureOrderNumActivity;
import com.obmetra.activity.SwipCodeResultActivity;
import com.obmetra.activity.WaterRecieveAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 56–63: the manager roles' dashboard, meals of the day, water for the site and group-buy pickups. */
public class ManagerJobsTest extends JobTest {

    @Test
    public void dashboardShowsSiteBadgesAndTheBlocksOfTheRole() throws Exception {
        // home has already waited for tv_siteName to have text, so the phone number and the two
        // badge counts are read without another wait.
        ManagerActivity user = home("13800000007");
        assertEquals("一号食堂", text(user, R.id.tv_siteName));
        assertEquals("13800000007", text(user, R.id.tv_managerPhone));
        assertEquals("2", text(user, R.id.tv_recieveNum));
        assertEquals("1", text(user, R.id.tv_siteNum));
        // The flags are, in order, the meal, water, group and zt-group blocks; this account shows
        // the first three and hides the last.
        assertShown(user, true, true, true, false);

        // Each call runs a fresh login and opens another dashboard, so each account's role is
        // checked against its own combination of the four blocks.
        assertShown(home("13800000005"), false, true, true, true);
        assertShown(home("13800000006"), true, false, false, false);
        assertShown(home("13800000016"), false, false, true, false);
        assertShown(home("13800000018"), false, false, false, true);
    }

    @Test
    @Config(qualifiers = "h240dp") // a small screen: the last dish is below the fold
    public void daysMealsAreReceivedThenTheScannerOpens() throws Exception {
        ManagerActivity manager = home("13800000006");
        // The camera permission is granted on the application before the scan button is clicked,
        // because this flow ends on the scanner screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        manager.findViewById(R.id.rl_scan).performClick();
        // The first click opens the count-confirmation screen rather than the scanner, because the
        // day's meals have not been received yet.
        SureOrderNumActivity sure = Screens.open(Screens.waitForStart(manager));
        assertEquals("合计  4份", text(sure, R.id.tv_totalnum));
        RecyclerView meals = sure.findViewById(R.id.recyclerView);
        // Idling runs the queued layout so that getChildAt(0) and getChildAt(1) return row views;
        // with the small screen, only these first rows are touched.
        Screens.idle();
        assertEquals("番茄牛腩饭", ((TextView) meals.getChildAt(0).findViewById(R.id.tv_foodname)).getText().toString());
        ((EditText) meals.getChildAt(0).findViewById(R.id.et_ordernum)).setText("2");
        ((EditText) meals.getChildAt(1).findViewById(R.id.et_ordernum)).setText("0");
        // The counts are edited to 2 and 0 before submitting; the question dialog that follows is
        // answered by confirm, and only then does the scanner start.
        sure.findViewById(R.id.forgetpassword_mobileverify_nextbt).performClick();
        Screens.confirm();
        Intent scanner = Screens.waitForStart(sure);
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("0", scanner.getStringExtra("type"));
        // The receipt on the server keeps the edited counts in list order in realCharge: the first
        // dish 2 and the second 0.
        JsonArray received = receipts().get(0).getAsJsonObject().getAsJsonArray("goods");
        assertEquals("2", received.get(0).getAsJsonObject().get("realCharge").getAsString());
        assertEquals("0", received.get(1).getAsJsonObject().get("realCharge").getAsString());

        // Once received, the button goes straight to the scanner.
        manager.findViewById(R.id.rl_scan).performClick();
        assertEquals(CaptureActivity.class.getName(), Screens.waitForStart(manager).getComponent().getClassName());
    }

    @Test
    public void mealIsHandedOutByScanningItsCodeOnce() throws Exception {
        home("13800000006");
        // home only logs in here; scan opens the scanner from the application context with type
        // "0", not from the dashboard button.
        SwipCodeResultActivity result = scan("52010101");
        // A successful scan makes ll_container visible, and a failed one makes rl_contain visible,
        // as the waits in this test rely on.
        Screens.waitFor(() -> result.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
        assertEquals("李四", text(result, R.id.tv_name));
        assertEquals("番茄牛腩饭", text(result, R.id.good_name));
        assertEquals("1", text(result, R.id.tv_num));
        // Handing out the meal moves order 70101 to orderStat 2 on the server.
        assertEquals("2", order("70101").get("orderStat").getAsString());

        // Each pair is a code and the failure text expected for it: the code already handed out,
        // scanned a second time, then a code that matches no order; each scan opens a new result
        // screen.
        for (String[] code : new String[][]{{"52010101", "该订单已领取"}, {"99999999", "无效的取餐码"}}) {
            SwipCodeResultActivity failed = scan(code[0]);
            Screens.waitFor(() -> failed.findViewById(R.id.rl_contain).getVisibility() == View.VISIBLE);
            assertEquals(code[1], text(failed, R.id.tv_failed_info));
        }
    }

    @Test
    public void mealOrdersToCollectAndCollectedAreListedAndSearched() throws Exception {
        ManagerActivity manager = home("13800000006");
        // click returns the intent the dashboard started; both order lists are the same activity
        // class, told apart by the title they show.
        ManegerMealOrderAct waiting = Screens.open(click(manager, R.id.rl_norecieve));
        assertEquals("待领订单", text(waiting, R.id.allTitle));
        // rows waits until the adapter holds exactly 2 items and then idles, so that the row views
        // exist for getChildAt.
        RecyclerView rows = rows(waiting, 2);
        assertEquals("李四", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Searching by name narrows the waiting list from 2 rows to 1; the wait covers the reply
        // arriving on another thread.
        Screens.type(waiting, R.id.et_search, "王五");
        waiting.findViewById(R.id.tv_search).performClick();
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 1);

        ManegerMealOrderAct collected = Screens.open(click(manager, R.id.rl_recieved));
        assertEquals("已领订单", text(collected, R.id.allTitle));
        rows(collected, 2);
    }

    @Test
    public void waterIsOrderedForTheSiteAndRecorded() throws Exception {
        ManagerActivity manager = home("13800000007");
        BookWaterActivity book = Screens.open(click(manager, R.id.rl_buywater));
        // Waits until the water product name has loaded before touching the quantity field and the
        // buttons.
        Screens.waitFor(() -> text(book, R.id.tv_waterName).equals("18.9L桶装水"));
        // A typed count of 0 is refused by a toast on submit; two taps on iv_add then take it from
        // 0 to 2, the value checked in the order's water field.
        Screens.type(book, R.id.tv_acount, "0");
        book.findViewById(R.id.tv_submit).performClick();
        assertEquals("下单数量不得少于1桶", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.iv_add).performClick();
        book.findViewById(R.id.iv_add).performClick();
        book.findViewById(R.id.tv_submit).performClick();
        Screens.confirm();
        Screens.waitFor(book::isFinishing);
        // lastSupplyOrder takes the final element of supplyOrders, so the new order must be the
        // last one appended; the four fields are joined by spaces and compared in one assert, so a
        // failure shows all of them.
        JsonObject order = lastSupplyOrder();
        assertEquals("3 301 0 2", order.get("orderType").getAsString() + " " + order.get("receiver").getAsString()
                + " " + order.get("stat").getAsString() + " " + order.get("water").getAsString());

        // A new BookWaterActivity is opened because the first one finished after submitting; its
        // record button leads to the history list.
        BookWaterRecordAct records = Screens.open(click(Screens.open(new Intent(manager, BookWaterActivity.class)), R.id.tv_bookRecord));
        RecyclerView list = ((SuperRecyclerView) records.findViewById(R.id.walletfinacinglist_listview)).getRecyclerView();
        Screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        Screens.idle();
        // The first history row shows x2, the count of the order just placed.
        assertEquals("x2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void waterAtTheWaterPointIsConfirmed() throws Exception {
        ManagerActivity manager = home("13800000007");
        WaterRecieveAct water = Screens.open(click(manager, R.id.rl_record));
        // The water point screen lists one pending delivery; confirming it sets supply order
        // 100012 to stat 3, which is polled because the reply comes on another thread.
        RecyclerView pending = rows(water, 1);
        pending.getChildAt(0).findViewById(R.id.tv_sure).performClick();
        Screens.confirm();
        Screens.waitFor(() -> "3".equals(supplyOrder("100012").get("stat").getAsString()));
    }

    @Test
    public void groupBuyPickupsAreVerifiedByScanningTheirCode() throws Exception {
        // Each row holds the account, the name of the dashboard scan button's field in R.id, the
        // code scanned, and the group order whose transStat is checked.
        String[][] scans = {{"13800000016", "rl_groupscan", "2612760208", "7602"}, {"13800000018", "rl_ztgroupscan", "2612761208", "7612"}};
        for (String[] scan : scans) {
            ManagerActivity manager = home(scan[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // The button id is read by reflection from the static field of R.id named in the row,
            // so both accounts share one loop body.
            GroupResultActivity result = scanFrom(manager, R.id.class.getField(scan[1]).getInt(null), scan[2]);
            Screens.waitFor(() -> result.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE);
            assertEquals("提货人 张三", text(result, R.id.tv_name));
            assertEquals(scan[2], text(result, R.id.tv_orderNo));
            // A verified pickup sets the group order's transStat to 4.
            assertEquals("4", groupOrder(scan[3]).get("transStat").getAsString());

            // Scanning the same code a second time opens a new result screen, which shows the
            // failure panel instead of the order.
            GroupResultActivity again = scanFrom(manager, R.id.class.getField(scan[1]).getInt(null), scan[2]);
            Screens.waitFor(() -> again.findViewById(R.id.rl_contain).getVisibility() == View.VISIBLE);
            assertEquals("该订单已提货", text(again, R.id.tv_failed_info));
        }
    }

    @Test
    public void groupBuyPickupsAreListedByPeriodWithTheBuyersCall() throws Exception {
        ManagerActivity manager = home("13800000016");
        manager.findViewById(R.id.rl_orderlist).performClick();
        GroupManagerOrderAct pickups = Screens.open(Screens.waitForStart(manager));
        // tv_date shows the start and end of the period joined by a hyphen.
        assertEquals("2026-12-18-2026-12-20", text(pickups, R.id.tv_date));
        RecyclerView waiting = rows(pickups, 1);
        assertEquals("提货人: 张三", ((TextView) waiting.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // getNextStartedActivity consumes started intents in order, so the dial intent from the
        // phone tap is read before the row tap starts the detail screen.
        waiting.getChildAt(0).findViewById(R.id.tv_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(pickups).getNextStartedActivity().getAction());
        waiting.getChildAt(0).performClick();
        assertEquals(GroupQueryDetailAct.class.getName(), shadowOf(pickups).getNextStartedActivity().getComponent().getClassName());

        // Switching to the collected tab leaves no rows for this account, so the no-data panel
        // becomes visible.
        pickups.findViewById(R.id.tv_recieve).performClick();
        Screens.waitFor(() -> pickups.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    // ---- helpers ----

    private static ManagerActivity home(String phone) throws Exception {
        // Every account uses the same password; the wait on tv_siteName marks the dashboard's data
        // as loaded before the caller reads any of it.
        ManagerActivity manager = Screens.open(Screens.login(phone, "abc12345"));
        Screens.waitFor(() -> text(manager, R.id.tv_siteName).length() > 0);
        return manager;
    }

    /**
     * Each block must be exactly VISIBLE when expected and GONE otherwise, so INVISIBLE fails; the
     * message names the index of the failing block.
     */
    private static void assertShown(ManagerActivity manager, boolean meal, boolean water, boolean group, boolean zsGroup) {
        int[] blocks = {R.id.ll_mealarea, R.id.ll_waterarea, R.id.ll_grouparea, R.id.ll_ztgrouparea};
        boolean[] shown = {meal, water, group, zsGroup};
        for (int i = 0; i < blocks.length; i++) {
            assertEquals("block " + i, shown[i] ? View.VISIBLE : View.GONE, manager.findViewById(blocks[i]).getVisibility());
        }
    }

    /** The meal scanner of the manager reading a picture of code, and the result screen it opens. */
    private static SwipCodeResultActivity scan(String code) throws Exception {
        // The picture path is set before the scanner opens, and type "0" matches the extra the
        // meal flow starts the scanner with.
        System.setProperty("obmetra.camera.image", Screens.qrPicture(code));
        CaptureActivity scanner = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("type", "0"));
        return Screens.open(Screens.waitForStart(scanner));
    }

    /** A scan button of the dashboard, the scanner reading a picture of code, and the result screen. */
    private static GroupResultActivity scanFrom(ManagerActivity manager, int button, String code) throws Exception {
        // Unlike scan, the scanner is started by clicking the dashboard button, so its intent
        // carries whatever extras the app builds.
        System.setProperty("obmetra.camera.image", Screens.qrPicture(code));
        manager.findViewById(button).performClick();
        // The click starts the scanner at once, so the intent is read without waiting; the result
        // screen is then awaited, since decoding runs on another thread.
        CaptureActivity scanner = Screens.open(shadowOf(manager).getNextStartedActivity());
        return Screens.open(Screens.waitForStart(scanner));
    }

    /**
     * Returns null when the click started nothing, and Screens.open would then fail on
     * getComponent.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The id is always R.id.recyclerView inside a SuperRecyclerView; an exact count is awaited, so
     * extra rows time out as surely as missing ones.
     */
    private static RecyclerView rows(Activity screen, int count) throws Exception {
        RecyclerView list = ((SuperRecyclerView) screen.findViewById(R.id.recyclerView)).getRecyclerView();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == count);
        Screens.idle();
        return list;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JsonArray receipts() {
        // The receipts the server recorded, in the order they were added; index 0 is the first
        // receipt of the test.
        return server.data.getAsJsonArray("mealReceipts");
    }

    private JsonObject order(String id) {
        for (JsonElement row : server.data.getAsJsonArray("canteenOrders")) {
            if (row.getAsJsonObject().get("orderId").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    private JsonObject groupOrder(String id) {
        for (JsonElement row : server.data.getAsJsonArray("groupOrders")) {
            if (row.getAsJsonObject().get("orderId").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    private JsonObject supplyOrder(String id) {
        for (JsonElement row : server.data.getAsJsonArray("supplyOrders")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    private JsonObject lastSupplyOrder() {
        JsonArray orders = server.data.getAsJsonArray("supplyOrders");
        // Throws on an empty array, since size() - 1 is then -1.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
