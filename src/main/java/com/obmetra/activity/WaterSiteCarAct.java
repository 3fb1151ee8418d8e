/*
 * Lists a water station's car orders in three tabs keyed by the type string: "1" to-do, "2" the
 * refund tab and "3" completed, each with its own cached list, page number and end flag. initData
 * posts waterStation/orderList for the current type with token 37 plus type. onExchange turns
 * tokens 38 to 40 back into respType, and dealWithData adds the page to that tab's cache. It
 * copies the rows into datalist, the adapter's backing list, only while that tab is selected. Item
 * buttons store orderId and ask for confirmation; dialogOK then calls refusedOrder, whose token 32
 * reply resets the paging of every tab and reloads.
 */
package com.obmetra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.R;
import com.obmetra.adapter.SiteCarAdapter;
import com.obmetra.bean.SiteCarBean;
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

public class WaterSiteCarAct extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private SuperRecyclerView mRecyclerView;
    private SiteCarAdapter mMyAdapter;
    /**
     * Empty-state layout, shown whenever datalist is empty after a tab switch or a successful
     * load.
     */
    private LinearLayout mWalletfinacinglist_listviewnoinfo;

    private TextView tv_todo; //未处理
    private TextView tv_completed;//已完成
    private TextView tv_refund;//已退款
    private ImageView to_do, completed_line, refund_line;    //提示栏

    /**
     * True until tabs "2" and "3" are first opened; each one triggers a single initial load, and
     * both go back to true after a successful examine so those tabs fetch again on their next
     * visit.
     */
    private Boolean first2 = true;
    private Boolean first3 = true;
    /**
     * Per-tab paging: pageNumN is the next page to request for tab N, and isEndN stops load-more
     * once a short or empty page has arrived.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private Boolean isEnd2 = false;
    private int pageNum2 = 1;
    private Boolean isEnd3 = false;
    private int pageNum3 = 1;
    /**
     * Cleared and refilled in place and never reassigned, so it stays the list the adapter was
     * built with.
     */
    private ArrayList<SiteCarBean> datalist = new ArrayList<>();
    /**
     * Per-tab caches: orderlist1 holds type "1", orderlist2 type "2" and orderlist3 type "3";
     * switching tabs copies one of them into datalist.
     */
    private ArrayList<SiteCarBean> orderlist1 = new ArrayList<>();
    private ArrayList<SiteCarBean> orderlist2 = new ArrayList<>();
    private ArrayList<SiteCarBean> orderlist3 = new ArrayList<>();
    /**
     * Selected tab, only ever set to "1", "2" or "3"; it picks the page counter, the request token
     * and the checksum input.
     */
    private String type = "1";
    /**
     * Tab that the reply being handled belongs to, taken from its token. It can differ from type
     * if the user switched tabs while the request was in flight.
     */
    private String respType = "1";
    /**
     * Order chosen from an item button, held until the confirm dialog's OK passes it to
     * refusedOrder.
     */
    private String orderId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_site_car);
        mContext = this;
        initView();
    }

    private void initView() {

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new SiteCarAdapter(mContext, datalist, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String s) {
                // The id is captured here because the dialog callback receives only a request
                // code. s "1" maps to request code 10010 and s "2" to 10086.
                orderId = datalist.get(position).getId();
                if (s.equals("1")) {
                    //拒绝回单
                    showDialogOKCancel(WaterSiteCarAct.this, "是否拒绝该笔订单？", "提示", 10010,
                            "确认", "取消", false);
                } else if (s.equals("2")) {
                    //确认回单
                    showDialogOKCancel(WaterSiteCarAct.this, "是否确认订单无误？", "提示", 10086,
                            "确认", "取消", false);
                }
            }
        }, getIntent().getStringExtra("titleName") + "");
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        //添加分割线
        mRecyclerView.addItemDecoration(
                new DividerDecoration(mContext, R.drawable.itemdivider));

        // Load-more checks only the current tab's end flag; once that flag is set, the spinner is
        // hidden and no request is sent.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (type.equals("1")) {
                    if (!isEnd1) {
                        // 加载更多
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("2")) {
                    if (!isEnd2) {
                        // 加载更多
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("3")) {
                    if (!isEnd3) {
                        // 加载更多
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                }
            }
        }, 1);

        mRecyclerView.getSwipeToRefresh()
                .setColorSchemeResources(R.color.nav_bg);
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts the current tab at page 1, so dealWithData clears its
                // cache when the reply arrives. No loading dialog is shown because the swipe
                // indicator is already visible.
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

        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        title.setText("物流车");
    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        String stat;
        // 10086 (confirm) becomes stat "3" and 10010 (reject) becomes stat "2"; other codes, such
        // as the 0 used by the list error dialog, do nothing.
        if (requestCode == 10086) {
            stat = "3";
        } else if (requestCode == 10010) {
            stat = "2";
        } else {
            return;
        }
        refusedOrder(stat);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Stops both list spinners and the dialog, since a failed request produces no reply to
        // reset them.
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.tv_todo:
                // Switching tabs shows the cached rows at once. Tab "1" has no first-visit fetch
                // here because onResume already loads it.
                type = "1";
                to_do.setBackgroundResource(R.color.Mybase_color);
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_todo.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                // datalist is refilled from the tab's cache before the adapter gets the new type
                // and is notified.
                datalist.clear();
                datalist.addAll(orderlist1);
                mMyAdapter.setSelectedType(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_completed:
                type = "3";
                completed_line.setBackgroundResource(R.color.Mybase_color);
                to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_completed.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_todo.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                datalist.addAll(orderlist3);
                mMyAdapter.setSelectedType(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                // The first visit to this tab fetches page 1 with the loading dialog; later visits
                // show only the cache until a refresh or load-more.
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
                mMyAdapter.setSelectedType(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                if (first2) {
                    initData(true);
                    first2 = false;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first one after onCreate, restarts the selected tab at page
        // 1 and reloads it with the loading dialog.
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

    /**
     * 查询订单
     */
    private void initData(boolean isShow) {
        if (isShow) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }

        String operId = UserSession.getInstance().getOperId();
        String[][] parameterValues = {
                {"operId", operId},
                {"stat", type},
                {"pageNum", type.equals("1") ? pageNum1 + "" : (type.equals("2") ? pageNum2 + "" : (type.equals("3") ? pageNum3 + "" : null))},
                {"pageSize", "10"},
                {"chkValue", md5(operId + type + AppConfig.merchantKey)
                        .toUpperCase()}
        };

        // The token is 37 plus the tab number, so tabs "1", "2" and "3" reply as 38, 39 and 40,
        // which onExchange decodes back.
        sendAsyncHttpRequestPayUrl("waterStation/orderList", AppConfig.baseUrl,
                getHttpParams(parameterValues), "post", null, 37 + Integer.parseInt(type), 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> map, int token) {
        // The dialog is hidden for both list replies (38-40) and examine replies (32).
        super.onExchange(map, token);
        LoadingDialog.getInstance().hide();
        switch (token) {
            case 38:
            case 39:
            case 40:
                // Example: token 40 gives respType "3", so the reply lands in orderlist3 even if
                // another tab is now selected.
                respType = String.valueOf(token - 37);
                dealWithData(map);
                break;
            case 32:
                dealWithrefused(map);
                break;
        }
    }

    /**
     * 拒绝接单
     *
     * @param stat 2回单 3确认
     */
    private void refusedOrder(String stat) {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String operId = UserSession.getInstance().getOperId();
        String[][] parameterValues = {
                {"operId", operId},
                {"orderId", orderId},
                {"stat", stat},//2回单 3确认
                {"chkValue", md5(operId + orderId + stat + AppConfig.merchantKey)
                        .toUpperCase()}
        };

        // Token 32 routes the reply to dealWithrefused.
        sendAsyncHttpRequestPayUrl("waterOrder/examine", AppConfig.baseUrl,
                getHttpParams(parameterValues), "post", null, 32, 20000);
    }

    private void dealWithData(HashMap<String, String> map) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        // This local type hides the field and holds the reply's tab; shown compares it with the
        // field, which is the tab on screen.
        String type = respType;
        boolean shown = type.equals(this.type);
        if (map.containsKey("code")
                && "200".equals(map.get("code"))) {
            if (type.equals("1")) {
                // A page-1 reply replaces the cache instead of appending to it, and replaces
                // datalist only if this tab is showing.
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

            ArrayList<SiteCarBean> gs = new ArrayList<>();

            try {
                String result = map.get("data");
                // An empty data string or a JSONException leaves gs empty, which marks the tab as
                // ended below.
                if (!TextUtils.isEmpty(result)) {
                    JSONArray data = new JSONArray(result);
                    gs = (ArrayList<SiteCarBean>) new Gson().fromJson(data.toString(), new TypeToken<List<SiteCarBean>>() {
                    }.getType());
                    if (shown) datalist.addAll(gs);
                    if (type.equals("1")) {
                        orderlist1.addAll(gs);
                    } else if (type.equals("2")) {
                        orderlist2.addAll(gs);
                    } else if (type.equals("3")) {
                        orderlist3.addAll(gs);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (gs.size() == 0) {
                if (type.equals("1")) {
                    isEnd1 = true;
                } else if (type.equals("2")) {
                    isEnd2 = true;
                } else if (type.equals("3")) {
                    isEnd3 = true;
                }
            } else {
                // pageSize is 10, so a page of more than 9 rows counts as full. With 10 rows,
                // pageNum1 goes from 1 to 2 and load-more stays open; with 7 rows, isEnd1 is set.
                if (gs.size() > 9) {
                    if (type.equals("1")) {
                        isEnd1 = false;
                        pageNum1++;
                    } else if (type.equals("2")) {
                        isEnd2 = false;
                        pageNum2++;
                    } else if (type.equals("3")) {
                        isEnd3 = false;
                        pageNum3++;
                    }
                } else {
                    if (type.equals("1")) {
                        isEnd1 = true;
                    } else if (type.equals("2")) {
                        isEnd2 = true;
                    } else if (type.equals("3")) {
                        isEnd3 = true;
                    }
                }
            }
            // The adapter is notified even when the reply was for a hidden tab; in that case
            // datalist is unchanged.
            mMyAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            // The error dialog uses request code 0, which dialogOK ignores.
            showDialogOK(mContext, map.get("message"), "提示", 0, "确定");
        }
    }

    private void dealWithrefused(HashMap<String, String> map) {
        if (map.containsKey("code")
                && "200".equals(map.get("code"))) {
            try {

                // A successful examine resets all three tabs, since the examined order may now
                // belong to another tab. Tabs "2" and "3" fetch again on their next visit, and the
                // current tab reloads now.
                isEnd1 = false;
                pageNum1 = 1;
                isEnd2 = false;
                pageNum2 = 1;
                isEnd3 = false;
                pageNum3 = 1;
                first2 = true;
                first3 = true;
                initData(true);
                showToast(WaterSiteCarAct.this, "" + map.get("message"), Toast.LENGTH_LONG);

            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else {

            // On failure the server message is shown with request code 100, which dialogOK
            // ignores.
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");

        }
    }
}
