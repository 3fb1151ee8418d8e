/*
 * Home screen: shows one month's water and bucket totals for the works, station and customer
 * sides, with an order-count badge for each. onResume requests sender/homePage for currentMonth,
 * and the reply, id 43, fills the views and stores month, worksName and worksId. The previous and
 * next month controls change the month and ask again. The works row passes the stored name and id
 * on to CarFactoryActivity. Logout goes through a confirm dialog with task id 5, and a double back
 * press closes every activity AppManager tracks.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obmetra.R;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.DateUtils;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class CarMainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Empty until the first homePage reply sets it; the month buttons do nothing while it is
	 * empty.
	 */
	private String currentMonth="";
	private String worksName="";
	private String worksId="";
	private TextView tv_before,tv_month,tv_next,tv_factoryUse,tv_factoryGive,tv_factoryNum,
			tv_rectionUse,tv_rectionGive,tv_rectionNum,tv_siteUse,tv_siteGive,tv_siteNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_main);
		AppManager.getInstance().addActivity(this);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to this screen, so totals and badges reflect work done on the
		// screens it opens.
		initData();
	}
	/**
	 * Any exception while filling the views is caught and printed. Views set before the failing
	 * line keep their new values, and the later ones keep their old ones.
	 */
	private void dealwithdata(HashMap<String, String> params) {
		if (params.containsKey("code")
				&& "200".equals(params.get("code"))) {
			try {
				JSONObject json = new JSONObject(params.get("data"));
				currentMonth=json.optString("month","");
				worksName=json.optString("worksName","");
				worksId=json.optString("worksId","");
				tv_month.setText(currentMonth);
				tv_factoryUse.setText(json.optString("worksWater",""));
				tv_factoryGive.setText(json.optString("worksBucket",""));
				tv_siteUse.setText(json.optString("stationWater",""));
				tv_siteGive.setText(json.optString("stationBucket",""));
				tv_rectionUse.setText(json.optString("custWater",""));
				tv_rectionGive.setText(json.optString("custBucket",""));
				// Badge rule: an empty value or "0" hides the badge, and a value above 99 shows
				// "99+". Example: "150" shows "99+" and "5" shows "5".
				String string = json.optString("worksOrder","0");
				if (!TextUtils.isEmpty(string)&&!string.equals("0")) {
					tv_factoryNum.setVisibility(View.VISIBLE);
					if (Integer.parseInt(string) > 99) {
						tv_factoryNum.setText("99+");
					} else {
						tv_factoryNum.setText(""+string);
					}
				}else {
					tv_factoryNum.setVisibility(View.GONE);
				}
				string = json.optString("stationOrder","0");
				if (!TextUtils.isEmpty(string)&&!string.equals("0")) {
					tv_siteNum.setVisibility(View.VISIBLE);
					if (Integer.parseInt(string) > 99) {
						tv_siteNum.setText("99+");
					} else {
						tv_siteNum.setText(""+string);
					}
				}else {
					tv_siteNum.setVisibility(View.GONE);
				}
				string = json.optString("custOrder","0");
				if (!TextUtils.isEmpty(string)&&!string.equals("0")) {
					tv_rectionNum.setVisibility(View.VISIBLE);
					if (Integer.parseInt(string) > 99) {
						tv_rectionNum.setText("99+");
					} else {
						tv_rectionNum.setText(""+string);
					}
				}else {
					tv_rectionNum.setVisibility(View.GONE);
				}



			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			showDialogOK(context, "" + params.get("message"), "提示", 100, "确认");
		}


	}

	@Override
	public void onExchange(HashMap<String, String> params, int method) {
		// Id 43 is the only reply handled here; the loading dialog is hidden for every reply.
		LoadingDialog.getInstance().hide();
		// 43: 首页数据
		switch (method) {
			case 43:
				dealwithdata(params);
				break;
		}
	}

	@Override
	protected void httpError() {

		super.httpError();
		LoadingDialog.getInstance().hide();

	}

	private void initData() {
		LoadingDialog.getInstance().show(this, "加载中，请稍候");
		// chkValue is the upper-case md5 of operId and the merchant key, so unlike the order list
		// it does not cover the month.
		String[][]dataworks={
				{"operId", UserSession.getInstance().getOperId() },
				{"month", currentMonth},
				{"chkValue", md5(UserSession.getInstance().getOperId()+ AppConfig.merchantKey).toUpperCase() }
		};
		sendAsyncHttpRequestPayUrl("sender/homePage", AppConfig.baseUrl,
				getHttpParams(dataworks),
				"post", null, 43,
				20000);
	}

	private void initView() {
		TextView tv_waterName= (TextView) findViewById(R.id.tv_waterName);
		tv_waterName.setText(""+UserSession.getInstance().getUserName());
		tv_before= (TextView) findViewById(R.id.tv_before);
		tv_next= (TextView) findViewById(R.id.tv_next);
		tv_month= (TextView) findViewById(R.id.tv_month);
		tv_before.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_factoryUse= (TextView) findViewById(R.id.tv_factoryUse);
		tv_factoryGive= (TextView) findViewById(R.id.tv_factoryGive);
		tv_siteUse= (TextView) findViewById(R.id.tv_siteUse);
		tv_siteGive= (TextView) findViewById(R.id.tv_siteGive);
		tv_rectionUse= (TextView) findViewById(R.id.tv_rectionUse);
		tv_rectionGive= (TextView) findViewById(R.id.tv_rectionGive);
		findViewById(R.id.rl_factory).setOnClickListener(this);
		findViewById(R.id.rl_site).setOnClickListener(this);
		findViewById(R.id.rl_rection).setOnClickListener(this);
		findViewById(R.id.tv_exit).setOnClickListener(this);
		tv_factoryNum= (TextView) findViewById(R.id.tv_factoryNum);
		tv_siteNum= (TextView) findViewById(R.id.tv_siteNum);
		tv_rectionNum= (TextView) findViewById(R.id.tv_rectionNum);
	}

	/**
	 * Static, so the time of the last back press outlives a new instance of this activity.
	 */
	private static long firstTime = 0;
	@Override
	public void onBackPressed() {
		// Example: a second press 1500 ms after the first exits, while one after 2500 ms only
		// shows the toast again. The time is recorded on every press.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			finish();
			AppManager.getInstance().finishAllActivity();
		} else {
			showToast(CarMainActivity.this, "再按一次退出程序", 3000);
		}
		firstTime = System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
			// worksName and worksId come from the last homePage reply and stay empty strings
			// before it arrives. CarFactoryActivity reads them as its title and receiveId.
			case R.id.rl_factory:
				intent=new Intent(this,CarFactoryActivity.class);
				intent.putExtra("worksName",worksName);
				intent.putExtra("worksId",worksId);
				intent.putExtra("orderType","1");
				intent.putExtra("titleName","取水数");
				break;
			case R.id.rl_site:
				intent=new Intent(this,CarSiteActivity.class);
				break;
			case R.id.rl_rection:
				intent=new Intent(this,CarRectionActivity.class);
				break;
			case R.id.tv_before:
				// The month changes first and then initData sends it, so the label and the request
				// agree.
				if (!TextUtils.isEmpty(currentMonth)) {
					currentMonth= DateUtils.addMonths(currentMonth,-1);

					tv_month.setText(currentMonth+"");
					initData();
				}
				break;
			case R.id.tv_next:
				if (!TextUtils.isEmpty(currentMonth)) {
					currentMonth= DateUtils.addMonths(currentMonth,1);
					tv_month.setText(currentMonth+"");
					initData();
				}
				break;
			case R.id.tv_exit:
				showDialogOKCancel(CarMainActivity.this, "确认退出当前账户？", "提示",
						5, "确定", "取消", false);
				break;


		}
		if (intent!=null) {
			startActivity(intent);
		}

	}
	@Override
	public void dialogOK(int taskID) {
		super.dialogOK(taskID);
		// Task id 5 is the logout confirmation from tv_exit. It clears the session and opens
		// LoginActivity with CLEAR_TOP and SINGLE_TOP before finishing this screen.
		if (taskID==5) {
			UserSession.getInstance().logout();
			Intent intent=new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
}
