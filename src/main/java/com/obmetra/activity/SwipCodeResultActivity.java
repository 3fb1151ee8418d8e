/*
 * Looks up a scanned meal-pickup code on the server and shows either the diner's order details or
 * the failure message. onCreate builds the views and then calls queryQrcode, which sends request
 * 28; the base class hands the reply to onExchange, which routes it to dealWithQueryQRcode to
 * toggle the success and failure containers. The back arrow, the continue and rescan buttons, and
 * the hardware back key all return to CaptureActivity in scan mode.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SwipCodeResultActivity extends BaseActivity implements View.OnClickListener {
    private String getGoodsCode;
    private LinearLayout ll_container;
    private ImageView ivOrderStat;
    private RelativeLayout rl_Container;
    private TextView tv_name,tv_phone,good_name,tv_Failed,tv_num;
    private ImageView iv_mealType;
    private TextView continues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swip_code_result);
        getGoodsCode = getIntent().getStringExtra("code_result");
        initView();
        queryQrcode();
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        continues = (TextView)findViewById( R.id.continues);
        continues.setOnClickListener(this);
        findViewById(R.id.re_scan).setOnClickListener(this);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);//成功
        ivOrderStat = (ImageView) findViewById(R.id.iv_order_stat);
        rl_Container = (RelativeLayout) findViewById(R.id.rl_contain);//失败
        tv_Failed = (TextView) findViewById(R.id.tv_failed_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        good_name = (TextView) findViewById(R.id.good_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_mealType = (ImageView) findViewById(R.id.iv_mealType);
    }
    //查询二维码的状态
    private void queryQrcode() {
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String[][] args = new String[4][2];
        args[0][0] = "operId";
        args[0][1] = UserSession.getInstance().getOperId();
        args[1][0] = "cmpsId";
        args[1][1] = UserSession.getInstance().getCmpsId();
        args[2][0] = "getCode";
        args[2][1] = getIntent().getStringExtra("getcode");
        args[3][0] = "chkValue";
        // The check value is the upper-cased MD5 of operId, cmpsId and the pickup code joined with
        // the merchant key, in that exact order.
        args[3][1] = md5(args[0][1] + args[1][1] + args[2][1] + AppConfig.merchantKey).toUpperCase();
        // The request goes out only when checkClick(28) returns true; 28 is the request code that
        // onExchange matches.
        if (checkClick(28))
            sendAsyncHttpRequestPayUrl("operInfo/collarMeal", AppConfig.baseUrl, getHttpParams(args), "post", null, 28, 20000);
    }
    //处理查询二维码的 数据
    private void dealWithQueryQRcode(HashMap<String, String> hashMap) {
        // A reply counts as success only when code is the string "200"; a 200 with empty data
        // changes no view.
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            String data = hashMap.get("data");
            if(!TextUtils.isEmpty(data)){
                try {
                    JSONObject jsonObject  = new JSONObject(data);
                    tv_name.setText(""+jsonObject.getString("userName"));
                    tv_phone.setText(""+jsonObject.getString("userMp"));
                    ll_container.setVisibility(View.VISIBLE);
                    rl_Container.setVisibility(View.GONE);
                    continues.setVisibility(View.VISIBLE);
                    // An orderType of "1" shows the restaurant icon with no count; any other value
                    // shows the catering icon together with buyCount.
                    if((""+jsonObject.getString("orderType")).equals("1")) {
                        iv_mealType.setImageResource( R.drawable.order_restaurant);
                        tv_num.setVisibility(View.GONE);
                    }else{
                        iv_mealType.setImageResource( R.drawable.order_catering);
                        tv_num.setText( ""+jsonObject.getString("buyCount"));
                        tv_num.setVisibility(View.VISIBLE);
                    }
                    good_name.setText(""+jsonObject.getString("goodsName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Prefixing with "" makes a missing message show as the text null.
            String message = ""+hashMap.get("message");
            rl_Container.setVisibility(View.VISIBLE);
            ll_container.setVisibility(View.GONE);
            tv_Failed.setText(message);
            continues.setVisibility(View.GONE);
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageViewBack:
            case R.id.continues:
            case R.id.re_scan:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type", "0");
                // CLEAR_TOP with SINGLE_TOP reuses a CaptureActivity already in the task and
                // removes the screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the buttons, so it returns to the scanner
        // instead of the previous screen; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Intent intent  = new Intent(this,CaptureActivity.class);
            intent.putExtra("type","0");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestCode) {
        // The loading dialog is hidden for every reply, but only request 28 is handled here.
        LoadingDialog.getInstance().hide();
        if(requestCode==28) {
            dealWithQueryQRcode(hashMap);
        }
    }
}
