/*
 * Shows a user's group-buy orders in four tabs and lets the user cancel orders or request refunds.
 * Each tab keeps its own cached row list, page number and end-of-data flag. A tab's request is
 * tagged 70 plus the tab number, and the response handler uses that tag to fill the right cache
 * even when another tab is on screen. Each order is flattened into a header row, its goods rows
 * and a footer row in one list that the adapter displays. Successful cancel or refund replies
 * reset paging and reload the current tab from page 1.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.GroupOrderAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.GroupOrderBean;
import com.obmetra.bean.TopBean;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 团购订单
 */
public class GroupOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels and underline bars; onClick highlights one of each and greys the other three.
     */
    private TextView tv_all, tv_recieve, tv_completed, tv_refund;
    private ImageView all_line, recieve_line, completed_line, refund_line;
    private GroupOrderAdapter mMyAdapter;
    /**
     * Flags for whether a tab still needs its first fetch. first1 starts false because onCreate
     * already loads tab 1; the others are true so the first click on those tabs fetches page 1.
     */
    private Boolean first1 = false, first2 = true, first3 = true, first4 = true;
    /**
     * Each tab has an isEnd/pageNum pair. pageNum is the next page to request, and isEnd stops the
     * load-more listener from asking again.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private Boolean isEnd2 = false;
    private int pageNum2 = 1;
    private Boolean isEnd3 = false;
    private int pageNum3 = 1;
    private Boolean isEnd4 = false;
    private int pageNum4 = 1;
    private String mOrderInfoId;

    /**
     * Backing list shared with the adapter. It holds the flattened rows of the visible tab only
     * and is cleared and refilled from a tab cache on every tab switch, so it must stay the same
     * object the adapter was given.
     */
    private ArrayList datalist = new ArrayList();

    /**
     * Per-tab caches of flattened rows. A tab switch copies the cache into datalist instead of
     * refetching.
     */
    private ArrayList orderlist1 = new ArrayList();//全部
    private ArrayList orderlist2 = new ArrayList();//等待收货
    private ArrayList orderlist3 = new ArrayList();//等待退款
    private ArrayList orderlist4 = new ArrayList();//已完成

    // 1、全部	2、等待收货	3、等待退款   4、已完成
    private String type = "1";
    /**
     * Tab number of the response being handled, taken from the request tag minus 70. It can differ
     * from type when the user switches tabs before a reply arrives.
     */
    private String respType = "1";

    /**
     * Selects the endpoint prefix in every request: "1" uses tgGoods/ and "2" uses tgzs/; any
     * other value sends no request.
     */
    private String mTgType = "";  // 1 商品，2 团购知识

    /**
     * Empty-state view, shown whenever datalist is empty after a load or tab switch.
     */
    private LinearLayout mWalletfinacinglist_listviewnoinfo;//没有数据
    private GroupOrderActivity mContext;
    private SuperRecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData needs mContext for the loading
        // dialog and mTgType to choose the endpoint.
        setContentView(R.layout.activity_group_order);
        initView();
        initData(true);
    }

    @Override
    protected void httpError() {
        // Clears the dialog, load-more spinner and pull-to-refresh spinner so a failed request
        // leaves no progress indicator running. Paging state is left as it was, so the same page
        // is requested again next time.
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
    }

    @Override
    public void onExchange(HashMap<String, String> result, int type) {
        super.onExchange(result, type);
        LoadingDialog.getInstance().hide();
        // Dispatches on the request tag passed to the send call; this int shadows the tab field
        // type.
        switch (type) {
            case 65: {  //取消订单
                dealWithCancle(result);
            }
            break;
            case 71:
            case 72:
            case 73:
            case 74: {  //查询团购订单
                // Turns the tag back into a tab number, e.g. tag 73 gives respType "3", the refund
                // tab.
                respType = String.valueOf(type - 70);
                dealWithQueryCfProduct(result);
            }
            break;
            case 67: {  //提交退款申请
                dealWithRefused(result);
            }
            break;
        }
    }

    /**
     * After a successful cancel, resets only the visible tab to page 1 and reloads it; the other
     * tab caches keep their old rows until they are refreshed.
     */
    private void dealWithCancle(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            showToast(mContext, "" + result.get("message"), Toast.LENGTH_LONG);
            // Shows the pull spinner during the reload; dealWithQueryCfProduct or httpError turns
            // it off.
            mRecyclerView.setRefreshing(true);
            if (type.equals("1")) {
                isEnd1=false;
                pageNum1=1;
            } else if (type.equals("2")) {
                isEnd2=false;
                pageNum2=1;
            } else if (type.equals("3")) {
                isEnd3=false;
                pageNum3=1;
            } else if (type.equals("4")) {
                isEnd4=false;
                pageNum4=1;
            }
            initData(false);
        } else {
            // Failure shows the server message in a dialog with tag 100, which dialogOK does not
            // act on.
            showDialogOK(mContext, "" + result.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Merges one page of orders into the cache of the responding tab, and into datalist only if
     * that tab is on screen. It then updates that tab's paging state and the empty view.
     */
    private void dealWithQueryCfProduct(HashMap<String, String> result) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        // Local copy of respType that shadows the field type; this.type still means the visible
        // tab, so shown is true only when the reply belongs to it.
        String type = respType;
        boolean shown = type.equals(this.type);
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            if (type.equals("1")) {
                // Page 1 replaces the cache rather than appending, which is what makes refresh and
                // post-cancel reloads drop stale rows.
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
            } else if (type.equals("4")) {
                if (pageNum4 == 1) {
                    orderlist4.clear();
                    if (shown) datalist.clear();
                }
            }
            ArrayList<GroupOrderBean> list = new ArrayList<>();
            JSONArray array;
            try {
                // A JSONException here is caught and leaves list empty, so the code below marks
                // the tab as ended.
                array = new JSONArray(result.get("data"));
                if (array.length() > 0) {
                    Gson gson = new Gson();
                    list = gson.fromJson(array.toString(), new TypeToken<List<GroupOrderBean>>() {
                    }.getType());
                    ArrayList<Object> group = new ArrayList<>();

                    // Flattens each order into a TopBean header, one row per goods entry, and a
                    // BottomBean footer. For example, an order with 2 goods adds 4 rows, so row
                    // count is not order count.
                    for (GroupOrderBean group1 : list) {
                        TopBean topbean = new TopBean();
                        // Dashes inside each date become slashes, and the two dates are then
                        // joined with a single dash into one range string.
                        topbean.setReceiveDate(group1.getBegDate().replace("-","/") + "-" + group1.getEndDate().replace("-","/"));
                        topbean.setOrderId(group1.getOrderId() + "");
                        topbean.setOrderTime(group1.getOrderTime() + "");
                        group.add(topbean);
                        if (group1.getGoodsList() != null && group1.getGoodsList().size() > 0) {
                            for (GroupOrderBean.GoodListEntity child : group1.getGoodsList()) {
                                // Goods rows get their parent order id so clicks on them can open
                                // the order detail.
                                child.setOrderId(group1.getOrderId() + "");
                                group.add(child);
                            }
                        }
                        BottomBean bottom = new BottomBean();
                        bottom.setIsRefund(group1.getIsRefund() + "");
                        bottom.setTotalAmt(group1.getOrderPrice() + "");
                        bottom.setTransStatName(group1.getTransStatName() + "");
                        bottom.setTransStat(group1.getTransStat() + "");
                        bottom.setOrderId(group1.getOrderId() + "");
                        group.add(bottom);
                    }
                    // datalist and the tab cache receive the same row objects, built once.
                    if (shown) datalist.addAll(group);
                    if (type.equals("1")) {
                        orderlist1.addAll(group);
                    } else if (type.equals("2")) {
                        orderlist2.addAll(group);
                    } else if (type.equals("3")) {
                        orderlist3.addAll(group);
                    } else if (type.equals("4")) {
                        orderlist4.addAll(group);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Page size is 10, so any page with fewer than 10 orders is treated as the last one.
            // For example, 10 orders advance pageNum from 1 to 2 and keep isEnd false, while 7
            // orders set isEnd true and leave pageNum unchanged.
            if (list.size() == 0) {
                if (type.equals("1")) {
                    isEnd1 = true;
                } else if (type.equals("2")) {
                    isEnd2 = true;
                } else if (type.equals("3")) {
                    isEnd3 = true;
                } else if (type.equals("4")) {
                    isEnd4 = true;
                }
            } else if (list.size() <= 9) {
                if (type.equals("1")) {
                    isEnd1 = true;
                } else if (type.equals("2")) {
                    isEnd2 = true;
                } else if (type.equals("3")) {
                    isEnd3 = true;
                } else if (type.equals("4")) {
                    isEnd4 = true;
                }
            } else {
                if (type.equals("1")) {
                    isEnd1 = false;
                    pageNum1 += 1;
                } else if (type.equals("2")) {
                    isEnd2 = false;
                    pageNum2 += 1;
                } else if (type.equals("3")) {
                    isEnd3 = false;
                    pageNum3 += 1;
                } else if (type.equals("4")) {
                    isEnd4 = false;
                    pageNum4 += 1;
                }
            }
            // Notifies even when another tab received the data; datalist is unchanged then, so the
            // redraw is harmless.
            mMyAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            // On a non-200 code the caches and paging are untouched and only the message is shown.
            showDialogOK(mContext, "" + result.get("message"), "提示", 0, "确定");
        }
    }

    /**
     * After a successful refund request, resets paging for tabs 1, 2 and 3 and reloads the visible
     * tab. first1 and first3 make tabs 1 and 3 fetch page 1 again on their next click. Tab 4 and
     * first2 are left unchanged.
     */
    private void dealWithRefused(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            showToast(mContext, "" + result.get("message"), Toast.LENGTH_LONG);
            mRecyclerView.setRefreshing(true);
            first1=true;
            isEnd1=false;
            pageNum1=1;
            isEnd3=false;
            pageNum3=1;
            first3=true;
            isEnd2=false;
            pageNum2=1;
            initData(false);
        } else {
            showDialogOK(mContext, "" + result.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Requests the next page for the visible tab. The response tag 70 plus the tab number tells
     * onExchange which cache to fill. The loading dialog appears only when isShowDialog is true;
     * refresh and load-more rely on the list's own spinners instead.
     */
    private void initData(boolean isShowDialog) {
        if (isShowDialog)
            LoadingDialog.getInstance().show(mContext, "加载中，请稍候");
        String[][] params = new String[6][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();

        params[1][0] = "orderType";
        params[1][1] = type;

        params[2][0] = "pageNum";
        // The page number comes from the visible tab's counter, which dealWithQueryCfProduct
        // advances only after a full page.
        if (type.equals("1")) {
            params[2][1] = pageNum1 + "";
        } else if (type.equals("2")) {
            params[2][1] = pageNum2 + "";
        } else if (type.equals("3")) {
            params[2][1] = pageNum3 + "";
        } else if (type.equals("4")) {
            params[2][1] = pageNum4 + "";
        }

        params[3][0] = "pageSize";
        // Must stay in step with the size of 9 or fewer that dealWithQueryCfProduct treats as the
        // final page.
        params[3][1] = "10";

        params[4][0] = "version";
        params[4][1] = getVersion();
        params[5][0] = "chkValue";
        // Check value is the uppercased md5 of userId, orderType, pageNum, pageSize and the
        // merchant key, concatenated in that order. Version is not part of it.
        params[5][1] = md5(params[0][1] + params[1][1] + params[2][1] + params[3][1] + AppConfig.merchantKey).toUpperCase();
        if (mTgType.equals("1"))
            sendAsyncHttpRequestPayUrl("tgGoods/orderList", AppConfig.baseUrl, getHttpParams(params), "post", null, 70 + Integer.parseInt(type), 20000);
        else if (mTgType.equals("2"))
            sendAsyncHttpRequestPayUrl("tgzs/orderList", AppConfig.baseUrl, getHttpParams(params), "post", null, 70 + Integer.parseInt(type), 20000);
    }

    private void initView() {
        // The tgType extra is passed on to the adapter and to detail screens, and it selects every
        // endpoint used here.
        mTgType = getIntent().getStringExtra("tgType");
        mContext = this;

        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        // The adapter receives datalist itself, so later clear/addAll calls on datalist followed
        // by notifyDataSetChanged are what update the screen.
        mMyAdapter = new GroupOrderAdapter(mContext, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String info) {
                Intent orderintent = new Intent(mContext, GroupOrderDetailActivity.class);
                orderintent.putExtra("orderId", info );
                orderintent.putExtra("tgType", mTgType);
                startActivity(orderintent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String orderId) {
                // Remembered so that dialogOK, which runs after the user confirms, knows which
                // order to act on.
                mOrderInfoId = orderId;
                // Position 2 opens the order detail; position 1 asks for confirmation with tag
                // 10010, and dialogOK then calls orderCancle.
                if (position == 2) {  //跳转订单详情
                    Intent orderintent = new Intent(mContext, GroupOrderDetailActivity.class);
                    orderintent.putExtra("orderId", orderId);
                    orderintent.putExtra("tgType", mTgType);
                    startActivity(orderintent);
                } else if (position == 1) {  //取消订单
                    showDialogOKCancel(mContext, "是否确认取消该笔订单？", "提示", 10010, "确认", "取消", false);
                }
            }
        }, mTgType);
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager llayout = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(llayout);
        mRecyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.itemdivider));
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // Fetches more only while the visible tab is not at its end; otherwise it just
                // hides the footer spinner so it does not stay on screen.
                if (type.equals("1")) {
                    if (!isEnd1) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("2")) {
                    if (!isEnd2) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("3")) {
                    if (!isEnd3) {
                        initData(false);
                    } else {
                        mRecyclerView.hideMoreProgress();
                    }
                } else if (type.equals("4")) {
                    if (!isEnd4) {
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
                // Pull-to-refresh restarts only the visible tab at page 1; the page-1 branch in
                // dealWithQueryCfProduct then replaces its cache.
                if (type.equals("1")) {
                    isEnd1 = false;
                    pageNum1 = 1;
                } else if (type.equals("2")) {
                    isEnd2 = false;
                    pageNum2 = 1;
                } else if (type.equals("3")) {
                    isEnd3 = false;
                    pageNum3 = 1;
                } else if (type.equals("4")) {
                    isEnd4 = false;
                    pageNum4 = 1;
                }
                initData(false);
            }
        });

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_recieve = (TextView) findViewById(R.id.tv_recieve);
        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_refund = (TextView) findViewById(R.id.tv_refund);

        all_line = (ImageView) findViewById(R.id.all_line);
        recieve_line = (ImageView) findViewById(R.id.recieve_line);
        completed_line = (ImageView) findViewById(R.id.completed_line);
        refund_line = (ImageView) findViewById(R.id.refund_line);

        mWalletfinacinglist_listviewnoinfo = (LinearLayout) findViewById(R.id.ll_nodata);

        tv_all.setOnClickListener(this);
        tv_recieve.setOnClickListener(this);
        tv_completed.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
        findViewById(R.id.imageViewBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab branch sets type, highlights its label and bar, and swaps datalist to that
            // tab's cache. It then shows the empty view if the cache is empty and fetches page 1
            // on the first visit.
            case R.id.tv_all: {
                all_line.setBackgroundResource(R.color.Mybase_color);
                recieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_all.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_recieve.setTextColor(Color.parseColor("#333333"));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                // type must be set before the first-visit initData below, because initData reads
                // it for orderType, pageNum and the tag.
                type = "1";
                datalist.addAll(orderlist1);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                // Fetches only on the first visit; later visits show the cache until the user
                // pulls to refresh.
                if (first1) {
                    initData(true);
                    first1 = false;
                }
            }
            break;
            case R.id.tv_recieve: {
                type = "2";
                recieve_line.setBackgroundResource(R.color.Mybase_color);
                all_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_recieve.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                datalist.addAll(orderlist2);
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
            }
            break;
            case R.id.tv_completed: {
                // The completed tab is tab number 4, not 3; the refund tab below is 3.
                type = "4";
                completed_line.setBackgroundResource(R.color.Mybase_color);
                all_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                recieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_completed.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_recieve.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                datalist.addAll(orderlist4);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }

                if (first4) {
                    initData(true);
                    first4 = false;
                }
            }
            break;
            case R.id.tv_refund: {
                type = "3";
                refund_line.setBackgroundResource(R.color.Mybase_color);
                all_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                recieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_refund.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_all.setTextColor(Color.parseColor("#333333"));
                tv_recieve.setTextColor(Color.parseColor("#333333"));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                datalist.addAll(orderlist3);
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
            }
            break;
            case R.id.imageViewBack:
                this.finish();
                break;
        }
    }

    @Override
    public void dialogOK(int tag) {
        super.dialogOK(tag);
        if (tag == 10086) {
            orderReverse(); //提交退款申请
        } else if (tag == 10010) {
            orderCancle();  //取消订单
        }
    }



    /**
     * 提交退款请求
     */
    private void orderReverse(){
        // Sends a refund request for mOrderInfoId. The check value covers only userId and the
        // merchant key. The reply comes back with tag 67 and is handled by dealWithRefused.
        LoadingDialog.getInstance().show(mContext, "加载中，请稍候");
        String[][] param = new String[3][2];
        param[0][0] = "userId";
        param[0][1] = UserSession.getInstance().getUserId();
        param[1][0] = "orderId";
        param[1][1] = mOrderInfoId;
        param[2][0] = "chkValue";
        param[2][1] = md5(param[0][1] + AppConfig.merchantKey).toUpperCase();
        if (mTgType.equals("1"))
            sendAsyncHttpRequestPayUrl("tgGoods/orderRefund", AppConfig.baseUrl, getHttpParams(param), "post", null, 67, 20000);
        else if (mTgType.equals("2"))
            sendAsyncHttpRequestPayUrl("tgzs/orderRefund", AppConfig.baseUrl, getHttpParams(param), "post", null, 67, 20000);
    }

    /**
     * 取消订单请求
     */
    private void orderCancle(){
        // Sends a cancel request for mOrderInfoId. The check value uses the same userId-plus-key
        // formula as refunds. The reply comes back with tag 65 and is handled by dealWithCancle.
        LoadingDialog.getInstance().show(mContext, "加载中，请稍候");
        String[][] param = new String[4][2];
        param[0][0] = "userId";
        param[0][1] = UserSession.getInstance().getUserId();
        param[1][0] = "orderId";
        param[1][1] = mOrderInfoId;
        param[3][0] = "chkValue";
        param[3][1] = md5(param[0][1] + AppConfig.merchantKey).toUpperCase();
        if (mTgType.equals("1"))
            sendAsyncHttpRequestPayUrl("tgGoods/orderReverse", AppConfig.baseUrl, getHttpParams(param), "post", null, 65, 20000);
        else if (mTgType.equals("2"))
            sendAsyncHttpRequestPayUrl("tgzs/orderReverse", AppConfig.baseUrl, getHttpParams(param), "post", null, 65, 20000);
    }
}
