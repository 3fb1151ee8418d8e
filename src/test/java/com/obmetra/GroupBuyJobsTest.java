/*
 * Drives the group-buy hub and the three shops it opens: the promotion mall with its cart, submit,
 * payment and order tabs; the pickup-point group-buy; and the self-pickup group-buy with its
 * orders and order detail. Each test logs in and reaches the hub through the home icon whose
 * stored type is "9". The tests read and change the inherited server's JSON data, both to set up
 * cases and to check stored states such as transStat, stock counts and per-item refund flags. The
 * class runs on a 1600dp-tall screen, which gives the lists room to lay out more rows; one test
 * overrides this with a phone size. PayTask's paid answer is switched on only inside try/finally
 * blocks, so a failing test still switches it off.
 */
package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.activity.BaseActivity;
import com.obmetra.activity.GroupActivity;
import com.obmetra.activity.GroupDetailAct;
import com.obmetra.activity.GroupOrderActivity;
import com.obmetra.activity.GroupOrderDetailActivity;
import com.obmetra.activity.GroupZSActivity;
import com.obmetra.activity.GroupZSDetailAct;
import com.obmetra.activity.MainActivity;
import com.obmetra.activity.MyAddressActivity;
import com.obmetra.activity.MyCmpsActivity;
import com.obmetra.activity.OnLineActivity;
import com.obmetra.activity.OrderBillActivity;
import com.obmetra.activity.OrderBillDetailActivity;
import com.obmetra.activity.PaySuccess;
import com.obmetra.activity.PaySuccess1;
import com.obmetra.activity.PaywaysActivity;
import com.obmetra.activity.PaywaysActivity1;
import com.obmetra.activity.PromotionActivity;
import com.obmetra.activity.PromotionDetailAct;
import com.obmetra.activity.R;
import com.obmetra.activity.SubmitGoodsActivity;
import com.obmetra.activity.SubmitGroupActivity;
import com.obmetra.activity.WebviewActivity1;
import com.obmetra.bean.MyCmpsBean;
import com.obmetra.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs 28–36: the group-buy hub, the promotion mall and its orders, group-buys and their orders. */
@Config(qualifiers = "h1600dp")
public class GroupBuyJobsTest extends JobTest {

    /**
     * The banner opens WebviewActivity1 with the activity page. The three icons open the mall with
     * its title, the pickup-point group-buy with the pickup points as a parcelable list, and the
     * self-pickup group-buy.
     */
    @Test
    public void hubShowsItsBannerAndOpensEachShop() throws Exception {
        OnLineActivity hub = hub();
        assertEquals("年货团购进行中，线上下单，到领餐点自提", text(hub, R.id.tv_memo));
        hub.findViewById(R.id.iv_image).performClick();
        Intent banner = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebviewActivity1.class.getName(), banner.getComponent().getClassName());
        assertTrue(banner.getStringExtra("url").endsWith("/activity.html"));

        Intent mall = icon(hub, 0);
        assertEquals(PromotionActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("特惠商城", mall.getStringExtra("title"));
        Intent tg = icon(hub, 1);
        assertEquals(GroupActivity.class.getName(), tg.getComponent().getClassName());
        // Three points travel in the intent and the third has stat "0", so the hub passes closed
        // points along as well.
        ArrayList<MyCmpsBean> points = tg.getParcelableArrayListExtra("cmpsList");
        assertEquals(3, points.size());
        assertEquals("0", points.get(2).getStat());
        assertEquals(GroupZSActivity.class.getName(), icon(hub, 2).getComponent().getClassName());
    }

    /**
     * Checks the limit and stock toasts in the list, the running count and total, and the detail
     * screen's own limit. It then checks that the server refuses the submit once earlier purchases
     * count against the limit.
     */
    @Test
    public void mallListsGoodsByCategoryAndKeepsLimitAndStock() throws Exception {
        PromotionActivity mall = Screens.open(icon(hub(), 0));
        ListView goods = mall.findViewById(R.id.lv_good);
        Screens.waitFor(() -> goods.getChildCount() == 2);
        assertEquals("| 满99元免配送费", text(mall, R.id.tv_freeAdv));
        assertEquals(3, ((ListView) mall.findViewById(R.id.lv_catogary)).getCount());
        assertEquals("库存 50件      限购2份", text(goods.getChildAt(0), R.id.tv_salenum));
        // Three adds on an item limited to 2: the third gives the limit toast and the row keeps 2.
        for (int i = 0; i < 3; i++) {
            tap(goods.getChildAt(0).findViewById(R.id.iv_add));
        }
        assertEquals("该商品限购2份", ShadowToast.getTextOfLatestToast());
        tap(goods.getChildAt(1).findViewById(R.id.iv_add));
        tap(goods.getChildAt(1).findViewById(R.id.iv_add));
        assertEquals("该商品库存1份", ShadowToast.getTextOfLatestToast());
        // A count of 3 is the 2 accepted from row 0 plus the 1 from row 1, whose second add hit
        // its stock of 1.
        assertEquals("3", text(mall, R.id.tv_totalcount));
        assertEquals("￥109.70", text(mall, R.id.tv_totle_money));

        // The item click opens row 0's detail. It shows the 2 already in the cart and refuses a
        // third with the same limit toast.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        PromotionDetailAct detail = Screens.open(Screens.waitForStart(mall));
        Screens.waitFor(() -> text(detail, R.id.tv_goodadd).equals("江西赣州信丰县"));
        assertEquals("果园直采，果肉饱满多汁，单果200克以上。", text(detail, R.id.tv_detail));
        assertEquals("2", text(detail, R.id.tv_acount));
        tap(detail.findViewById(R.id.iv_add));
        assertEquals("该商品限购2份", ShadowToast.getTextOfLatestToast());

        // The stand-in counts what the user bought before: one box is in a finished order.
        mall.findViewById(R.id.ll_submit).performClick();
        Screens.open(Screens.waitForStart(mall));
        assertEquals("赣南脐橙 5斤装每人限购2份，您已购买1份", Screens.dialogMessage());
        // The mallOrders count is checked after the refusal, so an order row stored despite the
        // dialog would change it from 7.
        assertEquals(7, server.data.getAsJsonArray("mallOrders").size());
    }

    /**
     * Puts one item from each of two categories in the cart, submits, and picks the second
     * address. It then pays with Alipay, first failing and then succeeding, and finally leaves the
     * pay screen, which cancels the order and returns its stock.
     */
    @Test
    public void mallOrderIsPricedWithDeliveryAndCancelledOnLeavingThePayScreen() throws Exception {
        PromotionActivity mall = Screens.open(icon(hub(), 0));
        ListView goods = mall.findViewById(R.id.lv_good);
        Screens.waitFor(() -> goods.getChildCount() == 2);
        tap(goods.getChildAt(0).findViewById(R.id.iv_add));
        ListView categories = mall.findViewById(R.id.lv_catogary);
        // The click switches the list to category 1. idle() lets the rows rebind, so row 0 tapped
        // next belongs to the new category.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Screens.idle();
        tap(goods.getChildAt(0).findViewById(R.id.iv_add));
        // The cart sheet shows each line's count and its "-".
        mall.findViewById(R.id.rl_bottom).performClick();
        RecyclerView cart = mall.findViewById(R.id.lv_product);
        Screens.waitFor(() -> cart.getChildCount() == 2);
        assertTrue(cart.getChildAt(0).findViewById(R.id.tv_count).isShown() && cart.getChildAt(0).findViewById(R.id.iv_remove).isShown());
        assertEquals("1", text(cart.getChildAt(0), R.id.tv_count));
        mall.findViewById(R.id.ll_submit).performClick();

        SubmitGoodsActivity submit = Screens.open(Screens.waitForStart(mall));
        Screens.waitFor(() -> text(submit, R.id.tv_sendPrice).length() > 0);
        assertEquals("城东路100号公交大厦1201", text(submit, R.id.tv_shopName));
        // Goods 98.90 plus delivery 8.00 make the 106.90 total, and the stored order's transAmt
        // matches it.
        assertEquals("￥ 8.00", text(submit, R.id.tv_sendPrice));
        assertEquals("￥ 106.90", text(submit, R.id.tv_totalmoney));
        JsonObject order = newest("mallOrders");
        assertEquals("106.90", order.get("transAmt").getAsString());
        // Submitting already stored the order and took one of goods 8301 from stock, 50 down to
        // 49, before any payment.
        assertEquals("49", goods("8301").get("stockNum").getAsString());

        // The address is chosen in the address list.
        submit.findViewById(R.id.ll_chooseAdd).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivity();
        MyAddressActivity addresses = Screens.open(pick);
        RecyclerView rows = ((SuperRecyclerView) addresses.findViewById(R.id.walletfinacinglist_listview)).getRecyclerView();
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Screens.idle();
        rows.getChildAt(1).performClick();
        // As in pickPoint, the address list's result is handed back to the submit screen by hand;
        // the shop line then shows the second address.
        shadowOf(submit).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("西郊路8号公交车队2号楼101", text(submit, R.id.tv_shopName));

        submit.findViewById(R.id.tv_pays).performClick();
        // The pay intent carries the stored order's id, the chosen address id 5002 and goodType
        // "1".
        Intent payIntent = Screens.waitForStart(submit);
        assertEquals(order.get("orderId").getAsString(), payIntent.getStringExtra("orderId"));
        assertEquals("5002", payIntent.getStringExtra("userAddId"));
        assertEquals("1", payIntent.getStringExtra("goodType"));
        PaywaysActivity pay = Screens.open(payIntent);
        RecyclerView ways = pay.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> ways.getAdapter().getItemCount() == 2);
        assertEquals("106.90", text(pay, R.id.tv_balance));
        // Alipay answers unpaid: the app says so and the order stays unpaid, to the chosen address.
        pay.findViewById(R.id.tv_chargr).performClick();
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // transStat "1" is the unpaid state here, and the address change was stored on the order
        // before payment.
        assertEquals("1", order.get("transStat").getAsString());
        assertEquals("5002", order.get("userAddId").getAsString());
        // Paid (only this test's call makes the stand-in say so): the result screen leads to the orders.
        PayTask.answerPaidForTest(true);
        try {
            Thread.sleep(1100); // the pay button takes one tap a second
            pay.findViewById(R.id.tv_chargr).performClick();
            PaySuccess paid = Screens.open(Screens.waitForStart(pay));
            paid.findViewById(R.id.look_order).performClick();
            assertEquals(OrderBillActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        } finally {
            PayTask.answerPaidForTest(false);
        }
        // After the successful payment, leaving this same pay screen and confirming still cancels:
        // transStat becomes "6" and goods 8301's stock returns to 50.
        pay.findViewById(R.id.myCardImageViewBack).performClick();
        Screens.confirm();
        Screens.waitFor(() -> pay.isFinishing() && "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", order.get("transStat").getAsString());
        assertEquals("50", goods("8301").get("stockNum").getAsString());
    }

    /**
     * Reads the ongoing tab's three rows and refunds the paid one. It then checks the refund tab
     * and one order's detail, including address, tracking code, amount and item count.
     */
    @Test
    public void mallOrdersShowInTabsAndAPaidOneIsRefunded() throws Exception {
        PromotionActivity mall = Screens.open(icon(hub(), 0));
        mall.findViewById(R.id.tv_orderbill).performClick();
        OrderBillActivity bills = Screens.open(Screens.waitForStart(mall));
        RecyclerView going = ((SuperRecyclerView) bills.findViewById(R.id.recyclerView)).getRecyclerView();
        Screens.waitFor(() -> going.getChildCount() == 3);
        View paid = going.getChildAt(1);
        assertEquals("每日坚果礼盒 30袋等2件商品", text(paid, R.id.tv_goodName));
        assertEquals("待发货", text(paid, R.id.tv_state));
        // Row 0 offers no refund button but row 1 does. Refunding row 1 stores transStat "4", and
        // the row leaves the ongoing list, which goes from 3 rows to 2.
        assertEquals(View.GONE, going.getChildAt(0).findViewById(R.id.tv_refuse).getVisibility());
        paid.findViewById(R.id.tv_refuse).performClick();
        Screens.confirm();
        Screens.waitFor(() -> going.getChildCount() == 2);
        assertEquals("退款申请已提交，退款将原路退回", ShadowToast.getTextOfLatestToast());
        assertEquals("4", mallOrder("7502").get("transStat").getAsString());

        // The refund tab has its own list, recyclerView3, so its rows are read there and not from
        // the first list.
        bills.findViewById(R.id.othertitle2).performClick();
        RecyclerView refunds = ((SuperRecyclerView) bills.findViewById(R.id.recyclerView3)).getRecyclerView();
        Screens.waitFor(() -> refunds.getChildCount() == 3);
        assertEquals("退款中", text(refunds.getChildAt(0), R.id.tv_state));

        // After the refund the ongoing list has two rows, so row 1 is now the order that was third
        // before.
        going.getChildAt(1).performClick();
        OrderBillDetailActivity detail = Screens.open(Screens.waitForStart(bills));
        Screens.waitFor(() -> text(detail, R.id.tv_ordertype).length() > 0);
        assertEquals("配送中", text(detail, R.id.tv_ordertype));
        assertEquals("西郊路8号公交车队2号楼101", text(detail, R.id.tv_address));
        assertEquals("SF1402263057781", text(detail, R.id.tv_sendCode));
        assertEquals("￥67.00", text(detail, R.id.tv_amt));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rl_foodlist)).getAdapter().getItemCount());
    }

    /**
     * Checks the point's name, pickup period and stock limit, and the detail screen's copy of the
     * count. It then checks that switching point empties the cart and lists the new point's goods.
     */
    @Test
    public void groupBuyByPickupPointAndPeriodWithCartAndDetail() throws Exception {
        GroupActivity group = Screens.open(icon(hub(), 1));
        ListView goods = group.findViewById(R.id.lv_good);
        Screens.waitFor(() -> goods.getChildCount() == 2);
        assertEquals("一号食堂自提点", text(group, R.id.tv_cmpsName));
        assertEquals("提货时间 2026/12/18-2026/12/20", text(group, R.id.tv_memo));
        assertEquals("已售60/剩余2", text(goods.getChildAt(1), R.id.tv_salenum));
        // Three adds against a stock of 2: the third gives the stock toast and the count stays at
        // 2.
        for (int i = 0; i < 3; i++) {
            tap(goods.getChildAt(1).findViewById(R.id.iv_add));
        }
        assertEquals("该商品库存2份", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(group, R.id.tv_totalcount));

        goods.performItemClick(goods.getChildAt(1), 1, 1);
        GroupDetailAct detail = Screens.open(Screens.waitForStart(group));
        assertEquals("黄心土豆，口感粉糯。", text(detail, R.id.tv_detail));
        assertEquals("已售60/剩余2", text(detail, R.id.tv_inventory));
        assertEquals("2", text(detail, R.id.tv_acount));

        // Another pickup point: the cart is emptied and that point's goods are listed.
        ListView categories = group.findViewById(R.id.lv_catogary);
        // Category 1 lists 2 goods for the first point, and the same category lists only 1 after
        // the switch, so the list follows the chosen point.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Screens.idle();
        assertEquals(2, goods.getCount());
        pickPoint(group, 1);
        Screens.waitFor(() -> text(group, R.id.tv_cmpsName).equals("二号食堂自提点"));
        Screens.waitFor(() -> goods.getCount() == 2 && text(goods.getChildAt(0), R.id.tv_name).startsWith("有机青菜"));
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Screens.idle();
        assertEquals(1, goods.getCount());
        // The count view turns INVISIBLE once the point switch has emptied the cart.
        assertEquals(View.INVISIBLE, group.findViewById(R.id.tv_totalcount).getVisibility());
    }

    /**
     * Setting the first point's tgzsStat to "0" before the screen opens makes it start at a closed
     * point, showing a notice in place of the name. Picking row 0 then loads the second point's
     * goods.
     */
    @Test
    public void selfPickupGroupBuyStartsAtAClosedPointUntilAnOpenOneIsChosen() throws Exception {
        server.data.getAsJsonArray("pickupPoints").get(0).getAsJsonObject().addProperty("tgzsStat", "0");
        GroupZSActivity group = Screens.open(icon(hub(), 2));
        assertEquals("该自提点暂未开放，可切换其他自提点购买", text(group, R.id.tv_cmpsName));
        ListView goods = group.findViewById(R.id.lv_good);
        pickPoint(group, 0);
        Screens.waitFor(() -> goods.getChildCount() == 2);
        assertEquals("二号食堂自提点", text(group, R.id.tv_cmpsName));
        // Row 1 is sold out and shows the mark, so only row 0 is added; 15.80 is the price of that
        // one item.
        assertEquals(View.VISIBLE, goods.getChildAt(1).findViewById(R.id.tv_saleover).getVisibility());
        tap(goods.getChildAt(0).findViewById(R.id.iv_add));
        assertEquals("￥15.80", text(group, R.id.tv_totle_money));

        goods.performItemClick(goods.getChildAt(0), 0, 0);
        GroupZSDetailAct detail = Screens.open(Screens.waitForStart(group));
        assertEquals("巴氏杀菌，当日灌装。", text(detail, R.id.tv_detail));
        assertEquals("1", text(detail, R.id.tv_acount));
    }

    /**
     * Submits two of row 0 for a pickup person and checks the name check. It then follows the
     * order through a failed Alipay payment, WeChat without its app, WeChat's answer handed in
     * directly, a paid Alipay payment on a fresh pay screen, and finally a cancel.
     */
    @Test
    public void groupOrderIsSubmittedForThePickupPersonAndPaid() throws Exception {
        GroupActivity group = Screens.open(icon(hub(), 1));
        ListView goods = group.findViewById(R.id.lv_good);
        Screens.waitFor(() -> goods.getChildCount() == 2);
        tap(goods.getChildAt(0).findViewById(R.id.iv_add));
        tap(goods.getChildAt(0).findViewById(R.id.iv_add));
        group.findViewById(R.id.ll_submit).performClick();

        SubmitGroupActivity submit = Screens.open(Screens.waitForStart(group));
        // The screen fills the name field itself, so waiting for it means the user's data has
        // loaded before the phone and date are read.
        Screens.waitFor(() -> text(submit, R.id.et_name).length() > 0);
        assertEquals("13800000001", text(submit, R.id.et_phone));
        assertEquals("提货时间 2026/12/18-2026/12/20", text(submit, R.id.tv_date));
        assertEquals("总计：￥9.00", text(submit, R.id.tv_totle_money));
        // Clearing the name makes submit stop at a toast; typing a name lets the next submit start
        // the pay screen.
        submit.findViewById(R.id.iv_deleteName).performClick();
        submit.findViewById(R.id.ll_submit).performClick();
        assertEquals("请填写提货人姓名", ShadowToast.getTextOfLatestToast());
        Screens.type(submit, R.id.et_name, "李四");
        submit.findViewById(R.id.ll_submit).performClick();
        Intent payIntent = Screens.waitForStart(submit);
        JsonObject order = newest("groupOrders");
        assertEquals(order.get("orderId").getAsString(), payIntent.getStringExtra("orderId"));
        // 9.00 for two of row 0 means each costs 4.50.
        assertEquals("9.00", order.get("transAmt").getAsString());

        // The Alipay stand-in answers unpaid: the order stays unpaid.
        PaywaysActivity1 pay = openPayScreen(payIntent);
        pay.findViewById(R.id.tv_chargr).performClick();
        Screens.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The stored order keeps the typed name, and transStat stays at "1", unpaid, after the
        // failed payment.
        assertEquals("李四", order.get("userName").getAsString());
        assertEquals("1", order.get("transStat").getAsString());
        // Without the WeChat app its SDK sends nothing.
        RecyclerView ways = pay.findViewById(R.id.recyclerView);
        ways.getChildAt(1).performClick();
        pay.findViewById(R.id.tv_chargr).performClick();
        Screens.waitFor(() -> "请下载最新版微信后支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", order.get("transStat").getAsString());
        // The WeChat app's part: it hands its answer to WXPayEntryActivity (the pay screen had set payTag "3").
        BaseActivity.payTag = "3";
        // errCode -1 starts no screen, while errCode 0 starts one whose respMsg extra is the
        // success message.
        wxAnswer(pay, -1);
        assertNull(shadowOf(pay).getNextStartedActivity());
        wxAnswer(pay, 0);
        assertEquals("支付成功", shadowOf(pay).getNextStartedActivity().getStringExtra("respMsg"));

        PayTask.answerPaidForTest(true);
        try {
            // A new pay screen on the same intent pays the order again, since it is still unpaid.
            PaywaysActivity1 again = openPayScreen(payIntent);
            again.findViewById(R.id.tv_chargr).performClick();
            PaySuccess1 success = Screens.open(Screens.waitForStart(again));
            assertEquals("支付成功", text(success, R.id.tv_order_stat1));
            assertEquals("提货时间 2026/12/18-2026/12/20", text(success, R.id.tv_date));
            success.findViewById(R.id.look_order).performClick();
            Intent orders = shadowOf(success).getNextStartedActivity();
            assertEquals(GroupOrderActivity.class.getName(), orders.getComponent().getClassName());
            assertEquals("1", orders.getStringExtra("tgType"));
        } finally {
            PayTask.answerPaidForTest(false);
        }

        // A third pay screen, left and confirmed, cancels the order. The wait joins the finishing
        // check with the stored transStat "6", because the reply arrives later.
        PaywaysActivity1 last = openPayScreen(payIntent);
        last.findViewById(R.id.myCardImageViewBack).performClick();
        Screens.confirm();
        Screens.waitFor(() -> last.isFinishing() && "6".equals(order.get("transStat").getAsString()));
    }

    /**
     * Lists orders from the self-pickup shop and cancels an unpaid one from its bottom row, then
     * walks the three other tabs by their last row's state label.
     */
    @Test
    public void groupOrdersByStateAndAnUnpaidOneIsCancelled() throws Exception {
        GroupZSActivity group = Screens.open(icon(hub(), 2));
        group.findViewById(R.id.tv_orderbill).performClick();
        GroupOrderActivity orders = Screens.open(Screens.waitForStart(group));
        RecyclerView rows = ((SuperRecyclerView) orders.findViewById(R.id.recyclerView)).getRecyclerView();
        // The first tab is awaited at 19 adapter items. Rows 0 to 2 are then the first order's
        // order time, goods line and bottom line with its state and cancel button.
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 6 * 2 + 7);
        assertEquals("下单时间: 2026-12-16 10:01:00", text(rows.getChildAt(0), R.id.tv_recievedata));
        assertEquals("鲜牛奶 950ml", text(rows.getChildAt(1), R.id.tv_goodsName));
        View bottom = rows.getChildAt(2);
        assertEquals("待付款", text(bottom, R.id.tv_state));
        assertEquals("取消订单", text(bottom, R.id.tv_refund));
        bottom.findViewById(R.id.tv_refund).performClick();
        Screens.confirm();
        Screens.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling stores transStat "6" and returns the order's goods 8321 to stock, which now
        // reads 62.
        assertEquals("6", groupOrder("7611").get("transStat").getAsString());
        assertEquals("62", goods("8321").get("stockNum").getAsString());

        int[] tabs = {R.id.tv_recieve, R.id.tv_refund, R.id.tv_completed};
        String[] states = {"待提货", "退款中", "已完成"};
        for (int i = 0; i < tabs.length; i++) {
            // settle() before each tab tap lets the previous list finish. The wait then checks
            // that the last child's state label matches the tab just chosen.
            Screens.settle();
            orders.findViewById(tabs[i]).performClick();
            String state = states[i];
            Screens.waitFor(() -> rows.getChildCount() > 2 && text(rows.getChildAt(rows.getChildCount() - 1), R.id.tv_state).equals(state));
        }
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /**
     * Pads order 7602 to 14 item lines and opens its detail from the pickup-point orders. It
     * checks the pickup code and QR bitmap, scrolls to the last item, refunds only the second
     * item, and then cancels the unpaid order 7601 from its detail.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone-sized screen: most of the 14 items are below the fold
    public void groupOrderDetailShowsThePickupCodeAndRefundsExactlyTheChosenItems() throws Exception {
        JsonArray lines = groupOrder("7602").getAsJsonArray("items");
        for (int i = 3; i <= 14; i++) {
            JsonObject line = lines.get(0).getAsJsonObject().deepCopy();
            line.addProperty("id", "7602" + i);
            lines.add(line);
        }
        GroupActivity group = Screens.open(icon(hub(), 1));
        group.findViewById(R.id.tv_orderbill).performClick();
        GroupOrderActivity orders = Screens.open(Screens.waitForStart(group));
        RecyclerView rows = ((SuperRecyclerView) orders.findViewById(R.id.recyclerView)).getRecyclerView();
        Screens.waitFor(() -> rows.getChildCount() > 3);
        // Row 3's top part opens 7602, as the asserts on 7602 that follow rely on.
        rows.getChildAt(3).findViewById(R.id.ll_top).performClick();
        GroupOrderDetailActivity detail = Screens.open(Screens.waitForStart(orders));
        Screens.waitFor(() -> text(detail, R.id.tv_order_stat).equals("待提货"));
        assertEquals("提货号: 2612760208", text(detail, R.id.tv_code));
        assertEquals("提货时间 2026/12/18-2026/12/20", text(detail, R.id.tv_good_area));
        assertTrue(((ImageView) detail.findViewById(R.id.iv_QRcode)).getDrawable() instanceof BitmapDrawable);
        RecyclerView items = detail.findViewById(R.id.rl_foodlist);
        ((View) items.getParent().getParent()).scrollTo(0, items.getBottom());
        // The item list sits two parents below the scrolling container. Scrolling that container
        // to the list's bottom must bring the fourteenth row, child 13, into view.
        assertTrue(items.getChildAt(13).getGlobalVisibleRect(new Rect()));

        // Refund with no item chosen stops at a toast; tapping row 1 chooses that item for the
        // second attempt.
        detail.findViewById(R.id.tv_refund).performClick();
        assertEquals("请选择需要退款的商品", ShadowToast.getTextOfLatestToast());
        items.getChildAt(1).performClick();
        detail.findViewById(R.id.tv_refund).performClick();
        Screens.confirm();
        Screens.waitFor(() -> text(detail, R.id.tv_refundprivice).equals("￥45.80"));
        JsonArray stored = groupOrder("7602").getAsJsonArray("items");
        assertEquals("1", stored.get(0).getAsJsonObject().get("isValid").getAsString());
        assertEquals("0", stored.get(1).getAsJsonObject().get("isValid").getAsString());
        assertEquals("2", groupOrder("7602").get("transStat").getAsString());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.tv_refundStat).getVisibility());

        // An unpaid order is cancelled from its detail.
        rows.getChildAt(0).findViewById(R.id.ll_top).performClick();
        // Row 0 opens 7601, which is unpaid, so its detail offers cancel in place of refund.
        // Confirming shows the cancelled state and stores transStat "6".
        GroupOrderDetailActivity unpaid = Screens.open(Screens.waitForStart(orders));
        Screens.waitFor(() -> text(unpaid, R.id.tv_refund).equals("取消订单"));
        unpaid.findViewById(R.id.tv_refund).performClick();
        Screens.confirm();
        Screens.waitFor(() -> text(unpaid, R.id.tv_order_stat).equals("已取消"));
        assertEquals("6", groupOrder("7601").get("transStat").getAsString());
    }

    /** Logs in as the ordinary user and opens the hub from the home page's group-buy icon. */
    private OnLineActivity hub() throws Exception {
        MainActivity main = Screens.open(Screens.login("13800000001", "abc12345"));
        AdapterView<?> icons = main.findViewById(R.id.mygridview);
        Screens.waitFor(() -> icons.getCount() > 0);
        int position = 0;
        // Finds the position of the icon whose stored type is "9" rather than fixing a number.
        // With no such icon, get() runs past the array's end and throws.
        while (!"9".equals(server.data.getAsJsonArray("icons").get(position).getAsJsonObject().get("type").getAsString())) {
            position++;
        }
        // performItemClick's third argument is the row id; the position is passed for it too.
        icons.performItemClick(null, position, position);
        OnLineActivity hub = Screens.open(Screens.waitForStart(main));
        AdapterView<?> grid = hub.findViewById(R.id.mygridview);
        // The hub is returned only once its grid holds three icons, which icon() then indexes 0 to
        // 2.
        Screens.waitFor(() -> grid.getCount() == 3);
        return hub;
    }

    /** Taps the hub's icon at position and returns the screen it opens. */
    private static Intent icon(OnLineActivity hub, int position) throws Exception {
        AdapterView<?> grid = hub.findViewById(R.id.mygridview);
        grid.performItemClick(null, position, position);
        return Screens.waitForStart(hub);
    }

    /** Chooses the open pickup point at position in MyCmpsActivity and hands the choice back to the list screen. */
    private static void pickPoint(Activity group, int position) throws Exception {
        group.findViewById(R.id.ll_chooseAdd).performClick();
        Intent choose = Screens.waitForStart(group);
        MyCmpsActivity points = Screens.open(choose);
        ((SuperRecyclerView) points.findViewById(R.id.walletfinacinglist_listview)).getRecyclerView().getChildAt(position).performClick();
        // Robolectric does not deliver the picker's result, so it is handed to the list screen
        // here; the caller then waits for the new point to load.
        shadowOf(group).receiveResult(choose, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
    }

    /**
     * Builds the WeChat SDK's PayResp by hand and calls onResp on a freshly opened
     * WXPayEntryActivity, as the WeChat app's callback would. The entry must finish itself, and
     * the pay screen is then resumed so it can act on BaseActivity.payTag.
     */
    private static void wxAnswer(Activity pay, int errCode) throws Exception {
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        WXPayEntryActivity entry = Screens.open(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
        entry.onResp(answer);
        assertTrue(entry.isFinishing());
        Screens.resume(pay);
    }

    private static PaywaysActivity1 openPayScreen(Intent intent) throws Exception {
        PaywaysActivity1 pay = Screens.open(intent);
        RecyclerView ways = pay.findViewById(R.id.recyclerView);
        Screens.waitFor(() -> ways.getAdapter().getItemCount() == 2);
        return pay;
    }

    /**
     * Returns the last row of the named array, taken as the order the latest submit stored. An
     * empty array throws.
     */
    private JsonObject newest(String orders) {
        JsonArray rows = server.data.getAsJsonArray(orders);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    /**
     * A linear search comparing the field as a string. The first match wins, and no match fails
     * the test with the value sought.
     */
    private JsonObject row(String collection, String key, String value) {
        for (JsonElement row : server.data.getAsJsonArray(collection)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError(value);
    }

    private JsonObject goods(String goodsNumId) {
        return row("groupGoods", "goodsNumId", goodsNumId);
    }

    private JsonObject mallOrder(String orderId) {
        return row("mallOrders", "orderId", orderId);
    }

    private JsonObject groupOrder(String orderId) {
        return row("groupOrders", "orderId", orderId);
    }

    /** A tap, and the frame after it (the lists rebind their rows). */
    private static void tap(View view) {
        view.performClick();
        Screens.idle();
    }

    /**
     * There are two overloads: one finds the view in the activity, the other inside a list row
     * that is read on its own.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
