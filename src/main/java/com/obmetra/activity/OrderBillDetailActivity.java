/*
 * Loads and shows the detail of one order with its list of food items. onCreate binds the views
 * and sets up the item list. initData then shows a loading dialog and posts a signed request with
 * request code 55. onExchange hides the dialog and passes code 55 replies to dealWithData, which
 * fills the text views, shows or hides optional rows and appends the parsed items to the list the
 * adapter displays. dealWithData also stores the shipment code in mSendCode, which the copy button
 * in onClick later puts on the clipboard.
 */
package com.obmetra.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.FoodDetailAdapter;
import com.obmetra.bean.THFoodDetailBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *    可以在此类中
 *    查看商家送达的套餐详情
 *
 */

public class OrderBillDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows orderStatName from the reply; the matching image in iv_ordertype is chosen from
     * orderStat instead.
     */
    private TextView tv_ordertype;
    private TextView tv_sendPrice;//配送费

    private TextView tv_buyer;//联系人
    //文本框，详细地址
    private TextView tv_address;//地址
    private TextView tv_amt;//商品价格
    private TextView tv_orderNum;//订单编号
    private TextView tv_odertime;//下单时间
    private TextView tv_paytype;//支付方式
    /**
     * Shows refundAmt, inside the ll_refure row that dealWithData shows or hides.
     */
    private TextView tv_refuseAmt;
    private TextView tv_memo;//不可接单原因
    //套餐名称列表
    private ArrayList<THFoodDetailBean> fooddatalist = new ArrayList<THFoodDetailBean>();
    /**
     * Built in initView around fooddatalist itself, so dealWithData refreshes the list by adding
     * to that same list and calling notifyDataSetChanged rather than assigning a new list.
     */
    private FoodDetailAdapter myAdapter;
    private LinearLayout ll_chooseAdd;
    private TextView tv_sendtime;
    private LinearLayout ll_sendCode;//物流单号所在行
    private TextView tv_sendCode;
    private TextView tv_sendCodeCopy;//复制物流单号
    /**
     * Holds the raw sendCode from the last reply, which may be empty or the text "null"; onClick
     * copies it with a "" prefix, so a value never set is copied as "null".
     */
    private String mSendCode;//暂存物流单号
    private ImageView iv_ordertype;//订单状态装饰图


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bill_detail);
        // initView must run first: initData's reply is written into the views and adapter that
        // initView creates.
        initView();
        initData();
    }

    //加载框架
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        iv_ordertype = (ImageView) findViewById(R.id.iv_ordertype);
        tv_ordertype = (TextView) findViewById(R.id.tv_ordertype);
        tv_sendPrice = (TextView) findViewById(R.id.tv_sendPrice);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_buyer = (TextView) findViewById(R.id.tv_buyer);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_refuseAmt = (TextView) findViewById(R.id.tv_refuseAmt);
        tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
        tv_odertime = (TextView) findViewById(R.id.tv_odertime);
        tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        ll_chooseAdd = (LinearLayout) findViewById(R.id.ll_chooseAdd);
        ll_sendCode = (LinearLayout) findViewById(R.id.ll_sendCode);
        tv_sendCode = (TextView) findViewById(R.id.tv_sendCode);
        tv_sendCodeCopy = (TextView) findViewById(R.id.tv_sendCodeCopy);
        // The copy control routes to this activity's onClick, together with the back button.
        tv_sendCodeCopy.setOnClickListener(this);

        RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
        // The item click callback is empty, so tapping a food row does nothing here.
        myAdapter=new FoodDetailAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String id) {

            }
        });
        rl_foodlist.setAdapter(myAdapter);
        // A vertical, non-reversed list; the empty anonymous body subclasses LinearLayoutManager
        // without changing its behaviour.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {};
        rl_foodlist.setLayoutManager(linearLayoutManager);
        rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

    }

    //加载数据
    private void initData() {
        // This dialog is hidden again by onExchange or httpError, depending on how the request
        // ends.
        LoadingDialog.getInstance().show(OrderBillDetailActivity.this,"加载中，请稍候");
        // getHttpParams takes rows of {name, value}; three parameters are sent: userId, orderId
        // and chkValue.
        String [][] strings = new String[3][2];
        strings[0][0] = "userId";
        strings[0][1] = UserSession.getInstance().getUserId();

        strings[1][0] = "orderId";
        // The "" prefix turns a missing orderId extra into the text "null" rather than a null
        // value.
        strings[1][1] = "" + getIntent().getStringExtra("orderId");

        strings[2][0] = "chkValue";
        // The check value is the uppercase MD5 of userId followed by AppConfig.merchantKey;
        // orderId is not part of it for this request.
        strings[2][1] = md5(strings[0][1] + AppConfig.merchantKey).toUpperCase();
        // Request code 55 is what onExchange matches to send the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("thsc/orderDetail", AppConfig.baseUrl, getHttpParams(strings),
                "post", null, 55, 20000);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading dialog after the base class has handled a failed request.
        LoadingDialog.getInstance().hide();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            // The copy row is only visible when dealWithData found a code that is neither empty
            // nor "null", and the clip label "simple text" does not appear to the user.
            case R.id.tv_sendCodeCopy:
                //复制物流单号到剪切板
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("simple text", "" + mSendCode));
                showToast(OrderBillDetailActivity.this, "物流单号已复制", 1);
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestCode) {
        // Hides the dialog on every reply; codes other than 55 are then ignored.
        LoadingDialog.getInstance().hide();
        switch (requestCode) {
            case 55:
                dealWithData(hashMap);
                break;
        }
    }

    private void dealWithData(HashMap<String, String> hashMap) {
        LoadingDialog.getInstance().hide();
        // Only the code "200" counts as success; a missing or different code shows the server's
        // message in an OK dialog instead.
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            try {
                // Any parse failure from here on is caught below and only printed, leaving the
                // views filled up to the point where it failed.
                JSONObject object = new JSONObject(hashMap.get("data"));

                // A JSON null makes optString return the text "null", so that text is treated like
                // an empty value; otherwise tv_memo is revealed with the reason.
                if (!TextUtils.isEmpty(object.optString("errorMsg")) && !object.optString("errorMsg").equals("null")) {
                    tv_memo.setText("" + object.optString("errorMsg"));
                    tv_memo.setVisibility(View.VISIBLE);
                }
                tv_ordertype.setText("" + object.optString("orderStatName"));
                tv_sendPrice.setText("￥" + object.optString("sendPrice"));
                // The send-time row is hidden when sendTime is empty and shown with its text
                // otherwise.
                if (TextUtils.isEmpty(object.optString("sendTime"))) {
                    findViewById(R.id.ll_sendTime).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.ll_sendTime).setVisibility(View.VISIBLE);
                    tv_sendtime.setText("" + object.optString("sendTime"));
                }

                //订单状态为 2 或 3 时显示成功图标，否则显示失败图标
                if(("" + object.optString("orderStat")).equals("2") || ("" + object.optString("orderStat")).equals("3")){
                    iv_ordertype.setImageResource(R.drawable.shop_success);
                }else {
                    iv_ordertype.setImageResource(R.drawable.shop_failed);
                }
                //地址为空不显示行
                if (TextUtils.isEmpty(object.optString("deliveAdd", ""))) {
                    ll_chooseAdd.setVisibility(View.GONE);
                } else {
                    // deliveAdd and roomNo are joined with no separator, e.g. "Block A" and "101"
                    // give "Block A101".
                    tv_address.setText(object.optString("deliveAdd") + object.optString("roomNo"));
                    ll_chooseAdd.setVisibility(View.VISIBLE);
                }

                mSendCode = object.optString("sendCode");
                //物流单号为空或null不显示行
                if (TextUtils.isEmpty(mSendCode) || mSendCode.equals("null")) {
                    ll_sendCode.setVisibility(View.GONE);
                } else {
                    tv_sendCode.setText("" + mSendCode);
                    ll_sendCode.setVisibility(View.VISIBLE);
                }
                // Contact name and phone are separated by four spaces on one line.
                tv_buyer.setText(object.optString("userName")+"    "+object.optString("userMp"));
                tv_amt.setText("￥" + object.optString("transAmt"));
                tv_orderNum.setText("" + object.optString("orderNum"));
                tv_odertime.setText("" + object.optString("orderTime"));
                tv_paytype.setText("" + object.optString("payType"));
                // Unlike errorMsg and sendCode, only emptiness is checked here, so any non-empty
                // refundAmt shows the ll_refure row.
                if (!TextUtils.isEmpty(object.optString("refundAmt", ""))) {
                    tv_refuseAmt.setText("￥" + object.optString("refundAmt"));
                    findViewById(R.id.ll_refure).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_refure).setVisibility(View.GONE);
                }

                List<THFoodDetailBean> list= new ArrayList<THFoodDetailBean>();
                // getJSONArray throws when orderDetailList is missing, which jumps to the catch
                // after all the header fields are set, so the item list is left unchanged; Gson
                // maps each element to a THFoodDetailBean.
                list= new Gson().fromJson(object.getJSONArray("orderDetailList").toString(), new TypeToken<List<THFoodDetailBean>>() {}.getType());
                // Items are appended, not replaced, so anything already in fooddatalist stays in
                // the list.
                fooddatalist.addAll(list);

                myAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The "" prefix makes a missing message read "null" in the dialog.
            showDialogOK(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }


    }
}
