/*
 * Lists the operator's water stations and opens CarFactoryActivity for the tapped one. Loading
 * starts in onResume rather than onCreate, so the list is fetched on entry and again each time the
 * screen returns to the foreground, with paging state reset first. initData posts operId and a
 * chkValue (uppercase md5 of operId plus the merchant key) to waterStation/list under tag 44, and
 * onExchange routes that reply to dealWithDate. dealWithDate parses the data field as a JSON array
 * of CarSiteBean, refills datalist, and updates isEnd and pageNum from the number of rows
 * received.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.R;
import com.obmetra.adapter.CarSiteAdapter;
import com.obmetra.bean.CarSiteBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarSiteActivity extends BaseActivity {
    private LinearLayoutManager lm;
    private SuperRecyclerView recyclerView;
    private TextView mWalletfinacinglist_listviewnoinfo;
    private CarSiteAdapter myAdapter;
    /**
     * Shared with the adapter and refilled in place, each refill followed by notifyDataSetChanged.
     */
    private ArrayList<CarSiteBean> datalist = new ArrayList<>();
    /**
     * Set true when a reply brings fewer than 10 rows; reset to false on refresh and on resume.
     */
    private Boolean isEnd = false;//是否到底
    /**
     * dealWithDate advances this after a full page, and refresh or resume puts it back to 1; it
     * decides whether an empty reply reads as no data or as everything loaded.
     */
    private int pageNum = 1;//当前页

    /**
     * Stops both spinners and hides the blocking dialog so a failed load does not leave the screen
     * stuck in a loading state.
     */
    @Override
    protected void httpError() {
        super.httpError();
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);

        LoadingDialog.getInstance().hide();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_site);
        // No load here; onResume runs right after onCreate and starts the first request.
        initView();
    }

    private void initData(boolean b) {
        if (b)
            LoadingDialog.getInstance().show(CarSiteActivity.this, "加载中，请稍候");
        String[][] params = {{"operId", UserSession.getInstance().getOperId()}};
        String data = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        // With one param row this is a 2x2 array: row 0 copies operId and row 1 is chkValue.
        String signedParams[][] = (String[][]) Array.newInstance(String.class, params.length + 1, 2);
        for (int i = 0; i < params.length; i++) {
            signedParams[i][0] = params[i][0];
            signedParams[i][1] = params[i][1];
        }
        signedParams[params.length][0] = "chkValue";
        signedParams[params.length][1] = data;
        // Tag 44 routes the reply to dealWithDate in onExchange.
        sendAsyncHttpRequestPayUrl("waterStation/list", AppConfig.baseUrl, getHttpParams(signedParams), "post", null, 44, 20000);

    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
        myAdapter = new CarSiteAdapter(this, datalist, new ItemViewClickListener() {

            @Override
            public void onItemClick(final View item, String tag) {
                int position = 0;
                // Turns the row view into its adapter index, used to read the matching station
                // from datalist.
                position = recyclerView.getRecyclerView().getChildAdapterPosition(item);
                Intent intent = new Intent(CarSiteActivity.this, CarFactoryActivity.class);
                intent.putExtra("worksName", datalist.get(position).getName());
                intent.putExtra("worksId", datalist.get(position).getId());
                // orderType "2" is passed to the next screen together with the station's name, its
                // id and the label.
                intent.putExtra("orderType", "2");
                intent.putExtra("titleName", "送水数");
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(myAdapter);
        lm = new LinearLayoutManager(this);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        recyclerView.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount,
                                    int itemsBeforeMore, int maxLastVisiblePosition) {
                recyclerView.hideMoreProgress();
            }
        }, 1);

        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets paging to the first page before reloading without the blocking
                // dialog.
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void dealWithDate(HashMap<String, String> result) {
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            // On the first page the old rows are removed before any parsing.
            if (pageNum == 1) {
                datalist.clear();
            }
            ArrayList<CarSiteBean> list = new ArrayList<>();
            try {
                String data = result.get("data");
                // An empty or missing data field skips parsing and leaves list empty, so it is
                // handled as a reply with no rows.
                if (!TextUtils.isEmpty(data)) {
                    JSONArray jsonArray = new JSONArray(data);
                    list = new Gson().fromJson(jsonArray.toString(),
                            new com.google.gson.reflect.TypeToken<List<CarSiteBean>>() {
                            }.getType());
                    datalist.clear();
                    datalist.addAll(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With no rows the toast reads "暂无数据" on page 1 and "加载完毕" on later pages, and loading
            // is marked finished.
            if (list.size() == 0) {
                showToast(CarSiteActivity.this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else {
                // More than 9 rows counts as a full page: with 10 rows pageNum goes from 1 to 2
                // and isEnd stays false; with 9 or fewer isEnd becomes true and pageNum stays.
                if (list.size() > 9) {
                    isEnd = false;
                    ++pageNum;
                } else {
                    isEnd = true;
                }
            }
            myAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }

        } else {
            // Non-200 replies show the server message and leave the list and paging state as they
            // were.
            showDialogOK(CarSiteActivity.this, result.get("message"), "提示", 0, "确定");
        }
    }

    @Override
    public void onExchange(HashMap<String, String> result, int eventTagId) {
        super.onExchange(result, eventTagId);
        LoadingDialog.getInstance().hide();
        switch (eventTagId) {
            case 44:
                dealWithDate(result);
                break;
        }
    }

    /**
     * Runs on first entry and on every return, for example back from CarFactoryActivity, so the
     * list is reloaded from page 1 with the blocking dialog each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isEnd = false;
        pageNum = 1;
        initData(true);
    }
}
