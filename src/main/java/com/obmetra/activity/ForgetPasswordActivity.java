/*
 * Drives a two-step password reset: the user enters a phone number, the server is asked to text a
 * verification code, and on success the screen switches to a form where the new password and the
 * code are submitted. The integer progress selects which of the two views is visible, and both the
 * back key and the on-screen back arrows step it down. A CanClickable task counts sixty seconds
 * down for the resend button, pushing each label through myHandler, and shares mFlag with the
 * activity so that leaving stops the loop. Server replies arrive in onExchange and are routed by
 * request id 1 (code request) or 2 (password update). When launched with the "fromsetting" extra,
 * the phone step is skipped and the session's stored number is used.
 */
package com.obmetra.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.immersive.bar.ImmersiveBarBuilder;
import com.loopj.android.http.RequestParams;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

/**
 * 忘记密码、重设密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView forgetpassword_navback, forgetpassword_navback1;
    private TextView forgetpassword_mobileverify_nextbt, forgetpassword_setpassword_submit, forgetpassword_setpassword_sendcode;
    private View forgetpassword_mobileverifyview, forgetpassword_setpasswordview;

    /**
     * Page index: 0 shows the phone-entry view, 1 the new-password view, and any other value makes
     * progressChange finish the activity.
     */
    private int progress;
    /**
     * Remembers which button asked for the code, so dealWithSmgCode only advances the page when
     * the request came from the phone-entry step and not from a resend.
     */
    private int reqSmgCodeId;

    private EditText forgetpassword_setpassword__mobileinput;
    private EditText forgetpassword_setpassword_smgcode;
    private EditText forgetpassword_mobileverify_mobileinput;
    private TextView tv_phone;
    private boolean isshowPassword = false;

    /**
     * Set by the text watchers to record whether the matching field is currently non-empty.
     */
    private boolean forgetpassword_setpassword__mobileinputBoolean;/*新密码*/
    private boolean forgetpassword_setpassword_smgcodeBoolean;/*验证码*/
    private boolean forgetpassword_setpassword__mobileinputsecondBoolean;/*重复新密码*/

    /**
     * Phone number sent as userMp in every request; taken from the phone input on the first step,
     * or from UserSession when opened from settings.
     */
    private String mobileNum;
    private boolean fromSetting;
    private static final int DEFAULTCOUNTDOWN = 60;
    /**
     * Seconds left in the countdown; written by the background task and also by the UI thread,
     * which sets it to 0 before finishing so the loop exits on its next check.
     */
    private int mFlag;
    private CanClickable canClickable;


    /**
     * Runs on the main thread and copies the countdown label carried by a what == 1 message into
     * the resend button.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.obj.toString() != null) {
                        forgetpassword_setpassword_sendcode.setText(msg.obj.toString());
                    }
                    break;
            }
        }

        ;
    };

    /**
     * One-shot sixty-second countdown for the resend button; an AsyncTask can be executed only
     * once, so a new instance is created for each run.
     */
    class CanClickable extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Starting at 60 it publishes 60, 59, ... 1, sleeping a second after each, so a full
            // run lasts about a minute; an interrupt, such as the one cancel(true) sends, ends it
            // early.
            mFlag = DEFAULTCOUNTDOWN;
            while (mFlag > 0) {
                publishProgress(mFlag);
                mFlag--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Builds labels such as "60秒" and routes them through myHandler rather than setting
            // the text directly.
            String s = values[0] + "秒";
            msgSend(1, s);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // Disabling clicks here is what the resend branch of reqSmgCode checks to ignore taps
            // while the countdown runs.
            forgetpassword_setpassword_sendcode.setClickable(false);
            forgetpassword_setpassword_sendcode.setBackgroundResource(R.drawable.corner_login_bggray);
            forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor("#666666"));
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reached when the loop ends normally, including when mFlag was zeroed early, but not
            // after cancel(true), which calls onCancelled instead; restores the button as
            // clickable with a retry label.
            forgetpassword_setpassword_sendcode.setClickable(true);
            forgetpassword_setpassword_sendcode.setText("重新获取");
            forgetpassword_setpassword_sendcode.setBackgroundResource(R.drawable.corner_share_bg1);
            forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor("#ffffff"));
            super.onPostExecute(result);
        }

        ;
    }

    /**
     * Wraps a label in a Message with the given what code and posts it to myHandler.
     */
    private void msgSend(int resId, String msg) {
        Message message = new Message();
        message.what = resId;
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_forget_password);
        init();
    }



    private void init() {
        ImmersiveBarBuilder.with(this).reset().fitsSystemWindows(true).barColor(R.color.login_color)
                .keyboardEnable(true).init();
        forgetpassword_mobileverifyview = findViewById(R.id.forgetpassword_mobileverifyview);
        forgetpassword_setpasswordview = findViewById(R.id.forgetpassword_setpasswordview);

        forgetpassword_navback = (ImageView) findViewById(R.id.forgetpassword_navback);
        forgetpassword_navback1 = (ImageView) findViewById(R.id.forgetpassword_navback1);
        forgetpassword_navback.setOnClickListener(this);
        forgetpassword_navback1.setOnClickListener(this);

        forgetpassword_mobileverify_mobileinput = (EditText) findViewById(R.id.forgetpassword_mobileverify_mobileinput);
        forgetpassword_mobileverify_nextbt = (TextView) findViewById(R.id.forgetpassword_mobileverify_nextbt);
        forgetpassword_mobileverify_nextbt.setOnClickListener(this);


        forgetpassword_setpassword__mobileinput = (EditText) findViewById(R.id.forgetpassword_setpassword__mobileinput);
        forgetpassword_setpassword_smgcode = (EditText) findViewById(R.id.forgetpassword_setpassword_smgcode);
        forgetpassword_setpassword_submit = (TextView) findViewById(R.id.forgetpassword_setpassword_submit);
        forgetpassword_setpassword_sendcode = (TextView) findViewById(R.id.forgetpassword_setpassword_sendcode);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        forgetpassword_setpassword_smgcode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s))
                    forgetpassword_setpassword_smgcodeBoolean = false;
                else
                    forgetpassword_setpassword_smgcodeBoolean = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        forgetpassword_setpassword__mobileinput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (TextUtils.isEmpty(s))
                    forgetpassword_setpassword__mobileinputBoolean = false;
                else
                    forgetpassword_setpassword__mobileinputBoolean = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        forgetpassword_setpassword_submit.setOnClickListener(this);
        forgetpassword_setpassword_sendcode.setOnClickListener(this);

        // Opening from settings skips the phone step: the password view is shown while progress is
        // still 0, and the number comes from the logged-in session.
        fromSetting = getIntent().getBooleanExtra("fromsetting", false);
        if (fromSetting) {
            forgetpassword_setpasswordview.setVisibility(View.VISIBLE);
            forgetpassword_mobileverifyview.setVisibility(View.GONE);
            mobileNum = UserSession.getInstance().getUserMp();
            tv_phone.setText(mobileNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.forgetpassword_navback:
            case R.id.forgetpassword_navback1:
                // Stepping back from 1 returns to the phone view; from 0 it becomes -1, which
                // progressChange treats as leaving.
                progress--;
                progressChange();
                break;

            case R.id.forgetpassword_mobileverify_nextbt:/*获取验证码*/
                mobileNum = forgetpassword_mobileverify_mobileinput.getText().toString();
                // Accepts only 11 characters starting with "1"; the number is then shown masked as
                // the first three, five asterisks and the last three, e.g. "12345678901" becomes
                // "123*****901".
                if (mobileNum.length() == 11 && mobileNum.startsWith("1")) {
                    reqSmgCode(R.id.forgetpassword_mobileverify_nextbt);
                    tv_phone.setText(mobileNum.substring(0, 3) + "*****" + mobileNum.substring(8, 11));
                }else {
                    showToast(this, "无效的手机号码", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.forgetpassword_setpassword_submit:
                submitForgetPassword();
                break;
            case R.id.forgetpassword_setpassword_sendcode:
                reqSmgCode(R.id.forgetpassword_setpassword_sendcode);
                break;
            default:
                break;
        }
    }

    // 改变页面
    private void progressChange() {
        // From settings there is no phone step, so reaching 0 closes the screen instead of showing
        // that view.
        if (fromSetting && progress == 0) {
            mFlag = 0;
            finish();
            return;
        }
        if (progress == 0) {
            forgetpassword_mobileverifyview.setVisibility(View.VISIBLE);
            forgetpassword_setpasswordview.setVisibility(View.GONE);
            forgetpassword_navback.setVisibility(View.VISIBLE);
            // Going back to the phone view cancels the running countdown.
            canClickable.cancel(true);
        } else if (progress == 1) {
            forgetpassword_setpasswordview.setVisibility(View.VISIBLE);
            forgetpassword_mobileverifyview.setVisibility(View.GONE);
            forgetpassword_navback.setVisibility(View.VISIBLE);
        } else {
            // Any value other than 0 or 1, such as -1 after backing out of the phone view, closes
            // the screen after zeroing the countdown.
            mFlag = 0;
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// (键盘上的某个键)
        // ========处理返回键================//
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // At progress 2 the back key is consumed and nothing happens.
            if (progress == 2) return true;
                // Decrements first; if the result is still 0 or more the page changes in place,
                // otherwise the default back handling runs, e.g. from 0 it becomes -1 and falls
                // through to super.
                progress--;
                if (progress >= 0) {
                    progressChange();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 提价修改密码
    private void submitForgetPassword() {
        // The password must be 6 to 18 characters and the code exactly 6, otherwise a toast
        // explains and nothing is sent.
        if (forgetpassword_setpassword__mobileinput.getText().length() < 6 || forgetpassword_setpassword__mobileinput.getText().length() > 18) {
            showToast(_activity, "密码必须为6到18位", 2000);
            return;
        }
        if (forgetpassword_setpassword_smgcode.getText().length() != 6) {
            showToast(_activity, "验证码错误", 2000);
            return;
        }
        reqForgetLoginPwd();
    }

    // 重置密码
    private void reqForgetLoginPwd() {
        // Each row is a name/value pair that getHttpParams turns into RequestParams.
        String[][] httpParams1 = new String[4][2];

        httpParams1[0][0] = "userMp";
        httpParams1[0][1] = mobileNum;

        httpParams1[1][0] = "loginPwd";
        // The new password is sent as the uppercased MD5 of the typed text followed by
        // AppConfig.merchantKey.
        httpParams1[1][1] = md5(forgetpassword_setpassword__mobileinput.getText().toString().toString()
                + AppConfig.merchantKey).toUpperCase();

        httpParams1[2][0] = "authCode";
        httpParams1[2][1] = forgetpassword_setpassword_smgcode.getText().toString();

        httpParams1[3][0] = "chkValue";
        // chkValue is the uppercased MD5 of userMp, the hashed password and the code concatenated
        // in that order with merchantKey appended, so changing the order or the fields changes the
        // signature.
        httpParams1[3][1] = md5(httpParams1[0][1] + httpParams1[1][1] + httpParams1[2][1] + AppConfig.merchantKey).toUpperCase();
        RequestParams httpParams = getHttpParams(httpParams1);
        LoadingDialog.getInstance().show(this, "正在重置密码，请稍候");
        // Request id 2 is the one onExchange routes to dealWithForgetloginpwd.
        sendAsyncHttpRequestPayUrl("operInfo/updatePwd", AppConfig.baseUrl, httpParams, "post", null, 2, 20 * 1000);
    }

    // 请求验证码
    @SuppressLint("DefaultLocale")
    private void reqSmgCode(int resId) {
        reqSmgCodeId = resId;
        // The first-step request only sends the code; the page switch and the countdown wait for a
        // successful reply in dealWithSmgCode.
        if (reqSmgCodeId == R.id.forgetpassword_mobileverify_nextbt) {
            String[][] httpParams1 = new String[3][2];
            httpParams1[0][0] = "userMp";
            httpParams1[0][1] = mobileNum;

            httpParams1[1][0] = "operType";
            // operType "01" goes both into the parameters and into the signed chkValue.
            httpParams1[1][1] = "01";

            httpParams1[2][0] = "chkValue";
            httpParams1[2][1] = md5(httpParams1[0][1] + httpParams1[1][1] + AppConfig.merchantKey).toUpperCase();

            RequestParams httpParams = getHttpParams(httpParams1);
            LoadingDialog.getInstance().show(this, "正在发送短信验证码，请稍候");
            sendAsyncHttpRequestPayUrl("operInfo/checkCode", AppConfig.baseUrl, httpParams, "post", null, 1, 20 * 1000);
        } else {
            // Ignores taps while the countdown has the button disabled.
            if (!forgetpassword_setpassword_sendcode.isClickable()) return;
            String[][] httpParams1 = new String[3][2];

            httpParams1[0][0] = "userMp";
            httpParams1[0][1] = mobileNum;

            httpParams1[1][0] = "operType";
            httpParams1[1][1] = "01";

            httpParams1[2][0] = "chkValue";
            httpParams1[2][1] = md5(httpParams1[0][1] + httpParams1[1][1] + AppConfig.merchantKey).toUpperCase();

            RequestParams httpParams = getHttpParams(httpParams1);
            LoadingDialog.getInstance().show(this, "正在发送短信验证码，请稍候");
            sendAsyncHttpRequestPayUrl("operInfo/checkCode", AppConfig.baseUrl, httpParams, "post", null, 1, 20 * 1000);

            // The resend countdown starts as soon as the request is sent, without waiting for the
            // server's reply, and needs a fresh task each time.
            canClickable = null;
            if (canClickable == null) {
                canClickable = new CanClickable();
            }
            canClickable.execute();
        }
    }

    @Override
    public void onExchange(HashMap<String, String> _jsonData, int requestid) {
        super.onExchange(_jsonData, requestid);
        // Stores the reply so the dealWith methods can read its code and message; the loading
        // dialog shown before each request is hidden on every reply.
        this._jsonData = _jsonData;
        LoadingDialog.getInstance().hide();
        switch (requestid) {
            case 1:
                dealWithSmgCode();
                break;
            case 2:
                dealWithForgetloginpwd();
                break;

            default:
                break;
        }
    }

    private void dealWithForgetloginpwd() {
        // Only the string "200" in code counts as success; any other reply shows the server's
        // message in a dialog.
        if ("200".equals(_jsonData.get("code"))) {
            showToast(_activity, "密码重置成功，请重新登录!", 2000);
            // Zeroing mFlag stops the countdown loop before the activity closes.
            mFlag = 0;
            finish();
        } else {
            showDialogOK(_activity, _jsonData.get("message"), "提示", 0, "确定");
        }
    }

    //处理请求验证码
    private void dealWithSmgCode() {
        if ("200".equals(_jsonData.get("code"))) {
            // Only a reply to the first-step request moves to the password page and starts the
            // countdown; a reply to a resend just shows the toast, since its countdown already
            // started in reqSmgCode.
            if (R.id.forgetpassword_mobileverify_nextbt == reqSmgCodeId) {
                progress++;
                progressChange();
                canClickable = null;
                if (canClickable == null) {
                    canClickable = new CanClickable();
                }
                canClickable.execute();
                forgetpassword_setpassword_sendcode.setBackgroundResource(R.drawable.corner_login_bggray);
                forgetpassword_setpassword_sendcode.setTextColor(Color.parseColor("#666666"));
            }
            showToast(_activity, "短信验证码发送成功，请注意查收", 2000);
        } else {
            showDialogOK(_activity, _jsonData.get("message"), "提示", 0, "确定");
        }

    }
}
