/*
 * Shows the operator's water orders as a paged list. initData posts the operator id, the page
 * number and a page size of 10 with request code 35, and dealWithDate appends the parsed beans to
 * datalist, which the adapter displays. pageNum and isEnd carry the paging state between calls:
 * pull-to-refresh resets them to the first page, load-more asks for the next page only while isEnd
 * is false, and each reply decides whether another page exists. An empty-state text view is shown
 * whenever the whole list ends up empty.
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
import com.obmetra.R;
import com.obmetra.adapter.BookWaterAdapter;
import com.obmetra.bean.BookWaterBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订水记录列表
 */

public class BookWaterRecordAct extends BaseActivity {

    private TextView mWalletfinacinglist_listviewnoinfo;
    private BookWaterAdapter myAdapter;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Passed to the adapter, which is refreshed with notifyDataSetChanged after each change to
     * this list.
     */
    private ArrayList<BookWaterBean> datalist = new ArrayList<>();
    /**
     * True once a reply returned fewer than a full page; it blocks load-more requests until a
     * refresh resets it.
     */
    private Boolean isEnd = false;
    /**
     * Next page to request, starting at 1; it only advances after a full page arrives.
     */
    private int pageNum = 1;

    @Override
    protected void httpError() {
        super.httpError();
        // Stops both the load-more and the pull-refresh spinners as well as the overlay, so a
        // failed request leaves none of them running.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_water_record);
        initView();
        initData(true);
    }

    private void initData(boolean loadOrnot) {
        // Only the first load shows the blocking overlay; refresh and load-more use the list's own
        // spinners.
        if (loadOrnot) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String[][] commanParam = new String[4][2];
        commanParam[0][0] = "operId";
        commanParam[0][1] = UserSession.getInstance().getOperId();
        commanParam[1][0] = "pageNum";
        commanParam[1][1] = pageNum + "";
        commanParam[2][0] = "pageSize";
        commanParam[2][1] = 10 + "";
        commanParam[3][0] = "chkValue";
        // The checksum covers only operId and the merchant key; page number and size are sent but
        // not hashed.
        commanParam[3][1] = md5(commanParam[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("operInfo/waterOrderList", AppConfig.baseUrl, getHttpParams(commanParam),
             "post", null, 35, 20000);
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
        myAdapter = new BookWaterAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View item, String clickType) {
                recyclerView.getRecyclerView().getChildAdapterPosition(item);
            }
        });
        recyclerView.setAdapter(myAdapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Once isEnd is set, the list's load-more progress is hidden at once and no
                // request is sent.
                if (!isEnd) {
                    initData(false);
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 1);
        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新监听
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes dealWithDate clear the old rows before adding the
                // fresh ones.
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
    }


    @Override
    public void onExchange(HashMap<String, String> resultParams, int reqCode) {
        super.onExchange(resultParams, reqCode);
        LoadingDialog.getInstance().hide();
        if (reqCode == 35){
            dealWithDate(resultParams);
        }
    }

    @SuppressWarnings("unchecked")
    private void dealWithDate(final HashMap<String, String> resultParams) {
        // Both spinners are stopped for every reply, whether it succeeded or not.
        recyclerView.hideMoreProgress();//表示目前没有显示加载更多
        recyclerView.setRefreshing(false);
        if (resultParams.containsKey("code") && resultParams.get("code").equals("200")) {
            // Page 1 replaces the list, and later pages append to it.
            if (pageNum == 1) {
                datalist.clear();
            }
            ArrayList<BookWaterBean> tempList = new ArrayList<>();
            try {
                String dataJson = resultParams.get("data");
                if (!TextUtils.isEmpty(dataJson)) {
                    JSONArray array = new JSONArray(dataJson);
                    Gson gson = new Gson();

                    Type type = new TypeToken<List<BookWaterBean>>() {
                    }.getType();

                    tempList = gson.fromJson(array.toString(), type);
                    datalist.addAll(tempList);
                }
            } catch (JSONException e) {
                // On a parse failure the adapter is refreshed to match the list as it now stands
                // (already cleared on page 1), and pageNum and isEnd are left as they were, so the
                // next load asks for the same page.
                e.printStackTrace();
                myAdapter.notifyDataSetChanged();
                showToast(this, "数据解析失败", 2000);
                return;
            }
            // Paging decision for a page size of 10: 0 rows ends paging (the toast says no data on
            // page 1 and all loaded after that); 10 rows means more may follow, so pageNum
            // advances, e.g. from 1 to 2; 1 to 9 rows ends paging without a toast.
            if (tempList.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (tempList.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }
            myAdapter.notifyDataSetChanged();
            // The empty-state text depends on the whole list, not just this page.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            // A non-200 reply leaves datalist and the paging state untouched and shows the server
            // message.
            showDialogOK(this, resultParams.get("message"), "提示", 0, "确定");
        }

    }

}
