/*
 * Shows one customer's water orders, taken from the launching intent's custId, across four status
 * tabs, and loads them from the sender/orderList endpoint ten rows per page. Each tab has its own
 * cache list, page counter and end flag. datalist, the list the adapter displays, is refilled from
 * the selected tab's cache whenever the tab changes. initData tags each request with flag 40 plus
 * the tab code, and onExchange turns that flag back into the code, so dealWithData files the reply
 * under the tab that asked for it even if the user has switched tabs since. onResume,
 * swipe-to-refresh and a tab's first visit restart from page 1, while scrolling to the end asks
 * for the next page.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.UserWaterOrderAdapter;
import com.obmetra.bean.UserWaterOder;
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
 * 送水用户水订单
 */
public class UserWaterOrderAct extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private SuperRecyclerView mRecyclerView;
    /**
     * Built over datalist, so every change to that list is followed by notifyDataSetChanged.
     */
    private UserWaterOrderAdapter mMyAdapter;
   /**
    * Tab labels: tv_todeal selects code 0, tv_todo code 1, tv_refund code 2 and tv_completed code
    * 3.
    */
   private TextView tv_todeal,tv_todo,tv_completed,tv_refund;
    /**
     * Underline under each tab; the selected one is painted with Mybase_color and the others with
     * the neutral background.
     */
    private ImageView to_deal,to_do,completed_line,refund_line;

    /**
     * Empty-state view, shown whenever datalist ends up with no rows after a tab switch or a
     * reply.
     */
    private LinearLayout mWalletfinacinglist_listviewnoinfo;
    /**
     * Whether codes 1, 2 and 3 still need their first load; code 0 has no flag because onResume
     * loads the starting tab.
     */
    private Boolean first2=true,first3=true,first4=true;

    /**
     * Paging state per tab: suffix 1 belongs to code 0, 2 to code 1, 3 to code 2 and 4 to code 3.
     * pageNum is the page the next request asks for, and isEnd stops further load-more requests.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private Boolean isEnd2 = false;
    private int pageNum2 = 1;
    private Boolean isEnd3 = false;
    private int pageNum3 = 1;
    private Boolean isEnd4 = false;
    private int pageNum4 = 1;

    /**
     * Rows on screen, passed to the adapter, so it is only cleared and refilled, never reassigned.
     */
    private ArrayList<UserWaterOder> datalist = new ArrayList<>();
    /**
     * Per-tab caches, numbered like the paging fields, that keep loaded rows while another tab is
     * shown.
     */
    private ArrayList<UserWaterOder> orderlist1 = new ArrayList<>();
    private ArrayList<UserWaterOder> orderlist2 = new ArrayList<>();
    private ArrayList<UserWaterOder> orderlist3 = new ArrayList<>();
    private ArrayList<UserWaterOder> orderlist4 = new ArrayList<>();
    /**
     * Code of the selected tab, sent as stat and used to pick every per-tab field; it only ever
     * holds "0" to "3".
     */
    private String type = "0";
    /**
     * Tab code of the reply being handled, set by onExchange from the request flag just before
     * dealWithData runs.
     */
    private String respType = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_water_order);
        mContext = this;
        // initView only wires the views; the first load happens in onResume, which always follows
        // onCreate.
        initView();
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        mMyAdapter = new UserWaterOrderAdapter(mContext, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String data) {
                // The row's adapter position indexes datalist, which holds the rows of the
                // selected tab.
                int index = mRecyclerView.getRecyclerView().getChildAdapterPosition(v);
                // Only codes 0 and 2 open the edit screen; a click on a row of code 1 or 3 does
                // nothing. Customer fields are forwarded from this screen's own intent.
                if(type.equals("0")){
                    Intent intent=new Intent(mContext,UserWaterAlterAct.class);
                    intent.putExtra("type","1");
                    intent.putExtra("orderId",datalist.get(index).getId());
                    intent.putExtra("receiveId",getIntent().getStringExtra("custId"));
                    intent.putExtra("custName",getIntent().getStringExtra("custName"));
                    intent.putExtra("custPhone",getIntent().getStringExtra("custPhone"));
                    intent.putExtra("custAddress",getIntent().getStringExtra("custAddress"));
                    intent.putExtra("time",datalist.get(index).getCreateTime());
                    intent.putExtra("waterNum",datalist.get(index).getWater());
                    // Appending an empty string makes a missing titleName arrive as the text null
                    // rather than a null reference.
                    intent.putExtra("titleName",getIntent().getStringExtra("titleName")+"");
                    startActivity(intent);
                }else if(type.equals("2")){
                    Intent intent=new Intent(mContext,UserWaterAlterAct.class);
                    intent.putExtra("orderId",datalist.get(index).getId());
                    intent.putExtra("receiveId",getIntent().getStringExtra("custId"));
                    intent.putExtra("custName",getIntent().getStringExtra("custName"));
                    intent.putExtra("custPhone",getIntent().getStringExtra("custPhone"));
                    intent.putExtra("custAddress",getIntent().getStringExtra("custAddress"));
                    intent.putExtra("time",datalist.get(index).getCreateTime());
                    intent.putExtra("type","2");
                    intent.putExtra("waterNum",datalist.get(index).getWater());
                    // Code 2 also passes the row's bucket value, which the code 0 branch does not
                    // send.
                    intent.putExtra("bucket",datalist.get(index).getBucket());
                    intent.putExtra("titleName",getIntent().getStringExtra("titleName")+"");
                    startActivity(intent);

                }
            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.itemdivider));
        //设置滚动监听事件
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Load-more requests a page only while the selected tab has not reached its end;
                // otherwise the footer spinner is hidden at once so it does not stay up with
                // nothing to load.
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
                } else if (type.equals("3")) {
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
                // A pull restarts the selected tab at page 1 and loads without the dialog, since
                // the swipe indicator already shows progress; dealWithData or httpError stops that
                // indicator.
                if (type.equals("0")) {
                    isEnd1 = false;
                    pageNum1 = 1;
                } else if (type.equals("1")) {
                    isEnd2 = false;
                    pageNum2= 1;
                } else if (type.equals("2")) {
                    isEnd3 = false;
                    pageNum3 = 1;
                } else if (type.equals("3")) {
                    isEnd4 = false;
                    pageNum4 = 1;
                }
                initData(false);
            }
        });

        tv_todeal = (TextView) findViewById(R.id.tv_todeal);
        tv_todo = (TextView) findViewById(R.id.tv_todo);
        tv_completed = (TextView) findViewById(R.id.tv_completed);
        tv_refund = (TextView) findViewById(R.id.tv_refund);
        to_deal = (ImageView) findViewById(R.id.to_deal);
        to_do = (ImageView) findViewById(R.id.to_do);
        completed_line = (ImageView) findViewById(R.id.completed_line);
        refund_line = (ImageView) findViewById(R.id.refund_line);
        mWalletfinacinglist_listviewnoinfo = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_todeal.setOnClickListener(this);
        tv_todo.setOnClickListener(this);
        tv_completed.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("custName")+"");
    }
    @Override
    protected void httpError() {
        super.httpError();
        // A failed request clears the dialog and both spinners; paging state is untouched, so the
        // same page is asked for again on the next attempt.
        LoadingDialog.getInstance().hide();
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen and reloads the current tab from page 1.
        if (type.equals("0")) {
            isEnd1 = false;
            pageNum1 = 1;
        } else if (type.equals("1")) {
            isEnd2 = false;
            pageNum2 = 1;
        } else if (type.equals("2")) {
            isEnd3 = false;
            pageNum3 = 1;
        } else if (type.equals("3")) {
            isEnd4 = false;
            pageNum4 = 1;
        }
        // true shows the blocking loading dialog, which onExchange or httpError hides again.
        initData(true);
    }
    private void initData(boolean display) {
        if (display) LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] values = new String[7][2];
        values[0][0] = "operId";
        // operId and stat come first because chkValue below is computed from exactly these two
        // values.
        values[0][1] = UserSession.getInstance().getOperId();
        values[1][0] = "stat";
        values[1][1] = type;
        values[2][0] = "receiveId";
        values[2][1] =getIntent().getStringExtra("custId");
        values[3][0] = "orderType";
        values[3][1] = "3";
        values[4][0] = "pageNum";
        // The page number comes from the selected tab's counter; since type is always "0" to "3",
        // exactly one branch fills it.
        if (type.equals("0")) {
            values[4][1] = pageNum1+"";
        } else if (type.equals("1")) {
            values[4][1] = pageNum2+"";
        } else if (type.equals("2")) {
            values[4][1] = pageNum3+"";
        } else if (type.equals("3")) {
            values[4][1] =pageNum4+"";
        }
        values[5][0] = "pageSize";
        // Ten rows per page; dealWithData treats a reply of more than nine rows as a full page
        // with more to follow.
        values[5][1] = "10";
        values[6][0] = "chkValue";
        // The check value is the MD5 of operId, stat and AppConfig.CHECK_KEY concatenated in that
        // order, upper-cased, so it must be recomputed if either of the first two values changes.
        values[6][1] = md5(values[0][1] + values[1][1] + AppConfig.CHECK_KEY).toUpperCase();
        // The flag is 40 plus the tab code, e.g. 42 for code 2; onExchange relies on this range to
        // route the reply back to its tab.
        sendAsyncHttpRequestPayUrl("sender/orderList", AppConfig.PAY_URL,
                getHttpParams(values), "post", null, 40 + Integer.parseInt(type), 20000);

    }
    @Override
    public void onClick(View v) {
        // Each tab case paints its own underline and label in Mybase_color and the other three
        // neutral, sets type, refills datalist from that tab's cache and toggles the empty view.
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.tv_todeal:
                to_deal.setBackgroundResource(R.color.Mybase_color);
                to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_todeal.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_todo.setTextColor(Color.parseColor("#333333"));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                type = "0";
                datalist.addAll(orderlist1);
                // The adapter receives the new tab code before it redraws the swapped rows.
                mMyAdapter.setState(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_todo:
                type = "1";
                to_do.setBackgroundResource(R.color.Mybase_color);
                to_deal.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_todo.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_todeal.setTextColor(Color.parseColor("#333333"));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                datalist.addAll(orderlist2);
                mMyAdapter.setState(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                // Only the first visit fetches; later visits show the cached rows until a
                // pull-to-refresh or onResume reloads them.
                if(first2){
                    initData(true);
                    first2=false;
                }

                break;
            case R.id.tv_completed:
                // The completed label maps to code 3 and orderlist4, not to the code after
                // tv_todo.
                type = "3";
                completed_line.setBackgroundResource(R.color.Mybase_color);
                to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
                to_deal.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tv_completed.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_todo.setTextColor(Color.parseColor("#333333"));
                tv_todeal.setTextColor(Color.parseColor("#333333"));
                tv_refund.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                datalist.addAll(orderlist4);
                mMyAdapter.setState(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                if(first4){
                    initData(true);
                    first4=false;
                }
                break;
            case R.id.tv_refund:
                // The refund label uses code 2 and orderlist3; rows of this code open the edit
                // screen with a bucket value.
                type = "2";
                refund_line.setBackgroundResource(R.color.Mybase_color);
                to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
                to_deal.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));

                tv_refund.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_todeal.setTextColor(Color.parseColor("#333333"));
                tv_todo.setTextColor(Color.parseColor("#333333"));
                tv_completed.setTextColor(Color.parseColor("#333333"));
                datalist.clear();
                datalist.addAll(orderlist3);
                mMyAdapter.setState(type);
                mMyAdapter.notifyDataSetChanged();
                if (datalist.size() == 0) {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
                } else {
                    mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
                }
                if(first3){
                    initData(true);
                    first3=false;
                }
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> result, int flag) {
        super.onExchange(result, flag);
        // The dialog is hidden for every reply, before the flag check filters out requests this
        // screen does not handle here.
        LoadingDialog.getInstance().hide();
        // 40 plus the tab is the flag passed with the order-list request in initData, so only
        // those replies reach dealWithData.
        if (flag >= 40 && flag <= 43) {
            // Example: flag 41 gives respType "1", the tv_todo tab.
            respType = String.valueOf(flag - 40);
            dealWithData(result);
        }
    }
    private void dealWithData(HashMap<String, String> result) {
        // Both spinners stop whatever the outcome, including a non-200 code.
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        // The local type shadows the field: it is the tab that sent the request, while this.type
        // is the tab on screen now. shown is false when the user switched tabs before the reply
        // came back; datalist is then left alone and only the cache changes.
        String type = respType;
        boolean shown = type.equals(this.type);
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            // The reply is filed under the tab that requested it.
            if (type.equals("0")) {
                // A page-1 reply replaces the cache instead of appending, which is how refresh and
                // onResume drop old rows; pageNum is checked here before it is advanced below.
                if (pageNum1 == 1) {
                    orderlist1.clear();
                    if (shown) datalist.clear();
                }
            } else if (type.equals("1")) {
                if (pageNum2 == 1) {
                    orderlist2.clear();
                    if (shown) datalist.clear();
                }
            } else if (type.equals("2")) {
                if (pageNum3 == 1) {
                    orderlist3.clear();
                    if (shown) datalist.clear();
                }
            } else if (type.equals("3")) {
                if (pageNum4 == 1) {
                    orderlist4.clear();
                    if (shown) datalist.clear();
                }
            }

            List<UserWaterOder> list = new ArrayList<>();
            try {
                String data = result.get("data");
                if (!TextUtils.isEmpty(data)) {
                    // data is parsed as a JSON array first, so a value that is not an array throws
                    // JSONException and adds nothing; the array text is then mapped to
                    // UserWaterOder objects by Gson.
                    JSONArray jsonArray = new JSONArray(data);
                    list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<UserWaterOder>>() {
                    }.getType());
                    // Rows go to datalist only when the requesting tab is on screen, while the
                    // cache always receives them.
                    if (shown) datalist.addAll(list);
                    if (type.equals("0")) {
                        orderlist1.addAll(list);
                    } else if (type.equals("1")) {
                        orderlist2.addAll(list);
                    } else if (type.equals("2")) {
                        orderlist3.addAll(list);
                    } else if (type.equals("3")) {
                        orderlist4.addAll(list);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty or missing "data" field, or a JSONException, leaves list empty, which marks
            // the requesting tab as ended.
            if (list.size() == 0) {
                if (type.equals("0")) {
                    isEnd1 = true;
                } else if (type.equals("1")) {
                    isEnd2 = true;
                } else if (type.equals("2")) {
                    isEnd3 = true;
                }else if (type.equals("3")) {
                    isEnd4 = true;
                }
            } else if (list.size() > 9) {
                // Ten or more rows count as a full page, so the next load-more asks for the
                // following page; e.g. 10 rows on page 1 move pageNum to 2. A shorter reply,
                // handled below, ends the tab and leaves pageNum where it is.
                if (type.equals("0")) {
                    isEnd1 = false;
                    pageNum1++;
                } else if (type.equals("1")) {
                    isEnd2 = false;
                    pageNum2++;
                } else if (type.equals("2")) {
                    isEnd3 = false;
                    pageNum3++;
                }else if (type.equals("3")) {
                    isEnd4= false;
                    pageNum4++;
                }
            } else {
                if (type.equals("0")) {
                    isEnd1 = true;
                } else if (type.equals("1")) {
                    isEnd2 = true;
                } else if (type.equals("2")) {
                    isEnd3 = true;
                }else if (type.equals("3")) {
                    isEnd4 = true;
                }
            }
            // The adapter is notified even for a reply to a hidden tab, and the empty view follows
            // datalist, that is, the tab on screen.
            mMyAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
        } else {
            // A non-200 code shows the server message in a dialog and leaves caches, datalist and
            // paging unchanged.
            showDialogOK(mContext, result.get("message"), "提示", 0, "确定");
        }
    }

}
