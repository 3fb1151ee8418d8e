/*
 * Loads and shows one meal order and, for delivery orders that are still in progress, renders the
 * pickup code as a QR image. onCreate reads orderInfoId. initView binds the views, chooses the
 * restaurant or delivery layout from the mealType extra and draws a first, hidden QR image.
 * initData then posts a signed request with code 10, and onExchange hides the loading dialog and
 * hands code 10 replies to dealWithData. That method fills the views, picks the status image and
 * text, adds one food item to the list, and stores goodsName, goodsPrice, evaluateStat and
 * evaluateid. The evaluation row's click listener reads those stored fields, so it relies on
 * dealWithData having run.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obmetra.adapter.OrderFoodDetailAdapter;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One size is used for the encoder, the pixel array and the bitmap: 200 × 200 gives 40000
     * pixels.
     */
    private static final int QR_WIDTH = 200;//二维码的宽和高
    private static final int QR_HEIGHT = 200;
    private ImageView iv_QRcode;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_payprivice;
    private TextView tv_eattime;
    private TextView tv_couponprivice;
    private TextView tv_ordernum;
    private TextView tv_payways;
    private TextView tv_cantingFood;
    private LinearLayout mLl_successdesc;
    /**
     * Made visible only for delivery orders (mealType "2") with status "1"; it holds the pickup
     * code and QR image.
     */
    private LinearLayout mLl_success;
    /**
     * Made visible for restaurant orders (mealType "1") with status "2" or "1" when priority is
     * neither empty nor "null"; it then replaces tv_order_stat.
     */
    private LinearLayout mLl_success1;
    /**
     * The coupon row and its divider v_coupon are always shown or hidden together, depending on
     * couponPrice.
     */
    private LinearLayout ll_coupon;
    private View v_coupon;

    private TextView tv_addName;
    private TextView tv_addPhoen;
    private TextView tv_address;
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<FoodDetailBean>();
    private OrderFoodDetailAdapter myAdapter;

    private ImageView iv_order_stat;
    private TextView tv_order_stat;
    private TextView tv_good_area;
    private TextView tv_code;
    private LinearLayout ll_evaluation;
    private TextView tv_evaluation;
    /**
     * Set from the reply; the value "1" makes the evaluation row open EvaluationActivity, and any
     * other value opens EvaluationDetailActivity.
     */
    private String evaluateStat;
    private String evaluateid;//订单评论的id
    private TextView tv_orderName;
    private TextView tv_mealCode;
    private TextView tv_recieveDate;
    private TextView tv_payTime;
    /**
     * Taken from the intent, then sent as orderId, included in the check value and forwarded to
     * the evaluation screens.
     */
    private String orderInfoId;
    /**
     * goodsPrice and goodsName are kept from the reply only so they can be passed to
     * EvaluationActivity.
     */
    private String goodsPrice;
    private String goodsName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Read before initData, which both sends this id and signs it.
        orderInfoId = getIntent().getStringExtra("orderInfoId");
        initView();
        initData();
    }

    private void initData() {
        LoadingDialog.getInstance().show(OrderDetailActivity.this,"加载中，请稍候");
        String[][] strings = new String[3][2];
        strings[0][0] = "userId";
        strings[0][1] = UserSession.getInstance().getUserId();

        strings[1][0] = "orderId";
        strings[1][1] = orderInfoId;

        strings[2][0] = "chkValue";
        // The check value here covers userId, orderId and merchantKey, concatenated in that order,
        // then MD5-hashed and uppercased.
        strings[2][1] = md5(strings[0][1] + strings[1][1] + AppConfig.merchantKey).toUpperCase();
        // Request code 10 is what onExchange matches to send the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("orderInfo/detail", AppConfig.baseUrl, getHttpParams(strings),
                "post", null, 10, 20000);
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        iv_QRcode = (ImageView) findViewById(R.id.iv_QRcode);
        // iv_QRcode must be assigned first, because createQRImage draws into it. This fixed text
        // stays hidden until the mealType "2", status "1" branch redraws the image from getCode.
        createQRImage("url(ImageView) findViewById(R.id.iv_QRcode)");
        iv_QRcode.setVisibility(View.GONE);
        iv_order_stat = (ImageView) findViewById(R.id.iv_order_stat);
        tv_order_stat = (TextView) findViewById(R.id.tv_order_stat);
        tv_good_area = (TextView) findViewById(R.id.tv_good_area);
        tv_code = (TextView) findViewById(R.id.tv_code);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_payprivice = (TextView) findViewById(R.id.tv_payprivice);
        tv_eattime = (TextView) findViewById(R.id.tv_eattime);
        tv_couponprivice = (TextView) findViewById(R.id.tv_couponprivice);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_payways = (TextView) findViewById(R.id.tv_payways);

        tv_cantingFood = (TextView) findViewById(R.id.tv_cantingFood);
        mLl_successdesc = (LinearLayout) findViewById(R.id.tv_QRcode);
        mLl_success = (LinearLayout) findViewById(R.id.ll_success);
        mLl_success1 = (LinearLayout) findViewById(R.id.ll_success1);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        v_coupon = findViewById(R.id.v_coupon);

        tv_addName = (TextView) findViewById(R.id.tv_addName);
        tv_addPhoen = (TextView) findViewById(R.id.tv_addPhoen);
        tv_address = (TextView) findViewById(R.id.tv_address);

        RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
        // The item click callback is empty, so tapping a food row does nothing.
        myAdapter=new OrderFoodDetailAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String id) {

            }
        });
        rl_foodlist.setAdapter(myAdapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {};
        rl_foodlist.setLayoutManager(linearLayoutManager);
        rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
        tv_evaluation = (TextView) findViewById(R.id.tv_evaluation);
        // The row is made visible only by dealWithData, and only when evaluateStat is neither
        // empty nor "null", after that method has stored the fields this listener reads.
        ll_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only "1" leads to the screen that takes goods name, price and order id; every
                // other status goes to the detail screen with the evaluation id and status.
                if (evaluateStat.equals("1")) {
                    intent = new Intent(OrderDetailActivity.this, EvaluationActivity.class);
                    intent.putExtra("goodsName", "" + goodsName);
                    intent.putExtra("goodsPrice", "" + goodsPrice);
                    intent.putExtra("orderId", "" + orderInfoId);
                } else {
                    intent = new Intent(OrderDetailActivity.this, EvaluationDetailActivity.class);
                    intent.putExtra("evaluateid", evaluateid);
                    intent.putExtra("evaluateStat", evaluateStat);
                    intent.putExtra("orderInfoId", orderInfoId);
                }
                // mealType is forwarded from this activity's own intent to both screens; the ""
                // suffix turns a missing extra into "null".
                intent.putExtra("mealType", getIntent().getStringExtra("mealType") + "");
                startActivity(intent);
            }
        });

        // mealType "1" shows the restaurant section and hides the food list and the pickup
        // address; any other value does the reverse. Calling equals on the extra means this
        // activity requires mealType to be present.
        if (getIntent().getStringExtra("mealType").equals("1")) {//餐厅套餐
            findViewById(R.id.ll_canting).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_food).setVisibility(View.GONE);
            findViewById(R.id.ll_addressInfo).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_canting).setVisibility(View.GONE);
            findViewById(R.id.rl_food).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_addressInfo).setVisibility(View.VISIBLE);
        }
        tv_orderName = (TextView) findViewById(R.id.tv_orderName);
        tv_mealCode = (TextView) findViewById(R.id.tv_mealCode);
        tv_recieveDate = (TextView) findViewById(R.id.tv_recieveDate);
        tv_payTime = (TextView) findViewById(R.id.tv_payTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestCode) {
        // Hides the dialog on every reply; codes other than 10 are then ignored.
        LoadingDialog.getInstance().hide();
        switch (requestCode) {
            case 10:
                dealWithData(hashMap);
                break;
        }
    }


    private void dealWithData(HashMap<String, String> hashMap) {
        // Only the code "200" counts as success; a missing or different code shows the server's
        // message in an OK dialog.
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            String data = hashMap.get("data");

            // Empty data on a successful reply leaves the screen unfilled and shows no message.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);

                    String orderStat = object.optString("orderStat", "");
                    tv_name.setText(object.optString("userName", ""));
                    tv_phone.setText(object.optString("userMp", ""));
                    tv_ordernum.setText(object.optString("orderNo", ""));
                    // The price always gets a "￥" prefix, even when transPrice is empty.
                    tv_payprivice.setText("￥" + object.optString("transPrice", ""));
                    tv_eattime.setText(object.optString("receiveDate", ""));
                    tv_order_stat.setText(object.optString("orderStatName", ""));




                    String couponPrice = object.optString("couponPrice", "");
                    String payType = object.optString("payType", "");
                    // A JSON null arrives from optString as the text "null", which is shown as an
                    // empty payment method.
                    if (payType.equals("null")){
                        tv_payways.setText("");
                    }else {
                        tv_payways.setText(payType);
                    }


                    // Double.valueOf throws on non-numeric text such as "null", which lands in the
                    // catch with the parse-error toast after the fields above are set. For
                    // example, "5.00" shows "-￥5.00" and reveals the row, while "0" hides it.
                    if (!TextUtils.isEmpty(couponPrice) && Double.valueOf(couponPrice) > 0) {
                        tv_couponprivice.setText("-￥" + couponPrice);
                        ll_coupon.setVisibility(View.VISIBLE);
                        v_coupon.setVisibility(View.VISIBLE);
                    } else {
                        ll_coupon.setVisibility(View.GONE);
                        v_coupon.setVisibility(View.GONE);
                    }

                    if (orderStat == null) {
                        showToast(_activity, "状态异常", 2 * 1000);
                        finish();
                    }

                    // Status "2" always sets the success image; restaurant orders with a usable
                    // priority additionally swap tv_order_stat for the mLl_success1 block, whose
                    // fields come from userName, priority, receiveDate and orderTime.
                    if ("2".equals(orderStat)) {
                        dealWithStat(R.drawable.order_pay_success);
                        if (getIntent().getStringExtra("mealType").equals("1")){//餐厅店
                            // Here priority must be neither empty nor "null". The status "1"
                            // branch below checks the same.
                            if (!TextUtils.isEmpty(object.optString("priority", "")) && !object.optString("priority", "").equals("null")){
                                mLl_success1.setVisibility(View.VISIBLE);
                                tv_order_stat.setVisibility(View.GONE);
                                tv_orderName.setText(object.optString("userName", ""));
                                tv_mealCode.setText(object.optString("priority", ""));
                                tv_recieveDate.setText(object.optString("receiveDate", ""));
                                tv_payTime.setText(object.optString("orderTime", ""));
                                dealWithStat(R.drawable.order_pay_success);
                            }
                        }
                    } else if ("1".equals(orderStat)) {
                        // Builds the line "请于 " + receiveDate + " 按时就餐", with only the date
                        // coloured #ff8535 and not underlined; the span's onClick is empty, so it
                        // serves only for styling.
                        if (getIntent().getStringExtra("mealType").equals("2")) {//表示外送
                            tv_good_area.setText("请于 ");
                            SpannableString spannableString = new SpannableString(object.optString("receiveDate", ""));
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {

                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(Color.parseColor("#ff8535"));
                                    ds.setUnderlineText(false);      //去掉下划线
                                }
                            }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_good_area.append(spannableString);
                            tv_good_area.append(" 按时就餐");
                            dealWithStat(R.drawable.order_pay_success);
                            tv_code.setText("领餐号: " + object.optString("getCode", ""));
                            // An empty getCode makes createQRImage return early, leaving the hidden
                            // image drawn in initView.
                            createQRImage(object.optString("getCode", "") + "");
                            // The QR image is revealed only when getCode is non-empty; the
                            // pickup-code text above is set either way.
                            if (!TextUtils.isEmpty(object.optString("getCode", ""))) {
                                iv_QRcode.setVisibility(View.VISIBLE);
                            }
                            mLl_success.setVisibility(View.VISIBLE);
                        } else {
                            // This branch fills the same restaurant block as status "2" but does
                            // not call dealWithStat, so iv_order_stat keeps whatever image it had
                            // before.
                            if (getIntent().getStringExtra("mealType").equals("1")){//餐厅店
                                if (!TextUtils.isEmpty(object.optString("priority", "")) && !object.optString("priority", "").equals("null")){
                                    mLl_success1.setVisibility(View.VISIBLE);
                                    tv_order_stat.setVisibility(View.GONE);
                                    tv_orderName.setText(object.optString("userName", ""));
                                    tv_mealCode.setText(object.optString("priority", ""));
                                    tv_recieveDate.setText(object.optString("receiveDate", ""));
                                    tv_payTime.setText(object.optString("orderTime", ""));
                                }
                            }
                        }
                    } else {
                        // Every status other than "1" or "2", including an empty one, shows the
                        // refunded image.
                        iv_order_stat.setImageResource(R.drawable.order_refunded);
                    }


                    // The restaurant section shows only the goods name, while the food list below
                    // gets the full item.
                    tv_cantingFood.setText(object.optString("goodsName", ""));

                    // Each reply adds exactly one item, built from the top-level goods fields of
                    // the order.
                    FoodDetailBean fooditem = new FoodDetailBean();
                    fooditem.setGoodsName(object.optString("goodsName", ""));
                    fooditem.setBuyCount(object.optString("buyCount", ""));
                    fooditem.setGoodsPrice(object.optString("goodsPrice", ""));
                    fooditem.setGoodsIcon(object.optString("goodsIcon", ""));
                    // Appended to the list the adapter holds, so any earlier item stays and the
                    // new one adds a row.
                    fooddatalist.add(fooditem);
                    myAdapter.notifyDataSetChanged();


                    goodsPrice = object.optString("goodsPrice", "");
                    goodsName = object.optString("goodsName", "");

                    tv_address.setText(object.optString("cmpsAddress", ""));
                    // The pickup point name gets the fixed "领餐点:" label; address and phone are
                    // shown as received.
                    tv_addName.setText("领餐点:" +object.optString("cmpsName", ""));
                    tv_addPhoen.setText(object.optString("cmpsMp", ""));
                    evaluateStat = object.optString("evaluateStat", "");
                    evaluateid = object.optString("evaluateid", "");
                    // A missing or null evaluateStat hides both the evaluation row and its divider
                    // v_evalue, so the click listener that reads evaluateStat cannot be reached.
                    if (TextUtils.isEmpty(evaluateStat) || evaluateStat.equals("null")) {
                        ll_evaluation.setVisibility(View.GONE);
                        findViewById(R.id.v_evalue).setVisibility(View.GONE);
                    } else {
                        ll_evaluation.setVisibility(View.VISIBLE);
                        tv_evaluation.setText(object.optString("evaluateName", ""));
                        findViewById(R.id.v_evalue).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in parsing or in updating the views ends here, leaving the
                    // screen partly filled and showing a parse-error toast.
                    showToast(_activity, "数据解析异常", 2 * 1000);
                }
            }
        } else {
            showDialogOK(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }


    }

    private void dealWithStat(int iv_order_statRes) {
        // Only replaces the status image; the status text is set separately in dealWithData.
        iv_order_stat.setImageResource(iv_order_statRes);

    }

    /**
     * Encodes url as a QR matrix using UTF-8 and draws it into iv_QRcode as a QR_WIDTH × QR_HEIGHT
     * bitmap. A null or empty url returns without touching the current image.
     */
    public void createQRImage(String url){
        try {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换BitMatrix
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，//两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // Set modules become opaque black and all others opaque white. The pixel at
                    // (x, y) goes to index y * QR_WIDTH + x in row-major order, e.g. (3, 2) lands
                    // at 2 * 200 + 3 = 403.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // A stride of QR_WIDTH matches the row-major layout of pixels, so each row of the
            // matrix maps to one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            iv_QRcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure is only printed, and iv_QRcode keeps its previous image.
            e.printStackTrace();
        }
    }

}
