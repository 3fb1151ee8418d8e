/*
 * Runs the payment screen for an order: it lists payment types, keeps the selected type id, and on
 * the submit button posts the order to the server as either a WeChat submission (request code 89)
 * or an Alipay submission (request code 14). Server replies arrive in onExchange keyed by request
 * code, which routes them to handlers that start a WeChat PayReq or an Alipay PayTask. The Alipay
 * result returns through mHandler on the main thread, while a WeChat success is picked up in
 * onResume through the static flag wxpaysuccess2. Every success path opens WaterPaySuccess and
 * finishes this screen. Leaving by the back icon or the back key asks for confirmation, and
 * confirming posts an order reversal (code 83) whose reply closes the screen.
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
 * 选择支付方式
 *
 */
public class WaterPaywaysActivity extends BaseActivity  {

    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter; handlers clear and refill this same instance and then
     * notify the adapter, rather than assigning a new list.
     */
    private ArrayList<PaywayListBean> paywayList = new ArrayList<>();
    private PayWayAdapter mMyAdapter ;
    /**
     * Selected payment type id as text. The submit button acts only on "2" or "1"; any other
     * value, including the empty start value, does nothing.
     */
    private String mPayTypeId= "";

    //微信支付的
    private IWXAPI api;
    //支付宝
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The WeChat API must be created before any response handler calls it, and initView must run
     * before initDate, because initDate notifies mMyAdapter, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payways);
        api = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        api.registerApp(AppConfig.wxAppId);
        initView();
        initDate();
    }

    /**
     * Index of the chosen row, mirrored into the adapter so it can mark that row as selected.
     */
    int selectposition = 0;
    private void initView() {
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog id 10086 is what dialogOK matches to start orderReverse.
                showDialogOKCancel(WaterPaywaysActivity.this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            }
        });
        ((TextView)findViewById(R.id.tv_balance)).setText(""+getIntent().getStringExtra("transPrice"));
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new PayWayAdapter(this, paywayList, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // Maps the clicked row view back to its index in paywayList; that index picks the
                // bean whose type id becomes the selection.
                int position = mRecyclerView.getChildAdapterPosition(view);
                PaywayListBean chargeInfo = paywayList.get(position);
                mPayTypeId = ""+chargeInfo.getPayTypeId();
                selectposition = position;
                mMyAdapter.setSelectedPosition(selectposition);
                mMyAdapter.notifyDataSetChanged();
            }
        },getIntent().getStringExtra("transPrice"));
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager mLayout = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        mRecyclerView.setLayoutManager(mLayout);
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        findViewById(R.id.tv_chargr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "2" goes to submitDate (wa/submitPay, reply code 89) and "1" goes to
                // submitAliPay (reply code 14).
                if (mPayTypeId.equals("2")){
                    submitDate();
                }else if (mPayTypeId.equals("1")){
                    submitAliPay();
                }
            }
        });


    }


    /**
     * Seeds the list with a single WeChat entry of id "2" and selects index 0, so the submit
     * button works without a tap.
     */
    private void initDate() {
        paywayList.clear();
            PaywayListBean infosb = new PaywayListBean();
            infosb.setPayTypeId("2");
            infosb.setPayTypeName("微信支付");
          mPayTypeId = ""+infosb.getPayTypeId();
        selectposition = 0;
            paywayList.add(infosb);
        mMyAdapter.notifyDataSetChanged();

    }


    /**
     * 提交微信支付订单
     */
    private void submitPayWX() {
        // Builds five name/value pairs. chkValue is the uppercase MD5 of userId + orderId +
        // payType + merchant key, for example userId "7" and orderId "A1" hash "7A12" followed by
        // the key. The request is sent only if checkClick(15) passes, and its reply comes back as
        // code 15.
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String[][] params = new String[5][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        // Concatenating with "" turns a missing extra into the text "null" rather than a null
        // value.
        params[1][1] = ""+getIntent().getStringExtra("orderId");
        params[2][0] = "payType";
        params[2][1] = "2";
        params[3][0] = "userCouponId";
        // Unlike orderId, this value is not concatenated with "", so a missing couponId extra
        // stays null.
        params[3][1] = getIntent().getStringExtra("couponId");
        params[4][0] = "chkValue";
        params[4][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.merchantKey).toUpperCase();
        if (checkClick(15)) {
            sendAsyncHttpRequestPayUrl("orderInfo/submitPay", AppConfig.baseUrl, getHttpParams(params),
                    "post", null, 15, 20 * 1000);
        }
    }

    /**
     * 提交订单
     */
    private void submitDate() {
        // Sends address, station and memo instead of a payType and checksum, with no checkClick
        // guard; the reply arrives as code 89 and is handled by dealWithResulrWXNew.
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String[][] params = new String[5][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        params[1][1] = ""+getIntent().getStringExtra("orderId");
        params[2][0] = "addrId";
        params[2][1] = ""+getIntent().getStringExtra("userAddId");
        params[3][0] = "stationId";
        params[3][1] = ""+getIntent().getStringExtra("stationId");
        params[4][0] = "remark";
        params[4][1] = ""+getIntent().getStringExtra("memo");
        sendAsyncHttpRequestPayUrl("wa/submitPay", AppConfig.baseUrl, getHttpParams(params),
                "post", null, 89, 20 * 1000);
    }
    /**
     * Same request shape and checksum as submitPayWX but with payType "1", guarded by
     * checkClick(14), and answered as code 14.
     */
    private void submitAliPay() {
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String[][] params = new String[5][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        params[1][1] = ""+getIntent().getStringExtra("orderId");
        params[2][0] = "payType";
        params[2][1] = "1";
        params[3][0] = "userCouponId";
        params[3][1] = getIntent().getStringExtra("couponId");
        params[4][0] = "chkValue";
        params[4][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.merchantKey).toUpperCase();
        if (checkClick(14)) {
            sendAsyncHttpRequestPayUrl("orderInfo/submitPay", AppConfig.baseUrl, getHttpParams(params),
                    "post", null, 14, 20 * 1000);
        }
    }
    /**
     * 支付宝返回签约参数
     */
    private void dealWithResulrALI(HashMap<String, String> hashMap) {
        // Success needs code "200" plus a data JSON whose "sign" field holds the complete order
        // string that is passed to PayTask.
        LoadingDialog.getInstance().hide();
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            try {
                final JSONObject jsonObject = new JSONObject(hashMap.get("data"));
                //获取签名
                final String aliNo = jsonObject.getString("sign");
                // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread
                // and posts its result map to mHandler as SDK_PAY_FLAG.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(WaterPaywaysActivity.this);
                        Map<String, String> result = alipay.payV2(aliNo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LoadingDialog.getInstance().hide();
            showDialogOK(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there,
     * where Toast and startActivity can be called.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    final PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    final String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    final String resultStatus = payResult.getResultStatus();
                    // Only status "9000" opens the success screen; every other status, including a
                    // missing one, shows a failure toast and leaves the user here to try again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LoadingDialog.getInstance().hide();
                        Intent intent = new Intent(WaterPaywaysActivity.this, WaterPaySuccess.class);
                        //传递数据
                        intent.putExtra("issuccess", true);
                        intent.putExtra("respMsg", "支付成功,订单已生效");
                        startActivity(intent);
                        // Finishing keeps the back key from returning to an order that is already
                        // paid.
                        finish();
                    } else {
                        // resultStatus 不为“9000”则支付失败
                        Toast.makeText(WaterPaywaysActivity.this,"支付失败", Toast.LENGTH_SHORT).show();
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
     * 响应微信的
     */
    private void dealWithResulrWXNew(HashMap<String, String> hashMap) {
        // Needs code "200" and a data JSON; each PayReq field is read with optString and a default
        // of "", so a missing key sends an empty value rather than throwing.
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            try {
                JSONObject jsonObject = new JSONObject(hashMap.get("data"));

                try {
                    // Compares the installed WeChat API level with a fixed threshold; below it,
                    // the user is asked to update WeChat and nothing is sent.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (isPaySupported) {
                            PayReq request = new PayReq();
                            request.appId = jsonObject.optString("appid", "");
                            request.partnerId = jsonObject.optString("partnerid", "");
                            request.prepayId = jsonObject.optString("prepayid", "");
                            request.nonceStr = jsonObject.optString("noncestr", "");
                            request.timeStamp = jsonObject.optString("timestamp", "");
                            request.sign = jsonObject.optString("sign", "");
                            request.packageValue = "Sign=WXPay";
                            request.extData = "app data";
                            payTag = "5";
                            // sendReq hands off to the WeChat app and returns at once; the outcome
                            // is seen only later, when onResume reads wxpaysuccess2.
                            api.sendReq(request);
                    } else {
                        Toast.makeText(this, "请下载最新版微信后支付", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // The inner catch reports PayReq and SDK errors by toast, while the outer
                    // catch only prints JSON parse errors.
                    Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }
        // The loading dialog is hidden on every branch after the request is handled.
        LoadingDialog.getInstance().hide();
    }


    /**
     * 处理微信支付下单返回的参数
     * @param hashMap
     */
    private void dealWithResulrWX(HashMap<String, String> hashMap) {
        // Handles the code 15 reply from submitPayWX with the same field mapping and support check
        // as dealWithResulrWXNew.
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            try {
                JSONObject jsonObject = new JSONObject(hashMap.get("data"));
                try {
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (isPaySupported) {
                            PayReq request = new PayReq();
                            request.appId = jsonObject.optString("appid", "");
                            request.partnerId = jsonObject.optString("partnerid", "");
                            request.prepayId = jsonObject.optString("prepayid", "");
                            request.nonceStr = jsonObject.optString("noncestr", "");
                            request.timeStamp = jsonObject.optString("timestamp", "");
                            request.sign = jsonObject.optString("sign", "");
                            request.packageValue = "Sign=WXPay";
                            request.extData = "app data";
                            payTag = "5";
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
            showDialogOK(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }
        LoadingDialog.getInstance().hide();
    }

    /**
     * 获取交费方式列表
     * @param hashMap
     */
    private void dealWithPayWays(HashMap<String, String> hashMap) {
        // On code "200" the list is cleared, then filled from the data array, parsed through
        // JSONArray and then Gson, and the first entry is selected. If data is empty, the list
        // stays empty and mPayTypeId keeps its old value. An empty array makes get(0) throw; the
        // catch absorbs it, so the selection is likewise unchanged.
        LoadingDialog.getInstance().hide();
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            paywayList.clear();
            List<PaywayListBean> fromJsons = new ArrayList<>();
                String json = hashMap.get("data");
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    try {
                        fromJsons = gson.fromJson(new JSONArray(json).toString(),
                                new TypeToken<List<PaywayListBean>>() {}.getType());
                        paywayList.addAll(fromJsons);
                            mPayTypeId = ""+paywayList.get(0).getPayTypeId();
                      selectposition = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }

    }

    /**
     * 处理取消订单的返回值
     * @param hashMap
     */
    private void cancleData(HashMap<String, String> hashMap) {
        // Shows the server message and finishes whatever the reply code, so the screen closes even
        // when the reversal failed.
        LoadingDialog.getInstance().hide();
        showToast(this,""+hashMap.get("message"),1);
        finish();
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int what) {
        // Routes each reply by the request code used to send it: 15 WeChat, 14 Alipay, 13 payment
        // types, 83 reversal, 89 WeChat via wa/submitPay. Any other code is ignored.
        if (what == 15) {
            //微信支付
            dealWithResulrWX(hashMap);
        } else if (what == 14) {
            //支付宝支付
            dealWithResulrALI(hashMap);
        }else if (what == 13) {
            //获取支付方式
            LoadingDialog.getInstance().hide();
            dealWithPayWays(hashMap);
        }else if (what == 83) {
            //处理返回的信息
            LoadingDialog.getInstance().hide();
            cancleData(hashMap);
        }else if (what == 89) {
            //微信新的返回值
            LoadingDialog.getInstance().hide();
            dealWithResulrWXNew(hashMap);
        }
    }

    @Override
    public void dialogOK(int mDialogNum) {
        // Only id 10086, the abandon-payment dialog, has an action here; the error dialogs with id
        // 100 reach the base class alone.
        super.dialogOK(mDialogNum);
        switch (mDialogNum) {
            case 10086:
                orderReverse();
                break;
        }
    }

    /**
     * 取消订单
     */
    private void orderReverse() {
        // orderId is passed without the "" prefix, so a missing extra is sent as null; the reply,
        // code 83, goes to cancleData.
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String[][] params = new String[2][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        params[1][1] = getIntent().getStringExtra("orderId");
        sendAsyncHttpRequestPayUrl("wa/orderReverse", AppConfig.baseUrl, getHttpParams(params),
                "post", null, 83, 20 * 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent returns before any check, even when requestCode is 512.
        if (intent == null) {
            return;
        }
        // Either RESULT_OK from any request, or request code 512 with any result code, opens the
        // success screen using the returned "result" extra as its message.
        if (resultCode == RESULT_OK || requestCode == 512) {
            LoadingDialog.getInstance().hide();
            Intent intent1 = new Intent(WaterPaywaysActivity.this, WaterPaySuccess.class);
            intent1.putExtra("issuccess", true);
            intent1.putExtra("respMsg", intent.getStringExtra("result"));
            startActivity(intent1);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key shows the same confirmation as the back icon and consumes the event; other
        // keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            showDialogOKCancel(WaterPaywaysActivity.this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 微信支付成功标记，为"1"时表示支付成功
     */
    public static String wxpaysuccess2 = "0";
    /**
     * The flag is static, so it is shared by every instance and checked on each resume. When it is
     * "1", it is reset to "0" before the success screen starts, so one payment opens that screen
     * only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wxpaysuccess2.equals("1")) {
            Intent intent1 = new Intent(WaterPaywaysActivity.this, WaterPaySuccess.class);
            //传递数据
            intent1.putExtra("issuccess", true);
            intent1.putExtra("respMsg", "支付成功,订单已生效");
            Toast.makeText(WaterPaywaysActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
            wxpaysuccess2 = "0";
            startActivity(intent1);
            finish();
        }
    }
}
