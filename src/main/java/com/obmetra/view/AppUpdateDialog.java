/*
 * Shows an update prompt whose download URL, text, version, force flag and listener are kept in
 * static fields that showUpdateDialog sets on each call. A shared instance is reused while the
 * same context is passed, and rebuilt for a different one. Each call reruns initViews, which
 * reloads the layout and routes the check image and both buttons to onClick. Either button stores
 * a status under "appUpdateStadus" in the "PUBLIC_PARAMS" prefs, dismisses and clears the shared
 * instance through init, and then opens the download URL or calls the listener.
 */
package com.obmetra.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.utils.DensityUtils;
import com.obmetra.utils.PrefsHelper;
import com.obmetra.utils.ScreenUtils;

public class AppUpdateDialog extends BaseAlertDialog implements
		View.OnClickListener {
	private Button laterButton;
	private Button nowUpdateButton;
	private static String downloadUrl;
	private static String updateContent;
	private static String latestVersion;
	private static boolean forceUpdate;
	private static ReturnToMainListener listener;
	private TextView descView;
	private Context context;
	private static volatile AppUpdateDialog instance;
	private ImageView checkImage; // 直接渲染的控件
	private boolean checked = false;// 是否选中
	
	public static AppUpdateDialog showUpdateDialog(Context context,String downloadUrl,String updateContent,String latestVersion,boolean forceUpdate,ReturnToMainListener listener) {
		// Contexts are compared by identity, so passing a different context replaces the shared
		// instance rather than updating it.
		if (instance == null || instance.context != context) {
			synchronized (AppUpdateDialog.class) {
				if (instance == null || instance.context != context) {
					instance = new AppUpdateDialog(context);
				}
			}
		}
		// The statics are written before initViews so the new text is shown; they are shared by
		// every instance, and the last call wins.
		AppUpdateDialog.updateContent=updateContent;
		AppUpdateDialog.downloadUrl = downloadUrl;
		AppUpdateDialog.latestVersion = latestVersion;
		AppUpdateDialog.forceUpdate = forceUpdate;
		AppUpdateDialog.listener=listener;
		// Runs even on a reused instance, so the layout is set again; checked is an instance field
		// and keeps its value across such reuse.
		instance.initViews();
		return instance;
	}

	public AppUpdateDialog(Context context) {
		super(context);
		this.context=context;
	}



	/**
	 * Sets the window width to 260dp after setContentView, replacing the 500x800dp size from
	 * BaseAlertDialog, and turns off animation so dismiss closes immediately.
	 */
	private void initViews() {
		ScreenUtils.init(getContext());
		setContentView(R.layout.dialog_app_update);
		laterButton = (Button) findViewById(R.id.updateLaterBtn);
		nowUpdateButton = (Button) findViewById(R.id.nowUpdateBtn);
		descView=(TextView)findViewById(R.id.tv_desc);
		// String concatenation means a null content shows as the text "null" instead of throwing.
		descView.setText(""+updateContent);
		checkImage= (ImageView) findViewById(R.id.register_mobileverify_checkedimg);
		checkImage.setImageResource(checked ? R.drawable.investment_info_yes : R.drawable.investmentinfo_no);
		checkImage.setOnClickListener(this);
		laterButton.setOnClickListener(this);
		nowUpdateButton.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		ScreenUtils.init(getContext());
		Window w = getWindow();
		WindowManager.LayoutParams params = w.getAttributes();
		params.width = DensityUtils.dp2px(260);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		w.setAttributes(params);
		setAnimated(false);
	}

	/**
	 * Flips checked and swaps the drawable to match; only the later button reads the flag.
	 */
	private void toggleCheck() {
		if (checked) {
			checked = false;
			checkImage.setImageResource(R.drawable.investmentinfo_no);
		} else {
			checked = true;
			checkImage.setImageResource(R.drawable.investment_info_yes);
		}
	}

	public interface ReturnToMainListener{
		void tomain();
	}

	/**
	 * Dismisses whatever instance is shared, not necessarily this one, and nulls it so the next
	 * showUpdateDialog builds a fresh dialog.
	 */
	public void init() {
		if (instance != null) {
			instance.dismiss();
		}
		instance = null;
	}

	/**
	 * ACTION_VIEW lets the system choose an app for the URL; afterward status 0 is stored.
	 */
	public void openDownloadPage() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(downloadUrl));
		getContext().startActivity(intent);
        new PrefsHelper(getContext(), "PUBLIC_PARAMS").put("appUpdateStadus",0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nowUpdateBtn:
			// openDownloadPage then overwrites this 3 with 0, so 0 is the value left in prefs.
			new PrefsHelper(getContext(), "PUBLIC_PARAMS").put(
					"appUpdateStadus",3);
			// 我们点击了现在升级按钮，那我们记录点击现在升级按钮的提示框状态
			init();
			openDownloadPage(); // 跳转到升级页面
			break;
		case R.id.updateLaterBtn:
			PrefsHelper prefs1 = new PrefsHelper(getContext(), "PUBLIC_PARAMS");
            // latestVersion is stored in both branches; only the status differs, 1 when checked
            // and 2 otherwise.
            if (checked) {
				prefs1.put("latestVersion", latestVersion);
                prefs1.put("appUpdateStadus",1);
			}else {
				prefs1.put("latestVersion", latestVersion);
                prefs1.put("appUpdateStadus",2);
			}
			init();
			// Calls the listener from the most recent showUpdateDialog call.
			listener.tomain();
			break;
		case R.id.register_mobileverify_checkedimg:
			toggleCheck();
			break;
		}
	}
}
