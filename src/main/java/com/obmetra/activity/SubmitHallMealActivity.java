package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.OrderAdapter;
import com.obmetra.adapter.SubmitFoodsAdapter;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.GoodInfoListEntity;
import com.obmetra.bean.MyCouponBean;
import com.obmetra.bean.OrderListBean;
import com.obmetra.bean.SubmitFoodsBean;
import com.obmetra.bean.TopBean;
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
 * 提交大厅订餐
 */
public class SubmitHallMealActivity extends BaseActivity {

    private android.widget.TextView tv_tick, tv_money;
    private Double totleMoney = 0.0;
    private Double realtotalMoney = 0.0;
    private String mCardPwd = "",orderId = "";
    private String mMealType;
    private TextView mTv_totalmoney;
    private RecyclerView rl_foodlist;
    private ArrayList<OrderListBean> mGoodList;
    private SubmitFoodsAdapter myAdapter;
    private OrderAdapter myAdapter1;
    private int useTicketNum;          //可用卡券数量
    private ArrayList<MyCouponBean> datalist = new ArrayList<>();    //我的卡券（发放列表）数据
    private int selectTicketPostion = -1;                        //选择卡券位置
    private double selectTicketmoney = 0.00;                     //选择卡券钱数
    private ArrayList<SubmitFoodsBean> foodlist = new ArrayList<>();
    private ArrayList<Object> fooddatalist = new ArrayList<>();

    private ArrayList<GoodInfoListEntity> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_hall_meal);
        initView();
    }

    private void initView() {
        mMealType = getIntent().getStringExtra("mealType");
        mTv_totalmoney = (TextView) findViewById(R.id.tv_totle_money);
        tv_money = (android.widget.TextView) findViewById(R.id.tv_money);
        tv_tick = (android.widget.TextView) findViewById(R.id.tv_tick);
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogOKCancel(SubmitHallMealActivity.this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            }
        });
        rl_foodlist = (RecyclerView) findViewById(R.id.rl_foodlist);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rl_foodlist.setLayoutManager(layoutManager);
        rl_foodlist.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String couponId = "";
                if (selectTicketPostion != -1 && selectTicketPostion != 0) {
                    couponId = datalist.get(selectTicketPostion - 1).getUserCouponId();
                }
                DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
                Intent intent = new Intent(SubmitHallMealActivity.this, PaywaysActivity.class);
                intent.putExtra("couponId", couponId);
                intent.putExtra("transPrice", "" + df.format(totleMoney));
                intent.putExtra("mealType", "" + getIntent().getStringExtra("mealType"));
                intent.putExtra("orderId", "" + orderId);
                intent.putExtra("goodType", "0");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.ll_select_tick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datalist.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(SubmitHallMealActivity.this, SelectTicketActivity.class);
                    intent.putExtra("position", selectTicketPostion);
                    intent.putParcelableArrayListExtra("datalist", datalist);
                    startActivityForResult(intent, 123);
                }
            }
        });
        String type = getIntent().getStringExtra("type");
        if (type != null && type.equals("1")) {
            initData();
        } else {
            initOptionalGoods();
            initData1();
        }
    }

    private void initOptionalGoods() {
        selectedList = this.getIntent().getParcelableArrayListExtra("selectlist");
        myAdapter1 = new OrderAdapter(SubmitHallMealActivity.this, fooddatalist);
        rl_foodlist.setAdapter(myAdapter1);
    }

    private void initData1() {
        LoadingDialog.getInstance().show(SubmitHallMealActivity.this, "加载中，请稍候");
        String params[][] = new String[3][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "goodsNumList";
        params[1][1] = submit(selectedList);
        params[2][0] = "chkValue";
        params[2][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        this.sendAsyncHttpRequestPayUrl("orderInfo/preOrderNew", AppConfig.baseUrl, this.getHttpParams(params), "post", null, 19, 20000);
    }

    private void initData() {
        LoadingDialog.getInstance().show(SubmitHallMealActivity.this, "加载中，请稍候");
        String params[][] = new String[3][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "receiveDate";
        params[1][1] = "" + getIntent().getStringExtra("dayList");
        params[2][0] = "chkValue";
        params[2][1] = md5(params[0][1] + params[1][1] + AppConfig.merchantKey).toUpperCase();
        this.sendAsyncHttpRequestPayUrl("orderInfo/canteenOrder", AppConfig.baseUrl, this.getHttpParams(params), "post", null, 12, 20000);
    }

    private String submit(List<GoodInfoListEntity> selectedList2) {
        String foods = "";
        int size = selectedList2.size();
        foods += "[";
        for (int i = 0; i < size; i++) {
            //"goodsNumId":"商品编号id","buyNum":"商品数量"
            GoodInfoListEntity bean = selectedList2.get(i);
            String params[][] = new String[2][2];
            params[0][0] = "goodsNumId";
            params[0][1] = bean.getGoodsNumId();
            params[1][0] = "buyNum";
            params[1][1] = "" + bean.getNum();
            String arraytojson = getArraytojson(params);
            if (i == size - 1)
                foods += arraytojson + "]";
            else
                foods += arraytojson + ",";
        }
        return foods + "";
    }

    protected String getArraytojson(String[][] params) {
        if (params == null || params.length == 0) {
            return null;
        }
        StringBuffer jsonparam = new StringBuffer();
        jsonparam.append("{'");
        for (int i = 0; i < params.length; i++) {
            jsonparam.append(params[i][0]);
            jsonparam.append("':'");
            jsonparam.append(params[i][1] == null ? "" : params[i][1].toString().replaceAll("'", "\\\\\\u0022") + "");
            if (i == params.length - 1) {
                jsonparam.append("'}");
            } else {
                jsonparam.append("','");
            }
        }
        return jsonparam.toString();
    }



    private void orderReverse() {
        LoadingDialog.getInstance().show(SubmitHallMealActivity.this, "加载中，请稍候");
        String params[][] = new String[4][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderId";
        params[1][1] = orderId;
        params[2][0] = "type";
        params[2][1] = "1";
        params[3][0] = "chkValue";
        params[3][1] = md5(params[0][1] + params[1][1] + AppConfig.merchantKey).toUpperCase();
        this.sendAsyncHttpRequestPayUrl("orderInfo/reverse", AppConfig.baseUrl, this.getHttpParams(params), "post", null, 8, 20000);
    }

    private void updata() {
        totleMoney = 0.0;
        String type = getIntent().getStringExtra("type");
        if (type != null && type.equals("2")) {
            for (int i = 0; i < mGoodList.size(); i++) {
                totleMoney += mGoodList.get(i).getBuyCount() * Double.parseDouble(mGoodList.get(i).getGoodsPrice() + "");
            }
        }
        totleMoney = totleMoney - selectTicketmoney;
        if (totleMoney < 0) {
            totleMoney = 0.0;
        }
        DecimalFormat df1 = new DecimalFormat("0.00");//设置保留位数
        mTv_totalmoney.setText("支付金额: ￥" + df1.format(totleMoney));
        tv_money.setText("￥" + df1.format(totleMoney));
    }


    @Override
    public void onExchange(HashMap<String, String> objMap, int sendId) {
        LoadingDialog.getInstance().hide();
        if (sendId == 12) {
            dealWithHall(objMap);
        } else if (sendId == 8) {
            cancleData(objMap);
        } else if (sendId == 19) {
            dealWithTicket(objMap);
        }
    }

    /**
     * @param objMap
     * @功能 处理食堂下单结果
     */
    private void dealWithHall(HashMap<String, String> objMap) {
        LoadingDialog.getInstance().hide();

        String msg = "";
        if (objMap.containsKey("code") && "200".equals(objMap.get("code"))) {
            try {
                JSONObject data = new JSONObject(objMap.get("data"));
                orderId = data.optString("orderId") + "";
                totleMoney = data.getDouble("totalPrice");
                mTv_totalmoney.setText("支付金额: ￥" + totleMoney);
                tv_money.setText("￥" + totleMoney);

                List<SubmitFoodsBean> datalist1 = new ArrayList<>();
                JSONArray infolist = data.getJSONArray("orderInfoList");
                if (infolist != null && infolist.length() > 0) {
                    datalist1 = new Gson().fromJson(infolist.toString(), new TypeToken<List<SubmitFoodsBean>>() {
                    }.getType());
                    foodlist.addAll(datalist1);
                }
                myAdapter = new SubmitFoodsAdapter(SubmitHallMealActivity.this, foodlist, new ItemViewClickListener() {
                    @Override
                    public void onItemClick(View view, String type) {

                    }
                });
                rl_foodlist.setAdapter(myAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            msg = objMap.get("message") + "";
            showDialogOK(context, msg, "提示", 111111, "确认");
        }
    }

    private void dealWithTicket(HashMap<String, String> objMap) {
        LoadingDialog.getInstance().hide();
        if (objMap.containsKey("code") && "200".equals(objMap.get("code"))) {
            datalist.clear();
            try {
                JSONObject data = new JSONObject(objMap.get("data"));
                orderId = data.getString("orderId") + "";
                List<MyCouponBean> datalist1 = new ArrayList<>();
                JSONArray myUserCouponList = data.getJSONArray("myUserCouponList");
                if (myUserCouponList != null && myUserCouponList.length() > 0) {
                    datalist1 = new Gson().fromJson(myUserCouponList.toString(), new TypeToken<List<MyCouponBean>>() {
                    }.getType());
                    datalist.addAll(datalist1);
                }
                useTicketNum = Integer.valueOf(data.getString("useNum"));
                if (Integer.valueOf(data.getString("useNum")) <= 0) {
                    tv_tick.setText("无可用卡券");
                    tv_tick.setBackgroundResource(0);
                    tv_tick.setTextColor(Color.parseColor("#b6b7ba"));
                } else {
                    if (datalist.get(0).getCanUse().equals("1")) {
                        tv_tick.setText("-￥" + datalist.get(0).getDiscountPrice());
                        tv_tick.setBackgroundResource(0);
                        tv_tick.setTextColor(Color.parseColor("#7bce28"));
                        selectTicketmoney = Double.valueOf(datalist.get(0).getDiscountPrice());
                        selectTicketPostion = 1;
                    } else {
                        tv_tick.setText(useTicketNum + "张可用");
                        tv_tick.setBackgroundResource(R.drawable.btn_basecolor_12dp);
                        tv_tick.setTextColor(Color.parseColor("#ffffff"));
                    }

                }

                mGoodList = new ArrayList<>();
                JSONArray goodsList = data.getJSONArray("goodsList");
                if (goodsList != null && goodsList.length() > 0) {
                    mGoodList = new Gson().fromJson(goodsList.toString(), new TypeToken<List<OrderListBean>>() {
                    }.getType());
                    for (OrderListBean bean : mGoodList) {
                        TopBean topBean = new TopBean();
                        topBean.setReceiveDate(bean.getReceiveDate() + " ");
                        fooddatalist.add(topBean);
                        fooddatalist.add(bean);
                        BottomBean bottomBean = new BottomBean();
                        fooddatalist.add(bottomBean);
                    }
                    myAdapter1.notifyDataSetChanged();
                }
                updata();
            } catch (Exception e) {
                e.printStackTrace();
                showDialogOK(context, "数据解析失败", "提示", 111111, "确认");
            }

        } else {
            showDialogOK(context, "" + objMap.get("message"), "提示", 111111, "确认");
        }
    }

    /**
     * @param objMap
     * @功能 取消订单
     */
    private void cancleData(HashMap<String, String> objMap) {
        LoadingDialog.getInstance().hide();
        try {
            showToast(this, "" + objMap.get("message"), Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 123 && data != null) {
            selectTicketPostion = data.getExtras().getInt("selectpotion");
            if (selectTicketPostion == 0) {
                if (useTicketNum <= 0) {
                    tv_tick.setText("无可用卡券");
                    tv_tick.setBackgroundResource(0);
                    tv_tick.setTextColor(Color.parseColor("#b6b7ba"));
                } else {
                    tv_tick.setText(useTicketNum + "张可用");
                    tv_tick.setBackgroundResource(R.drawable.btn_basecolor_12dp);
                    tv_tick.setTextColor(Color.parseColor("#ffffff"));
                }
                selectTicketmoney = 0.00;
            } else {
                tv_tick.setText("-￥" + datalist.get(selectTicketPostion - 1).getDiscountPrice());
                tv_tick.setBackgroundResource(0);
                tv_tick.setTextColor(Color.parseColor("#7bce28"));
                selectTicketmoney = Double.valueOf(datalist.get(selectTicketPostion - 1).getDiscountPrice());
            }
            updata();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogOKCancel(this, "确认放弃支付该笔订单吗？", "提示", 10086, "确认", "取消", false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dialogOK(int messageId) {
        super.dialogOK(messageId);
        if (messageId == 10086) {
            orderReverse();
        } else if (messageId == 111111) {
            finish();
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }


}
