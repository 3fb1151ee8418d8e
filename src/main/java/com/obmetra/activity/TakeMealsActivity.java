/*
 * Shows the user's meal orders in two tabs, pending pickup and picked up, each with its own list,
 * adapter and SuperRecyclerView. Every load, refund or cancel builds a table of name/value rows,
 * signs it with an uppercased MD5 of the user id, one other value and the merchant key, and posts
 * it with a request code. onExchange uses that code to route the reply to a handler that either
 * refills a list or reloads the current tab. orderStat records the visible tab and decides which
 * list onResume and the refund/cancel handlers reload. Row actions store the order id in
 * mOrderInfoId before a confirm dialog, and the code that dialogOK receives then picks refund or
 * cancel.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.R;
import com.obmetra.adapter.OrderListAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.OrderListBean;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 取餐
 */
public class TakeMealsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mRecyclerView lists pending orders from norecievelist through needAdapter; mRecyclerView2
     * lists picked-up orders from fooddatalist through mMyAdapter.
     */
    private SuperRecyclerView mRecyclerView, mRecyclerView2;
    /**
     * isfistotherdata stays true until the picked-up tab is first clicked. isEnd1 and isEnd are
     * set when the last reply for the picked-up or pending list held fewer than ten items.
     */
    private Boolean isfistotherdata = true, isEnd1 = false, isEnd = false;
    private TextView mTv_nodate;
    View norecieve_line, recieve_line;
    /**
     * Each counter rises by one when a reply holds ten or more items. pageNum1 above 1 is what
     * lets the picked-up list ask for more.
     */
    private int pageNum1 = 1, pageNum = 1;
    /**
     * One empty-state view is shared by both tabs; only mTv_nodate's text changes per tab.
     */
    private LinearLayout mLl_nodata;
    private OrderListAdapter mMyAdapter, needAdapter;
    /**
     * Both lists are handed to their adapters at creation and are only cleared and refilled in
     * place here, followed by notifyDataSetChanged.
     */
    private ArrayList<OrderListBean> fooddatalist = new ArrayList<OrderListBean>();
    private ArrayList<OrderListBean> norecievelist = new ArrayList<OrderListBean>();
    private Context mContext;
    private String orderStat = "1";//订单状态 1待领餐 2 已领餐
    /**
     * Set by a row action before its confirm dialog and read later by orderReverse and
     * orderCancle.
     */
    private String mOrderInfoId;//订单id
    private TextView tv_norecieve, tv_recieve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_meals);
        mContext = this;
        initView();
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate and on every return from the detail or evaluation screens.
        // It reloads only the tab named by orderStat, so a fresh start loads just the pending
        // list.
        super.onResume();
        //一开始只获取待取餐的数据 待取餐：1,已领取:2
        if (orderStat.equals("2")) {
            initData1(true);
        } else {
            initData(true);
        }
    }

    /**
     * 待取餐，退款成功后支付金额原路退回
     */
    private void orderReverse() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Array.newInstance builds a 3×2 String table: column 0 holds the parameter name and
        // column 1 its value.
        int[] dimensions = {3, 2};
        final String[][] fromData = (String[][]) Array.newInstance(String.class, dimensions);
        fromData[0][0] = "userId";
        fromData[0][1] = UserSession.getInstance().getUserId();
        fromData[1][0] = "orderId";
        fromData[1][1] = mOrderInfoId;
        fromData[2][0] = "chkValue";
        // chkValue is the MD5 of userId, then orderId, then the merchant key, uppercased. The
        // reply returns as request code 9, which onExchange passes to dealWithRefused.
        String chkmd5 = md5(fromData[0][1] + fromData[1][1] + AppConfig.merchantKey);
        fromData[2][1] = chkmd5.toUpperCase();   //返回字符串转换为大写
        sendAsyncHttpRequestPayUrl("orderInfo/refund", AppConfig.baseUrl, getHttpParams(fromData), "post", null, 9, 20000);
    }

    /**
     * 未领餐，点击取消此笔订单
     */
    private void orderCancle() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        int[] dimensions = {4, 2};
        final String[][] fromData = (String[][]) Array.newInstance(String.class, dimensions);
        fromData[0][0] = "userId";
        fromData[0][1] = UserSession.getInstance().getUserId();
        fromData[1][0] = "orderId";
        fromData[1][1] = mOrderInfoId;
        fromData[2][0] = "type";
        // type is sent but is not part of chkValue, which covers only userId, orderId and the key.
        // Request code 8 leads to dealWithCancle.
        fromData[2][1] = "2";
        fromData[3][0] = "chkValue";
        String chkmd5 = md5(fromData[0][1] + fromData[1][1] + AppConfig.merchantKey);
        fromData[3][1] = chkmd5.toUpperCase();   //返回字符串转换为大写
        sendAsyncHttpRequestPayUrl("orderInfo/reverse", AppConfig.baseUrl, getHttpParams(fromData), "post", null, 8, 20000);
    }

    /**
     * b controls the loading dialog. The refresh listener passes false, so a swipe refresh shows
     * only the list's own spinner.
     */
    private void initData(Boolean b) {
        if (b) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        int[] dimensions = {3, 2};
        final String[][] fromData = (String[][]) Array.newInstance(String.class, dimensions);
        fromData[0][0] = "userId";
        fromData[0][1] = UserSession.getInstance().getUserId();
        fromData[1][0] = "orderStat";
        fromData[1][1] = "1";//1：未领餐
        fromData[2][0] = "chkValue";
        // Here the signature covers userId, the literal "1" and the key. The request carries no
        // page number. Code 20 routes the reply to dealWithData1, which fills norecievelist.
        String chkmd5 = md5(fromData[0][1] + fromData[1][1] + AppConfig.merchantKey);
        fromData[2][1] = chkmd5.toUpperCase();   //返回字符串转换为大写
        sendAsyncHttpRequestPayUrl("orderInfo/unclaimed", AppConfig.baseUrl, getHttpParams(fromData), "post", null, 20, 20000);
    }

    private void initData1(Boolean b) {
        if (b) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        int[] dimensions = {3, 2};
        final String[][] fromData = (String[][]) Array.newInstance(String.class, dimensions);
        fromData[0][0] = "userId";
        fromData[0][1] = UserSession.getInstance().getUserId();
        fromData[1][0] = "orderStat";
        fromData[1][1] = "2";//2：已领餐
        fromData[2][0] = "chkValue";
        String chkmd5 = md5(fromData[0][1] + fromData[1][1] + AppConfig.merchantKey);
        fromData[2][1] = chkmd5.toUpperCase();   //返回字符串转换为大写
        // This calls the same endpoint as initData but with orderStat "2". Code 21 routes the
        // reply to dealWithData, which fills fooddatalist.
        sendAsyncHttpRequestPayUrl("orderInfo/unclaimed", AppConfig.baseUrl, getHttpParams(fromData), "post", null, 21, 20000);
    }

    private void initView() {
        //返回
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        needAdapter = new OrderListAdapter(this, norecievelist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View item, String position) {
                // The clicked row view is turned into an adapter index with
                // getChildAdapterPosition, and that index picks the order to open.
                int positions = mRecyclerView.getRecyclerView().getChildAdapterPosition(item);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // Appending "" turns each value into a String extra, so a null id travels as the
                // text "null".
                intent.putExtra("evaluateid", norecievelist.get(positions).getEvaluateid() + "");
                intent.putExtra("orderInfoId", norecievelist.get(positions).getOrderId() + "");
                intent.putExtra("evaluateStat", norecievelist.get(positions).getEvaluateStat());
                intent.putExtra("mealType", norecievelist.get(positions).getOrderType() + "");
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int item, String position) {
                // The id is stored first because the dialog passes only its code to dialogOK.
                // Action "1" asks to refund (10086), "2" asks to cancel (10010), "3" opens a new
                // evaluation and "4" shows the existing one; any other code does nothing.
                mOrderInfoId = norecievelist.get(item).getOrderId();
                if (position.equals("1")) {
                    showDialogOKCancel(mContext, "退款成功后支付金额原路退回，是否确认退款？", "提示", 10086, "确认", "取消", false);
                } else if (position.equals("2")) {
                    showDialogOKCancel(mContext, "是否确认取消该笔订单？", "提示", 10010, "确认", "取消", false);
                } else if (position.equals("3")) {//评价
                    Intent intent1 = new Intent(mContext, EvaluationActivity.class);
                    intent1.putExtra("evaluateid", norecievelist.get(item).getEvaluateid() + "");//取得评价设置ID
                    intent1.putExtra("orderId", norecievelist.get(item).getOrderId() + "");
                    intent1.putExtra("evaluateStat", norecievelist.get(item).getEvaluateStat());
                    intent1.putExtra("mealType", norecievelist.get(item).getOrderType() + "");
                    startActivity(intent1);
                } else if (position.equals("4")) {//查看评价
                    Intent intent2 = new Intent(mContext, EvaluationDetailActivity.class);
                    intent2.putExtra("evaluateid", norecievelist.get(item).getEvaluateid() + "");
                    intent2.putExtra("orderInfoId", norecievelist.get(item).getOrderId() + "");
                    intent2.putExtra("evaluateStat", norecievelist.get(item).getEvaluateStat());
                    intent2.putExtra("mealType", norecievelist.get(item).getOrderType() + "");
                    startActivity(intent2);
                }
            }
        });
        mRecyclerView.setAdapter(needAdapter);

        // The empty anonymous subclass behaves like a plain vertical LinearLayoutManager.
        LinearLayoutManager llmanager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(llmanager);

        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the end flag and page counter, then reloads the whole pending
                // list without the loading dialog.
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });//刷新
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The pending request sends no page number, so a load-more request here only hides
                // the progress footer.
                mRecyclerView.hideMoreProgress();
            }
        }, 1);

        mRecyclerView2 = (SuperRecyclerView) findViewById(R.id.recyclerView2);
        mMyAdapter = new OrderListAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View item, String position) {
                int positions = mRecyclerView2.getRecyclerView().getChildAdapterPosition(item);
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("evaluateid", fooddatalist.get(positions).getEvaluateid() + "");
                intent.putExtra("orderInfoId", fooddatalist.get(positions).getOrderId() + "");
                intent.putExtra("evaluateStat", fooddatalist.get(positions).getEvaluateStat());
                intent.putExtra("mealType", fooddatalist.get(positions).getOrderType() + "");
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int item, String position) {
                // The action codes match the pending tab, but the dialog wording differs. Code "3"
                // passes the id as orderInfoId and sends no mealType.
                mOrderInfoId = fooddatalist.get(item).getOrderId();
                if (position.equals("1")) {
                    showDialogOKCancel(mContext, "退款成功后支付金额原路退回，是否确认取消该笔订单？", "提示", 10086, "确认", "取消", false);
                } else if (position.equals("2")) {
                    showDialogOKCancel(mContext, "取消订单成功支付金额原路退回，是否确认取消该笔订单？", "提示", 10010, "确认", "取消", false);
                } else if (position.equals("3")) {//评价
                    Intent intent1 = new Intent(mContext, EvaluationActivity.class);
                    intent1.putExtra("evaluateid", fooddatalist.get(item).getEvaluateid() + "");//取得评价设置ID
                    intent1.putExtra("orderInfoId", fooddatalist.get(item).getOrderId() + "");
                    intent1.putExtra("evaluateStat", fooddatalist.get(item).getEvaluateStat());
                    startActivity(intent1);
                } else if (position.equals("4")) {//查看评价
                    Intent intent2 = new Intent(mContext, EvaluationDetailActivity.class);
                    intent2.putExtra("evaluateid", fooddatalist.get(item).getEvaluateid() + "");
                    intent2.putExtra("orderInfoId", fooddatalist.get(item).getOrderId() + "");
                    intent2.putExtra("evaluateStat", fooddatalist.get(item).getEvaluateStat());
                    intent2.putExtra("mealType", fooddatalist.get(item).getOrderType() + "");
                    startActivity(intent2);
                }
            }
        });
        mRecyclerView2.setAdapter(mMyAdapter);

        LinearLayoutManager llmanager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView2.setLayoutManager(llmanager1);

        mRecyclerView2.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        //更多
        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // More is fetched only after a reply held ten or more items. For example, a
                // 12-item reply sets pageNum1 to 2 and isEnd1 to false, so reaching the end calls
                // initData1(false). A later 4-item reply sets isEnd1 true and stops further loads.
                if (isEnd1 || pageNum1 == 1) {
                    mRecyclerView2.hideMoreProgress();
                } else {
                    initData1(false);
                }
            }
        }, 1);
        //刷新
        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting both values makes the next reply count as a first page.
                isEnd1 = false;
                pageNum1 = 1;
                initData1(false);
            }
        });
        //tab监听
        tv_norecieve = (TextView) findViewById(R.id.tv_norecieve);
        tv_recieve = (TextView) findViewById(R.id.tv_recieve);
        // Both tabs share this activity's onClick, which tells them apart by view id.
        tv_norecieve.setOnClickListener(this);
        tv_recieve.setOnClickListener(this);
        //无数据
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mTv_nodate = (TextView) findViewById(R.id.tv_nodate);
        norecieve_line = findViewById(R.id.norecieve_line);
        recieve_line = findViewById(R.id.recieve_line);
    }

    @Override
    public void onExchange(HashMap<String, String> result, int request) {
        // The loading dialog is hidden for every reply before dispatch. The codes are crossed
        // against the handler names: 20 (pending) goes to dealWithData1 and 21 (picked up) goes to
        // dealWithData.
        LoadingDialog.getInstance().hide();
        if (request == 20) {//获取数据1
            dealWithData1(result);
        } else if (request == 21) {//获取数据2
            dealWithData(result);
        } else if (request == 8) {//取消订单
            dealWithCancle(result);
        } else if (request == 9) {
            dealWithRefused(result);
        }
    }

    private void dealWithCancle(HashMap<String, String> result) {
        // Success means "code" is exactly "200". The server message is toasted, then whichever tab
        // orderStat names is reloaded with the loading dialog. Otherwise the message appears in a
        // dialog with code 100, which dialogOK ignores.
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            showToast(this, result.get("message")+"", Toast.LENGTH_LONG);
            if (orderStat.equals("2")) {
                initData1(true);
            } else {
                initData(true);
            }
        } else {
            showDialogOK(mContext, result.get("message")+"", "提示", 100, "确认");
        }
    }

    /**
     * Handles the picked-up list reply; it hides the dialog, load-more footer and refresh spinner
     * whatever the outcome.
     */
    private void dealWithData(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);//刷新完成
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            // The list is emptied before parsing, so a successful reply replaces its contents
            // rather than appending to them.
            fooddatalist.clear();
            if (pageNum1 == 1) {
                fooddatalist.clear();
            }
            List<OrderListBean> user = new ArrayList<OrderListBean>();// 订单列表
            String currentInfo = result.get("data");
            // Missing or empty data skips parsing. A parse failure is only printed, and user stays
            // the empty list, so both cases fall into the zero-item branch below.
            if (!TextUtils.isEmpty(currentInfo)) {
                Gson gson = new Gson();
                try {
                    // org.json checks that data is a JSON array before Gson maps it to
                    // OrderListBean objects.
                    JSONArray jsonArray = new JSONArray(currentInfo);
                    user = gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<OrderListBean>>() {
                            }.getType());
                    if (user.size() > 0) {
                        fooddatalist.addAll(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Zero items ends paging and toasts "暂无数据" on the first page or "加载完毕" after it. Ten
            // or more items, e.g. 10, keeps paging open and advances pageNum1. One to nine, e.g.
            // 9, ends paging without changing pageNum1.
            if (user.size() == 0) {
                showToast(this, pageNum1 == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd1 = true;
            } else if (user.size() > 9) {
                isEnd1 = false;
                ++pageNum1;
            } else {
                isEnd1 = true;
            }
            // The shared empty view is set from this list alone, whichever tab is currently
            // visible.
            if (fooddatalist.size() == 0) {

                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            // A non-200 reply leaves the list and adapter untouched and shows the server message.
            showDialogOK(context, result.get("message")+"", "提示", 100, "确认");
        }
    }

    @Override
    protected void httpError() {
        // A failure may belong to any request, so the loading dialog and the spinners and footers
        // of both lists are stopped.
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView2.setRefreshing(false);
        mRecyclerView2.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }

    /**
     * This mirrors dealWithData for the pending list, using isEnd, pageNum and needAdapter. It
     * relies on onExchange to hide the loading dialog.
     */
    private void dealWithData1(HashMap<String, String> result) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);//刷新完成
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            norecievelist.clear();
            if (pageNum == 1) {
                norecievelist.clear();
            }
            List<OrderListBean> user = new ArrayList<OrderListBean>();// 订单列表
            String currentInfo = result.get("data");
            if (!TextUtils.isEmpty(currentInfo)) {
                Gson gson = new Gson();
                try {
                    JSONArray jsonArray = new JSONArray(currentInfo);
                    user = gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<OrderListBean>>() {
                            }.getType());
                    if (user.size() > 0) {
                        norecievelist.addAll(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The same thresholds apply as for the picked-up list. For example, a 15-item reply
            // advances pageNum, although that counter never reaches the request.
            if (user.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (user.size() > 9) {
                isEnd = false;
                ++pageNum;
            } else {
                isEnd = true;
            }
            if (norecievelist.size() == 0) {

                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            needAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, result.get("message")+"", "提示", 100, "确认");
        }
    }

    /**
     * Handles the refund reply. On "200" it toasts the message and reloads the current tab, as
     * dealWithCancle does.
     */
    private void dealWithRefused(HashMap<String, String> result) {
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            try {
                showToast(this, result.get("message")+"", Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (orderStat.equals("2")) {
                initData1(true);
            } else {
                initData(true);
            }
        } else {
            showDialogOK(mContext, result.get("message")+"", "提示", 100, "确认");
        }
    }


    @Override
    public void dialogOK(int which) {
        super.dialogOK(which);
        if (which == 10086) {
            orderReverse();
        } else if (which == 10010) {
            orderCancle();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_norecieve://待领餐
                tv_norecieve.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_recieve.setTextColor(Color.parseColor("#333333"));
                norecieve_line.setBackgroundResource(R.color.Mybase_color);
                recieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                orderStat = "1";
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (norecievelist.size() == 0) {
                    //无记录
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无待领餐记录");
                break;
            case R.id.tv_recieve://已领餐
                tv_recieve.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_norecieve.setTextColor(Color.parseColor("#333333"));
                recieve_line.setBackgroundResource(R.color.Mybase_color);
                norecieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                orderStat = "2";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mTv_nodate.setText("暂无已领餐记录");
                // Only the first open of the picked-up tab loads it here. Later opens show the
                // list as it stands, and onResume reloads it while orderStat is "2".
                if (isfistotherdata) {
                    initData1(true);
                }
                // This reads the list at click time. Unless an earlier reply filled it, the empty
                // view shows until dealWithData sets it again.
                if (fooddatalist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                isfistotherdata = false;
                break;
            default:
                break;
        }

    }


}
