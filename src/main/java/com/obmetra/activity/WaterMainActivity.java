/*
 * Runs the main screen, which shows a home fragment or a mine fragment under a bottom RadioGroup.
 * Each tab switch hides both fragments and shows the chosen one in a single transaction. The
 * chosen tab index is saved in the instance state and read back when the activity is recreated. A
 * scan icon opens CaptureActivity once camera permission is granted, asking for the permission
 * first if needed. Push messages from the launch intent or from onNewIntent appear in
 * non-cancelable dialogs. Two back presses within two seconds close every activity registered with
 * AppManager.
 */
package com.obmetra.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionHelper;
import com.obmetra.fragment.WaterHomeFragment;
import com.obmetra.fragment.WaterMineFragment;
import com.obmetra.utils.AppManager;

import java.util.List;

public class WaterMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    public RadioButton homeRdo, main_bill;
    public RadioButton mineRdo;
    private RadioGroup mRadioGroup;
    private WaterHomeFragment homeFragment;
    private WaterMineFragment mineFragment;
    /**
     * Only 0 (home) and 2 (mine) are handled by setFragmentSelection; any other value leaves both
     * fragments hidden.
     */
    private int tabIndex = 0;
    /**
     * Static, so the time of the last back press is shared by every instance of this activity in
     * the process.
     */
    private static long firstTime;// 第一次点击退出的时间

    @SuppressLint("NewApi")
    private void findView() {

        mRadioGroup = (RadioGroup) findViewById(R.id.main_bottomTab);
        homeRdo = (RadioButton) findViewById(R.id.main_wallet);
        mineRdo = (RadioButton) findViewById(R.id.main_mine);
        main_bill = (RadioButton) findViewById(R.id.main_bill);

        mRadioGroup.setOnCheckedChangeListener(this);
        ImageView iv_scan = (ImageView) findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the permission already granted the scanner opens at once; otherwise
                // requestPermission starts the same intent from its grant callback.
                if (PermissionHelper.isGranted(WaterMainActivity.this, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(WaterMainActivity.this, CaptureActivity.class);
                    intent.putExtra("type", "5");
                    startActivity(intent);
                } else {
                    requestPermission();
                }
            }
        });
    }

    /**
     * 申请相机权限
     */
    public void requestPermission() {
        PermissionHelper.with(this).permission(Manifest.permission.CAMERA).request(new PermissionCallback() {
          // 权限已被用户同意时会回调此方法
            @Override
            public void hasPermission(List<String> grantedPermissions, boolean isAll) {
                Intent intent = new Intent(WaterMainActivity.this, CaptureActivity.class);
                intent.putExtra("type", "5");
                startActivity(intent);
            }

            // 权限被用户拒绝时会回调此方法
            @Override
            public void noPermission(List<String> deniedPermissions, boolean neverAskAgain) {
                // A permanent denial can only be undone by the user in system settings, so it gets
                // a different toast from a one-time denial.
                if (neverAskAgain)
                    showToast(WaterMainActivity.this, "被永久拒绝授权，请手动授予权限", 1);
                else
                    showToast(WaterMainActivity.this, "获取权限失败", 1);
            }
        });
    }

    /**
     * 隐藏所有的Fragment,避免fragment的重叠
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        // Only fragments already added are hidden, because the transaction is not given fragments
        // that were never added.
        if (homeFragment != null && homeFragment.isAdded())
            fragmentTransaction.hide(homeFragment);
        if (mineFragment != null && mineFragment.isAdded())
            fragmentTransaction.hide(mineFragment);
    }

    private void inintFragment() {
        // After recreation the FragmentManager restores fragments under the class-name tags that
        // showFragment assigns. Reusing them avoids adding a second copy that would overlap the
        // first.
        Fragment home = getSupportFragmentManager().findFragmentByTag(WaterHomeFragment.class.getName());
        Fragment mine = getSupportFragmentManager().findFragmentByTag(WaterMineFragment.class.getName());
        homeFragment = home instanceof WaterHomeFragment ? (WaterHomeFragment) home : WaterHomeFragment.getInstance();
        mineFragment = mine instanceof WaterMineFragment ? (WaterMineFragment) mine : WaterMineFragment.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onBackPressed close this activity along with the rest through
        // finishAllActivity.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_watermain);
        findView();
        inintFragment();
        // Must run after findView, because setTabParams resizes the buttons that findView looks
        // up.
        setTabParams();
        getIntent().getStringExtra("message");

        // A fresh start always opens home; a recreated activity returns to the tab stored by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            setFragmentSelection(0);
        } else {
            tabIndex = savedInstanceState.getInt("tabIndex", 0);
            setFragmentSelection(tabIndex);
        }
        String message = getIntent().getStringExtra("message");

        boolean isShowdialog = getIntent().getBooleanExtra("isShowdialog", false);
        // The dialog needs both the flag and a non-empty message; either one alone shows nothing.
        if (isShowdialog && !TextUtils.isEmpty(message)) {
            new AlertDialog.Builder(context)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .setTitle("公交餐饮").setMessage(message).show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The actual switch is done by setFragmentSelection, which opens and commits its own
        // transaction. main_bill has no case, so checking it changes neither tabIndex nor the
        // visible fragment.
        switch (checkedId) {
            case R.id.main_wallet:
                tabIndex = 0;
                setFragmentSelection(0);
                break;
            case R.id.main_mine:
                tabIndex = 2;
                setFragmentSelection(2);
                mineFragment.refreshData();
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides everything, then adds the chosen fragment if needed and shows it, all in one commit.
     * Selecting index 2 also refreshes the mine fragment's data.
     */
    public void setFragmentSelection(int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                showFragment(homeFragment, fragmentTransaction);
                break;
            case 2:
                showFragment(mineFragment, fragmentTransaction);
                mineFragment.refreshData();
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getIntent().getStringExtra("message");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this value back and defaults to 0 when it is absent.
        outState.putInt("tabIndex", tabIndex);
    }

    private void setTabParams() {
        setTabParams(homeRdo);
        setTabParams(main_bill);
        setTabParams(mineRdo);
    }

    private void setTabParams(RadioButton btn) {
        ViewGroup.LayoutParams params = btn.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Integer division splits phoneXY[0] across the three buttons. For example, 1080 gives 360
        // each, and 1081 also gives 360.
        params.width = (phoneXY[0] / 3);
        btn.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the fragments' static instance fields so they no longer point at fragments of
        // this destroyed activity.
        WaterHomeFragment.instance = null;
        WaterMineFragment.instance = null;
    }

    private void showFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
        // The class name is used as the tag because inintFragment looks fragments up by that tag
        // after recreation.
        if (!fragment.isAdded())
            fragmentTransaction.add(R.id.main_fgtLyt, fragment, fragment.getClass().getName());
        fragmentTransaction.show(fragment);
    }

    @Override
    protected void httpError() {
        super.httpError();
    }

    @Override
    public void onBackPressed() {
        // For example, a first press at 10000 ms stores firstTime. A second press at 11500 ms sees
        // 12000 > 11500 and exits; a press at 12500 ms only shows the toast.
        if (firstTime + 2000 > System.currentTimeMillis()) {
            finish();
            AppManager.getInstance().finishAllActivity();
        } else {
            showToast(this, "再按一次退出程序", 3000);
        }
        // Updated on every press, so the two-second window is always measured from the most recent
        // press.
        firstTime = System.currentTimeMillis();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a new intent delivered to the existing activity by showing the JPush alert text,
        // if present, in the same kind of dialog onCreate uses.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String message = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (!TextUtils.isEmpty(message)) {
                    new AlertDialog.Builder(context)
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .setTitle("公交餐饮").setMessage(message).show();
                }
            }
        }
    }
}
