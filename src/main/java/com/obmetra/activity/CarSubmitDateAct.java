/*
 * Form for entering the water and bucket counts of an order and sending them either as a new order
 * or as an update to an existing one. The intent's type extra chooses the mode: "1" creates
 * through createOrder (tag 41), and any other value updates through updateOrder (tag 42); it also
 * decides whether the order time is shown. Each request signs its fields by concatenating them
 * with the merchant key, hashing with md5 and uppercasing the result as chkValue. Both reply tags
 * go to dealwithdata, which closes the screen on code "200" and otherwise shows the server
 * message.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetra.R;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.lang.reflect.Array;
import java.util.HashMap;

public class CarSubmitDateAct extends BaseActivity {
    /**
     * et_userNum holds the water count and et_giveNum the bucket count; they are sent as water and
     * bucket.
     */
    private EditText et_userNum, et_giveNum;
    private String isfrom;
    private TextView tv_date;
    private TextView tv_address;
    private TextView tv_siteName;
    private TextView tv_sitePhone;

    /**
     * Hides the loading dialog so a failed submit can be tried again.
     */
    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_submit_date);
        initView();
    }

    private void initView() {
        isfrom = getIntent().getStringExtra("isfrom");
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        et_userNum = (EditText) findViewById(R.id.et_userNum);
        et_giveNum = (EditText) findViewById(R.id.et_giveNum);

        // When editing, the existing counts arrive in the waterNum and bucket extras and prefill
        // the fields; empty or missing extras leave the fields blank.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("waterNum"))) {
            et_userNum.setText(getIntent().getStringExtra("waterNum"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bucket"))) {
            et_giveNum.setText(getIntent().getStringExtra("bucket"));
        }
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userstr = et_userNum.getText().toString().trim();
                String givestr = et_giveNum.getText().toString().trim();
                // Both counts must be non-empty after trimming; the water count is checked first,
                // so a tap shows at most one toast.
                if (TextUtils.isEmpty(userstr)) {
                    showToast(CarSubmitDateAct.this, "请填写取水桶数", 1);
                } else if (TextUtils.isEmpty(givestr)) {
                    showToast(CarSubmitDateAct.this, "请填写回桶数", 1);
                } else {
                    if (getIntent().getStringExtra("type").equals("1")) {
                        //新增
                        createOrder();
                    } else {
                        updateOrder();
                    }


                }
            }
        });
        tv_date = (TextView) findViewById(R.id.tv_date);
        // type "1" means a new order, which has no time yet, so the date line is hidden; otherwise
        // the time extra is shown.
        if (getIntent().getStringExtra("type").equals("1")) {
//            新增
            tv_date.setVisibility(View.GONE);
        } else {
//                修改
            tv_date.setVisibility(View.VISIBLE);
            // Concatenating with "" makes a missing time extra display as the text "null".
            tv_date.setText(getIntent().getStringExtra("time") + "");
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_waterType = (TextView) findViewById(R.id.tv_waterType);
        // The same titleName extra labels both the title bar and the water type line.
        tv_title.setText(getIntent().getStringExtra("titleName") + "");
        tv_waterType.setText(getIntent().getStringExtra("titleName") + "");

    }

    private void dealwithdata(HashMap<String, String> result) {
        // Success shows a toast and finishes, returning to the previous screen; any other code
        // keeps the form open with the message in a dialog.
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            try {
                showToast(CarSubmitDateAct.this, "提交成功", 1);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + result.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    public void onExchange(HashMap<String, String> result, int eventTagId) {
        super.onExchange(result, eventTagId);
        LoadingDialog.getInstance().hide();
        // Create and update replies are handled the same way.
        switch (eventTagId) {
            case 41:
                dealwithdata(result);
                break;
            case 42:
                dealwithdata(result);
                break;

        }
    }

    private void createOrder() {
        LoadingDialog.getInstance().show(CarSubmitDateAct.this, "加载中，请稍候");
        // orderId is sent empty for a new order and is left out of the signature; orderType starts
        // null and is filled from isfrom below.
        String[][] params = {{"operId", UserSession.getInstance().getOperId()},
                {"orderId", ""}, {"bucket", "" + et_giveNum.getText().toString().trim()},
                {"water", "" + et_userNum.getText().toString().trim()}, {"receiveId", getIntent().getStringExtra("receiveId")}, {"orderType", null}};
        // isfrom "1" or "2" is copied into orderType; any other value leaves it null, which the
        // string concatenation in the signature turns into "null".
        if (getIntent().getStringExtra("isfrom").equals("1")) {
            params[5][1] = "1";
        } else if (getIntent().getStringExtra("isfrom").equals("2")) {
            params[5][1] = "2";
        }
        // Signed fields in order: operId, bucket, water, receiveId, orderType, then the merchant
        // key; for example operId "7", bucket "3", water "5", receiveId "9" and orderType "1" give
        // the md5 of "73591" followed by the key.
        String data = md5(params[0][1] + params[2][1] + params[3][1] + params[4][1] + params[5][1] + AppConfig.merchantKey).toUpperCase();
        // Six param rows become a 7x2 array with chkValue in row 6.
        String signedParams[][] = (String[][]) Array.newInstance(String.class, params.length + 1, 2);
        for (int i = 0; i < params.length; i++) {
            signedParams[i][0] = params[i][0];
            signedParams[i][1] = params[i][1];
        }
        signedParams[params.length][0] = "chkValue";
        signedParams[params.length][1] = data;
        sendAsyncHttpRequestPayUrl("waterOrder/createOrder", AppConfig.baseUrl, getHttpParams(signedParams), "post", null, 41, 20000);

    }

    private void updateOrder() {
        LoadingDialog.getInstance().show(CarSubmitDateAct.this, "加载中，请稍候");
        // An update sends only operId, orderId and the two counts; receiveId and orderType are not
        // included.
        String[][] params = {{"operId", UserSession.getInstance().getOperId()},
                {"orderId", getIntent().getStringExtra("orderId")}, {"bucket", "" + et_giveNum.getText().toString().trim()},
                {"water", "" + et_userNum.getText().toString().trim()}};
        // Unlike a create, this signature includes orderId: operId, orderId, bucket, water, then
        // the merchant key.
        String data = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + AppConfig.merchantKey).toUpperCase();
        String signedParams[][] = (String[][]) Array.newInstance(String.class, params.length + 1, 2);
        for (int i = 0; i < params.length; i++) {
            signedParams[i][0] = params[i][0];
            signedParams[i][1] = params[i][1];
        }
        signedParams[params.length][0] = "chkValue";
        signedParams[params.length][1] = data;
        // Tag 42 sends the reply through the same handler as a create.
        sendAsyncHttpRequestPayUrl("waterOrder/update", AppConfig.baseUrl, getHttpParams(signedParams), "post", null, 42, 20000);

    }
}
