/*
 * Shows the result of redeeming a scanned boiled-water code. onCreate binds the views and then
 * posts the write-off request with the code from the "getcode" extra. dealWithQueryQRcode sets the
 * status icon and text from the reply. The continue button reopens the scanner with type "5".
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

/**
 * 领取开水扫码结果页面
 */
public class WaterResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvStat, continues;
    private ImageView ivStat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swip_watercode_result);
        initView();
        queryQrcode();
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        continues = (TextView) findViewById(R.id.continues);
        continues.setOnClickListener(this);
        findViewById(R.id.re_scan).setOnClickListener(this);
        ivStat = (ImageView) findViewById(R.id.iv_order_stat1);
        tvStat = (TextView) findViewById(R.id.tv_order_stat1);
    }

    /**
     * The same id 93 is passed to checkClick, used for the request and matched in onExchange; the
     * request is sent only when checkClick returns true.
     */
    private void queryQrcode() {
        LoadingDialog.getInstance().show(WaterResultActivity.this, "加载中，请稍候");
        String[][] jsonMap = new String[2][2];
        jsonMap[0][0] = "operId";
        jsonMap[0][1] = UserSession.getInstance().getOperId();
        jsonMap[1][0] = "getCode";
        jsonMap[1][1] = getIntent().getStringExtra("getcode");
        if (checkClick(93)) {
            sendAsyncHttpRequestPayUrl("wa/writeOff", AppConfig.baseUrl,
                    getHttpParams(jsonMap), "post", null,
                    93, 20000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
            case R.id.re_scan:
                finish();
                break;
            case R.id.continues:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("type", "5");
                // CLEAR_TOP together with SINGLE_TOP reuses an existing CaptureActivity in the
                // task and closes the activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }


    @Override
    public void onExchange(HashMap<String, String> map, int requestId) {
        // The loading dialog is hidden for every reply id before dispatch.
        LoadingDialog.getInstance().hide();
        switch (requestId) {
            case 93:
                dealWithQueryQRcode(map);
                break;
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    private void dealWithQueryQRcode(HashMap<String, String> map) {
        // Success needs code 200 and non-empty data. With code 200 but empty data, the method
        // returns and leaves the icon and text unchanged.
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            String ret = map.get("data");
            if (TextUtils.isEmpty(ret)) {
                return;
            }
            try {
                ivStat.setImageResource(R.drawable.order_pay_success);
                tvStat.setText("" + map.get("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other code shows the server message with the refunded icon; the "" prefix turns
            // a missing message into the text "null".
            String ret = "" + map.get("message");
            tvStat.setText(ret);
            ivStat.setImageResource(R.drawable.order_refunded);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the scanner with type "5", while the back image and re_scan only finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(WaterResultActivity.this, CaptureActivity.class);
            intent.putExtra("type", "5");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
