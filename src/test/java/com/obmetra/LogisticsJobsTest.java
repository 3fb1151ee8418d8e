package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.activity.CarFactoryActivity;
import com.obmetra.activity.CarMainActivity;
import com.obmetra.activity.CarRectionActivity;
import com.obmetra.activity.CarSiteActivity;
import com.obmetra.activity.CarSubmitDateAct;
import com.obmetra.activity.FactoryOrdersAct;
import com.obmetra.activity.InsertBadAct;
import com.obmetra.activity.InsertBadBacketAct;
import com.obmetra.activity.R;
import com.obmetra.activity.UserWaterActivity;
import com.obmetra.activity.UserWaterAlterAct;
import com.obmetra.activity.UserWaterOrderAct;
import com.obmetra.activity.WaterFactoryActivity;
import com.obmetra.activity.WaterSiteActivity;
import com.obmetra.activity.WaterSiteCarAct;
import com.obmetra.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Jobs 46–55: the water factory, station and truck: month summaries, pickups, deliveries, confirmations, broken buckets. */
public class LogisticsJobsTest extends JobTest {

    /**
     * The one password shared by all three accounts that home() logs in with.
     */
    private static final String PASSWORD = "abc12345";
    /**
     * Login phones of the factory, station and truck accounts; which home screen opens depends on
     * which one is used.
     */
    private static final String FACTORY = "13800000002", STATION = "13800000003", TRUCK = "13800000004";
    /**
     * Home screens open on the current month, so assertions on tv_month compare against this
     * "yyyy-MM" value from the device clock.
     */
    private final String thisMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
    /**
     * One month before thisMonth, in the same "yyyy-MM" form; the seeds are moved into this month
     * and the one before it.
     */
    private final String lastMonth = DateUtils.addMonths(thisMonth, -1);

    /** The seeded records of 2026-12 and 2026-11 moved to last month and the one before, so the figures hold at any date. */
    @Before
    public void seedsBeforeThisMonth() {
        // JUnit 4 runs the superclass @Before (server start and reset) before this one, so the
        // reset does not undo these edits. Only supplyOrders and brokenBuckets have their dates
        // moved.
        for (String collection : new String[]{"supplyOrders", "brokenBuckets"}) {
            for (JsonElement row : server.data.getAsJsonArray(collection)) {
                // Every row in both collections needs a string createTime; a row without one
                // throws here and fails every test.
                String time = row.getAsJsonObject().get("createTime").getAsString();
                // Rows from the later seed month land in lastMonth; all other rows land one month
                // earlier. substring(7) keeps everything after the "yyyy-MM" prefix, so the day
                // and clock time stay the same.
                row.getAsJsonObject().addProperty("createTime", DateUtils.addMonths(lastMonth,
                        time.startsWith("2026-12") ? 0 : -1) + time.substring(7));
            }
        }
    }

    /**
     * The current month has no records, because every seed now sits one or two months back;
     * stepping back shows the seeded figures.
     */
    @Test
    public void factoryMonthSummary() throws Exception {
        WaterFactoryActivity home = home(FACTORY);
        assertEquals("清泉水厂", text(home, R.id.tv_factoryName));
        assertEquals(thisMonth, text(home, R.id.tv_month));
        assertEquals("桶数库存：586", text(home, R.id.tv_stock));
        assertEquals("0", text(home, R.id.tv_carUse));
        assertEquals("1", text(home, R.id.tv_carNum));
        assertEquals(View.GONE, home.findViewById(R.id.ll_datas).getVisibility());

        home.findViewById(R.id.tv_before).performClick();
        // Reloading is asynchronous; waiting for the new carUse value shows the new month's data
        // has arrived, and only then are the other fields read.
        Screens.waitFor(() -> text(home, R.id.tv_carUse).equals("50"));
        assertEquals(lastMonth, text(home, R.id.tv_month));
        assertEquals("45", text(home, R.id.tv_carGive));
        assertEquals("破损桶数：4", text(home, R.id.tv_badbacket));
        RecyclerView trucks = list(home, R.id.recyclerView, 1);
        assertEquals("沪A12345送水车 50 45", row(trucks, 0, R.id.tv_carName, R.id.tv_num1, R.id.tv_num2));

        // Two months back holds 70 picked-up buckets, 3 broken ones and two truck rows.
        home.findViewById(R.id.tv_before).performClick();
        Screens.waitFor(() -> text(home, R.id.tv_carUse).equals("70"));
        assertEquals("破损桶数：3", text(home, R.id.tv_badbacket));
        list(home, R.id.recyclerView, 2);
        // tv_next steps forward again, back to lastMonth's figures.
        home.findViewById(R.id.tv_next).performClick();
        Screens.waitFor(() -> text(home, R.id.tv_carUse).equals("50"));
        assertEquals(lastMonth, text(home, R.id.tv_month));
    }

    /**
     * A truck submits a pickup, the factory confirms it, and the stock and this month's summary
     * take it in.
     */
    @Test
    public void truckPickupIsConfirmedByTheFactory() throws Exception {
        CarMainActivity truck = home(TRUCK);
        CarFactoryActivity pickups = Screens.open(click(truck, R.id.rl_factory));
        assertEquals("清泉水厂", text(pickups, R.id.tv_title));
        // The seeded pending pickup of 35 buckets is listed before anything is submitted.
        assertEquals("35 待确认", row(list(pickups, R.id.recyclerView, 1), 0, R.id.tv_userNum, R.id.tv_state));
        CarSubmitDateAct form = Screens.open(click(pickups, R.id.tv_submit));
        // Validation order: the pickup count is checked before the return count, so each blank
        // field gives its own toast.
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写取水桶数", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.et_userNum, "30");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写回桶数", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.et_giveNum, "28");
        form.findViewById(R.id.tv_submit).performClick();
        // The form finishes only after a successful submit, so isFinishing marks that the server
        // accepted it.
        Screens.waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject order = lastOrder();
        assertEquals("1 4001 2001 1 30 28", fields(order, "orderType", "initialor", "receiver", "stat", "water", "bucket"));

        WaterFactoryActivity factory = home(FACTORY);
        // The pending count rises from 1 to 2 with the new pickup.
        assertEquals("2", text(factory, R.id.tv_carNum));
        FactoryOrdersAct pending = Screens.open(click(factory, R.id.rl_beconfirmed));
        assertEquals("待确认", text(pending, R.id.allTitle));
        // Both pending cards are listed, and the new one comes first in row 0.
        RecyclerView cards = list(pending, R.id.walletfinacinglist_listview, 2);
        assertEquals("沪A12345送水车 30 28 待确认",
                row(cards, 0, R.id.tv_carName, R.id.tv_userNum, R.id.tv_giveNum, R.id.tv_state));
        cards.getChildAt(0).findViewById(R.id.tv_sure).performClick();
        // Screens.confirm answers the confirmation dialog that the sure button opens; the card
        // then leaves the list, leaving 1.
        Screens.confirm();
        Screens.waitFor(() -> cards.getAdapter().getItemCount() == 1);
        assertEquals("已确认", ShadowToast.getTextOfLatestToast());
        assertEquals("3", order.get("stat").getAsString());

        WaterFactoryActivity after = reopen(factory);
        // Stock is 586 - 30 taken + 28 returned = 584. The pending count drops back to 1.
        assertEquals("30 28 桶数库存：584 1", text(after, R.id.tv_carUse) + " " + text(after, R.id.tv_carGive) + " "
                + text(after, R.id.tv_stock) + " " + text(after, R.id.tv_carNum));
        // This month now lists the truck with the confirmed 30 and 28.
        assertEquals("沪A12345送水车 30 28",
                row(list(after, R.id.recyclerView, 1), 0, R.id.tv_carName, R.id.tv_num1, R.id.tv_num2));
    }

    @Test
    public void refusingAnOrderOnAFullPageReloadsTheFirstPage() throws Exception {
        // Adds ten pending copies of order 100013 with water 31. Their createTime is older than
        // any seed, so they sort after it. deepCopy leaves the seed row itself unchanged.
        for (int i = 0; i < 10; i++) {
            JsonObject copy = order("100013").deepCopy();
            copy.addProperty("id", "20000" + i);
            copy.addProperty("water", "31");
            copy.addProperty("createTime", "2000-01-01 08:00:00");
            server.data.getAsJsonArray("supplyOrders").add(copy);
        }
        WaterFactoryActivity factory = home(FACTORY);
        FactoryOrdersAct pending = Screens.open(click(factory, R.id.rl_beconfirmed));
        // Eleven orders are pending, and the list is expected to hold 10 of them.
        RecyclerView cards = list(pending, R.id.walletfinacinglist_listview, 10);
        cards.getChildAt(0).findViewById(R.id.tv_refuse).performClick();
        Screens.confirm();
        // The item count is 10 both before and after the refusal, so the test waits for row 0 to
        // change from the refused 35 to a 31 copy instead.
        Screens.waitFor(() -> "31".equals(row(cards, 0, R.id.tv_userNum)));
    }

    /**
     * The factory refuses the pending pickup, the truck edits and resends it, and the factory's
     * completed list is filtered by truck.
     */
    @Test
    public void refusedPickupIsEditedAndCompletedOnesAreFilteredByTruck() throws Exception {
        WaterFactoryActivity factory = home(FACTORY);
        FactoryOrdersAct pending = Screens.open(click(factory, R.id.rl_beconfirmed));
        list(pending, R.id.walletfinacinglist_listview, 1).getChildAt(0).findViewById(R.id.tv_refuse).performClick();
        Screens.confirm();
        // With its only card refused, the pending screen shows its no-data view, and order 100013
        // is left at stat 2.
        Screens.waitFor(() -> pending.findViewById(R.id.walletfinacinglist_listviewnoinfo).getVisibility() == View.VISIBLE);
        assertEquals("2", order("100013").get("stat").getAsString());

        FactoryOrdersAct done = Screens.open(click(factory, R.id.rl_complete));
        // Three completed orders before filtering.
        list(done, R.id.walletfinacinglist_listview, 3);
        done.findViewById(R.id.tv_chooseCar).performClick();
        // The truck picker is a dialog; its wheelLayout holds a two-row list, so the View overload
        // of list() is used.
        RecyclerView trucks = list(ShadowDialog.getLatestDialog().findViewById(R.id.wheelLayout), 2);
        assertEquals("沪B67890送水车", row(trucks, 1, R.id.tv_date));
        // Choosing the second truck filters the completed list down to its one order.
        trucks.getChildAt(1).performClick();
        RecyclerView cards = list(done, R.id.walletfinacinglist_listview, 1);
        assertEquals("沪B67890送水车 30 已完成", row(cards, 0, R.id.tv_carName, R.id.tv_userNum, R.id.tv_state));

        CarMainActivity truck = home(TRUCK);
        // The truck's badge shows 1 once a pickup is refused; truckMonthSummary expects it hidden
        // when none is refused.
        assertEquals("1", text(truck, R.id.tv_factoryNum));
        CarFactoryActivity pickups = Screens.open(click(truck, R.id.rl_factory));
        // Nothing is pending now, so the pickup screen shows its no-data view first.
        Screens.waitFor(() -> pickups.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        // tv_refund switches to the refused tab.
        pickups.findViewById(R.id.tv_refund).performClick();
        RecyclerView refused = list(pickups, R.id.recyclerView, 1);
        assertEquals("35 33 已拒绝", row(refused, 0, R.id.tv_userNum, R.id.tv_giveNum, R.id.tv_state));
        refused.getChildAt(0).findViewById(R.id.tv_alter).performClick();
        // The edit button sits in a list row, so the started intent is taken from the pickups
        // screen's shadow.
        CarSubmitDateAct form = Screens.open(shadowOf(pickups).getNextStartedActivity());
        // The form is prefilled with the refused order's 35.
        assertEquals("35", text(form, R.id.et_userNum));
        Screens.type(form, R.id.et_userNum, "34");
        form.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(form::isFinishing);
        // Resubmitting sets stat back to 1, with the new water 34 and the unchanged bucket 33.
        assertEquals("1 34 33", fields(order("100013"), "stat", "water", "bucket"));
    }

    @Test
    public void handledOrdersAndOrdersPastTheStockAreNotConfirmed() throws Exception {
        CarSubmitDateAct form = Screens.open(click(Screens.open(click(home(TRUCK), R.id.rl_factory)), R.id.tv_submit));
        // Both counts at zero is rejected with a dialog, not a toast.
        Screens.type(form, R.id.et_userNum, "0");
        Screens.type(form, R.id.et_giveNum, "0");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("取水桶数和回桶数不能都为0", Screens.dialogMessage());
        Screens.type(form, R.id.et_userNum, "590");
        form.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(form::isFinishing);

        // Two screens show the same pending orders; the factory holds 586 buckets.
        WaterFactoryActivity factory = home(FACTORY);
        // Each click starts its own pending screen over the same home.
        FactoryOrdersAct first = Screens.open(click(factory, R.id.rl_beconfirmed));
        FactoryOrdersAct second = Screens.open(click(factory, R.id.rl_beconfirmed));
        RecyclerView cards = list(first, R.id.walletfinacinglist_listview, 2);
        // Row 0 is the new 590 order: 590 > 586, so confirming shows the stock dialog and its stat
        // stays 1.
        cards.getChildAt(0).findViewById(R.id.tv_sure).performClick();
        Screens.confirm();
        assertEquals("库存不足，无法确认", Screens.dialogMessage());
        assertEquals("1", lastOrder().get("stat").getAsString());
        // Row 1 is order 100013 (35 buckets), which fits the stock and is confirmed.
        cards.getChildAt(1).findViewById(R.id.tv_sure).performClick();
        Screens.confirm();
        Screens.waitFor(() -> cards.getAdapter().getItemCount() == 1);
        // The second screen still holds both cards, so this refusal targets 100013, which the
        // first screen has already confirmed. The server answers with a dialog and leaves stat 3.
        list(second, R.id.walletfinacinglist_listview, 2).getChildAt(1).findViewById(R.id.tv_refuse).performClick();
        Screens.confirm();
        assertEquals("该订单已处理", Screens.dialogMessage());
        assertEquals("3", order("100013").get("stat").getAsString());
    }

    /**
     * A broken-bucket report is rejected when blank or above stock, and the stock drops as soon as
     * a report is filed.
     */
    @Test
    public void brokenBucketsAreReportedWithinTheStock() throws Exception {
        WaterFactoryActivity factory = home(FACTORY);
        InsertBadBacketAct form = Screens.open(click(factory, R.id.tv_addbad));
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写破损桶数", ShadowToast.getTextOfLatestToast());
        // 600 > 586 in stock, so the form shows a dialog and stays open.
        Screens.type(form, R.id.et_num, "600");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("破损桶数不能超过库存", Screens.dialogMessage());
        Screens.type(form, R.id.et_num, "5");
        Screens.type(form, R.id.et_result, "叉车撞裂");
        form.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(form::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

        // Opens a fresh report form, then its record button to reach the history screen.
        InsertBadAct history = Screens.open(click(Screens.open(click(factory, R.id.tv_addbad)), R.id.tv_record));
        // Four rows: the new report first, then the three seeded ones; rows 2 and 3 are seeded
        // refused and approved reports.
        RecyclerView rows = list(history, R.id.walletfinacinglist_listview, 4);
        assertEquals("5 待审核", row(rows, 0, R.id.tv_num, R.id.tv_state));
        assertEquals("2 已拒绝", row(rows, 2, R.id.tv_num, R.id.tv_state));
        assertEquals("3 已通过", row(rows, 3, R.id.tv_num, R.id.tv_state));
        WaterFactoryActivity after = reopen(factory);
        // 586 - 5 = 581: the stock drops while the report still awaits review, and this month
        // shows 5 broken.
        assertEquals("桶数库存：581 破损桶数：5", text(after, R.id.tv_stock) + " " + text(after, R.id.tv_badbacket));
    }

    @Test
    public void stationMonthSummary() throws Exception {
        WaterSiteActivity home = home(STATION);
        assertEquals("东站水站", text(home, R.id.tv_waterName));
        assertEquals("库存：107", text(home, R.id.tv_stock));
        // Nothing this month. The last two values are the pending truck deliveries (1) and
        // customer orders (2).
        assertEquals("0 0 1 2", text(home, R.id.tv_carUse) + " " + text(home, R.id.tv_siteUse) + " "
                + text(home, R.id.tv_carNum) + " " + text(home, R.id.tv_siteNum));
        home.findViewById(R.id.tv_before).performClick();
        Screens.waitFor(() -> text(home, R.id.tv_carUse).equals("40"));
        // Last month's 40 received and 35 returned match the truck's own delivery figures for that
        // month in truckMonthSummary.
        assertEquals(lastMonth + " 35 10 10", text(home, R.id.tv_month) + " " + text(home, R.id.tv_carGive) + " "
                + text(home, R.id.tv_siteUse) + " " + text(home, R.id.tv_siteGive));
    }

    @Test
    public void truckDeliveryIsConfirmedByTheStation() throws Exception {
        CarSiteActivity stations = Screens.open(click(home(TRUCK), R.id.rl_site));
        RecyclerView rows = list(stations, R.id.walletfinacinglist_listview, 2);
        assertEquals("东站水站 02188881001 东站路12号",
                row(rows, 0, R.id.tv_siteName, R.id.tv_sitePhone, R.id.tv_siteAddre));
        // Clicking a station opens the same CarFactoryActivity used for pickups, titled with the
        // station's name.
        CarFactoryActivity deliveries = Screens.open(clickRow(stations, rows, 0));
        assertEquals("东站水站", text(deliveries, R.id.tv_title));
        list(deliveries, R.id.recyclerView, 1);
        CarSubmitDateAct form = Screens.open(click(deliveries, R.id.tv_submit));
        assertEquals("送水数", text(form, R.id.tv_title));
        Screens.type(form, R.id.et_userNum, "20");
        Screens.type(form, R.id.et_giveNum, "17");
        form.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(form::isFinishing);
        // Deliveries are stored with orderType 2, pickups with 1, and both start at stat 1.
        assertEquals("2 4001 3001 1", fields(lastOrder(), "orderType", "initialor", "receiver", "stat"));

        WaterSiteActivity station = home(STATION);
        // The station's pending truck count rises from 1 to 2.
        assertEquals("2", text(station, R.id.tv_carNum));
        WaterSiteCarAct cars = Screens.open(click(station, R.id.rl_car));
        RecyclerView cards = list(cars, R.id.recyclerView, 2);
        assertEquals("沪A12345送水车 取水数 20 17",
                row(cards, 0, R.id.tv_carName, R.id.tv_waterType, R.id.tv_userNum, R.id.tv_giveNum));
        cards.getChildAt(0).findViewById(R.id.tv_sure).performClick();
        Screens.confirm();
        Screens.waitFor(() -> cards.getAdapter().getItemCount() == 1);
        assertEquals("已确认", ShadowToast.getTextOfLatestToast());
        WaterSiteActivity after = reopen(station);
        // Station stock is 107 + 20 delivered - 17 returned = 110. The pending count drops back to
        // 1.
        assertEquals("库存：110 20 17 1", text(after, R.id.tv_stock) + " " + text(after, R.id.tv_carUse) + " "
                + text(after, R.id.tv_carGive) + " " + text(after, R.id.tv_carNum));
    }

    @Test
    public void stationFillsAndEditsCustomersOrders() throws Exception {
        UserWaterActivity customers = Screens.open(click(home(STATION), R.id.rl_site));
        RecyclerView rows = list(customers, R.id.walletfinacinglist_listview, 2);
        assertEquals("一号食堂 2", row(rows, 0, R.id.tv_siteName, R.id.tv_nums));
        // Searching filters the customer list to the one match.
        Screens.type(customers, R.id.et_search, "三号");
        customers.findViewById(R.id.tv_search).performClick();
        assertEquals("三号食堂", row(list(customers, R.id.walletfinacinglist_listview, 1), 0, R.id.tv_siteName));
        // An empty search brings back both customers before row 0 is opened.
        Screens.type(customers, R.id.et_search, "");
        customers.findViewById(R.id.tv_search).performClick();
        UserWaterOrderAct orders = Screens.open(clickRow(customers, list(customers, R.id.walletfinacinglist_listview, 2), 0));
        assertEquals("一号食堂", text(orders, R.id.tv_name));
        RecyclerView todo = list(orders, R.id.recyclerView, 1);
        assertEquals("18.9L桶装水 数量 : 8 (桶) 去处理", row(todo, 0, R.id.tv_waterName, R.id.tv_nums, R.id.tv_state));
        UserWaterAlterAct form = Screens.open(clickRow(orders, todo, 0));
        // The form is prefilled with the ordered 8, so only the return count must be entered.
        assertEquals("一号食堂 8", text(form, R.id.tv_siteName) + " " + text(form, R.id.et_userNum));
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写回桶数", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.et_giveNum, "7");
        form.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Filling the order sets stat 1 with 8 delivered and 7 returned.
        assertEquals("1 8 7", fields(order("100017"), "stat", "water", "bucket"));

        orders.findViewById(R.id.tv_refund).performClick();
        RecyclerView refused = list(orders, R.id.recyclerView, 1);
        assertEquals("已拒绝", row(refused, 0, R.id.tv_state));
        UserWaterAlterAct edit = Screens.open(clickRow(orders, refused, 0));
        // The seeded refused order 100011 opens prefilled with its 6 and 5.
        assertEquals("6 5", text(edit, R.id.et_userNum) + " " + text(edit, R.id.et_giveNum));
        Screens.type(edit, R.id.et_giveNum, "6");
        edit.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edit returns the order to stat 1 with the new return count.
        assertEquals("1 6 6", fields(order("100011"), "stat", "water", "bucket"));
    }

    @Test
    public void truckMonthSummary() throws Exception {
        CarMainActivity home = home(TRUCK);
        assertEquals("沪A12345送水车", text(home, R.id.tv_waterName));
        // Nothing moved this month; the last value is the one pending customer order.
        assertEquals("0 0 0 1", text(home, R.id.tv_factoryUse) + " " + text(home, R.id.tv_siteUse) + " "
                + text(home, R.id.tv_rectionUse) + " " + text(home, R.id.tv_rectionNum));
        // The badge stays hidden while no pickup is refused.
        assertEquals(View.GONE, home.findViewById(R.id.tv_factoryNum).getVisibility());
        home.findViewById(R.id.tv_before).performClick();
        Screens.waitFor(() -> text(home, R.id.tv_factoryUse).equals("50"));
        // Last month's pickup 50/45 matches the factory's row for this truck, and the delivery
        // 40/35 matches the station's summary.
        assertEquals("45 40 35 0", text(home, R.id.tv_factoryGive) + " " + text(home, R.id.tv_siteUse) + " "
                + text(home, R.id.tv_siteGive) + " " + text(home, R.id.tv_rectionUse));
    }

    @Test
    public void truckFillsACustomersOrder() throws Exception {
        CarRectionActivity customers = Screens.open(click(home(TRUCK), R.id.rl_rection));
        RecyclerView rows = list(customers, R.id.walletfinacinglist_listview, 1);
        assertEquals("二号食堂 送水数 1", row(rows, 0, R.id.tv_siteName, R.id.tv_waterType, R.id.tv_nums));
        UserWaterOrderAct orders = Screens.open(clickRow(customers, rows, 0));
        UserWaterAlterAct form = Screens.open(clickRow(orders, list(orders, R.id.recyclerView, 1), 0));
        // The form opens prefilled, so the field is cleared first to reach the blank-count toast.
        Screens.type(form, R.id.et_userNum, "");
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写取水桶数", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.et_userNum, "12");
        Screens.type(form, R.id.et_giveNum, "10");
        form.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(form::isFinishing);
        // Order 100016 becomes stat 1 with 12 delivered and 10 returned.
        assertEquals("1 12 10", fields(order("100016"), "stat", "water", "bucket"));

        // tv_todo switches tabs; the order just filled now heads that list as pending.
        orders.findViewById(R.id.tv_todo).performClick();
        assertEquals("待确认", row(list(orders, R.id.recyclerView, 2), 0, R.id.tv_state));
    }

    // ---- helpers ----

    /** Logs in and returns the home screen once its month summary is shown. */
    private static <T extends Activity> T home(String phone) throws Exception {
        // T is taken from the caller's variable type; if the screen started after login is another
        // class, the cast fails at the caller.
        return loaded(Screens.<T>open(Screens.login(phone, PASSWORD)));
    }

    /** The home screen opened again (as on coming back to it), its summary reloaded. */
    private static <T extends Activity> T reopen(T home) throws Exception {
        // Starts a new instance of the same screen class, so the old instance keeps its stale
        // texts and is not checked again.
        return loaded(Screens.<T>open(new Intent(home, home.getClass())));
    }

    private static <T extends Activity> T loaded(T home) throws Exception {
        // Every home screen passed here must have a tv_month view. An empty month text means the
        // summary has not loaded yet.
        Screens.waitFor(() -> text(home, R.id.tv_month).length() > 0);
        return home;
    }

    /** Clicks the view and returns the intent of the screen it starts. */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity removes and returns the oldest start intent not yet taken, or
        // null if there is none. An intent left unread from an earlier click would come back here
        // instead.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent clickRow(Activity screen, RecyclerView list, int row) {
        // getChildAt indexes the laid-out child views, which line up with list positions only
        // while the list is at its top; list() lays the screen out first so the rows exist.
        list.getChildAt(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static RecyclerView list(Activity screen, int id, int rows) throws Exception {
        return list(screen.findViewById(id), rows);
    }

    /** The list (or the list inside a SuperRecyclerView) once it holds that many rows, laid out. */
    private static RecyclerView list(View view, int rows) throws Exception {
        // A SuperRecyclerView is unwrapped to its inner RecyclerView. Any other view must itself
        // be a RecyclerView, or the cast throws.
        RecyclerView list = view instanceof SuperRecyclerView
                ? ((SuperRecyclerView) view).getRecyclerView() : (RecyclerView) view;
        // Waits for exactly this item count; a list that loads more rows than expected never
        // matches.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == rows);
        // Lays the screen out now, so the rows exist whatever the next frame's time.
        View root = list.getRootView();
        // Measures and lays out the whole window at 1080×1920, so only rows that fit that height
        // become child views reachable by getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The texts of a row's views, joined by spaces. */
    private static String row(RecyclerView list, int row, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // Every id must belong to a TextView in the row; a missing view or a row beyond the
            // laid-out children throws.
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) list.getChildAt(row).findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static String text(Activity screen, int id) {
        // EditText extends TextView, so this also reads form fields such as et_userNum.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String fields(JsonObject row, String... keys) {
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            // Every key must exist in the row; get returns null for a missing key and the call
            // then throws.
            values.append(values.length() > 0 ? " " : "").append(row.get(key).getAsString());
        }
        return values.toString();
    }

    /**
     * Returns the live row from server.data, so later server changes show up in it. Ids are
     * compared as strings.
     */
    private JsonObject order(String id) {
        for (JsonElement row : server.data.getAsJsonArray("supplyOrders")) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        // Fails the test with the missing id instead of returning null.
        throw new AssertionError("no order " + id);
    }

    private JsonObject lastOrder() {
        JsonArray orders = server.data.getAsJsonArray("supplyOrders");
        // Relies on the server adding new orders to the end of supplyOrders; an empty array makes
        // get(-1) throw.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
