/*
 * Scans a code with an embedded camera fragment and turns the scanned text into a canteen order. A
 * successful decode posts the user id and the code with request code 12, and onExchange hands the
 * reply to dealWithHall. dealWithHall opens the payment screen with the order id and the formatted
 * price, then closes this one. A failed decode closes the screen at once, and error dialogs are
 * tagged 111111 so that confirming them in dialogOK also closes it.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.obmetra.R;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class CaptureActivity1 extends BaseActivity {

    private CaptureFragment mCaptureFragment;
    /**
     * The torch state is kept locally; it starts off and flips on each tap.
     */
    private Boolean isOpen = false;

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The decoded text is sent unchanged as canteenCode.
            initData(result);
        }

        @Override
        public void onAnalyzeFailed() {
          finish();
        }
    };

    private void initData(String code) {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] commanParam = new String[2 + 1][2];
        commanParam[0][0] = "userId";
        commanParam[0][1] = UserSession.getInstance().getUserId();
        commanParam[1][0] = "canteenCode";
        commanParam[1][1] = code+ "";
        commanParam[2][0] = "chkValue";
        // The checksum is the uppercase md5 of the user id, the scanned code and the merchant key,
        // joined in that order.
        commanParam[2][1] = 	md5(commanParam[0][1]+commanParam[1][1]
                +AppConfig.merchantKey).toUpperCase();
        // The request goes out only when checkClick(12) returns true.
        if (checkClick( 12))
        sendAsyncHttpRequestPayUrl("orderInfo/canteenOrder", AppConfig.baseUrl, getHttpParams(commanParam),
             "post", null, 12, 20000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture1);


        mCaptureFragment = new CaptureFragment();
        // The callback is set before the fragment is placed in fl_zxing_container by the
        // transaction below, so decode results reach this activity.
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);

        /**
         * 替换我们的扫描控件
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, mCaptureFragment).commit();

        mCaptureFragment.setCameraInitCallBack(new CaptureFragment.CameraInitCallBack() {
            @Override
            public void callBack(Exception e) {
            }
        });

        findViewById(R.id.aboutImageViewBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.light).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Passes the negated state and then stores it: the first tap turns the light on,
               // the next turns it off.
               CodeUtils.isLightEnable(isOpen?false:true);
                isOpen = isOpen?false:true;
            }
        });
    }
    @Override
    public void onExchange(HashMap<String, String> resultParams, int reqCode) {
        LoadingDialog.getInstance().hide();
        if (reqCode == 12){
            dealWithHall(resultParams);
        }
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        // Only the error dialogs from dealWithHall use this tag, so acknowledging one leaves the
        // scanner.
        if (requestCode == 111111){
            finish();
        }
    }

    private void dealWithHall(final HashMap<String, String> resultParams) {
        LoadingDialog.getInstance().hide();
        if (resultParams.containsKey("code") && "200".equals(resultParams.get("code"))
              ){
             try {
                JSONObject json = new JSONObject(resultParams.get("data"));
                String orderId = json.optString("orderId");
                // getDouble throws when totalPrice is missing or not numeric, which falls into the
                // catch; a missing orderId just becomes empty text.
                Double price = json.getDouble("totalPrice");
                // Two fixed decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
                DecimalFormat df = new DecimalFormat("0.00");
                Intent mIntent = new Intent(this, PaywaysActivity.class);
                mIntent.putExtra("couponId", "");
                mIntent.putExtra("transPrice", "" + df.format(price));
                // The blank couponId, mealType "1" and goodType "0" are the same for every scanned
                // order.
                mIntent.putExtra("mealType", "1");// 餐别
                mIntent.putExtra("orderId", "" + orderId);
                mIntent.putExtra("goodType", "0");
                startActivity(mIntent);
                // Closing here means going back from the payment screen does not return to this
                // scanner.
                finish();
             } catch (Exception e) {
                 e.printStackTrace();
                 showDialogOK(context, "订单数据异常，请重试", "提示", 111111, "确认");
             }     } else{
            //边框提示
            showDialogOK(context, "" + 	resultParams.get("message"), "提示", 111111, "确认");
        }
    }




    @Override
    protected void onStart() {
        super.onStart();

        // The translucent flag is cleared and system bar backgrounds are enabled because
        // setStatusBarColor needs both before the colour takes effect.
        Window window = getWindow();
// Translucent status bar 设置状态栏为透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// setStatusBarColor to match 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {
            // Guarded to API 21 and up, where setStatusBarColor exists.
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }


}
