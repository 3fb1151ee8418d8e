/*
 * Shows the logged-in operator a monthly summary of a water station: stock, pickup and delivery
 * totals, and pending-order badges for the car and site rows. onResume calls initData, which posts
 * the operator id and currentMonth to waterStation/homePage under token 37. onExchange routes that
 * reply to dealwithdata, which fills the views and stores the month the server returns in
 * currentMonth. The previous and next buttons shift currentMonth and request again, so they only
 * act once a reply has set a month. The car and site rows open detail screens, and the exit button
 * logs out through a confirm dialog with request code 5.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obmetra.R;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.DateUtils;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class WaterSiteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Time of the last back press, kept in a static field; onBackPressed compares it with a 2000
     * ms window to decide whether to quit.
     */
    private static long firstTime;
    private TextView tv_waterName;
    private TextView tv_before;
    private TextView tv_next;
    private TextView tv_stock;
    private TextView tv_carUse;
    private TextView tv_carGive;
    private TextView tv_siteUse;
    private TextView tv_siteGive;
    private TextView tv_month;
    private TextView tv_siteNum;
    private TextView tv_carNum;

    /**
     * Starts empty, so the first homePage request sends a blank month and relies on the server's
     * reply to set one; month navigation does nothing until then.
     */
    private String currentMonth="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_site);
        AppManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        tv_waterName = (TextView) findViewById(R.id.tv_waterName);
        tv_waterName.setText(""+ UserSession.getInstance().getUserName());
        tv_before = (TextView) findViewById(R.id.tv_before);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_stock = (TextView) findViewById(R.id.tv_stock);
        tv_carUse = (TextView) findViewById(R.id.tv_carUse);
        tv_carGive = (TextView) findViewById(R.id.tv_carGive);
        tv_siteUse = (TextView) findViewById(R.id.tv_siteUse);
        tv_siteGive = (TextView) findViewById(R.id.tv_siteGive);
        tv_siteNum = (TextView) findViewById(R.id.tv_siteNum);
        tv_carNum = (TextView) findViewById(R.id.tv_carNum);

        tv_before.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        findViewById(R.id.rl_car).setOnClickListener(this);
        findViewById(R.id.rl_site).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Double-press exit. If the first press came at 10000 ms, a second at 11500 ms meets 10000
        // + 2000 > 11500 and closes every tracked activity, while a second at 12500 ms only shows
        // the toast again. firstTime starts at 0, so the first press shows the toast.
        if (WaterSiteActivity.firstTime + 2000 > System.currentTimeMillis()) {
            finish();
            AppManager.getInstance().finishAllActivity();
        } else {
            showToast(WaterSiteActivity.this, "再按一次退出程序", 3000);
        }
        // Recorded after either branch, so each press restarts the two-second window.
        WaterSiteActivity.firstTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so totals and badges refresh after returning from the car or site
        // screens, for whatever month is currently held.
        initData();
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        // 5 is the request code the exit dialog passes; the error dialog in dealwithdata uses 100,
        // so acknowledging an error never logs out.
        if (requestCode == 5) {
            UserSession.getInstance().logout();
            Intent nIntent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing login activity in the task and drops
            // the activities stacked above it.
            nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(nIntent);
            finish();
        }
    }


    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading dialog that initData opened, since no reply will arrive to hide it.
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        String name = null;
        switch (v.getId()) {
            case R.id.tv_before:
                // The guard keeps the arrows inert until a server reply has filled currentMonth;
                // the new month is displayed at once and then fetched.
                if(!TextUtils.isEmpty(currentMonth)) {
                    currentMonth = DateUtils.addMonths(currentMonth, -1);
                    tv_month.setText(currentMonth + "");
                    initData();
                }
                break;
            case R.id.tv_next:
                if(!TextUtils.isEmpty(currentMonth)) {
                    currentMonth = DateUtils.addMonths(currentMonth, 1);
                    tv_month.setText(currentMonth + "");
                    initData();
                }
                break;
            case R.id.rl_car:
                intent = new Intent(this, WaterSiteCarAct.class);
                // Opened with isSure "0"; both row targets also receive titleName from the shared
                // block below.
                intent.putExtra("isSure", "0");
                name = "取水数";
                break;
            case R.id.rl_site:
                intent = new Intent(this, UserWaterActivity.class);
                name = "送水数";
                break;
            case R.id.tv_exit:
                showDialogOKCancel(WaterSiteActivity.this, "确认退出当前账户？", "提示", 5,
                        "确定", "取消", false);
                break;
        }

        // Only the two row cases build an intent, so month and exit clicks end here.
        if (intent != null) {
            intent.putExtra("titleName", name);
            startActivity(intent);
        }
    }

    private void initData() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String operId = UserSession.getInstance().getOperId();
        String[][] parameterValues = {
                {"operId", operId},
                {"month", currentMonth},
                {"chkValue", md5(operId + AppConfig.merchantKey)
                        .toUpperCase()}
        };

        // Token 37 tags the reply so onExchange can hand it to dealwithdata.
        sendAsyncHttpRequestPayUrl("waterStation/homePage", AppConfig.baseUrl,
                getHttpParams(parameterValues), "post", null, 37, 20000);
    }

    private void dealwithdata(HashMap<String, String> map) {
        // A reply without code "200" shows the server message in a dialog with request code 100
        // and leaves every view as it was.
        if (map.containsKey("code")
                && "200".equals(map.get("code"))) {
            try {

                JSONObject jsonObject = new JSONObject(map.get("data"));

                tv_stock.setText("库存：" + jsonObject.optString("stockNum", ""));
                tv_carUse.setText(jsonObject.optString("senderWater", ""));
                tv_carGive.setText(jsonObject.optString("senderBucket", ""));
                // The server's month replaces currentMonth, and later arrow clicks shift from this
                // value.
                currentMonth = jsonObject.optString("month", "");
                tv_month.setText(currentMonth);
                tv_siteUse.setText(jsonObject.optString("custWater", ""));
                tv_siteGive.setText(jsonObject.optString("custBucket", ""));
                String sendOrder = jsonObject.optString("sendOrder", "0");
                // A badge shows only for a non-empty count other than "0", and large counts are
                // capped as text: 150 shows "99+", 42 shows "42". A non-numeric count throws to
                // the catch, leaving the views after it unchanged.
                if(!TextUtils.isEmpty(sendOrder) && !sendOrder.equals("0")) {
                    tv_carNum.setVisibility(View.VISIBLE);
                    if(Integer.parseInt(sendOrder) > 99){
                        tv_carNum.setText("99+");
                    }else{
                        tv_carNum.setText(sendOrder+"");
                    }
                }else{
                    tv_carNum.setVisibility(View.GONE);
                }
                String custOrder = jsonObject.optString("custOrder", "0");
                if(!TextUtils.isEmpty(custOrder) && !custOrder.equals("0")) {
                    tv_siteNum.setVisibility(View.VISIBLE);
                    if(Integer.parseInt(custOrder) > 99){
                        tv_siteNum.setText("99+");
                    }else{
                        tv_siteNum.setText(custOrder+"");
                    }
                }else{
                    tv_siteNum.setVisibility(View.GONE);
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");

        }
    }

    @Override
    public void onExchange(HashMap<String, String> map, int token) {
        switch (token) {
            case 37:
                // The dialog is hidden before parsing, so it closes even if parsing fails.
                LoadingDialog.getInstance().hide();
                dealwithdata(map);
                break;

        }
    }
}
