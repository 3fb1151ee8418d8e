/*
 * Lists one month's accepted water orders for the current station in a pull-to-refresh list.
 * initData sends request 92 with the station ID, the chosen month and an operator ID. onExchange
 * passes the reply to dealWithDate, which fills datalist (read by myAdapter) and updates the total
 * label and the empty-state text. The month starts as the current month and changes through the
 * date picker. Every reload (onResume, swipe refresh, picking a month) sets pageNum to 1 and isEnd
 * to false before calling initData, and httpError stops the spinners when a request fails.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnChangeLisener;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.WaterDataAdapter;
import com.obmetra.bean.WaterDataBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterOrderDataActivity extends BaseActivity {
    /**
     * mWalletfinacinglist_listviewnoinfo is the empty-state text, shown only while datalist is
     * empty. tv_month shows the chosen month and tv_data the server's total count.
     */
    private TextView mWalletfinacinglist_listviewnoinfo, tv_month, tv_data;

    /**
     * Shared with myAdapter, so it is changed in place and then notified, never reassigned.
     */
    private ArrayList<WaterDataBean> datalist = new ArrayList<WaterDataBean>();
    private WaterDataAdapter myAdapter;
    private LinearLayoutManager lm;
    /**
     * Set by dealWithDate from the size of the last page and reset to false on every reload.
     */
    private Boolean isEnd = false;
    /**
     * Page counter starting at 1. A value of 1 marks a fresh load that clears datalist, and it
     * only advances when a page returns 20 or more items.
     */
    private int pageNum = 1;
    private String mSearchName = "";
    private SuperRecyclerView recyclerView;
    /**
     * Month string in "yyyy-MM" form, sent as the "month" request parameter.
     */
    private String year = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_data);
        // initView looks up views, so it must run after setContentView.
        initView();
    }

    @Override
    public void onExchange(HashMap<String, String> result, int requestID) {
        super.onExchange(result, requestID);
        // The loading dialog is hidden for every reply, whatever its request ID.
        LoadingDialog.getInstance().hide();

        // 92 is the request ID passed by initData.
        if (requestID == 92) {
            dealWithDate(result);
        }
    }

    private void dealWithDate(final HashMap<String, String> result) {
        // Both the load-more and refresh indicators are stopped before the result is checked, so
        // they end on success and on error.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        // Only code "200" counts as success. A missing or other code shows the server's message in
        // a dialog and leaves the list unchanged.
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            try {
                JSONObject object = new JSONObject(result.get("data"));
                if (pageNum == 1) {
                    datalist.clear();
                }
                // Defaults to "0" when the reply has no totalNum.
                String totalNum = object.optString("totalNum", "0");
                tv_data.setText("总计接单：" + totalNum + "单");

                ArrayList<WaterDataBean> data = new ArrayList<WaterDataBean>();
                // getJSONArray throws JSONException if orderInfoList is absent. The catch below
                // only logs it, and the adapter refresh still runs.
                JSONArray jsonArray = object.getJSONArray("orderInfoList");
                Gson gson = new Gson();
                data = gson.fromJson(jsonArray.toString(), new TypeToken<List<WaterDataBean>>() {
                }.getType());
                datalist.clear();
                datalist.addAll(data);
                // Paging is decided by page size. An empty page ends paging and shows a toast,
                // whose text depends on whether this is page 1. With 20 or more items, pageNum
                // advances (for example 20 items on page 1 gives pageNum 2). With 1 to 19 items,
                // the page is treated as the last one.
                if (data.size() == 0) {
                    isEnd = true;
                    showToast(WaterOrderDataActivity.this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                } else if (data.size() > 19) {
                    isEnd = false;
                    pageNum++;
                } else {
                    isEnd = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, so the list and the empty-state text always reflect
            // whatever datalist now holds.
            myAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            showDialogOK(WaterOrderDataActivity.this, result.get("message"), "提示", 0, "确定");
        }
    }


    /**
     * isShowLoading is false for swipe refresh, where the swipe indicator already shows progress.
     */
    private void initData(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.getInstance().show(WaterOrderDataActivity.this, "加载中，请稍候");
        }
        String[][] params = new String[][]{
                {"stationId", UserSession.getInstance().getStationId()},
                {"month", year},
                {"operId", null}
        };

        // Role type "20" sends an empty operId; any other role sends the session's operator ID.
        if (UserSession.getInstance().getRoleType().equals("20")) {// 用户类型为 "20" 时 operId 传空
            params[2][1] = "";
        } else {
            params[2][1] = UserSession.getInstance().getOperId();
        }
        // Request ID 92 is what routes the reply back through onExchange to dealWithDate.
        sendAsyncHttpRequestPayUrl("wa/acceptData", AppConfig.baseUrl, getHttpParams(params), "post", null, 92, 20000);
    }

    private void initView() {
        Date date = new Date();
        // Uses the same "yyyy-MM" pattern as the date picker, so both ways of setting the month
        // give the same parameter format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        year = sdf.format(date);

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickDialog(DateType.TYPE_YM);
            }
        });
        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
        myAdapter = new WaterDataAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                recyclerView.getRecyclerView().getChildAdapterPosition(v);
            }
        });
        recyclerView.setAdapter(myAdapter);
        lm = new LinearLayoutManager(this);
        // 设置刷新时动画的颜色
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(lm);

        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));

        // The load-more callback only hides the progress indicator, so reaching the end of the
        // list sends no request.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int itemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                recyclerView.hideMoreProgress();
            }
        }, 1);

        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        // Swipe refresh restarts from page 1 without the loading dialog.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });

        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_month.setText(year + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display after onCreate and on every return to this screen, so the
        // month's data is fetched again each time.
        isEnd = false;
        pageNum = 1;
        initData(true);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Mirrors the cleanup in onExchange and dealWithDate, because a failed request produces no
        // reply to hide these indicators.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
    }

    /**
     * Opens a year-and-month picker. Confirming a date reformats it as "yyyy-MM", updates the
     * month label and reloads from page 1 with the loading dialog.
     */
    private void showDatePickDialog(DateType type) {
        DatePickDialog mDialogAll = new DatePickDialog(this);
        mDialogAll.setYearLimt(5);
        mDialogAll.setType(type);
        mDialogAll.setMessageFormat("yyyy-MM");
        mDialogAll.setOnChangeLisener((OnChangeLisener) null);
        mDialogAll.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                year = sdf.format(date);
                tv_month.setText(year + "");
                isEnd = false;
                pageNum = 1;
                initData(true);
            }
        });
        mDialogAll.show();
    }
}
