/*
 * Base for fragments that send HTTP requests and show dialogs and toasts. sendRequest adds the
 * session token, takes the shared client from AppManager and gets a response handler from
 * HttpClientFactory. A successful reply arrives in onExchange with the caller's request number.
 * Failures and malformed replies go to uiHandler, which hides the loading dialog, calls
 * refreshData and shows a toast. Subclasses override onExchange, refreshData, onInvisible,
 * dialogOK and dialogCancel. The index given to showDialog comes back in the button callbacks so
 * that dialogs can be told apart.
 */
package com.obmetra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.obmetra.config.ExchangeCallbacks.OnExchangeListener;
import com.obmetra.config.NetworkUtils;
import com.obmetra.data.UserSession;
import com.obmetra.network.http.HttpClientFactory;
import com.obmetra.utils.AppManager;
import com.obmetra.view.LoadingDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Fragment基类（同BaseActivity）：网络请求、签名、dialog、toast
 */
public class BaseFragment extends Fragment implements OnExchangeListener {
    /**
     * 确认取消button所用dialog
     */
    private AlertDialog okAndCancelDialog;
    /**
     * Kept across calls so that rapid messages replace the text of one toast instead of queueing
     * several.
     */
    private Toast mToast;

    /**
     * 请求失败时：隐藏加载框，提示失败信息
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        // Only what == 0 is handled. HttpClientFactory.ResponseHandler sends it with the text to
        // show as obj, both for network failures and for replies that are not a JSON object.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    refreshData();
                    showToast(getActivity(), msg.obj.toString(), 2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 被隐藏时调用（MainActivity切换tab时hide）
     */
    protected void onInvisible() {
    }

    /**
     * 请求失败或网络未连接时调用：隐藏加载框
     */
    protected void hideLoading() {
        LoadingDialog.getInstance().hide();
    }

    /**
     * 请求失败或网络未连接时调用，在hideLoading之后：子类在此收起下拉刷新、加载更多
     */
    protected void refreshData() {
    }

    /**
     * With getView() == null the fragment has never built its view, so hiding it then does not
     * trigger onInvisible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 还没有界面时（如标签页尚未显示过）不算离开视野
        if (hidden && getView() != null) {
            onInvisible();
        }
    }

    @Override
    public void onExchange(HashMap<String, String> jsonData, int index) {
    }

    /**
     * 参数转为请求参数对象
     *
     * @param params 请求参数
     * @return 请求参数对象
     */
    protected RequestParams buildParams(String[][] params) {
        // Each row is {key, value}. A null value is sent as "", so {{"userId", null}} gives
        // userId="". A null array gives empty parameters, and a row with fewer than two entries
        // throws.
        RequestParams p = new RequestParams();
        if (null != params) {
            for (int i = 0; i < params.length; ++i) {
                p.put(params[i][0], params[i][1] == null ? "" : params[i][1]);
            }
        }
        return p;
    }

    /**
     * md5（32位小写）
     */
    protected String hash(String string) {
        // A null input is returned as null. If MD5 is unavailable, the input comes back unchanged.
        if (string != null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(string.getBytes());
                byte[] digest = instance.digest();
                // Signum 1 makes the digest read as a positive number. toString(16) drops leading
                // zeros, so a digest starting with byte 0x0a gives 31 digits, and the loop
                // prepends one "0" to reach 32.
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
     * 发送http请求，返回数据交给onExchange
     *
     * @param url       请求地址
     * @param baseUrl   请求基础网址
     * @param params    请求数据对象
     * @param method    请求方法（Post or Get）
     * @param handler   回调Handler
     * @param netNumber 网络请求标示
     * @param timeout   超时（毫秒）
     * @param context   上下文
     */
    protected void sendRequest(String url, String baseUrl, RequestParams params, String method,
                               Handler handler, int netNumber, int timeout, Context context) {
        if (NetworkUtils.isConnected(context)) {
            // 判断是否有登录，无则使用""传递
            if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                params.put("token", UserSession.getInstance().getToken());
            } else {
                params.put("token", "");
            }
            // baseUrl is expected to end with "/" so that a path such as "wa/couponList" can be
            // appended directly.
            String mUrl = baseUrl + url;
            // The client is shared app-wide, and this call sets its timeout for every request that
            // follows.
            AsyncHttpClient httpClient = AppManager.getInstance().getHttpClient(timeout);
            // Failures are routed to uiHandler and successful replies to this fragment's
            // onExchange, tagged with netNumber.
            HttpClientFactory.ResponseHandler responseHandler = HttpClientFactory.getInstance()
                    .createHandler(uiHandler, handler, this);
            responseHandler.setNetNumber(netNumber);
            // A method other than post or get sends nothing, and neither callback will run.
            if (method.equalsIgnoreCase("post")) {
                httpClient.post(context, mUrl, params, responseHandler);
            } else if (method.equalsIgnoreCase("get")) {
                httpClient.get(context, mUrl, params, responseHandler);
            }
        } else {
            // Offline handling repeats uiHandler's failure steps at once, so subclasses clean up
            // the same way in both cases.
            hideLoading();
            refreshData();
            showToast(context, "网络未连接", 2000);
        }
    }

    /**
     * dialog确定
     *
     * @param context  上下文
     * @param message  信息
     * @param title    标题
     * @param index    dialog_id
     * @param positive "确定"
     */
    public void showDialog(Context context, String message, String title, final int index, String positive) {
        // Not cancelable, so the only way out is the button, which always calls dialogOK. Any
        // exception while building or showing the dialog is ignored, and no dialog appears.
        try {
            new AlertDialog.Builder(context).setPositiveButton(positive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogOK(index);
                            dialog.dismiss();
                        }
                    }).setCancelable(false).setTitle(title).setMessage(message).show();
        } catch (Exception e) {

        }
    }

    /**
     * dialog确定取消
     *
     * @param context    上下文
     * @param message    确认信息
     * @param title      标题
     * @param index      dialog_id
     * @param positive   确定
     * @param negative   取消
     * @param cancelable 能否点外部取消
     */
    public void showDialog(Context context, String message, String title, final int index,
                           String positive, String negative, boolean cancelable) {
        // Only one two-button dialog is tracked, so a new one closes the previous one if it is
        // still showing. One-button dialogs are not tracked.
        if (okAndCancelDialog != null && okAndCancelDialog.isShowing()) {
            okAndCancelDialog.dismiss();
        }
        try {
            okAndCancelDialog = new AlertDialog.Builder(context).setPositiveButton(positive,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogOK(index);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogCancel(index);
                    dialog.dismiss();
                }
            }).setCancelable(cancelable).setTitle(title).setMessage(message).show();
        } catch (Exception e) {

        }
    }

    /**
     * agree when user click the Ok button.
     */
    public void dialogOK(int index) {
    }

    /**
     * agree when user click the Cancel button
     */
    public void dialogCancel(int index) {
    }

    /**
     * 普通showToast（调用一个toast）
     *
     * @param context
     * @param text
     * @param duration
     */
    public void showToast(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        // Values below 2000 are raised to 2000, so Toast.LENGTH_SHORT (0) and Toast.LENGTH_LONG
        // (1) both become 2000.
        if (duration < 2000) {
            duration = 2000;
        }
        // The toast is created with the first non-null context and reused afterwards, even when a
        // later call passes another context.
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * 获得版本号
     *
     * @return 版本号
     */
    public String getAppVersion() {
        // Returns "" when the lookup fails, including when getActivity() is null because the
        // fragment is detached.
        String version = "";
        try {
            PackageInfo pinfo = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
            version = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
