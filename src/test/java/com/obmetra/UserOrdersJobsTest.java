/*
 * Tests the signed-in user's side: orders by status and page, cancel and refund, pickups, order
 * detail and its QR code, evaluations, suggestions, coupons and the lottery page, messages,
 * profile and addresses. Each test starts from home, a login with one fixed account that waits
 * until the home grid has items, then walks the screens by reading each started intent and opening
 * it with Screens.open. Rows are usually read through card, which binds a fresh view holder for a
 * position, so rows off screen can be checked without layout; layout forces a tall measure when a
 * real child view must be clicked. Server rows in server.data are read and edited through row and
 * count, so a test can change a record partway through a flow to make the server refuse an action.
 */
package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.activity.AddAddressActivity;
import com.obmetra.activity.EditSuggestionActivity;
import com.obmetra.activity.EvaluationActivity;
import com.obmetra.activity.EvaluationDetailActivity;
import com.obmetra.activity.LocationWebView;
import com.obmetra.activity.LotteryActivity;
import com.obmetra.activity.MainActivity;
import com.obmetra.activity.MyAddressActivity;
import com.obmetra.activity.MyEvaluationActivity;
import com.obmetra.activity.MySuggestionActivity;
import com.obmetra.activity.OrderDetailActivity;
import com.obmetra.activity.R;
import com.obmetra.activity.TakeMealsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

/** Jobs 15–27: orders, cancel, refund, pickups, order detail, evaluations, suggestions, coupons, lottery, messages, profile, addresses. */
public class UserOrdersJobsTest extends JobTest {

    @Test
    public void ordersAreListedByStatusPageByPageWithTheirButtons() throws Exception {
        MainActivity main = ordersTab();
        // ordersTab has already waited for the first page, which holds 10 orders.
        RecyclerView list = list(main, R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        // more asks for the next page as a scroll to the end would, and that page adds one order,
        // for 11.
        more(main, R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // settle waits until replies stop arriving, so the list no longer changes while its cards
        // are bound and read.
        Screens.settle();
        // Newest first: today's lunch (collected), then the unpaid order and the one to collect.
        assertEquals("已完成", cardText(list, 0, R.id.tv_state));
        assertEquals("评价", cardText(list, 0, R.id.tv_evalete));
        // Positions index the 11 rows newest first: 1 is unpaid and offers cancel, 2 waits to be
        // collected and offers a refund, and 3 hides the refund button.
        assertEquals("取消订单", cardText(list, 1, R.id.tv_refund));
        assertEquals("退款", cardText(list, 2, R.id.tv_refund));
        assertEquals("查看回复", cardText(list, 5, R.id.tv_evalete));
        assertEquals("查看评价", cardText(list, 6, R.id.tv_evalete));
        assertEquals(View.GONE, card(list, 3).findViewById(R.id.tv_refund).getVisibility());

        // Each pair is a tab button and the row count expected on it; settling before the wait
        // lets a late reply meant for the previous tab land first. The last pair is the refund
        // tab, with 2 rows.
        int[][] tabs = {{R.id.tv_recieve, 1}, {R.id.tv_completed, 6}, {R.id.tv_refund, 2}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            Screens.settle();
            Screens.waitFor(() -> list.getAdapter().getItemCount() == tab[1]);
        }
        assertEquals("已退款", cardText(list, 1, R.id.tv_state));
    }

    @Test
    public void unpaidOrderIsCancelledAndPaidOneRefunded() throws Exception {
        MainActivity main = ordersTab();
        RecyclerView list = list(main, R.id.recyclerView);
        // Cancelling row 1 asks a question that confirm answers; the server then sets order 70001
        // to orderStat 5.
        card(list, 1).findViewById(R.id.tv_refund).performClick();
        Screens.confirm();
        Screens.waitFor(() -> "已取消".equals(cardText(list, 1, R.id.tv_state)));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("5", order("70001").get("orderStat").getAsString());

        // Collected meanwhile (the list is older than that): the stand-in refuses the refund.
        order("70002").addProperty("orderStat", "2");
        // dialogMessage waits for the message dialog and dismisses it, so the next tap on the same
        // card is not blocked by it.
        card(list, 2).findViewById(R.id.tv_refund).performClick();
        Screens.confirm();
        assertEquals("该订单当前状态不能退款", Screens.dialogMessage());
        // With orderStat restored to 1, the same refund goes through: the order moves to 3 and the
        // card to its refunding state.
        order("70002").addProperty("orderStat", "1");
        card(list, 2).findViewById(R.id.tv_refund).performClick();
        Screens.confirm();
        Screens.waitFor(() -> "退款中".equals(cardText(list, 2, R.id.tv_state)));
        assertEquals("3", order("70002").get("orderStat").getAsString());
    }

    @Test
    public void pickupsShowMealsToCollectAndCollected() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.ll_takemeals).performClick();
        // The click starts TakeMealsActivity at once, so its intent is read without waiting.
        TakeMealsActivity take = Screens.open(shadowOf(main).getNextStartedActivity());
        RecyclerView toCollect = list(take, R.id.recyclerView);
        Screens.waitFor(() -> toCollect.getAdapter().getItemCount() == 1);
        assertEquals("香菇青菜包", cardText(toCollect, 0, R.id.tv_goodsName));
        // Refunding the only meal waiting to be collected empties the first list.
        card(toCollect, 0).findViewById(R.id.tv_refund).performClick();
        Screens.confirm();
        Screens.waitFor(() -> toCollect.getAdapter().getItemCount() == 0);
        take.findViewById(R.id.tv_recieve).performClick();
        // The collected tab fills a second list, recyclerView2, with 6 rows; the first is a hall
        // meal.
        RecyclerView collected = list(take, R.id.recyclerView2);
        Screens.waitFor(() -> collected.getAdapter().getItemCount() == 6);
        assertEquals("大厅午餐", cardText(collected, 0, R.id.tv_hallfood));
    }

    @Test
    public void orderDetailShowsThePickupCodeAsQr() throws Exception {
        MainActivity main = ordersTab();
        // The decor view is measured and laid out at 1080 by 8000 so that the list has real
        // children; a card from card is detached and could not start the detail screen.
        layout(main);
        list(main, R.id.recyclerView).getChildAt(2).performClick();
        OrderDetailActivity detail = Screens.open(shadowOf(main).getNextStartedActivity());
        // The pickup code is read from the server record, so the wait succeeds only once tv_code
        // ends with that code.
        String code = order("70002").get("getCode").getAsString();
        Screens.waitFor(() -> text(detail, R.id.tv_code).endsWith(code));
        assertEquals("领餐点:一号食堂", text(detail, R.id.tv_addName));
        assertEquals("支付宝", text(detail, R.id.tv_payways));
        // The pixels of the QR bitmap are copied as ints and decoded with QRCodeReader through a
        // HybridBinarizer, so the image shown must decode back to exactly the order's pickup code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_QRcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // Row 0 is the hall meal; its detail shows a meal number in tv_mealCode instead of a QR
        // pickup code.
        list(main, R.id.recyclerView).getChildAt(0).performClick();
        OrderDetailActivity hall = Screens.open(shadowOf(main).getNextStartedActivity());
        Screens.waitFor(() -> text(hall, R.id.tv_mealCode).length() > 0);
        assertEquals("A001", text(hall, R.id.tv_mealCode));
    }

    @Test
    public void evaluatedOrderShowsItsEvaluationFromTheDetail() throws Exception {
        MainActivity main = ordersTab();
        RecyclerView list = list(main, R.id.recyclerView);
        // Row 4 offers an evaluation; submitting with no text shows a toast before any request is
        // sent.
        card(list, 4).findViewById(R.id.tv_evalete).performClick();
        EvaluationActivity form = Screens.open(shadowOf(main).getNextStartedActivity());
        form.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.et_evalueContent, "狮子头很好吃");
        form.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(form::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The server stores the new evaluation's id on order 70006; the detail screen later has to
        // pass the same id in its evaluateid extra.
        String id = order("70006").get("evaluateid").getAsString();

        // The list still offers "评价": the stand-in refuses a second one; the detail knows the evaluation.
        card(list, 4).findViewById(R.id.tv_evalete).performClick();
        // The list was not reloaded, so row 4 still opens the evaluation form, and the server's
        // refusal comes back as a message dialog.
        EvaluationActivity again = Screens.open(shadowOf(main).getNextStartedActivity());
        Screens.type(again, R.id.et_evalueContent, "再评一次");
        again.findViewById(R.id.tv_submit).performClick();
        assertEquals("该订单已评价", Screens.dialogMessage());
        // Laid out again so that child 4 exists and can start the order detail screen.
        layout(main);
        list.getChildAt(4).performClick();
        OrderDetailActivity detail = Screens.open(shadowOf(main).getNextStartedActivity());
        // The detail's evaluation label turns to the evaluated state once its reply arrives; its
        // row then opens the evaluation detail screen.
        Screens.waitFor(() -> "查看评价".equals(text(detail, R.id.tv_evaluation)));
        detail.findViewById(R.id.ll_evaluation).performClick();
        EvaluationDetailActivity shown = Screens.open(shadowOf(detail).getNextStartedActivity());
        assertEquals(id, shown.getIntent().getStringExtra("evaluateid"));
        Screens.waitFor(() -> text(shown, R.id.tv_content).equals("狮子头很好吃"));
    }

    @Test
    public void myEvaluationsWithRepliesAndOrdersWaitingForOne() throws Exception {
        MainActivity main = home();
        MyEvaluationActivity mine = Screens.open(mineItem(main, R.id.ll_myEvaluate));
        RecyclerView done = list(mine, R.id.recyclerView);
        // Two evaluations are listed; row 0 carries a reply, a dish name and a picture.
        Screens.waitFor(() -> done.getAdapter().getItemCount() == 2);
        layout(mine);
        done.getChildAt(0).performClick();
        EvaluationDetailActivity detail = Screens.open(shadowOf(mine).getNextStartedActivity());
        Screens.waitFor(() -> text(detail, R.id.tv_reply).length() > 0);
        assertEquals("感谢您的好评，欢迎再来！", text(detail, R.id.tv_reply));
        assertEquals("红烧排骨饭", text(detail, R.id.good_name));
        // Tapping the second image starts a picture screen whose picUrl extra ends with
        // /goods.png.
        detail.findViewById(R.id.iv_image2).performClick();
        Activity picture = Screens.open(shadowOf(detail).getNextStartedActivity());
        assertTrue(picture.getIntent().getStringExtra("picUrl").endsWith("/goods.png"));

        mine.findViewById(R.id.tv_toEvaluate).performClick();
        // The to-evaluate tab fills a separate list, recyclerView1, with 4 orders.
        RecyclerView waiting = list(mine, R.id.recyclerView1);
        Screens.waitFor(() -> waiting.getAdapter().getItemCount() == 4);
    }

    @Test
    public void suggestionsAreListedWithRepliesAndSent() throws Exception {
        MainActivity main = home();
        MySuggestionActivity mine = Screens.open(mineItem(main, R.id.ll_mySuggestion));
        RecyclerView list = list(mine, R.id.recyclerView);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The second suggestion carries a reply; isShown below also requires every ancestor of the
        // button to be visible.
        assertEquals("已反馈食堂，下月起周六供应配餐。", cardText(list, 1, R.id.tv_reply));
        assertTrue(mine.findViewById(R.id.tv_suggest).isShown());
        mine.findViewById(R.id.tv_suggest).performClick();
        EditSuggestionActivity edit = Screens.open(shadowOf(mine).getNextStartedActivity());
        edit.findViewById(R.id.tv_submit).performClick();
        // The suggestion form shows the same empty-content toast as the evaluation form.
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        Screens.type(edit, R.id.et_evalueContent, "建议增加素食套餐");
        edit.findViewById(R.id.tv_submit).performClick();
        Screens.waitFor(edit::isFinishing);
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        // Suggestions are stored in evaluations with type 1; the two listed plus the one just sent
        // make 3.
        assertEquals(3, count("evaluations", "type", "1"));
    }

    @Test
    public void couponsByStateOpenTheLotteryWhichOpensMyCoupons() throws Exception {
        MainActivity main = home();
        Activity coupons = Screens.open(mineItem(main, R.id.ll_mcounpon));
        RecyclerView list = list(coupons, R.id.recyclerView);
        // Each list ends with a footer row.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The success tab holds 4 coupons plus the footer, 5 rows; the fail tab holds 1 plus the
        // footer, 2 rows.
        coupons.findViewById(R.id.tv_success).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("冬至幸运抽奖", cardText(list, 0, R.id.tv_activName));
        coupons.findViewById(R.id.tv_fail).performClick();
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);

        card(list, 1).findViewById(R.id.ll_item).performClick(); // the footer: "to the lottery"
        Intent page = shadowOf(coupons).getNextStartedActivity();
        LotteryActivity lottery = Screens.open(page);
        // The lottery page's JavaScript interface is taken from the WebView shadow under the name
        // myObj, and its finishTest(String, int) is called by reflection; result 1 starts the
        // coupon screen.
        Object bridge = shadowOf((WebView) lottery.findViewById(R.id.wv_webview_web)).getJavascriptInterface("myObj");
        bridge.getClass().getMethod("finishTest", String.class, int.class).invoke(bridge, "恭喜中奖", 1);
        assertEquals("com.obmetra.activity.MyCouponActivity", shadowOf(lottery).getNextStartedActivity().getComponent().getClassName());
        // A WebView calls its bridge on a thread of its own.
        Executors.newSingleThreadExecutor().submit(() -> bridge.getClass().getMethod("finishTest", String.class, int.class).invoke(bridge, "次数已用完", 2)).get();
        // Result 2 shows its text in a message dialog instead of starting a screen.
        assertEquals("次数已用完", Screens.dialogMessage());
    }

    @Test
    public void readingMessagesPageByPageClearsTheBadge() throws Exception {
        MainActivity main = home();
        // The unread badge is visible before any message is read.
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_num).getVisibility());
        main.findViewById(R.id.rl_message).performClick();
        Activity messages = Screens.open(shadowOf(main).getNextStartedActivity());
        RecyclerView list = list(messages, R.id.walletfinacinglist_listview);
        // The first page holds 10 messages, and more adds the remaining 2.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("配餐预订提醒", cardText(list, 0, R.id.tv_title));
        more(messages, R.id.walletfinacinglist_listview);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // countUnread counts rows with readStat 0; paging through every message leaves none unread
        // on the server.
        assertEquals(0, countUnread());
        main.findViewById(R.id.main_mine).performClick();
        // The profile tab's message counter is refreshed when the tab is opened and then reads 0.
        Screens.waitFor(() -> "0".equals(text(main, R.id.tv_messageNum)));
    }

    @Test
    public void profileShowsTheUserAndCounts() throws Exception {
        // newsShow is changed before home runs, so the replies fetched after login already carry
        // it.
        user().addProperty("newsShow", "0");
        MainActivity main = home();
        main.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        Screens.waitFor(() -> text(main, R.id.myInfoTextViewName).length() > 0);
        assertEquals("张三", text(main, R.id.myInfoTextViewName));
        assertEquals("13800000001", text(main, R.id.myInfoTextViewTelphone));
        assertEquals("公司简称 : 城市公交集团", text(main, R.id.myInfoTextViewcompany));
        assertEquals("领餐点 : 一号食堂", text(main, R.id.tv_recieve));
        // The message counter reads 2 and the coupon counter 4 for this account.
        assertEquals("2", text(main, R.id.tv_messageNum));
        assertEquals("4", text(main, R.id.tv_counponNum));
        // "我的评价" shows, "我的建议" doesn't (newsShow 0).
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_myEvaluate).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_mySuggestion).getVisibility());
    }

    @Test
    public void addressesAreAddedFromTheMapEditedDeletedAndPicked() throws Exception {
        MainActivity main = home();
        MyAddressActivity addresses = Screens.open(mineItem(main, R.id.ll_address));
        RecyclerView list = list(addresses, R.id.walletfinacinglist_listview);
        // Two rows are listed at first, and row 0 shows tv_select.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, card(list, 0).findViewById(R.id.tv_select).getVisibility());

        // Adding asks for the location permission first; the user grants it.
        addresses.findViewById(R.id.tv_addAddress).performClick();
        Screens.idle();
        // The permission helper runs as a fragment under this tag; after granting, its
        // onRequestPermissionsResult is called directly with its private REQUEST_CODE, read by
        // reflection, and empty arrays, in place of the system's reply.
        android.app.Fragment asking = addresses.getFragmentManager().findFragmentByTag("com.permissions.request.PermissionHelper");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Field code = asking.getClass().getDeclaredField("REQUEST_CODE");
        code.setAccessible(true);
        asking.onRequestPermissionsResult(code.getInt(null), new String[0], new int[0]);
        // started skips the other started intents, such as the permission request, until it finds
        // the add form.
        AddAddressActivity form = Screens.open(started(addresses, AddAddressActivity.class));

        form.findViewById(R.id.ll_choosePoi).performClick();
        Intent map = shadowOf(form).getNextStartedActivity();
        LocationWebView picker = Screens.open(map);
        WebView page = picker.findViewById(R.id.wv_webview_web);
        // The picker loads the URL passed to it in its url extra.
        assertEquals(map.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        // The map service's part: the picker sends the page to the backurl with the place chosen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://callback.example/?name=" + Uri.encode("调度中心")
                + "&addr=" + Uri.encode("南站路36号公交调度中心") + "&latng=31.1543,121.4300&city=" + Uri.encode("上海市") + "&module=locationPicker");
        // The picker's result code and data are delivered to the form as if the picker had
        // finished; et_add then holds the addr value from the callback URL.
        shadowOf(form).receiveResult(map, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("南站路36号公交调度中心", text(form, R.id.et_add));

        // Save checks the name before the phone: with no name the name toast shows; once a name is
        // set, the 10-digit number is refused.
        Screens.type(form, R.id.et_phone, "2380000000");
        form.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.et_name, "李四");
        form.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确收货人手机号", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.et_phone, "13900000009");
        Screens.type(form, R.id.et_num, "3号楼201");
        // The checkbox makes the new address the default; the earlier default, 5001, is shown
        // below to lose it (isDefault 0).
        form.findViewById(R.id.checkbox).performClick();
        form.findViewById(R.id.tv_save).performClick();
        Screens.waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Back on the list: the new default first; edit it, then delete the old one.
        AddAddressActivity edit = edit(main, 3, 0);
        assertEquals("31.1543", address().get("latitude").getAsString());
        assertEquals("121.4300", address().get("longitude").getAsString());
        Screens.type(edit, R.id.et_num, "3号楼202");
        edit.findViewById(R.id.tv_save).performClick();
        Screens.waitFor(edit::isFinishing);
        assertEquals("3号楼202", address().get("roomNo").getAsString());
        assertEquals(0, row("addresses", "id", "5001").get("isDefault").getAsInt());
        // Row 2 is the old address; deleting it leaves 2 addresses for user 1001 on the server.
        AddAddressActivity old = edit(main, 3, 2);
        old.findViewById(R.id.tv_delete).performClick();
        Screens.waitFor(old::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("addresses", "userId", "1001"));

        // As a picker, a row is handed back to the caller.
        MyAddressActivity picker2 = Screens.open(new Intent(main, MyAddressActivity.class));
        RecyclerView rows = list(picker2, R.id.walletfinacinglist_listview);
        Screens.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Laid out so that child 0 exists; tapping a row in this mode finishes with result code
        // 10010 and the street joined to the room number with no separator.
        layout(picker2);
        rows.getChildAt(0).performClick();
        assertEquals(10010, shadowOf(picker2).getResultCode());
        assertEquals("南站路36号公交调度中心3号楼202", shadowOf(picker2).getResultIntent().getStringExtra("userAdd"));
    }

    // ---- helpers ----

    private MainActivity home() throws Exception {
        // The wait on the grid's adapter count marks the home data as loaded before any test
        // touches the screen.
        MainActivity main = Screens.open(Screens.login("13800000001", "abc12345"));
        Screens.waitFor(() -> ((android.widget.AdapterView<?>) main.findViewById(R.id.mygridview)).getAdapter().getCount() > 0);
        return main;
    }

    private MainActivity ordersTab() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.main_bill).performClick();
        Screens.idle();
        // Waits for the first page of orders, so callers can read rows at once.
        Screens.waitFor(() -> list(main, R.id.recyclerView).getAdapter().getItemCount() > 0);
        return main;
    }

    /**
     * Switches to the profile tab and waits for the user's name, so the profile items are filled
     * before the item is clicked; returns the intent that item started.
     */
    private static Intent mineItem(MainActivity main, int id) throws Exception {
        main.findViewById(R.id.main_mine).performClick();
        Screens.idle();
        Screens.waitFor(() -> text(main, R.id.myInfoTextViewName).length() > 0);
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the address list (of size rows) and taps the edit arrow of row position. */
    private static AddAddressActivity edit(MainActivity main, int rows, int position) throws Exception {
        // A new address list is opened each time, so it shows the server's current rows; the arrow
        // at position starts the edit form.
        MyAddressActivity addresses = Screens.open(new Intent(main, MyAddressActivity.class));
        RecyclerView list = list(addresses, R.id.walletfinacinglist_listview);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == rows);
        card(list, position).findViewById(R.id.tv_arrow).performClick();
        return Screens.open(shadowOf(addresses).getNextStartedActivity());
    }

    /** The next screen activity started of that class (skipping others, e.g. the permission request). */
    private static Intent started(Activity activity, Class<?> screen) {
        // Drains started intents until one names the class; returns null when none does.
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())));
        return next;
    }

    /** The list inside a SuperRecyclerView. */
    private static RecyclerView list(Activity activity, int id) {
        return ((SuperRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    /** Scrolls a SuperRecyclerView to its end, which asks for the next page. */
    private static void more(Activity activity, int id) throws Exception {
        // mOnMoreListener is private in SuperRecyclerView; it is called with the item count, 1 and
        // the last position, as a scroll to the end would call it.
        Field listener = SuperRecyclerView.class.getDeclaredField("mOnMoreListener");
        listener.setAccessible(true);
        RecyclerView list = list(activity, id);
        ((OnMoreListener) listener.get(activity.findViewById(id))).onMoreAsked(list.getAdapter().getItemCount(), 1, list.getAdapter().getItemCount() - 1);
    }

    /** The card the list's adapter makes for position. */
    private static View card(RecyclerView list, int position) {
        // Each call creates and binds a new holder, so the returned views are not the list's
        // children and no state is shared between two cards of the same position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String cardText(RecyclerView list, int position, int id) {
        return ((TextView) card(list, position).findViewById(id)).getText().toString();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 by 8000 size is tall enough for every row of these lists to get a child
        // view.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JsonObject order(String id) {
        return row("canteenOrders", "orderId", id);
    }

    private JsonObject user() {
        return row("users", "userId", "1001");
    }

    private JsonObject address() {
        return row("addresses", "userMp", "13900000009");
    }

    /**
     * Returns the first row whose key matches; a row without the key throws, since get returns
     * null there, and no match throws an AssertionError naming the value and the collection.
     */
    private JsonObject row(String collection, String key, String value) {
        for (JsonElement row : server.data.getAsJsonArray(collection)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + value + " in " + collection);
    }

    /**
     * Counts every row of the collection whose key equals value; an empty collection gives 0.
     */
    private int count(String collection, String key, String value) {
        int n = 0;
        for (JsonElement row : server.data.getAsJsonArray(collection)) {
            n += row.getAsJsonObject().get(key).getAsString().equals(value) ? 1 : 0;
        }
        return n;
    }

    private int countUnread() {
        return count("messages", "readStat", "0");
    }
}
