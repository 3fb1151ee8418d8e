/*
 * Lets the user switch to another saved account, delete a saved account, add a new one or log out.
 * Saved accounts are "name,password" strings kept in the "ingoreList" preferences under indexed
 * keys, and the account now signed in is left out of the list. Tapping an entry stores its
 * credentials in fields and posts a signed login request. The response goes through onExchange to
 * checkUpdate1, which may show an update prompt before toMain fills UserSession and opens the
 * screen for the user's role. Confirm dialogs report back through dialogOK with request codes 5
 * (log out), 6 (delete) and 10 (open the update URL).
 */
package com.obmetra.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.immersive.bar.ImmersiveBarBuilder;
import com.loopj.android.http.RequestParams;
import com.obmetra.adapter.LoginUserAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.LoginBean;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.PrefsHelper;
import com.obmetra.view.AppUpdateDialog;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChangeLoginNumAct extends BaseActivity implements View.OnClickListener {

    private PrefsHelper sp;
    /**
     * Index into datalist of the entry whose delete was tapped; set by the delete listener and
     * read when dialog request 6 is confirmed.
     */
    private int currentPosition;
    /**
     * Credentials of the tapped entry; reqLogin sends them and toMain saves them once the login
     * succeeds.
     */
    private String mTelphone;
    private String mPassword;
    /**
     * Download address taken from the last login response; dialogOK request 10 opens it.
     */
    private String updateUrl;
    private RecyclerView recyclerView;
    /**
     * Built by TranArray and shared with the adapter, so removals must be followed by a notify
     * call.
     */
    private ArrayList<LoginBean> datalist;    //初始化数据
    private LoginUserAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_num);
        initView();
    }

    private void initView() {
        ImmersiveBarBuilder.with(this).reset().fitsSystemWindows(true).barColor(R.color.login_color).keyboardEnable(true).init();
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.iv_loginOut).setOnClickListener(this);
        findViewById(R.id.login_add).setOnClickListener(this);

        sp = new PrefsHelper(_activity, "login_user_id");
        TextView login_useridEdittext = (TextView) findViewById(R.id.login_useridEdittext);
        // The login account is stored as "name,password" (see toMain), so element 0 is the name
        // shown in the header.
        String[] split = UserSession.getInstance().getLoginAccount().split(",");
        login_useridEdittext.setText("" + split[0]);
        datalist = TranArray();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        myAdapter = new LoginUserAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String id) {
                // The position is resolved from the clicked view at click time, so it stays
                // correct after earlier rows were removed.
                int position = recyclerView.getChildAdapterPosition(view);
                mTelphone = "" + datalist.get(position).getUserName();
                mPassword = "" + datalist.get(position).getUserPwd();
                reqLogin();
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String id) {
                showDialogOKCancel(ChangeLoginNumAct.this, "是否删除该账号？", "提示", 6, "确定", "取消", false);
                // The dialog only reports back later through dialogOK(6), so the position is still
                // stored before the user answers.
                currentPosition = position;
            }
        });
        recyclerView.setAdapter(myAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Turns off the RecyclerView's own vertical scrolling; every row is laid out and
                // nothing scrolls inside the list.
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecoration = new DividerDecoration(context, R.drawable.itemdivider);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void reqLogin() {
        // Row 4 (chkValue) starts as null and is filled in below, because it is a digest of the
        // other rows.
        String[][] postparams1 = {
                {"userMp", mTelphone},
                {"loginPwd", md5(mPassword + AppConfig.SIGN_KEY).toUpperCase()},
                {"appPlatform", "01"},
                {"appVersion", getVersion()},
                {"chkValue", null}
        };
        // chkValue is the upper-case MD5 of userMp, the hashed password, platform and version
        // joined with SIGN_KEY, in that order; changing any value or the order changes the digest.
        postparams1[4][1] = md5(postparams1[0][1] + postparams1[1][1] + postparams1[2][1] + postparams1[3][1] + AppConfig.SIGN_KEY).toUpperCase();
        RequestParams postparams = getHttpParams(postparams1);
        LoadingDialog.getInstance().show(this, "正在登录，请稍候");
        //调用异步请求网络方法
        sendAsyncHttpRequestPayUrl("operInfo/login",
                AppConfig.PAY_URL, postparams, "post", null, 5, 20000);
    }

    private void checkUpdate1(final HashMap<String, String> jsonObject) {
        // Only code "200" goes on to the update check; any other reply shows the server message
        // from data.
        if (jsonObject.containsKey("code") && "200".equals(jsonObject.get("code"))) {
            try {
                JSONObject dataJson = new JSONObject(jsonObject.get("data"));
                JSONObject versionInfo = dataJson.optJSONObject("versionInfo");
                // getString throws when updateFlg is missing, which lands in the catch below and
                // shows the login-failed toast.
                String updateFlg = dataJson.getString("updateFlg");   //是否需要更新  0为否
                // An update is handled only when updateFlg is not "0" and versionInfo is present;
                // otherwise login proceeds directly.
                if ((updateFlg == null || !updateFlg.equals("0")) && versionInfo != null) {
                    // optInt defaults to 0, so a missing type becomes "0" and falls through to
                    // toMain at the last else.
                    String type = "" + dataJson.optInt("type", 0);
                    updateUrl = dataJson.optString("url", "");
                    String verssion = dataJson.optString("verssion", "");
                    String intro = dataJson.optString("description", "");
                    if (TextUtils.isEmpty(intro) || intro.equals("null")) {
                        intro = "发现新版本，建议升级！";
                    }
                    PrefsHelper prefsHelper = new PrefsHelper(ChangeLoginNumAct.this, "PUBLIC_PARAMS");
                    // For type "2" the update dialog is shown unless this version equals the
                    // stored "latestVersion" and "appUpdateStadus" is 1; either way the dialog's
                    // tomain callback continues the login.
                    if ("2".equals(type)) {
                        if (!verssion.equals(prefsHelper.getString("latestVersion"))) {
                            AppUpdateDialog dialog = AppUpdateDialog.showUpdateDialog(ChangeLoginNumAct.this, updateUrl, intro, verssion, false, new AppUpdateDialog.ReturnToMainListener() {
                                @Override
                                public void tomain() {
                                    toMain(jsonObject);
                                }
                            });
                            dialog.show();
                        } else if (prefsHelper.getInt("appUpdateStadus", 0) == 1) {
                            toMain(jsonObject);
                        } else {
                            AppUpdateDialog dialog = AppUpdateDialog.showUpdateDialog(ChangeLoginNumAct.this, updateUrl, intro, verssion, false, new AppUpdateDialog.ReturnToMainListener() {
                                @Override
                                public void tomain() {
                                    toMain(jsonObject);
                                }
                            });
                            dialog.show();
                        }
                    } else if ("1".equals(type)) {
                        // For type "1" login does not continue here; only the OK answer is
                        // handled, as request 10, which opens updateUrl.
                        showDialogOKCancel(_activity, intro, "更新", 10, "马上升级", "取消", false);
                    } else {
                        toMain(jsonObject);
                    }
                } else {
                    toMain(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(this, "登录失败，请稍后重试", Toast.LENGTH_SHORT);
            }
        } else {
            try {
                JSONObject dataJson = new JSONObject(jsonObject.get("data"));
                String message = dataJson.optString("message");
                showDialogOK(context, "" + message, "提示", 100, "确认");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toMain(HashMap<String, String> jsonObject) {
        // Prefixing "" turns a missing code into the text "null", so equals never runs on null.
        String code = "" + jsonObject.get("code");
        try {
            JSONObject dataJson = new JSONObject(jsonObject.get("data"));
            if (code.equals("200")) {
                sp.put("login_name", mTelphone);
                sp.put("password", mPassword);
                UserSession user = UserSession.getInstance();
                user.setUserId(dataJson.optString("userId", ""));
                user.setOperId(dataJson.optString("operId", ""));
                user.setStationId(dataJson.optString("stationId", ""));
                user.setRoleType(dataJson.optString("roleType", ""));
                user.setUserMp(dataJson.optString("userMp", ""));
                user.setUserName(dataJson.optString("userName", ""));
                user.setCmpsId(dataJson.optString("cmpsId", ""));
                user.setUserStat(dataJson.optString("userStat", ""));
                user.setMerOrgId(dataJson.optString("merOrgId", ""));
                user.setTwoOrgId(dataJson.optString("twoOrgId", ""));
                user.setCertId(dataJson.optString("certId", ""));
                user.setToken(dataJson.optString("token", ""));
                user.setName(dataJson.optString("name", ""));
                // Uses the same "name,password" format as the stored list, which lets TranArray
                // skip this account next time.
                user.setLoginAccount(mTelphone + "," + mPassword);
                user.setLoggedIn(true);
                user.setRememberPassword(true);
                user.setAutoLogin(true);
                String isTg = dataJson.optString("isTg", "0");
                String isTgzt = dataJson.optString("isTgzt", "0");
                String isTgzs = dataJson.optString("isTgzs", "0");
                Intent intent = new Intent();
                String roleType = user.getRoleType();
                // Role codes choose the home screen: 1, 2, 3 and 4 each have their own screen; 5,
                // 6, 7, 16, 17 and 18 open ManagerActivity with the three isTg flags; 20 and 21
                // open WaterMainActivity.
                if (roleType.equals("1")) {
                    intent.setClass(_activity, MainActivity.class);
                } else if (roleType.equals("2")) {
                    intent.setClass(_activity, WaterFactoryActivity.class);
                } else if (roleType.equals("3")) {
                    intent.setClass(_activity, WaterSiteActivity.class);
                } else if (roleType.equals("4")) {
                    intent.setClass(_activity, CarMainActivity.class);
                } else if (roleType.equals("5") || roleType.equals("6")
                        || roleType.equals("7") || roleType.equals("16")
                        || roleType.equals("17") || roleType.equals("18")
                        ) {
                    intent.putExtra("isTg", isTg);
                    intent.putExtra("isTgzt", isTgzt);
                    intent.putExtra("isTgzs", isTgzs);
                    intent.setClass(_activity, ManagerActivity.class);
                } else if (roleType.equals("20") || roleType.equals("21")
                        ) {
                    intent.setClass(_activity, WaterMainActivity.class);
                }
                // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target and closes
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                showDialogOK(ChangeLoginNumAct.this, "" + dataJson.optString("message", ""), "提示", 0, "确定");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(this, "登录失败，请稍后重试", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onExchange(HashMap<String, String> jsonObject, int id) {
        // The id is not checked, so every reply here goes through the login path in checkUpdate1.
        super.onExchange(jsonObject, id);
        LoadingDialog.getInstance().hide();
        checkUpdate1(jsonObject);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading dialog that reqLogin opened, so it does not stay up after a network
        // error.
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.iv_loginOut:
                showDialogOKCancel(this, "确认退出当前账户？", "提示", 5, "确定", "取消", false);
                break;
            case R.id.login_add:
                // Adding an account ends the current session first, then closes the main screen
                // held by AppManager and this screen, so the back stack starts again at
                // LoginActivity.
                UserSession.getInstance().logout();
                Intent intent = new Intent(ChangeLoginNumAct.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ChangeLoginNumAct.this.startActivity(intent);
                AppManager.getInstance().mainActivity.finish();
                finish();
                break;
        }
    }

    @Override
    public void dialogOK(int request) {
        super.dialogOK(request);
        if (request == 5) {
            UserSession.getInstance().logout();
            Intent intent = new Intent(ChangeLoginNumAct.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            AppManager.getInstance().mainActivity.finish();
            finish();
        } else if (request == 6) {
            // Rebuilds the "name,password" string and matches by value, because datalist is
            // reversed and skips the current account, so its positions are not the stored indices.
            String account = datalist.get(currentPosition).getUserName() + "," + datalist.get(currentPosition).getUserPwd();
            ArrayList<String> strings = loadPhoneArray();
            if (strings.contains(account)) {
                strings.remove(account);
                datalist.remove(currentPosition);
                myAdapter.notifyDataSetChanged();
            }
            // Saved even when nothing was removed; the stored size shrinks, so a leftover higher
            // key such as Status_2 after going from 3 to 2 entries is no longer read.
            saveArray(strings);
        } else if (request == 10) {
            try {
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(updateUrl);
                intent1.setData(content_url);
                startActivity(intent1);
            } catch (Exception e) {
                showDialogOK(ChangeLoginNumAct.this, "无效的地址", "提示", 10010, "确定");
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the size under "Status_size" and each entry under "Status_0", "Status_1" and so on;
     * commit writes synchronously and returns whether it succeeded.
     */
    public boolean saveArray(List<String> array) {
        SharedPreferences sp = getSharedPreferences("ingoreList", MODE_PRIVATE);
        SharedPreferences.Editor mEdit1 = sp.edit();
        mEdit1.putInt("Status_size", array.size());

        for (int i = 0; i < array.size(); i++) {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i, array.get(i));
        }
        return mEdit1.commit();
    }

    public ArrayList<String> loadPhoneArray() {
        SharedPreferences mSharedPreferences = getSharedPreferences("ingoreList", MODE_PRIVATE);
        ArrayList<String> strings = new ArrayList<>();
        int size = mSharedPreferences.getInt("Status_size", 0);
        for (int i = 0; i < size; i++) {
            // A missing key yields null, which is added to the list as it is.
            String s = mSharedPreferences.getString("Status_" + i, null);
            strings.add(s);
        }
        return strings;
    }

    public ArrayList<LoginBean> TranArray() {
        SharedPreferences mSharedPreferences = getSharedPreferences("ingoreList", MODE_PRIVATE);
        ArrayList<LoginBean> loginBeen = new ArrayList<>();
        int size = mSharedPreferences.getInt("Status_size", 0);
        // Walks from the highest index down, so the entry stored last is shown first.
        for (int i = size - 1; i >= 0; i--) {
            String s = mSharedPreferences.getString("Status_" + i, null);
            if (s.equals(UserSession.getInstance().getLoginAccount())) {
                continue;
            }
            // Limit 2 splits only at the first comma, so "u1,p,w" gives the name "u1" and the
            // password "p,w".
            String[] split = s.split(",", 2);
            LoginBean loginBean = new LoginBean();
            loginBean.setUserName(split[0]);
            loginBean.setUserPwd(split[1]);
            loginBeen.add(loginBean);
        }
        return loginBeen;
    }
}
