/*
 * Builds the checkout screen for a group-buy order in one of two modes chosen by the "tgType"
 * extra. Mode "1" posts to tgGoods/submitOrder and shows the pickup date. Mode "2" posts to
 * tgzs/submitOrder with a receive date and hides the date line. Both submit replies carry tag 64
 * and prefill the pickup name and phone; both reversals carry tag 65 and close the screen.
 * mTgType, set in onCreate, picks the endpoint for both submitting and reversing, and orderId from
 * the submit reply is what the pay button and the reversal send.
 */
package com.obmetra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetra.adapter.FoodAdapter;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 团购提交订单
 */
public class SubmitGroupActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_cmpsName;
    private TextView tv_cmpsAdd;
    private TextView tv_date;
    private TextView tv_totalmoney;
    private FoodAdapter myAdapter;
    /**
     * Goods chosen on the previous screen, read from the "selectlist" extra and serialized into
     * goodsNumList.
     */
    private ArrayList<GoodsListEntity> selectlist;
    /**
     * String-only display copies of selectlist that back the adapter.
     */
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<>();
    /**
     * Pickup person's name and phone. They are prefilled from the reply, can be edited, and must
     * be filled before payment.
     */
    private EditText et_name;
    private EditText et_phone;
    /**
     * Order id from the submit reply; it stays empty until that reply arrives.
     */
    private String orderId = "";
    /**
     * Mode from the "tgType" extra. Only "1" and "2" lead to a request; any other value leaves the
     * screen without a submit or a reversal.
     */
    private String mTgType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_group);

        // initView runs first, because both submit builders serialize the selectlist it reads.
        initView();
        mTgType = getIntent().getStringExtra("tgType");
        // A missing tgType extra makes equals throw here.
        if (mTgType.equals("1")) {
            initData1();
        } else if (mTgType.equals("2")) {
            initData2();
        }
    }

    private void initView() {
        selectlist = this.getIntent().getParcelableArrayListExtra("selectlist");

        // Each selected item becomes one display row, with numbers and nulls turned into text.
        for (int i = 0; i < selectlist.size(); i++) {
            FoodDetailBean msg = new FoodDetailBean();
            msg.setBuyCount(selectlist.get(i).getNum() + "");
            msg.setGoodsName(selectlist.get(i).getGoodsName() + "");
            msg.setGoodsPrice(selectlist.get(i).getGoodsPrice() + "");
            msg.setGoodsIcon(selectlist.get(i).getImageUrl1() + "");
            fooddatalist.add(msg);
        }

        et_name = (EditText) this.findViewById(R.id.et_name);
        et_phone = (EditText) this.findViewById(R.id.et_phone);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.iv_deleteName).setOnClickListener(this);
        findViewById(R.id.iv_deleteNPhone).setOnClickListener(this);

        findViewById(R.id.ll_chooseAdd).setOnClickListener(this);
        RecyclerView rl_rl_foodlist = (RecyclerView) this.findViewById(R.id.rl_foodlist);
        myAdapter = new FoodAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String itemPosition) {

            }
        });
        rl_rl_foodlist.setAdapter(myAdapter);
        // Vertical scrolling is switched off on the list itself, so the list never scrolls on its
        // own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rl_rl_foodlist.setLayoutManager(linearLayoutManager);
        rl_rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        findViewById(R.id.ll_submit).setOnClickListener(this);
        tv_totalmoney = (TextView) this.findViewById(R.id.tv_totle_money);
        tv_cmpsName = (TextView) this.findViewById(R.id.tv_cmpsName);
        tv_cmpsAdd = (TextView) this.findViewById(R.id.tv_cmpsAdd);
        tv_date = (TextView) this.findViewById(R.id.tv_date);
        // The pickup point name and address come straight from the intent; concatenation shows a
        // missing extra as "null".
        tv_cmpsName.setText("" + getIntent().getStringExtra("cmpsName"));
        tv_cmpsAdd.setText("" + getIntent().getStringExtra("cmpsAdd"));
        // Mode "2" hides the date line; any other mode shows the "date" extra.
        if (getIntent().getStringExtra("tgType").equals("2")) {
            tv_date.setVisibility(View.GONE);
        } else {
            tv_date.setText("" + getIntent().getStringExtra("date"));
        }

        closeSoftKeyBoard(this);
    }

    public static void closeSoftKeyBoard(Activity mActivity) {
        // peekDecorView returns null while the window has no decor view yet, and in that case
        // nothing is hidden.
        View view = mActivity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initData1() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] smsParams = new String[4][2];
        smsParams[0][0] = "userId";
        smsParams[0][1] = UserSession.getInstance().getUserId();
        smsParams[1][0] = "cmpsId";
        smsParams[1][1] = getIntent().getStringExtra("cmpsId");
        smsParams[2][0] = "goodsNumList";
        smsParams[2][1] = "" + submit(selectlist);
        smsParams[3][0] = "chkValue";
        // chkValue is the upper-case MD5 of the user id followed by the merchant key, the same
        // rule used for every request here.
        smsParams[3][1] = md5(smsParams[0][1] + AppConfig.merchantKey).toUpperCase();
        // Both modes use tag 64, so one handler serves both submit replies.
        sendAsyncHttpRequestPayUrl("tgGoods/submitOrder", AppConfig.baseUrl, getHttpParams(smsParams), "post", null, 64, 20000);
    }

    private void initData2() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] smsParams = new String[5][2];
        smsParams[0][0] = "userId";
        smsParams[0][1] = UserSession.getInstance().getUserId();
        smsParams[1][0] = "cmpsId";
        smsParams[1][1] = getIntent().getStringExtra("cmpsId");
        smsParams[2][0] = "receiveDate";
        // Only mode "2" sends receiveDate, and it comes from its own extra rather than from
        // "date".
        smsParams[2][1] = getIntent().getStringExtra("receiveDate");
        smsParams[3][0] = "goodsNumList";
        smsParams[3][1] = "" + submit(selectlist);
        smsParams[4][0] = "chkValue";
        smsParams[4][1] = md5(smsParams[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("tgzs/submitOrder", AppConfig.baseUrl, getHttpParams(smsParams), "post", null, 64, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> hashmap, int url) {
        // The dialog is hidden for every tag, including tags that neither branch handles.
        LoadingDialog.getInstance().hide();

        if (64 == url) {
            dealWithData(hashmap);
        } else if (65 == url) {
            LoadingDialog.getInstance().hide();
            cancleData(hashmap);
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    private void dealWithData(HashMap<String, String> hashmap) {
        LoadingDialog.getInstance().hide();
        // Any code other than "200" shows the server message; confirming that dialog (111111)
        // closes the screen.
        if (hashmap.containsKey("code") && "200".equals(hashmap.get("code"))) {
            try {
                JSONObject jsonObject = new JSONObject(hashmap.get("data"));
                orderId = jsonObject.optString("orderId", "");
                // Empty defaults leave the fields blank for the user to fill in.
                et_name.setText(jsonObject.optString("userName", ""));
                et_phone.setText(jsonObject.optString("userMp", ""));

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // The total is the goods total from the intent alone, with no delivery fee; for
                // example, 25 shows "总计：￥25.00".
                tv_totalmoney.setText("总计：￥" + decimalFormat.format(this.getIntent().getDoubleExtra("totalmoney", 0L)));
            } catch (Exception e) {
                // A parse failure is only logged; the screen stays open with whatever was set
                // before the error.
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, hashmap.get("message") + "", "提示", 111111, "确认");
        }
    }

    /**
     * Handles the reversal reply: it shows the server message and closes the screen whatever the
     * code.
     */
    private void cancleData(HashMap<String, String> hashmap) {
        LoadingDialog.getInstance().hide();
        showToast(this, hashmap.get("message") + "", 1);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                // Leaving goes through a confirm dialog, and only its OK (10086) reverses the
                // order.
                showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
                break;
            case R.id.iv_deleteName:
                et_name.setText("");
                break;
            case R.id.iv_deleteNPhone:
                et_phone.setText("");
                break;
            case R.id.ll_submit:
                // The trimmed name and phone must both be non-empty, so input of only whitespace
                // is rejected.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    showToast(this, "请填写提货人姓名", 1);
                } else if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    showToast(this, "请填写提货人联系方式", 1);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    Intent hintent = new Intent(this, PaywaysActivity1.class);
                    // transPrice is the same two-decimal total shown on screen.
                    hintent.putExtra("transPrice", "" + decimalFormat.format(this.getIntent().getDoubleExtra("totalmoney", 0L)));
                    hintent.putExtra("orderId", "" + orderId);
                    hintent.putExtra("userName", "" + et_name.getText().toString().trim());
                    hintent.putExtra("userMp", "" + et_phone.getText().toString().trim());
                    hintent.putExtra("cmpsId", "" + getIntent().getStringExtra("cmpsId"));
                    // The pickup date, mode and point id are forwarded to the payment screen along
                    // with the order id.
                    hintent.putExtra("date", "" + getIntent().getStringExtra("date"));
                    hintent.putExtra("tgType", "" + getIntent().getStringExtra("tgType"));
                    startActivity(hintent);
                    // Finishing removes this screen from the back stack, so backing out of payment
                    // does not return here.
                    this.finish();
                }
                break;
        }
    }

    /**
     * Builds goodsNumList as a bracketed list of single-quoted {goodNumId, buyNum} objects, one
     * per item. For example, one item with id 4 and count 3 gives
     * [{'goodNumId':'4','buyNum':'3'}]. An empty list gives "[" because only the last item closes
     * the bracket.
     */
    private String submit(List<GoodsListEntity> datas) {
        String str = "[";
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            GoodsListEntity SpecList = datas.get(i);
            String sParms[][] = new String[2][2];
            sParms[0][0] = "goodNumId";
            sParms[0][1] = SpecList.getGoodsNumId() + "";
            sParms[1][0] = "buyNum";
            sParms[1][1] = SpecList.getNum() + "";

            String sTemp = getArraytojson(sParms);

            if (i == length - 1) {
                str = str + sTemp + "]";
            } else {
                str = str + sTemp + ",";
            }


        }
        return "" + str;
    }

    //封装json
    protected String getArraytojson(String[][] workKeyStrings) {
        // Returns null for a null or empty array; otherwise it writes each row as 'key':'value',
        // closing after the last row.
        if (workKeyStrings == null || workKeyStrings.length == 0)
            return null;
        StringBuffer sb = new StringBuffer();

        sb.append("{'");
        for (int j = 0; j < workKeyStrings.length; j++) {
            // A single quote in a value is replaced by a backslash followed by u0022, and a null
            // value becomes empty.
            sb.append(workKeyStrings[j][0])
                    .append("':'")
                    .append(workKeyStrings[j][1] == null ? "" : ((workKeyStrings[j][1].toString()).replaceAll("'", "\\\\" + "u0022")))
                    .append(j == workKeyStrings.length - 1 ? "'}" : "','");
        }
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same abandon dialog as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        // The reversal endpoint follows the mode, and an unknown mode confirms without sending any
        // request.
        if (requestCode == 10086) {
            if (mTgType.equals("1")) {
                orderReverse();
            } else if (mTgType.equals("2")) {
                orderReverse2();
            }
        } else if (requestCode == 111111) {
            finish();
        }
    }

    /**
     * Reverses a mode "1" order; tag 65 sends the reply to cancleData, which closes the screen.
     */
    private void orderReverse() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] smsParams = new String[3][2];
        smsParams[0][0] = "userId";
        smsParams[0][1] = UserSession.getInstance().getUserId();
        smsParams[1][0] = "orderId";
        smsParams[1][1] = orderId;
        smsParams[2][0] = "chkValue";
        smsParams[2][1] = md5(smsParams[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("tgGoods/orderReverse", AppConfig.baseUrl, getHttpParams(smsParams), "post", null, 65, 20000);
    }

    /**
     * Sends the same request for mode "2" orders, but to the tgzs endpoint, under the same tag.
     */
    private void orderReverse2() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] smsParams = new String[3][2];
        smsParams[0][0] = "userId";
        smsParams[0][1] = UserSession.getInstance().getUserId();
        smsParams[1][0] = "orderId";
        smsParams[1][1] = orderId;
        smsParams[2][0] = "chkValue";
        smsParams[2][1] = md5(smsParams[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("tgzs/orderReverse", AppConfig.baseUrl, getHttpParams(smsParams), "post", null, 65, 20000);
    }
}
