/*
 * Records a water pickup for a customer: the number of buckets of water taken and the number of
 * empty buckets returned. Intent extras fill the header text and may prefill both counts and an
 * orderId. On submit, a "type" extra of "1" creates an order through "waterOrder/createOrder"
 * (code 41); any other type updates orderId through "waterOrder/update" (code 42). Both replies go
 * through onExchange into dealwithdata, which closes the screen on success and otherwise shows the
 * server message.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

public class UserWaterAlterAct extends BaseActivity {

    private EditText et_userNum, et_giveNum;
    /**
     * Stays "" unless the intent supplies a non-empty orderId; it is sent in both requests.
     */
    private String orderId = "";
    private TextView tv_date, tv_siteName, tv_sitePhone, tv_address;

    /**
     * Sends orderType "3", with "bucket" taken from the returned-bucket field and "water" from the
     * water-count field.
     */
    private void createOrder() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        String[][] parm = new String[7][2];
        parm[0][0] = "operId";
        parm[0][1] = UserSession.getInstance().getOperId();
        parm[1][0] = "orderId";
        parm[1][1] = orderId;
        parm[2][0] = "bucket";
        parm[2][1] = et_giveNum.getText().toString().trim() + "";
        parm[3][0] = "water";
        parm[3][1] = et_userNum.getText().toString().trim() + "";
        parm[4][0] = "receiveId";
        parm[4][1] = getIntent().getStringExtra("receiveId");
        parm[5][0] = "orderType";
        parm[5][1] = "3";
        parm[6][0] = "chkValue";
        // The signature is the uppercase MD5 of operId, bucket, water, receiveId and orderType
        // followed by the merchant key; orderId is sent but left out of the signature.
        parm[6][1] = md5(parm[0][1] + parm[2][1] + parm[3][1] + parm[4][1] + parm[5][1] + AppConfig.merchantKey).toUpperCase();

        sendAsyncHttpRequestPayUrl("waterOrder/createOrder", AppConfig.baseUrl, getHttpParams(parm), "post", null, 41, 20000);
    }

    /**
     * Shared by both request codes: on code "200" it shows the server message as a toast and
     * finishes the screen, otherwise it shows the message in a dialog with request code 100.
     */
    private void dealwithdata(HashMap<String, String> val) {

        if (val.containsKey("code") && "200".equals(val.get("code"))) {
            try {
                showToast(this, "" + val.get("message"), Toast.LENGTH_LONG);
                this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + val.get("message"), "提示", 100, "确认");
        }
    }

    private void initView() {
        et_userNum = (EditText) findViewById(R.id.et_userNum);

        et_giveNum = (EditText) findViewById(R.id.et_giveNum);


        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str1 = et_userNum.getText().toString().trim();
                String str2 = et_giveNum.getText().toString().trim();
                // Both counts must be non-empty before anything is sent; the water count is
                // checked first, so its prompt wins when both are blank. The content of the fields
                // is not otherwise checked.
                if (TextUtils.isEmpty(str1)) {
                    showToast(UserWaterAlterAct.this, "请填写取水桶数", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(str2)) {
                    showToast(UserWaterAlterAct.this, "请填写回桶数", Toast.LENGTH_LONG);
                    return;
                }
                // "1" means a new order; any other value edits the existing orderId.
                if (getIntent().getStringExtra("type").equals("1")) {
                    createOrder();
                } else {
                    updateOrder();
                }
            }
        });


        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_siteName = (TextView) findViewById(R.id.tv_siteName);
        tv_sitePhone = (TextView) findViewById(R.id.tv_sitePhone);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_date.setText("" + getIntent().getStringExtra("time"));
        tv_siteName.setText("" + getIntent().getStringExtra("custName"));
        tv_sitePhone.setText("" + getIntent().getStringExtra("custPhone"));
        tv_address.setText("" + getIntent().getStringExtra("custAddress"));

        String mOrderID = getIntent().getStringExtra("orderId");
        // Prefill only non-empty extras, so orderId keeps its default and the fields keep any
        // existing text when an extra is absent.
        if (!TextUtils.isEmpty(mOrderID)) {
            orderId = mOrderID;
        }

        String mWaterNum = getIntent().getStringExtra("waterNum");
        if (!TextUtils.isEmpty(mWaterNum)) {
            et_userNum.setText("" + mWaterNum);
        }

        String mBucket = getIntent().getStringExtra("bucket");
        if (!TextUtils.isEmpty(mBucket)) {
            et_giveNum.setText("" + mBucket);
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_waterType = (TextView) findViewById(R.id.tv_waterType);
        //设置title标题
        tv_title.setText("" + getIntent().getStringExtra("titleName"));
        tv_waterType.setText("" + getIntent().getStringExtra("titleName"));
    }

    private void updateOrder() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        String[][] parm = new String[5][2];
        parm[0][0] = "operId";
        parm[0][1] = UserSession.getInstance().getOperId();
        parm[1][0] = "orderId";
        parm[1][1] = orderId;
        parm[2][0] = "bucket";
        parm[2][1] = et_giveNum.getText().toString().trim() + "";
        parm[3][0] = "water";
        parm[3][1] = et_userNum.getText().toString().trim() + "";
        parm[4][0] = "chkValue";
        // Unlike createOrder, this signature includes orderId: operId, orderId, bucket and water
        // followed by the merchant key.
        parm[4][1] = md5(parm[0][1] + parm[1][1] + parm[2][1] + parm[3][1] + AppConfig.merchantKey).toUpperCase();

        // Code 42 sends the reply through onExchange to the same handler that createOrder uses.
        sendAsyncHttpRequestPayUrl("waterOrder/update", AppConfig.baseUrl, getHttpParams(parm), "post", null, 42, 20000);
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_water_alter);
        initView();
    }

    @Override
    public void onExchange(HashMap<String, String> vals, int requestCode) {
        super.onExchange(vals, requestCode);
        LoadingDialog.getInstance().hide();
        // Both codes share one handler because create and update are answered the same way.
        switch (requestCode) {
            case 41:
                dealwithdata(vals);
                break;
            case 42:
                dealwithdata(vals);
                break;
        }
    }
}
