/*
 * Shows a searchable list of water customers for the current operator and opens an order screen
 * for the one tapped. initData sends operId and searchName, plus a chkValue: the uppercase md5 of
 * operId followed by the merchant key. It posts them to waterCustomer/list under tag 45.
 * onExchange hides the loading dialog and passes tag 45 replies to dealWithDate, which reads the
 * custList array from the data field into datalist and refreshes the adapter. The search button,
 * the keyboard search action and pull-to-refresh all re-run initData; the first two first store
 * the trimmed query in mSearchName, so a refresh reuses the last search.
 */
package com.obmetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.R;
import com.obmetra.adapter.WaterSiteAdapter;
import com.obmetra.bean.WaterSiteBean;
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
import org.json.JSONObject;

public class CarRectionActivity extends BaseActivity {
    private LinearLayoutManager lm;
    private SuperRecyclerView recyclerView;
    private TextView mWalletfinacinglist_listviewnoinfo;
    private WaterSiteAdapter myAdapter;
    /**
     * The same list object is handed to the adapter; it is cleared and refilled in place and
     * followed by notifyDataSetChanged, so reassigning this field would leave the adapter showing
     * an old list.
     */
    private ArrayList<WaterSiteBean> datalist = new ArrayList<>();
    private EditText mEt_search;
    /**
     * Starts empty, so the first load from onCreate sends an empty searchName; it changes only
     * when a search is run, and pull-to-refresh resends whatever it last held.
     */
    private String mSearchName = "";

    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyBoard(Activity context) {
        // peekDecorView does not create the window's decor view, so if there is none yet there is
        // no window token to hide the keyboard from and the call is skipped.
        View decorView = context.getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * On a failed request, stops both the swipe and load-more spinners and hides the blocking
     * dialog so the list can be refreshed again.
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
        setContentView(R.layout.activity_car_rection);
        initView();
        // Loads at once with the blocking dialog shown, using the empty initial search.
        initData(true);
    }

    /**
     * The flag chooses whether the blocking loading dialog is shown; pull-to-refresh passes false
     * because the swipe spinner already shows progress.
     */
    private void initData(boolean b) {
        if (b)
            LoadingDialog.getInstance().show(CarRectionActivity.this, "加载中，请稍候");
        String[][] params = {{"operId", UserSession.getInstance().getOperId()}, {"searchName", mSearchName}};
        // Only operId is hashed with the merchant key; searchName is sent but does not enter
        // chkValue.
        String data = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        // Builds a String[params.length + 1][2]; here params has 2 rows, so rows 0 and 1 are
        // copied and row 2 holds chkValue.
        String signedParams[][] = (String[][]) Array.newInstance(String.class, params.length + 1, 2);
        for (int i = 0; i < params.length; i++) {
            signedParams[i][0] = params[i][0];
            signedParams[i][1] = params[i][1];
        }
        signedParams[params.length][0] = "chkValue";
        signedParams[params.length][1] = data;
        // Tag 45 is the value onExchange switches on to route the reply to dealWithDate.
        sendAsyncHttpRequestPayUrl("waterCustomer/list", AppConfig.baseUrl, getHttpParams(signedParams), "post", null, 45, 20000);
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEt_search = (EditText) findViewById(R.id.et_search);
        mEt_search.setFocusable(true);
        mEt_search.setFocusableInTouchMode(true);
        // Focus goes to the search box on entry, though initView ends by hiding the keyboard.
        mEt_search.requestFocus();
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action runs a query; returning true below consumes
                // every editor action, including ones that run nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query is trimmed, so input that is only whitespace searches with an
                    // empty name.
                    mSearchName = mEt_search.getText().toString().trim();
                    closeSoftKeyBoard(CarRectionActivity.this);
                    initData(true);
                }
                return true;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchName = mEt_search.getText().toString().trim();
                closeSoftKeyBoard(CarRectionActivity.this);
                initData(true);
            }
        });
        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
        myAdapter = new WaterSiteAdapter(this, datalist, new ItemViewClickListener() {

            @Override
            public void onItemClick(final View item, String tag) {
                int position = 0;
                // Maps the tapped row view to its adapter index, which is used directly as an
                // index into datalist since the adapter was built on that same list.
                position = recyclerView.getRecyclerView().getChildAdapterPosition(item);
                Intent intent = new Intent(CarRectionActivity.this, UserWaterOrderAct.class);
                intent.putExtra("custId", datalist.get(position).getCustId());
                intent.putExtra("custName", datalist.get(position).getCustName());
                intent.putExtra("custAddress", datalist.get(position).getAddress());
                intent.putExtra("custPhone", datalist.get(position).getUserMp());
                // titleName is a fixed label, the same one given to the adapter below.
                intent.putExtra("titleName", "送水数");
                startActivity(intent);
            }
        }, "送水数");
        recyclerView.setAdapter(myAdapter);
        lm = new LinearLayoutManager(this);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        recyclerView.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount,
                                    int itemsBeforeMore, int maxLastVisiblePosition) {
                // Reaching the end of the list only clears the load-more spinner; no further
                // request is made.
                recyclerView.hideMoreProgress();
            }
        }, 1);

        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current mSearchName and skips the blocking dialog.
                initData(false);
            }
        });
        closeSoftKeyBoard(this);

    }

    @SuppressWarnings("unchecked")
    private void dealWithDate(HashMap<String, String> result) {
        // Spinners are stopped first so they end whether the reply succeeds or fails.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            try {

                // The data field must be a JSON object holding a custList array; Gson maps each
                // element of that array to a WaterSiteBean.
                JSONObject json = new JSONObject(result.get("data"));

                ArrayList<WaterSiteBean> list = new ArrayList<>();
                datalist.clear();
                JSONArray jsonArray = json.getJSONArray("custList");
                list = new Gson().fromJson(jsonArray.toString(),
                        new com.google.gson.reflect.TypeToken<List<WaterSiteBean>>() {
                        }.getType());
                datalist.clear();
                datalist.addAll(list);


            } catch (JSONException e) {
                // A parse error is only logged; if it happens after the clear, the list shows
                // empty, otherwise the previous rows stay.
                e.printStackTrace();
            }
            myAdapter.notifyDataSetChanged();
            closeSoftKeyBoard(this);
            // The no-info label is shown only when the list ends up empty, for example after a
            // search that matches no customer.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }

        } else {
            // Any reply without code "200" shows the server message in a dialog and leaves the
            // list untouched.
            showDialogOK(CarRectionActivity.this, result.get("message"), "提示", 0, "确定");
        }
    }

    @Override
    public void onExchange(HashMap<String, String> result, int eventTagId) {
        super.onExchange(result, eventTagId);
        // The dialog is hidden for every tag before dispatch, so replies with other tags also
        // clear it.
        LoadingDialog.getInstance().hide();
        switch (eventTagId) {
            case 45:
                dealWithDate(result);
                break;
        }
    }
}
