/*
 * Shows the current operator's water-site customers, optionally filtered by a search name, and
 * opens UserWaterOrderAct for the customer that is tapped. Resuming the screen, a search and a
 * swipe refresh all call initData, which posts to "waterStation/custlist" with request code 39.
 * The reply arrives in onExchange, which hides the loading dialog and passes code 39 to
 * dealWithDate. dealWithDate parses "custList" into datalist, the same list the adapter renders,
 * and then refreshes the adapter and the empty-list label. pageNum and isEnd are reset to 1 and
 * false before every user-started reload.
 */
package com.obmetra.activity;

import android.app.Activity;
import android.content.Context;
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
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.WaterSiteAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.WaterSiteBean;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWaterActivity extends BaseActivity {
    private SuperRecyclerView recyclerView;
    private WaterSiteAdapter myAdapter;
    private LinearLayoutManager lm;

    /**
     * Backing list shared by reference with WaterSiteAdapter, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<WaterSiteBean> datalist = new ArrayList<>();
    private Boolean isEnd = false;
    private int pageNum = 1;
    private TextView mWalletfinacinglist_listviewnoinfo;
    private EditText mEt_search;
    //搜索名称
    private String mSearchName = "";

    /**
     * Uses the decor view's window token to hide the keyboard; if the decor view has not been
     * created yet, peekDecorView returns null and nothing happens.
     */
    public static void closeSoftKeyBoard(Activity act) {
        View v = act.getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Stops both the load-more and the pull-to-refresh spinners first, so they clear whatever the
     * server answers.
     */
    private void dealWithDate(HashMap<String, String> vals) {
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        // Only a "code" of exactly "200" counts as success; any other reply, or one with no code,
        // shows the server's "message" in a dialog.
        if (vals.containsKey("code") && "200".equals(vals.get("code"))) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(vals.get("data"));

                if (pageNum == 1) {
                    datalist.clear();
                }
                ArrayList<WaterSiteBean> dataBeans = new ArrayList<>();
                JSONArray array = jsonObject.getJSONArray("custList");
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type so Gson builds WaterSiteBean
                // objects; the cast on the next line depends on Gson creating an ArrayList for a
                // List target.
                List<WaterSiteBean> waterList = gson.fromJson(array.toString(), new TypeToken<List<WaterSiteBean>>() {
                }.getType());
                dataBeans = (ArrayList<WaterSiteBean>) waterList;
                datalist.clear();
                datalist.addAll(dataBeans);
                // The page size is inferred from the count returned: with 20 or more items isEnd
                // stays false and pageNum moves to 2, while 7 items sets isEnd true. With zero
                // items on page 1 the toast says there is no data; on a later page it says loading
                // is finished.
                if (dataBeans.size() == 0) {
                    isEnd = true;
                    if (pageNum == 1) {
                        showToast(this, "暂无数据", 2000);
                    } else {
                        showToast(this, "加载完毕", 2000);
                    }
                } else if (dataBeans.size() > 19) {
                    isEnd = false;
                    pageNum++;
                } else {
                    isEnd = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(this, "数据解析失败", 2000);
            }

            // Runs even after a parse failure, so the list and the empty-label visibility always
            // match whatever datalist now holds.
            myAdapter.notifyDataSetChanged();
            closeSoftKeyBoard(this);
            // The no-info label is visible only while datalist is empty.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            showDialogOK(this, vals.get("message"), "提示", 0, "确定");
        }
    }

    /**
     * @descript 请求水站列表
     */
    private void initData(boolean islong) {
        if (islong)
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] parm = new String[3][2];
        parm[0][0] = "operId";
        parm[0][1] = UserSession.getInstance().getOperId();
        parm[1][0] = "searchName";
        parm[1][1] = mSearchName;
        parm[2][0] = "chkValue";
        // chkValue is the uppercase MD5 of operId followed by the merchant key; searchName is sent
        // but is not part of the signature.
        parm[2][1] = md5(parm[0][1] + AppConfig.merchantKey).toUpperCase();

        // Request code 39 is the value onExchange matches to send the reply to dealWithDate; 20000
        // is passed as the timeout argument.
        sendAsyncHttpRequestPayUrl("waterStation/custlist", AppConfig.baseUrl, getHttpParams(parm), "post", null, 39, 20000);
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
        mEt_search.requestFocus();
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    mSearchName = mEt_search.getText().toString().trim();
                    closeSoftKeyBoard(UserWaterActivity.this);
                    // Resetting to page 1 before the request makes dealWithDate clear the earlier
                    // results instead of appending to them.
                    isEnd = false;
                    pageNum = 1;
                    initData(true);

                }
                return true;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchName = mEt_search.getText().toString().trim();
                closeSoftKeyBoard(UserWaterActivity.this);

                isEnd = false;
                pageNum = 1;
                initData(true);

            }
        });
        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
        // The adapter also receives the caller's titleName; with "" + the extra, a missing extra
        // turns into the text "null".
        myAdapter = new WaterSiteAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View itemview, String name) {
                // Maps the clicked row view back to its index in datalist, so the extras describe
                // the customer that was tapped.
                int postion = recyclerView.getRecyclerView().getChildAdapterPosition(itemview);
                Intent intent = new Intent(UserWaterActivity.this, UserWaterOrderAct.class);
                intent.putExtra("custId", "" + datalist.get(postion).getCustId());
                intent.putExtra("custName", "" + datalist.get(postion).getCustName());
                intent.putExtra("custPhone", "" + datalist.get(postion).getUserMp());
                intent.putExtra("custAddress", "" + datalist.get(postion).getAddress());
                intent.putExtra("titleName", "" + getIntent().getStringExtra("titleName"));

                startActivity(intent);
            }
        }, "" + getIntent().getStringExtra("titleName"));
        recyclerView.setAdapter(myAdapter);
        lm = new LinearLayoutManager(this);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        // The load-more callback only hides its own progress indicator and requests nothing more;
        // 1 is passed as the item threshold.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                recyclerView.hideMoreProgress();
            }
        }, 1);
        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from page 1, without the blocking dialog.
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        closeSoftKeyBoard(this);
    }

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
        setContentView(R.layout.activity_user_water);
        initView();
    }

    @Override
    public void onExchange(HashMap<String, String> vals, int requestCode) {
        super.onExchange(vals, requestCode);
        LoadingDialog.getInstance().hide();
        switch (requestCode) {
            case 39:
                dealWithDate(vals);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData(true);
    }
}
