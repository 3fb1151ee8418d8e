/*
 * A form for reporting a number of broken buckets with an optional memo, posted to
 * "waterBucket/broken" under request id 47; a separate button opens InsertBadAct to show past
 * records. On success it shows the server's message and closes, and on failure it shows that
 * message in a dialog.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

public class InsertBadBacketAct extends BaseActivity implements View.OnClickListener {
    private EditText et_num, et_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_bad_backet);
        initView();
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.tv_record).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        et_num = (EditText) findViewById(R.id.et_num);
        et_result = (EditText) findViewById(R.id.et_result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.tv_record:
                Intent intent = new Intent(this, InsertBadAct.class);
                startActivity(intent);
                break;
            case R.id.tv_submit:
                // Only the count is required and is checked only for being empty after trimming;
                // the memo may be blank.
                if (TextUtils.isEmpty(et_num.getText().toString().trim())) {
                    showToast(this, "请填写破损桶数", 1);
                    return;
                }
                submit();
                break;
        }
    }

    private void submit() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[4][2];
        params[0][0] = "operId";
        params[0][1] = UserSession.getInstance().getOperId();
        params[1][0] = "bucket";
        params[1][1] = et_num.getText().toString().trim();
        params[2][0] = "memo";
        params[2][1] = et_result.getText().toString().trim();
        params[3][0] = "chkValue";
        // The check value covers operId and bucket, in that order, followed by
        // AppConfig.merchantKey; the memo is sent but not included in it.
        params[3][1] = md5(params[0][1] + params[1][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("waterBucket/broken", AppConfig.baseUrl, getHttpParams(params), "post",
                null, 47, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> resultCotent, int id) {
        LoadingDialog.getInstance().hide();
        switch (id) {
            case 47:
                dealwithSubmit(resultCotent);
                break;
        }
    }

    private void dealwithSubmit(HashMap<String, String> resultCotent) {
        // Success needs "code" to equal "200"; the server message is toasted before the screen
        // closes.
        if (resultCotent.containsKey("code") && "200".equals(resultCotent.get("code"))) {
            try {
                showToast(this, "" + resultCotent.get("message"), 1);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
           showDialogOK(context, "" + resultCotent.get("message"), "提示",100, "确认");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }
}
