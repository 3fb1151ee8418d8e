/*
 * Lets the user rate one order with 1 to 5 stars and a written review, then posts it to
 * orderEvaluate/save on the pay server. initView reads the order id and goods labels from the
 * intent and wires the star and submit listeners. submit sends the request under id 23, and
 * onExchange routes that reply to dealWithData, which closes the screen on success. The star and
 * text views are read again at submit time, so their values at that moment are what gets sent.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

/**
 * 订单评价：选星级（1~5）、填写评价内容后提交
 */
public class EvaluationActivity extends BaseActivity {
    private RatingBar rb_star;
    private TextView tv_ratingDes;
    private EditText et_evalueContent;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initView();
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 取餐页"已领餐"列表以orderInfoId传订单号，其余入口用orderId
        orderId = getIntent().getStringExtra("orderId");
        // Falls back to "orderInfoId" only when "orderId" is absent; if both are missing, orderId
        // stays null.
        if (orderId == null) {
            orderId = getIntent().getStringExtra("orderInfoId");
        }
        String goodsName = getIntent().getStringExtra("goodsName");
        String goodsPrice = getIntent().getStringExtra("goodsPrice");
        ((TextView) findViewById(R.id.tv_goodsName)).setText(goodsName == null ? "" : goodsName);
        ((TextView) findViewById(R.id.tv_goodsPrice)).setText(goodsPrice == null ? "" : "￥" + goodsPrice);

        tv_ratingDes = (TextView) findViewById(R.id.tv_ratingDes);
        rb_star = (RatingBar) findViewById(R.id.rb_star);
        rb_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // 至少一星
                if (rating < 1) {
                    // setRating fires this listener again with 1, which falls through to the
                    // lowest label.
                    ratingBar.setRating(1);
                    return;
                }
                // Casting truncates half stars: 3.5 gives rank 3 and "一般", and anything from 1 up
                // to below 2 ends in the last branch.
                int rank = (int) rating;
                if (rank == 5) {
                    tv_ratingDes.setText("非常满意");
                } else if (rank == 4) {
                    tv_ratingDes.setText("满意");
                } else if (rank == 3) {
                    tv_ratingDes.setText("一般");
                } else if (rank == 2) {
                    tv_ratingDes.setText("比较差");
                } else {
                    tv_ratingDes.setText("非常差");
                }
            }
        });

        et_evalueContent = (EditText) findViewById(R.id.et_evalueContent);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty and is not sent.
                if (TextUtils.isEmpty(et_evalueContent.getText().toString().trim())) {
                    showToast(EvaluationActivity.this, "请输入评价内容", 1);
                } else {
                    submit();
                }
            }
        });
    }

    /**
     * 提交评价
     */
    private void submit() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Row order is fixed: the signature line reads rows 0 to 2 by index and fills row 5, which
        // starts null.
        String[][] postparams1 = {
                {"userId", UserSession.getInstance().getUserId()},
                {"orderId", orderId},
                {"evaluateLevel", "" + (int) rb_star.getRating()},
                {"evaluateContent", et_evalueContent.getText().toString().trim()},
                {"Imgs", ""},
                {"chkValue", null}
        };
        // Joins userId, orderId and the level text with no separator, appends AppConfig.SIGN_KEY,
        // and upper-cases the md5 result; for example, userId "7", orderId "88" and level "4" feed
        // "7884" plus the key. Content and images stay outside the signature.
        postparams1[5][1] = md5(postparams1[0][1] + postparams1[1][1] + postparams1[2][1] + AppConfig.SIGN_KEY).toUpperCase();
        RequestParams postparams = getHttpParams(postparams1);
        //调用异步请求网络方法
        sendAsyncHttpRequestPayUrl("orderEvaluate/save",
                AppConfig.PAY_URL, postparams, "post", null, 23, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> jsonObject, int id) {
        LoadingDialog.getInstance().hide();
        // 23 matches the request id passed by submit; replies with other ids are ignored once the
        // dialog is hidden.
        switch (id) {
            case 23:
                dealWithData(jsonObject);
                break;
        }
    }

    private void dealWithData(HashMap<String, String> jsonObject) {
        // Success needs "code" equal to the text "200"; any other or missing code shows the server
        // message in a dialog and keeps the screen open.
        if (jsonObject.containsKey("code") && "200".equals(jsonObject.get("code"))) {
            showToast(this, "" + jsonObject.get("message"), 1);
            finish();
        } else {
            showDialogOK(context, "" + jsonObject.get("message"), "提示", 100, "确认");
        }
    }
}
