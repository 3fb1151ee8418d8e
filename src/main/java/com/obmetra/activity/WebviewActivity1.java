/*
 * Loads the page named by the "url" extra in a JavaScript-enabled WebView and shows each page's
 * title in the header. The chrome client updates tvTitle whenever the WebView reports a title, so
 * the header follows navigation inside the page. onDestroy destroys the WebView after the
 * activity's own teardown.
 */
package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页展示（首页轮播、团购页横幅的链接），网址由extra "url"传入
 */
public class WebviewActivity1 extends BaseActivity {
    private WebView wvWebview;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        findViewById(R.id.countSafeImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Assigned before the chrome client is set, since onReceivedTitle writes to it.
        tvTitle = (TextView) findViewById(R.id.webview_title);
        wvWebview = (WebView) findViewById(R.id.wv_webview_web);
        wvWebview.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        wvWebview.setWebViewClient(new WebViewClient());
        wvWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        });
        wvWebview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wvWebview.destroy();
    }
}
