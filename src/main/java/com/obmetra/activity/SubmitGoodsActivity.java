/*
 * Builds the checkout screen for a regular goods order. The goods from the launching intent are
 * shown in a list, then submitOrder is posted, and its reply fills in the order id, the first
 * saved address and the delivery fee. Server replies come back through onExchange and are told
 * apart by tag: 56 for submit, 52 for reverse. orderId and selectaddress are set from that reply
 * and are later read by the pay button and by the order reversal, so until the reply arrives
 * orderId is empty and payment is blocked.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.FoodDetailAdapter3;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.bean.MyAddBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交商品订单
 */
public class SubmitGoodsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_shopName;
    private TextView tv_shopAddress;
    private TextView tv_sendPrice;
    private TextView tv_totalmoney;
    private FoodDetailAdapter3 myAdapter;
    /**
     * Goods chosen on the previous screen, read from the "selectlist" extra in initView; submit
     * also serializes them for the order request.
     */
    private ArrayList<GoodsListEntity> selectlist;
    /**
     * Display copies of selectlist with every field turned into a string; this list backs the
     * adapter.
     */
    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<>();
    /**
     * Id of the delivery address. It stays empty until the reply or the address picker sets it,
     * and an empty value blocks payment.
     */
    private String selectaddress = "";
    /**
     * Server order id from the submit reply, sent both on payment and on order reversal.
     */
    private String orderId = "";
    /**
     * Delivery fee as text from the reply. It is null until the reply arrives, and the pay button
     * checks it before adding it to the total.
     */
    private String sendPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_goods);
        // initView must run before initData, because initData serializes selectlist and initView
        // is what reads it from the intent.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        // A missing extra leaves this null, and the loop below then throws.
        selectlist = this.getIntent().getParcelableArrayListExtra("selectlist");

        // Each selected item becomes one display row; concatenating with "" turns numbers, and
        // nulls, into text.
        for (int i = 0; i < selectlist.size(); i++) {
            FoodDetailBean msg = new FoodDetailBean();
            msg.setBuyCount(selectlist.get(i).getNum() + "");
            msg.setGoodsName(selectlist.get(i).getGoodsName() + "");
            msg.setGoodsPrice(selectlist.get(i).getGoodsPrice() + "");
            msg.setGoodsIcon(selectlist.get(i).getImageUrl1() + "");
            fooddatalist.add(msg);
        }
        RecyclerView rl_rl_foodlist = (RecyclerView) this.findViewById(R.id.rl_foodlist);
        myAdapter = new FoodDetailAdapter3(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String str) {

            }
        });
        rl_rl_foodlist.setAdapter(myAdapter);
        // Vertical scrolling is switched off on the list itself, so the list never scrolls on its
        // own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rl_rl_foodlist.setLayoutManager(linearLayoutManager);
        rl_rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        findViewById(R.id.ll_chooseAdd).setOnClickListener(this);
        findViewById(R.id.tv_pays).setOnClickListener(this);
        tv_sendPrice = (TextView) this.findViewById(R.id.tv_sendPrice);
        tv_shopName = (TextView) this.findViewById(R.id.tv_shopName);
        tv_shopAddress = (TextView) this.findViewById(R.id.tv_shopAddress);
        tv_totalmoney = (TextView) this.findViewById(R.id.tv_totalmoney);
    }

    private void initData() {
        // The dialog stays up until onExchange or httpError hides it.
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] smsParams = new String[3][2];
        smsParams[0][0] = "userId";
        smsParams[0][1] = UserSession.getInstance().getUserId();
        smsParams[1][0] = "goodsNumList";
        smsParams[1][1] = "" + submit(selectlist);
        smsParams[2][0] = "chkValue";
        // chkValue is the upper-case MD5 of the user id followed by the merchant key; only the
        // user id goes into it, not the goods list.
        smsParams[2][1] = md5(smsParams[0][1] + AppConfig.merchantKey).toUpperCase();
        // Tag 56 marks this reply so onExchange sends it to dealWithData.
        sendAsyncHttpRequestPayUrl("thsc/submitOrder", AppConfig.baseUrl, getHttpParams(smsParams), "post", null, 56, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> hashmap, int url) {
        // The dialog is hidden for every tag, including tags that neither branch handles.
        LoadingDialog.getInstance().hide();

        if (56 == url) {
            dealWithData(hashmap);
        } else if (52 == url) {
            LoadingDialog.getInstance().hide();
            cancleData(hashmap);
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    private void dealWithData(HashMap<String, String> hashmap) {
        LoadingDialog.getInstance().hide();
        // Any code other than "200" shows the server message; confirming that dialog (111111)
        // closes the screen.
        if (hashmap.containsKey("code") && "200".equals(hashmap.get("code"))) {
            try {
                JSONObject jsonObject = new JSONObject(hashmap.get("data"));
                orderId = jsonObject.optString("orderId", "");
                ArrayList<MyAddBean> addresses = new ArrayList<>();
                // getJSONArray throws when userAddList is missing, which lands in the catch below.
                JSONArray jsonArray1 = jsonObject.getJSONArray("userAddList");
                Gson gson1 = new Gson();
                addresses = gson1.fromJson(jsonArray1.toString(), new TypeToken<List<MyAddBean>>() {
                }.getType());
                // The first saved address becomes the default. If there are none, selectaddress
                // stays empty and the pay button asks for an address.
                if (addresses.size() > 0) {
                    selectaddress = addresses.get(0).getId();
                    tv_shopName.setText(addresses.get(0).getAddName() + addresses.get(0).getRoomNo());
                    tv_shopAddress.setText(addresses.get(0).getUserName() + "    " + addresses.get(0).getUserMp());
                }
                sendPrice = jsonObject.optString("sendPrice");
                tv_sendPrice.setText("￥ " + sendPrice);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                // Total is the goods total from the intent plus the fee; for example, 12.5 and "3"
                // give "￥ 15.50". A fee that is not a number throws NumberFormatException and
                // lands in the catch.
                tv_totalmoney.setText("￥ " + decimalFormat.format(this.getIntent().getDoubleExtra("totalmoney", 0L) + Double.valueOf(sendPrice)));
            } catch (Exception e) {
                e.printStackTrace();
                // Confirming this dialog (111111) finishes the activity through dialogOK.
                showDialogOK(context, "订单数据异常", "提示", 111111, "确认");
            }
        } else {
            showDialogOK(context, hashmap.get("message") + "", "提示", 111111, "确认");
        }
    }

    /**
     * Handles the reversal reply: it shows the server message and closes the screen whatever the
     * code.
     */
    private void cancleData(HashMap<String, String> hashmap) {
        LoadingDialog.getInstance().hide();
        showToast(this, hashmap.get("message") + "", 1);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                // Leaving goes through a confirm dialog, and only its OK (10086) reverses the
                // order.
                showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
                break;

            case R.id.ll_chooseAdd:
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra("userAddId", selectaddress);
                // The picked address comes back in onActivityResult.
                startActivityForResult(intent, 10010);
                break;

            case R.id.tv_pays:
                // Payment needs both an address and the fee from the submit reply.
                if (TextUtils.isEmpty(selectaddress)) {
                    showToast(this, "请选择收货地址", 1);
                } else if (TextUtils.isEmpty(sendPrice)) {
                    showToast(this, "订单信息加载失败", 1);
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    Intent intent2 = new Intent(this, PaywaysActivity.class);
                    // This is the same total the screen shows, recomputed from the intent and
                    // sendPrice.
                    intent2.putExtra("transPrice", "" + decimalFormat.format(getIntent().getDoubleExtra("totalmoney", 0L) + Double.valueOf(sendPrice)));
                    intent2.putExtra("orderId", "" + orderId);
                    intent2.putExtra("userAddId", "" + selectaddress);
                    intent2.putExtra("mealType", "2");
                    intent2.putExtra("goodType", "1");
                    startActivity(intent2);
                    // Finishing removes this screen from the back stack, so backing out of payment
                    // does not return here.
                    this.finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared with 10010, not the request code; null data leaves the
        // address unchanged.
        if (resultCode == 10010) {
            if (data != null) {
                selectaddress = data.getStringExtra("userAddId");
                tv_shopName.setText("" + data.getStringExtra("userAdd"));
                tv_shopAddress.setText("" + data.getStringExtra("userAddNamePhone"));
            }
        }
    }

    /**
     * Serializes the goods as a bracketed list of single-quoted objects. For example, ids 7 and 9
     * with counts 2 and 1 give [{'goodNumId':'7','buyNum':'2'},{'goodNumId':'9','buyNum':'1'}].
     * The closing bracket is added only with the last item, so an empty list yields "[".
     */
    private String submit(List<GoodsListEntity> datas) {
        String str = "[";
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            GoodsListEntity SpecList = datas.get(i);
            String sParms[][] = new String[2][2];
            sParms[0][0] = "goodNumId";
            sParms[0][1] = SpecList.getGoodsNumId() + "";
            sParms[1][0] = "buyNum";
            sParms[1][1] = SpecList.getNum() + "";

            String sTemp = getArraytojson(sParms);

            if (i == length - 1) {
                str = str + sTemp + "]";
            } else {
                str = str + sTemp + ",";
            }


        }
        return "" + str;
    }

    //封装json
    protected String getArraytojson(String[][] workKeyStrings) {
        // Returns null for a null or empty array; otherwise it writes each row as 'key':'value',
        // closing after the last row.
        if (workKeyStrings == null || workKeyStrings.length == 0)
            return null;
        StringBuffer sb = new StringBuffer();

        sb.append("{'");
        for (int j = 0; j < workKeyStrings.length; j++) {
            sb.append(workKeyStrings[j][0])
                    .append("':'")
                    .append(workKeyStrings[j][1] == null ? "" : ((workKeyStrings[j][1].toString()).replaceAll("'", "\\\\" + "u0022")))
                    .append(j == workKeyStrings.length - 1 ? "'}" : "','");
        }
        return sb.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same abandon dialog as the back image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        // 10086 is the abandon confirmation and 111111 the error dialog.
        if (requestCode == 10086) {
            orderReverse();
        } else if (requestCode == 111111) {
            finish();
        }
    }

    /**
     * Asks the server to reverse orderId, tagged 52 so the reply goes to cancleData; the checksum
     * is built the same way as in initData.
     */
    private void orderReverse() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] smsParams = new String[3][2];
        smsParams[0][0] = "userId";
        smsParams[0][1] = UserSession.getInstance().getUserId();
        smsParams[1][0] = "orderId";
        smsParams[1][1] = orderId;
        smsParams[2][0] = "chkValue";
        smsParams[2][1] = md5(smsParams[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("thsc/orderReverse", AppConfig.baseUrl, getHttpParams(smsParams), "post", null, 52, 20000);
    }
}
