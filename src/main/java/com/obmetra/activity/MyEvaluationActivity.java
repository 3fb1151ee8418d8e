/*
 * Shows two paged lists of the user's order evaluations, already evaluated orders and orders still
 * awaiting an evaluation, with two header tabs switching which list is visible. Each list has its
 * own page counter, end flag, backing ArrayList and adapter: initData and initData1 post a signed
 * request for the current page, and onExchange routes the reply by request code (22 or 7) to the
 * matching dealWithDate method. That method appends the parsed rows, advances the page or marks
 * the end, and refreshes the adapter. Swipe to refresh resets a list to page 1, and scrolling to
 * the end requests the next page unless that list is marked ended.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.AlreadyEvaluateAdapter;
import com.obmetra.adapter.OrderListAdapter2;
import com.obmetra.bean.AlreadyEvaluateBean;
import com.obmetra.bean.OrderListBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 评价页面
 */
public class MyEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * List of evaluated orders, backed by fooddatalist; recyclerView1 shows the awaiting list
     * backed by toEvaluateOrders.
     */
    private SuperRecyclerView mRecyclerView;

    /**
     * End flags: when true, scrolling to the bottom of that list only hides the progress footer
     * and sends no request.
     */
    private Boolean isEnd = false;
    private Boolean toEvaluateEnd = false;

    /**
     * Next page to request for each list; a reply that arrives while the counter is 1 replaces the
     * list instead of appending.
     */
    private int pageNum = 1;
    private int toEvaluatePage = 1;

    private Context mContext;
    private AlreadyEvaluateAdapter mMyAdapter;
    private OrderListAdapter2 toEvaluateAdapter;

    private ArrayList<AlreadyEvaluateBean> fooddatalist = new ArrayList<AlreadyEvaluateBean>();
    private ArrayList<OrderListBean> toEvaluateOrders = new ArrayList<OrderListBean>();

    private TextView tv_myevaluate, tv_toEvaluate;
    private ImageView iv_myEvalute, iv_toEvaluate;
    private String mOrderInfoId;
    private SuperRecyclerView recyclerView1;
    private Boolean isfirst = true;
    /**
     * Tracks the visible tab: "1" for the evaluated list, "2" for the awaiting list; onResume
     * reloads only when it is "2".
     */
    private String type="1";

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        recyclerView1.hideMoreProgress();
        recyclerView1.setRefreshing(false);
    }

    @Override
    public void onExchange(HashMap<String, String> result, int requestCode) {
        super.onExchange(result, requestCode);
        LoadingDialog.getInstance().hide();
        switch (requestCode) {
            case 22:
                dealWithDate(result);
                break;
            case 7:
                dealWithDate1(result);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (type.equals("2")){
            toEvaluateEnd=false;
            toEvaluatePage=1;
            initData1(false);
        }
    }

    /**
     * 已评价
     * @param data
     */
    private void dealWithDate(HashMap<String, String> data) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        dialogDismiss();
        // Any reply without code "200" leaves the list and page counter unchanged and shows the
        // server message in a dialog.
        if (data.containsKey("code") && "200".equals(data.get("code"))) {
            // Clearing only when the page counter is 1 lets a refresh replace old rows while later
            // pages are appended.
            if (pageNum == 1) {
                fooddatalist.clear();
            }
            ArrayList<AlreadyEvaluateBean> pageRows = new ArrayList<AlreadyEvaluateBean>();
            try {
                String content = data.get("data");
                if (!TextUtils.isEmpty(content)) {
                    JSONArray contentArray = new JSONArray(content);
                    Gson gson = new Gson();
                    pageRows = gson.fromJson(contentArray.toString(), new TypeToken<List<AlreadyEvaluateBean>>() {
                    }.getType());
                    fooddatalist.addAll(pageRows);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Pages are requested with pageSize 10, so a reply with 10 rows advances the counter
            // (1 to 2) and leaves paging open, while 0 to 9 rows marks the end. A blank data field
            // or a JSONException leaves pageRows empty and also ends paging.
            if (pageRows.size() == 0 || pageRows.size() <= 9) {
                isEnd = true;
            } else {
                isEnd = false;
                pageNum++;
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(MyEvaluationActivity.this, data.get("message"), "提示", 0, "确定");
        }
    }
    /**
     * 待评价
     * @param data
     */
    private void dealWithDate1(HashMap<String, String> data) {
        recyclerView1.hideMoreProgress();
        recyclerView1.setRefreshing(false);
        dialogDismiss();
        if (data.containsKey("code") && "200".equals(data.get("code"))) {
            if (toEvaluatePage == 1) {
                toEvaluateOrders.clear();
            }
            ArrayList<OrderListBean> pageRows = new ArrayList<OrderListBean>();
            try {
                String content = data.get("data");
                if (!TextUtils.isEmpty(content)) {
                    JSONArray contentArray = new JSONArray(content);
                    Gson gson = new Gson();
                    pageRows = gson.fromJson(contentArray.toString(), new TypeToken<List<OrderListBean>>() {
                    }.getType());
                    toEvaluateOrders.addAll(pageRows);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (pageRows.size() == 0 || pageRows.size() <= 9) {
                toEvaluateEnd = true;
            } else {
                toEvaluateEnd = false;
                toEvaluatePage++;
            }
            toEvaluateAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(MyEvaluationActivity.this, data.get("message"), "提示", 0, "确定");
        }
    }

    /**
     * Sets up the back button, both tab headers, and both lists with their adapters, click
     * handlers, paging and refresh listeners; it must run before any request is sent, since the
     * reply handlers use these views.
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_myevaluate = (TextView) findViewById(R.id.tv_myevaluate);
        tv_toEvaluate = (TextView) findViewById(R.id.tv_toEvaluate);
        tv_myevaluate.setOnClickListener(this);
        tv_toEvaluate.setOnClickListener(this);
        iv_myEvalute = (ImageView) findViewById(R.id.iv_myEvalute);
        iv_toEvaluate = (ImageView) findViewById(R.id.iv_toEvaluate);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        recyclerView1 = (SuperRecyclerView) findViewById(R.id.recyclerView1);
        mMyAdapter = new AlreadyEvaluateAdapter(MyEvaluationActivity.this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String position) {

                // The row position comes from the clicked view's adapter position in the list, not
                // from the String argument, and is used to read fooddatalist.
                int pos = mRecyclerView.getRecyclerView().getChildAdapterPosition(v);
                Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                intent.putExtra("evaluateid", fooddatalist.get(pos).getId() + "");
                intent.putExtra("orderInfoId", fooddatalist.get(pos).getOrderId() + "");
                intent.putExtra("evaluateStat", fooddatalist.get(pos).getStat());
                intent.putExtra("mealType", fooddatalist.get(pos).getOrderType()+ "");
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int pos, String position) {

                // The second listener receives the position as an int and opens the order detail
                // screen with the same four extras as the row click.
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("evaluateid", fooddatalist.get(pos).getId() + "");
                intent.putExtra("orderInfoId", fooddatalist.get(pos).getOrderId() + "");
                intent.putExtra("evaluateStat", fooddatalist.get(pos).getStat());
                intent.putExtra("mealType", fooddatalist.get(pos).getOrderType()+ "");
                startActivity(intent);
            }
        }
        );
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(linearLayoutManager); //设置布局
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        // Asks for the next page when the list is scrolled near its end; initData uses the current
        // pageNum, which dealWithDate has already advanced after a full page.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (isEnd == true) {

                    mRecyclerView.hideMoreProgress();
                } else {
                    initData(false);

                }
            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Resetting the flag and counter before the request makes dealWithDate clear the list when
        // page 1 returns.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        // Tapping an awaiting order opens the evaluation screen with the goods name, price, order
        // id and order type, each turned into a String.
        toEvaluateAdapter = new OrderListAdapter2(MyEvaluationActivity.this, toEvaluateOrders, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String position) {

                int pos = recyclerView1.getRecyclerView().getChildAdapterPosition(v);
                Intent intent = new Intent(mContext, EvaluationActivity.class);
                intent.putExtra("goodsName", toEvaluateOrders.get(pos).getGoodsName() + "");
                intent.putExtra("goodsPrice", toEvaluateOrders.get(pos).getGoodsPrice() + "");
                intent.putExtra("orderId", toEvaluateOrders.get(pos).getOrderId() + "");
                intent.putExtra("mealType", toEvaluateOrders.get(pos).getOrderType()+ "");
                startActivity(intent);
            }


        }
        );
        recyclerView1.setAdapter(toEvaluateAdapter);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        recyclerView1.setLayoutManager(linearLayoutManager1); //设置布局
        recyclerView1.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        recyclerView1.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (toEvaluateEnd == true) {

                    recyclerView1.hideMoreProgress();
                } else {
                    initData1(false);

                }
            }

        }, 1);
        recyclerView1.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        recyclerView1.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                toEvaluateEnd = false;
                toEvaluatePage = 1;
                initData1(false);
            }
        });


    }

    /**
     * Requests one page of the evaluated list: userId, type "2", pageNum, pageSize "10" and a
     * check value, with reply code 22. When show is true, the loading dialog is shown until
     * onExchange or httpError hides it.
     */
    private void initData(Boolean show) {
        if (show) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String params[][] = new String[5][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "type";
        params[1][1] = "2";
        params[2][0] = "pageNum";
        params[2][1] = pageNum + "";
        params[3][0] = "pageSize";
        params[3][1] = "10";
        params[4][0] = "chkValue";
        // The check value is the uppercase MD5 of the first four values joined in array order plus
        // AppConfig.merchantKey, so changing any of them or their order changes it.
        params[4][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("orderEvaluate/list", AppConfig.baseUrl, getHttpParams(params), "post", null, 22, 20 * 1000);
    }

    /**
     * Same request shape as initData, but it posts to orderInfo/list with orderStat "4" and
     * toEvaluatePage, and its reply code is 7.
     */
    private void initData1(Boolean show) {
        if (show) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String params[][] = new String[5][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "orderStat";
        params[1][1] = "4";
        params[2][0] = "pageNum";
        params[2][1] = toEvaluatePage + "";
        params[3][0] = "pageSize";
        params[3][1] = "10";
        params[4][0] = "chkValue";
        params[4][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("orderInfo/list", AppConfig.baseUrl, getHttpParams(params), "post", null, 7, 20 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluation);
        mContext = this;
        initView();
        // Only the evaluated list loads on creation; the awaiting list waits for its tab to be
        // opened.
        initData(true);
    }

    @Override
    public void onClick(View v) {
        // The selected tab gets 16sp text in Mybase_color and a bt_color indicator, the other tab
        // 15sp #333333 text and a line_color indicator, and only the matching list is shown.
        switch (v.getId()) {
            case R.id.tv_myevaluate:
                type="1";
                iv_myEvalute.setBackgroundResource(R.color.bt_color);
                iv_toEvaluate.setBackgroundResource(R.color.line_color);
                tv_myevaluate.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_myevaluate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_toEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv_toEvaluate.setTextColor(Color.parseColor("#333333"));
                mRecyclerView.setVisibility(View.VISIBLE);
                recyclerView1.setVisibility(View.GONE);
                break;
            case R.id.tv_toEvaluate:
                type="2";
                tv_myevaluate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                tv_toEvaluate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                iv_toEvaluate.setBackgroundResource(R.color.bt_color);
                iv_myEvalute.setBackgroundResource(R.color.line_color);
                tv_myevaluate.setTextColor(Color.parseColor("#333333"));
                tv_toEvaluate.setTextColor(getResources().getColor(R.color.Mybase_color));
                mRecyclerView.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.VISIBLE);
                // The first switch to the awaiting tab loads it with the loading dialog; later
                // switches show the rows already loaded, which onResume refreshes.
                if (isfirst){
                    isfirst = false;
                    initData1(true);
                }

                break;


        }
    }
}
