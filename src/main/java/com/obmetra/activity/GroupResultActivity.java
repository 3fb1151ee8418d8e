/*
 * Looks up a redemption order by the code carried in the launching intent, then shows either the
 * order's details or a failure message. onCreate binds the views first and then calls queryQrcode.
 * queryQrcode signs the store id with the merchant key and posts to one of two write-off paths,
 * chosen by the type extra. The request is tagged 69, the same tag that onExchange routes to
 * dealWithQueryQRcode. The back key, the back icon, re-scan and continue all reopen
 * CaptureActivity with the same type and close this screen.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.R;
import com.obmetra.adapter.FoodAdapter;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:核销结果
 */

public class GroupResultActivity extends BaseActivity implements View.OnClickListener {
    private TextView continues,tv_name,tv_phone,tv_amt,tv_orderNo,tv_time,tv_recievetime,tv_Failed;
    private ScrollView ll_container;
    private LinearLayout ll_recieved;
    private RelativeLayout rl_Container;
    private FoodAdapter myAdapter;
    /**
     * Backing list shared with myAdapter; replies append to it and then notify the adapter.
     */
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<>();
    /**
     * Order type from the launching intent; it selects the request path and is passed back to
     * CaptureActivity so the scanner keeps the same type.
     */
    private  String mType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_result);
        initView();
        queryQrcode();
    }

    private void initView() {
        // The concatenation turns a missing extra into the text "null", so mType is never null and
        // the equals() calls on it cannot throw; such a value matches neither "1" nor "2".
        mType = "" + getIntent().getStringExtra("type");
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        continues = (TextView) findViewById(R.id.continues);
        continues.setOnClickListener(this);
        findViewById(R.id.re_scan).setOnClickListener(this);

        ll_recieved = (LinearLayout) findViewById(R.id.ll_recieved);
        ll_container = (ScrollView) findViewById(R.id.ll_container);
        rl_Container = (RelativeLayout) findViewById(R.id.rl_contain);

        tv_Failed = (TextView) findViewById(R.id.tv_failed_info);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_recievetime = (TextView) findViewById(R.id.tv_recievetime);

        RecyclerView foodList = (RecyclerView) findViewById(R.id.rl_foodlist);

        // Item clicks do nothing; the adapter holds the same list instance that
        // dealWithQueryQRcode fills.
        myAdapter = new FoodAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String index) {
            }
        });

        foodList.setAdapter(myAdapter);
        foodList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        });
        foodList.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
    }

    @Override
    public void onExchange(HashMap<String, String> retData, int from) {
        // Hide the loading dialog shown by queryQrcode before handling the reply.
        LoadingDialog.getInstance().hide();

        switch (from) {
            case 69:
                //查询核销二维码返回结果
                dealWithQueryQRcode(retData);
                break;
        }

    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    private void dealWithQueryQRcode(HashMap<String, String> retData) {
        // Success needs code to be exactly "200"; any other value, or no code at all, shows the
        // failure panel instead. A 200 reply with empty data leaves the screen unchanged.
        if (retData.containsKey("code") && "200".equals(retData.get("code"))) {
            String data = retData.get("data");

            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = null;
                try {
                    // getString throws JSONException for a missing key, which jumps to the catch
                    // and leaves the views set so far as they are.
                    jsonObject = new JSONObject(data);
                    tv_name.setText("提货人 " + jsonObject.getString("userName"));
                    tv_phone.setText("" + jsonObject.getString("userMp"));

                    ll_container.setVisibility(View.VISIBLE);
                    rl_Container.setVisibility(View.GONE);
                    continues.setVisibility(View.VISIBLE);

                    tv_amt.setText("￥" + jsonObject.getString("transAmt"));
                    tv_orderNo.setText("" + jsonObject.getString("orderNum"));

                    tv_time.setText("" + jsonObject.getString("orderTime"));
                    // An orderStat of "1" shows both received rows along with sendTime; any other
                    // value hides both rows.
                    if (("" + jsonObject.getString("orderStat")).equals("1")) {
                        ll_recieved.setVisibility(View.VISIBLE);
                        tv_recievetime.setText("" + jsonObject.getString("sendTime"));
                        findViewById(R.id.ll_recieve).setVisibility(View.VISIBLE);
                    } else {
                        ll_recieved.setVisibility(View.GONE);
                        findViewById(R.id.ll_recieve).setVisibility(View.GONE);
                    }

                    List<FoodDetailBean> item = new ArrayList<FoodDetailBean>();
                    JSONArray ja = jsonObject.getJSONArray("orderDetailList");
                    String json = ja.toString();

                    // Gson maps the detail array, re-serialised as text, into FoodDetailBean items
                    // through the generic list type token.
                    item = (List<FoodDetailBean>) new Gson()
                            .fromJson(json,
                                    new TypeToken<List<FoodDetailBean>>() {
                                    }.getType());

                    // Items are appended to the list the adapter already holds, so the adapter
                    // must be notified afterwards to redraw.
                    fooddatalist.addAll(item);
                    myAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else {
            // Prefixing "" makes the panel show "null" when the reply carries no message.
            String failedInfo = "" + retData.get("message");
            rl_Container.setVisibility(View.VISIBLE);
            ll_container.setVisibility(View.GONE);
            tv_Failed.setText(failedInfo);
            continues.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: instead of the default finish, the scanner is reopened
        // with the current type.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type",mType);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing CaptureActivity in the task
            // and drops the activities above it, rather than stacking a new scanner.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void queryQrcode() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Three name/value pairs; the third value is filled in after construction because it is
        // derived from the first.
        String[][] params = new String[][]{new String[]{"cmpsId", UserSession.getInstance().getCmpsId()}, new String[]{"orderNum", getIntent().getStringExtra("getcode")},
                new String[]{"chkValue", ""}};
        // chkValue is the upper-cased md5 of the store id followed by the merchant key; orderNum
        // takes no part in it.
        params[2][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();

        if (checkClick(28)) {
            String url = "";
            // Type "1" and type "2" pick different write-off paths; any other type returns without
            // sending a request.
            if (mType.equals("1")){
                url = "tgGoods/writeOff";
            }else if (mType.equals("2")){
                url = "tgzs/writeOff";
            }else {
                return;
            }
            // Posts to the base URL plus the chosen path; tag 69 matches the case handled in
            // onExchange.
            sendAsyncHttpRequestPayUrl(url, AppConfig.baseUrl, getHttpParams(params), "post",
                    null, 69, 20 * 1000);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // All three buttons share the same return-to-scanner path as the back key.
            case R.id.continues:
            case R.id.re_scan:
            case R.id.imageViewBack:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type",mType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

}
