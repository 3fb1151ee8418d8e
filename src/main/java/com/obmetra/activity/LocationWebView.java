package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obmetra.config.AppConfig;

/**
 * 地图选点：网页选中地点后，经js接口locationBridge把地址、纬度、经度交回添加地址页
 */
public class LocationWebView extends BaseActivity {
    private WebView wvWebview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.countSafeImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.webview_title)).setText("选择地址");
        wvWebview = (WebView) findViewById(R.id.wv_webview_web);
        wvWebview.getSettings().setJavaScriptEnabled(true);
        wvWebview.setWebViewClient(new WebViewClient());
        wvWebview.addJavascriptInterface(new LocationBridge(), "locationBridge");
        // 调用方传入的"url"是外部地图服务，这里用后台提供的选点页
        wvWebview.loadUrl(AppConfig.baseUrl + "location.html");
    }

    /**
     * 选点页调用：locationBridge.onPick(address, lat, lng)
     */
    public class LocationBridge {

        @JavascriptInterface
        public void onPick(final String address, final String lat, final String lng) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    data.putExtra("address", address);
                    data.putExtra("lat", lat);
                    data.putExtra("lng", lng);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wvWebview.destroy();
    }
}
