/*
 * Drives the payment step for an existing order: it fetches the available payment methods, lets
 * the user pick one, submits the order to the server and hands the signed reply to the Alipay or
 * WeChat SDK. Every server call goes through sendAsyncHttpRequestPayUrl with a numeric tag (13
 * list, 14 Alipay submit, 15 WeChat submit, 65 reverse), and onExchange routes each reply back by
 * that tag. The tgType intent extra picks the endpoint family: tgGoods for "1", tgzs for "2".
 * Leaving by the back key or back icon asks for confirmation, then reverses the order. Each
 * success path opens PaySuccess1 and finishes.
 */
package com.obmetra.activity;

import android.annotation.SuppressLint;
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
import com.obmetra.bean.PaywayListBean;
import com.obmetra.config.AppConfig;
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

/**
 * Relies on inherited helpers for HTTP, md5, dialogs, checkClick, context and payTag, and
 * overrides the onExchange and dialogOK callbacks to receive server replies and dialog
 * confirmations.
 */
public class PaywaysActivity1 extends BaseActivity {

    /**
     * Message.what value for the Alipay result; the handler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Backing list shared by reference with PayWayAdapter. It is cleared and refilled in place
     * before the adapter is told to redraw, so it must not be replaced with a new list object.
     */
    private ArrayList<PaywayListBean> paywayList = new ArrayList<>();
    private PayWayAdapter mMyAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Id of the chosen payment method as text. The pay button acts only on "1" or "2", so while it
     * is still empty, before the list loads, a tap does nothing.
     */
    private String mPayTypeId = "";
    /**
     * Index of the chosen row, set on tap and reset to 0 when the list is reloaded.
     */
    int selectposition = 0;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Copied from the tgType extra in initView. "1" and "2" choose the tgGoods or tgzs endpoints,
     * and the value is passed on to PaySuccess1.
     */
    private String mTgType = "";

    /**
     * Created while the activity is constructed on the main thread, so messages posted from the
     * Alipay worker thread are handled on the UI thread, where toasts and starting activities are
     * allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in dealWithResulrALI.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LoadingDialog.getInstance().hide();
                        Intent intent = new Intent(PaywaysActivity1.this, PaySuccess1.class);
                        intent.putExtra("issuccess", true);
                        intent.putExtra("respMsg", "支付成功");
                        intent.putExtra("tgType", mTgType);
                        // Forwards the date extra this screen received, unchanged.
                        intent.putExtra("date",getIntent().getStringExtra("date"));
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(PaywaysActivity1.this, "支付失败", Toast.LENGTH_SHORT).show();
                        LoadingDialog.getInstance().hide();
                    }
                    break;
                }

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payways1);
        // The WeChat API object must exist and be registered before dealWithResulrWX can query its
        // support level or send a PayReq.
        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
        api.registerApp(AppConfig.WX_APP_ID);
        initView();
        // Starts the payment method request (tag 13); its reply fills the list through onExchange.
        initDate();
    }

    private void initDate() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[2][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "chkValue";
        // The check value is the upper-case MD5 of userId followed by CHK_KEY; the submit calls
        // also fold in orderId and payType.
        params[1][1] = md5(params[0][1] + AppConfig.CHK_KEY).toUpperCase();
        sendAsyncHttpRequestPayUrl("payType/list", AppConfig.PAY_BASE_URL, getHttpParams(params), "post",
                null, 13, 20 * 1000);
    }

    private void initView() {
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogOKCancel(PaywaysActivity1.this, "确认放弃支付该笔订单吗？", "提示",
                        10086, "确认", "取消", false);
            }
        });
        ((TextView) findViewById(R.id.tv_balance)).setText("" + getIntent().getStringExtra("transPrice"));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Taps arrive with the row view, and its adapter position maps back into paywayList.
        mMyAdapter = new PayWayAdapter(this, paywayList, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String message) {
                int pos = mRecyclerView.getChildAdapterPosition(v);
                // getChildAdapterPosition returns -1 (NO_POSITION) when the view is no longer
                // bound, so such taps are ignored.
                if (pos >= 0) {
                    PaywayListBean item = paywayList.get(pos);
                    mPayTypeId = "" + item.getPayTypeId();
                    selectposition = pos;
                    mMyAdapter.setSelectedPosition(pos);
                    // A full redraw refreshes both the old and the new selected rows.
                    mMyAdapter.notifyDataSetChanged();
                }
            }
        }, getIntent().getStringExtra("transPrice"));
        mRecyclerView.setAdapter(mMyAdapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        mTgType = getIntent().getStringExtra("tgType");
        findViewById(R.id.tv_chargr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four combinations: method 2 or 1 crossed with tgType 1 or 2. Any other value of
                // either falls through, and the tap does nothing.
                if (mPayTypeId.equals("2")) {//微信
                    if(mTgType.equals("1")) {
                        submitPayWX();
                    }else if(mTgType.equals("2")){
                        submitPayWX2();
                    }
                } else if (mPayTypeId.equals("1")) {//支付宝
                    if(mTgType.equals("1")) {
                        submitAliPay();
                    }else if(mTgType.equals("2")){
                        submitAliPay2();
                    }
                }
            }
        });
    }

    @Override
    public void dialogOK(int i) {
        super.dialogOK(i);
        // Only the abandon dialog (10086) reverses the order. Error dialogs use id 100 and need no
        // action here.
        if (i == 10086) {

            if(mTgType.equals("1")) {
                orderReverse();
            }else if(mTgType.equals("2")){
                orderReverse2();
            }
        }
    }

    private void orderReverse() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[4][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "orderId";
        params[1][1] = getIntent().getStringExtra("orderId");

        params[3][0] = "chkValue";
        // Only userId goes into this digest, unlike submit, which also covers orderId and payType.
        params[3][1] = md5(params[0][1] + AppConfig.CHK_KEY).toUpperCase();
        // Tag 65 sends the reply to cancleData, which closes the screen whatever the outcome.
        sendAsyncHttpRequestPayUrl("tgGoods/orderReverse", AppConfig.PAY_BASE_URL, getHttpParams(params), "post",
                null, 65, 20 * 1000);
    }  private void orderReverse2() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[4][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "orderId";
        params[1][1] = getIntent().getStringExtra("orderId");

        params[3][0] = "chkValue";
        params[3][1] = md5(params[0][1] + AppConfig.CHK_KEY).toUpperCase();
        // Same request as orderReverse but against the tgzs endpoint, for tgType 2.
        sendAsyncHttpRequestPayUrl("tgzs/orderReverse", AppConfig.PAY_BASE_URL, getHttpParams(params), "post",
                null, 65, 20 * 1000);
    }

    private void submitAliPay() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[6][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // value.
        params[1][1] = "" + getIntent().getStringExtra("orderId");
        params[2][0] = "payType";
        params[2][1] = "1";
        params[3][0] = "userName";
        params[3][1] = "" + getIntent().getStringExtra("userName");
        params[4][0] = "userMp";
        params[4][1] = "" + getIntent().getStringExtra("userMp");
        params[5][0] = "chkValue";
        // Example: userId u1, orderId o9 and payType 1 give the MD5 of "u1o91" plus CHK_KEY, in
        // upper case. userName and userMp are sent but not covered by the digest.
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.CHK_KEY).toUpperCase();
        // Tag 14 routes the reply to dealWithResulrALI.
        if (checkClick(14)) {
            sendAsyncHttpRequestPayUrl("tgGoods/submitPay", AppConfig.PAY_BASE_URL, getHttpParams(params), "post",
                    null, 14, 20 * 1000);
        }
    }  private void submitAliPay2() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[6][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        params[1][1] = "" + getIntent().getStringExtra("orderId");
        params[2][0] = "payType";
        params[2][1] = "1";
        params[3][0] = "userName";
        params[3][1] = "" + getIntent().getStringExtra("userName");
        params[4][0] = "userMp";
        params[4][1] = "" + getIntent().getStringExtra("userMp");
        params[5][0] = "chkValue";
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.CHK_KEY).toUpperCase();
        if (checkClick(14)) {
            // tgzs counterpart of submitAliPay, with the same fields and digest.
            sendAsyncHttpRequestPayUrl("tgzs/submitPay", AppConfig.PAY_BASE_URL, getHttpParams(params), "post",
                    null, 14, 20 * 1000);
        }
    }

    private void submitPayWX() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[6][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        params[1][1] = "" + getIntent().getStringExtra("orderId");
        params[2][0] = "payType";
        // payType "2" is what distinguishes the WeChat submit from the Alipay one; the endpoint
        // and digest layout are the same.
        params[2][1] = "2";
        params[3][0] = "userName";
        params[3][1] = "" + getIntent().getStringExtra("userName");
        params[4][0] = "userMp";
        params[4][1] = "" + getIntent().getStringExtra("userMp");

        params[5][0] = "chkValue";
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.CHK_KEY).toUpperCase();


        // Tag 15 routes the reply to dealWithResulrWX.
        if (checkClick(15)) {
            sendAsyncHttpRequestPayUrl("tgGoods/submitPay", AppConfig.PAY_BASE_URL, getHttpParams(params), "post",
                    null, 15, 20 * 1000);
        }
    }

    private void submitPayWX2() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[6][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        params[1][1] = "" + getIntent().getStringExtra("orderId");
        params[2][0] = "payType";
        params[2][1] = "2";
        params[3][0] = "userName";
        params[3][1] = "" + getIntent().getStringExtra("userName");
        params[4][0] = "userMp";
        params[4][1] = "" + getIntent().getStringExtra("userMp");

        params[5][0] = "chkValue";
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.CHK_KEY).toUpperCase();


        if (checkClick(15)) {
            // tgzs counterpart of submitPayWX.
            sendAsyncHttpRequestPayUrl("tgzs/submitPay", AppConfig.PAY_BASE_URL, getHttpParams(params), "post",
                    null, 15, 20 * 1000);
        }
    }

    @Override
    public void onExchange(HashMap<String, String> resultMap, int posInt) {
        // Dispatches on the tag given to sendAsyncHttpRequestPayUrl; any other tag is ignored.
        if (posInt == 15) {
            dealWithResulrWX(resultMap);
        } else if (posInt == 14) {
            dealWithResulrALI(resultMap);
        } else if (posInt == 13) {
            LoadingDialog.getInstance().hide();
            dealWithPayWays(resultMap);
        } else if (posInt == 65) {
            LoadingDialog.getInstance().hide();
            cancleData(resultMap);
        }

    }

    private void cancleData(HashMap<String, String> resultMap) {
        LoadingDialog.getInstance().hide();
        // Shows the server message without checking its code, then finishes, so the screen closes
        // whether or not the reverse succeeded.
        showToast(this, "" + resultMap.get("message"), Toast.LENGTH_LONG);
        finish();
    }

    private void dealWithPayWays(HashMap<String, String> resultMap) {
        LoadingDialog.getInstance().hide();
        // Only code 200 counts as success; anything else shows the server message in dialog 100.
        if (resultMap.containsKey("code") && "200".equals(resultMap.get("code"))) {
            // Cleared before parsing, so a reply with empty data leaves an empty list.
            paywayList.clear();
            ArrayList<PaywayListBean> orderlist = new ArrayList<>();

            String dataString = resultMap.get("data");
            if (!TextUtils.isEmpty(dataString)) {
                Gson gson = new Gson();

                try {
                    JSONArray jsonArray = new JSONArray(dataString);

                    // data is parsed as a JSON array first and then re-serialized for Gson.
                    // Invalid JSON lands in the catch, and the list stays empty.
                    List<PaywayListBean> lls = gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<PaywayListBean>>() {
                            }.getType());
                    paywayList.addAll(lls);
                    // Preselects the first method. An empty array makes get(0) throw into the
                    // catch, leaving mPayTypeId as it was.
                    mPayTypeId = "" + paywayList.get(0).getPayTypeId();
                    selectposition = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Redraws even when parsing failed, so the cleared list is shown.
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + resultMap.get("message"), "提示", 100, "确认");
        }
    }

    private void dealWithResulrALI(HashMap<String, String> resultMap) {
        LoadingDialog.getInstance().hide();
        if (resultMap.containsKey("code") && "200".equals(resultMap.get("code"))) {

            final String orderInfoSign;
            try {
                JSONObject orderReturn = new JSONObject(resultMap.get("data"));

                // The sign field holds the full order string that payV2 consumes.
                orderInfoSign = orderReturn.getString("sign");

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(PaywaysActivity1.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfoSign, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // payV2 blocks until the Alipay flow ends, so it runs on its own thread and
                // reports back through mHandler.
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                // Reached when data is not a JSON object or lacks sign; only a stack trace is
                // logged, and the loading dialog was already hidden above.
                e.printStackTrace();
            }
        } else {
            LoadingDialog.getInstance().hide();
            showDialogOK(context, "" + resultMap.get("message"), "提示", 100, "确认");
        }
    }

    private void dealWithResulrWX(HashMap<String, String> resultMap) {
        if (resultMap.containsKey("code") && "200".equals(resultMap.get("code"))) {

            JSONObject orderReturn;
            try {
                orderReturn = new JSONObject(resultMap.get("data"));

                // optString with a default turns missing fields into empty strings instead of
                // throwing.
                String appid = orderReturn.optString("appid", "");

                try {
                    // lowest WeChat API level that supports payment
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

                    // When the reported level is too low, the user is told to update WeChat and
                    // nothing is sent.
                    if (isPaySupported) {
                        PayReq request = new PayReq();
                        request.appId = appid;
                        request.partnerId = orderReturn.optString("partnerid", "");
                        request.prepayId = orderReturn.optString("prepayid", "");
                        request.nonceStr = orderReturn.optString("noncestr", "");
                        request.timeStamp = orderReturn.optString("timestamp", "");
                        request.sign = orderReturn.optString("sign", "");
                        // The package value is fixed here, not read from the reply.
                        request.packageValue = "Sign=WXPay";
                        request.extData = "app data"; // optional

                        payTag = "3";

                        // The boolean from sendReq is not used. This screen moves on only when
                        // onResume sees wxPaySuccess1 set to "1".
                        api.sendReq(request);
                    } else {
                        Toast.makeText(PaywaysActivity1.this, "请下载最新版微信后支付", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Errors from the WeChat SDK calls are shown to the user with their message.
                    Toast.makeText(PaywaysActivity1.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {

                e1.printStackTrace();
            }

        } else {
            showDialogOK(context, "" + resultMap.get("message"), "提示", 100, "确认");
        }
        // Runs after every branch, so the loading dialog is hidden whether the request was sent,
        // rejected or failed to parse.
        LoadingDialog.getInstance().hide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed by returning true, so the activity stays until the user confirms dialog
        // 10086, which then reverses the order.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示",
                    10086, "确认", "取消", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);


    }

    /**
     * Static, so it is shared across instances and checked on every resume. "1" means success, and
     * it is reset to "0" before navigating so a later resume does not repeat the jump.
     */
    public static String wxPaySuccess1 = "0";

    @Override
    protected void onResume() {
        super.onResume();

        if (wxPaySuccess1.equals("1")) {
            Intent i = new Intent(this, PaySuccess1.class);
            i.putExtra("issuccess", true);
            i.putExtra("respMsg", "支付成功");
            i.putExtra("date",getIntent().getStringExtra("date"));
            i.putExtra("tgType", mTgType);
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            wxPaySuccess1 = "0";
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored even when the result code reports success.
        if (data == null) {
            return;
        }

        // Either condition is enough. resultCode -1 is RESULT_OK for any request, and request code
        // 512 proceeds even with another result code.
        if (resultCode == -1 || requestCode == 512) {
            LoadingDialog.getInstance().hide();
            Intent i = new Intent(this, PaySuccess1.class);
            i.putExtra("issuccess", true);
            // The success screen shows the result extra from the returned intent as its message.
            i.putExtra("respMsg", data.getStringExtra("result"));
            i.putExtra("tgType", mTgType);
            startActivity(i);
            finish();
        }
    }
}
