/*
 * Lets the user create, edit or delete a delivery address: a "type" extra of "0" means a new
 * address, and any other value means editing the MyAddBean passed in the intent. Tapping the
 * location row opens LocationWebView for a result under request code 10010, which fills the
 * address text and the coordinates. Saving validates the form, then addAddress or updateAddress
 * builds name/value pairs with a checksum and sends them under request id 58, while deleteAdd uses
 * id 59. Responses arrive in onExchange, which hides the loading dialog and dispatches by id, and
 * a "200" code closes the screen.
 */
package com.obmetra.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.immersive.bar.ImmersiveBarBuilder;
import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionHelper;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.MyAddBean;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, et_add, tv_delete;
    /**
     * mType selects add or edit mode. latitude and longitude start empty and are replaced from the
     * bean in edit mode or from the picker result. isDefault holds "1" or "0" and is flipped by
     * the checkbox.
     */
    private String mType, latitude="", longitude="", isDefault = "0";
    private EditText et_phone, et_name, et_num;
    /**
     * Read only in edit mode. In add mode the delete button is hidden, so deleteAdd cannot be
     * reached from the screen.
     */
    private MyAddBean myAddBean;
    private WebView webview;
    private ImageView iv_checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initView();
    }


    private void initView() {
        // Fits the content below the system bars, uses a white bar with dark icons, and enables
        // keyboard handling before any views are looked up.
        ImmersiveBarBuilder.with(this).reset().fitsSystemWindows(true).darkFont(true).barColor(R.color.color_white).keyboardEnable(true).init();
        title = (TextView) findViewById(R.id.title);
        tv_delete = (TextView) findViewById(R.id.tv_delete);

        // Both extras must be read before the mode branch below, and mType is compared with
        // equals, so the intent has to supply a type.
        mType = getIntent().getStringExtra("type");
        myAddBean = getIntent().getParcelableExtra("myAddBean");
        findViewById(R.id.myCardImageViewBack).setOnClickListener(this);
        findViewById(R.id.ll_choosePoi).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.checkbox).setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_add = (TextView) findViewById(R.id.et_add);
        et_num = (EditText) findViewById(R.id.et_num);
        iv_checkbox= (ImageView) findViewById(R.id.iv_checkbox);

        // Edit mode prefills the form. The empty-string concatenation turns whatever the bean
        // getters return into text.
        if(mType.equals("0")){
            title.setText("添加地址");
            tv_delete.setVisibility(View.GONE);
        }else{
            title.setText("修改地址");
            tv_delete.setVisibility(View.VISIBLE);
            et_name.setText(""+myAddBean.getUserName());
            et_phone.setText(""+myAddBean.getUserMp());
            et_add.setText(""+myAddBean.getAddName());
            et_num.setText(""+myAddBean.getRoomNo());
            // isDefault is stored as a string so the checkbox toggle and the request parameter
            // both compare it with "1".
            isDefault= ""+myAddBean.getIsDefault();
            if(isDefault.equals("1")){
                iv_checkbox.setImageResource(R.drawable.checkbox_s);
            }else{
                iv_checkbox.setImageResource(R.drawable.checkbox_n);
            }
            latitude=myAddBean.getLatitude();
            longitude=myAddBean.getLongitude();
        }
        // The WebView is prepared in both modes.
        getlocationRequest();
    }


    /**
     * Sets up the embedded WebView with JavaScript, DOM storage, a database directory and
     * geolocation enabled, then loads a page that asks for the device position. getDir returns the
     * app-private "database" directory, creating it if needed, and geolocation data is stored
     * there.
     */
    private void getlocationRequest() {
        webview = (WebView) findViewById(R.id.wv_webview_web);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webview.getSettings().setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
        //启用地理定位
        webview.getSettings().setGeolocationEnabled(true);
        //设置定位的数据库路径
        webview.getSettings().setGeolocationDatabasePath(dir);
        webview.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        webview.setWebViewClient(new WebViewClient());

        webview.setWebChromeClient(new WebChromeClient() {
            //配置权限
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants the prompt for the requesting origin without retaining the decision, so
                // the page is asked again on each later request.
                callback.invoke(origin, true, false);
            }

        });
        webview.loadUrl("https://3gimg.qq.com/lightmap/components/geolocation/demo1.html");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10010 matches the picker launches in onClick and requestPermission, and the picker
        // supplies address, lat and lng extras. A null intent, for example when the picker closes
        // without a choice, leaves the previous address and coordinates unchanged.
        switch (requestCode) {
            case 10010:
                if (data != null) {
                    et_add.setText(data.getStringExtra("address"));
                    latitude=data.getStringExtra("lat");
                    longitude=data.getStringExtra("lng");

                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Flips between "1" and "0", keeping the icon in step with the value sent on save.
            case R.id.checkbox:
                if(isDefault.equals("1")){
                    iv_checkbox.setImageResource(R.drawable.checkbox_n);
                    isDefault="0";
                }else{
                    iv_checkbox.setImageResource(R.drawable.checkbox_s);
                    isDefault="1";
                }
                break;
            case R.id.ll_choosePoi:
                // Opens the picker at once when both location permissions are already held.
                // Otherwise requestPermission asks for them and opens the picker only if all of
                // them are granted.
                if (PermissionHelper.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Intent intent = new Intent(this, LocationWebView.class);
                    intent.putExtra("url", "https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=https://callback.example&key=YOUR_MAP_KEY&referer=your_app_name");
                    startActivityForResult(intent, 10010);
                } else {
                    requestPermission();
                }
                break;
            case R.id.myCardImageViewBack:
                finish();
                break;
            case R.id.tv_delete:
                deleteAdd();
                break;
            case R.id.tv_save:
                // Checks run in order, and only the first failing field is reported. The phone
                // must be exactly 11 characters after trimming and start with "1", so a 1 followed
                // by ten digits passes while a 10-character entry fails.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    showToast(this, "请输入收货人姓名", 1);
                }else  if (TextUtils.isEmpty(et_phone.getText().toString().trim())||!et_phone.getText().toString().trim().startsWith("1")||et_phone.getText().toString().trim().length()!=11) {
                    showToast(this, "请输入正确收货人手机号", 1);
                    return;
                } else if(TextUtils.isEmpty(et_add.getText().toString().trim())){
                    showToast(this, "请填写收货地址", 1);
                }else if(TextUtils.isEmpty(et_num.getText().toString().trim())){
                    showToast(this, "请填写收货地址门牌号", 1);
                }else{
                    // The mode taken from the intent decides whether the add or the edit endpoint
                    // is called.
                    if (mType.equals("0")) {
                        addAddress();
                    } else {
                        updateAddress();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests coarse and fine location. When only some are granted, isAll is false and the picker
     * stays closed. When quick is true, the message asks the user to grant the permission by hand.
     */
    public void requestPermission() {
        PermissionHelper.with(this)
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            Intent intent = new Intent(AddAddressActivity.this, LocationWebView.class);
                            intent.putExtra("url", "https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=https://callback.example&key=YOUR_MAP_KEY&referer=your_app_name");
                            startActivityForResult(intent, 10010);
                        } else {
                            showToast(AddAddressActivity.this, "获取权限成功，部分权限未正常授予", 1);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            showToast(AddAddressActivity.this, "被永久拒绝授权，请手动授予权限", 1);
                        } else {
                            showToast(AddAddressActivity.this, "获取权限失败", 1);
                        }
                    }
                });
    }
    /**
     * Builds nine name/value pairs for the add endpoint. chkValue is the upper-cased md5 of the
     * user id followed by the merchant key, so it depends only on those two values and not on the
     * address fields. The request is sent only when checkClick(58) returns true, and the reply
     * returns to onExchange under id 58.
     */
    private void addAddress() {
        String[][] params = new String[9][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "userMp";
        params[1][1] = et_phone.getText().toString().trim();

        params[2][0] = "userName";
        params[2][1] = et_name.getText().toString().trim();

        params[3][0] = "addName";
        params[3][1] = et_add.getText().toString().trim();

        params[4][0] = "roomNo";
        params[4][1] = et_num.getText().toString().trim();

        params[5][0] = "longitude";
        params[5][1] = longitude;

        params[6][0] = "latitude";
        params[6][1] = latitude;

        params[7][0] = "isDefault";
        params[7][1] = ""+isDefault;

        params[8][0] = "chkValue";
        params[8][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();

        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        if(checkClick(58)) {
            sendAsyncHttpRequestPayUrl("userAdd/add",  AppConfig.baseUrl,getHttpParams(params), "post", null, 58, 20000);
        }
    }

    /**
     * Sends the same fields as addAddress plus userAddId from the bean being edited, which shifts
     * every later index by one. The reply shares id 58 with adding, so dealWithAdd handles both.
     */
    private void updateAddress() {
        String[][] params = new String[10][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "userAddId";
        params[1][1] = myAddBean.getId();

        params[2][0] = "userMp";
        params[2][1] = et_phone.getText().toString().trim();

        params[3][0] = "userName";
        params[3][1] = et_name.getText().toString().trim();

        params[4][0] = "addName";
        params[4][1] = et_add.getText().toString().trim();

        params[5][0] = "roomNo";
        params[5][1] = et_num.getText().toString().trim();

        params[6][0] = "longitude";
        params[6][1] = longitude;

        params[7][0] = "latitude";
        params[7][1] = latitude;

        params[8][0] = "isDefault";
        params[8][1] = ""+isDefault;

        params[9][0] = "chkValue";
        params[9][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();

        getHttpStringNewHttp(params);
        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        if(checkClick(58)) {
            sendAsyncHttpRequestPayUrl("userAdd/edit",  AppConfig.baseUrl,getHttpParams(params), "post", null, 58, 20000);
        }
    }

    /**
     * Sends only the user id, the address id and the checksum under id 59, which onExchange routes
     * to dealWithDelete.
     */
    private void deleteAdd() {
        String[][] params = new String[3][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "userAddId";
        params[1][1] = myAddBean.getId();

        params[2][0] = "chkValue";
        params[2][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();

        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        sendAsyncHttpRequestPayUrl("userAdd/delete",  AppConfig.baseUrl,getHttpParams(params), "post", null, 59, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> result, int id) {
        super.onExchange(result, id);
        LoadingDialog.getInstance().hide();
        switch (id) {
            case 58:
                dealWithAdd(result);
                break;
            case 59:
                dealWithDelete(result);
                break;
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    /**
     * Uses the same success rule as dealWithAdd: the server message appears as a toast and the
     * screen closes.
     */
    private void dealWithDelete(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        if(result.containsKey("code")&&"200".equals(result.get("code"))){
            showToast(AddAddressActivity.this, ""+result.get("message"),1);
            finish();
        }else {
            showDialogOK(AddAddressActivity.this, result.get("message"), "提示", 0, "确定");
        }
    }

    /**
     * Success needs a "code" entry equal to "200". The server message then appears as a toast and
     * the screen closes. Otherwise the message is shown in a dialog and the form stays open for
     * correction.
     */
    private void dealWithAdd(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        if(result.containsKey("code")&&"200".equals(result.get("code"))){
            showToast(AddAddressActivity.this, ""+result.get("message"),1);
            finish();
        }else {
            showDialogOK(AddAddressActivity.this, result.get("message"), "提示", 0, "确定");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview.destroy();
    }

}
