/*
 * Loads one order's details from the pay server and fills the screen from the reply. The screen
 * shows the customer and address, the amounts, the status, a pickup QR code and a list of items
 * the user can select. From the bottom button the user can cancel the order or ask for a refund of
 * the selected items. Every request carries a tag, and onExchange uses the tag to route the reply:
 * 68 goes to the detail handler, 65 to the cancel handler and 67 to the refund handler. A
 * successful cancel or refund reloads the details quietly. The endpoint prefix comes from mTgType,
 * so initView must run before initData, and any type other than "1" or "2" sends nothing.
 * transStat and fooddatalist are filled by the detail reply and later read by the click handlers.
 */
package com.obmetra.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmetra.R;
import com.obmetra.adapter.GroupRefundAdapter;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class GroupOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_refund,tv_good_area, tv_name, tv_addName, tv_address, tv_ordernum, tv_phone, tv_payways, tv_recievetime,tv_refundprivice;
    private TextView tv_order_stat, tv_payprivice, tv_eattime, tv_code;
    private ImageView iv_order_stat, iv_QRcode,iv_selectAll;
    private LinearLayout mLl_success, mLl_successdesc;
    /**
     * The adapter holds this same list, so replies refill it in place with clear and addAll
     * instead of swapping in a new list, and the adapter then shows the new rows.
     */
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<FoodDetailBean>();
    private GroupRefundAdapter myAdapter;
    private String orderInfoId;

    /**
     * Size of the QR bitmap in pixels, which gives a pixel array of 200 * 200 = 40000 ints.
     */
    private static final int QR_WIDTH = 200, QR_HEIGHT = 200;
    /**
     * transStat holds the order status from the last successful detail reply. mTgType picks the
     * endpoint family, "1" for tgGoods and "2" for tgzs.
     */
    private String transStat,mTgType = "";
    /**
     * Comma-joined ids of the selected items with a trailing comma, for example "7,9,", rebuilt on
     * each refund click.
     */
    private String refundIds = "";
    /**
     * Mirrors the header checkbox and is recomputed after every item toggle.
     */
    private boolean selectAll = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order_detail);
        // The order id is sent with the detail, cancel and whole-order refund requests.
        orderInfoId = getIntent().getStringExtra("orderId");
        // initView sets mTgType, which initData needs to choose its URL.
        initView();
        initData(true);
    }
    /**
     * 功能：订单详情
     */
    private void initData(Boolean isneed) {
        // Reloads after a cancel or refund pass false, because onExchange has already hidden the
        // spinner and the refresh runs without one.
        if (isneed) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String[][] postData = new String[4][2];
        postData[0][0] = "userId";
        postData[0][1] = UserSession.getInstance().getUserId();
        postData[1][0] = "orderId";
        postData[1][1] = orderInfoId;
        postData[2][0] = "version";
        postData[2][1] = getVersion();
        postData[3][0] = "chkValue";
        // The signature covers only the userId and the sign key, as uppercase MD5 hex; orderId and
        // version are not part of it.
        postData[3][1] = md5(postData[0][1] + AppConfig.SIGN_KEY).toUpperCase();
        String url;
        if(mTgType.equals("1")) url = "tgGoods/orderDetail";
        else if(mTgType.equals("2")) url = "tgzs/orderDetail";
        else return;
        // Tag 68 sends the reply through onExchange to dealWithData.
        sendAsyncHttpRequestPayUrl(url, AppConfig.PAY_SERVER_URL, getHttpParams(postData), "post", null, 68, 20000);
    }

    /**
     * 功能：初始化View
     */
    private void initView() {
        // Read here rather than in onCreate so it is set before initData chooses an endpoint.
        mTgType = getIntent().getStringExtra("tgType");
        iv_selectAll = (ImageView)findViewById(R.id.iv_selectAll);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        iv_selectAll.setOnClickListener(this);
        iv_QRcode = (ImageView) findViewById(R.id.iv_QRcode);
        createQRImage("url(ImageView) findViewById(R.id.iv_QRcode)");
        iv_QRcode.setVisibility(View.VISIBLE);
        iv_order_stat = (ImageView) findViewById(R.id.iv_order_stat);
        tv_order_stat = (TextView) findViewById(R.id.tv_order_stat);
        tv_good_area = (TextView) findViewById(R.id.tv_good_area);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_payprivice = (TextView) findViewById(R.id.tv_payprivice);
        tv_eattime = (TextView) findViewById(R.id.tv_eattime);
        tv_recievetime = (TextView) findViewById(R.id.tv_recievetime);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_payways = (TextView) findViewById(R.id.tv_payways);
        mLl_successdesc = (LinearLayout) findViewById(R.id.tv_QRcode);
        mLl_success = (LinearLayout) findViewById(R.id.ll_success);
        tv_addName = (TextView) findViewById(R.id.tv_addName);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        tv_refundprivice = (TextView) findViewById(R.id.tv_refundprivice);
        // Declared final so the item listener below can map a clicked view back to its adapter
        // position.
        final RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
        myAdapter = new GroupRefundAdapter(GroupOrderDetailActivity.this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View itemView, String tag) {
                // The position indexes fooddatalist directly because the adapter is built on that
                // same list.
                int position = rl_foodlist.getChildAdapterPosition(itemView);
                FoodDetailBean bean = fooddatalist.get(position);
                bean.setSelect(!bean.isSelect());
                myAdapter.notifyDataSetChanged();
                // Starts from true and drops to false if any item with isValid "1" is unselected;
                // items with other flags are ignored. For example, with flags 1, 1 and 0 and the
                // first two selected, selectAll stays true.
                selectAll = true;
                for (FoodDetailBean bean1 : fooddatalist) {
                    if (bean1.getIsValid().equals("1") && !bean1.isSelect()) selectAll = false;
                    if(selectAll){
                        iv_selectAll.setImageResource(R.drawable.tick_checked);
                    } else {
                        iv_selectAll.setImageResource(R.drawable.tick_unchecked);
                    }
                }
            }
        });
        rl_foodlist.setAdapter(myAdapter);
        // Turns off the list's own vertical scrolling.
        rl_foodlist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        tv_refund.setOnClickListener(this);

    }

    /**
     * 功能：处理数据
     *
     */
    private void dealWithData(HashMap<String, String> map) {
        // Only code "200" counts as success; any other reply shows its message in a dialog of type
        // 100.
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            String info = map.get("data");
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject object = new JSONObject(info);
                    // Defaults to "" when orderStat is absent; the later branches compare it with
                    // "1", "2" and "4".
                    transStat = object.optString("orderStat", "");
                    tv_name.setText(object.optString("userName", ""));
                    tv_phone.setText(object.optString("userMp", ""));
                    tv_addName.setText("" + object.optString("cmpsName", ""));
                    tv_address.setText("" + object.optString("addr", ""));
                    tv_ordernum.setText(object.optString("orderNum", ""));
                    tv_payprivice.setText("合计：￥" + object.optString("transAmt", ""));
                    tv_eattime.setText(object.optString("orderTime", ""));
                    tv_order_stat.setText(object.optString("orderStatName", ""));
                    String payType = object.optString("payType", "");
                    // A JSON null comes back from optString as the text "null", so it is blanked
                    // here rather than shown.
                    if(payType.equals("null"))
                        tv_payways.setText("");
                    else
                        tv_payways.setText(payType);
                    try{
                        // A missing refundAmt defaults to "0", which hides the row. "12.50" shows
                        // "￥12.50". A value that doesn't parse throws, the catch below logs it,
                        // and the row keeps its earlier visibility.
                        if(Double.parseDouble(object.optString("refundAmt","0")) > 0){
                            tv_refundprivice.setText("￥" + object.optString("refundAmt", ""));
                            findViewById(R.id.ll_refundAmt).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_refundAmt).setVisibility(View.GONE);
                        }
                    } catch (Exception e){e.printStackTrace();}

                    if (transStat == null) {
                        showToast(_activity, "状态异常", 2000);
                        finish();
                    }
                    String isRefund = object.optString("isRefund", "");
                    // isRefund "1" shows the refund section, and below it also makes the bottom
                    // button read as a refund request.
                    if("1".equals(isRefund)){
                        findViewById(R.id.ll_refund).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_refund).setVisibility(View.GONE);
                    }

                    // Button rule: isRefund "1" shows the refund label, status "1" shows the
                    // cancel label, and any other case hides the button.
                    if("1".equals(isRefund)){
                        tv_refund.setVisibility(View.VISIBLE);
                        tv_refund.setText("申请退款");
                    } else {
                        if(!"1".equals(transStat)){
                            tv_refund.setVisibility(View.GONE);
                        } else {
                            tv_refund.setVisibility(View.VISIBLE);
                            tv_refund.setText("取消订单");
                        }
                    }
                    // Status "4" shows the success icon without the QR panel. Status "2" shows the
                    // pickup panel. Every other status shows the refunded icon.
                    if ("4".equals(transStat)) {
                        dealWithStat(R.drawable.order_pay_success);
                        mLl_success.setVisibility(View.GONE);
                    } else if ("2".equals(transStat)) {//待消费
                        // Type "2" orders have no pickup window. Type "1" shows begDate to endDate
                        // with the dashes replaced by slashes.
                        if(mTgType.equals("2"))
                            tv_good_area.setVisibility(View.GONE);
                        else {
                            tv_good_area.setVisibility(View.VISIBLE);
                            tv_good_area.setText("提货时间 "+object.optString("begDate", "").replace("-","/")+"-"+object.optString("endDate", "").replace("-","/"));
                        }
                        dealWithStat(R.drawable.order_pay_success);
                        tv_code.setText("提货号: " + object.optString("orderNum", ""));
                        // The QR code encodes the order number, the same text shown as the pickup
                        // number above.
                        createQRImage("" + object.optString("orderNum", ""));
                        mLl_success.setVisibility(View.VISIBLE);
                    } else {
                        iv_order_stat.setImageResource(R.drawable.order_refunded);
                        mLl_success.setVisibility(View.GONE);
                    }

                    // The receive time row appears only for status "4".
                    if ("4".equals(transStat)) {
                        tv_recievetime.setText(object.optString("receiveTime", ""));
                        findViewById(R.id.ll_recievetime).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_recievetime).setVisibility(View.GONE);
                    }
                    ArrayList<FoodDetailBean> foodlist = new ArrayList<FoodDetailBean>();
                    Type type = new TypeToken<List<FoodDetailBean>>() {
                    }.getType();
                    // getJSONArray throws when orderDetailList is absent. The catch below then
                    // leaves the old rows, while the fields set above keep their new values.
                    List<FoodDetailBean> orderList = new Gson().fromJson(object.getJSONArray("orderDetailList").toString(), type);
                    foodlist.addAll(orderList);
                    fooddatalist.clear();
                    fooddatalist.addAll(foodlist);
                    // The adapter gets the refund flag and the status before the refresh so the
                    // rows can be drawn for the current state.
                    myAdapter.setOrderType(isRefund);
                    myAdapter.setRefundStatus(transStat);
                    myAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    private void dealWithStat(int drawableId){
        iv_order_stat.setImageResource(drawableId);
    }

    @Override
    protected void httpError() {
        // The base class handles the error first, and then the spinner is hidden so it doesn't
        // stay on screen.
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    /**
     * 功能：接口处理
     */
    @Override
    public void onExchange(HashMap<String, String> map, int state) {
        // The spinner is hidden before any dispatch. Tag 67 serves both the whole-order refund and
        // the refund by ids.
        LoadingDialog.getInstance().hide();
        if (state == 68) {
            dealWithData(map);
        } else if (state == 65) {
            dealWithCancle(map);
        } else if (state == 67) {
            dealWithRefused(map);
        }
    }

    /**
     * 功能：处理取消订单信息
     */
    private void dealWithCancle(HashMap<String, String> map) {
        // On success the server message is shown and the details reload, which updates the status,
        // the buttons and the rows.
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            showToast(this, "" + map.get("message"), Toast.LENGTH_LONG);
            initData(false);
        } else {
            LoadingDialog.getInstance().hide();
            showDialogOK(this, "" + map.get("message"), "提示", 100, "确认");
        }
    }
    /**
     * 功能：处理申请退款信息
     */
    private void dealWithRefused(HashMap<String, String> map) {
        // Same flow as the cancel handler: show the message and reload, or show the error in a
        // dialog.
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            showToast(this, "" + map.get("message"), Toast.LENGTH_LONG);
            initData(false);
        } else {
            LoadingDialog.getInstance().hide();
            showDialogOK(this, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * 功能：取消订单
     */
    private void orderCancle() {
        // Reached only after the user confirms dialog type 10010; the reply comes back under tag
        // 65.
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] postData = new String[4][2];
        postData[0][0] = "userId";
        postData[0][1] = UserSession.getInstance().getUserId();
        postData[1][0] = "orderId";
        postData[1][1] = orderInfoId;
        postData[3][0] = "chkValue";
        postData[3][1] = md5(postData[0][1] + AppConfig.SIGN_KEY).toUpperCase();
        String url;
        if(mTgType.equals("1")) url = "tgGoods/orderReverse";
        else if(mTgType.equals("2")) url = "tgzs/orderReverse";
        else return;
        sendAsyncHttpRequestPayUrl(url, AppConfig.PAY_SERVER_URL, getHttpParams(postData), "post", null, 65, 20000);
    }
    /**
     * 功能：申请退款
     */
    private void orderReverse() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Refunds the whole order by orderId, with the reply under tag 67.
        String[][] postData = new String[3][2];
        postData[0][0] = "userId";
        postData[0][1] = UserSession.getInstance().getUserId();
        postData[1][0] = "orderId";
        postData[1][1] = orderInfoId;
        postData[2][0] = "chkValue";
        postData[2][1] = md5(postData[0][1] + AppConfig.SIGN_KEY).toUpperCase();
        String url;
        if(mTgType.equals("1")) url = "tgGoods/orderRefund";
        else if(mTgType.equals("2")) url = "tgzs/orderRefund";
        else return;
        sendAsyncHttpRequestPayUrl(url, AppConfig.PAY_SERVER_URL, getHttpParams(postData), "post", null, 67, 20000);
    }

    /**
     * 功能：按商品ID退款
     */
    private void orderReverseByIds(){
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Sends the selected item ids instead of the orderId; the signature still covers only the
        // userId.
        String[][] postData = new String[3][2];
        postData[0][0] = "userId";
        postData[0][1] = UserSession.getInstance().getUserId();
        postData[1][0] = "ids";
        postData[1][1] = refundIds;
        postData[2][0] = "chkValue";
        postData[2][1] = md5(postData[0][1] + AppConfig.SIGN_KEY).toUpperCase();
        String url;
        if(mTgType.equals("1")) url = "tgGoods/refundByIds";
        else if(mTgType.equals("2")) url = "tgzs/refundByIds";
        else return;
        sendAsyncHttpRequestPayUrl(url, AppConfig.PAY_SERVER_URL, getHttpParams(postData), "post", null, 67, 20000);
    }

    /**
     * 功能：生成二维码
     *
     */
    public void createQRImage(String url) {
        try {
            // A null or empty text returns early and leaves the image view as it is.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            // 生成二维码配置信息
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // 设置字符集编码类型
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = null;
            // 开始生成
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            // The pixels are row-major, so the index is y * QR_WIDTH + x; x=5, y=2 gives 405.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 逐个将二维码的计算结果写到图象中
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and clear modules opaque white.
                    if (matrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because each row in the array is exactly one bitmap row
            // wide.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            // 显示到一个ImageView上
            iv_QRcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dialogOK(int type) {
        super.dialogOK(type);
        // 10010 comes from the cancel confirmation and 10086 from the refund confirmation. Other
        // types, such as 100 from the error dialogs, are handled only by the base class.
        if (type == 10010) {//取消订单
            orderCancle();
        } else if (type == 10086) {
            orderReverseByIds();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.iv_selectAll:
                // Sets every item, including those whose isValid is not "1", to the opposite of
                // the current flag; the flag then flips. From false, all items become selected and
                // the box shows checked.
                for (FoodDetailBean bean : fooddatalist) {
                    bean.setSelect(!selectAll);
                }
                selectAll = !selectAll;
                if(selectAll){
                    iv_selectAll.setImageResource(R.drawable.tick_checked);
                } else {
                    iv_selectAll.setImageResource(R.drawable.tick_unchecked);
                }
                myAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_refund://申请退款
                // In status "2" the button refunds the selected items. In any other state it is
                // the cancel button.
                if(transStat.equals("2")){//待消费状态下按所选商品退款
                    refundIds = "";
                    boolean haveSelect = false;
                    for(int i = 0;i < fooddatalist.size();i++){
                        // Only items with isValid "1" that are selected are collected. Selected
                        // ids 7 and 9 give "7,9,".
                        if(fooddatalist.get(i).getIsValid().equals("1") && fooddatalist.get(i).isSelect()){
                            refundIds += fooddatalist.get(i).getId()+",";
                            haveSelect = true;
                        }
                    }
                    // With nothing valid selected, a toast is shown and no dialog opens.
                    if(haveSelect == false){
                        showToast(this,"请选择需要退款的商品",Toast.LENGTH_LONG);
                        return;
                    }
                    // Confirming opens dialog type 10086, which dialogOK sends to
                    // orderReverseByIds.
                    showDialogOKCancel(this, "退款成功后支付金额原路退回，是否确认退款？", "提示", 10086, "确认", "取消", false);

                } else { //其他状态下取消订单
                    // Confirming opens dialog type 10010, which dialogOK sends to orderCancle.
                    showDialogOKCancel(this,"是否确认取消该笔订单？","提示", 10010, "确认", "取消", false);
                }
                break;
        }
    }

}
