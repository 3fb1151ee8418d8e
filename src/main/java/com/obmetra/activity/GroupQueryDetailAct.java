/*
 * Shows one order's details: customer name, phone, order number, times, amount and goods. initView
 * fills every view from the extras GroupQueryAct puts on its Intent, and turns the foodList
 * Parcelables into FoodDetailBean rows for FoodAdapter. initData posts an orderDetail request
 * under code 68. dealWithData then overwrites the same views from the JSON reply and appends its
 * orderDetailList to the goods rows.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.FoodAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.bean.GroupQueryDetailBean;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupQueryDetailAct extends BaseActivity implements View.OnClickListener{
    private TextView tv_name,tv_phone,tv_orderNo,tv_time,tv_amt,tv_recievetime;

    /**
     * Rows for FoodAdapter, filled first from the Intent's goods list; a detail reply extends them
     * rather than replacing them.
     */
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<FoodDetailBean>();
    private FoodAdapter myAdapter;
    /**
     * Read from the orderId extra in onCreate and sent as the orderId parameter by initData.
     */
    private String orderInfoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_query_detail);
        orderInfoId = getIntent().getStringExtra("orderId");
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageViewBack:
                finish();
                break;
        }
    }


    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);

        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_recievetime = (TextView) findViewById(R.id.tv_recievetime);

        RecyclerView rl_foodlist= (RecyclerView) findViewById(R.id.rl_foodlist);
        myAdapter = new FoodAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String string) {

            }
        });

        rl_foodlist.setAdapter(myAdapter);
        rl_foodlist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        });
        rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        // A missing extra shows as the text "null" because of the string concatenation.
        tv_name.setText("提货人:"+getIntent().getStringExtra("userName"));
        tv_phone.setText(""+getIntent().getStringExtra("userMp"));
        // Tapping the number opens the dialer pre-filled with it through ACTION_DIAL, which needs
        // no call permission and does not place the call.
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent();
                dialIntent.setAction(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + getIntent().getStringExtra("userMp")));
                startActivity(dialIntent);
            }
        });
        tv_orderNo.setText(""+getIntent().getStringExtra("orderNum"));
        tv_time.setText(""+getIntent().getStringExtra("orderTime"));
        // The U+FFE5 fullwidth currency sign prefixes the price.
        tv_amt.setText("\uFFE5"+getIntent().getStringExtra("orderPrice"));
        // The receive-time row is shown only when transStat is exactly "4"; any other value,
        // including a missing extra, hides it.
        if("4".equals(""+getIntent().getStringExtra("transStat"))){
            tv_recievetime.setText(""+getIntent().getStringExtra("receiveTime"));
            findViewById(R.id.ll_recievetime).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_recievetime).setVisibility(View.GONE);
        }
        ArrayList<GroupQueryDetailBean> arrayList = getIntent().getParcelableArrayListExtra("foodList");
        // the list page may open this screen without a food list
        if (arrayList != null) {
            // Each GroupQueryDetailBean is copied field by field into a FoodDetailBean, the type
            // FoodAdapter lists.
            for (GroupQueryDetailBean bean:arrayList){
                FoodDetailBean foodDetailBean = new FoodDetailBean();
                foodDetailBean .setGoodsName(bean.getGoodsName());
                foodDetailBean.setBuyCount(bean.getBuyCount());
                foodDetailBean.setGoodsPrice(bean.getGoodsPrice());
                foodDetailBean.setGoodsIcon(bean.getGoodsIcon());
                fooddatalist.add(foodDetailBean);
            }
        }
        // One refresh after the loop covers all the added rows.
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExchange(HashMap<String, String> mHashMap, int what) {
        LoadingDialog.getInstance().hide();
        switch (what) {
            case 68:
              dealWithData(mHashMap);
                break;
        }
    }

    private void dealWithData(HashMap<String, String> mHashMap) {
        // A 200 reply with an empty data string changes nothing; any parse failure, including a
        // missing orderDetailList, is only printed, after whatever views were already set.
        if(mHashMap.containsKey("code") && "200".equals(mHashMap.get("code"))){
            String s = mHashMap.get("data");
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply uses orderStat and transAmt where the Intent used transStat and
                    // orderPrice, with the same "4" rule for the receive-time row.
                    String orderStat = jsonObject.optString("orderStat","");
                    tv_name.setText(jsonObject.optString("userName", ""));
                    tv_phone.setText(jsonObject.optString("userMp",""));
                    tv_orderNo.setText(jsonObject.optString("orderNum",""));
                    tv_time.setText(jsonObject.optString("orderTime",""));
                    tv_amt.setText("\uFFE5"+jsonObject.optString("transAmt",""));
                    if("4".equals(orderStat)){
                        tv_recievetime.setText(jsonObject.optString("receiveTime",""));
                        findViewById(R.id.ll_recievetime).setVisibility(View.VISIBLE);
                    }else{
                        findViewById(R.id.ll_recievetime).setVisibility(View.GONE);
                    }

                    ArrayList mList = new ArrayList<FoodDetailBean>();
                    JSONArray jsonArray = jsonObject.getJSONArray("orderDetailList");
                    Gson gson = new Gson();
                    mList = gson.fromJson(jsonArray.toString(), new TypeToken<List<FoodDetailBean>>() {
                    }.getType());

                    // Parsed rows are appended after any rows already in fooddatalist from the
                    // Intent.
                    fooddatalist.addAll(mList);
                    myAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Non-200 replies show the server message, as the text "null" when it is absent, with
            // dialog code 100.
            showDialogOK(context, ""+mHashMap.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    protected void httpError() {
        // A failed request only hides the loading dialog.
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    private void initData(Boolean  b) {
        if(b){
            LoadingDialog.getInstance().show(this,"加载中，请稍候");
        }
        // Five parameters: user id, orderId, app version, isOper fixed at "1", and chkValue, the
        // upper-cased md5 of the user id followed by AppConfig.merchantKey.
        String[][] args = new String[5][2];

        args[0][0] = "userId" ;
        args[0][1] = UserSession.getInstance().getUserId();

        args[1][0] = "orderId";
        args[1][1] = orderInfoId;

        args[2][0] = "version";
        args[2][1] = getVersion();

        args[3][0] = "isOper";
        args[3][1] = "1";

        args[4][0] = "chkValue";
        args[4][1] =  md5(args[0][1] + AppConfig.merchantKey).toUpperCase();
        String url = "";
        // tgType picks the endpoint: "1" selects tgGoods/orderDetail and "2" selects
        // tgzs/orderDetail; any other value returns before the request is sent.
        if (getIntent().getStringExtra("tgType").equals("1")) {
            url = "tgGoods/orderDetail";
        } else if(getIntent().getStringExtra("tgType").equals("2")) {
            url = "tgzs/orderDetail";
        }else{
            return;
        }
        // Code 68 routes the reply to dealWithData through onExchange.
        sendAsyncHttpRequestPayUrl(url,AppConfig.baseUrl, getHttpParams(args), "post", null, 68, 20000);
    }
}
