/*
 * Shows a paged list of water-bucket records for the current operator, fetched from
 * "waterBucket/list" ten at a time under request id 48. initData sends the current pageNum, and
 * dealWithDate appends the reply, then sets isEnd and pageNum from the size of the page. The first
 * load shows a loading dialog. Pull-to-refresh resets paging to page 1, and load-more requests the
 * next page until isEnd is set.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.BadBacketAdapter;
import com.obmetra.bean.BadBacketBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InsertBadAct extends BaseActivity {
    private LinearLayoutManager lm;
    private TextView mWalletfinacinglist_listviewnoinfo;
    private SuperRecyclerView recyclerView;
    private BadBacketAdapter myAdapter;
    private ArrayList<BadBacketBean> datalist = new ArrayList<>();
    /**
     * Set once a page comes back with fewer than ten items or none; while true, load-more only
     * hides its progress.
     */
    private Boolean isEnd = false;
    /**
     * Next page to request; it advances only after a full page, so a reply for page 1 always means
     * a fresh load or a refresh.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_bad);
        initView();
        initData(true);
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);

        myAdapter = new BadBacketAdapter(InsertBadAct.this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String text) {
                recyclerView.getRecyclerView().getChildAdapterPosition(v);
            }
        });

        recyclerView.setAdapter(myAdapter);
        lm = new LinearLayoutManager(this);

        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (!isEnd) {
                    initData(false);
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 1);
        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // Resetting pageNum to 1 makes dealWithDate clear the old rows when the reply arrives;
            // no loading dialog is shown because the swipe indicator is already visible.
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
    }

    /**
     * chkValue is the upper-case MD5 of operId, pageNum and pageSize joined in that order,
     * followed by AppConfig.merchantKey.
     */
    private void initData(boolean isShowLoading) {
        if (isShowLoading) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String[][] params = new String[4][2];
        params[0][0] = "operId";
        params[0][1] = UserSession.getInstance().getOperId();
        params[1][0] = "pageNum";
        params[1][1] = pageNum + "";
        params[2][0] = "pageSize";
        params[2][1] = 10 + "";
        params[3][0] = "chkValue";
        params[3][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("waterBucket/list", AppConfig.baseUrl, getHttpParams(params), "post",
                null, 48, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> resultCotent, int id) {
        // Passes the reply to BaseActivity first, then hides the loading dialog and handles id 48.
        super.onExchange(resultCotent, id);
        LoadingDialog.getInstance().hide();
        switch (id) {
            case 48:
                dealWithDate(resultCotent);
                break;
        }
    }

    private void dealWithDate(HashMap<String, String> resultCotent) {
        // Both spinners are stopped before the reply is checked, so they stop on error replies
        // too.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        if (resultCotent.containsKey("code") && resultCotent.get("code").equals("200")) {
            if (pageNum == 1) {//第一页添加 清空
                datalist.clear();
            }
            Gson gson = new Gson();
            ArrayList<BadBacketBean> alist = new ArrayList<>();
            try {
                String listdata = resultCotent.get("data");
                // An empty or missing "data" string leaves alist empty, which the size checks
                // below treat as the end of the list.
                if (!TextUtils.isEmpty(listdata)) {
                    JSONArray jarray = new JSONArray(listdata);
                    java.lang.reflect.Type type = new TypeToken<List<BadBacketBean>>() {
                    }.getType();
                    alist = gson.fromJson(jarray.toString(), type);
                    datalist.addAll(alist);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The threshold 9 matches the page size of 10: a full page advances pageNum, anything
            // shorter ends paging. For example, page 1 with 10 items gives pageNum 2 with isEnd
            // false; page 2 with 4 items sets isEnd, and no page 3 is requested.
            if (alist.size() == 0) {
                // An empty first page says there is no data; an empty later page says loading is
                // complete.
                showToast(InsertBadAct.this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (alist.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }
            myAdapter.notifyDataSetChanged();
            // The empty-state text depends on the whole accumulated list, not just the last page.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            String errorMag = resultCotent.get("message");
            showDialogOK(this, errorMag, "提示", 0, "确定");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
    }
}
