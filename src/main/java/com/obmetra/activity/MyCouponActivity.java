/*
 * Shows the user's coupons in three status tabs (pending review, success, failed) and loads each
 * tab page by page from the server, with pull-to-refresh and load-more. Each tab keeps its own
 * page number, end-of-data flag and cached list, while the adapter only sees datalist, which tab
 * clicks refill from the selected tab's cache. initData sends a signed POST whose request tag
 * encodes the tab, and onExchange turns that tag back into the tab. dealWithQueryCfProduct then
 * updates that tab's cache and paging state, and also the visible list if that tab is still
 * selected. The pending tab loads on creation and the other two load the first time they are
 * selected.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.CouponAdapter;
import com.obmetra.bean.MyCouponBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private CouponAdapter mMyAdapter;
    private Context mContext;
    /**
     * Stay true until the success and failed tabs have been opened once; the first click on each
     * starts its initial load with the loading dialog, and later clicks only show the cached list.
     */
    private Boolean first2 = true;
    private Boolean first3 = true;
    private Boolean isEnd1 = false;//待审核
    private int pageNum1 = 1;
    private Boolean isEnd2 = false;//成功
    private int pageNum2 = 1;
    private Boolean isEnd3 = false;//失败
    private int pageNum3 = 1;
    /**
     * The list passed to the adapter; the code only changes it in place (clear and addAll),
     * refilling it from the selected tab's cache.
     */
    private ArrayList<MyCouponBean> datalist = new ArrayList<>();
    /**
     * Per-tab caches that collect every page loaded for that tab, so switching tabs can redraw
     * without a new request.
     */
    private ArrayList<MyCouponBean> fooddatalist1 = new ArrayList<>();//待审核
    private ArrayList<MyCouponBean> fooddatalist2 = new ArrayList<>();//成功
    private ArrayList<MyCouponBean> fooddatalist3 = new ArrayList<>();//失败
    private TextView mWalletfinacinglist_listviewnoinfo;
    /**
     * Selected tab as "0", "1" or "2"; it is sent as couponStat and picks which page counter and
     * end flag the listeners use.
     */
    private String type = "0";
    /**
     * Tab of the response being handled, taken from the request tag; it can differ from type if
     * the user switched tabs while a request was pending.
     */
    private String respType = "0";
    /**
     * Overwritten by each successful list response; item clicks read both fields to decide whether
     * and where to open the activity page.
     */
    private String activetyFlg = "";
    private String activetyUrl = "";

    private SuperRecyclerView mRecyclerView;
    private ImageView audit_line, success_line, fail_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        mContext = this;
        initView();
    }

    private void initView() {
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMyAdapter = new CouponAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String id) {
                // Only flag "1" opens a page: a URL ending in ExternalJump=true goes to whatever
                // app handles ACTION_VIEW for it, and any other URL opens in LotteryActivity
                // through the "url" extra.
                if (activetyFlg.equals("1")) {
                    if (activetyUrl.endsWith("ExternalJump=true")) {
                        Uri uri = Uri.parse(activetyUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("url", activetyUrl);
                        intent.setClass(mContext, LotteryActivity.class);
                        startActivity(intent);
                    }
                } else {
                    showToast(com.obmetra.activity.MyCouponActivity.this, "暂无抽奖活动，敬请期待！", 1);
                }
            }
        });

        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {

        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.itemdivider));

        // Asks for more when the user scrolls within one item of the end (threshold 1); a tab
        // already marked ended only hides the progress footer so it does not keep spinning.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (type.equals("0")) {
                    if (!isEnd1) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("1")) {
                    if (!isEnd2) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("2")) {
                    if (!isEnd3) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                }
            }
        }, 1);
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page to 1 before loading makes the response handler clear that
                // tab's cache and the shown list, so a refresh replaces items rather than
                // appending them.
                if (type.equals("0")) {
                    isEnd1 = false;
                    pageNum1 = 1;
                } else if (type.equals("1")) {
                    isEnd2 = false;
                    pageNum2 = 1;
                } else if (type.equals("2")) {
                    isEnd3 = false;
                    pageNum3 = 1;
                }
                initData(false);
            }
        });


        findViewById(R.id.tv_audit).setOnClickListener(this);
        findViewById(R.id.tv_success).setOnClickListener(this);
        findViewById(R.id.tv_fail).setOnClickListener(this);
        audit_line = (ImageView) findViewById(R.id.audit_line);
        success_line = (ImageView) findViewById(R.id.success_line);
        fail_line = (ImageView) findViewById(R.id.fail_line);
        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        // Initial load for the pending tab, shown with the loading dialog.
        initData(true);
    }


    /**
     * isLoad only controls the loading dialog; the page requested for the selected tab comes from
     * the paging fields.
     */
    private void initData(boolean isLoad) {
        if (isLoad) {
            LoadingDialog.getInstance().show(this, "正在加载中，请稍候");
        }
        // The order of entries matters because the check value joins entries 0 to 3 in order: for
        // example user 42 on the success tab, page 3, gives "421310" followed by the merchant key,
        // which is hashed with MD5 and uppercased.
        String[][] arr = new String[][]{
                {
                        "userId", UserSession.getInstance().getUserId()//用户id
                },
                {
                        "couponStat", type,//红包状态（0:待审核 1:成功 2:失败）
                },
                {
                        "pageNum", type.equals("0") ? "" + pageNum1 : type.equals("1") ? "" + pageNum2 : type.equals("2") ? "" + pageNum3 : null
                },
                {

                        "pageSize", "10"
                },
                {
                        "chkValue", null
                }
        };
        // the check value is computed from the other four parameters
        arr[4][1] = md5(arr[0][1] + arr[1][1] + arr[2][1] + arr[3][1] + AppConfig.merchantKey).toUpperCase();
        // The tag is 16 plus the tab number (16, 17 or 18), which is how onExchange later knows
        // which tab a response belongs to.
        sendAsyncHttpRequestPayUrl("userInfo/couponlist", AppConfig.baseUrl, getHttpParams(arr), "post", null, 16 + Integer.parseInt(type), 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> responseDatas, int tag) {
        super.onExchange(responseDatas, tag);
        LoadingDialog.getInstance().hide();

        // Tags 16 to 18 come from initData; for example tag 18 gives respType "2", the failed tab.
        switch (tag) {
            case 16:
            case 17:
            case 18:
                respType = String.valueOf(tag - 16);
                dealWithQueryCfProduct(responseDatas);
                break;
            default:
                break;
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
    }

    private void dealWithQueryCfProduct(HashMap<String, String> responseDatas) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        // The local type shadows the field: below, type means the response's tab and this.type the
        // tab on screen, and shown tells whether datalist should also change.
        String type = respType;
        boolean shown = type.equals(this.type);
        // Only code "200" counts as success; anything else shows the server's message in a dialog
        // and leaves the lists and paging state untouched.
        if (responseDatas.containsKey("code") && "200".equals(responseDatas.get("code"))) {
            if (type.equals("0")) {
                // A page-1 response replaces that tab's data, so its cache, and the visible list
                // if that tab is selected, is cleared before adding.
                if (pageNum1 == 1) {
                    fooddatalist1.clear();
                    if (shown) datalist.clear();
                }
            } else if (type.equals("1")) {
                if (pageNum2 == 1) {
                    fooddatalist2.clear();
                    if (shown) datalist.clear();
                }
            } else if (type.equals("2")) {
                if (pageNum3 == 1) {
                    fooddatalist3.clear();
                    if (shown) datalist.clear();
                }
            }
            ArrayList<MyCouponBean> list = new ArrayList<>();
            // A parse failure, including a missing activetyFlg, activetyUrl or couponList key
            // since getString and getJSONArray throw, leaves list empty, which the next step
            // treats as the end of data.
            try {
                JSONObject jsonObject = new JSONObject(responseDatas.get("data"));
                activetyFlg = jsonObject.getString("activetyFlg") + "";
                activetyUrl = jsonObject.getString("activetyUrl") + "";
                JSONArray jsonArray = jsonObject.getJSONArray("couponList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    Gson gson = new Gson();
                    list = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyCouponBean>>() {
                    }.getType());
                    if (shown) datalist.addAll(list);
                    if (type.equals("0")) {
                        fooddatalist1.addAll(list);
                    } else if (type.equals("1")) {
                        fooddatalist2.addAll(list);
                    } else if (type.equals("2")) {
                        fooddatalist3.addAll(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // pageSize is 10, so a page of more than 9 items counts as full: 10 items move pageNum
            // from 1 to 2 and keep loading on, while 7 items or none mark the tab ended.
            if (list.size() == 0) {
                if (type.equals("0")) {
                    isEnd1 = true;
                } else if (type.equals("1")) {
                    isEnd2 = true;
                } else if (type.equals("2")) {
                    isEnd3 = true;
                }
            } else {
                if (list.size() > 9) {
                    if (type.equals("0")) {
                        isEnd1 = false;
                        pageNum1++;
                    } else if (type.equals("1")) {
                        isEnd2 = false;
                        pageNum2++;
                    } else if (type.equals("2")) {
                        isEnd3 = false;
                        pageNum3++;
                    }
                } else {
                    if (type.equals("0")) {
                        isEnd1 = true;
                    } else if (type.equals("1")) {
                        isEnd2 = true;
                    } else if (type.equals("2")) {
                        isEnd3 = true;
                    }
                }
            }
            mMyAdapter.notifyDataSetChanged();
            // The empty-state text follows the shown list, so it stays right when a response for a
            // hidden tab arrives.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            showDialogOK(this, responseDatas.get("message") + "", "提示", 0, "确定");
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab branch highlights its own underline, greys the other two, copies that tab's
        // cache into datalist and tells the adapter which state to render.
        switch (view.getId()) {

            // The pending tab never reloads on click because initView already loaded it.
            case R.id.tv_audit:
                audit_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                type = "0";
                datalist.addAll(fooddatalist1);
                mMyAdapter.setState(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_success:
                type = "1";
                success_line.setBackgroundResource(R.color.Mybase_color);
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                datalist.addAll(fooddatalist2);
                mMyAdapter.setState(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                // first2 is cleared once the request is sent, not when it succeeds, so a failed
                // first load is retried only through pull-to-refresh or load-more.
                if (first2) {
                    initData(true);
                    first2 = false;
                }
                break;
            case R.id.tv_fail:
                type = "2";
                fail_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                datalist.clear();
                datalist.addAll(fooddatalist3);
                mMyAdapter.setState(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                if (first3) {
                    initData(true);
                    first3 = false;
                }
                break;
        }
    }
}
