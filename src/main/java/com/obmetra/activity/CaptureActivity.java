/*
 * Runs a barcode scan inside a library CaptureFragment and hands the first decoded text to a
 * result screen chosen by the "type" extra, then closes itself. onCreate stores that type in
 * mType, attaches analyzeCallback and shows the fragment. A successful decode flows through
 * showResult, while a failed decode just finishes.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫码：type "0" 领餐 → SwipCodeResultActivity，"1"/"2" 团购自提 → GroupResultActivity，
 * "5" 送水核销 → WaterResultActivity
 */
public class CaptureActivity extends BaseActivity {

    private CaptureFragment mCaptureFragment;
    /**
     * Torch state as last requested; it starts false, so the first tap on the light button asks
     * for the torch to turn on.
     */
    private Boolean isOpen = false;
    private String mType;

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            showResult(result);
        }

        @Override
        public void onAnalyzeFailed() {
            finish();
        }
    };

    //扫到的码交给对应的结果界面
    private void showResult(String code) {
        // Every target gets the text as "getcode". Type "0" also gets it as "code_result". Any
        // type other than "0" or "5", null included, goes to the group screen with "type"
        // forwarded.
        Intent intent;
        if ("0".equals(mType)) {
            intent = new Intent(this, SwipCodeResultActivity.class);
            intent.putExtra("code_result", code);
        } else if ("5".equals(mType)) {
            intent = new Intent(this, WaterResultActivity.class);
        } else {
            intent = new Intent(this, GroupResultActivity.class);
            intent.putExtra("type", mType);
        }
        intent.putExtra("getcode", code);
        startActivity(intent);
        // Finishing after the start means Back from the result screen skips this scanner.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture1);
        mType = getIntent().getStringExtra("type");

        mCaptureFragment = new CaptureFragment();
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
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
                // Passes the new state, then flips the flag: from false, a tap sends true and
                // leaves isOpen true.
                CodeUtils.isLightEnable(!isOpen);
                isOpen = !isOpen;
            }
        });
    }
}
