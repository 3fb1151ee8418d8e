/*
 * Main screen with three bottom tabs (home, bill, mine), each backed by a fragment in the
 * main_fgtLyt container. Checking a radio button records tabIndex and calls setFragmentSelection,
 * which in one transaction hides every added fragment, adds the chosen one under its class name
 * tag on first use, and shows it. tabIndex is saved into the instance state. After recreation
 * inintFragment reuses the fragments found by those tags, so restored fragments are not added a
 * second time. It also shows alert dialogs for messages passed in intents, and needs two back
 * presses within two seconds to exit the app.
 */
package com.obmetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obmetra.R;
import com.obmetra.fragment.BillFragment;
import com.obmetra.fragment.HomeFragment;
import com.obmetra.fragment.MineFragment;
import com.obmetra.utils.AppManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	//底部tab
	private RadioGroup mRadioGroup;

	public RadioButton homeRdo;
	public RadioButton billRdo;
	public RadioButton mineRdo;

	private HomeFragment homeFragment;
	private BillFragment billFragment;
	private MineFragment mineFragment;
	/**
	 * Time of the last back press. Being static, it is shared by every instance and starts at 0,
	 * so the first press always shows the toast.
	 */
	private static long firstTime;
	/**
	 * 0 is home, 1 is bill and 2 is mine; saved in onSaveInstanceState and restored in onCreate.
	 */
	private int tabIndex = 0;

	private void findView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.main_bottomTab);
		homeRdo = (RadioButton) findViewById(R.id.main_wallet);
		billRdo = (RadioButton) findViewById(R.id.main_bill);
		mineRdo = (RadioButton) findViewById(R.id.main_mine);

		mRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Reads the first line of /proc/<pid>/cmdline; trim() also strips the trailing NUL characters,
	 * since they are below space. Any Throwable is printed and null is returned, and the reader is
	 * closed in finally on both paths.
	 */
	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity((Activity) MainActivity.this);
		setContentView(R.layout.activity_main);
		AppManager.getInstance().addActivity(this);

		// findView must run before setTabParams, which resizes the radio buttons it assigns.
		findView();
		inintFragment();
		setTabParams();

		String message = getIntent().getStringExtra("message");
		// A fresh start shows home; after recreation the saved tab is shown, e.g. a saved 1 brings
		// back the bill fragment.
		if (savedInstanceState == null) {
			setFragmentSelection(0);
		} else {
			tabIndex = savedInstanceState.getInt("tabIndex", 0);
			setFragmentSelection(tabIndex);
		}

		String message1 = getIntent().getStringExtra("message");
		boolean isShowDialog = getIntent().getBooleanExtra("isShowdialog", false);
		// The dialog appears only when the flag is true and the message is non-empty, and it can
		// only be closed with the button.
		if (isShowDialog && !TextUtils.isEmpty(message1)) {
			new AlertDialog.Builder(context).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setCancelable(false).setTitle("公交餐饮").setMessage(message1).show();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// This local shadows the field. Only 1 has an effect: checking the bill button fires
			// onCheckedChanged, which sets the field and shows the bill fragment. Any other value
			// is ignored.
			int tabIndex = intent.getIntExtra("tabIndex", 0);
			if (tabIndex == 1) {
				billRdo.setChecked(true);
			}
		}
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Shows a push alert text from the extras in the same kind of dialog when it is
				// non-empty.
				String msg = bundle.getString("cn.jpush.android.ALERT");
				if (!TextUtils.isEmpty(msg)) {
					new AlertDialog.Builder(context).setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setCancelable(false).setTitle("公交餐饮").setMessage(msg).show();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tabIndex", tabIndex);
	}

	private void inintFragment() {
		// Looks up each fragment by the class name tag that showFragment uses, and creates one
		// only when none was restored.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
		homeFragment = restored != null ? (HomeFragment) restored : HomeFragment.getInstance();
		restored = getSupportFragmentManager().findFragmentByTag(BillFragment.class.getName());
		billFragment = restored != null ? (BillFragment) restored : BillFragment.getInstance();
		restored = getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
		mineFragment = restored != null ? (MineFragment) restored : MineFragment.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getIntent().getStringExtra("message");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HomeFragment.instance = null;
		BillFragment.instance = null;
		MineFragment.instance = null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		switch (checkedId) {
			case R.id.main_wallet:
				tabIndex = 0;
				setFragmentSelection(0);
				break;
			case R.id.main_bill:
				tabIndex = 1;
				setFragmentSelection(1);
				break;
			case R.id.main_mine:
				tabIndex = 2;
				setFragmentSelection(2);
				mineFragment.refresh();
				break;
			default:
				break;
		}
		fragmentTransaction.commit();
	}

	private void setTabParams() {
		setTabParams(homeRdo);
		setTabParams(billRdo);
		setTabParams(mineRdo);
	}

	/**
	 * Each tab is as wide as a third of phoneXY[0] in integer division, e.g. 1080 gives 360 and
	 * 1000 gives 333.
	 */
	private void setTabParams(RadioButton btn) {
		ViewGroup.LayoutParams parms = btn.getLayoutParams();
		parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		parms.width = phoneXY[0] / 3;
		btn.setLayoutParams(parms);
	}

	private void hideFragments(FragmentTransaction fragmentTransaction) {
		// Only fragments already added are hidden, so a tab that was never opened is left alone.
		if (homeFragment != null && homeFragment.isAdded()) {
			fragmentTransaction.hide(homeFragment);
		}
		if (billFragment != null && billFragment.isAdded()) {
			fragmentTransaction.hide(billFragment);
		}
		if (mineFragment != null && mineFragment.isAdded()) {
			fragmentTransaction.hide(mineFragment);
		}
	}

	/**
	 * An index outside 0 to 2 hides every fragment and shows none.
	 */
	public void setFragmentSelection(int index) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		hideFragments(fragmentTransaction);
		switch (index) {
			case 0:
				showFragment(homeFragment, fragmentTransaction);
				break;
			case 1:
				showFragment(billFragment, fragmentTransaction);
				break;
			case 2:
				showFragment(mineFragment, fragmentTransaction);
				mineFragment.refresh();
				break;
			default:
				break;
		}
		fragmentTransaction.commit();
	}

	private void showFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
		if (!fragment.isAdded()) {
			// Tagging with the class name lets inintFragment find this fragment again after
			// recreation.
			fragmentTransaction.add(R.id.main_fgtLyt, fragment, fragment.getClass().getName());
		}
		fragmentTransaction.show(fragment);
	}

	@Override
	protected void httpError() {
		super.httpError();
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t=0 shows the toast; a second press at t=1500 passes the check
		// (0+2000 > 1500), finishes this screen and then every activity AppManager holds. A second
		// press at t=2500 instead shows the toast again, and the timer restarts from that press.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			this.finish();
			AppManager.getInstance().finishAllActivity();
		} else {
			showToast(this, "再按一次退出程序", 3000);
		}
		firstTime = System.currentTimeMillis();
	}
}
