/*
 * Shows the user's feedback entries as one paged list and opens the feedback editor from either of
 * two buttons. Each time the screen resumes, onResume resets to page 1 and initData posts a signed
 * request; onExchange sends reply code 22 to dealWithDate, which appends rows, advances the page
 * or marks the end, and toggles an empty-state layout. Swipe to refresh reloads page 1, and
 * scrolling to the end requests the next page until the end flag is set.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.SuggestionAdapter;
import com.obmetra.bean.SuggestionBean;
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

/**
 * 意见反馈list页面
 */
public class MySuggestionActivity extends BaseActivity implements View.OnClickListener {

    private SuperRecyclerView mRecyclerView;
    /**
     * End flag and next page for the single list; page 1 means the next reply replaces datalist.
     */
    private Boolean isEnd1 = false;

    private int pageNum1 = 1;

    private Context mContext;
    private SuggestionAdapter mMyAdapter;

    private ArrayList<SuggestionBean> datalist = new ArrayList<SuggestionBean>();

    private TextView tv_suggest, tv_suggest1;
    /**
     * Layout shown in place of tv_suggest when the list has no rows after a successful reply.
     */
    private LinearLayout mWalletfinacinglist_listviewnoinfo;

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);

    }

    @Override
    public void onExchange(HashMap<String, String> result, int requestCode) {
        super.onExchange(result, requestCode);
        LoadingDialog.getInstance().hide();
        switch (requestCode) {
            case 22:
                dealWithDate(result);
                break;
        }
    }

    /**
     * A reply without code "200" leaves the list unchanged and shows the server message in a
     * dialog.
     */
    private void dealWithDate(HashMap<String, String> data) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (data.containsKey("code") && "200".equals(data.get("code"))) {
            if (pageNum1 == 1) {
                datalist.clear();
            }
            ArrayList<SuggestionBean> pageRows = new ArrayList<SuggestionBean>();
            try {
                String content = data.get("data");
                if (!TextUtils.isEmpty(content)) {
                    JSONArray contentArray = new JSONArray(content);
                    Gson gson = new Gson();
                    pageRows = gson.fromJson(contentArray.toString(), new TypeToken<List<SuggestionBean>>() {
                    }.getType());
                    datalist.addAll(pageRows);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With pageSize 10, a full page of 10 rows moves pageNum1 from 1 to 2 and keeps paging
            // open, while fewer rows, a blank data field or a JSONException ends paging.
            if (pageRows.size() == 0 || pageRows.size() <= 9) {
                isEnd1 = true;
            } else {
                isEnd1 = false;
                pageNum1++;
            }
            mMyAdapter.notifyDataSetChanged();
            // The empty check runs on the whole accumulated list, so a short later page never
            // shows the empty layout.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                tv_suggest.setVisibility(View.GONE);

            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                tv_suggest.setVisibility(View.VISIBLE);

            }
        } else {
            showDialogOK(MySuggestionActivity.this, data.get("message"), "提示", 0, "确定");
        }
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        tv_suggest1 = (TextView) findViewById(R.id.tv_suggest1);
        tv_suggest.setOnClickListener(this);
        tv_suggest1.setOnClickListener(this);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        // Row taps are accepted but do nothing.
        mMyAdapter = new SuggestionAdapter(MySuggestionActivity.this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String position) {

            }
        }
        );
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(linearLayoutManager); //设置布局
        mRecyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.itemdivider));
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (isEnd1 == true) {
                    mRecyclerView.hideMoreProgress();
                } else {
                    initData(false);
                }
            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1 = false;
                pageNum1 = 1;
                initData(false);
            }
        });
        // Looked up after the list setup, but still in onCreate, so it is set before onResume
        // sends the first request.
        mWalletfinacinglist_listviewnoinfo = (LinearLayout) findViewById(R.id.walletfinacinglist_listviewnoinfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isEnd1 = false;
        pageNum1 = 1;
        initData(true);
    }

    private void initData(boolean show) {
        if (show) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String params[][] = new String[5][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "type";
        params[1][1] = "1";
        params[2][0] = "pageNum";
        params[2][1] = pageNum1 + "";
        params[3][0] = "pageSize";
        params[3][1] = "10";
        params[4][0] = "chkValue";
        // Uppercase MD5 of userId, type "1", page and page size joined in order with
        // AppConfig.merchantKey.
        params[4][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("orderEvaluate/list", AppConfig.baseUrl, getHttpParams(params), "post", null, 22, 20 * 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_suggestion);
        mContext = this;
        initView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Both buttons open the same feedback editor screen.
            case R.id.tv_suggest:
            case R.id.tv_suggest1:

                Intent intent = new Intent();

                intent.setClass(mContext, EditSuggestionActivity.class);
                startActivity(intent);
                break;

        }
    }
}
