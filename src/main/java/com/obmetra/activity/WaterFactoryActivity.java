/*
 * Home screen for a water-works operator: it shows one month's stock, broken-bucket and usage
 * figures, a pending-order badge and an order list, all taken from one "waterworks/homePage"
 * reply. `initData` posts the operator id and `currentMonth` under request code 33, and
 * `dealwithdata` fills the views and stores the month that the server returns. The request runs
 * again on every onResume, on pull-to-refresh and when the month is stepped back or forward. Other
 * controls open order lists, a broken-bucket entry screen or a logout dialog, and two back presses
 * within two seconds close all registered activities.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.R;
import com.obmetra.adapter.WaterFactoryAdapter;
import com.obmetra.bean.WaterFactoryBean;
import com.obmetra.config.AppConfig;
import com.obmetra.config.NetworkUtils;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.DateUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterFactoryActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_factoryName, tv_before, tv_next, tv_month,tv_carNum, tv_stock, tv_carUse, tv_carGive, tv_badbacket;
    /**
     * Starts empty, so the first request sends an empty month and the month in the reply is
     * adopted; until then the previous/next buttons do nothing.
     */
    private String currentMonth = "";
    private SwipeRefreshLayout mRefresh;
    private WaterFactoryAdapter myAdapter;
    private ArrayList<WaterFactoryBean> datalist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_factory);

        // Registered with AppManager so that finishAllActivity in onBackPressed also closes it.
        AppManager.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again each time the user returns from the screens opened here,
        // so the figures are reloaded every time.
        initData();
    }

    private void initView(){
        tv_factoryName = (TextView)findViewById(R.id.tv_factoryName);
        tv_factoryName.setText(""+UserSession.getInstance().getUserName());
        tv_before = (TextView)findViewById(R.id.tv_before);
        tv_next = (TextView)findViewById(R.id.tv_next);
        tv_month = (TextView)findViewById(R.id.tv_month);
        tv_carNum = (TextView)findViewById(R.id.tv_carNum);
        tv_stock = (TextView)findViewById(R.id.tv_stock);
        tv_carUse = (TextView)findViewById(R.id.tv_carUse);
        tv_carGive = (TextView)findViewById(R.id.tv_carGive);
        tv_badbacket = (TextView)findViewById(R.id.tv_badbacket);
        tv_before.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        findViewById(R.id.rl_beconfirmed).setOnClickListener(this);
        findViewById(R.id.rl_refuse).setOnClickListener(this);
        findViewById(R.id.rl_complete).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
        findViewById(R.id.tv_addbad).setOnClickListener(this);
        mRefresh = (SwipeRefreshLayout)findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection no request is made, so the spinner has to be stopped here
                // or it would keep turning.
                if(NetworkUtils.isConnected(WaterFactoryActivity.this)){
                    initData();
                }else{
                    mRefresh.setRefreshing(false);
                    showToast(WaterFactoryActivity.this, "网络未连接", 2000);
                }
            }
        });
        mRefresh.setColorSchemeResources(R.color.nav_bg);

        final RecyclerView mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);

        // Item taps are ignored; the adapter only displays rows.
        myAdapter = new WaterFactoryAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String thisId) {
            }
        });
        mRecyclerView.setAdapter(myAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);

        DividerDecoration itemDecoration = new DividerDecoration(context,R.drawable.itemdivider);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    private void initData() {
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        // The check value covers operId and the merchant key only; the month is sent but not
        // included in it.
        String data[][] = new String[3][2];
        data[0][0] = "operId";
        data[0][1] = UserSession.getInstance().getOperId();
        data[1][0] = "month";
        data[1][1] = currentMonth;
        data[2][0]="chkValue";
        data[2][1]=md5(data[0][1]+AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("waterworks/homePage", AppConfig.baseUrl, getHttpParams(data),
                "post", null,33,20000);
    }

    private void dealwithdata(HashMap<String, String> result){
        LoadingDialog.getInstance().hide();
        // Both indicators are stopped before the code check, so they also clear on an error reply.
        mRefresh.setRefreshing(false);
        if (result.containsKey("code") && "200".equals(result.get("code"))) {   // 查询成功
            JSONObject dataObj;
            try {
                dataObj = new JSONObject(result.get("data"));
                tv_stock.setText("桶数库存："+dataObj.optString("stockNum", ""));
                tv_badbacket.setText("破损桶数："+dataObj.optString("brokedNum",""));
                tv_carUse.setText(dataObj.optString("waterNum",""));
                tv_carGive.setText(dataObj.optString("bucketNum",""));
                // The month in the reply replaces the one that was sent, so the label and the next
                // step both use the server's value.
                currentMonth = dataObj.optString("month","");
                tv_month.setText(currentMonth);

                // The badge is hidden for an empty value or "0" and capped at "99+"; for example
                // "150" shows "99+" and "7" shows "7".
                String carnum = dataObj.optString("todoNum","0");
                if(TextUtils.isEmpty(carnum) || carnum.equals("0")){
                    tv_carNum.setVisibility(View.GONE);
                }else{
                    tv_carNum.setVisibility(View.VISIBLE);
                    // A value that is not a number throws here, and the catch below then skips the
                    // order list update for this reply.
                    if (Integer.parseInt(carnum) > 99){
                        tv_carNum.setText("99+");
                    }else {
                        tv_carNum.setText(""+carnum);
                    }
                }

                // getJSONArray throws when "orderList" is missing, which leaves the previous list
                // on screen.
                JSONArray dataArr = dataObj.getJSONArray("orderList");
                ArrayList<WaterFactoryBean> list = new Gson().fromJson(dataArr.toString(), new TypeToken<List<WaterFactoryBean>>() {}.getType());
                datalist.clear();
                datalist.addAll(list);
                if (datalist.size() > 0) {
                    findViewById(R.id.ll_datas).setVisibility(View.VISIBLE);
                }else {
                    findViewById(R.id.ll_datas).setVisibility(View.GONE);
                }
                myAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Dialog id 100 triggers nothing in dialogOK, which only reacts to id 5.
            showDialogOK(context, result.get("message") + "", "提示", 100, "确认");
        }
    }

    @Override
    public void onExchange(HashMap<String, String> result, int stateMark) {
        // Only request code 33 is handled here.
        switch (stateMark){
            case 33:
                dealwithdata(result);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_before:
                if(!TextUtils.isEmpty(currentMonth)){
                    // The label changes at once, before the reply arrives and overwrites
                    // `currentMonth` with the server's month.
                    currentMonth = DateUtils.addMonths(currentMonth, -1);
                    tv_month.setText(currentMonth+"");
                    initData();
                }
                break;
            case R.id.tv_next:
                if(!TextUtils.isEmpty(currentMonth)){
                    currentMonth = DateUtils.addMonths(currentMonth, 1);
                    tv_month.setText(currentMonth+"");
                    initData();
                }
                break;
            case R.id.rl_beconfirmed:
                // Each of the three rows opens FactoryOrdersAct and differs only in the "type"
                // extra: "1" here, "2" for rl_refuse and "3" for rl_complete.
                Intent intent = new Intent(this,FactoryOrdersAct.class);
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.rl_complete:
                Intent intent1 = new Intent(this,FactoryOrdersAct.class);
                intent1.putExtra("type","3");
                startActivity(intent1);
                break;
            case R.id.rl_refuse:
                Intent intent2 = new Intent(this,FactoryOrdersAct.class);
                intent2.putExtra("type","2");
                startActivity(intent2);
                break;
            case R.id.tv_exit:
                // Id 5 links this confirmation to the logout branch in dialogOK.
                showDialogOKCancel(this, "确认退出当前账户？", "提示", 5, "确定", "取消", false);
                break;
            case R.id.tv_addbad:
                Intent intent3 = new Intent(this, InsertBadBacketAct.class);
                intent3.putExtra("type", "3");
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void dialogOK(int id) {
        super.dialogOK(id);
        if (id==5) {
            // The session is cleared before login opens; CLEAR_TOP with SINGLE_TOP reuses a
            // LoginActivity already in the task and removes the activities above it.
            UserSession.getInstance().logout();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Time of the last back press. Because it is static, the value lasts beyond this instance.
     */
    private static long firstTime = 0;
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast; a second press at 11500 ms satisfies 12000
        // > 11500 and closes everything, while one at 12500 ms only shows the toast again.
        if (firstTime + 2000 > System.currentTimeMillis()) {
            finish();
            AppManager.getInstance().finishAllActivity();
        } else {
            showToast(this, "再按一次退出程序", 3000);
        }
        // Updated after every press, so each press starts a new two-second window.
        firstTime = System.currentTimeMillis();

    }

}
