/*
 * Shows the operator's boiled-water orders in three tabs and lets the operator accept or reject an
 * order from the list. Each tab code ("1", "2", "3") has its own page number, end-of-list flag and
 * cached list. datalist is the one list the adapter draws: it is refilled from a tab's cache when
 * that tab is selected, and rows are appended to it when a reply for the displayed tab arrives.
 * initData posts the list request, onExchange turns the request id back into the tab code, and
 * dealWithQueryCfProduct files the rows under that tab. Accepting or rejecting runs through the
 * item click, the confirm dialog, dialogOK, refusedOrder and dealWithrefused, which resets paging
 * and reloads.
 */
package com.obmetra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.FactoryCarAdapter;
import com.obmetra.bean.FactoryCarBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//领水处开水订单

public class WaterRecieveAct extends BaseActivity implements OnClickListener {
    private Context mContext;
    private SuperRecyclerView mRecyclerView;
    private FactoryCarAdapter mMyAdapter;
    /**
     * Stay true until tab "2" or tab "3" is first selected; that selection fetches the tab once,
     * and dealWithrefused sets both back to true so the tabs fetch again.
     */
    private Boolean first2 = true, first3 = true;
    /**
     * isEndN and pageNumN belong to tab code N. pageNumN is the page the next request asks for,
     * and it moves on only after a reply of ten or more rows.
     */
    private Boolean isEnd1 = false;// 是否最后一页
    private int pageNum1 = 1;// 当前页数
    private Boolean isEnd2 = false;// 是否最后一页
    private int pageNum2 = 1;// 当前页数
    private Boolean isEnd3 = false;// 是否最后一页
    private int pageNum3 = 1;// 当前页数

    private TextView tv_todo, tv_completed, tv_refund;
    private ImageView to_do, completed_line, refund_line;
    private LinearLayout mWalletfinacinglist_listviewnoinfo;

    /**
     * 列表数据
     */
    private ArrayList<FactoryCarBean> datalist = new ArrayList<FactoryCarBean>();
    /**
     * orderlistN keeps every row loaded so far for tab code N. datalist is copied from one of them
     * whenever a tab is selected.
     */
    private ArrayList<FactoryCarBean> orderlist1 = new ArrayList<FactoryCarBean>();
    private ArrayList<FactoryCarBean> orderlist2 = new ArrayList<FactoryCarBean>();
    private ArrayList<FactoryCarBean> orderlist3 = new ArrayList<FactoryCarBean>();
    /**
     * 查询类型
     */
    private String type = "1"; //1:待处理 2：拒单 3：已接单
    /**
     * Tab code of the list reply being handled. onExchange sets it from the request id just before
     * dealWithQueryCfProduct reads it.
     */
    private String respType = "1";
    /**
     * Id of the order chosen by the last item tap. refusedOrder sends it after the confirm dialog,
     * so it must be set before dialogOK runs.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_recieve);
        mContext = this;
        initView();
    }

    /**
     * Requests the active tab's current page with request id 40 + tab, which onExchange routes to
     * dealWithQueryCfProduct. isFirst only decides whether the blocking loading dialog is shown;
     * pull-to-refresh and load-more pass false.
     */
    private void initData(boolean isFirst) {
        if (isFirst) {
            LoadingDialog.getInstance().show(WaterRecieveAct.this, "加载中，请稍候");
        }
        String[][] jsonMap = new String[6][2];
        jsonMap[0][0] = "operId";
        jsonMap[0][1] = UserSession.getInstance().getOperId();
        jsonMap[1][0] = "stat";
        jsonMap[1][1] = type;
        jsonMap[2][0] = "senderId";
        jsonMap[2][1] = "";
        jsonMap[3][0] = "pageNum";
        // jsonMap[1][1] holds type, so all three branches test the same value; the page sent is
        // the active tab's pageNumN.
        if (jsonMap[1][1].equals("1")) {
            jsonMap[3][1] = pageNum1 + "";
        } else if (type.equals("2")) {
            jsonMap[3][1] = pageNum2 + "";
        } else if (type.equals("3")) {
            jsonMap[3][1] = pageNum3 + "";
        }
        jsonMap[4][0] = "pageSize";
        jsonMap[4][1] = "10";
        jsonMap[5][0] = "chkValue";
        // The check value is the md5 helper applied to operId, then stat, then
        // AppConfig.merchantKey, uppercased. senderId, pageNum and pageSize are not part of it.
        jsonMap[5][1] = md5(jsonMap[0][1] + jsonMap[1][1] + AppConfig.merchantKey).toUpperCase();
        // Example: on tab "3" the request id is 43, which onExchange maps back to respType "3".
        sendAsyncHttpRequestPayUrl("waterworks/orderList", AppConfig.baseUrl,
                getHttpParams(jsonMap), "post", null,
                40 + Integer.parseInt(type), 20000);
    }

    private void initView() {
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        // datalist is handed to the adapter and is only ever cleared and refilled, never
        // reassigned, with notifyDataSetChanged after each change.
        mMyAdapter = new FactoryCarAdapter(mContext, datalist, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String flag) {
                //1拒单、2接单
                orderId = datalist.get(position).getId();
                String msg = "";
                int code = 0;
                // Flag "1" opens the reject prompt with dialog code 10010, and flag "2" opens the
                // accept prompt with code 10086. dialogOK maps these codes to stat "2" and stat
                // "3". Any other flag returns with no dialog.
                if (flag.equals("1")) {
                    msg = "是否拒绝该笔订单？";
                    code = 10010;
                } else if (flag.equals("2")) {
                    msg = "是否确认订单无误？";
                    code = 10086;
                } else
                    return;
                WaterRecieveAct.this.showDialogOKCancel(WaterRecieveAct.this, msg, "提示",
                        code, "确认", "取消", false);

            }
        }, getIntent().getStringExtra("titleName"));
        mRecyclerView.setAdapter(mMyAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView
                .addItemDecoration(new DividerDecoration(mContext, R.drawable.itemdivider));
        mRecyclerView.setupMoreListener(
                new OnMoreListener() {

                    @Override
                    public void onMoreAsked(int itemsCount, int maxSize,
                                            int maxLastVisiblePosition) {
                        // The footer spinner is hidden at once, and new rows arrive later through
                        // dealWithQueryCfProduct. Nothing is requested once the active tab's isEnd
                        // flag is set.
                        mRecyclerView.hideMoreProgress();
                        if (type.equals("1")) {//分页查询
                            if (!isEnd1) {
                                initData(false);
                            } else
                                mRecyclerView.hideMoreProgress();
                        } else if (type.equals("2")) {//分页查询
                            if (!isEnd2) {
                                initData(false);
                            } else
                                mRecyclerView.hideMoreProgress();
                        } else if (type.equals("3")) {
                            if (!isEnd3) {
                                initData(false);
                            } else
                                mRecyclerView.hideMoreProgress();
                        }

                    }
                }
                , 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(
                R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts only the active tab, at page 1 and without the loading
                // dialog. The page-1 reply then clears that tab's cache before appending.
                if (type.equals("1")) {//刷新
                    isEnd1 = false;
                    pageNum1 = 1;
                } else if (type.equals("2")) {//刷新
                    isEnd2 = false;
                    pageNum2 = 1;
                } else if (type.equals("3")) {//刷新
                    isEnd3 = false;
                    pageNum3 = 1;
                }
                initData(false);
            }
        });

        tv_todo = (TextView) findViewById(R.id.tv_todo);
        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        to_do = (ImageView) findViewById(R.id.to_do);
        completed_line = (ImageView) findViewById(R.id.completed_line);
        refund_line = (ImageView) findViewById(R.id.refund_line);
        mWalletfinacinglist_listviewnoinfo = (LinearLayout) findViewById(R.id.ll_nodata);

        tv_todo.setOnClickListener(this);
        tv_completed.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
        findViewById(R.id.imageViewBack).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab branch sets type, highlights its own label and underline and greys the
            // other two. It then shows the tab's cached rows at once, with the no-data view when
            // the cache is empty.
            case R.id.tv_todo:
                type = "1";
                to_do.setBackgroundResource(R.color.Mybase_color);
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));

                tv_todo.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));

                // Tab "1" has no first-fetch flag, because its rows come from the onResume load,
                // refresh and load-more. Selecting it only shows the cached rows again.
                datalist.clear();
                datalist.addAll(orderlist1);
                mMyAdapter.setCarFilter(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                break;
            case R.id.tv_completed:
                // The completed label selects code "3" and the refund label below selects code
                // "2", the same stat values dialogOK sends for accept and reject.
                type = "3";
                completed_line.setBackgroundResource(R.color.Mybase_color);
                to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));

                tv_completed.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_todo.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));

                datalist.clear();
                datalist.addAll(orderlist3);
                mMyAdapter.setCarFilter(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                // Only the first selection of tab "3" fetches from the server here. Later
                // selections show the cache until a refresh, load-more or onResume.
                if (first3) {
                    initData(true);
                    first3 = false;
                }
                break;
            case R.id.tv_refund:
                type = "2";
                refund_line.setBackgroundResource(R.color.Mybase_color);
                to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));

                tv_refund.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_todo.setTextColor(Color.parseColor("#333333"));
                tv_completed.setTextColor(Color.parseColor("#333333"));

                datalist.clear();
                datalist.addAll(orderlist2);
                mMyAdapter.setCarFilter(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                if (first2) {
                    initData(true);
                    first2 = false;
                }
                break;

            case R.id.imageViewBack:
                finish();
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> map, int requestId) {
        super.onExchange(map, requestId);
        LoadingDialog.getInstance().hide();
        // Ids 41 to 43 are list replies for tabs "1" to "3"; for example, 42 gives respType "2".
        // Id 32 is the accept/reject reply. Other ids get only the base-class handling above.
        switch (requestId) {
            case 41:
            case 42:
            case 43:
                respType = String.valueOf(requestId - 40);
                dealWithQueryCfProduct(map);
                break;
            case 32:
                dealWithrefused(map);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so it is the initial load. It reloads the active
        // tab from page 1.
        if (type.equals("1")) {
            isEnd1 = false;
            pageNum1 = 1;
        } else if (type.equals("2")) {
            isEnd2 = false;
            pageNum2 = 1;
        } else if (type.equals("3")) {
            isEnd3 = false;
            pageNum3 = 1;
        }
        initData(true);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Clears the loading dialog, the footer spinner and the refresh spinner so none of them
        // stays on after a failed request.
        LoadingDialog.getInstance().hide();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
    }

    /**
     * 订单列表
     */
    private void dealWithQueryCfProduct(HashMap<String, String> map) {
        // The spinners are cleared before the code check, so they also stop when the server
        // reports an error.
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        // The local type shadows the field: it is the reply's tab, while this.type is the tab on
        // screen. shown says whether rows should also go into datalist.
        String type = respType;
        boolean shown = type.equals(this.type);
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            // The reply is filed under the tab selected when it was sent, not the tab selected
            // when it arrives.
            if (type.equals("1")) {
                // A page-1 reply replaces the tab's cache instead of appending to it, which is how
                // refresh and onResume drop stale rows.
                if (pageNum1 == 1) {
                    orderlist1.clear();
                    if (shown) datalist.clear();
                }
            } else if (type.equals("2")) {
                if (pageNum2 == 1) {
                    orderlist2.clear();
                    if (shown) datalist.clear();
                }
            } else if (type.equals("3")) {
                if (pageNum3 == 1) {
                    orderlist3.clear();
                    if (shown) datalist.clear();
                }
            }
            // curList stays empty if data is empty or the JSON fails to parse, and the size check
            // below then marks the tab as ended.
            ArrayList<FactoryCarBean> curList = new ArrayList<FactoryCarBean>();
            String ret;
            try {
                ret = map.get("data");
                if (!TextUtils.isEmpty(ret)) {
                    JSONArray jsonArray = new JSONArray(ret);
                    Gson gson = new Gson();
                    curList = gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<FactoryCarBean>>() {
                            }.getType());

                    if (shown) datalist.addAll(curList);
                    if (type.equals("1")) {
                        orderlist1.addAll(curList);
                    } else if (type.equals("2")) {
                        orderlist2.addAll(curList);
                    } else if (type.equals("3")) {
                        orderlist3.addAll(curList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With pageSize 10, a reply of 0 to 9 rows sets the end flag and keeps the page, and
            // 10 or more rows clear the flag and advance the page. For example, page 1 with 10
            // rows moves pageNum to 2, and a following reply of 4 rows ends loading for that tab.
            if (curList.size() == 0) {
                if (type.equals("1")) {//分页查询
                    isEnd1 = true;
                } else if (type.equals("2")) {//分页查询
                    isEnd2 = true;
                } else if (type.equals("3")) {//分页查询
                    isEnd3 = true;
                }
            } else if (curList.size() > 9) {
                if (type.equals("1")) {//分页查询
                    isEnd1 = false;
                    pageNum1 += 1;
                } else if (type.equals("2")) {//分页查询
                    isEnd2 = false;
                    pageNum2 += 1;
                } else if (type.equals("3")) {//分页查询
                    isEnd3 = false;
                    pageNum3 += 1;
                }

            } else {
                if (type.equals("1")) {//分页查询
                    isEnd1 = true;
                } else if (type.equals("2")) {//分页查询
                    isEnd2 = true;
                } else if (type.equals("3")) {//分页查询
                    isEnd3 = true;
                }
            }

            // The adapter and the no-data view are refreshed even when the reply was for a hidden
            // tab, and then they show datalist for the tab on screen.
            mMyAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
        } else {
            String ret = map.get("message");
            // Dialog code 0 matches neither branch in dialogOK, so closing this dialog triggers
            // nothing more here.
            showDialogOK(mContext, ret, "提示", 0, "确定");
        }
    }

    @Override
    public void dialogOK(int requestId) {
        super.dialogOK(requestId);
        String statType = "";
        // 10086 and 10010 are the codes set in onItemClick. Any other code, including the 0 and
        // 100 used by the error dialogs, returns here without a request.
        if (requestId == 10086) {//接单3
            statType = "3";
        } else if (requestId == 10010) {//拒单2
            statType = "2";
        } else
            return;
        refusedOrder(statType);
    }

    /**
     * Sends the accept or reject for orderId with request id 32, which onExchange routes to
     * dealWithrefused.
     */
    private void refusedOrder(String statType) {
        LoadingDialog.getInstance().show(WaterRecieveAct.this, "加载中，请稍候");
        String[][] jsonMap = new String[4][2];
        jsonMap[0][0] = "operId";
        jsonMap[0][1] = UserSession.getInstance().getOperId();
        jsonMap[1][0] = "orderId";
        jsonMap[1][1] = orderId;
        jsonMap[2][0] = "stat";
        jsonMap[2][1] = statType;

        jsonMap[3][0] = "chkValue";
        // The check value covers operId, orderId and stat, followed by merchantKey, in that order.
        jsonMap[3][1] = md5(jsonMap[0][1] + jsonMap[1][1] + jsonMap[2][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("waterOrder/examine", AppConfig.baseUrl,
                getHttpParams(jsonMap), "post", null,
                32, 20000);
    }


    /**
     * 接口返回
     */
    private void dealWithrefused(HashMap<String, String> map) {
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            try {
                // All three tabs restart at page 1 and first2/first3 are set again, so tabs "2"
                // and "3" fetch again on their next selection. Only the active tab is reloaded
                // now, and without the loading dialog.
                isEnd1 = false;
                pageNum1 = 1;
                isEnd2 = false;
                pageNum2 = 1;
                isEnd3 = false;
                pageNum3 = 1;
                first2 = true;
                first3 = true;
                // Prefixing "" turns a missing message into the text "null" instead of a null
                // reference.
                String ret = "" + map.get("message");
                showToast(this, ret, 1);
                initData(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String ret = "" + map.get("message");
            showDialogOK(this.context, ret, "提示", 100, "确认");
        }
    }
}
