package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.immersive.bar.ImmersiveBarBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obmetra.callback.ViewCallbacks;
import com.obmetra.config.ExchangeCallbacks.OnExchangeListener;
import com.obmetra.config.NetworkUtils;
import com.obmetra.network.http.HttpClientFactory;
import com.obmetra.screen.ScreenListener;
import com.obmetra.screen.ScreenReceiver;
import com.obmetra.service.ServiceHelper.RequestTag;
import com.obmetra.service.delegate.ServiceHelperDelegate;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.JsonUtils;
import com.obmetra.utils.LogUtils;
import com.obmetra.utils.ScreenUtils;
import com.obmetra.view.LoadingDialog;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity implements OnExchangeListener, ViewCallbacks {
    // view点击事件发生的最短间隔（毫秒）
    private static final int CLICK_INTERVAL = 1000;
    /**
     * 从父activity获取到的数据
     */
    protected HashMap<String, String> _jsonData;
    protected Activity _activity;
    protected Map<String, Object> response;
    protected final int FORGETPASSWORD = 11;
    protected final int ADDNEWCARD = 12;
    protected final int REALNAME = 13;
    protected final int SETTRADEPASSWORD = 14;
    protected final int REALNAMEACTIVITY = 15;
    protected final int WARN = 16;
    protected Context context;
    ProgressDialog pDialog;
    ViewCallbacks _delegate;
    AlertDialog okDialog;
    /**
     * 确认取消button所用dialog
     */
    AlertDialog okAndCancelDialog;
    /**
     * layoutDIalog
     */
    public Dialog viewDialog;
    private ScreenReceiver receiver;
    // 上次点击view事件的时间
    private SparseArray<Long> lastClickTimes;
    private ScreenListener screenListener;
    private Toast newToast;

    private Toast mToast;
    public static int[] phoneXY;
    /**
     * 标示dialog的id
     */
    int _index;
    private AsyncHttpClient httpClient;
    @SuppressLint("HandlerLeak")
    Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dialogDismiss();
                    httpError();
                    onError();
                    if (msg.obj.toString() != null) {
                        showToast(_activity, msg.obj.toString(), 2000);
                    }
                    break;
                case 1:
                    dialogDismiss();
                    if (msg.obj.toString() != null) {
                        showDialogOK(_activity, msg.obj.toString(), "提示", 1, "确定");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public static String payTag = "2";

    private void initTitleBar() {
        ImmersiveBarBuilder.with(this).reset().fitsSystemWindows(true).barColor(R.color.Mybase_color).keyboardEnable(true).init();
    }

    /**
     * 货币数字格式化
     *
     * @param gold 金额
     * @return String 返回货币格式
     */
    public String getValidNumber(String gold) {
        BigDecimal f = new BigDecimal(gold.trim()).setScale(2, BigDecimal.ROUND_DOWN);
        return f.signum() == 0 ? "0" : f.stripTrailingZeros().toPlainString();
    }

    /**
     * 传入对象是否为整数
     *
     * @param str
     * @return boolean(true为整数，false为小数)
     */
    private boolean isInteger(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 传入对象是否为小数
     *
     * @param str
     * @return boolean(true为小数，false为其他)
     */
    private boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            if (str.contains(".")) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * 参数是字符串表示 数字 转换为以两位小数表示，不足加0
     *
     * @param value
     * @return
     */
    protected String StringFormatWith2Decimal(String value) {
        StringBuffer result = new StringBuffer();
        if (value != null && value.contains(".")) {
            String[] arr = value.split("\\.");
            result.append(arr[0] + ".");
            if (arr[1].length() == 1) {
                result.append(arr[1] + "0");
            } else if (arr[1].length() == 2) {
                result.append(arr[1]);
            } else {
                result.append(arr[1].substring(0, 2));
            }
            return result.toString();
        } else {
            return value + ".00";
        }
    }

    /**
     * 参数是字符串表示 数字 转换为以四位小数表示，不足加0
     *
     * @param value
     * @return
     */
    protected String StringFormatWith4Decimal(String value) {
        StringBuffer result = new StringBuffer();
        if (value != null && value.contains(".")) {
            String[] arr = value.split("\\.");
            result.append(arr[0] + ".");
            if (arr[1].length() == 1) {
                result.append(arr[1] + "000");
            } else if (arr[1].length() == 2) {
                result.append(arr[1] + "00");
            } else if (arr[1].length() == 3) {
                result.append(arr[1] + "0");
            } else if (arr[1].length() == 4) {
                result.append(arr[1]);
            } else {
                result.append(arr[1].substring(0, 4));
            }
            return result.toString();
        } else {
            return value + ".0000";
        }
    }

    /**
     * 数字显示为规范化金额
     *
     * @param gold
     * @return
     */
    public String addComma(String gold) {
        String goldStr = "";
        if (gold != null) {
            try {
                double goldNumber = Double.parseDouble(gold);
                if (goldNumber < 1000) {
                    goldStr = gold;
                } else {
                    if (goldNumber >= 1000 && goldNumber < 1000000) {
                        String arr[] = new String[2];
                        if (gold.contains(".")) {
                            int index = gold.indexOf(".");
                            arr[0] = gold.substring(0, index - 3);
                            if ((index + 3) > gold.length()) {
                                arr[1] = gold.substring(index - 3, gold.length());
                                gold = arr[0] + "," + arr[1] + "0";
                            } else {
                                arr[1] = gold.substring(index - 3, index + 3);
                                gold = arr[0] + "," + arr[1];
                            }
                        } else {
                            arr[0] = gold.substring(0, gold.length() - 3);
                            arr[1] = gold
                                    .substring(gold.length() - 3, gold.length());
                            gold = arr[0] + "," + arr[1] + ".00";
                        }
                        goldStr = gold;
                    } else if (goldNumber >= 1000000 && goldNumber < 1000000000) {
                        String arr[] = new String[3];
                        if (gold.contains(".")) {
                            int index = gold.indexOf(".");
                            arr[0] = gold.substring(0, index - 6);
                            arr[1] = gold.substring(index - 6, index - 3);
                            if ((index + 3) > gold.length()) {
                                arr[2] = gold.substring(index - 3, gold.length());
                                gold = arr[0] + "," + arr[1] + "," + arr[2] + "0";
                            } else {
                                arr[2] = gold.substring(index - 3, index + 3);
                                gold = arr[0] + "," + arr[1] + "," + arr[2];
                            }

                        } else {
                            arr[0] = gold.substring(0, gold.length() - 6);
                            arr[1] = gold.substring(gold.length() - 6,
                                    gold.length() - 3);
                            arr[2] = gold.substring(gold.length() - 3, gold.length());
                            gold = arr[0] + "," + arr[1] + "," + arr[2] + ".00";
                        }
                        goldStr = gold;
                    } else {
                        goldStr = gold;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return "";
            }
        }
        return goldStr;
    }

    /**
     * 获得版本号
     *
     * @return 版本号
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pinfo;
            pinfo = pm.getPackageInfo(getPackageName(), 0);
            version = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 请求出错时隐藏加载框
     */
    protected void httpError() {
        LoadingDialog.getInstance().hide();
    }

    public void onExchange(HashMap<String, String> jsonData) {
        this._jsonData = jsonData;
    }

    @Override
    public void onExchange(HashMap<String, String> jsonData, int index) {
    }

    /**
     * 发送http请求
     *
     * @param url       请求地址
     * @param baseUrl   请求基础网址
     * @param params    请求数据对象
     * @param method    请求方法（Post or Get）
     * @param handler   回调Handler
     * @param netNumber 网络请求标示
     * @param type      网络请求对象类型
     */
    protected void sendAsyncHttpRequestPayUrl(String url, String baseUrl,
                                              RequestParams params, String method, Handler handler, int netNumber, int type) {
        if (NetworkUtils.isConnected(_activity)) {
            // 判断是否有登录，无则使用""传递
            if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                params.put("token", UserSession.getInstance().getToken());
            } else {
                params.put("token", "");
            }
            String mUrl = baseUrl + url;
            httpClient = AppManager.getInstance().getHttpClient(type);
            responseHandler = HttpClientFactory.getInstance().createHandler(_handler, handler, this);
            responseHandler.setNetNumber(netNumber);
            if (method.equalsIgnoreCase("post")) {
                httpClient.post(_activity, mUrl, params, responseHandler);

            } else if (method.equalsIgnoreCase("get")) {
                httpClient.get(_activity, mUrl, params, responseHandler);
            }
        } else {
            httpError();
            dialogDismiss();
            showToast(_activity, "网络未连接", 2000);
        }
    }

    private HttpClientFactory.ResponseHandler responseHandler;

    public void dataReceived(HashMap<String, String> jsonData, int index) {
    }

    public void onExchange(byte[] pic) {

    }

    public void dataReceived(Bitmap bitmap, int index) {

    }

    /**
     * agree when user click the Ok button.
     */
    @Override
    public void dialogOK(int index) {

    }

    /**
     * agree when user click the Cancel button
     */
    @Override
    public void dialogCancel(int index) {

    }

    /**
     * 获取handler等待数据错误的消息
     */
    public void onError() {
        dialogDismiss();
    }

    protected void dialogRemind(String remind, boolean isCancelable) {
        dialogDismiss();
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.cancel();
        }

        pDialog.setCancelable(isCancelable);
        pDialog.setMessage(remind);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.show();

        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (pDialog != null && !pDialog.isShowing()) pDialog = null;
            }
        });

        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (pDialog != null && !pDialog.isShowing()) pDialog = null;
            }
        });
    }

    protected void dialogDismiss() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * 判断本次点击是否有效（与上次点击间隔不少于CLICK_INTERVAL）
     *
     * @return true 有效 false 点击过快
     */
    protected boolean checkClick(int id) {
        boolean isClick = true;
        Long currentClickTime;
        Long lastClickTime = lastClickTimes.get(id);
        currentClickTime = System.currentTimeMillis();
        lastClickTimes.put(id, currentClickTime);
        if (lastClickTime != null) {
            Long my_intervel = currentClickTime - lastClickTime;
            if (my_intervel < CLICK_INTERVAL) {
                isClick = false;
            } else {
                isClick = true;
            }
        }
        return isClick;
    }

    protected String md5(String string) {
        if (string != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(string.getBytes());
                byte[] digest = instance.digest();
                BigInteger bigInteger = new BigInteger(1, digest);
                string = bigInteger.toString(16);
                while (string.length() < 32) {
                    string = "0" + string;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

    /**
     * 跳转页面
     *
     * @param context 上下文
     * @param class1  跳转的类
     */
    protected void goIntent(Context context, Class<?> class1) {
        Intent intent = new Intent();
        intent.setClass(context, class1);
        context.startActivity(intent);

    }

    /**
     * 跳转页面
     *
     * @param class1 跳转类
     */
    protected void goIntent(Class<?> class1) {
        this.goIntent(this, class1);

    }

    /**
     * 设置软件盘状态
     */

    public void hindSoftInputMode() {
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 隐藏软件盘 hideInputFromwindow
     */
    public void hideInputFromwindow() {
        final InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),

                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected String getDefaultDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    /**
     * 使用默认配置，忽略系统字体大小设置
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);

        _activity = this;
        context = this;
        lastClickTimes = new SparseArray<Long>();
        _delegate = this;

        phoneXY = getPhoneXY();

        initTitleBar();
    }

    public int getAndroidSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (okDialog != null) {
            okDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtils.init(this);
        if (okDialog != null) {
            okDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 自定义showToast
     *
     * @param context
     * @param text
     * @param duration
     * @param iconId
     */
    public void showNewToast(Activity context, String text, int duration,
                             int iconId) {
        if (context == null || text == null) {
            return;
        }
        if (duration < 2000) {
            duration = 2000;
        }
        if (context == null || text == null) {
            return;
        }
        View toastRoot;
        if (newToast == null) {
            toastRoot = LayoutInflater.from(BaseActivity.this).inflate(
                    R.layout.my_toast_view, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.my_toast_text);
            ImageView iv = (ImageView) toastRoot.findViewById(R.id.my_toast_img);
            iv.setBackgroundResource(iconId);
            tv.setText(text);
            newToast = new Toast(BaseActivity.this);

        } else {
            toastRoot = LayoutInflater.from(BaseActivity.this).inflate(
                    R.layout.my_toast_view, null);
            TextView tv = (TextView) toastRoot.findViewById(R.id.my_toast_text);
            ImageView iv = (ImageView) toastRoot.findViewById(R.id.my_toast_img);
            iv.setBackgroundResource(iconId);
            tv.setText(text);
        }
        newToast.setGravity(Gravity.CENTER, 0, 0);
        newToast.setDuration(duration);
        newToast.setView(toastRoot);
        newToast.show();
    }

    /**
     * 普通showToast（调用一个toast）
     *
     * @param context
     * @param text
     * @param duration
     */
    public void showToast(Activity context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        if (duration < 2000) {
            duration = 2000;
        }
        if (context == null || text == null) {
            return;
        }
        try {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, duration);
            } else {
                mToast.setText(text); // 让Toast显示不同内容，通过Toast对象获得setText()方法
                mToast.setDuration(duration);// 同上，通过Toast对象获得setDuration()方法
            }

            mToast.show();
        } catch (Exception e) {

        }

    }

    public ServiceHelperDelegate serviceHelperDelegate = new ServiceHelperDelegate() {
        private RequestTag tag;

        public void gainDataStart(RequestTag tag) {
            this.tag = tag;
            response = null;
        }

        public void gainDataSuccess(RequestTag tag, final Object object) {
            dialogDismiss();
            this.tag = tag;
            if (object == null) {
                onError();
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    response = JsonUtils.fromJson(object.toString(), Map.class);
                    if (null == response || "E".equals(response.get("transStat"))) {
                        onError();
                        return;
                    }
                    onSucess(tag, object);
                }
            });

        }

        public void gainDataFailed(RequestTag tag, String msg) {
            dialogDismiss();
            if (response == null && this.tag == tag) {
                BaseActivity.this.showDialogOK(_activity, msg, "提示", 23, "确认");
            }
        }

        public void validateFailed(RequestTag tag, String msg) {
            dialogDismiss();
            BaseActivity.this.showDialogOK(_activity, msg, "提示", 23, "确认");
        }
    };

    /**
     * netHelper成功回调
     *
     * @param tag
     * @param object
     */
    public void onSucess(RequestTag tag, Object object) {
        LogUtils.print("sucess:" + object);
    }

    /**
     * netHelper失败回调
     *
     * @param tag
     * @param object
     */
    public void onFailed(RequestTag tag, Object object) {
        LogUtils.print("failed");
    }

    /**
     * dialog确定
     *
     * @param context         上下文
     * @param message         信息
     * @param title           标题
     * @param index           dialog_id
     * @param positiveButtion "确定"
     */
    public void showDialogOK(Context context, String message, String title,
                             final int index, String positiveButtion) {
        _index = index;
        try {
            okDialog = new AlertDialog.Builder(context).setPositiveButton(
                    positiveButtion, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            _delegate.dialogOK(_index);
                            dialog.dismiss();
                        }
                    }).setCancelable(false).setTitle(title).setMessage(message)
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * dialog确定取消
     *
     * @param context  上下文
     * @param message  确认信息
     * @param title    标题
     * @param index    index
     * @param positive 确定
     * @param negative 取消
     */
    public void showDialogOKCancel(Context context, String message,
                                   String title, final int index, String positive, String negative,
                                   boolean isCancel) {
        if (okAndCancelDialog != null && okAndCancelDialog.isShowing()) {
            okAndCancelDialog.dismiss();
        }
        _index = index;
        try {
            okAndCancelDialog = new AlertDialog.Builder(context).setPositiveButton(positive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (_delegate != null)
                                _delegate.dialogOK(_index);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (_delegate != null)
                        _delegate.dialogCancel(_index);
                    dialog.dismiss();
                }
            }).setCancelable(isCancel).setTitle(title).setMessage(message).show();
        } catch (Exception e) {

        }
    }


    /**
     * 获取手机的屏幕信息
     */
    protected int[] getPhoneXY() {

        DisplayMetrics dm = new DisplayMetrics();

        // 取得窗口属性

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 窗口的宽度

        int screenWidth = dm.widthPixels;

        // 窗口高度

        int screenHeight = dm.heightPixels;

        return new int[]{screenWidth, screenHeight};


    }


    /**
     * 保留两位小数
     *
     * @param results
     * @return
     */
    public String toLiangwei(double results) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(results);
    }

    /**
     * 时间格式转换为YYYY-MM-DD
     *
     * @return
     */
    public String toDate(String Date) {
        if (Date == null || Date.length() < 8)
            return Date == null ? "" : Date;
        String year = (String) Date.subSequence(0, 4);
        String month = Date.substring(4, 6);
        String day = Date.substring(6, 8);
        if (Date.length() >= 10) {
            String hour = Date.substring(8, 10);
            if (Date.length() >= 12) {
                String minute = Date.substring(10, 12);
                if (Date.length() >= 14) {
                    String second = Date.substring(12, 14);
                    return year + "-" + month + "-" + day + " " + hour + ":"
                            + minute + ":" + second;
                } else {
                    return year + "-" + month + "-" + day + " " + hour + ":"
                            + minute;
                }
            } else {
                return year + "-" + month + "-" + day + " " + hour;
            }
        } else {
            return year + "-" + month + "-" + day;
        }

    }

    /**
     * pop
     */
    public void showMyPictureDialog() {
        Dialog alertDialog = new AlertDialog.Builder(BaseActivity.this,
                R.style.alert_dialog).create();
        alertDialog.show();
        Window win = alertDialog.getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setContentView(R.layout.dialog_expect);
        final Dialog dialog = alertDialog;
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(task, 2000);

    }

    /**
     * 当软件盘打开或关闭的时候触发
     *
     * @param view 布局中最底部元素
     */
    public void addOnLayoutChangeListener(View view) {
        final int keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom != 0 && oldBottom != 0 && oldBottom - bottom > keyHeight) {
                    onSoftInputOpened();
                } else if (bottom != 0 && oldBottom != 0 && bottom - oldBottom > keyHeight) {
                    onSoftInputClosed();
                }
            }
        });
    }

    /**
     * 软件盘打开的事件回调
     */
    public void onSoftInputOpened() {
    }

    /**
     * 软键盘关闭的事件回调
     */
    public void onSoftInputClosed() {
    }

    public void viewdialogdissmiss() {
        if (viewDialog != null) {
            viewDialog.dismiss();
        }
    }

    /**
     * 网络请求发送拼接成String
     *
     * @param params
     * @return
     */
    protected String getHttpStringNewHttp(String[][] params) {
        if (null == params || params.length == 0) {
            return null;
        } else {
            StringBuffer p = new StringBuffer();
            p.append("{\"");
            for (int i = 0; i < params.length; ++i) {
                p.append(dealString(String.valueOf(params[i][0])));
                p.append("\":\"");
                p.append(params[i][1] == null ? "" : dealString(params[i][1].toString())
                        .replaceAll("\"", "\\\\\\u0022"));
                if (i == params.length - 1) {
                    p.append("\"}");
                } else {
                    p.append("\",\"");
                }
            }

            return p.toString();
        }
    }

    private String dealString(String str) {
        String str1 = str.replaceAll("\\\\", "\\\\\\\\");
        String str2 = str1.replaceAll("&", "\\\\\\u0026");
        return str2;
    }

    /**
     * 参数转为请求参数对象
     *
     * @param params 请求参数
     * @return 请求参数对象
     */
    protected RequestParams getHttpParams(String[][] params) {
        RequestParams p = new RequestParams();
        if (null == params || params.length == 0) {
            ;
        } else {
            for (int i = 0; i < params.length; ++i) {
                p.put(params[i][0], params[i][1] == null ? "" : params[i][1]
                        .toString());
            }
        }
        return p;
    }

    /**
     * 获取Pay平台的请求时间格式
     *
     * @return 请求时间
     */
    protected String getPayUrlDate() {
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        Date date = new Date();
        String string = sFormat.format(date);
        return string;
    }


}
