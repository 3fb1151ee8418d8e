package com.obmetra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.FoodDetailAdapter2;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.bean.StationBean;
import com.obmetra.bean.WaterBeanEntity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :[提交订单]
 */

public class SubmitWaterActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_shopName;
    private TextView tv_shopAddress;
    private TextView tv_totalmoney;
    private TextView tv_waterSite;
    private TextView tv_sitePhone;
    private TextView tv_alivecoupon;//可用优惠券
    private TextView tv_usecoupon;//已使用优惠券
    private TextView tv_sendPrice;//配送费
    private TextView tv_memo;//备注
    private TextView tv_siteAddress;

    private ArrayList<FoodDetailBean> fooddatalist = new ArrayList<>();
    private FoodDetailAdapter2 myAdapter;
    private String selectaddress = "";//选中地址ID
    private String orderId = "";//订单号
    private String stationId = "";//站点ID
    private String totalAmt = "0.0";//配送费
    private ArrayList<WaterBeanEntity> selectlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_water);
        initView();
        initData();
    }

    /**
     * descripton：控件初始化
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        selectlist = getIntent().getParcelableArrayListExtra("selectlist");
        for (int i = 0; i < selectlist.size(); i++) {
            FoodDetailBean selectdata = new FoodDetailBean();
            selectdata.setBuyCount("" + selectlist.get(i).getNum());
            selectdata.setGoodsName("" + selectlist.get(i).getName());
            selectdata.setGoodsPrice("" + selectlist.get(i).getPrice());
            selectdata.setGoodsIcon("" + selectlist.get(i).getImg());
            fooddatalist.add(selectdata);
        }
        RecyclerView rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
        myAdapter = new FoodDetailAdapter2(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String position) {

            }
        });
        rl_foodlist.setAdapter(myAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        rl_foodlist.setLayoutManager(mLayoutManager);
        rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        findViewById(R.id.ll_chooseAdd).setOnClickListener(this);
        findViewById(R.id.tv_pays).setOnClickListener(this);
        findViewById(R.id.ll_memo).setOnClickListener(this);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_shopAddress = (TextView) findViewById(R.id.tv_shopAddress);
        tv_totalmoney = (TextView) findViewById(R.id.tv_totalmoney);

        tv_waterSite = (TextView) findViewById(R.id.tv_waterSite);
        tv_sitePhone = (TextView) findViewById(R.id.tv_sitePhone);
        tv_siteAddress = (TextView) findViewById(R.id.tv_siteAddress);

        tv_alivecoupon = (TextView) findViewById(R.id.tv_alivecoupon);
        tv_usecoupon = (TextView) findViewById(R.id.tv_usecoupon);

        tv_sendPrice = (TextView) findViewById(R.id.tv_sendPrice);
        tv_memo = (TextView) findViewById(R.id.tv_memo);

        tv_sitePhone.setOnClickListener(this);

        findViewById(R.id.ll_coupon).setOnClickListener(this);

    }

    /**
     * descripton：数据初始化
     */
    private void initData() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] arrValue = new String[3][2];
        arrValue[0][0] = "userId";
        arrValue[0][1] = UserSession.getInstance().getUserId();

        arrValue[1][0] = "goodsNumList";
        arrValue[1][1] = "" + submit(selectlist);


        arrValue[2][0] = "chkValue";
        arrValue[2][1] = md5(arrValue[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("wa/submitOrder", AppConfig.baseUrl, getHttpParams(arrValue), "post", null, 82, 1000 * 20);
    }

    /**
     * descripton：选择站点
     */
    private void selectStation() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] arrValue = new String[1][2];
        arrValue[0][0] = "addrId";
        arrValue[0][1] = "" + selectaddress;
        sendAsyncHttpRequestPayUrl("wa/stationList", AppConfig.baseUrl, getHttpParams(arrValue), "post", null, 81, 1000 * 20);
    }

    /**
     * descripton：站点数据
     */
    private void stationData(HashMap<String, String> mapresult) {
        LoadingDialog.getInstance().hide();
        if (mapresult.containsKey("code") && "200".equals(mapresult.get("code"))) {
            try {
                JSONArray jsonArray = new JSONArray(mapresult.get("data"));
                ArrayList<StationBean> stationdata = new ArrayList<>();
                Gson gson = new Gson();
                stationdata = gson.fromJson(jsonArray.toString(), new TypeToken<List<StationBean>>() {
                }.getType());
                if (stationdata.size() > 0) {
                    StationBean stateinfo = stationdata.get(0);
                    tv_waterSite.setText("" + stateinfo.getName());
                    tv_sitePhone.setText("" + stateinfo.getTelephone());
                    tv_siteAddress.setText("" + stateinfo.getAddress());
                    stationId = stateinfo.getId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + mapresult.get("message"), "提示", 111111, "确认");
        }

    }

    /**
     * descripton：拼接商品及购买数量列表
     */
    private String submit(List<WaterBeanEntity> goodslist) {
        int cartpotsize = goodslist.size();
        String orderlist = "[";
        for (int k = 0; k < cartpotsize; k++) {
            WaterBeanEntity goodsbean = goodslist.get(k);
            String[][] arrValue = new String[2][2];
            arrValue[0][0] = "goodsId";
            arrValue[0][1] = "" + goodsbean.getId();
            arrValue[1][0] = "buyNum";
            arrValue[1][1] = "" + goodsbean.getNum();
            String jsonstr = getArraytojson(arrValue);
            if (k == cartpotsize - 1) {
                orderlist = orderlist + jsonstr + "]";
            } else {
                orderlist = orderlist + jsonstr + ",";
            }

        }
        return "" + orderlist;
    }

    /**
     * descripton：数据展示
     */
    private void dealWithData(HashMap<String, String> mapresult) {
        LoadingDialog.getInstance().hide();
        if (mapresult.containsKey("code") && "200".equals(mapresult.get("code"))) {
            try {
                JSONObject jsondata = new JSONObject(mapresult.get("data"));
                tv_alivecoupon.setText("" + jsondata.optString("aliveNum", "") + "张");//优惠券使用情况
                tv_usecoupon.setText("已使用" + jsondata.optString("useAble", "") + "张" + " >");//优惠券使用情况
                selectaddress = jsondata.optString("addrId", "");
                tv_shopName.setText("" + jsondata.optString("addrName", ""));//送达地址
                tv_shopAddress.setText("" + jsondata.optString("userName", "")+"     "+jsondata.optString("userMp", ""));
                stationId = jsondata.optString("stationId", "");
                tv_waterSite.setText("" + jsondata.optString("stationName", ""));
                tv_sitePhone.setText("" + jsondata.optString("stationMp", ""));
                tv_siteAddress.setText("" + jsondata.optString("address", ""));
                totalAmt = jsondata.getJSONObject("order").optString("transPrice", "");
                orderId = jsondata.getJSONObject("order").optString("id", "");
                tv_sendPrice.setText("￥" + totalAmt);
                tv_totalmoney.setText("￥" + totalAmt);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + mapresult.get("message"), "提示", 111111, "确认");
        }
    }

    /**
     * descripton：取消订单
     */
    private void orderReverse() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] arrValue = new String[2][2];
        arrValue[0][0] = "userId";
        arrValue[0][1] = UserSession.getInstance().getUserId();
        arrValue[1][0] = "orderId";
        arrValue[1][1] = orderId;
        sendAsyncHttpRequestPayUrl("wa/orderReverse", AppConfig.baseUrl, getHttpParams(arrValue), "post", null, 83, 1000 * 20);
    }


    /**
     * descripton：取消订单
     */
    private void cancleData(HashMap<String, String> mapresult) {
        LoadingDialog.getInstance().hide();
        showToast(this, "" + mapresult.get("message"), 1);
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        int requestcode = 0;
        switch (view.getId()) {
            case R.id.imageViewBack:
                showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
                break;
            case R.id.ll_chooseAdd:
                intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra("userAddId", selectaddress);
                requestcode = 10010;
                break;
            case R.id.ll_coupon:
                intent = new Intent(this, WaterCouponActivity.class);
                intent.putExtra("fromOrder", true);
                requestcode = 10011;
                break;
            case R.id.ll_memo:
                intent = new Intent(this, MemoActivity.class);
                intent.putExtra("memo", "" + tv_memo.getText().toString().trim());
                requestcode = 10086;
                break;
            case R.id.tv_sitePhone:
                if (!TextUtils.isEmpty("" + tv_sitePhone.getText().toString().trim())) {
                    Intent intent2 = new Intent();
                    intent2.setAction("android.intent.action.DIAL");
                    intent2.setData(Uri.parse("tel:" + tv_sitePhone
                            .getText().toString().trim()));//跳转到拨号界面，同时传递电话号码
                    startActivity(intent2);
                }
                break;
            case R.id.tv_pays:
                if (TextUtils.isEmpty(selectaddress)) {
                    showToast(this, "请选择收货地址", 1);
                } else if (TextUtils.isEmpty(stationId)) {
                    showToast(this, "该收货地址没有可配送的水站，请重新选择收货地址", 1);
                } else {
                    try {
                        double total = Double.parseDouble(totalAmt);
                        if (total > 0) {
                            DecimalFormat df = new DecimalFormat("0.00");
                            Intent intent2 = new Intent(this, WaterPaywaysActivity.class);
                            intent2.putExtra("transPrice", totalAmt);
                            intent2.putExtra("orderId", "" + orderId);
                            intent2.putExtra("userAddId", "" + selectaddress);
                            intent2.putExtra("memo", "" + tv_memo.getText().toString().trim());
                            intent2.putExtra("stationId", "" + stationId);
                            startActivity(intent2);
                            finish();
                        } else {
                            showDialogOKCancel(this, "确认支付该笔订单吗？", "提示", 10011, "确认", "取消", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        if (requestcode != 0) {
            startActivityForResult(intent, requestcode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode == 10010 && result != null) {
            selectaddress = result.getStringExtra("userAddId");
            tv_shopName.setText("" + result.getStringExtra("userAdd"));//送达地址
            tv_shopAddress.setText("" + result.getStringExtra("userAddNamePhone"));
            stationId = "";
            tv_waterSite.setText("");
            tv_sitePhone.setText("");
            tv_siteAddress.setText("");
            selectStation();
        } else if (resultCode == 10086 && result != null) {
            tv_memo.setText("" + result.getStringExtra("memo"));
        }
    }

    @Override
    public void onExchange(HashMap<String, String> mapresult, int type) {
        LoadingDialog.getInstance().hide();
        if (type == 82) {
            dealWithData(mapresult);
        } else if (type == 83) {
            LoadingDialog.getInstance().hide();
            cancleData(mapresult);
        } else if (type == 81) {
            LoadingDialog.getInstance().hide();
            stationData(mapresult);
        } else if (type == 89) {
            LoadingDialog.getInstance().hide();
            submitResult(mapresult);
        }
    }


    @Override
    public void dialogOK(int requestcode) {
        super.dialogOK(requestcode);
        if (requestcode == 10086) {
            orderReverse();
        } else if (requestcode == 111111) {
            finish();
        } else if (requestcode == 10011) {
            submitDate();
        }
    }

    /**
     * descripton：支付结果
     */
    private void submitResult(HashMap<String, String> mapresult) {
        LoadingDialog.getInstance().hide();
        if (mapresult.containsKey("code") && "200".equals(mapresult.get("code"))) {
            try {
                Intent intent2 = new Intent(this, WaterPaySuccess.class);
                intent2.putExtra("issuccess", true);
                intent2.putExtra("respMsg", "支付成功,订单已生效");
                startActivity(intent2);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(context, "" + mapresult.get("message"), "提示", 111111, "确认");
        }

    }


    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    /**
     * descripton：将二维数组转换成Json对象字符串
     */

    protected String getArraytojson(String[][] arrValue) {
        if (arrValue == null || arrValue.length == 0)
            return null;
        StringBuffer sb = new StringBuffer();
        sb.append("{'");
        for (int i = 0; i < arrValue.length; i++) {
            sb.append(arrValue[i][0]).append("':'");
            sb.append(arrValue[i][1] == null ? "" : arrValue[i][1].toString().replaceAll("\'", "\\\\\\u0022")).append("'");
            sb.append(i == arrValue.length - 1 ? "}" : ",'");
        }
        return sb.toString();
    }


    /**
     * descripton：提交订单
     */
    private void submitDate() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] arrValue = new String[5][2];
        arrValue[0][0] = "userId";
        arrValue[0][1] = UserSession.getInstance().getUserId();

        arrValue[1][0] = "orderId";
        arrValue[1][1] = "" + orderId;

        arrValue[2][0] = "addrId";
        arrValue[2][1] = selectaddress;

        arrValue[3][0] = "stationId";
        arrValue[3][1] = stationId;

        arrValue[4][0] = "remark";
        arrValue[4][1] = "" + tv_memo.getText().toString().trim();

        sendAsyncHttpRequestPayUrl("wa/submitPay", AppConfig.baseUrl, getHttpParams(arrValue), "post", null, 89, 1000 * 20);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
