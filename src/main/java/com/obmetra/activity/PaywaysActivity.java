/*
 * Lets the user pick a payment method for an existing order and pay for it through Alipay or
 * WeChat, or cancel and reverse the order. onCreate registers the WeChat API, builds the list, and
 * requests the available pay types from one of two endpoints chosen by the goodType extra. Every
 * server response returns through onExchange, which routes it by the numeric tag given with the
 * request. The Alipay result goes from a background thread to mHandler on the main thread, while
 * WeChat success is picked up in onResume from the static wxpaysuccess flag. On success the
 * mealType extra decides which success screen opens; it gets the order fields saved from the
 * submit response.
 */
package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obmetra.R;
import com.obmetra.adapter.PayWayAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.PaywayListBean;
import com.obmetra.data.UserSession;
import com.obmetra.utils.PayResult;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaywaysActivity extends BaseActivity{

    private PayWayAdapter mMyAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with PayWayAdapter, so it must be changed in place (clear/addAll) rather
     * than reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<PaywayListBean> paywayList = new ArrayList<>();
    public String payPwdFlg;
    private IWXAPI api;
    /**
     * Static and public, so it is shared by every instance; onResume treats "1" as a finished
     * WeChat payment and resets it to "0" so the success screen opens only once.
     */
    public static String wxpaysuccess = "0";
    private String mGoodType = "";
    private String mPayTypeId = "";//当前选中的支付方式，1表示支付宝 2表示微信
    private boolean isfirst = true;
    /**
     * Index of the highlighted row; it is kept in step with mPayTypeId by the item click listener
     * and by dealWithPayWays, which resets it to 0.
     */
    int selectposition = 0;

    /**
     * Cleared on create and by the Alipay path, and set from the WeChat submit response's
     * orderTranSeq field.
     */
    private String orderTranSeq = "";

    /**
     * Canteen order details are copied from the orderInfo object of a submit response when
     * mealType is "1" and forwarded to PaySuccessCantee; they stay null if no submit response has
     * arrived yet.
     */
    private String userName;
    private String priority;
    private String receiveDate;
    private String orderTime;
    private String goodsName;
    private String goodsPrice;
    private String payType;
    private String orderNo;

    /**
     * The what code of the Message that carries the Alipay result from the payment thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created during construction on the main thread without an explicit Looper, so it binds to
     * the main looper and handleMessage can safely touch views and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2, posted by the runnable in
                    // dealWithResulrALI.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success; any other status, including a null
                    // one, shows the failure toast and leaves the user on this screen to try
                    // again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LoadingDialog.getInstance().hide();
                        Intent newIntent;
                        // The mealType extra must be present, since equals is called on it
                        // directly; "1" selects the canteen success screen, anything else selects
                        // the generic one.
                        if (getIntent().getStringExtra("mealType").equals("1")) {
                            newIntent = new Intent(PaywaysActivity.this, PaySuccessCantee.class);
                            newIntent.putExtra("userName", userName);
                            newIntent.putExtra("priority", priority);
                            newIntent.putExtra("receiveDate", receiveDate);
                            newIntent.putExtra("orderTime", orderTime);
                            newIntent.putExtra("goodsName", goodsName);
                            newIntent.putExtra("goodsPrice", goodsPrice);
                            newIntent.putExtra("payType", payType);
                            newIntent.putExtra("orderNo", orderNo);
                        } else {
                            newIntent = new Intent(PaywaysActivity.this, PaySuccess.class);
                            // goodType "1" maps to type "1" and every other value, including the
                            // default list path, maps to "2".
                            newIntent.putExtra("type", mGoodType.equals("1") ? "1" : "2");
                            newIntent.putExtra("issuccess", true);
                            newIntent.putExtra("respMsg", "支付成功");
                        }
                        startActivity(newIntent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(PaywaysActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance().hide();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Handles the reverse-order response (tag 8) whatever its code: shows the server message and
     * closes the screen.
     */
    private void cancleData(HashMap<String, String> responeMap) {
        LoadingDialog.getInstance().hide();
        showToast(PaywaysActivity.this, "" + responeMap.get("message"), 1);
        finish();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dealWithPayWays(HashMap<String, String> responeMap) {
        LoadingDialog.getInstance().hide();
        // A missing code or any code other than "200" skips the list update and shows the server
        // message in a dialog with id 100.
        if (responeMap.containsKey("code") && "200".equals(responeMap.get("code"))) {
            // The list is emptied before parsing, so a failed parse leaves an empty list that is
            // still pushed to the adapter below.
            paywayList.clear();
            List<PaywayListBean> parsedPayways = new ArrayList<PaywayListBean>();
            String paywaysJson = responeMap.get("data");
            if (!TextUtils.isEmpty(paywaysJson)) {
                Gson gson = new Gson();
                try {
                    // The data string is parsed as a JSONArray first, so an object or malformed
                    // text throws and is caught; the array is then re-serialised for Gson to map
                    // into PaywayListBean items.
                    parsedPayways = (List<PaywayListBean>) gson.fromJson(new JSONArray(paywaysJson).toString(), new TypeToken<List<PaywayListBean>>() {
                    }.getType());
                    paywayList.addAll(parsedPayways);
                    // An empty array "[]" makes get(0) throw; the catch leaves mPayTypeId
                    // unchanged and the adapter shows an empty list.
                    mPayTypeId = paywayList.get(0).getPayTypeId() + "";
                    selectposition = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + responeMap.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Handles the Alipay submit response (tag 14) and starts the Alipay payment on a separate
     * thread.
     */
    private void dealWithResulrALI(HashMap<String, String> responeMap) {
        LoadingDialog.getInstance().hide();
        orderTranSeq = "";
        if (responeMap.containsKey("code") && "200".equals(responeMap.get("code"))) {
            try {
                // 解析返回数据

                JSONObject jsonObject = new JSONObject(responeMap.get("data"));
                // For canteen meals the display fields come from the nested orderInfo object;
                // getJSONObject throws if it is absent, which skips the payment.
                if (getIntent().getStringExtra("mealType").equals("1")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("orderInfo");
                    userName = jsonObject1.optString("userName", "");
                    priority = jsonObject1.optString("priority", "");
                    receiveDate = jsonObject1.optString("receiveDate", "");
                    orderTime = jsonObject1.optString("orderTime", "");
                    goodsName = jsonObject1.optString("goodsName", "");
                    // Here the price is read from transPrice, while the WeChat path reads
                    // goodsPrice.
                    goodsPrice = jsonObject1.optString("transPrice", "");
                    payType = jsonObject1.optString("payType", "");
                    orderNo = jsonObject1.optString("orderNo", "");
                }

                // The sign field is passed unchanged as the order string to payV2; a missing field
                // throws and no payment starts.
                final String orderInfoSign = jsonObject.getString("sign");

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PaywaysActivity.this);
                        // payV2 blocks until the Alipay flow ends, which is why it runs on its own
                        // thread; true asks the SDK to show its loading UI.
                        Map<String, String> result = alipay.payV2(orderInfoSign, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // Hands the result to mHandler so the outcome is handled on the main
                        // thread.
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoadingDialog.getInstance().hide();
            showDialogOK(context, "" + responeMap.get("message"), "提示", 100, "确认");
        }
    }


    /**
     * Handles the WeChat submit response (tag 15) and sends a PayReq built from the prepay fields
     * in data.
     */
    private void dealWithResulrWX(HashMap<String, String> responeMap) {

        if (responeMap.containsKey("code") && "200".equals(responeMap.get("code"))) {
            try {
                JSONObject orderInfo = new JSONObject(responeMap.get("data"));
                orderTranSeq = orderInfo.optString("orderTranSeq", "");
                // The inner try reports errors from the order fields and the WeChat call as a
                // toast, while the outer try only logs errors from parsing data itself.
                try {


                    if (getIntent().getStringExtra("mealType").equals("1")) {
                        JSONObject jsonObject1 = orderInfo.getJSONObject("orderInfo");
                        userName = jsonObject1.optString("userName", "");
                        priority = jsonObject1.optString("priority", "");
                        receiveDate = jsonObject1.optString("receiveDate", "");
                        orderTime = jsonObject1.optString("orderTime", "");
                        goodsName = jsonObject1.optString("goodsName", "");
                        goodsPrice = jsonObject1.optString("goodsPrice", "");
                        payType = jsonObject1.optString("payType", "");
                        orderNo = jsonObject1.optString("orderNo", "");
                    }

                    // The installed WeChat app's reported support level must be at least this
                    // constant before a pay request is sent; otherwise the user is asked to
                    // update.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (isPaySupported) {

                        PayReq request = new PayReq();
                        request.appId = orderInfo.optString("appid", "");
                        request.partnerId = orderInfo.optString("partnerid", "");
                        request.prepayId = orderInfo.optString("prepayid", "");
                        request.nonceStr = orderInfo.optString("noncestr", "");
                        request.timeStamp = orderInfo.optString("timestamp", "");
                        request.sign = orderInfo.optString("sign", "");
                        // Fixed package value sent with every request; all other PayReq fields
                        // come from the server response, with "" for any missing key.
                        request.packageValue = "Sign=WXPay";
                        request.extData = "app data";
                        payTag = "2";
                        // No result comes back to this method; success is detected only when
                        // onResume later sees wxpaysuccess set to "1".
                        api.sendReq(request);

                    } else {
                        Toast.makeText(this, "请下载最新版微信后支付", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showDialogOK(context, "" + responeMap.get("message"), "提示", 100, "确认");

        }
        // Hides the loading dialog on every path, including the error dialog and exceptions, since
        // it runs after both branches.
        LoadingDialog.getInstance().hide();
    }

    /**
     * Loads pay types for the default goods type; the response comes back tagged 13.
     */
    private void initDate() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        // chkValue is the MD5 of userId followed by merchantKey, upper-cased; the server receives
        // it with the userId.
        String[][] params = new String[][]{{"userId", UserSession.getInstance().getUserId()}, {"chkValue", md5(UserSession.getInstance().getUserId() + AppConfig.merchantKey).toUpperCase()}};
        sendAsyncHttpRequestPayUrl("payType/list", AppConfig.baseUrl, getHttpParams(params), "post", null, 13, 20000);
    }

    /**
     * Same as initDate but for goodType "1", using the thsc endpoint with the same tag 13, so
     * dealWithPayWays handles both.
     */
    private void initDateTH() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        String[][] params = new String[][]{{"userId", UserSession.getInstance().getUserId()}, {"chkValue", md5(UserSession.getInstance().getUserId() + AppConfig.merchantKey).toUpperCase()}};
        getHttpStringNewHttp(params);
        sendAsyncHttpRequestPayUrl("thsc/payTypeList", AppConfig.baseUrl, getHttpParams(params), "post", null, 13, 20000);
    }

    private void initView() {
        // Must be set by the caller, because every branch on goodType calls equals on it directly.
        mGoodType = getIntent().getStringExtra("goodType");
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog id 10086 is what dialogOK checks before reversing the order.
                showDialogOKCancel(PaywaysActivity.this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            }
        });
        ((TextView) findViewById(R.id.tv_balance)).setText("" + getIntent().getStringExtra("transPrice"));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new PayWayAdapter(PaywaysActivity.this, paywayList, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, final String msg) {
                // The row is located from the clicked view's adapter position; the chosen pay type
                // id drives the pay button and the position drives highlighting.
                int postion = mRecyclerView.getChildAdapterPosition(view);
                PaywayListBean myCardBean = paywayList.get(postion);
                mPayTypeId = myCardBean.getPayTypeId() + "";
                selectposition = postion;
                mMyAdapter.setSelectedPosition(postion);
                mMyAdapter.notifyDataSetChanged();
            }
        }, getIntent().getStringExtra("transPrice"));
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {};
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        findViewById(R.id.tv_chargr).setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onClick(View v) {
                // Only ids "2" (WeChat) and "1" (Alipay) start a payment; any other id does
                // nothing on tap, and goodType "1" picks the TH request variant.
                if (mPayTypeId.equals("2")) {//微信
                    if (mGoodType.equals("1")) {
                        submitPayWXTH();
                    } else {
                        submitPayWX();
                    }
                } else if (mPayTypeId.equals("1")) {//支付宝
                    if (mGoodType.equals("1")) {
                        submitAliPayTH();
                    } else {
                        submitAliPay();
                    }
                }
            }
        });
    }

    /**
     * Cancels the order on the server; the response is tagged 8 and handled by cancleData, which
     * finishes the screen.
     */
    private void orderReverse() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        // chkValue here covers userId, orderId and merchantKey, and type is fixed to "1".
        String[][] params = new String[][]{{"userId", UserSession.getInstance().getUserId()},
                {"orderId", getIntent().getStringExtra("orderId")},
                {"type", "1"},
                {"chkValue", md5(UserSession.getInstance().getUserId() + getIntent().getStringExtra("orderId") + AppConfig.merchantKey).toUpperCase()}};
        sendAsyncHttpRequestPayUrl("orderInfo/reverse", AppConfig.baseUrl, getHttpParams(params), "post", null, 8, 20000);
    }

    /**
     * TH variant: uses the thsc endpoint and a chkValue over userId and merchantKey only, without
     * the orderId.
     */
    private void orderReverseTH() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        String[][] params = new String[][]{{"userId", UserSession.getInstance().getUserId()},
                {"orderId", "" + getIntent().getStringExtra("orderId")},
                {"chkValue", md5(UserSession.getInstance().getUserId() + AppConfig.merchantKey).toUpperCase()}};
        sendAsyncHttpRequestPayUrl("thsc/orderReverse", AppConfig.baseUrl, getHttpParams(params), "post", null, 8, 20000);
    }

    private void submitAliPay() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        // For userId "u1" and orderId "o9", chkValue is the upper-cased MD5 of "u1o91" followed by
        // merchantKey, the "1" being the Alipay pay type.
        String[][] params = new String[][]{
                {"userId", UserSession.getInstance().getUserId()},
                {"orderId", "" + getIntent().getStringExtra("orderId")},
                {"payType", "1"},
                {"userCouponId", getIntent().getStringExtra("couponId")},
                {"chkValue", md5(UserSession.getInstance().getUserId() + getIntent().getStringExtra("orderId") + "1" + AppConfig.merchantKey).toUpperCase()}};
        // The loading dialog is already shown before this check, so when checkClick returns false
        // no request goes out and it stays visible.
        if (checkClick(14)) {  //orderInfo/submitPay
            sendAsyncHttpRequestPayUrl("orderInfo/submitPay", AppConfig.baseUrl, getHttpParams(params), "post", null, 14, 20000);
        }
    }

    private void submitAliPayTH() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        // TH order: an empty coupon id and the userAddId extra are sent, with chkValue computed as
        // in submitAliPay.
        String[][] params = new String[][]{
                {"userId", UserSession.getInstance().getUserId()},
                {"orderId", "" + getIntent().getStringExtra("orderId")},
                {"payType", "1"},
                {"userCouponId", ""},
                {"userAddId", getIntent().getStringExtra("userAddId")},
                {"chkValue", md5(UserSession.getInstance().getUserId() + getIntent().getStringExtra("orderId") + "1" + AppConfig.merchantKey).toUpperCase()}};
        // Checked with 60, but the request still goes to orderInfo/submitPay with tag 14, so
        // dealWithResulrALI handles the reply.
        if (checkClick(60)) {

            sendAsyncHttpRequestPayUrl("orderInfo/submitPay", AppConfig.baseUrl, getHttpParams(params), "post", null, 14, 20000);
        }
    }

    private void submitPayWX() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        // Same as submitAliPay with pay type "2", which also appears in the chkValue input; the
        // reply is tagged 15.
        String[][] params = new String[][]{
                {"userId", UserSession.getInstance().getUserId()},
                {"orderId", "" + getIntent().getStringExtra("orderId")},
                {"payType", "2"},
                {"userCouponId", getIntent().getStringExtra("couponId")},
                {"chkValue", md5(UserSession.getInstance().getUserId() + getIntent().getStringExtra("orderId") + "2" + AppConfig.merchantKey).toUpperCase()}};
        if (checkClick(15)) {
            sendAsyncHttpRequestPayUrl("orderInfo/submitPay", AppConfig.baseUrl, getHttpParams(params), "post", null, 15, 20000);
        }
    }

    private void submitPayWXTH() {
        LoadingDialog.getInstance().show(PaywaysActivity.this, "加载中，请稍候");
        String[][] params = new String[][]{
                {"userId", UserSession.getInstance().getUserId()},
                {"orderId", "" + getIntent().getStringExtra("orderId")},
                {"payType", "2"},
                {"userCouponId", ""},
                {"userAddId", getIntent().getStringExtra("userAddId")},
                {"chkValue", md5(UserSession.getInstance().getUserId() + getIntent().getStringExtra("orderId") + "2" + AppConfig.merchantKey).toUpperCase()}};
        // Guarded with 60 like the Alipay TH call, but tagged 15 so the reply goes to
        // dealWithResulrWX.
        if (checkClick(60)) {
            sendAsyncHttpRequestPayUrl("orderInfo/submitPay", AppConfig.baseUrl, getHttpParams(params), "post", null, 15, 20000);
        }
    }

    /**
     * Runs when the user confirms a dialog; only id 10086, the abandon-payment prompt, leads to a
     * reverse request, picked by goodType.
     */
    @Override
    public void dialogOK(int types) {
        super.dialogOK(types);
        if (types == 10086) {
            if (mGoodType.equals("1")) {
                orderReverseTH();

            } else {
                orderReverse();
            }
        }
    }


    /**
     * Opens the success screen when a started activity returns with data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent returns early, even when resultCode is RESULT_OK.
        if (data == null) {
            return;
        }
        // Request code 512 counts as success whatever its resultCode, and any other request counts
        // only with RESULT_OK.
        if (resultCode == Activity.RESULT_OK||requestCode==512) {
            LoadingDialog.getInstance().hide();
            Intent newIntent;
            if (getIntent().getStringExtra("mealType").equals("1")) {
                newIntent = new Intent(PaywaysActivity.this, PaySuccessCantee.class);
                newIntent.putExtra("userName", userName);
                newIntent.putExtra("priority", priority);
                newIntent.putExtra("receiveDate", receiveDate);
                newIntent.putExtra("orderTime", orderTime);
                newIntent.putExtra("goodsName", goodsName);
                newIntent.putExtra("goodsPrice", goodsPrice);
                newIntent.putExtra("payType", payType);
                newIntent.putExtra("orderNo", orderNo);
            } else {
                newIntent = new Intent(PaywaysActivity.this, PaySuccess.class);
                newIntent.putExtra("type", mGoodType.equals("1") ? "1" : "2");
                newIntent.putExtra("issuccess", true);
                // The message shown on the generic success screen comes from the returned intent's
                // result extra.
                newIntent.putExtra("respMsg", data.getStringExtra("result"));
            }
            startActivity(newIntent);
            finish();
        }
    }

    /**
     * Order matters: initView sets mGoodType and creates mMyAdapter before the list request, whose
     * handler notifies the adapter and is chosen by mGoodType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payways);
        // The WeChat API is created and registered before any submit, since dealWithResulrWX uses
        // api without a null check.
        api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        api.registerApp(AppConfig.wxAppId);
        orderTranSeq = "";
        initView();
        if (mGoodType.equals("1")) {
            initDateTH();
        } else {
            initDate();
        }
    }

    /**
     * Routes responses by tag: 15 WeChat submit, 14 Alipay submit, 13 pay-type list, 8 order
     * reverse; any other tag is ignored.
     */
    @Override
    public void onExchange(HashMap<String, String> singleObject, int funcName) {
        if (funcName == 15) {
            dealWithResulrWX(singleObject);
        } else if (funcName == 14) {
            dealWithResulrALI(singleObject);
        } else if (funcName == 13) {
            LoadingDialog.getInstance().hide();
            dealWithPayWays(singleObject);

        } else if (funcName == 8) {
            LoadingDialog.getInstance().hide();
            cancleData(singleObject);

        }
    }

    /**
     * The back key is consumed and replaced by the abandon-payment prompt, so the screen only
     * closes through the reverse flow or a successful payment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(PaywaysActivity.this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Also runs on first start, so a flag left at "1" by an earlier payment would send this screen
     * straight to success.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wxpaysuccess.equals("1")) {
            Intent newIntent;
            if (getIntent().getStringExtra("mealType").equals("1")) {
                newIntent = new Intent(PaywaysActivity.this, PaySuccessCantee.class);
                newIntent.putExtra("userName", userName);
                newIntent.putExtra("priority", priority);
                newIntent.putExtra("receiveDate", receiveDate);
                newIntent.putExtra("orderTime", orderTime);
                newIntent.putExtra("goodsName", goodsName);
                newIntent.putExtra("goodsPrice", goodsPrice);
                newIntent.putExtra("payType", payType);
                newIntent.putExtra("orderNo", orderNo);
            } else {
                newIntent = new Intent(PaywaysActivity.this, PaySuccess.class);
                newIntent.putExtra("type", mGoodType.equals("1") ? "1" : "2");
                newIntent.putExtra("issuccess", true);
                newIntent.putExtra("respMsg", "支付成功");
            }
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            // Reset before starting the next screen so later resumes of any instance do not repeat
            // the success flow.
            wxpaysuccess = "0";
            startActivity(newIntent);
            finish();
        }
    }
}
