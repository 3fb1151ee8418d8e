/*
 * Runs the login screen: it restores the last account, password and a drop-down of past accounts
 * from shared preferences, then sends a signed login request. The server reply goes through
 * onExchange to checkUpdate1, which may show an update dialog before toMain stores the session and
 * opens the home screen for the user's role type. Past accounts live in the "ingoreList"
 * preference file as Status_size plus Status_0..n entries of "name,password". saveArray writes
 * that list, loadPhoneArray reads it oldest first and TranArray reads it newest first. The
 * remember-password toggle decides whether toMain saves the password, and the agreement toggle
 * decides whether reqLogin sends at all.
 */
package com.obmetra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.immersive.bar.ImmersiveBarBuilder;
import com.loopj.android.http.RequestParams;
import com.obmetra.R;
import com.obmetra.adapter.UserAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.LoginBean;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.DensityUtils;
import com.obmetra.utils.PrefsHelper;
import com.obmetra.utils.ScreenUtils;
import com.obmetra.view.AppUpdateDialog;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives its HTTP replies and dialog button results through the onExchange, httpError and
 * dialogOK overrides from BaseActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    public UserSession userInfo;
    private EditText login_useridEdittext, login_passwordEdittext;
    private TextView login_forgetpassword, login_loginbt;
    /**
     * Set by the text watchers whenever a field becomes empty or non-empty; only changeLoginBtBg
     * is notified of them.
     */
    private boolean login_useridEdittextBoolean, login_passwordBoolean;
    /**
     * mTelphone and mPassword are captured in reqLogin and reused by toMain and saveloginphone, so
     * they hold what was sent, not later edits; updateUrl is set by checkUpdate1 and opened by
     * dialogOK.
     */
    private String mTelphone, mPassword, updateUrl;
    private ImageView register_mobileverify_checkedimg, iv_readfile;
    /**
     * checkbox is the remember-password toggle read by toMain; checkboxXieYi is the agreement
     * toggle that reqLogin requires to be true.
     */
    private boolean checkbox = true, checkboxXieYi = true;
    public Dialog protocolDialog = null;

    private ImageView show_phone;
    private RelativeLayout rl_recycle;
    private RecyclerView recyclerView;
    private UserAdapter myAdapter;
    private PrefsHelper preferences;
    /**
     * Newest-first copy of the saved accounts, so its indexes match the adapter rows.
     */
    private ArrayList<LoginBean> datalist;
    /**
     * True while the account drop-down is open; flipped by each click on show_phone.
     */
    private Boolean isShowing = false;

    private void changeLoginBtBg() {
    }

    /**
     * Only a reply code of "200" reaches the update check. Any other code shows the server's
     * message with request code 100, and a parse failure ends in a toast, so toMain runs only on
     * the success path.
     */
    private void checkUpdate1(final HashMap<String, String> inputData) {
        try {
            if (inputData.containsKey("code") && "200".equals(inputData.get("code"))) {
                // versionInfo may be absent, in which case system is null and the update check is
                // skipped.
                JSONObject result = new JSONObject(inputData.get("data"));
                JSONObject system = result.optJSONObject("versionInfo");
                String updateStatus = result.optString("updateFlg");

                String content = "";

                // org.json's optString returns an empty string for a missing key, so only an
                // explicit "0" skips the check; a missing flag enters it.
                if (updateStatus == null || !updateStatus.equals("0")) {
                    if (system != null) {
                        // type is read as an int (0 when absent) and turned into a string; only
                        // "2" and "1" change the flow, and any other value falls through to
                        // toMain.
                        String status = "" + system.optInt("type", 0);
                        updateUrl = system.optString("url", "");
                        String latestVersion = system.optString("verssion", "");
                        content = system.optString("description", "");
                        // An empty description or the literal text "null" is replaced by the
                        // default prompt.
                        if (TextUtils.isEmpty(content) || content.equals("null")) content = "发现新版本，建议升级！";
                        // This local preferences object reads the "PUBLIC_PARAMS" file and shadows
                        // the field, which points at "login_user_id".
                        PrefsHelper preferences = new PrefsHelper(this, "PUBLIC_PARAMS");
                        if ("2".equals(status)) {
                            // The dialog appears when the stored latestVersion differs from the
                            // server's. If they match, it appears only when appUpdateStadus is not
                            // 1. For example, stored "1.2" and server "1.3" shows the dialog,
                            // while stored "1.3" with appUpdateStadus 1 goes straight to toMain.
                            if (!latestVersion.equals(preferences.getString("latestVersion"))) {
                                AppUpdateDialog dialog = AppUpdateDialog.showUpdateDialog(
                                        this,
                                        updateUrl,
                                        content,
                                        latestVersion,
                                        false,
                                        new AppUpdateDialog.ReturnToMainListener() {
                                            @Override
                                            public void tomain() {
                                                toMain(inputData);
                                            }
                                        });
                                // Returning here means toMain runs only from the dialog's tomain
                                // callback, not twice.
                                dialog.show();
                                return;
                            } else {
                                if (preferences.getInt("appUpdateStadus", 0) != 1) {
                                    AppUpdateDialog dialog = AppUpdateDialog.showUpdateDialog(
                                            this,
                                            updateUrl,
                                            content,
                                            latestVersion,
                                            false,
                                            new AppUpdateDialog.ReturnToMainListener() {
                                                @Override
                                                public void tomain() {
                                                    toMain(inputData);
                                                }
                                            });
                                    dialog.show();
                                    return;
                                }
                            }
                        } else if ("1".equals(status)) {
                            String title = "更新";
                            int requestCode = 10;
                            // Request code 10 makes dialogOK open updateUrl in a browser; because
                            // of the return, login never reaches toMain on this path.
                            showDialogOKCancel(_activity, content, title, requestCode, "马上升级", "取消", false);
                            return;
                        }
                    }
                }
                // Reached when no update dialog was shown: no versionInfo, updateFlg "0", a type
                // other than 1 or 2, or a type-2 version the user already handled.
                toMain(inputData);
                return;
            } else {
                // The error reply's data must still be JSON; otherwise the catch shows the generic
                // failure toast.
                JSONObject result = new JSONObject(inputData.get("data"));
                String remark = result.optString("message");
                int requestCode = 100;
                showDialogOK(context, "" + remark, "提示", requestCode, "确认");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(this, "登录失败，请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Flips the remember-password flag and swaps its icon; the new value is read when the login
     * reply arrives.
     */
    private void checkbox() {
        if (checkbox) {
            checkbox = false;
            register_mobileverify_checkedimg.setImageResource(R.drawable.sign_notremember_password);
        } else {
            register_mobileverify_checkedimg.setImageResource(R.drawable.sign_remember_password);
            checkbox = true;
        }
    }

    /**
     * Flips the agreement flag and its icon; reqLogin refuses to send while it is false.
     */
    private void checkboxXieYi() {
        if (checkboxXieYi) {
            checkboxXieYi = false;
            iv_readfile.setImageResource(R.drawable.sign_notreadfile);
        } else {
            iv_readfile.setImageResource(R.drawable.sign_readfile);
            checkboxXieYi = true;
        }
    }

    /**
     * Must run after setContentView, since every view is looked up here.
     */
    private void init() {
        ImmersiveBarBuilder.with(this).reset().fitsSystemWindows(true).barColor(R.color.login_color).keyboardEnable(true).init();
        // The "login_user_id" file holds login_name, password, isShowProto and isFirstTime.
        preferences = new PrefsHelper(_activity, "login_user_id");
        login_useridEdittext = (EditText) findViewById(R.id.login_useridEdittext);
        login_passwordEdittext = (EditText) findViewById(R.id.login_passwordEdittext);
        login_forgetpassword = (TextView) findViewById(R.id.login_forgetpassword);
        login_loginbt = (TextView) findViewById(R.id.login_loginbt);

        // Both watchers only record emptiness and notify changeLoginBtBg; they do not validate the
        // input.
        login_useridEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    login_useridEdittextBoolean = false;
                } else {
                    login_useridEdittextBoolean = true;
                }
                changeLoginBtBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        login_passwordEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    login_passwordBoolean = false;
                } else {
                    login_passwordBoolean = true;
                }
                changeLoginBtBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        register_mobileverify_checkedimg = (ImageView) findViewById(R.id.register_mobileverify_checkedimg);
        iv_readfile = (ImageView) findViewById(R.id.iv_readfile);
        register_mobileverify_checkedimg.setOnClickListener(this);
        iv_readfile.setOnClickListener(this);
        login_forgetpassword.setOnClickListener(this);
        login_loginbt.setOnClickListener(this);

        // Prefills the account saved by the last successful login, or an empty string if none
        // exists.
        login_useridEdittext.setText(preferences.getString("login_name", ""));

        // toMain stores an empty password when remember was off, so the field is left blank in
        // that case.
        String password = preferences.getString("password", "");
        if (!TextUtils.isEmpty(password)) {
            login_passwordEdittext.setText("" + password);
        }
        // The remember flag is reset to true on every start, so the icon below always begins as
        // checked.
        checkbox = true;

        if (checkbox) {
            register_mobileverify_checkedimg.setImageResource(R.drawable.sign_remember_password);
        } else {
            register_mobileverify_checkedimg.setImageResource(R.drawable.sign_notremember_password);
        }

        //隐私协议
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        // On first launch isShowProto defaults to true. The protocol dialog is shown, and
        // performClick flips checkboxXieYi from true to false, so the user must tick the agreement
        // before logging in. Storing false means later launches keep the flag at its initial true.
        Boolean isShowProto = preferences.getBoolean("isShowProto", true);
        if (isShowProto) {
            showProtocolDialog();
            iv_readfile.performClick();
            preferences.put("isShowProto", false);
        }


        // The arrow that opens the drop-down is shown only when at least one account is saved.
        datalist = TranArray();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rl_recycle = (RelativeLayout) findViewById(R.id.rl_recycle);

        show_phone = (ImageView) findViewById(R.id.show_phone);
        if (datalist.size() > 0) {
            show_phone.setVisibility(View.VISIBLE);
        } else {
            show_phone.setVisibility(View.GONE);
        }
        // Toggles the drop-down's visibility and arrow icon, then flips isShowing so the next
        // click does the opposite.
        show_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing) {
                    rl_recycle.setVisibility(View.GONE);
                    show_phone.setBackgroundResource(R.drawable.sign_choice_downarrow);
                } else {
                    rl_recycle.setVisibility(View.VISIBLE);
                    show_phone.setBackgroundResource(R.drawable.sign_choice_toparrow);
                }
                isShowing = !isShowing;
            }
        });
        // The first listener handles picking an account; the second handles deleting one.
        myAdapter = new UserAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String str) {
                // The row's adapter position indexes datalist, since both are in the same
                // newest-first order.
                int position = recyclerView.getChildAdapterPosition(v);
                login_useridEdittext.setText("" + datalist.get(position).getUserName());
                login_passwordEdittext.setText("" + datalist.get(position).getUserPwd());
                // The list is open when a row is clicked, so this click closes it.
                show_phone.performClick();
            }
        }, new PositionClickListener() {
            // The preference list is oldest first while datalist is newest first, so the entry is
            // matched by its "name,password" string, not by position.
            @Override
            public void onItemClick(int position, String str) {
                String removeitem = datalist.get(position).getUserName() + "," + datalist.get(position).getUserPwd();
                ArrayList<String> list = loadPhoneArray();
                if (list.contains(removeitem)) {
                    list.remove(removeitem);
                    datalist.remove(position);
                    myAdapter.notifyDataSetChanged();
                }
                // Once no account is left, both the drop-down and its arrow are hidden.
                if (datalist.size() == 0) {
                    rl_recycle.setVisibility(View.GONE);
                    show_phone.setVisibility(View.GONE);
                }
                // Saved even when nothing was removed. saveArray shrinks Status_size, so readers
                // stop before any leftover higher keys.
                saveArray(list);
            }
        });
        recyclerView.setAdapter(myAdapter);
        LinearLayoutManager L_layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        recyclerView.setLayoutManager(L_layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
    }

    /**
     * Validates input, builds the signed parameters and sends the request; the reply comes back
     * through onExchange or httpError.
     */
    private void reqLogin() {

        if (!checkboxXieYi) {
            showToast(this, "请同意用户隐私协议", Toast.LENGTH_SHORT);
            return;
        }

        // Both values are trimmed before the length check and before signing. For example, "12345"
        // is rejected and " 123456 " passes as "123456". The account field is not checked.
        mTelphone = login_useridEdittext.getText().toString().trim();
        mPassword = login_passwordEdittext.getText().toString().trim();
        if (mPassword.length() > 18 || mPassword.length() < 6) {
            showToast(this, "密码长度必须在6到18位", Toast.LENGTH_SHORT);
            return;
        }
        // 初始化参数
        String[][] params = new String[5][2];
        // Five name/value pairs are handed to getHttpParams in this order.
        params[0][0] = "userMp";
        params[0][1] = mTelphone;
        params[1][0] = "loginPwd";
        // The password is never sent as typed: it is replaced by the uppercase md5 of the password
        // followed by merchantKey.
        params[1][1] = md5(mPassword + AppConfig.merchantKey).toUpperCase();
        params[2][0] = "appPlatform";
        params[2][1] = "01";
        params[3][0] = "appVersion";
        params[3][1] = getVersion();
        params[4][0] = "chkValue";
        // chkValue is the uppercase md5 of the first four values, concatenated in order, followed
        // by merchantKey; changing any value or that order changes the checksum.
        params[4][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + AppConfig.merchantKey).toUpperCase();
        RequestParams mParams = getHttpParams(params);
        // The loading dialog is dismissed in onExchange or httpError.
        LoadingDialog.getInstance().show(this, "正在登录，请稍候");
        // Posts to "operInfo/login" under baseUrl.
        sendAsyncHttpRequestPayUrl("operInfo/login", AppConfig.baseUrl, mParams, "post", null, 5, 20 * 1000);
    }

    /**
     * Called either directly from checkUpdate1 or from the update dialog's tomain callback, with
     * the same reply map.
     */
    private void toMain(HashMap<String, String> returnvalue) {
        String msg = "";
        // Prefixing with "" turns a missing code into "null", which matches no branch.
        String code = "" + returnvalue.get("code");
        try {
            // data is parsed before the code check, so non-JSON data ends in the toast even when
            // the code is 200.
            JSONObject object = new JSONObject(returnvalue.get("data"));
            if (code.equals("200")) {
                // The account name is saved on every successful login; the password and account
                // history are saved only when remember is on.
                preferences.put("isFirstTime", true);
                preferences.put("login_name", login_useridEdittext.getText().toString().trim());//登陆成功实时保存账号
                if (checkbox) {
                    preferences.put("password", login_passwordEdittext.getText().toString().trim());//登陆成功实时保存密码
                    saveloginphone();
                } else {
                    preferences.put("password", "");
                }
                // Clears the password field before the screen is left.
                login_passwordEdittext.setText("");
                // Fills the UserSession singleton from the reply; a missing field becomes an empty
                // string.
                userInfo = UserSession.getInstance();
                userInfo.setUserId("" + object.optString("userId", ""));//用户Id
                userInfo.setOperId("" + object.optString("operId", ""));  //操作员Id
                userInfo.setStationId("" + object.optString("stationId", ""));//站点ID
                userInfo.setRoleType("" + object.optString("roleType", ""));//角色类型
                userInfo.setUserMp("" + object.optString("userMp", ""));//手机号
                userInfo.setUserName("" + object.optString("userName", ""));//用户名
                userInfo.setCmpsId("" + object.optString("cmpsId", ""));//对应公司id
                userInfo.setUserStat("" + object.optString("userStat", ""));//用户状态
                userInfo.setMerOrgId("" + object.optString("merOrgId", ""));//商户机构id
                userInfo.setTwoOrgId("" + object.optString("twoOrgId", ""));//二级商户机构id
                userInfo.setCertId("" + object.optString("certId", ""));//用户证件ID
                userInfo.setToken("" + object.optString("token", ""));//用户token
                userInfo.setName("" + object.optString("name", ""));//姓名
                // Stored as "name,password" from the values captured at request time.
                userInfo.setLoginAccount(mTelphone + "," + mPassword);//账号密码
                userInfo.setLoggedIn(true);//登录状态
                userInfo.setRememberPassword(true);
                userInfo.setAutoLogin(true);
                // These three flags default to "0" and are passed only to ManagerActivity.
                String isTg = "" + object.optString("isTg", "0");
                String isTgzt = "" + object.optString("isTgzt", "0");
                String isTgzs = "" + object.optString("isTgzs", "0");
                Intent in = new Intent();
                // Role "1" opens MainActivity, "2" WaterFactoryActivity, "3" WaterSiteActivity and
                // "4" CarMainActivity. Roles "5", "6", "7", "16", "17" and "18" open
                // ManagerActivity, and "20" or "21" opens WaterMainActivity.
                String roleType = userInfo.getRoleType();
                if (roleType.equals("1")) {
                    in.setClass(_activity, MainActivity.class);
                } else if (roleType.equals("2")) {
                    in.setClass(_activity, WaterFactoryActivity.class);
                } else if (roleType.equals("3")) {
                    in.setClass(_activity, WaterSiteActivity.class);
                } else if (roleType.equals("4")) {
                    in.setClass(_activity, CarMainActivity.class);
                } else if (roleType.equals("5") || roleType.equals("6") || roleType.equals("7") || roleType.equals("16") || roleType.equals("17") || roleType.equals("18")) {
                    in.putExtra("isTg", isTg);
                    in.putExtra("isTgzt", isTgzt);
                    in.putExtra("isTgzs", isTgzs);
                    in.setClass(_activity, ManagerActivity.class);
                } else if (roleType.equals("20") || roleType.equals("21")) {
                    in.setClass(_activity, WaterMainActivity.class);
                }
                // A message passed to this screen is forwarded to the next one only when
                // isShowdialog was set.
                if (getIntent().getBooleanExtra("isShowdialog", false)) {
                    in.putExtra("message", getIntent().getStringExtra("message"));
                    in.putExtra("isShowdialog", getIntent().getBooleanExtra("isShowdialog", false));
                }
                // CLEAR_TOP with SINGLE_TOP, plus finish(), leaves the login screen off the back
                // stack.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
                finish();
            } else {
                // A non-200 reply shows the server message in a dialog with request code 0, which
                // dialogOK does not act on.
                msg = "" + object.optString("message", "");
                int requestCode = 0;
                showDialogOK(this, msg, "提示", requestCode, "确定");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(this, "登录失败，请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Every reply is routed to checkUpdate1 whatever the requestCode; the loading dialog is
     * dismissed first.
     */
    @Override
    public void onExchange(HashMap<String, String> id, int requestCode) {
        super.onExchange(id, requestCode);
        LoadingDialog.getInstance().dismiss();
        checkUpdate1(id);
    }

    /**
     * On a network error only the loading dialog is closed; BaseActivity handles the rest.
     */
    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().dismiss();
    }

    /**
     * Codes 10 and 11 both open updateUrl with ACTION_VIEW; this class only issues 10.
     */
    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        if (requestCode == 10) {
            try {
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(updateUrl);
                browserIntent.setData(content_url);
                startActivity(browserIntent);
            } catch (Exception e) {
                // If parsing or launching the URL throws, an "invalid address" dialog with code 5
                // is shown, which this method does not handle further.
                showDialogOK(this, "无效的地址", "提示", 5, "确定");
                e.printStackTrace();
            }
        } else if (requestCode == 11) {
            try {
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(updateUrl);
                browserIntent.setData(content_url);
                startActivity(browserIntent);
            } catch (Exception e) {
                showDialogOK(this, "无效的地址", "提示", 5, "确定");
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the current "name,password" entry to the end of the oldest-first list, so it becomes
     * most recent. For example, ["a,1","b,2"] after logging in as a,1 becomes ["b,2","a,1"], and
     * the drop-down lists a first.
     */
    public void saveloginphone() {
        ArrayList<String> list = loadPhoneArray();
        if (list.contains(mTelphone + "," + mPassword)) {
            list.remove(mTelphone + "," + mPassword);
            list.add(mTelphone + "," + mPassword);
        } else {
            list.add(mTelphone + "," + mPassword);
        }
        saveArray(list);
    }

    /**
     * Writes Status_size, then one Status_i key per entry; commit is synchronous and returns
     * whether the write succeeded.
     */
    public boolean saveArray(List<String> list) {
        SharedPreferences sp = getSharedPreferences("ingoreList", MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = sp.edit();
        mEdit1.putInt("Status_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, list.get(i));
        }
        return mEdit1.commit();
    }

    /**
     * Builds the newest-first LoginBean list that the adapter shows.
     */
    public ArrayList<LoginBean> TranArray() {
        SharedPreferences sp = getSharedPreferences("ingoreList", Context.MODE_PRIVATE);
        ArrayList<LoginBean> list = new ArrayList<>();
        // Counts down from Status_size - 1 to 0, which reverses the stored order.
        for (int i = sp.getInt("Status_size", 0) - 1; i >= 0; i--) {
            // A split limit of 2 splits only at the first comma, so "138,ab,c" gives name "138"
            // and password "ab,c".
            String[] messagedata = sp.getString("Status_" + i, null).split(",", 2);
            LoginBean userBean = new LoginBean();
            userBean.setUserName(messagedata[0]);
            userBean.setUserPwd(messagedata[1]);
            list.add(userBean);
        }
        return list;
    }

    /**
     * Returns the raw "name,password" strings in stored, oldest-first order; an empty file yields
     * an empty list.
     */
    public ArrayList<String> loadPhoneArray() {
        SharedPreferences mSharedPreference1 = getSharedPreferences("ingoreList", Context.MODE_PRIVATE);
        ArrayList<String> list = new ArrayList<>();
        int size = mSharedPreference1.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            list.add(mSharedPreference1.getString("Status_" + i, null));
        }
        return list;
    }

    /**
     * The account drop-down arrow has its own listener; only these five views route here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_forgetpassword:
                intent = new Intent();
                intent.setClass(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_loginbt: {
                reqLogin();
                break;
            }
            case R.id.tv_protocol:
                intent = new Intent();
                intent.putExtra("url",AppConfig.agreementUrl);
                intent.setClass(this, ServiceWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.register_mobileverify_checkedimg:
                checkbox();
                break;
            case R.id.iv_readfile:
                checkboxXieYi();
                break;
            default:
                break;
        }
    }

    /**
     * Registers with AppManager so the back key can later close every tracked activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
        init();
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes all activities tracked by AppManager and consumes the event instead of
        // returning to an earlier screen; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppManager.getInstance().finishAllActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //隐私协议
    protected void showProtocolDialog() {
        // Shows the privacy dialog. Neither button changes checkboxXieYi, so the user still has to
        // tick the agreement icon.
        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.protocol_dialog, null);

        protocolDialog = new AlertDialog.Builder(context).create();
        protocolDialog.setCancelable(true);
        // The dialog is shown before its window content is set. FLAG_ALT_FOCUSABLE_IM is cleared
        // so the dialog window can receive the keyboard.
        protocolDialog.show();
        protocolDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        protocolDialog.getWindow().setContentView(view);
        protocolDialog.setCanceledOnTouchOutside(true);
        ScreenUtils.init(context);
        // Width is the screen width minus 30dp on each side and height is 280dp. For example, on a
        // 1080px-wide screen at 3px per dp that gives 900px by 840px. ScreenUtils.init must come
        // before getInstance.
        protocolDialog.getWindow().setLayout(ScreenUtils.getInstance().screenWidth - DensityUtils.dp2px(30.0F) * 2, DensityUtils.dp2px(280.0F));
        final TextView protocolText = (TextView) view.findViewById(R.id.tv_protocol_dialog);
        final TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView sureView = (TextView) view.findViewById(R.id.tv_sure);
        // Cancel and confirm both only dismiss the dialog; tapping the text opens the agreement
        // page without closing it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolDialog.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolDialog.dismiss();
            }
        });
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url",AppConfig.agreementUrl);
                intent.setClass(LoginActivity.this, ServiceWebViewActivity.class);
                startActivity(intent);
            }
        });


    }

}
