/*
 * Shows the user's orders in three tabbed, paged lists, one for each orderType value "1", "2" and
 * "3", and lets the user ask for a refund of an order. Each list has its own backing ArrayList,
 * adapter, SuperRecyclerView, page counter and end flag. initData, initData1 and initData2 each
 * post a page request tagged with a request code. onExchange sends each response to the matching
 * dealWithData method, which fills the list and advances paging. onResume reloads the visible tab,
 * and a confirmed refund reloads the lists through dealWithRefund.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.OrderBillAdapter;
import com.obmetra.bean.OrderBillBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The tab is selected by onClick and recorded in orderStat. mOrderInfoId carries the order chosen
 * for a refund from the item callback to the confirm dialog and on to the request.
 */
public class OrderBillActivity extends BaseActivity implements View.OnClickListener {
    private TextView mOthertitle;
    private TextView mTv_nodate;
    /**
     * Written by a row's refund callback before the confirm dialog opens and read later by
     * orderRefund or orderReverse, so it always holds the most recently chosen order.
     */
    private String mOrderInfoId;
    /**
     * These are the backing lists for orderType 1, 2 and 3 in that order; the adapters are built
     * on these same instances, so they are cleared and refilled in place rather than replaced.
     */
    private ArrayList<OrderBillBean> norecievelist = new ArrayList<>();
    private ArrayList<OrderBillBean> fooddatalist = new ArrayList<>();
    private ArrayList<OrderBillBean> datalist3 =new ArrayList<>();
    private SuperRecyclerView mRecyclerView1;
    private SuperRecyclerView mRecyclerView2;
    private SuperRecyclerView  mRecyclerView3;

    private TextView mAllTitle;
    private TextView othertitle2;
    private LinearLayout mLl_nodata;
    /**
     * Holds "1", "2" or "3", matching the orderType of the visible tab; onResume and
     * dealWithRefund use it to decide which list to reload.
     */
    private String orderStat="1";
    /**
     * True until the orderType 2 (and, for the second flag, orderType 3) tab is first opened, so
     * those lists load lazily; dealWithRefund sets both back to true to force a fresh load on the
     * next switch.
     */
    private Boolean isfistotherdata=true;
    private Boolean isfistotherdata2=true;
    private OrderBillAdapter needAdapter ;
    private OrderBillAdapter mMyAdapter;
    private  OrderBillAdapter otheradapder3;
    private Context mContext;
    /**
     * Paging state for orderType 2 (isEnd1/pageNum1) and orderType 3 (isEnd2/pageNum2) below, and
     * for orderType 1 (isEnd/pageNum); pageNum is the next page to request and only moves past 1
     * after a full page arrives.
     */
    private Boolean isEnd1=false;
    private int pageNum1=1;

    private Boolean isEnd2=false;
    private int pageNum2=1;

    private Boolean isEnd=false;
    private int pageNum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bill);
        mContext = this;
        initView();
    }

    /**
     * Requests one page of orderType 1 orders at pageNum, ten per page; the reply comes back under
     * request code 51 and is handled by dealWithData1.
     */
    private void initData(Boolean isLoading) {
        //加载数据
        if (isLoading) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        int len = 5;
        String[][] kvs = new String[len][2];
        kvs[0][0] = "userId";
        kvs[0][1] = UserSession.getInstance().getUserId();
        kvs[1][0] = "orderType";
        kvs[1][1] = "1";

        kvs[2][0] = "pageNum";
        kvs[2][1] = ""+pageNum;

        kvs[3][0] = "pageSize";
        kvs[3][1] = "10";
        kvs[4][0] = "chkValue";
        // The check value is the md5 helper's result over the user id joined to the merchant key,
        // upper-cased; the page number is not part of it.
        kvs[4][1] = md5(kvs[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("thsc/orderList",AppConfig.baseUrl,getHttpParams(kvs),"post",null,51,20000);
    }
    /**
     * Same request as initData but for orderType 2 at pageNum1, answered under request code 53 and
     * handled by dealWithData2.
     */
    private void initData1(Boolean isLoading) {
        //加载数据
        if (isLoading) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        int len = 5;
        String[][] kvs = new String[len][2];
        kvs[0][0] = "userId";
        kvs[0][1] = UserSession.getInstance().getUserId();
        kvs[1][0] = "orderType";
        kvs[1][1] = "2";
        kvs[2][0] = "pageNum";
        kvs[2][1] =""+pageNum1;
        kvs[3][0] = "pageSize";
        kvs[3][1] = "10";
        kvs[4][0] = "chkValue";
        kvs[4][1] = md5(kvs[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("thsc/orderList", AppConfig.baseUrl, getHttpParams(kvs), "post", null, 53, 20000);
    }
    /**
     * Same request for orderType 3 at pageNum2, answered under request code 54 and handled by
     * dealWithData3.
     */
    private void initData2(Boolean isloadling) {
        if (isloadling) {
            LoadingDialog.getInstance().show(this,"加载中，请稍候");
        }

        int alen = 5;
        String[][] akvs = new String[alen][2];
        akvs[0][0] = "userId";
        akvs[0][1] = UserSession.getInstance().getUserId();
        akvs[1][0] = "orderType";
        akvs[1][1] = "3";
        akvs[2][0] = "pageNum";
        akvs[2][1] = ""+pageNum2;
        akvs[3][0] = "pageSize";
        akvs[3][1] = "10";
        akvs[4][0] = "chkValue";
        akvs[4][1] = md5(akvs[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("thsc/orderList", AppConfig.baseUrl, getHttpParams(akvs), "post", null, 54, 20000);
    }

    /**
     * Wires all three lists the same way: an adapter over the list's backing ArrayList, one
     * callback for row taps and another for the refund button, a vertical layout with dividers,
     * pull-to-refresh that resets to page 1, and a load-more listener with a threshold of 1.
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView1 = (SuperRecyclerView)findViewById(R.id.recyclerView);
        needAdapter = new OrderBillAdapter(this,norecievelist,new ItemViewClickListener() {
            @Override
            public void onItemClick(View itemView, String url) {
                // The tapped row's adapter position indexes straight into norecievelist, which
                // works because the adapter is built on that same list.
                int position = mRecyclerView1.getRecyclerView().getChildAdapterPosition(itemView);
                Intent intent=new Intent(mContext, OrderBillDetailActivity.class);
                intent.putExtra("orderId",norecievelist.get(position).getOrderId()+"");
                startActivity(intent);

            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String url) {
                // Only stores the order and asks for confirmation; the refund request is sent from
                // dialogOK when dialog id 10010 is confirmed.
                mOrderInfoId=norecievelist.get(position).getOrderId();
                showDialogOKCancel(mContext,"退款成功后支付金额原路退回，是否确认退款？","提示",10010,"确认","取消",false);
            }
        });
        mRecyclerView1.setAdapter(needAdapter);
        LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(context,LinearLayout.VERTICAL,false){
        };
        mRecyclerView1.setLayoutManager(mLayoutManager1);
        mRecyclerView1.addItemDecoration(new DividerDecoration(context,R.drawable.itemdivider));
        mRecyclerView1.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Resetting isEnd and pageNum before loading makes dealWithData1 clear the list when page
        // 1 returns, so a refresh replaces the rows instead of appending to them.
        mRecyclerView1.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd=false;
                pageNum=1;
                initData(false);
            }
        });
        //加载更多
        mRecyclerView1.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // More is fetched only while the last page was full (isEnd false) and at least one
                // full page has already advanced pageNum; otherwise the spinner is hidden.
                // Example: page 1 returns 10 rows, so pageNum is 2 and a scroll to the end
                // requests page 2.
                if(!isEnd&&pageNum!=1){
                    initData(false);
                }else {
                    mRecyclerView1.hideMoreProgress();
                }
            }
        }, 1);
        mRecyclerView2 = (SuperRecyclerView) findViewById(R.id.recyclerView2);
        mMyAdapter = new OrderBillAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String s) {
                int position = mRecyclerView2.getRecyclerView().getChildAdapterPosition(view);
                Intent intent=new Intent(mContext, OrderBillDetailActivity.class);
                intent.putExtra("orderId",fooddatalist.get(position).getOrderId()+"");
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String url) {
                mOrderInfoId=fooddatalist.get(position).getOrderId();
                showDialogOKCancel(mContext,"退款成功后支付金额原路退回，是否确认退款？","提示",10010,"确认","取消",false);
            }
        });
        mRecyclerView2.setAdapter(mMyAdapter);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context,LinearLayout.VERTICAL,false){

        };
        mRecyclerView2.setLayoutManager(mLayoutManager2);
        mRecyclerView2.addItemDecoration(new DividerDecoration(context,R.drawable.itemdivider));

        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                // Same gate as the first list, using isEnd1 and pageNum1 for orderType 2.
                if(!isEnd1&&pageNum1!=1){
                    initData1(false);
                }else {
                    mRecyclerView2.hideMoreProgress();
                }
            }
        },1);
        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1=false;
                pageNum1=1;
                initData1(false);
            }
        });

         mRecyclerView3 = (SuperRecyclerView) findViewById(R.id.recyclerView3);
         otheradapder3 = new OrderBillAdapter(this, datalist3, new ItemViewClickListener() {
             @Override
             public void onItemClick(View itemView, String url) {
                 int position = mRecyclerView3.getRecyclerView().getChildAdapterPosition(itemView);
                 Intent intent=new Intent(mContext, OrderBillDetailActivity.class);
                 intent.putExtra("orderId",datalist3.get(position).getOrderId()+"");
                 startActivity(intent);
             }
         }, new PositionClickListener() {
             @Override
             public void onItemClick(int position, String s) {
                 mOrderInfoId=datalist3.get(position).getOrderId();
                 showDialogOKCancel(mContext,"退款成功后支付金额原路退回，是否确认退款？","提示",10010,"确认","取消",false);
             }
         });
        mRecyclerView3.setAdapter(otheradapder3);
        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(context, LinearLayout.VERTICAL, false) {

        };
        mRecyclerView3.setLayoutManager(mLayoutManager3);
        mRecyclerView3.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        mRecyclerView3.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                // Same gate using isEnd2 and pageNum2 for orderType 3.
                if(!isEnd2&&pageNum2!=1){
                    initData2(false);
                }else {
                    mRecyclerView3.hideMoreProgress();
                }

            }
        },1);
        mRecyclerView3.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        mRecyclerView3.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd2=false;
                pageNum2=1;
                initData2(false);
            }
        });

        // The three title views act as tabs and share this activity's onClick; mLl_nodata is one
        // empty-state panel shared by all three lists.
        mAllTitle = (TextView) findViewById(R.id.allTitle);
        mOthertitle = (TextView) findViewById(R.id.othertitle);
        othertitle2 = (TextView) findViewById(R.id.othertitle2);
        mAllTitle.setOnClickListener(this);
        mOthertitle.setOnClickListener(this);
        othertitle2.setOnClickListener(this);
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mTv_nodate = (TextView) findViewById(R.id.tv_nodate);
    }

    /**
     * Dispatches by request code: 51, 53 and 54 carry list pages for orderType 1, 2 and 3, and 61
     * carries the refund result. Each branch hides the loading dialog first.
     */
    @Override
    public void onExchange(HashMap<String, String> map, int requestCode) {
        if (requestCode == 53) {
            LoadingDialog.getInstance().hide();
            dealWithData2(map);
        } else if (requestCode == 51) {
            LoadingDialog.getInstance().hide();
            dealWithData1(map);
        } else if (requestCode == 54) {
            LoadingDialog.getInstance().hide();
            dealWithData3(map);
        }else if(requestCode == 61){
            //退款
            LoadingDialog.getInstance().hide();
            dealWithRefund(map);
        }
    }

    /**
     * After a refund, shows the server message and resets paging for all three lists. It always
     * reloads orderType 1, and reloads orderType 2 or 3 as well when that tab is the one visible.
     */
    private void dealWithRefund(HashMap<String, String> map) {
        LoadingDialog.getInstance().hide();
        showToast(this,""+map.get("message"),1);
        // The refresh spinner on the first list is shown by hand because this reload is not
        // started by a pull gesture; dealWithData1 turns it off when the page arrives.
        mRecyclerView1.setRefreshing(true);
        isEnd=false;
        pageNum=1;
        isEnd1=false;
        pageNum1=1;
        isEnd2=false;
        pageNum2=1;
        // Setting the lazy-load flags back to true makes a tab that is not reloaded here fetch
        // fresh data when it is next opened.
        isfistotherdata=true;
        isfistotherdata2=true;
        initData(false);
        if(orderStat.equals("2")){
            initData1(false);
        }else if(orderStat.equals("3")){
            initData2(false);
        }
    }

    /**
     * 处理 orderType=2 的订单列表
     * @param map
     */
    private void dealWithData2(HashMap<String, String> map) {
        // Progress and refresh indicators are stopped before the code check, so they stop even
        // when the server answers with an error.
        LoadingDialog.getInstance().hide();
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);
        // Only a "200" code touches the list; any other reply leaves the rows as they were and
        // shows the server message in a dialog.
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            // The list is cleared only for page 1, so a refresh replaces the rows and later pages
            // append to them.
            if(pageNum1==1){
                fooddatalist.clear();
            }
            List<OrderBillBean> list = new ArrayList<>();
            Gson gson = new Gson();
            // If the data field is missing or won't parse, the exception is swallowed and list
            // stays empty, which the size check below treats as the end of the data.
            try {
                list = gson.fromJson(new JSONObject(map.get("data")).getJSONArray("orderInfoList").toString(), new TypeToken<List<OrderBillBean>>() {
                }.getType());
                fooddatalist.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With a page size of 10, more than nine rows means a full page: pageNum1 moves on and
            // loading continues. Fewer rows, or none, ends paging. Example: 10 rows turn pageNum1
            // from 1 to 2, and a later page of 3 rows sets isEnd1 to true.
            if (list.size() == 0) {
                isEnd1 = true;
            } else if (list.size() > 9) {
                isEnd1 = false;
                pageNum1++;
            } else {
                isEnd1 = true;
            }
            // The empty-state panel reflects the whole accumulated list, not just the page that
            // arrived.
            if(fooddatalist.size()==0){
                mLl_nodata.setVisibility(View.VISIBLE);
            }else{
                mLl_nodata.setVisibility(View.GONE);
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * 处理 orderType=1 的订单列表
     * @param map
     */
    private void dealWithData1(HashMap<String, String> map) {
        // Same handling as dealWithData2, applied to norecievelist, pageNum and isEnd for
        // orderType 1.
        LoadingDialog.getInstance().hide();
        mRecyclerView1.hideMoreProgress();
        mRecyclerView1.setRefreshing(false);
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            if(pageNum==1){
                norecievelist.clear();
            }
            List<OrderBillBean> list = new ArrayList<>();
            Gson gson = new Gson();
            try {
                list = gson.fromJson(new JSONObject(map.get("data")).getJSONArray("orderInfoList").toString(), new TypeToken<List<OrderBillBean>>() {
                }.getType());
                norecievelist.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty page shows a toast whose text depends on whether nothing was ever loaded
            // (page 1) or a later page came back empty.
            if (list.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (list.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }
            if(norecievelist.size()==0){
                mLl_nodata.setVisibility(View.VISIBLE);
            }else{
                mLl_nodata.setVisibility(View.GONE);
            }
            needAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * 处理 orderType=3 的订单列表
     * @param map
     */
    private void dealWithData3(HashMap<String, String> map) {
        // Same handling for datalist3, pageNum2 and isEnd2 (orderType 3), including the toast on
        // an empty page.
        LoadingDialog.getInstance().hide();
        mRecyclerView3.hideMoreProgress();
        mRecyclerView3.setRefreshing(false);
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            if(pageNum2==1){
                datalist3.clear();
            }
            List<OrderBillBean> list = new ArrayList<>();
            Gson gson = new Gson();
            try {
                list = gson.fromJson(new JSONObject(map.get("data")).getJSONArray("orderInfoList").toString(), new TypeToken<List<OrderBillBean>>() {
                }.getType());
                datalist3.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list.size() == 0) {
                showToast(this, pageNum2 == 1 ? "暂无数据" : "加载完毕", 2000);
               isEnd2 = true;
            } else if (list.size() > 9) {
                isEnd2 = false;
                pageNum2++;
            } else {
                isEnd2 = true;
            }
            if(datalist3.size()==0){
                mLl_nodata.setVisibility(View.VISIBLE);
            }else{
                mLl_nodata.setVisibility(View.GONE);
            }
            otheradapder3.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Switches tabs: highlights the tapped title, resets the other two, sets orderStat, shows only
     * the matching list and updates the empty-state panel to match that list.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.allTitle:
                mAllTitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mOthertitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setTextColor(Color.parseColor("#ffffff"));
                mAllTitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mOthertitle.setBackgroundResource(0);
                othertitle2.setBackgroundResource(0);
                orderStat="1";
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mRecyclerView1.setVisibility(View.VISIBLE);
                // The first tab triggers no load here because onResume already loaded orderType 1
                // when the activity first came to the front.
                if(norecievelist.size()==0){
                    mLl_nodata.setVisibility(View.VISIBLE);
                }else{
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无数据");
                break;
            case R.id.othertitle:
                mOthertitle.setTextColor(getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setTextColor(Color.parseColor("#ffffff"));
                mOthertitle.setBackgroundResource(R.drawable.corner_share_bg4);
                mAllTitle.setBackgroundResource(0);
                othertitle2.setBackgroundResource(0);
                orderStat="2";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView1.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mTv_nodate.setText("暂无数据");
                // The first visit to this tab starts an asynchronous load, so the size check just
                // after still sees the old list; on a first visit the empty panel shows until
                // dealWithData2 hides it.
                if (isfistotherdata==true) {
                    initData1(true);
                }
                if(fooddatalist.size()==0){
                    mLl_nodata.setVisibility(View.VISIBLE);
                }else{
                    mLl_nodata.setVisibility(View.GONE);
                }
                // Cleared after the first visit so later switches show the rows already held;
                // onResume and dealWithRefund reload them again.
                isfistotherdata=false;
                break;
            case R.id.othertitle2:
                othertitle2.setTextColor(getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#ffffff"));
                mOthertitle.setTextColor(Color.parseColor("#ffffff"));
                othertitle2.setBackgroundResource(R.drawable.corner_share_bg4);
                mAllTitle.setBackgroundResource(0);
                mOthertitle.setBackgroundResource(0);
                orderStat="3";
                mRecyclerView3.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView1.setVisibility(View.GONE);
                mTv_nodate.setText("暂无数据");
                if (isfistotherdata2==true) {
                    initData2(true);
                }

                if(datalist3.size()==0){
                    mLl_nodata.setVisibility(View.VISIBLE);
                }else{
                    mLl_nodata.setVisibility(View.GONE);
                }
                isfistotherdata2=false;
                break;
            default:
                break;
        }
    }
    /**
     * Posts a reverse request for mOrderInfoId, adding the merchant id, under request code 52;
     * dialogOK calls it when dialog id 10086 is confirmed.
     */
    private void orderReverse() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        int len = 4;
        String[][] kv = new String[len][2];
        kv[0][0] = "merId";
        kv[0][1] = AppConfig.merchantId;
        kv[1][0] = "userId";
        kv[1][1] = UserSession.getInstance().getUserId();
        kv[2][0] = "orderInfoId";
        kv[2][1] = mOrderInfoId;
        kv[3][0] = "chkValue";
        // Here the check value covers the merchant id, user id and order id joined together with
        // the merchant key, unlike the list requests, which sign only the user id.
        kv[3][1] = md5(kv[0][1] + kv[1][1] + kv[2][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("orderReverse", AppConfig.baseUrl, getHttpParams(kv), "post", null, 52, 20000);
    }
    /**
     * 退款
     */
    private void orderRefund() {
        // Sends the refund for the order stored in mOrderInfoId; the answer comes back under
        // request code 61, which leads to dealWithRefund.
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        int len = 3;
        String[][] kvs = new String[len][2];
        kvs[0][0] = "userId";
        kvs[0][1] = UserSession.getInstance().getUserId();
        kvs[1][0] = "orderId";
        kvs[1][1] = mOrderInfoId;
        kvs[2][0] = "chkValue";
        kvs[2][1] = md5(kvs[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("thsc/orderRefund", AppConfig.baseUrl, getHttpParams(kvs), "post", null, 61, 20000);
    }
    /**
     * Routes confirmed dialogs by id: 10086 starts orderReverse and 10010 starts orderRefund.
     * Other ids, such as 100 from the error dialogs, do nothing more here.
     */
    @Override
    public void dialogOK(int id) {
        super.dialogOK(id);
        if (id == 10086) {
            orderReverse();
        }else if(id==10010){
            orderRefund();
        }
    }

    /**
     * The failed request could belong to any list, so all three stop their refresh and load-more
     * indicators along with the loading dialog.
     */
    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView2.setRefreshing(false);
        mRecyclerView2.hideMoreProgress();
        mRecyclerView1.setRefreshing(false);
        mRecyclerView1.hideMoreProgress();
        mRecyclerView3.setRefreshing(false);
        mRecyclerView3.hideMoreProgress();
    }

    /**
     * Runs after onCreate and on each return to the screen, reloading page 1 of the visible tab
     * with the loading dialog. This is also how orderType 1 gets its first data; any value other
     * than "1" or "2" falls through to the orderType 3 branch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(orderStat.equals("1")){
            isEnd=false;
            pageNum=1;
            initData(true);
        }else if(orderStat.equals("2")){
            isEnd1=false;
            pageNum1=1;
            initData1(true);
        }else{
            isEnd2=false;
            pageNum2=1;
            initData2(true);
        }

    }
}
