/*
 * Settings screen that shows the app version and lets the user delete their account. Confirming
 * dialog 5 calls cancleAccount, which posts a signed logoff request with request code 49, and
 * onExchange routes that reply to dealWithData. On success the current login is removed from the
 * saved list kept in the "ingoreList" preferences, the session is logged out and the login screen
 * is brought to the front. Otherwise the server's message is shown in a dialog.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obmetra.data.UserSession;
import com.obmetra.config.AppConfig;
import com.obmetra.utils.PrefsHelper;
import com.obmetra.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingActivity extends BaseActivity {
	private PrefsHelper prefsHelper;

	private void cancleAccount() {
		LoadingDialog.getInstance().show(this, "正在登录，请稍候");
		String userMp = UserSession.getInstance().getUserMp();
		String[][] keyValues = new String[][] {
				{  "userMp",  userMp }, { "chkValue", md5(userMp + AppConfig.merchantKey).toUpperCase()} };
		RequestParams params = this.getHttpParams(keyValues);
		sendAsyncHttpRequestPayUrl("operInfo/logoff", AppConfig.baseUrl, params, "post", null, 49, 20000);
	}

	private void dealWithData(HashMap<String, String> vMap)
	{
		if (vMap.containsKey("code") && "200".equals(vMap.get("code"))) {
			showToast(this, "" + vMap.get("message"), Toast.LENGTH_LONG);
			// Saved entries are stored as "login_name,password" pairs, so the key is rebuilt in
			// that format before the lookup.
			String userPhoneLogin = prefsHelper.getString("login_name", "" ) +","+prefsHelper.getString("password", "" );
			ArrayList<String> loadPhoneArray = loadPhoneArray();
			if(loadPhoneArray.contains(userPhoneLogin)){
				// remove drops only the first matching entry, so duplicates stay in the list.
				loadPhoneArray.remove(userPhoneLogin);
			}
			saveArray(loadPhoneArray);
			UserSession.getInstance().logout();
			Intent intent = new Intent(this,
					LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}else{
			showDialogOK(this, "" + vMap.get("message"), "提示", 100, "确认");
		}

	}

	private void initView() {
		prefsHelper = new PrefsHelper(_activity, "login_user_id");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("" + getVersion());
		findViewById(R.id.ll_cancleAccount).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogOKCancel(SettingActivity.this, "注销将删除账号信息，账号无法继续使用，是否确认注销？", "提示", 5,
						"确定", "取消", false);
			}
		});
		findViewById(R.id.countSafeImageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void dialogOK(int dialogId) {
		super.dialogOK(dialogId);
		if (dialogId == 5) {
			cancleAccount();
		}
	}

	@Override
	protected void httpError() {
		super.httpError();
		dialogDismiss();
	}

	public ArrayList<String> loadPhoneArray() {
		SharedPreferences sp1 = getSharedPreferences("ingoreList", MODE_PRIVATE);
		ArrayList<String> stringArray = new ArrayList<>();
		// Status_size holds the entry count, and each entry sits under Status_0 to
		// Status_(size-1); an entry that is not there comes back as null.
		int size = sp1.getInt("Status_size", 0);
		for(int i=0;i<size;i++)
		{
			stringArray.add(sp1.getString("Status_" + i, null));
		}
		return stringArray;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	@Override
	public void onExchange(HashMap<String, String> vMap, int requestCode) {
		LoadingDialog.getInstance().hide();
		if (requestCode == 49) {
			dealWithData(vMap);
		}
	}

	public boolean saveArray(List<String> phoneArray) {
		SharedPreferences sp = getSharedPreferences("ingoreList", MODE_PRIVATE);
		SharedPreferences.Editor mEdit1 = sp.edit();
		// Keys past the new size are left behind but are not read, because reads stop at
		// Status_size; shrinking from 3 entries to 2 leaves Status_2 unread.
		mEdit1.putInt("Status_size", phoneArray.size());

		for(int i=0;i<phoneArray.size();i++)
		{
			mEdit1.remove("Status_" + i);
			mEdit1.putString("Status_" + i, phoneArray.get(i));
		}
		// commit writes synchronously and returns whether the write succeeded.
		return mEdit1.commit();
	}
}
