/*
 * Hosts a WebView that opens the URL from the "url" extra and keeps a title bar, a progress bar
 * and an optional GIF loading indicator in step with it. onCreate runs initValue before initView,
 * since initView and webviewSetting read isShowLoading and tocardpay. currentUrl tracks the last
 * link followed. The back arrow and the hardware back key both use it: on the launch URL they
 * close the screen, and elsewhere they reload the launch URL instead of walking the page history.
 */
package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.utils.AppManager;
import com.obmetra.view.GifView;

public class ServiceWebViewActivity extends BaseActivity {

	private WebView wvWebview;

	private ProgressBar pbBar;

	private TextView tvTitile;
	private boolean isShowLoading;

	private GifView loading;

	private RelativeLayout webview_navrel;

	private ImageView countSafeImageViewBack;

	/**
	 * When true, the navigation bar is hidden and reaching the fixed back-home URL closes the
	 * activity.
	 */
	private boolean tocardpay;



	private void initValue() {
		// Only a true value is ever copied, so isShowLoading stays false when the extra is absent.
		if (getIntent() != null && getIntent().getBooleanExtra("isShowLoading", false)) {
			isShowLoading = getIntent().getBooleanExtra("isShowLoading", false);
		}
		tocardpay = getIntent().getBooleanExtra("tocardpay", false);
	}

	private void initView() {
		// The GIF view is looked up only when the flag is set; the page callbacks check the same
		// flag before touching it.
		if (isShowLoading) {
			loading = (GifView) findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE);
			loading.setMovieResource(R.drawable.loading);
		}
		wvWebview = (WebView) findViewById(R.id.wv_webview_web);
		pbBar = (ProgressBar) findViewById(R.id.pb_webview_bar);
		tvTitile = (TextView) findViewById(R.id.webview_title);
		countSafeImageViewBack = (ImageView) findViewById(R.id.countSafeImageViewBack);
		webview_navrel = (RelativeLayout) findViewById(R.id.webview_navrel);
		if (tocardpay) webview_navrel.setVisibility(View.GONE);
		countSafeImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentUrl.equals(getIntent().getStringExtra("url"))){
					finish();
				}else{
					currentUrl = getIntent().getStringExtra("url");
					wvWebview.loadUrl(getIntent().getStringExtra("url"));
				}
			}
		});

		webviewSetting();
	}

	String currentUrl = "";

	@SuppressLint("SetJavaScriptEnabled")
	private void webviewSetting() {
		WebSettings settings = wvWebview.getSettings();
		// LOAD_NO_CACHE skips the cache, so pages are fetched from the network on each load.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSavePassword(false);
		settings.setSupportZoom(true);
		// Appends ";obmetra" to the default user agent, so each request from this WebView carries
		// that token.
		settings.setUserAgentString(settings.getUserAgentString() + ";obmetra");

		currentUrl = getIntent().getStringExtra("url");
		wvWebview.loadUrl(getIntent().getStringExtra("url"));
		wvWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A "title" extra takes precedence over the page's own title; the page title is
				// shown only when none was passed.
				if (getIntent() != null && getIntent().getStringExtra("title") != null)
					tvTitile.setText(getIntent().getStringExtra("title"));
				else
					tvTitile.setText(title);
			}
		});

		wvWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pbBar.setVisibility(View.INVISIBLE);
				if (isShowLoading) {
					loading.setPaused(true);
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pbBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
			                            String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				System.out.println("e>>>>>>>>>>>>>>>>>>>>>>:");
				pbBar.setVisibility(View.INVISIBLE);
				if (isShowLoading) {
					loading.setPaused(true);
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling stops the load of any page whose certificate check fails instead of
				// proceeding with it.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checked before currentUrl is updated, so leaving through this URL does not
				// change the tracked page.
				if (tocardpay && "https://pay.example/backhome".equals(url)) { finish(); return true; }
				currentUrl = url;
				if (url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
					// Returning true stops the WebView from loading the tel: link itself;
					// returning false lets it load any other URL in place.
					return true;
				}
				return false;
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);

		setContentView(R.layout.activity_webview);
		initValue();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wvWebview.setVisibility(View.GONE);
		wvWebview.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same rule as the back arrow: a press on a deeper page returns to the launch URL, a
			// press there finishes, and the key event is consumed either way.
			if (currentUrl.equals(getIntent().getStringExtra("url"))){
				finish();
			}else{
				currentUrl = getIntent().getStringExtra("url");
				wvWebview.loadUrl(getIntent().getStringExtra("url"));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
