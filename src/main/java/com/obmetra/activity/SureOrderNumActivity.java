package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obmetra.adapter.SureFoodAdapter;
import com.obmetra.bean.SureGoodsBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *餐品确认接收
 */
public class SureOrderNumActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SureFoodAdapter mMyAdapter;
    private ArrayList<SureGoodsBean> mSureOderList;
    private Context mContext;
    private ArrayList<SureGoodsBean> foodlist = new ArrayList<>();
    private TextView tv_totalnum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_order_num);
        initView();
    }

    private void initView() {
        TextView nextbt = (TextView) findViewById(R.id.forgetpassword_mobileverify_nextbt);
        TextView recieve_data = (TextView) findViewById(R.id.recieve_data);
        tv_totalnum = (TextView) findViewById(R.id.tv_totalnum);
        nextbt.setOnClickListener(this);
        String date= ""+getIntent().getStringExtra("goodReceiveDate");
        ArrayList<SureGoodsBean> foodlistnow  = getIntent().getParcelableArrayListExtra("foodlist");

        recieve_data.setText(date);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        foodlist.addAll(foodlistnow);
         mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
         mMyAdapter = new SureFoodAdapter(SureOrderNumActivity.this,foodlist,new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String position) {

            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager tLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止recyclerview滑动
            }
        };
        //设置布局管理器
        mRecyclerView.setLayoutManager(tLinearLayoutManager);

        //添加自定义分割线
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        int tota = 0;
        for(int i =0;i<foodlist.size();i++){
            tota =  tota + Integer.valueOf(foodlist.get(i).getDueCharge());
        }
        tv_totalnum.setText("合计  " + tota + "份");
    }

    //提交接收订单

    private void submitdata() {
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String[][] args = new String[4][2];
        args[0][0] = "operId";
        args[0][1] = UserSession.getInstance().getOperId();
        args[1][0] = "cmpsId";
        args[1][1] = UserSession.getInstance().getCmpsId();
        args[2][0] = "goodsDueChargeList";
        args[2][1] = getSubmitData();
        args[3][0] = "chkValue";
        args[3][1] = md5(args[0][1] + args[1][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("goodsInfo/confirmReceive", AppConfig.baseUrl, getHttpParams(args), "post", null, 27, 20000);
    }

    private String getSubmitData() {
        String string = "";
        int size = foodlist.size();
        String temp = "[";
        for (int i = 0; i < size; i++) {
            SureGoodsBean sureGoodsBean = foodlist.get(i);
            String[][] argsqueryList = new String[3][2];
            argsqueryList[0][0] = "goodId";
            argsqueryList[0][1] = sureGoodsBean.getGoodId();
            argsqueryList[1][0] = "dueCharge";
            argsqueryList[1][1] = sureGoodsBean.getDueCharge() + "";
            argsqueryList[2][0] = "realCharge";
            argsqueryList[2][1] = sureGoodsBean.getRealCharge() + "";
            String temp1 = getArraytojson(argsqueryList);
            temp = temp + (i == size - 1 ? (temp1 + "]") : (temp1 + ","));
        }

        return string + (size == 0 ? "" : temp);
    }
    //请求接口成功后的数据操作
    private void dealWithData(HashMap<String, String> hashMap) {
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
            finish();
        } else {
            showDialogOK(this, "" + hashMap.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgetpassword_mobileverify_nextbt:{
                String message = "";
                if (foodlist.size() != 0) {
                    int tota = 0;
                    for (int i = 0; i < foodlist.size(); i++) {
                        if (TextUtils.isEmpty(foodlist.get(i).getRealCharge())) {
                            message = "请输入" + foodlist.get(i).getGoodName() + "的实收份数";
                            break;
                        } else {

                            tota = tota + Integer.valueOf(foodlist.get(i).getRealCharge());
                        }
                        if (i == foodlist.size() - 1) {
                            showDialogOKCancel(this, "您目前确认收货份数为"+tota+"份，请确认。一经确认无法修改", "提示", 10086, "确认", "取消", false);
                            return;
                        }
                    }
                } else {
                    message = "暂无餐品需要确认收货";
                }
                showToast(this,message, 1);
                break;
            }
            case R.id.imageViewBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        if (requestCode == 10086) {
            submitdata();
        }
    }

    protected String getArraytojson(String[][] str) {
        if (str == null || str.length == 0) {
            return null;
        }
        StringBuffer value = new StringBuffer();
        int i = 0;
        value.append("{'");
        while (i < str.length) {
            value.append(str[i][0]);
            value.append("':'");
            value.append(str[i][1] == null ? "" : str[i][1].toString().replaceAll("'", "\\\\\\u0022"));
            value.append(i == str.length - 1 ? "'}" : "','");
            i++;
        }
        return value.toString();
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestCode) {
        LoadingDialog.getInstance().hide();
        //提交收货信息
        if (requestCode == 27) {
            dealWithData(hashMap);
        }
    }

    public void update() {
        int tota = 0;
        for(int i=0;i<foodlist.size();i++) {
            if(TextUtils.isEmpty(foodlist.get(i).getRealCharge())) {
                showToast(this, "请输入"+foodlist.get(i).getGoodName()+"的实收份数", 1);
                return;
            }else {
                tota = tota + Integer.valueOf(foodlist.get(i).getRealCharge());
            }
        }
        tv_totalnum.setText("合计  "+tota+"份");

    }
}
