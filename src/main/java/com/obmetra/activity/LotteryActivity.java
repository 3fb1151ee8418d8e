/*
 * Hosts a web page in a WebView, taking its URL, optional title and behaviour flags from the
 * launching intent, under a title bar with a progress bar and an optional animated loading
 * indicator. onCreate registers the screen with AppManager and sets the layout, then initValue
 * reads the flags that initView and webviewSetting rely on to find views, wire listeners and
 * configure the WebView. Page script can call back through the "myObj" bridge to open the coupon
 * list or show a dialog. The WebViewClient hides the indicators when a page finishes or fails and
 * intercepts some URL schemes.
 */
package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.R;
import com.obmetra.utils.AppManager;
import com.obmetra.view.GifView;

public class LotteryActivity extends BaseActivity {

	private ImageView countSafeImageViewBack;
	private TextView tvTitile;
	private WebView wvWebview;
	private ProgressBar pbBar;
	private GifView loading;
	/**
	 * When true the GIF loading view is looked up and shown; when false the loading field stays
	 * null, so every use of it is guarded by this flag.
	 */
	private boolean isShowLoading;
	private boolean isread;
	/**
	 * When true the navigation bar is hidden and navigating to one fixed return URL closes the
	 * screen.
	 */
	private boolean tocardpay;
	private RelativeLayout webview_navrel;

	private void initValue() {
		if (getIntent() != null) {
			// The field is only assigned when the extra is true, and its default is already false,
			// so the result equals reading the extra directly.
			if (getIntent().getBooleanExtra("isShowLoading", false)) {
				isShowLoading = getIntent().getBooleanExtra("isShowLoading", false);
			}
		}
		tocardpay = getIntent().getBooleanExtra("tocardpay", false);
	}

	private void initView() {
		isread = getIntent().getBooleanExtra("isread", false);
		// This is the only place the loading view is fetched, so the callbacks below must check
		// isShowLoading before touching it.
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
		if (tocardpay) {
			webview_navrel.setVisibility(View.GONE);
		}
		countSafeImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		// Must run after the views above are found, because the WebView callbacks use pbBar,
		// tvTitile and loading.
		webviewSetting();

		findViewById(R.id.tv_mycoupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(LotteryActivity.this, MyCouponActivity.class);
				startActivity(intent);
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webviewSetting() {
		final WebSettings webSettings = wvWebview.getSettings();

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		// 显示放大缩小按钮
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(true);

		// Pages receive the WebView's default user agent with ";obmetra" appended.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + ";obmetra");
		wvWebview.loadUrl(getIntent().getStringExtra("url"));
		// Exposes MyObject to page script as the global "myObj"; only its @JavascriptInterface
		// methods are callable from the page.
		wvWebview.addJavascriptInterface(new MyObject(LotteryActivity.this), "myObj");
		wvWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A "title" extra takes precedence, so every page title change still shows that
				// fixed title; without it, the page's own title is used.
				if (getIntent() != null && getIntent().getStringExtra("title") != null) {
					tvTitile.setText(getIntent().getStringExtra("title"));
				} else {
					tvTitile.setText(title);
				}
			}
		});
		wvWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE hides the bar but keeps its layout space.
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
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pbBar.setVisibility(View.INVISIBLE);
				if (isShowLoading) {
					loading.setPaused(true);
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// In card-pay mode the fixed return URL closes the activity instead of being
				// loaded.
				if (tocardpay) {
					if ("https://cook.meal-portal.example/backhome".equals(url)) {
						finish();
						return true;
					}
				}
				// Phone links are handed to another app with ACTION_VIEW rather than loaded in the
				// page.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				// Returning true for "intent" or "youku" URLs drops them: nothing is loaded and no
				// activity is started.
				if (url.startsWith("intent") || url.startsWith("youku")) {
					return true;
				}
				// Every other URL gets the default handling, so the WebView loads it itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error cancels the request, so that page does not load.
				handler.cancel();
			}
		});
		wvWebview.setDownloadListener(new MyWebViewDownLoadListener());
	}

	/**
	 * Bridge object for page script; mContext, time and time2 are not read by the code here.
	 */
	public class MyObject {
		Context mContext;
		Long time;
		Long time2;

		MyObject() {
		}

		MyObject(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void finishTest(String message, int type) {
			if (type == 1) {
				Intent intent = new Intent();
				intent.setClass(LotteryActivity.this, MyCouponActivity.class);
				startActivity(intent);
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDialogOK(LotteryActivity.this, "" + message, "提示", 100, "确认");
					}
				});
			}
		}
	}

	/**
	 * Downloads are not saved here: the URL is passed to another app with ACTION_VIEW, and the
	 * other arguments are ignored.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Closes the screen, as the back image does.
	 */
	public void goBack(View view) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(LotteryActivity.this);
		setContentView(R.layout.activity_lottery);
		// initValue must run first, since initView reads the flags it sets.
		initValue();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the WebView before destroying it.
		wvWebview.setVisibility(View.GONE);
		wvWebview.destroy();
	}


}
