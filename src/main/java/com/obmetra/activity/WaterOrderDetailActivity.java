/*
 * Shows one order's details, fetched by its order ID. onCreate reads the "orderId" and "type"
 * extras, and initView binds the views and, for type "2", hides the status and pickup sections.
 * initData then sends request 87, whose reply onExchange hands to dealWithData. For type "1", the
 * transStat code chooses the status icon and text, and state "5" shows a pickup code both as text
 * and as a QR bitmap drawn by createQRImage. Other types hide the payment, coupon, address and
 * station rows. Line items are parsed with Gson into fooddatalist, which the adapter displays, and
 * tapping the station phone opens the dialer.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmetra.adapter.FoodDetailAdapter3;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterOrderDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Taken from the "orderId" extra and sent as the orderId parameter.
     */
    private String orderInfoId;

    private LinearLayout ll_coupon, mLl_success, ll_stat;

    private TextView tv_payprivice, tv_totalprivice, tv_couponprivice,
            tv_ordernum, tv_address, tv_site, tv_sitePhone, tv_memo, tv_time;
    private TextView tv_sendtime, tv_code, tv_payways, tv_order_stat;
    private ImageView iv_QRcode, iv_order_stat;
    /**
     * Built by appending "" to the extra, so a missing extra becomes the text "null" and the later
     * type.equals calls never see null.
     */
    private String type;
    /**
     * Shared with myAdapter and only ever appended to in place.
     */
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<FoodDetailBean>();
    private FoodDetailAdapter3 myAdapter;
    private View v_coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterorder_detail);
        orderInfoId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type") + "";
        initView();
        initData();
    }

    private void initView() {
        ll_stat = (LinearLayout) findViewById(R.id.ll_stat);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        iv_QRcode = (ImageView) findViewById(R.id.iv_QRcode);
        iv_QRcode.setVisibility(View.VISIBLE);
        iv_order_stat = (ImageView) findViewById(R.id.iv_order_stat);
        tv_order_stat = (TextView) findViewById(R.id.tv_order_stat);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_couponprivice = (TextView) findViewById(R.id.tv_couponprivice);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_payways = (TextView) findViewById(R.id.tv_payways);
        mLl_success = (LinearLayout) findViewById(R.id.ll_success);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        v_coupon = findViewById(R.id.v_coupon);
        tv_totalprivice = (TextView) findViewById(R.id.tv_totalprivice);
        tv_couponprivice = (TextView) findViewById(R.id.tv_couponprivice);
        tv_payprivice = (TextView) findViewById(R.id.tv_payprivice);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_site = (TextView) findViewById(R.id.tv_site);
        tv_sitePhone = (TextView) findViewById(R.id.tv_sitePhone);
        tv_sitePhone.setOnClickListener(this);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.rl_foodlist);
        myAdapter = new FoodDetailAdapter3(this, fooddatalist,
                new ItemViewClickListener() {

                    @Override
                    public void onItemClick(View v, String name) {

                    }
                });
        mRecyclerView.setAdapter(myAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        // 设置分割线
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        // Type "1" keeps the full layout, and type "2" hides the status row and pickup section.
        // Any other type leaves everything visible until dealWithData hides the rows for non-"1"
        // types.
        if (type.equals("1")) {
        } else if (type.equals("2")) {
            ll_stat.setVisibility(View.GONE);
            mLl_success.setVisibility(View.GONE);
        }

    }

    /***
     * 获取网络数据
     */
    private void initData() {
        LoadingDialog.getInstance().show(WaterOrderDetailActivity.this, "加载中，请稍候");
        // userId, orderId and type are sent as form parameters. Request ID 87 routes the reply
        // back through onExchange.
        String[][] params = new String[][]{{"userId", UserSession.getInstance().getUserId()},
                {"orderId", orderInfoId}, {"type", type},};

        sendAsyncHttpRequestPayUrl("wa/orderDetail", AppConfig.baseUrl,
                getHttpParams(params), "post", null, 87, 20000);
    }

    /***
     * 接口回调
     */
    @Override
    public void onExchange(HashMap<String, String> result, int requestID) {
        // The loading dialog is hidden for every reply before the request ID is checked.
        LoadingDialog.getInstance().hide();
        if (requestID == 87) {
            dealWithData(result);
        }
    }

    private void dealWithData(final HashMap<String, String> result) {
        // Only code "200" counts as success. Otherwise a dialog shows the message, and appending
        // "" turns a missing message into the text "null".
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            String data = result.get("data");
            // An empty or missing data field leaves the screen as it was laid out, with no
            // message.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    String transStat = object.optString("transStat", "");
                    tv_totalprivice.setText("￥" + object.optString("totalAmt", ""));
                    // transAmt is shown with a leading minus sign, while the total and coupon
                    // amounts are not.
                    tv_payprivice.setText("-￥" + object.optString("transAmt", ""));
                    tv_couponprivice.setText("￥" + object.optString("couponAmt", "0"));
                    tv_ordernum.setText(object.optString("orderNum", "0"));
                    tv_memo.setText(object.optString("remark", ""));
                    tv_time.setText(object.optString("orderTime", ""));
                    // The send-time row is shown only when orderTime is empty, and is then filled
                    // from sendTime. Otherwise the row is hidden.
                    if (TextUtils.isEmpty(object.optString("orderTime", ""))) {
                        findViewById(R.id.ll_sendTime).setVisibility(View.VISIBLE);
                        tv_sendtime.setText(object.optString("sendTime", ""));
                    } else {
                        findViewById(R.id.ll_sendTime).setVisibility(View.GONE);
                    }

                    String payType = object.optString("payType", "");
                    // For a JSON null, optString returns the text "null", which is blanked here
                    // instead of being displayed.
                    if (payType.equals("null")) {
                        tv_payways.setText("");
                    } else {
                        tv_payways.setText(payType);
                    }
                    if (transStat == null) {
                        showToast(_activity, "状态异常", 2000);
                        finish();
                    }
                    // State codes map as follows: 4 "paid", 5 "pickup code", 6 "completed", 1
                    // "awaiting payment", 2 "payment failed", 3 "refunded". Codes 4 to 6 use the
                    // success icon and codes 1 to 3 the refunded icon. Only state 5 shows the
                    // pickup section and QR and hides the status row. An unknown code leaves the
                    // icon and status text unchanged.
                    if (type.equals("1")) {
                        if ("4".equals(transStat)) {
                            dealWithStat(R.drawable.order_pay_success);
                            mLl_success.setVisibility(View.GONE);
                            ll_stat.setVisibility(View.VISIBLE);
                            tv_order_stat.setText("订单已支付");
                        } else if ("5".equals(transStat)) {
                            dealWithStat(R.drawable.order_pay_success);
                            tv_code.setText("核销码: " + object.optString("getCode", ""));
                            createQRImage("" + object.optString("getCode", ""));
                            mLl_success.setVisibility(View.VISIBLE);
                            ll_stat.setVisibility(View.GONE);
                        } else if ("6".equals(transStat)) {
                            dealWithStat(R.drawable.order_pay_success);
                            mLl_success.setVisibility(View.GONE);
                            ll_stat.setVisibility(View.VISIBLE);
                            tv_order_stat.setText("订单已完成");
                        } else if ("1".equals(transStat)) {
                            iv_order_stat.setImageResource(R.drawable.order_refunded);
                            mLl_success.setVisibility(View.GONE);
                            ll_stat.setVisibility(View.VISIBLE);
                            tv_order_stat.setText("待支付");
                        } else if ("2".equals(transStat)) {
                            iv_order_stat.setImageResource(R.drawable.order_refunded);
                            mLl_success.setVisibility(View.GONE);
                            ll_stat.setVisibility(View.VISIBLE);
                            tv_order_stat.setText("支付失败");
                        } else if ("3".equals(transStat)) {
                            iv_order_stat.setImageResource(R.drawable.order_refunded);
                            mLl_success.setVisibility(View.GONE);
                            ll_stat.setVisibility(View.VISIBLE);
                            tv_order_stat.setText("已退款");
                        }
                        // Delivery address and room number are joined with no separator.
                        tv_address.setText(object.optString("deliveAdd", "") + object.optString("roomNo", ""));
                        tv_site.setText(object.optString("stationName", ""));
                        tv_sitePhone.setText(object.optString("stationMp", ""));
                    } else {
                        // Non-"1" types hide the transaction, coupon, address and station rows as
                        // well as the phone link.
                        findViewById(R.id.ll_tran).setVisibility(View.GONE);
                        findViewById(R.id.ll_coupon).setVisibility(View.GONE);
                        findViewById(R.id.ll_address).setVisibility(View.GONE);
                        findViewById(R.id.ll_site).setVisibility(View.GONE);
                        tv_sitePhone.setVisibility(View.GONE);
                    }
                    ArrayList<FoodDetailBean> fooddata = new ArrayList<FoodDetailBean>();
                    // Throws if orderDetailList is absent. The generic catch only logs it, so the
                    // fields already set above stay on screen.
                    JSONArray tt = object.getJSONArray("orderDetailList");
                    Gson g = new Gson();
                    fooddata = g.fromJson(tt.toString(),
                            new TypeToken<List<FoodDetailBean>>() {
                            }.getType());
                    // Appends without clearing. This holds the list once because initData is only
                    // called from onCreate.
                    fooddatalist.addAll(fooddata);
                    myAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            showDialogOK(context, result.get("message") + "", "提示", 100, "确认");
        }
    }

    private void dealWithStat(int id) {
        iv_order_stat.setImageResource(id);
    }

    /**
     * 将传入的内容生成二维码并显示
     */
    public void createQRImage(String url) {
        try {
            // 判断内容是否为空
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);
            int width = QR_WIDTH;
            int height = QR_HEIGHT;
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式,使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            iv_QRcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pixel size of both the encoded matrix and the bitmap built from it.
     */
    private static final int QR_WIDTH = 200, QR_HEIGHT = 200;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack://返回键
                finish();
                break;
            case R.id.tv_sitePhone:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer prefilled with the trimmed station phone number
                // without placing the call.
                intent.setData(Uri.parse("tel:" + tv_sitePhone.getText().toString().trim()));
                startActivity(intent);
                break;
            default:
                break;
        }

    }

}
