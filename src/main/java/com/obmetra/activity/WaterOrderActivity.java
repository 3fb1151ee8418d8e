/*
 * Shows the user's orders in three tabs, each backed by its own SuperRecyclerView, flat item list,
 * adapter and page counter. initData, initData1 and initData2 post to the same orderList endpoint
 * with orderType "1", "2" or "3", and each tags its request so onExchange routes the reply to
 * dealWithData1, dealWithData2 or dealWithData3. Each reply is flattened into header, line and
 * footer items for its adapter. orderStat records the visible tab, and onResume reloads that tab
 * from page 1. Clicks on the first tab's items can open a confirm dialog, and dialogOK then calls
 * orderRefund or orderReverse, whose replies reload the first tab.
 */
package com.obmetra.activity;

import android.content.Context;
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
import com.obmetra.adapter.WaterOrderAdapter;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.TopBean;
import com.obmetra.bean.WaterOrderBillBean;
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
import org.json.JSONObject;

public class WaterOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used as the Intent source when an item opens the detail screen.
     */
    private Context mContext;
    /**
     * One list per tab: 1 shows orderType "1" orders, 2 shows orderType "2", 3 shows orderType
     * "3"; only one is visible at a time.
     */
    private SuperRecyclerView mRecyclerView1,mRecyclerView2,mRecyclerView3;
    /**
     * True until the matching tab (2 or 3) is first clicked; that first click triggers its initial
     * load.
     */
    private Boolean isfistotherdata = true,isfistotherdata2 = true;
    /**
     * Paging state comes in pairs: isEnd/pageNum for list 1, isEnd1/pageNum1 for list 2,
     * isEnd2/pageNum2 for list 3. pageNum is the next page to request and only advances after a
     * full page arrives.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    private Boolean isEnd2 = false;
    private int pageNum2 = 1;
    private Boolean isEnd = false;
    private int pageNum = 1;
    private TextView mAllTitle,mOthertitle,othertitle2;

    /**
     * Adapter for list 1, reading norecievelist; its click listener is the only one that can start
     * refund or cancel.
     */
    private WaterOrderAdapter needAdapter;
    /**
     * Flat item list for list 2, shared by reference with mMyAdapter, so changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<Object> fooddatalist = new ArrayList<>();
    /**
     * Order id picked by the last refund or cancel click in list 1; orderRefund and orderReverse
     * send it once the user confirms.
     */
    private String mOrderInfoId;

    /**
     * Flat item list for list 1; datalist3 plays the same role for list 3.
     */
    private ArrayList<Object> norecievelist = new ArrayList<>();
    private ArrayList<Object> datalist3 = new ArrayList<>();

    /**
     * A single empty-state view shared by all three tabs; each data handler and tab click sets it
     * from one list's size.
     */
    private LinearLayout mLl_nodata;
    private TextView mTv_nodate;
    /**
     * Visible tab, "1", "2" or "3"; onResume uses it to decide which list to reload.
     */
    private String orderStat = "1";
    /**
     * Underline views under the three tab titles; onClick colours the selected one and greys the
     * other two.
     */
    private ImageView audit_line,success_line,fail_line;
    private WaterOrderAdapter otheradapder3;
    private WaterOrderAdapter mMyAdapter;

    //方法：接收从后台发来的消息进行处理
    private void dealWithData1(HashMap<String,String> objectItem) {
        // The loading dialog and both list indicators are stopped before the code check, so they
        // end even when the server reports an error.
        LoadingDialog.getInstance().hide();
        mRecyclerView1.hideMoreProgress();
        mRecyclerView1.setRefreshing(false);
        // Only a "code" of "200" counts as success; anything else shows the server's message in a
        // dialog and leaves the list untouched.
        if (objectItem.containsKey("code") && "200".equals(objectItem.get("code"))) {
            // On page 1 the old items are dropped so a refresh replaces the list instead of
            // appending to it.
            if (pageNum == 1) {
                norecievelist.clear();
            }
            // Starts empty so the page-size checks below still run if parsing throws before datas
            // is assigned.
            List<WaterOrderBillBean> datas = new ArrayList<>();

            Gson gson = new Gson();
            try {
                // The "data" value is itself a JSON string whose "orderInfoList" array holds the
                // orders.
                JSONObject jsonData = new JSONObject(objectItem.get("data"));
                JSONArray jsonArray1 = jsonData.getJSONArray("orderInfoList");
                //获取数据方法1
                Type type = new TypeToken<List<WaterOrderBillBean>>(){}.getType();
                // Gson maps the array text onto WaterOrderBillBean objects using the generic list
                // type built above.
                datas = gson.fromJson(jsonArray1.toString(), type);

                // Each order becomes a TopBean header, then one item per RefListDTO, then a
                // BottomBean footer. Two orders, the first with 3 lines and the second with none,
                // give 1+3+1 + 1+0+1 = 7 items.
                ArrayList<Object> datalist = new ArrayList<>();
                for (WaterOrderBillBean model : datas) {
                    TopBean detailbean = new TopBean();

                    // Picks the header's status text from transStat values "1" to "6"; any other
                    // value leaves the status text unset.
                    if(model.getTransStat().equals("4")){
                        detailbean.setReceiveDate("订单状态：已支付");
                    }else if(model.getTransStat().equals("5")){
                        detailbean.setReceiveDate("订单状态：配送中");
                    }else if(model.getTransStat().equals("6")){
                        detailbean.setReceiveDate("订单状态：已送达");
                    }else if(model.getTransStat().equals("1")){
                        detailbean.setReceiveDate("订单状态：待支付");
                    }else if(model.getTransStat().equals("2")){
                        detailbean.setReceiveDate("订单状态：支付失败");
                    }else if(model.getTransStat().equals("3")){
                        detailbean.setReceiveDate("订单状态：已退款");
                    }

                    // The header carries the order's type and id as strings; "" + value turns a
                    // null into the text "null".
                    detailbean.setType("" + model.getType());
                    detailbean.setOrderId("" + model.getId());
                    datalist.add(detailbean);
                    // Lines are only added when refList is present and non-empty, so an order
                    // without lines is just header plus footer.
                    if(model.getRefList() != null && model.getRefList().size()>0){

                        for (WaterOrderBillBean.RefListDTO model2 : model.getRefList()) {
                            datalist.add(model2);
                        }
                    }
                        // The footer copies amounts, times and status as strings for the adapter
                        // to show.
                        BottomBean bottombean = new BottomBean();
                        bottombean.setTotalAmt("" + model.getTotalAmt());
                        bottombean.setTransAmt("" + model.getTransAmt());
                        bottombean.setCouponAmt("" + model.getCouponAmt());
                        bottombean.setOrderId("" + model.getId());
                        bottombean.setType("" + model.getType());
                        bottombean.setOrderTime("" + model.getOrderTime());
                        bottombean.setSendTime("" + model.getSendTime());
                        bottombean.setAccTime("" + model.getAccTime());
                        bottombean.setTransStat("" + model.getTransStat());
                        datalist.add(bottombean);
                }

                // Items are appended only after the whole page converts; if an exception stops the
                // loop, nothing from this page is added.
                norecievelist.addAll(datalist);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The server is asked for 10 per page. A page of 10 orders means more may exist, so
            // pageNum goes from 1 to 2; a page of 7 or 0 ends paging. An empty page toasts one
            // text on page 1 and another on later pages.
            if (datas.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else if (datas.size() > 9) {
                isEnd = false;
                pageNum += 1;
            } else {
                isEnd = true;
            }

            // Empty-state visibility depends on the accumulated list, not just this page.
            if (norecievelist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }

            needAdapter.notifyDataSetChanged();
        }else{
            // Uses the context field from BaseActivity, not mContext; the message is shown as text
            // even when absent.
            showDialogOK(context, "" + objectItem.get("message"), "提示", 100, "确认");
        }
    }

    //方法：接收从后台发来的消息进行处理
    private void dealWithData2(HashMap<String,String> objectItem) {
        LoadingDialog.getInstance().hide();
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);
        // Same success rule as dealWithData1: only "200" fills the list.
        if (objectItem.containsKey("code") && "200".equals(objectItem.get("code"))) {
            // Page 1 replaces list 2's items; later pages append.
            if (pageNum1 == 1) {
                fooddatalist.clear();
            }
            List<WaterOrderBillBean> datas = new ArrayList<>();

            Gson gson = new Gson();
            try {
                JSONObject jsonData = new JSONObject(objectItem.get("data"));
                JSONArray jsonArray1 = jsonData.getJSONArray("orderInfoList");
                //获取数据方法1
                Type type = new TypeToken<List<WaterOrderBillBean>>(){}.getType();
                // Same conversion as dealWithData1, into fooddatalist.
                datas = gson.fromJson(jsonArray1.toString(), type);

                ArrayList<Object> datalist = new ArrayList<>();
                // Builds the same header, lines, footer layout per order.
                for (WaterOrderBillBean model : datas) {
                    TopBean detailbean = new TopBean();

                    // Same status text mapping from transStat as the other handlers.
                    if(model.getTransStat().equals("4")){
                        detailbean.setReceiveDate("订单状态：已支付");
                    }else if(model.getTransStat().equals("5")){
                        detailbean.setReceiveDate("订单状态：配送中");
                    }else if(model.getTransStat().equals("6")){
                        detailbean.setReceiveDate("订单状态：已送达");
                    }else if(model.getTransStat().equals("1")){
                        detailbean.setReceiveDate("订单状态：待支付");
                    }else if(model.getTransStat().equals("2")){
                        detailbean.setReceiveDate("订单状态：支付失败");
                    }else if(model.getTransStat().equals("3")){
                        detailbean.setReceiveDate("订单状态：已退款");
                    }

                    detailbean.setOrderId("" + model.getId());
                    detailbean.setType("" + model.getType());
                    datalist.add(detailbean);
                    // Lines are added only when refList is non-null and non-empty.
                    if(model.getRefList() != null && model.getRefList().size()>0){

                        for (WaterOrderBillBean.RefListDTO model2 : model.getRefList()) {
                            datalist.add(model2);
                        }
                    }
                        // Footer fields copied as strings, same as the other tabs.
                        BottomBean bottombean = new BottomBean();
                        bottombean.setTotalAmt("" + model.getTotalAmt());
                        bottombean.setTransAmt("" + model.getTransAmt());
                        bottombean.setCouponAmt("" + model.getCouponAmt());
                        bottombean.setOrderId("" + model.getId());
                        bottombean.setType("" + model.getType());
                        bottombean.setOrderTime("" + model.getOrderTime());
                        bottombean.setSendTime("" + model.getSendTime());
                        bottombean.setAccTime("" + model.getAccTime());
                        bottombean.setTransStat("" + model.getTransStat());
                        datalist.add(bottombean);
                }
                // Appended only if the whole page converted without an exception.
                fooddatalist.addAll(datalist);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first test is covered by the second, so any page of 9 or fewer orders ends
            // paging and 10 advances pageNum1; no toast is shown here.
            if (datas.size() == 0 ||datas.size() <= 9) {
                isEnd1 =true;
            } else {
                isEnd1 = false;
                pageNum1 += 1;
            }

            // Empty-state view follows list 2's accumulated size.
            if (fooddatalist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }

            mMyAdapter.notifyDataSetChanged();
        }else{
            showDialogOK(context, "" + objectItem.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Third tab's handler, built like dealWithData1 but writing datalist3 and the pageNum2/isEnd2
     * pair.
     */
    private void dealWithData3(HashMap<String,String> objectItem) {
        LoadingDialog.getInstance().hide();
        mRecyclerView3.hideMoreProgress();
        mRecyclerView3.setRefreshing(false);
        // Only a "200" code is treated as success.
        if (objectItem.containsKey("code") && "200".equals(objectItem.get("code"))) {
            // Page 1 clears list 3 so a refresh replaces it.
            if (pageNum2 == 1) {
                datalist3.clear();
            }
            List<WaterOrderBillBean> datas = new ArrayList<>();

            Gson gson = new Gson();
            try {
                JSONObject jsonData = new JSONObject(objectItem.get("data"));
                JSONArray jsonArray1 = jsonData.getJSONArray("orderInfoList");
                //获取数据方法1
                Type type = new TypeToken<List<WaterOrderBillBean>>(){}.getType();
                // Same conversion of orderInfoList into beans.
                datas = gson.fromJson(jsonArray1.toString(), type);

                ArrayList<Object> datalist = new ArrayList<>();
                // Same header, lines, footer flattening per order.
                for (WaterOrderBillBean model : datas) {
                    TopBean detailbean = new TopBean();

                    // Same transStat to status text mapping; unknown values leave it unset.
                    if(model.getTransStat().equals("4")){
                        detailbean.setReceiveDate("订单状态：已支付");
                    }else if(model.getTransStat().equals("5")){
                        detailbean.setReceiveDate("订单状态：配送中");
                    }else if(model.getTransStat().equals("6")){
                        detailbean.setReceiveDate("订单状态：已送达");
                    }else if(model.getTransStat().equals("1")){
                        detailbean.setReceiveDate("订单状态：待支付");
                    }else if(model.getTransStat().equals("2")){
                        detailbean.setReceiveDate("订单状态：支付失败");
                    }else if(model.getTransStat().equals("3")){
                        detailbean.setReceiveDate("订单状态：已退款");
                    }

                    detailbean.setOrderId("" + model.getId());
                    detailbean.setType("" + model.getType());
                    datalist.add(detailbean);
                    // Lines only when refList is non-empty.
                    if(model.getRefList() != null && model.getRefList().size()>0){

                        for (WaterOrderBillBean.RefListDTO model2 : model.getRefList()) {
                            datalist.add(model2);
                        }
                    }
                        // Footer built the same way as the other tabs.
                        BottomBean bottombean = new BottomBean();
                        bottombean.setTotalAmt("" + model.getTotalAmt());
                        bottombean.setTransAmt("" + model.getTransAmt());
                        bottombean.setCouponAmt("" + model.getCouponAmt());
                        bottombean.setOrderId("" + model.getId());
                        bottombean.setType("" + model.getType());
                        bottombean.setOrderTime("" + model.getOrderTime());
                        bottombean.setSendTime("" + model.getSendTime());
                        bottombean.setAccTime("" + model.getAccTime());
                        bottombean.setTransStat("" + model.getTransStat());
                        datalist.add(bottombean);

                }
                // Appended only after the full page converts.
                datalist3.addAll(datalist);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same rule as list 1: 10 orders advance pageNum2, fewer end paging, and zero also
            // toasts.
            if (datas.size() == 0) {
                showToast(this, pageNum2 == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd2 = true;
            } else if (datas.size() > 9) {
                isEnd2 = false;
                pageNum2 += 1;
            } else {
                isEnd2 = true;
            }

            // Empty-state view follows list 3's accumulated size.
            if (datalist3.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            otheradapder3.notifyDataSetChanged();
        }else{
            showDialogOK(context, "" + objectItem.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Runs for the refund reply; it shows the server's message whatever the code was, then reloads
     * list 1.
     */
    private void dealWithRefund(HashMap<String, String> objectItem) {
        LoadingDialog.getInstance().hide();

        // showToast comes from BaseActivity; Toast.LENGTH_LONG is passed where the other calls
        // pass 2000.
        this.showToast(this,""+objectItem.get("message"),Toast.LENGTH_LONG);

        // Shows list 1's refresh spinner; dealWithData1 or httpError turns it off when the reload
        // ends.
        mRecyclerView1.setRefreshing(true);
        // Resets paging so the reload requests page 1 and replaces list 1's items.
        isEnd = false;
        pageNum = 1;
        initData(false);
    }

    /**
     * Runs for the cancel reply and does the same as dealWithRefund: show the message, then reload
     * list 1 from page 1.
     */
    private void dealWithReverse(HashMap<String, String> objectItem) {
        LoadingDialog.getInstance().hide();

        this.showToast(this,""+objectItem.get("message"),Toast.LENGTH_LONG);

        mRecyclerView1.setRefreshing(true);
        isEnd = false;
        pageNum = 1;
        initData(false);
    }

    //方法：刷新
    private void initData(Boolean isshow){
        // Pull-to-refresh and load-more pass false because the list shows its own spinner.
        if(isshow){
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }

        // Five name/value pairs handed to getHttpParams; the three load methods differ only in
        // orderType, which page counter they read, and the tag.
        String[][] obj = new String[5][2];
        obj[0][0] = "userId";
        obj[0][1] = UserSession.getInstance().getUserId();
        obj[1][0] = "orderType";
        // orderType "1" selects the first tab's orders; initData1 and initData2 send "2" and "3"
        // to the same endpoint.
        obj[1][1] = "1";
        obj[2][0] = "pageNum";
        // Sends the current page, so load-more must leave pageNum already advanced by the previous
        // reply.
        obj[2][1] = ""+pageNum;
        obj[3][0] = "pageSize";
        // Page size 10 is why the handlers treat more than 9 orders as a full page.
        obj[3][1] = "10";
        obj[4][0] = "chkValue";
        // Check value is the MD5 of userId followed by AppConfig.merchantKey, uppercased; it must
        // be recomputed if the user changes.
        obj[4][1] = md5(obj[0][1] + AppConfig.merchantKey).toUpperCase();
        // 84 is the tag onExchange matches to send this reply to dealWithData1.
        sendAsyncHttpRequestPayUrl("wa/orderList", AppConfig.baseUrl, getHttpParams(obj), "post", null, 84, 20000);
    }

    //方法：刷新
    private void initData1(Boolean isshow){
        // Loads list 2; same as initData apart from orderType, pageNum1 and tag 85.
        if(isshow){
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }

        String[][] obj = new String[5][2];
        obj[0][0] = "userId";
        obj[0][1] = UserSession.getInstance().getUserId();
        obj[1][0] = "orderType";
        obj[1][1] = "2";
        obj[2][0] = "pageNum";
        obj[2][1] = ""+pageNum1;
        obj[3][0] = "pageSize";
        obj[3][1] = "10";
        obj[4][0] = "chkValue";
        obj[4][1] = md5(obj[0][1] + AppConfig.merchantKey).toUpperCase();
        // Tag 85 routes the reply to dealWithData2.
        sendAsyncHttpRequestPayUrl("wa/orderList", AppConfig.baseUrl, getHttpParams(obj), "post", null, 85, 20000);
    }

    //方法：刷新
    private void initData2(Boolean isshow){
        // Loads list 3; same as initData apart from orderType, pageNum2 and tag 86.
        if(isshow){
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }

        String[][] obj = new String[5][2];
        obj[0][0] = "userId";
        obj[0][1] = UserSession.getInstance().getUserId();
        obj[1][0] = "orderType";
        obj[1][1] = "3";
        obj[2][0] = "pageNum";
        obj[2][1] = ""+pageNum2;
        obj[3][0] = "pageSize";
        obj[3][1] = "10";
        obj[4][0] = "chkValue";
        obj[4][1] = md5(obj[0][1] + AppConfig.merchantKey).toUpperCase();
        // Tag 86 routes the reply to dealWithData3.
        sendAsyncHttpRequestPayUrl("wa/orderList", AppConfig.baseUrl, getHttpParams(obj), "post", null, 86, 20000);
    }

    //方法：初始化控件
    private void initView() {
        // Back arrow just closes the screen.
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaterOrderActivity.this.finish();
            }
        });

        mRecyclerView1 = (SuperRecyclerView) findViewById(R.id.recyclerView);

        //开启滑动到底加载更多功能
        needAdapter = new WaterOrderAdapter(this, norecievelist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String itemTag) {
                // The tag is "id,flag": parts[0] is sent as orderId and parts[1] picks the action;
                // a tag without a comma makes parts[1] throw.
                String[] parts = itemTag.split(",");
                // Flag "9" remembers the order and asks for refund confirmation with code 10086,
                // which dialogOK maps to orderRefund.
                if(parts[1].equals("9")){
                    mOrderInfoId = "" + itemTag.split(",")[0];
                    showDialogOKCancel(WaterOrderActivity.this, "是否申请退款？", "提示", 10086, "确认", "取消", false);
                }else if(parts[1].equals("8")){
                    mOrderInfoId = "" + itemTag.split(",")[0];
                    showDialogOKCancel(WaterOrderActivity.this, "是否取消订单？", "提示", 10011, "确认", "取消", false);
                }else{
                    // Any other flag opens the detail screen with both tag parts as extras.
                    Intent intent = new Intent(mContext,WaterOrderDetailActivity.class);
                    intent.putExtra("orderId",""+itemTag.split(",")[0]);
                    intent.putExtra("type",""+itemTag.split(",")[1]);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView1.setAdapter(needAdapter);

        // Plain vertical layout; the empty anonymous subclass changes no behaviour.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };

        mRecyclerView1.setLayoutManager(layoutManager);

        mRecyclerView1.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        mRecyclerView1.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Pull-to-refresh resets paging to page 1; dealWithData1 then clears and refills the list.
        mRecyclerView1.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);

            }
        });

        mRecyclerView1.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                // Load-more is refused while pageNum is still 1, meaning no full page has arrived
                // yet, or after the last page; otherwise it requests pageNum.
                if (isEnd || pageNum == 1) {
                    mRecyclerView1.hideMoreProgress();
                } else {
                    initData(false);
                }
            }
        }, 1);

        mRecyclerView2 = (SuperRecyclerView) findViewById(R.id.recyclerView2);

        //开启滑动到底加载更多功能
        mMyAdapter = new WaterOrderAdapter(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String itemTag) {
                Intent intent = new Intent(mContext,WaterOrderDetailActivity.class);
                intent.putExtra("orderId",""+itemTag.split(",")[0]);
                intent.putExtra("type",""+itemTag.split(",")[1]);
                startActivity(intent);
            }
        });
        mRecyclerView2.setAdapter(mMyAdapter);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };

        mRecyclerView2.setLayoutManager(layoutManager1);

        mRecyclerView2.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        // Same load-more rule as list 1, using isEnd1 and pageNum1.
        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                if (isEnd1|| pageNum1 == 1) {
                    mRecyclerView2.hideMoreProgress();
                } else {
                    initData1(false);
                }
            }
        }, 1);

        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Refresh for list 2 resets pageNum1 so the reply replaces its items.
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1 = false;
                pageNum1 = 1;
                initData1(false);
            }
        });

        mRecyclerView3 = (SuperRecyclerView) findViewById(R.id.recyclerView3);

        //开启滑动到底加载更多功能
        otheradapder3 = new WaterOrderAdapter(this, datalist3, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String itemTag) {
                Intent intent = new Intent(mContext,WaterOrderDetailActivity.class);
                intent.putExtra("orderId",""+itemTag.split(",")[0]);
                intent.putExtra("type",""+itemTag.split(",")[1]);
                startActivity(intent);
            }
        });
        mRecyclerView3.setAdapter(otheradapder3);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };

        mRecyclerView3.setLayoutManager(layoutManager2);

        mRecyclerView3.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        // Same load-more rule, using isEnd2 and pageNum2.
        mRecyclerView3.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                if (isEnd2|| pageNum2 == 1) {
                    mRecyclerView3.hideMoreProgress();
                } else {
                    initData2(false);
                }
            }
        }, 1);

        mRecyclerView3.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Refresh for list 3 resets pageNum2 before requesting.
        mRecyclerView3.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd2 = false;
                pageNum2 = 1;
                initData2(false);
            }
        });


        // Tab titles share onClick below, which switches the visible list.
        mAllTitle = (TextView) findViewById(R.id.allTitle);
        mOthertitle = (TextView) findViewById(R.id.othertitle);
        othertitle2 = (TextView) findViewById(R.id.othertitle2);

        mAllTitle.setOnClickListener(this);
        mOthertitle.setOnClickListener(this);
        othertitle2.setOnClickListener(this);

        // Empty-state views and tab underlines are looked up last; the handlers that use them only
        // run after a reply, by which time initView has returned.
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mTv_nodate = (TextView) findViewById(R.id.tv_nodate);
        audit_line = (ImageView) findViewById(R.id.audit_line);
        success_line = (ImageView) findViewById(R.id.success_line);
        fail_line = (ImageView) findViewById(R.id.fail_line);


    }

    /**
     * Needs mOrderInfoId set by a list 1 click; called only after the user confirms in dialogOK.
     */
    private void orderRefund(){
        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        String[][] obj = new String[2][2];
        obj[0][0] = "userId";
        obj[0][1] = UserSession.getInstance().getUserId();
        obj[1][0] = "orderId";
        obj[1][1] = mOrderInfoId;
        // Tag 94 routes the reply to dealWithRefund.
        sendAsyncHttpRequestPayUrl("wa/orderRefund2", AppConfig.baseUrl, getHttpParams(obj), "post", null, 94, 20000);
    }

    /**
     * Same request shape as orderRefund, sent to the reverse endpoint with tag 83.
     */
    private void orderReverse(){
        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        String[][] obj = new String[2][2];
        obj[0][0] = "userId";
        obj[0][1] = UserSession.getInstance().getUserId();
        obj[1][0] = "orderId";
        obj[1][1] = mOrderInfoId;
        // Tag 83 routes the reply to dealWithReverse.
        sendAsyncHttpRequestPayUrl("wa/orderReverse", AppConfig.baseUrl, getHttpParams(obj), "post", null, 83, 20000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since initView finds every view by id.
        setContentView(R.layout.activity_water_order);
        // Set before initView so the click listeners built there have a context.
        mContext = this;
        //初始化控件
        initView();
    }

    @Override
    public void dialogOK(int code) {
        // The base handling runs first; then 10011 and 10086, the codes used by list 1's confirm
        // dialogs, start their requests.
        super.dialogOK(code);
        if (code == 10011) {
            orderReverse();
        } else if (code == 10086) {
            orderRefund();
        }
    }

    @Override
    public void onExchange(HashMap<String, String> result, int whereFrom) {
        // Each tag matches one request method; replies with other tags are ignored here.
        if (whereFrom == 85) {
            LoadingDialog.getInstance().hide();
            dealWithData2(result);
        } else if (whereFrom == 84) {
            LoadingDialog.getInstance().hide();
            dealWithData1(result);
        } else if (whereFrom == 86) {
            LoadingDialog.getInstance().hide();
            dealWithData3(result);
        } else if (whereFrom == 94) {
            LoadingDialog.getInstance().hide();
            dealWithRefund(result);
        } else if (whereFrom == 83) {
            LoadingDialog.getInstance().hide();
            dealWithReverse(result);
        }
    }

    //方法：获取焦点
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so list 1's first load comes from here. Returning to the
        // screen reloads only the visible tab from page 1; the others keep their items.
        if(orderStat.equals("1")){
            isEnd = false;
            pageNum = 1;
            initData(true);
        }else if(orderStat.equals("2")){
            isEnd1 = false;
            pageNum1 = 1;
            initData1(true);
        }else{
            isEnd2 = false;
            pageNum2 = 1;
            initData2(true);
        }
    }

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

    @Override
    public void onClick(View v) {
        // Each tab case colours its title and underline, stores orderStat, and shows only its
        // list.
        switch (v.getId()) {
            case R.id.allTitle:
                mAllTitle.setTextColor(this.getResources().getColor(R.color.Mybase_color));
                mOthertitle.setTextColor(Color.parseColor("#333333"));
                othertitle2.setTextColor(Color.parseColor("#333333"));
                audit_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                orderStat = "1";
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mRecyclerView1.setVisibility(View.VISIBLE);
                // The first tab never loads here; its data comes from onResume or a refresh.
                if (norecievelist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无数据");
                break;
            case R.id.othertitle2:
                othertitle2.setTextColor(this.getResources().getColor(R.color.Mybase_color));
                mOthertitle.setTextColor(Color.parseColor("#333333"));
                mAllTitle.setTextColor(Color.parseColor("#333333"));
                fail_line.setBackgroundResource(R.color.Mybase_color);
                success_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                orderStat = "3";
                mRecyclerView3.setVisibility(View.VISIBLE);
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView1.setVisibility(View.GONE);
                // Tab 3 loads on its first click only; later clicks show the items already held.
                mTv_nodate.setText("暂无数据");
                if(isfistotherdata2){
                    initData2(true);
                }
                // This checks datalist3 right after the request is sent, before any reply, so on a
                // first visit it still sees the empty list.
                if (datalist3.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                // Cleared after the load so repeat clicks do not request again.
                isfistotherdata2 = false;
                break;
            case R.id.othertitle:
                mOthertitle.setTextColor(this.getResources().getColor(R.color.Mybase_color));
                mAllTitle.setTextColor(Color.parseColor("#333333"));
                othertitle2.setTextColor(Color.parseColor("#333333"));
                success_line.setBackgroundResource(R.color.Mybase_color);
                audit_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                fail_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                orderStat = "2";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView1.setVisibility(View.GONE);
                mRecyclerView3.setVisibility(View.GONE);
                mTv_nodate.setText("暂无数据");
                // Tab 2 also loads only on its first click, tracked by isfistotherdata.
                if(isfistotherdata){
                    initData1(true);
                }
                if (fooddatalist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                // After this, list 2 updates only through refresh, load-more or onResume while it
                // is the active tab.
                isfistotherdata = false;
                break;

            default:
                break;
        }

    }
}
