/*
 * Shows a user's water coupons in three tabs selected by `type` ("1", "2", "3") and lets the user
 * ask for a refund on one coupon. Each tab keeps its own page counter, end flag and cache list
 * (`fooddatalist1`–`3`), while `datalist` is the single list the adapter draws and holds only the
 * shown tab. `initData` posts a page request whose request code is 79 plus the tab number.
 * `onExchange` turns the code back into `respType`, and `dealWithQueryCfProduct` files the page
 * under that tab and copies it into `datalist` only when that tab is still the one on screen. Tab
 * clicks refill `datalist` from a cache, and only the first visit to tabs 2 and 3 triggers a
 * fetch.
 */
package com.obmetra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.R;
import com.obmetra.adapter.WaterCouponAdapter;
import com.obmetra.bean.WaterCouponBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class WaterCouponActivity extends BaseActivity implements View.OnClickListener {

    //加载更多
    private SuperRecyclerView mRecyclerView;

    /**
     * Set to this activity in onCreate and used as the Context for the layout manager and the
     * divider.
     */
    private Context mContext;
    /**
     * Built over `datalist` itself, so any change to `datalist` must be followed by
     * `notifyDataSetChanged`.
     */
    private WaterCouponAdapter mMyAdapter;

    /**
     * True until tabs 2 and 3 are first opened; tab 1 needs no flag because initView already loads
     * it.
     */
    private Boolean first2=true,first3=true;

    private ImageView audit_line,success_line,fail_line;//状态下方的隐藏

    /**
     * Per-tab paging state: `pageNumN` is the next page to request, and `isEndN` becomes true once
     * a page comes back with fewer than 10 items.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private Boolean isEnd2 = false;
    private int pageNum2 = 1;
    private Boolean isEnd3 = false;
    private int pageNum3 = 1;
    /*fooddatalist1~3用于加载更多时候多次添加到datalist中，
    在status变化时候将fooddatalist1~3再添加到datalist中去*/
    private ArrayList<WaterCouponBean> datalist = new ArrayList<>();
    private ArrayList<WaterCouponBean> fooddatalist1 = new ArrayList<>();
    private ArrayList<WaterCouponBean> fooddatalist2 = new ArrayList<>();
    private ArrayList<WaterCouponBean> fooddatalist3 = new ArrayList<>();

    /*type:1--审核中   2--成功  3--失败*/
    private String type = "1";
    /*列表请求返回时对应的type*/
    private String respType = "1";
    private TextView mWalletfinacinglist_listviewnoinfo;
    /**
     * Written by the item click listener and read by orderRefund, so it always refers to the most
     * recently tapped item.
     */
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_coupon);
        mContext = this ;
        initView();
    }

    private void initView(){

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        boolean fromOrder = getIntent().getBooleanExtra("fromOrder", false);
        mMyAdapter = new WaterCouponAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String id) {
                couponId = id;
                // Dialog id 10086 is matched in dialogOK, and only a confirm there goes on to send
                // the refund request.
                showDialogOKCancel(WaterCouponActivity.this, "是否申请退款？", "提示", 10086,
                        "确认", "取消", false);
            }
        },fromOrder);
        mRecyclerView.setAdapter(mMyAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // 分割线
        DividerDecoration itemDecoration = new DividerDecoration(mContext, R.drawable.itemdivider);
        mRecyclerView.addItemDecoration(itemDecoration);

        // 上拉加载更多
        mRecyclerView.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // When the tab has reached its end no request is sent, so the progress footer has
                // to be hidden here; otherwise only the response hides it.
                if (type.equals("1")){
                    if(!isEnd1){
                        //未到底则继续加载新数据
                        initData(false);
                    }else {
                        mRecyclerView.hideMoreProgress();
                    }
                }else if (type.equals("2")){
                    if(!isEnd2){
                        //未到底则继续加载新数据
                        initData(false);
                    }else {
                        mRecyclerView.hideMoreProgress();
                    }
                }else if (type.equals("3")){
                    if(!isEnd3){
                        //未到底则继续加载新数据
                        initData(false);
                    }else {
                        mRecyclerView.hideMoreProgress();
                    }
                }
            }
        }, 1);

        //下拉刷新
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull to refresh resets only the visible tab back to page 1; the other tabs
                // keep their pages and caches.
                if (type.equals("1")){
                    isEnd1 = false;
                    pageNum1 = 1;
                }else if (type.equals("2")){
                    isEnd2 = false;
                    pageNum2 = 1;
                }else if (type.equals("3")){
                    isEnd3 = false;
                    pageNum3 = 1;
                }
                // 每次都重新加载数据
                initData(false);
            }
        });

        findViewById(R.id.tv_audit).setOnClickListener(this);
        findViewById(R.id.tv_success).setOnClickListener(this);
        findViewById(R.id.tv_fail).setOnClickListener(this);
        audit_line=(ImageView)findViewById(R.id.audit_line);
        success_line=(ImageView)findViewById(R.id.success_line);
        fail_line=(ImageView)findViewById(R.id.fail_line);
        mWalletfinacinglist_listviewnoinfo = (TextView)findViewById(R.id.walletfinacinglist_listviewnoinfo);

        initData(true);
    }

    //网络请求（用户打开此界面加载数据）
    private void initData(boolean isShowLoading) {
        if (isShowLoading){
            LoadingDialog.getInstance().show(this,"正在加载中，请稍候");
        }
        // The five key/value pairs are userId, stat (the tab), pageNum, pageSize and chkValue, in
        // that order.
        String data[][] = new String[5][2];
        data[0][0] = "userId";
        data[0][1] = UserSession.getInstance().getUserId();
        data[1][0]="stat";
        data[1][1]=type;
        data[2][0]="pageNum";
        // With a `type` outside "1"–"3", pageNum would stay null; the code in this class only ever
        // sets "1", "2" or "3".
        if (type.equals("1")){
            data[2][1]=""+pageNum1;
        }else if (type.equals("2")){
            data[2][1]=""+pageNum2;
        }else if (type.equals("3")){
            data[2][1]=""+pageNum3;
        }
        data[3][0] = "pageSize";
        data[3][1]="10";
        data[4][0]="chkValue";
        // The check value hashes userId + stat + merchantKey through the inherited md5 helper,
        // then uppercases it; the page fields are not part of it.
        data[4][1]=md5(data[0][1]+data[1][1]+AppConfig.merchantKey).toUpperCase();
        // The request code is 79 + tab, so tab "1" gives 80, "2" gives 81 and "3" gives 82, and
        // onExchange reverses this.
        sendAsyncHttpRequestPayUrl("wa/couponList", AppConfig.baseUrl, getHttpParams(data),"post",
                null,79 + Integer.parseInt(type),20000);
    }

    /*网络申请返回查询（为查询订单状态数据成功）*/
    private void dealWithQueryCfProduct(HashMap<String, String> result) {
        // The footer, refresh spinner and dialog are cleared before the code is checked, so they
        // also stop on a failed reply.
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        if (result.containsKey("code") && "200".equals(result.get("code"))) {   // 订单信息查询成功
            String shownType = type;
            type = respType;
            boolean shown = type.equals(shownType);
            if (type.equals("1")){
                // Page 1 means a fresh load, so the old cache is dropped before the new items are
                // appended.
                if (pageNum1 == 1) {
                    fooddatalist1.clear();
                    if (shown) datalist.clear();
                }
            }else if (type.equals("2")){
                if (pageNum2 == 1) {
                    fooddatalist2.clear();
                    if (shown) datalist.clear();
                }
            }else if (type.equals("3")){
                if (pageNum3 == 1) {
                    fooddatalist3.clear();
                    if (shown) datalist.clear();
                }
            }

            // `list` stays empty if "data" does not parse as a JSON array or has no items, and the
            // check below then marks the tab as ended.
            ArrayList<WaterCouponBean> list = new ArrayList<>();
            try {
                JSONArray dataArr = new JSONArray(result.get("data"));
                // JSONArray转List
                if (dataArr.length() > 0) {
                    list = new Gson().fromJson(dataArr.toString(),
                            new TypeToken<List<WaterCouponBean>>() {
                            }.getType());
                    if (shown) datalist.addAll(list);
                    if (type.equals("1")){
                        fooddatalist1.addAll(list);
                    }else if (type.equals("2")){
                        fooddatalist2.addAll(list);
                    }else if (type.equals("3")){
                        fooddatalist3.addAll(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            /*加载更多数据的关键所在*/
            if (list.size() == 0) {
                if (type.equals("1")){
                    isEnd1 = true;
                }else if (type.equals("2")){
                    isEnd2 = true;
                }else if (type.equals("3")){
                    isEnd3 = true;
                }
            } else {
                if(list.size() > 9){
                    if (type.equals("1")){
                        isEnd1 = false;
                        pageNum1++;
                    }else if (type.equals("2")){
                        isEnd2 = false;
                        pageNum2++;
                    }else if (type.equals("3")){
                        isEnd3 = false;
                        pageNum3++;
                    }
                }else{
                    if (type.equals("1")){
                        isEnd1 = true;
                    }else if (type.equals("2")){
                        isEnd2 = true;
                    }else if (type.equals("3")){
                        isEnd3 = true;
                    }
                }
            }
            // Must run before the notify and the empty check below, which are meant for the tab
            // the user is looking at.
            type = shownType;
            mMyAdapter.notifyDataSetChanged();
            if(datalist.size() == 0){
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            }else{
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }

        } else {
            // On a non-200 code the paging state and lists are left as they were, so a later
            // scroll or refresh asks for the same page again.
            showDialogOK(this, result.get("message") + "", "提示", 0, "确定");
        }
    }

    @Override
    public void dialogOK(int id) {
        super.dialogOK(id);
        if (id == 10086){
            orderRefund();
        }
    }

    /**
     * Sends userId and the selected couponId, with no check value, under request code 88.
     */
    private void orderRefund(){
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String data[][] = new String[2][2];
        data[0][0] = "userId";
        data[0][1] = UserSession.getInstance().getUserId();
        data[1][0] = "couponId";
        data[1][1] = couponId;
        sendAsyncHttpRequestPayUrl("wa/orderRefund", AppConfig.baseUrl, getHttpParams(data),"post",
                null,88,20000);
    }

    /**
     * Shows the server message whatever the outcome, then resets tab 1 to page 1 and reloads
     * through initData, which asks for the tab currently held in `type`.
     */
    private void dealWithRefund(HashMap<String, String> result){
        LoadingDialog.getInstance().hide();
        showToast(this, result.get("message") + "", 1);

        isEnd1 = false;
        pageNum1 = 1;
        initData(false);
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onExchange(HashMap<String, String> result, int stateMark) {
        super.onExchange(result, stateMark);
        LoadingDialog.getInstance().hide();
        switch (stateMark){
            case 80:
            case 81:
            case 82:
                // Example: stateMark 82 gives respType "3"; it must be set before
                // dealWithQueryCfProduct, which reads it.
                respType = String.valueOf(stateMark - 79);
                dealWithQueryCfProduct(result);
                break;
            case 88:
                LoadingDialog.getInstance().hide();
                dealWithRefund(result);
                break;
            default:break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_audit:
                audit_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                // Tab 1 is always loaded from initView, so switching to it only copies the cache
                // and never sends a request.
                datalist.clear();
                type = "1";
                datalist.addAll(fooddatalist1);
                mMyAdapter.setStatus(type);
                mMyAdapter.notifyDataSetChanged();
                if(datalist.size() == 0){
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            case R.id.tv_success:
                type = "2";
                success_line.setBackgroundResource(R.color.Mybase_color);
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                mMyAdapter.setStatus(type);
                // On the first visit `datalist` is not replaced here; the reply empties it at page
                // 1 and then fills it, because this tab will then be the one shown.
                if(first2){
                    initData(true);
                    first2 = false;
                }else{
                    datalist.clear();
                    datalist.addAll(fooddatalist2);
                }
                mMyAdapter.notifyDataSetChanged();
                if(datalist.size() == 0){
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                    return;
                }
                break;
            case R.id.tv_fail:
                type = "3";
                fail_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                mMyAdapter.setStatus(type);
                if(first3){
                    initData(true);
                    first3 = false;
                }else{
                    datalist.clear();
                    datalist.addAll(fooddatalist3);
                }
                mMyAdapter.notifyDataSetChanged();
                if(datalist.size() == 0){
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                    return;
                }
                break;
        }
        // Reached only when the selected tab has items, because each empty case returns early with
        // the label left visible.
        mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
    }



}
