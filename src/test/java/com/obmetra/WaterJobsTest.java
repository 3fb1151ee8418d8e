/*
 * Robolectric tests that drive the water screens end to end by clicking views and opening each
 * next started intent with Screens.open. They cover a customer filling a cart, submitting, paying
 * or cancelling, and managing orders and water coupons, and staff accounts taking orders, scanning
 * delivery codes, viewing monthly figures and managing delivery men. Asynchronous loads are
 * awaited with Screens.waitFor before text is read. Outcomes are checked on screen and in the JSON
 * collections of server.data (waOrders, waGoods, waterCoupons), which the lookup helpers read by
 * id. Across the tests, transStat 1 means unpaid, 2 cancelled, 3 refunded, 4 in effect, 5 taken
 * and 6 delivered.
 */
package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.activity.CaptureActivity;
import com.obmetra.activity.LoginActivity;
import com.obmetra.activity.MainActivity;
import com.obmetra.activity.MemoActivity;
import com.obmetra.activity.MyAddressActivity;
import com.obmetra.activity.OperatorActivity;
import com.obmetra.activity.OperatorAddActivity;
import com.obmetra.activity.R;
import com.obmetra.activity.SubmitWaterActivity;
import com.obmetra.activity.WaterCouponActivity;
import com.obmetra.activity.WaterNewActivity;
import com.obmetra.activity.WaterOrderActivity;
import com.obmetra.activity.WaterOrderDetailActivity;
import com.obmetra.activity.WaterPaySuccess;
import com.obmetra.activity.WaterMainActivity;
import com.obmetra.activity.WaterOrderDataActivity;
import com.obmetra.activity.WaterPaywaysActivity;
import com.obmetra.activity.WaterResultActivity;
import com.obmetra.fragment.WaterHomeFragment;
import com.obmetra.fragment.WaterMineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 37–45: water goods, orders and coupons of the user; taking, delivering and the station staff of the water station. */
@Config(qualifiers = "h2000dp")
public class WaterJobsTest extends JobTest {

    /**
     * Rows are found again with rowWith after each click instead of reusing row, so each check
     * reads whichever view currently shows that goods name.
     */
    @Test
    public void goodsAreBoughtFromTheMinimumAmount() throws Exception {
        WaterNewActivity water = waterShop();
        View row = rowWith(list(water, R.id.recyclerView), "景田纯净水桶装18.9L");
        // One goods row shows stock with no purchase limit and another shows sold out; the 满20.0
        // label is the shop's minimum order amount.
        assertEquals("库存 100件   不限购", text(rowWith(list(water, R.id.recyclerView), "农夫山泉桶装水18.9L"), R.id.tv_inventory));
        assertEquals("已售罄", text(rowWith(list(water, R.id.recyclerView), "百岁山矿泉水348ml*24瓶"), R.id.tv_inventory));
        assertEquals("| 满20.0起购", text(water.getWindow().getDecorView(), R.id.tv_freeAdv));

        // 18 yuan is below the minimum of 20: the submit button stays off; a second one reaches it.
        row.findViewById(R.id.iv_add).performClick();
        // One 景田 costs 18.00, so the total is ￥18.00, under the minimum of 20, and ll_submit is
        // not clickable.
        assertEquals("￥18.00", text(water.getWindow().getDecorView(), R.id.tv_totle_money));
        assertFalse(water.findViewById(R.id.ll_submit).isClickable());
        // A second unit brings the total to 36.00, which passes the minimum, so ll_submit becomes
        // clickable.
        rowWith(list(water, R.id.recyclerView), "景田纯净水桶装18.9L").findViewById(R.id.iv_add).performClick();
        assertEquals("2", text(water.getWindow().getDecorView(), R.id.tv_totalcount));
        assertTrue(water.findViewById(R.id.ll_submit).isClickable());

        // The limit counts what the user already ordered (2 of 5).
        for (int i = 0; i < 4; i++) {
            // Of the four clicks only three are accepted (2 already ordered + 3 = 5), so the
            // fourth shows the limit toast and tv_acount stays at 3.
            rowWith(list(water, R.id.recyclerView), "怡宝纯净水555ml*24瓶").findViewById(R.id.iv_add).performClick();
        }
        assertEquals("该商品限购5份", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(rowWith(list(water, R.id.recyclerView), "怡宝纯净水555ml*24瓶"), R.id.tv_acount));
    }

    /**
     * The order already exists in waOrders once the cart is submitted. Paying is then attempted
     * with no WeChat app present, and leaving the pay screen cancels the order and returns its
     * stock.
     */
    @Test
    public void anOrderIsPlacedLeftUnpaidByWeChatAndCancelled() throws Exception {
        SubmitWaterActivity submit = submitCart("怡宝纯净水555ml*24瓶", 1);
        assertEquals("城东路100号公交大厦1201", text(submit.getWindow().getDecorView(), R.id.tv_shopName));
        assertEquals("城东送水站", text(submit.getWindow().getDecorView(), R.id.tv_waterSite));
        assertEquals("2张", text(submit.getWindow().getDecorView(), R.id.tv_alivecoupon));
        assertEquals("￥36.00", text(submit.getWindow().getDecorView(), R.id.tv_totalmoney));
        // The same JsonObject is read again at the end, so the test relies on server.data updating
        // this row in place.
        JsonObject order = newestOrder();
        // Submitting one unit of goods 9002 lowers its stock from 50 to 49. Cancelling later
        // restores it to 50.
        assertEquals("49", goods("9002").get("currentNum").getAsString());

        // The coupon row opens the coupons to look at: no refund there.
        submit.findViewById(R.id.ll_coupon).performClick();
        WaterCouponActivity coupons = Screens.open(shadowOf(submit).getNextStartedActivity());
        // fromOrder=true shows the coupons for viewing only, so no coupon row shows a refund
        // button.
        assertTrue(coupons.getIntent().getBooleanExtra("fromOrder", false));
        Screens.waitFor(() -> list(coupons, R.id.recyclerView).getChildCount() == 2);
        assertEquals(View.GONE, rowWith(list(coupons, R.id.recyclerView), "农夫山泉桶装水水票5桶").findViewById(R.id.tv_refuse).getVisibility());

        // Another address no station serves: paying is refused; back to the first address.
        submit.findViewById(R.id.ll_chooseAdd).performClick();
        Intent picker = shadowOf(submit).getNextStartedActivity();
        assertEquals(MyAddressActivity.class.getName(), picker.getComponent().getClassName());
        // The picker intent is answered by hand through pickAddress. Address 5002 has no serving
        // station, so paying is refused with a toast.
        pickAddress(submit, picker, "5002", "西郊路8号公交车队2号楼101");
        submit.findViewById(R.id.tv_pays).performClick();
        assertEquals("该收货地址没有可配送的水站，请重新选择收货地址", ShadowToast.getTextOfLatestToast());
        pickAddress(submit, picker, "5001", "城东路100号公交大厦1201");
        // Picking 5001 again triggers a reload, and the station name is awaited before continuing.
        Screens.waitFor(() -> "城东送水站".equals(text(submit.getWindow().getDecorView(), R.id.tv_waterSite)));

        // A remark from the memo screen.
        submit.findViewById(R.id.ll_memo).performClick();
        Intent memoIntent = shadowOf(submit).getNextStartedActivity();
        MemoActivity memo = Screens.open(memoIntent);
        Screens.type(memo, R.id.et_evalueContent, "放在前台");
        memo.findViewById(R.id.tv_return).performClick();
        // Robolectric does not deliver the memo screen's result on its own, so the result code and
        // intent are handed back to submit explicitly.
        shadowOf(submit).receiveResult(memoIntent, shadowOf(memo).getResultCode(), shadowOf(memo).getResultIntent());
        assertEquals("放在前台", text(submit.getWindow().getDecorView(), R.id.tv_memo));

        // WeChat is the only way; without the WeChat app nothing is paid.
        submit.findViewById(R.id.tv_pays).performClick();
        WaterPaywaysActivity pay = Screens.open(shadowOf(submit).getNextStartedActivity());
        // The pay screen shows the same 36.00 as the order, without the ￥ sign.
        assertEquals("36.00", text(pay.getWindow().getDecorView(), R.id.tv_balance));
        pay.findViewById(R.id.tv_chargr).performClick();
        Screens.waitFor(() -> "请下载最新版微信后支付".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed WeChat attempt the order stays unpaid (transStat 1), and it already
        // holds the remark and station 801 chosen above.
        assertEquals("1", order.get("transStat").getAsString());
        assertEquals("放在前台", order.get("remark").getAsString());
        assertEquals("801", order.get("stationId").getAsString());

        // Leaving cancels the order and gives its stock back.
        pay.findViewById(R.id.myCardImageViewBack).performClick();
        // Screens.confirm accepts the leave dialog. The order becomes cancelled (2) and goods 9002
        // is back at 50.
        Screens.confirm();
        Screens.waitFor(() -> pay.isFinishing() && "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", order.get("transStat").getAsString());
        assertEquals("50", goods("9002").get("currentNum").getAsString());
    }

    /**
     * Two 农夫山泉 units are fully covered by a water coupon, so the total is ￥0.00. Confirming makes
     * the order take effect directly, with no pay screen.
     */
    @Test
    public void anOrderCoveredByCouponsIsConfirmedWithoutPaying() throws Exception {
        SubmitWaterActivity submit = submitCart("农夫山泉桶装水18.9L", 2);
        assertEquals("￥0.00", text(submit.getWindow().getDecorView(), R.id.tv_totalmoney));
        submit.findViewById(R.id.tv_pays).performClick();
        Screens.confirm();
        WaterPaySuccess done = Screens.open(Screens.waitForStart(submit));
        assertEquals("支付成功,订单已生效", text(done.getWindow().getDecorView(), R.id.tv_order_stat1));
        JsonObject order = newestOrder();
        assertEquals("4", order.get("transStat").getAsString());
        // couponAmt 40.00 for two units means 20.00 per unit. The order goes straight to transStat
        // 4.
        assertEquals("40.00", order.get("couponAmt").getAsString());
        assertEquals(5, coupon("7001").get("usedNum").getAsInt());
        // The order gets an 8-character delivery code (getCode), the kind of code the delivery
        // test later scans.
        assertEquals(8, order.get("getCode").getAsString().length());
    }

    /**
     * Runs in the first orders tab: cancels an unpaid order, refunds a paid one, and shows that a
     * refund fails once the station has taken the order. It then visits the delivered and refunded
     * tabs and opens a delivering order's detail.
     */
    @Test
    public void ordersAreCancelledRefundedAndShowTheirDeliveryCode() throws Exception {
        WaterNewActivity shop = waterShop();
        shop.findViewById(R.id.tv_orderbill).performClick();
        WaterOrderActivity orders = Screens.open(shadowOf(shop).getNextStartedActivity());
        Screens.waitFor(() -> rowWith(list(orders, R.id.recyclerView), "订单状态：待支付") != null);

        // Cancel the unpaid order.
        orderButton(orders, "8101", "取消订单").performClick();
        Screens.confirm();
        Screens.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Order 8101 becomes cancelled (2) in server.data.
        assertEquals("2", order("8101").get("transStat").getAsString());

        // Refund a paid one.
        Screens.waitFor(() -> orderButton(orders, "8104", "申请退款") != null);
        orderButton(orders, "8104", "申请退款").performClick();
        Screens.confirm();
        Screens.waitFor(() -> "退款成功，款项将原路退回".equals(ShadowToast.getTextOfLatestToast()));
        // The refunded order 8104 moves to transStat 3.
        assertEquals("3", order("8104").get("transStat").getAsString());

        // The station takes the other one meanwhile: its refund is refused.
        Screens.waitFor(() -> orderButton(orders, "8107", "申请退款") != null);
        // The server row is changed after the list has loaded, so the screen still offers a refund
        // while the server now holds 8107 as taken (5). The request is refused and the status
        // stays 5.
        order("8107").addProperty("transStat", "5");
        orderButton(orders, "8107", "申请退款").performClick();
        Screens.confirm();
        Screens.waitFor(() -> "水站已接单配送，不能退款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", order("8107").get("transStat").getAsString());

        // The delivered and the refunded tabs.
        orders.findViewById(R.id.othertitle).performClick();
        // Each tab has its own list: recyclerView2 holds delivered orders and recyclerView3 holds
        // refunded ones.
        Screens.waitFor(() -> rowWith(list(orders, R.id.recyclerView2), "订单状态：已送达") != null);
        orders.findViewById(R.id.othertitle2).performClick();
        Screens.waitFor(() -> rowWith(list(orders, R.id.recyclerView3), "订单状态：已退款") != null);

        // The order being delivered shows its code and QR.
        orders.findViewById(R.id.allTitle).performClick();
        rowWith(list(orders, R.id.recyclerView), "订单状态：配送中").performClick();
        Intent detailIntent = shadowOf(orders).getNextStartedActivity();
        // A row opened from the delivering state passes type "1" to the detail screen.
        assertEquals("1", detailIntent.getStringExtra("type"));
        WaterOrderDetailActivity detail = Screens.open(detailIntent);
        Screens.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_code).length() > 0);
        // The expected code is read from the server row whose id the detail intent carries, so the
        // check holds whatever code that order has.
        String code = order(detailIntent.getStringExtra("orderId")).get("getCode").getAsString();
        assertEquals("核销码: " + code, text(detail.getWindow().getDecorView(), R.id.tv_code));
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_QRcode)).getDrawable());
        assertEquals("城东送水站", text(detail.getWindow().getDecorView(), R.id.tv_site));
    }

    /**
     * Customer 13800000001 opens water coupons from the Mine tab. The first tab lists two coupons,
     * and only the unused one can be refunded.
     */
    @Test
    public void waterCouponsAreListedByStateAndAnUnusedOneIsRefunded() throws Exception {
        MainActivity main = Screens.open(Screens.login("13800000001", "abc12345"));
        main.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        main.findViewById(R.id.ll_watercounpon).performClick();
        WaterCouponActivity coupons = Screens.open(shadowOf(main).getNextStartedActivity());
        Screens.waitFor(() -> list(coupons, R.id.recyclerView).getChildCount() == 2);
        // The coupon with 3 already used shows 10桶 and hides its refund button.
        View used = rowWith(list(coupons, R.id.recyclerView), "已使用：3");
        assertEquals("10桶", text(used, R.id.tv_discountPrice));
        assertEquals(View.GONE, used.findViewById(R.id.tv_refuse).getVisibility());

        rowWith(list(coupons, R.id.recyclerView), "已使用：0").findViewById(R.id.tv_refuse).performClick();
        Screens.confirm();
        // The refunded coupon leaves the list (2 to 1 rows) and coupon 7002 gets stat 2.
        Screens.waitFor(() -> list(coupons, R.id.recyclerView).getChildCount() == 1);
        assertEquals("退款成功，款项将原路退回", ShadowToast.getTextOfLatestToast());
        assertEquals("2", coupon("7002").get("stat").getAsString());

        // tv_success and tv_fail switch to other coupon states. The tv_fail list has three rows,
        // one of which shows the iv_refund mark.
        coupons.findViewById(R.id.tv_success).performClick();
        Screens.waitFor(() -> rowWith(list(coupons, R.id.recyclerView), "使用时间2035-06-30") != null);
        coupons.findViewById(R.id.tv_fail).performClick();
        Screens.waitFor(() -> list(coupons, R.id.recyclerView).getChildCount() == 3);
        assertEquals(View.VISIBLE, rowWith(list(coupons, R.id.recyclerView), "失效时间2035-12-31").findViewById(R.id.iv_refund).getVisibility());
    }

    /**
     * Account 13800000021 logs in to WaterMainActivity. WaterHomeFragment.instance gives the home
     * fragment's view, whose list starts with two orders to take.
     */
    @Test
    public void ordersAreTakenAndTheCustomerCalled() throws Exception {
        WaterMainActivity main = Screens.open(Screens.login("13800000021", "abc12345"));
        View home = WaterHomeFragment.instance.getView();
        RecyclerView list = ((SuperRecyclerView) home.findViewById(R.id.recyclerView)).getRecyclerView();
        Screens.waitFor(() -> rowWith(list, "备注：送到前台") != null);
        assertEquals(2, list.getChildCount());
        View row = rowWith(list, "备注：送到前台");
        assertEquals("城东路100号公交大厦1201", text(row, R.id.tv_add));
        // The first child of tv_fl shows a goods line as name*count, here two units of 农夫山泉.
        assertEquals("农夫山泉桶装水18.9L*2", ((TextView) ((ViewGroup) row.findViewById(R.id.tv_fl)).getChildAt(0)).getText().toString());

        row.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The phone button dials the ordering customer's number through a tel: URI.
        assertEquals("tel:13800000001", dial.getDataString());

        row.findViewById(R.id.tv_recieve).performClick();
        Screens.waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()) && list.getChildCount() == 1);
        // Taking the order removes it from the list (2 to 1) and records transStat 5 with sender
        // 21001 on order 8104.
        assertEquals("5", order("8104").get("transStat").getAsString());
        assertEquals("21001", order("8104").get("sender").getAsString());

        // It is now in the taker's deliveries, with the time taken; the other man's done orders are not his.
        home.findViewById(R.id.tv_recieve).performClick();
        Screens.waitFor(() -> rowWith(list, "备注：送到前台") != null && list.getChildCount() == 2);
        // The time label must equal the sendTime stored when the order was taken.
        assertEquals("接单时间 ：" + order("8104").get("sendTime").getAsString(), text(rowWith(list, "备注：送到前台"), R.id.tv_time));
        home.findViewById(R.id.tv_completed).performClick();
        // The completed tab shows one order for this account, identified by its completion time.
        Screens.waitFor(() -> rowWith(list, "完成时间 ：2025-11-10 15:12:08") != null && list.getChildCount() == 1);
    }

    /**
     * Scans the customer's code to mark order 8105 delivered, then checks that repeated and
     * unknown codes fail, and that continuing or going back restarts scanning with type 5.
     */
    @Test
    public void aDeliveryIsConfirmedByScanningTheCustomersCode() throws Exception {
        WaterMainActivity main = Screens.open(Screens.login("13800000021", "abc12345"));
        // CAMERA is granted on the application shadow before the scan button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals("5", scan.getStringExtra("type"));

        // 60318452 is the getCode of order 8105, which moves to transStat 6. The result screen
        // shows the success drawable.
        WaterResultActivity result = scanned(scan, "60318452");
        Screens.waitFor(() -> "核销成功，订单已送达".equals(text(result.getWindow().getDecorView(), R.id.tv_order_stat1)));
        assertEquals(R.drawable.order_pay_success, shadowOf(((ImageView) result.findViewById(R.id.iv_order_stat1)).getDrawable()).getCreatedFromResId());
        assertEquals("6", order("8105").get("transStat").getAsString());

        // Scanning it again, or an unknown code, fails with the stand-in's message.
        result.findViewById(R.id.continues).performClick();
        Intent again = shadowOf(result).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), again.getComponent().getClassName());
        // The same intent is reused for each new scan. A repeat scan of a code already verified
        // and an unknown code each give their own message on the result screen.
        WaterResultActivity twice = scanned(again, "60318452");
        Screens.waitFor(() -> "该订单已核销，请勿重复核销".equals(text(twice.getWindow().getDecorView(), R.id.tv_order_stat1)));
        WaterResultActivity unknown = scanned(again, "12345678");
        Screens.waitFor(() -> "核销码无效".equals(text(unknown.getWindow().getDecorView(), R.id.tv_order_stat1)));
        // A failed verification shows the order_refunded drawable instead of the success one.
        assertEquals(R.drawable.order_refunded, shadowOf(((ImageView) unknown.findViewById(R.id.iv_order_stat1)).getDrawable()).getCreatedFromResId());

        // Back from the result also goes on scanning water codes.
        unknown.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key on the result screen starts another scan with type 5, just like the
        // continue button.
        assertEquals("5", shadowOf(unknown).getNextStartedActivity().getStringExtra("type"));
    }

    /**
     * The Mine tab of 13800000021 shows the staff name, station name and station phone.
     * ll_wateradd is hidden here but visible for 13800000020 in the last test.
     */
    @Test
    public void theProfileShowsTheStationAndItsPages() throws Exception {
        WaterMainActivity main = Screens.open(Screens.login("13800000021", "abc12345"));
        View mine = mineTab(main);
        Screens.waitFor(() -> "周师傅".equals(text(mine, R.id.myInfoTextViewName)));
        assertEquals("站点名称：城东送水站", text(mine, R.id.myInfoTextViewcompany));
        // In this tab tv_recieve holds the station phone, and clicking it dials that number.
        assertEquals("站点电话：02188880001", text(mine, R.id.tv_recieve));
        assertEquals("13800000021", text(mine, R.id.myInfoTextViewTelphone));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_wateradd).getVisibility());

        mine.findViewById(R.id.tv_recieve).performClick();
        assertEquals("tel:02188880001", shadowOf(main).getNextStartedActivity().getDataString());
        mine.findViewById(R.id.ll_personal_qa).performClick();
        // The help and hotline rows open pages through a url extra, checked only by its ending.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/qa.html"));
        mine.findViewById(R.id.ll_myService).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("/hotline.html"));
    }

    /**
     * Account 13800000020 sees one row per delivery man with his count. Account 13800000021 sees
     * his own orders with customer and address.
     */
    @Test
    public void acceptedOrdersAreShownPerMonth() throws Exception {
        // The station head sees each delivery man's month.
        WaterOrderDataActivity head = orderData("13800000020");
        pickMonth(head, 2025, 11);
        Screens.waitFor(() -> "总计接单：3单".equals(text(head.getWindow().getDecorView(), R.id.tv_data)));
        RecyclerView men = list(head, R.id.walletfinacinglist_listview);
        View zhou = rowWith(men, "送水员:周师傅");
        assertEquals(2, men.getChildCount());
        // The first child of tv_fl holds the per-man count. The head's rows hide tv_add.
        assertEquals("接单2单", ((TextView) ((ViewGroup) zhou.findViewById(R.id.tv_fl)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, zhou.findViewById(R.id.tv_add).getVisibility());

        // A delivery man sees his own orders.
        WaterOrderDataActivity man = orderData("13800000021");
        // The month field opens on the current month, formatted at test time in the JVM's default
        // time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), text(man.getWindow().getDecorView(), R.id.tv_month));
        pickMonth(man, 2025, 11);
        // The total of 2 for this account matches the 接单2单 shown for 周师傅 on the head's screen for
        // the same month.
        Screens.waitFor(() -> "总计接单：2单".equals(text(man.getWindow().getDecorView(), R.id.tv_data)));
        View row = rowWith(list(man, R.id.walletfinacinglist_listview), "接单时间: 2025-11-18 09:40:15");
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("城东路100号公交大厦1201", text(row, R.id.tv_add));
    }

    /**
     * Account 13800000020 disables one delivery man, after which account 13800000022 can no longer
     * log in. The test then goes through the add form's checks and adds a man who logs in with his
     * initial password.
     */
    @Test
    public void theStationHeadDisablesAndAddsDeliveryMen() throws Exception {
        WaterMainActivity main = Screens.open(Screens.login("13800000020", "abc12345"));
        View mine = mineTab(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_wateradd).getVisibility());
        mine.findViewById(R.id.ll_wateradd).performClick();
        OperatorActivity men = Screens.open(shadowOf(main).getNextStartedActivity());
        Screens.waitFor(() -> list(men, R.id.walletfinacinglist_listview).getChildCount() == 3);
        // Of the three men, a hidden delete icon marks one who is already disabled: 吴师傅's icon
        // hides in the same way after he is disabled.
        assertEquals(View.GONE, rowWith(list(men, R.id.walletfinacinglist_listview), "姓名：郑师傅").findViewById(R.id.iv_delete).getVisibility());

        rowWith(list(men, R.id.walletfinacinglist_listview), "姓名：吴师傅").findViewById(R.id.iv_delete).performClick();
        Screens.confirm();
        Screens.waitFor(() -> "已禁用该送水员".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> rowWith(list(men, R.id.walletfinacinglist_listview), "姓名：吴师傅").findViewById(R.id.iv_delete).getVisibility() == View.GONE);
        LoginActivity login = Screens.openLogin();
        Screens.type(login, R.id.login_useridEdittext, "13800000022");
        Screens.type(login, R.id.login_passwordEdittext, "abc12345");
        login.findViewById(R.id.login_loginbt).performClick();
        // Logging in as 13800000022 is refused with the 账号已停用 dialog.
        assertEquals("账号已停用", Screens.dialogMessage());

        // The add form's checks, then the stand-in's, then a new man who logs in with his first password.
        men.findViewById(R.id.tv_add).performClick();
        OperatorAddActivity add = Screens.open(shadowOf(men).getNextStartedActivity());
        add.findViewById(R.id.tv_submit).performClick();
        // Submitting with no phone number fails first. A 10-digit number then fails the 11-digit
        // rule.
        assertEquals("请输入送水员手机号", ShadowToast.getTextOfLatestToast());
        Screens.type(add, R.id.tv_phone, "1390000123");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("手机号必须为11位", ShadowToast.getTextOfLatestToast());
        Screens.type(add, R.id.tv_name, "钱师傅");
        Screens.type(add, R.id.tv_phone, "13800000021");
        add.findViewById(R.id.tv_submit).performClick();
        // A number that already exists (13800000021) is refused in a dialog rather than a toast.
        assertEquals("该手机号已注册", Screens.dialogMessage());
        Screens.type(add, R.id.tv_phone, "13900001234");
        add.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(add::isFinishing);
        assertEquals("添加成功，初始密码为手机号后六位", ShadowToast.getTextOfLatestToast());
        // The initial password is the last six digits of the phone, so 13900001234 logs in with
        // 001234 and lands on WaterMainActivity.
        assertEquals(WaterMainActivity.class.getName(), Screens.login("13900001234", "001234").getComponent().getClassName());
    }

    // ---- helpers ----

    /** The Mine tab of the staff's home. */
    private static View mineTab(WaterMainActivity main) {
        // Clicking the tab and then running Screens.idle lets the fragment create its view before
        // WaterMineFragment.instance is read.
        main.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        return WaterMineFragment.instance.getView();
    }

    /** From login: Mine tab, 订单信息. */
    private static WaterOrderDataActivity orderData(String phone) throws Exception {
        // Every staff account in these tests uses the password abc12345. settled waits for the
        // page's first request before the screen is returned.
        WaterMainActivity main = Screens.open(Screens.login(phone, "abc12345"));
        mineTab(main).findViewById(R.id.ll_orderdata).performClick();
        WaterOrderDataActivity data = Screens.open(shadowOf(main).getNextStartedActivity());
        settled();
        return data;
    }

    /** Picks a month in the month picker. */
    private static void pickMonth(WaterOrderDataActivity screen, int year, int month) throws Exception {
        Screens.settle(); // the screen's first load of this month is answered first
        screen.findViewById(R.id.tv_month).performClick();
        // Clicking tv_month shows the picker as the latest dialog, and its views are found inside
        // that dialog's window.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) pickerChild(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(year, month - 1, 1);
        ((Button) pickerChild(picker.getWindow().getDecorView(), Button.class)).performClick();
        // The click on the first Button found confirms the picked month. settled then waits for
        // the month's data to load.
        settled();
    }

    /**
     * Depth-first, pre-order search that returns the view itself if it has the type, otherwise the
     * first match among its children in order, or null. Non-group views end the loop at once
     * because of the instanceof check.
     */
    private static View pickerChild(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = pickerChild(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The scanner reading a QR picture of code, and the result screen it opens. */
    private static WaterResultActivity scanned(Intent scan, String code) throws Exception {
        // The property is set before the scanner opens, so CaptureActivity reads a QR picture
        // encoding code. The screen it starts next is returned as the result.
        System.setProperty("obmetra.camera.image", Screens.qrPicture(code));
        CaptureActivity scanner = Screens.open(scan);
        return Screens.open(Screens.waitForStart(scanner));
    }

    /** From login: Home tab, the 矿泉水 icon (type 10), the goods shown. */
    private WaterNewActivity waterShop() throws Exception {
        // Adapter position i is matched to the i-th entry of server.data's icons array, so the
        // grid must list the icons in that order. Each position with type "10" is clicked.
        MainActivity main = Screens.open(Screens.login("13800000001", "abc12345"));
        GridView icons = main.findViewById(R.id.mygridview);
        Screens.waitFor(() -> icons.getAdapter() != null && icons.getAdapter().getCount() > 0);
        for (int i = 0; i < icons.getAdapter().getCount(); i++) {
            if ("10".equals(server.data.getAsJsonArray("icons").get(i).getAsJsonObject().get("type").getAsString())) {
                icons.performItemClick(null, i, i);
            }
        }
        WaterNewActivity water = Screens.open(shadowOf(main).getNextStartedActivity());
        // The shop is ready once all four goods rows are laid out.
        Screens.waitFor(() -> list(water, R.id.recyclerView).getChildCount() == 4);
        return water;
    }

    /** Puts count of the goods in the cart and opens the order screen with the order submitted. */
    private SubmitWaterActivity submitCart(String goodsName, int count) throws Exception {
        WaterNewActivity water = waterShop();
        // The row is looked up again on every click because the list may rebind after each add.
        // The count is the number of units added.
        for (int i = 0; i < count; i++) {
            rowWith(list(water, R.id.recyclerView), goodsName).findViewById(R.id.iv_add).performClick();
        }
        water.findViewById(R.id.ll_submit).performClick();
        SubmitWaterActivity submit = Screens.open(shadowOf(water).getNextStartedActivity());
        // The total starts with ￥ only after the order screen's data has loaded.
        Screens.waitFor(() -> text(submit.getWindow().getDecorView(), R.id.tv_totalmoney).startsWith("￥"));
        return submit;
    }

    /** What the address picker hands back when the user taps an address. */
    private static void pickAddress(Activity submit, Intent picker, String id, String text) throws Exception {
        // The picker intent is answered with result code 10010 and the extras userAddId, userAdd
        // and userAddNamePhone. The same intent can be answered again to pick another address.
        shadowOf(submit).receiveResult(picker, 10010, new Intent().putExtra("userAddId", id)
                .putExtra("userAdd", text).putExtra("userAddNamePhone", "张三    13800000001"));
        settled();
    }

    /** Waits until the screen's request is answered (its loading dialog closes). */
    private static void settled() throws Exception {
        // A null latest dialog counts as settled as well, for screens that never showed one.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static RecyclerView list(Activity activity, int id) {
        // Screens.idle runs pending layout and binding first, so the RecyclerView's children
        // reflect the latest data.
        Screens.idle();
        return ((SuperRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    /** The shown row holding a text view with that text, or null. */
    private static View rowWith(RecyclerView list, String text) {
        // Only children currently laid out are searched. The class-level h2000dp qualifier gives a
        // tall screen, so more rows become children.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean find(View view, String text) {
        // Only a shown TextView with exactly equal text matches, so hidden labels never select a
        // row.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (find(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View root, int id) {
        // Fails with a cast or null-pointer exception if the id is missing or is not a TextView
        // under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The button under an order of the first tab (its footer shows the order time), when it has that label. */
    private View orderButton(WaterOrderActivity orders, String orderId, String label) {
        // The row holding the order time text stands in for the order's footer. Its tv_refuse
        // button is returned only when shown with label, otherwise null.
        View footer = rowWith(list(orders, R.id.recyclerView), "下单时间：" + order(orderId).get("orderTime").getAsString());
        TextView button = footer == null ? null : footer.findViewById(R.id.tv_refuse);
        return button != null && button.isShown() && label.equals(button.getText().toString()) ? button : null;
    }

    private JsonObject order(String id) {
        // Looks up waOrders by id.
        return row("waOrders", id);
    }

    private JsonObject newestOrder() {
        // Returns the last entry of waOrders, which is the order just submitted provided new
        // orders are appended at the end.
        return server.data.getAsJsonArray("waOrders").get(server.data.getAsJsonArray("waOrders").size() - 1).getAsJsonObject();
    }

    private JsonObject goods(String id) {
        return row("waGoods", id);
    }

    private JsonObject coupon(String id) {
        return row("waterCoupons", id);
    }

    private JsonObject row(String collection, String id) {
        // Linear scan comparing each row's id as a string. Returns the first match, or null when
        // no row has that id.
        for (JsonElement row : server.data.getAsJsonArray(collection)) {
            if (row.getAsJsonObject().get("id").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
