/*
 * Home screen for a site manager. On create it wires the click handlers and shows or hides the
 * meal, water and two group-buy sections, based on the session role type and then on the "isTg"
 * and "isTgzs" intent extras. Each resume posts an operator-info request, and its reply fills the
 * header texts and the two count badges. Clicks open other screens directly, put camera scanning
 * behind a permission check, or post requests. Every reply arrives in onExchange under the request
 * code given to sendAsyncHttpRequestPayUrl (25, 26, 71 or 75), which routes it to a handler that
 * parses the JSON and opens the next screen or shows the server message.
 */
package com.obmetra.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.R;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.GroupDateBean;
import com.obmetra.bean.SureGoodsBean;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理员主页面
 */
public class ManagerActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_siteName;//站点名称
    private TextView tv_managerName;//管理员姓名
    private TextView tv_managerPhone;//管理员联系方式

    private TextView tv_siteNum;//取水数量
    private TextView tv_recieveNum;//订餐未收货确认的数量
    private TextView tv_waterName;//取水数


    /**
     * Time of the last back press in milliseconds. It is static, so every instance shares it;
     * onBackPressed compares it against a 2000 ms window.
     */
    private static long firstTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        // Registered with AppManager, whose finishAllActivity is called from onBackPressed on a
        // confirmed exit.
        AppManager.getInstance().addActivity(this);
        initView();
    }



    private void initView(){

        tv_siteName = (TextView)findViewById(R.id.tv_siteName);
        tv_managerName = (TextView)findViewById(R.id.tv_managerName);
        tv_managerPhone = (TextView)findViewById(R.id.tv_managerPhone);

        tv_siteNum = (TextView)findViewById(R.id.tv_siteNum);
        tv_recieveNum = (TextView)findViewById(R.id.tv_recieveNum);


        findViewById(R.id.rl_groupscan).setOnClickListener(this);
        findViewById(R.id.rl_orderlist).setOnClickListener(this);
        findViewById(R.id.rl_ztgroupscan).setOnClickListener(this);
        findViewById(R.id.rl_ztorderlist).setOnClickListener(this);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        findViewById(R.id.rl_norecieve).setOnClickListener(this);
        findViewById(R.id.rl_recieved).setOnClickListener(this);
        findViewById(R.id.rl_buywater).setOnClickListener(this);
        findViewById(R.id.rl_record).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);

        TextView tv_mealarea = (TextView) findViewById(R.id.tv_mealarea);
        TextView tv_waterarea = (TextView) findViewById(R.id.tv_waterarea);
        LinearLayout ll_mealarea = (LinearLayout) findViewById(R.id.ll_mealarea);
        LinearLayout ll_waterarea = (LinearLayout) findViewById(R.id.ll_waterarea);
        LinearLayout ll_grouparea = (LinearLayout) findViewById(R.id.ll_grouparea);
        TextView tv_grouparea = (TextView) findViewById(R.id.tv_grouparea);
        LinearLayout ll_ztgrouparea = (LinearLayout) findViewById(R.id.ll_ztgrouparea);
        TextView tv_ztgrouparea = (TextView) findViewById(R.id.tv_ztgrouparea);


        // Concatenating with "" turns the role into a string for the comparisons below; a role
        // other than 5, 6, 7, 16 or 18 leaves the sections as the layout declares them.
        String role = UserSession.getInstance().getRoleType() + "";


        if(role.equals("5")){
            //订餐主管
            tv_mealarea.setVisibility(View.GONE);
            ll_mealarea.setVisibility(View.GONE);
            tv_waterarea.setVisibility(View.VISIBLE);
            ll_waterarea.setVisibility(View.VISIBLE);

        }else if(role.equals("6")){
            //取水主管
            tv_mealarea.setVisibility(View.VISIBLE);
            ll_mealarea.setVisibility(View.VISIBLE);
            tv_waterarea.setVisibility(View.GONE);
            ll_waterarea.setVisibility(View.GONE);
        }else if(role.equals("7")){
            //用户主管
            tv_mealarea.setVisibility(View.VISIBLE);
            ll_mealarea.setVisibility(View.VISIBLE);
            tv_waterarea.setVisibility(View.VISIBLE);
            ll_waterarea.setVisibility(View.VISIBLE);
        }else if(role.equals("16")){

            //团购扫码员
            tv_mealarea.setVisibility(View.GONE);
            ll_mealarea.setVisibility(View.GONE);
            tv_waterarea.setVisibility(View.GONE);
            ll_waterarea.setVisibility(View.GONE);
            tv_ztgrouparea.setVisibility(View.GONE);
            ll_ztgrouparea.setVisibility(View.GONE);
            tv_grouparea.setVisibility(View.VISIBLE);
            ll_grouparea.setVisibility(View.VISIBLE);

        }else if(role.equals("18")){

            //自死团购扫码员
            tv_mealarea.setVisibility(View.GONE);
            ll_mealarea.setVisibility(View.GONE);
            tv_waterarea.setVisibility(View.GONE);
            ll_waterarea.setVisibility(View.GONE);
            tv_grouparea.setVisibility(View.GONE);
            ll_grouparea.setVisibility(View.GONE);
            tv_ztgrouparea.setVisibility(View.VISIBLE);
            ll_ztgrouparea.setVisibility(View.VISIBLE);
        }





        // These extra checks run after the role branch and override it for the two group areas.
        // For example, role 16 with isTg "0" ends with the group area hidden. A missing extra
        // becomes the string "null", which is not "0", so the area is shown.
        String isTg = getIntent().getStringExtra("isTg") + "";
        if(isTg.equals("0")){
            //1，显示团购 0，不显示
            tv_grouparea.setVisibility(View.GONE);
            ll_grouparea.setVisibility(View.GONE);
        }else{
            tv_grouparea.setVisibility(View.VISIBLE);
            ll_grouparea.setVisibility(View.VISIBLE);
        }

        // Same rule for the other group area, so role 16 hides it above but a missing or non-"0"
        // isTgzs shows it again here.
        String isTgzs = getIntent().getStringExtra("isTgzs") + "";
        if(isTgzs.equals("0")){
            //1，显示 0，不显示
            tv_ztgrouparea.setVisibility(View.GONE);
            ll_ztgrouparea.setVisibility(View.GONE);
        }else{
            tv_ztgrouparea.setVisibility(View.VISIBLE);
            ll_ztgrouparea.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.tv_exit:
                //退出登录
                showDialogOKCancel(ManagerActivity.this,"确认退出当前账户？","提示",5,"确定","取消",false);
                break;

            case R.id.rl_groupscan:
                // With the camera granted, the scanner opens with type "1" at once; otherwise
                // requestPermission(1) opens the same scanner type once permission is granted.
                if (PermissionHelper.isGranted(ManagerActivity.this, Manifest.permission.CAMERA)) {
                    intent = new Intent(ManagerActivity.this, CaptureActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }else{
                    requestPermission(1);
                }

                break;
            case R.id.rl_orderlist:
                //团购提货人信息
                queryGroupDate();
                break;

            case R.id.rl_ztgroupscan:
                // Same pattern as the group scan, but with scanner type "2".
                if (PermissionHelper.isGranted(ManagerActivity.this, Manifest.permission.CAMERA)) {
                    intent = new Intent(ManagerActivity.this, CaptureActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }else{
                    requestPermission(2);
                }

                break;

            case R.id.rl_ztorderlist:
                //自死团购提货人信息
                queryZsGroupDate();
                break;


            case R.id.rl_record:
                intent = new Intent(ManagerActivity.this, WaterRecieveAct.class);
                intent.putExtra("titleName","取水数");
                startActivity(intent);
                break;
            case R.id.rl_buywater:
                //我要订水
                intent = new Intent(ManagerActivity.this, BookWaterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_recieved:
                //查看已收货的订餐信息
                intent = new Intent(ManagerActivity.this, ManegerMealOrderAct.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.rl_scan:
                //扫取条码
                if (PermissionHelper.isGranted(ManagerActivity.this, Manifest.permission.CAMERA)) {
                    // The meal scan does not open the scanner directly. It first posts a check
                    // (code 26), and the reply decides between the confirm-quantity screen and the
                    // scanner.
                    checkGoodReceive();
                }else{
                    requestPermission(0);
                }
                break;
            case R.id.rl_norecieve:
                //查看未收货的订餐信息
                intent = new Intent(ManagerActivity.this, ManegerMealOrderAct.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the header and badges refresh after returning from any child
        // screen.
        super.onResume();
        //获取当前登录的管理员信息
        initData();
    }

    private void initData() {
        LoadingDialog.getInstance().show(ManagerActivity.this,"加载中，请稍候");
        // Rows of key/value pairs handed to getHttpParams.
        String[][] params = new String[2][2];
        params[0][0] = "operId";
        params[0][1] = UserSession.getInstance().getOperId();

        params[1][0] = "chkValue";
        // The check value is md5 of operId followed by AppConfig.merchantKey, upper-cased; the
        // parameter order must match this concatenation.
        params[1][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();

        // Code 25 routes the reply to dealwithdata.
        sendAsyncHttpRequestPayUrl("operInfo/info", AppConfig.baseUrl, getHttpParams(params), "post", null,25,20000);

    }

    //团购
    private void queryGroupDate() {
        LoadingDialog.getInstance().show(ManagerActivity.this,"加载中，请稍候");
        // Sent without parameters; code 71 routes the reply to dealwithGroupDate.
        sendAsyncHttpRequestPayUrl("tgGoods/receiveDate", AppConfig.baseUrl, getHttpParams((String[][]) null), "post", null,71,20000);
    }

    //自死团购
    private void queryZsGroupDate() {
        LoadingDialog.getInstance().show(ManagerActivity.this,"加载中，请稍候");
        // Code 75 routes the reply to dealwithZsGroupDate.
        sendAsyncHttpRequestPayUrl("tgzs/receiveDate", AppConfig.baseUrl, getHttpParams((String[][]) null), "post", null,75,20000);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading dialog on a failed request, since no onExchange reply will come to
        // hide it.
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onExchange(HashMap<String, String> data, int requestCode) {
        // Hidden for every reply before dispatch, including codes that match no branch below.
        LoadingDialog.getInstance().hide();
        if(requestCode == 26){
            //校验订餐收货码
            dealwithcheckgoods(data);
        }else if(requestCode == 25){
            //处理个人信息数据
            dealwithdata(data);
        }else if(requestCode == 71){
            //团购
            dealwithGroupDate(data);
        }else if(requestCode == 75){
            //自死团购
            dealwithZsGroupDate(data);
        }

    }


    //自死团购提货人信息
    private void dealwithZsGroupDate(final HashMap<String, String> data1) {
        // Only a "code" of "200" counts as success. Otherwise the server message is shown, or the
        // text "null" if the reply has no "message" key.
        if(data1.containsKey("code") && "200".equals(data1.get("code"))){
            try {
                //自死团购提货人信息
                ArrayList<GroupDateBean> date = new ArrayList<>();
                // If the data string is not a JSON array, the exception is caught and printed and
                // no screen opens.
                JSONArray jsa = new JSONArray(""+data1.get("data"));
                date.addAll((List<GroupDateBean>) new Gson().fromJson(jsa.toString(), new TypeToken<List<GroupDateBean>>(){}.getType()));

                Intent intent = new Intent(ManagerActivity.this, GroupManagerOrderAct.class);
                // tgType "2" marks this list as the second group-buy kind, while dealwithGroupDate
                // passes "1" to the same screen.
                intent.putExtra("tgType", "2");
                // putParcelableArrayListExtra needs GroupDateBean to be Parcelable.
                intent.putParcelableArrayListExtra("dateList", date);
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            showDialogOK(ManagerActivity.this, ""+data1.get("message"),"提示", 100, "确认");
        }
    }



    //团购提货人信息
    private void dealwithGroupDate(final HashMap<String, String> data1) {
        // Same flow as dealwithZsGroupDate, differing only in tgType "1".
        if(data1.containsKey("code") && "200".equals(data1.get("code"))){
            try {
                //提货人信息
                ArrayList<GroupDateBean> date = new ArrayList<>();
                JSONArray jsa = new JSONArray(""+data1.get("data"));
                date.addAll((List<GroupDateBean>) new Gson().fromJson(jsa.toString(), new TypeToken<List<GroupDateBean>>(){}.getType()));

                Intent intent = new Intent(ManagerActivity.this, GroupManagerOrderAct.class);
                intent.putExtra("tgType", "1");
                intent.putParcelableArrayListExtra("dateList", date);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            showDialogOK(ManagerActivity.this, ""+data1.get("message"),"提示", 100, "确认");
        }
    }


    //操作人员数据
    private void dealwithdata(HashMap<String, String> data1){
        if(data1.containsKey("code") && "200".equals(data1.get("code"))){
            try {
                // The "data" value is parsed as a JSON object; a parse failure is caught below and
                // leaves the header texts unchanged.
                JSONObject jsobj = new JSONObject(data1.get("data"));
                tv_siteName.setText(jsobj.optString("cmpsName",""));
                tv_managerName.setText(jsobj.optString("userName",""));
                tv_managerPhone.setText(jsobj.optString("userMp",""));


                // Missing count keys default to "0", which hides the badge below.
                String recieveNum = jsobj.optString("receivingNum","0");//未收货预定餐费数量
                String waterNum = jsobj.optString("waterNum","0");//取水数量


                // A badge is hidden when its count is empty or "0" and shown otherwise.
                if(TextUtils.isEmpty(recieveNum) || recieveNum.equals("0")){
                    tv_recieveNum.setVisibility(View.GONE);
                }else{
                    tv_recieveNum.setVisibility(View.VISIBLE);
                    // Counts over 99 are capped, so "150" shows "99+" and "42" shows "42". A
                    // non-numeric count throws NumberFormatException into the catch below, which
                    // also skips the water badge update.
                    if(Integer.parseInt(recieveNum) > 99){
                        tv_recieveNum.setText("99+");
                    }else{
                        tv_recieveNum.setText(""+recieveNum);
                    }

                }

                if(TextUtils.isEmpty(waterNum) || waterNum.equals("0")){
                    tv_siteNum.setVisibility(View.GONE);
                }else{
                    tv_siteNum.setVisibility(View.VISIBLE);

                    if(Integer.parseInt(waterNum) > 99){
                        tv_siteNum.setText("99+");
                    }else{
                        tv_siteNum.setText(""+waterNum);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // This failure dialog uses the inherited context field rather than
            // ManagerActivity.this.
            showDialogOK(context, ""+data1.get("message"),"提示", 100, "确认");
        }
    }

    //校验订餐收货码
    private void dealwithcheckgoods(HashMap<String, String> data1) {
        if(data1.containsKey("code") && "200".equals(data1.get("code"))){
            try {

                //校验订餐收货码
                JSONObject jsobj = new JSONObject(data1.get("data"));
                // optString gives "" for a missing key, so only an explicit "0" (pending) leads to
                // the confirm screen; any other value opens the scanner.
                String wait = "" + jsobj.optString("confirmReceive");//0待确认，1已确认
                if(wait.equals("0")){
                    //跳确认餐费数量页面
                    String nowDate = "" + jsobj.optString("goodReceiveDate");//预定用餐时间
                    ArrayList<SureGoodsBean> foodlist = new ArrayList<>();
                    // getJSONArray throws when the list is missing, so in that case the catch
                    // below swallows it and nothing opens.
                    JSONArray jsa_foods = jsobj.getJSONArray("goodsDueChargeList");

                    foodlist.addAll((List<SureGoodsBean>) new Gson().fromJson(jsa_foods.toString(), new TypeToken<List<SureGoodsBean>>() {}.getType()));

                    // The confirm screen receives the meal date and the parsed goods list;
                    // SureGoodsBean must be Parcelable for this extra.
                    Intent intent = new Intent(ManagerActivity.this, SureOrderNumActivity.class);
                    intent.putExtra("goodReceiveDate",nowDate);//预定用餐时间
                    intent.putParcelableArrayListExtra("foodlist", foodlist);
                    startActivity(intent);

                }else{
                    //跳扫描界面
                    Intent intent = new Intent(ManagerActivity.this, CaptureActivity.class);
                    // Scanner type "0" is the meal-code mode, matching requestPermission(0) which
                    // routes through the same check first.
                    intent.putExtra("type","0");
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            showDialogOK(ManagerActivity.this, ""+data1.get("message"),"提示", 100, "确认");
        }
    }

    @Override
    public void dialogOK(int requestCode) {
        // The superclass handles the code first; only code 5 is handled here.
        super.dialogOK(requestCode);

        switch (requestCode) {
            case 5:
                //确认退出登录
                UserSession.getInstance().logout();
                Intent intent = new Intent(ManagerActivity.this,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. For example, a press at t=10000 stores 10000, and a
        // press at 11500 passes 12000 > 11500 and exits, while a press at 12500 only shows the
        // toast. firstTime starts at 0, so the first press only toasts.
        if(firstTime + 2000 > System.currentTimeMillis()){
            finish();
            AppManager.getInstance().finishAllActivity();
        }else{
            showToast(ManagerActivity.this,"再按一次退出程序",3000);
        }
        // Updated on every press, so each toast restarts the 2000 ms window.
        firstTime = System.currentTimeMillis();
    }


    /**
     * Type 0 re-runs the meal receive check after the grant; types 1 and 2 open the scanner with
     * the type as a string.
     */
    public void requestPermission(final Integer type) {
        PermissionHelper.with(this).permission(Manifest.permission.CAMERA).request(new PermissionCallback() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                if(type == 0){
                    checkGoodReceive();
                }else{
                    Intent intent = new Intent(ManagerActivity.this, CaptureActivity.class);
                    intent.putExtra("type",type+"");
                    startActivity(intent);
                }

            }

            @Override
            public void noPermission(List<String> denied, boolean isDisagree) {
                // isDisagree marks a permanent denial, which can only be undone in the system
                // settings, so a different message is shown.
                if (isDisagree) {
                    showToast(ManagerActivity.this, "被永久拒绝授权，请手动授予权限", 1);
                } else {
                    showToast(ManagerActivity.this, "获取权限失败", 1);

                }
            }
        });
    }



    /**
     * 校验订餐收货码
     */
    private void checkGoodReceive() {
        LoadingDialog.getInstance().show(ManagerActivity.this,"加载中，请稍候");
        // Three key/value pairs are sent, with chkValue last.
        String[][] params = new String[3][2];
        params[0][0] = "operId";
        params[0][1] = UserSession.getInstance().getOperId();

        params[1][0] = "cmpsId";
        params[1][1] = UserSession.getInstance().getCmpsId();


        params[2][0] = "chkValue";
        // The check value covers operId, then cmpsId, then merchantKey, in that order, upper-cased
        // like initData's.
        params[2][1] = md5(params[0][1] + params[1][1] + AppConfig.merchantKey).toUpperCase();

        // Code 26 routes the reply to dealwithcheckgoods.
        sendAsyncHttpRequestPayUrl("goodsInfo/receive", AppConfig.baseUrl, getHttpParams(params), "post", null,26, 20000);

    }
}
