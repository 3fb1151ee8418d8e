/*
 * Receives the WeChat SDK's pay result. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls back onResp. On a successful pay response the static success
 * flag of the payment screen chosen by BaseActivity.payTag is set to "1"; a pay response with any
 * other error code shows a toast. The activity finishes after every response.
 */
package com.obmetra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obmetra.activity.BaseActivity;
import com.obmetra.activity.PaywaysActivity;
import com.obmetra.activity.PaywaysActivity1;
import com.obmetra.activity.WaterPaywaysActivity;
import com.obmetra.config.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信把支付结果交给本页，按payTag把对应支付页的成功标记置为"1"，支付页onResume时进入结果页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payTag "3" registers with AppConfig.WX_APP_ID and every other tag with
        // AppConfig.wxAppId, so payTag must already be set when WeChat returns here.
        api = WXAPIFactory.createWXAPI(this, "3".equals(BaseActivity.payTag) ? AppConfig.WX_APP_ID : AppConfig.wxAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is success; a payTag other than "2", "3" or "5" sets no flag and shows
            // nothing.
            if (resp.errCode == 0) {
                if ("2".equals(BaseActivity.payTag)) {
                    PaywaysActivity.wxpaysuccess = "1";
                } else if ("3".equals(BaseActivity.payTag)) {
                    PaywaysActivity1.wxPaySuccess1 = "1";
                } else if ("5".equals(BaseActivity.payTag)) {
                    WaterPaywaysActivity.wxpaysuccess2 = "1";
                }
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every response type, not just pay results, so the activity never stays on
        // screen.
        finish();
    }
}
