/*
 * A form that adds a delivery worker from a name and an 11-character phone number. The submit
 * button validates the input, then submitData posts userInfo/addUser with tag 78. onExchange
 * passes that reply to dealWithData, which closes the screen on success; OperatorActivity then
 * reloads its list in onResume.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

/**
 * 添加送水员
 */
public class OperatorAddActivity extends BaseActivity {
    private EditText tv_name;
    private EditText tv_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_add);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperatorAddActivity.this.finish();
            }
        });

        tv_name=(EditText) findViewById(R.id.tv_name);
        tv_phone=(EditText) findViewById(R.id.tv_phone);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty-input toast fires only when both fields are blank. With only a name
                // filled in, the phone length of 0 fails the next check. A blank name with an
                // 11-character phone is submitted.
                if(TextUtils.isEmpty(tv_name.getText().toString().trim())&& TextUtils.isEmpty(tv_phone.getText().toString().trim())){
                    showToast(OperatorAddActivity.this,"请输入送水员手机号",0);
                }else{
                    // Only the trimmed length is checked, not the characters, so any 11 characters
                    // pass.
                    if(tv_phone.getText().toString().trim().length()!=11){
                        showToast(OperatorAddActivity.this,"手机号必须为11位",0);
                    }else{
                        submitData();
                    }
                }
            }
        });
    }

    /**
     * 提交数据
     */
    private void submitData() {
        String[][] params = new String[3][2];
        int i = 0;
        params[i][0] = "operId";
        // operId comes from the session; the phone and name are sent trimmed, as entered.
        params[i++][1] = UserSession.getInstance().getOperId();
        params[i][0] = "userMp";
        params[i++][1] = ""+tv_phone.getText().toString().trim();
        params[i][0] = "userName";
        params[i++][1] = ""+tv_name.getText().toString().trim();
        LoadingDialog.getInstance().show(this,"正在加载中，请稍候");
        sendAsyncHttpRequestPayUrl("userInfo/addUser", AppConfig.baseUrl, getHttpParams(params), "post", null, 78, 20000);
    }

    /**
     * Without this override, a failed request would leave the loading dialog open.
     */
    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onExchange(HashMap<String, String> msg, int requestTag) {
        super.onExchange(msg, requestTag);
        LoadingDialog.getInstance().hide();
        if(requestTag==78){
            dealWithData(msg);
        }
    }

    /**
     * 数据处理
     */
    private void dealWithData(HashMap<String,String> msg) {
        LoadingDialog.getInstance().hide();
        String staCode = msg.get("code");
        if (msg.containsKey("code") && "200".equals(staCode)) {
            showToast(this, "" + msg.get("message"),0);
            // Finishing on success returns to the screen that started this one. When that is
            // OperatorActivity, its onResume requests the list again.
            finish();
        } else {
            showDialogOK(this, "" + msg.get("message"), "提示",0, "确定");
        }
    }
}
