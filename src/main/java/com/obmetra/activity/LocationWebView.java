/*
 * Shows a map-picking web page and catches its navigation to its own backurl to return the chosen
 * place to the caller. onCreate takes backurl from the query of the "url" extra. The WebViewClient
 * lets other addresses load normally and turns the first address starting with backurl into a
 * RESULT_OK intent carrying "address", "lat" and "lng".
 */
package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 地图选点：打开调用方传入的选点页"url"，选点后页面转到其backurl（地点在参数name、addr、latng里），把地址、纬度、经度交回添加地址页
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
        final String url = getIntent().getStringExtra("url");
        final String backurl = Uri.parse(url).getQueryParameter("backurl");
        wvWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String address) {
                if (!address.startsWith(backurl)) {
                    // Returning false lets the WebView load the page itself.
                    return false;
                }
                Uri place = Uri.parse(address);
                // latng holds "lat,lng": "31.2,121.5" gives lat "31.2" and lng "121.5", both kept
                // as text.
                String[] latng = place.getQueryParameter("latng").split(",");
                Intent data = new Intent();
                data.putExtra("address", place.getQueryParameter("addr"));
                data.putExtra("lat", latng[0]);
                data.putExtra("lng", latng[1]);
                setResult(RESULT_OK, data);
                finish();
                // Returning true stops the WebView from loading the backurl page, so it is never
                // shown.
                return true;
            }
        });
        wvWebview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wvWebview.destroy();
    }
}
