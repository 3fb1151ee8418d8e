/*
 * Shows the signed-in user's profile page. Each time the fragment resumes it sends a signed
 * user-info request tagged 6, and the reply comes back through onExchange to handleUserInfo. That
 * method fills the name, phone, company, pickup point and three counters, shows or hides the
 * evaluation and suggestion rows, and saves the FAQ and hotline URLs. onClick later reads those
 * saved flags and URLs, so a click made before the reply arrives uses the defaults. Exit and
 * switch account first ask for confirmation in dialogs 5 and 6, and the OK answer is handled in
 * dialogOK.
 */
package com.obmetra.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.activity.ChangeLoginNumAct;
import com.obmetra.activity.ForgetPasswordActivity;
import com.obmetra.activity.LoginActivity;
import com.obmetra.activity.MessageActivity;
import com.obmetra.activity.MyAddressActivity;
import com.obmetra.activity.MyCouponActivity;
import com.obmetra.activity.MyEvaluationActivity;
import com.obmetra.activity.MySuggestionActivity;
import com.obmetra.activity.R;
import com.obmetra.activity.ServiceWebViewActivity;
import com.obmetra.activity.SettingActivity;
import com.obmetra.activity.WaterCouponActivity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.PrefsHelper;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Shared by getInstance, so every caller of getInstance gets this same fragment object.
	 */
	public static MineFragment instance;
	private TextView phoneView, messageCountView, couponCountView, waterCouponCountView, pickupPointView, nameView,
			companyView;
	/**
	 * Static flag, set true by each user-info request and set back to false only in the logout
	 * branch of dialogOK.
	 */
	public static Boolean loading = false;
	private LinearLayout evaluateLayout, suggestionLayout;
	private PrefsHelper prefHelper;
	private Context context;
	/**
	 * Until a reply arrives, the flags default to "1", so both rows count as enabled, and both
	 * URLs are empty.
	 */
	private String qaUrl = "", hotlineUrl = "", evaluateShow = "1", newsShow = "1";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				break;
			}
		}
	};

	// 获取用户信息
	private void requestUserInfo(Boolean isNet) {
		LoadingDialog.getInstance().show(context, "加载中，请稍候");
		loading = true;
		// Two key/value rows. chkValue is the uppercased hash of the userId with the merchant key
		// appended, so a userId of "42" is signed as hash("42" + merchantKey).
		String[][] params = new String[2][2];
		params[0][0] = "userId";
		params[0][1] = UserSession.getInstance().getUserId();
		params[1][0] = "chkValue";
		params[1][1] = hash(params[0][1] + AppConfig.merchantKey).toUpperCase();

		// Request code 6 routes the reply to onExchange, which passes it to handleUserInfo.
		sendRequest("userInfo/info", AppConfig.baseUrl, buildParams(params), "post", null, 6, 20000, context);
	}

	// 处理个人信息
	private void handleUserInfo(HashMap<String, String> resultMap) {
		LoadingDialog.getInstance().hide();
		// Only code "200" fills the page. Any other reply shows its message in dialog 100, and
		// neither the 5 nor the 6 branch of dialogOK handles that id.
		if (resultMap.containsKey("code") && "200".equals(resultMap.get("code"))) {
			try {
				// If "data" is not valid JSON, the catch below swallows the error and the views
				// keep their earlier text.
				JSONObject data = new JSONObject(resultMap.get("data"));
				nameView.setText(data.optString("userName", "")); // 姓名
				phoneView.setText(data.optString("userMp", "")); // 手机号
				companyView.setText("公司简称 : " + data.optString("orgName", "")); // 公司名称
				pickupPointView.setText("领餐点 : " + data.optString("cmpsName", "")); // 领餐点
				// optInt turns a missing counter into 0, so the view shows "0".
				messageCountView.setText("" + data.optInt("messageNum", 0)); // 未读消息数
				couponCountView.setText("" + data.optInt("couponNum", 0)); // 优惠券数
				waterCouponCountView.setText("" + data.optInt("waCouponNum", 0)); // 矿泉水优惠券数

				// 是否显示我的评价标识，显示=1
				evaluateShow = data.optString("evaluateShow", "");
				// 是否显示我的建议标识，显示=1
				newsShow = data.optString("newsShow", "");

				// optString falls back to "" above, so a reply without the flag hides the row, and
				// onClick then shows a toast instead.
				if (evaluateShow.equals("1")) {
					evaluateLayout.setVisibility(View.VISIBLE);
				} else {
					evaluateLayout.setVisibility(View.GONE);
				}

				if (newsShow.equals("1")) {
					suggestionLayout.setVisibility(View.VISIBLE);
				} else {
					suggestionLayout.setVisibility(View.GONE);
				}

				// Saved for onClick, which decides from these values whether to open the link
				// externally or in the in-app web view.
				qaUrl = data.optString("qa", "");
				hotlineUrl = data.optString("hotline", "");

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showDialog(context, resultMap.get("message") + "", "提示", 100, "确认");
		}
	}

	/**
	 * Creates the fragment on the first call and returns the same object on later calls.
	 */
	public static MineFragment getInstance() {
		if (instance == null)
			instance = new MineFragment();
		return instance;
	}

	private void bindViews(View v) {
		phoneView = (TextView) v.findViewById(R.id.myInfoTextViewTelphone);
		nameView = (TextView) v.findViewById(R.id.myInfoTextViewName);
		companyView = (TextView) v.findViewById(R.id.myInfoTextViewcompany);
		pickupPointView = (TextView) v.findViewById(R.id.tv_recieve);
		messageCountView = (TextView) v.findViewById(R.id.tv_messageNum);
		couponCountView = (TextView) v.findViewById(R.id.tv_counponNum);
		waterCouponCountView = (TextView) v.findViewById(R.id.tv_watercounponNum);

		// 退出登录
		v.findViewById(R.id.mineTextViewExit).setOnClickListener(this);
		// 切换账号
		v.findViewById(R.id.tv_changeNum).setOnClickListener(this);
		// 隐私协议
		v.findViewById(R.id.ll_personal_yinsi).setOnClickListener(this);
		// 收餐地址
		v.findViewById(R.id.ll_address).setOnClickListener(this);
		// 优惠券
		v.findViewById(R.id.ll_mcounpon).setOnClickListener(this);
		// 矿泉水优惠券
		v.findViewById(R.id.ll_watercounpon).setOnClickListener(this);
		// 消息
		v.findViewById(R.id.ll_message).setOnClickListener(this);
		// 我的评价
		evaluateLayout = (LinearLayout) v.findViewById(R.id.ll_myEvaluate);
		evaluateLayout.setOnClickListener(this);
		// 我的建议
		suggestionLayout = (LinearLayout) v.findViewById(R.id.ll_mySuggestion);
		suggestionLayout.setOnClickListener(this);
		// 修改密码
		v.findViewById(R.id.ll_editpass).setOnClickListener(this);
		// 常见问题
		v.findViewById(R.id.ll_personal_qa).setOnClickListener(this);
		// 客服电话
		v.findViewById(R.id.ll_myService).setOnClickListener(this);
		// 设置（右上角）
		v.findViewById(R.id.iv_setting).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host activity, used as the context for dialogs, intents and requests.
		context = getActivity();
		prefHelper = new PrefsHelper(context, "isShowMine");
		View v = inflater.inflate(R.layout.fragment_mine, container, false);
		bindViews(v);
		return v;
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		// Hides the loading dialog when the fragment stops being visible, so it does not stay over
		// another page.
		LoadingDialog.getInstance().hide();
	}

	public void refresh() {

	}

	@Override
	public void dialogCancel(int dialogId) {
		super.dialogCancel(dialogId);
	}

	@Override
	public void dialogOK(int dialogId) {
		super.dialogOK(dialogId);
		// 退出
		if (dialogId == 5) {
			UserSession.getInstance().logout();
			Intent exit = new Intent(context, LoginActivity.class);
			// CLEAR_TOP brings an existing LoginActivity forward and closes the activities above
			// it. The host activity is then finished as well.
			exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(exit);
			loading = false;
			getActivity().finish();
		} else if (dialogId == 6) {
			// 切换账号
			startActivity(new Intent(context, ChangeLoginNumAct.class));

		}
	}

	@Override
	public void onClick(View v) {
		// One intent is shared by all cases: each case sets its target and then breaks to the
		// single startActivity at the end. The dialog cases and the external links return early
		// and never reach it.
		Intent intent = new Intent();
		switch (v.getId()) {

		// 退出登录
		case R.id.mineTextViewExit:
			showDialog(context, "确认退出当前账户？", "提示", 5, "确定", "取消", false);
			return;
		// 切换账号
		case R.id.tv_changeNum:
			showDialog(context, "是否确认切换账号？", "提示", 6, "确定", "取消", false);
			return;
		// 隐私协议
		case R.id.ll_personal_yinsi:
			intent.putExtra("url", AppConfig.agreementUrl);
			intent.setClass(context, ServiceWebViewActivity.class);
			break;
		// 收餐地址
		case R.id.ll_address:
			intent.setClass(context, MyAddressActivity.class);
			break;

		// 优惠券
		case R.id.ll_mcounpon:
			intent.setClass(context, MyCouponActivity.class);
			break;
		// 矿泉水优惠券
		case R.id.ll_watercounpon:
			intent.setClass(context, WaterCouponActivity.class);
			break;
		// 消息
		case R.id.ll_message:
			intent.setClass(context, MessageActivity.class);
			break;
		// 我的评价
		case R.id.ll_myEvaluate:
			if (evaluateShow.equals("1")) {
				intent.setClass(context, MyEvaluationActivity.class);
			} else {
				// When the flag is not "1", the toast is shown and no target class is set on the
				// intent.
				showToast(context, "该功能暂未开放", 2000);
			}
			break;
		// 我的建议
		case R.id.ll_mySuggestion:
			if (newsShow.equals("1")) {
				intent.setClass(context, MySuggestionActivity.class);
			} else {
				showToast(context, "该功能暂未开放", 2000);
			}
			break;

		// 修改登录密码
		case R.id.ll_editpass:
			// Replaces the shared intent so it can carry the true "fromsetting" extra into
			// ForgetPasswordActivity.
			intent = new Intent(context, ForgetPasswordActivity.class);
			intent.putExtra("fromsetting", true);
			break;
		// 常见问题
		case R.id.ll_personal_qa:
			// A URL ending in "ExternalJump=true" is handed to an outside viewer through
			// ACTION_VIEW. Any other value loads in ServiceWebViewActivity, including the empty
			// default if no reply has arrived yet.
			if (qaUrl.endsWith("ExternalJump=true")) {
				Uri uri = Uri.parse(qaUrl);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return;
			} else {
				intent.putExtra("url", qaUrl + "");
				intent.setClass(context, ServiceWebViewActivity.class);
			}
			break;
		// 客服
		case R.id.ll_myService:

			// Uses the same external versus in-app rule as the FAQ link.
			if (hotlineUrl.endsWith("ExternalJump=true")) {
				Uri uri = Uri.parse(hotlineUrl);
				intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				return;
			} else {
				intent.putExtra("url", hotlineUrl + "");
				intent.setClass(context, ServiceWebViewActivity.class);
			}
			break;
		// 设置（右上角）
		case R.id.iv_setting:
			intent.setClass(context, SettingActivity.class);
			break;

		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onExchange(HashMap<String, String> resultMap, int requestCode) {
		// Hides the loading dialog for every request code, before dispatching on the code.
		LoadingDialog.getInstance().hide();
		switch (requestCode) {
		case 6:// 用户信息
			handleUserInfo(resultMap);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the counters and flags refresh when the user returns from a
		// child activity.
		requestUserInfo(loading);
	}

}
