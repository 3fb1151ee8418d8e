/*
 * Shows the operator's profile screen. On every resume it requests the operator info with request
 * code 25, fills in the station name and phone and the user's name and phone, and keeps the QA,
 * hotline and station phone values for later clicks. onClick builds one Intent per tapped row and
 * starts it at the end, except for rows that open an external viewer themselves or ask for
 * confirmation first. The logout and switch-account confirmations use dialog types 5 and 6, which
 * dialogOK acts on. The add-user row is visible only when the session's role type is "20".
 */
package com.obmetra.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.activity.ChangeLoginNumAct;
import com.obmetra.activity.LoginActivity;
import com.obmetra.activity.OperatorActivity;
import com.obmetra.activity.R;
import com.obmetra.activity.ServiceWebViewActivity;
import com.obmetra.activity.SettingActivity;
import com.obmetra.activity.WaterOrderDataActivity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.PrefsHelper;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class WaterMineFragment extends BaseFragment implements View.OnClickListener {

    private TextView companyTextView, nameTextView, phoneTextView,stationPhoneTextView;
    public static WaterMineFragment instance;
    private Context context;
    private LinearLayout addLayout;
    // 获取单例
    public static WaterMineFragment getInstance() {
        if (instance == null) {
            instance = new WaterMineFragment();
        }
        return instance;
    }
    /**
     * Static flag, set when an info request is sent and cleared on logout.
     */
    public static Boolean loadingInfo = false;
    private PrefsHelper preference;
    private void loadInfo(Boolean isanim) {
        LoadingDialog.getInstance().show(context, "加载中，请稍候");
        loadingInfo = true;
        String[][] ArrayList = new String[][]{
                {"operId", UserSession.getInstance().getOperId()},
                {"chkValue", null}
        };
        // chkValue is hash(operId + merchant key) in upper case. The reply arrives in onExchange
        // with code 25.
        ArrayList[1][1] = hash(ArrayList[0][1] + AppConfig.merchantKey).toUpperCase();
        sendRequest("operInfo/info", AppConfig.baseUrl, buildParams(ArrayList), "post", null, 25, 20000, context);
    }

    private void handleInfoResult(HashMap<String, String> nameValuePairs) {
        LoadingDialog.getInstance().hide();
        // On code "200" the data object fills the views. optString defaults to "", so a missing
        // field shows an empty value, and an empty stationMp makes the station phone row ignore
        // taps.
        if (nameValuePairs.containsKey("code") && "200".equals(nameValuePairs.get("code"))) {
          try {
              JSONObject object = new JSONObject(nameValuePairs.get("data"));
              companyTextView.setText("站点名称：" + object.optString("stationName", ""));
              stationPhone = object.optString("stationMp","");
              stationPhoneTextView.setText("站点电话：" + object.optString("stationMp",""));
              nameTextView.setText(object.optString("userName", ""));
              phoneTextView.setText(object.optString("userMp", ""));
              qaUrl = object.optString("qa","");
              serviceUrl = object.optString("hotline","");
          }catch (Exception e){
              e.printStackTrace();
          }
        } else {
            showDialog(context, "" + nameValuePairs.get("message"), "提示",100,"确认");
        }
    }

    private void initViews(View v) {
        phoneTextView = (TextView) v.findViewById(R.id.myInfoTextViewTelphone);
        nameTextView = (TextView) v.findViewById(R.id.myInfoTextViewName);
        companyTextView = (TextView) v.findViewById(R.id.myInfoTextViewcompany);
        // The station phone label uses the id tv_recieve, which is also the case onClick matches
        // in order to dial it.
        stationPhoneTextView = (TextView) v.findViewById(R.id.tv_recieve);

        v.findViewById(R.id.mineTextViewExit).setOnClickListener(this);
        v.findViewById(R.id.tv_changeNum).setOnClickListener(this);
        v.findViewById(R.id.ll_personal_yinsi).setOnClickListener(this);
        v.findViewById(R.id.ll_orderdata).setOnClickListener(this);
        addLayout = (LinearLayout) v.findViewById(R.id.ll_wateradd);
        addLayout.setOnClickListener(this);

        v.findViewById(R.id.ll_personal_qa).setOnClickListener(this);
        v.findViewById(R.id.ll_myService).setOnClickListener(this);
        v.findViewById(R.id.iv_setting).setOnClickListener(this);
        stationPhoneTextView.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        preference = new PrefsHelper(context,"isShowMine");
        View v = inflater.inflate(R.layout.fragment_watermine, container, false);
        initViews(v);
        return v;
    }
    public void reload() {

    }

    @Override
    public void refreshData() {
        super.refreshData();
        LoadingDialog.getInstance().hide();

    }

    @Override
    public void dialogCancel(int type) {
        super.dialogCancel(type);
    }

    @Override
    public void dialogOK(int type) {
        super.dialogOK(type);
        // Types 5 and 6 match the codes passed to showDialog in onClick.
        if (type == 5) {
            // Logout clears the session, opens the login screen with CLEAR_TOP and SINGLE_TOP,
            // resets loadingInfo and finishes the host activity.
            UserSession.getInstance().logout();
            Intent loginIntent = new Intent(context, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(loginIntent);
            loadingInfo = false;
            getActivity().finish();
        } else if (type == 6) {
            Intent intent = new Intent(context, ChangeLoginNumAct.class);
            startActivity(intent);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Every message falls through to the default branch, so this handler does nothing with
        // what it receives.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };
    /**
     * Filled by handleInfoResult. They stay empty until an info reply succeeds.
     */
    private String qaUrl = "",serviceUrl = "",stationPhone = "";
    @Override
    public void onClick(View v) {
        // The matched case fills one Intent, which is started after the switch. Cases that return
        // have already started their own Intent or shown a dialog instead.
        Intent intent = new Intent();
        String url = "";
        switch (v.getId()) {
            case R.id.tv_recieve://站点电话：+stationMp
                if (!TextUtils.isEmpty(stationPhone)){
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + stationPhone));
                }else {
                    // 没有站点电话时不跳转
                    return;
                }
                break;
            case R.id.ll_orderdata:  //订单信息
                intent = new Intent(context,WaterOrderDataActivity.class);
                break;
            case R.id.ll_personal_qa:  //qa的跳转
                // A URL ending in ExternalJump=true is opened with ACTION_VIEW by whichever app
                // handles it. Any other value, including an empty one, is passed as the url extra
                // to ServiceWebViewActivity.
                if (qaUrl.endsWith("ExternalJump=true")){
                    Uri uri = Uri.parse(qaUrl);
                    Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent2);
                   return;
                }else {
                    url = qaUrl+"";
                    intent.putExtra("url",url);
                    intent.setClass(context, ServiceWebViewActivity.class);
                }
                break;
            case R.id.ll_myService:
                if (serviceUrl.endsWith("ExternalJump=true")){
                    Uri uri = Uri.parse(serviceUrl);
                    Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent2);
                    return;
                }else {
                    url = serviceUrl+"";
                    intent.putExtra("url",url);
                    intent.setClass(context, ServiceWebViewActivity.class);
                }
                break;
            case R.id.ll_wateradd: //添加用户
                intent = new Intent(context, OperatorActivity.class);
                break;
            case R.id.iv_setting:
                intent.setClass(context, SettingActivity.class);
                break;
            case R.id.ll_personal_yinsi:  //个人隐私跳到网页
                url = AppConfig.agreementUrl;
                intent.putExtra("url",url);
                intent.setClass(context, ServiceWebViewActivity.class);
                break;
            case R.id.tv_changeNum:
                // Switching account and logging out only show a confirmation here. dialogOK acts
                // on type 6 or 5 when the user confirms.
                showDialog(context, "是否确认切换账号？", "提示", 6, "确定", "取消", false);
                return;
            case R.id.mineTextViewExit:
                showDialog(context, "确认退出当前账户？", "提示", 5, "确定", "取消", false);
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onExchange(HashMap<String, String> nameValuePairs, int type) {
        // Hides the loading dialog for every reply, then handles only code 25.
        LoadingDialog.getInstance().hide();
        switch (type) {
            case 25:
                handleInfoResult(nameValuePairs);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Info is requested again on every resume, so returning from a child screen refreshes the
        // profile.
        loadInfo(loadingInfo);
        // Role type "20" is the only one that shows the add-user row. getRoleType() must be
        // non-null here.
        if (UserSession.getInstance().getRoleType().equals("20")){
            addLayout.setVisibility(View.VISIBLE);
        }else {
            addLayout.setVisibility(View.GONE);

        }
    }

}
