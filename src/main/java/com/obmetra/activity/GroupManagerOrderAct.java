/*
 * Lists a manager's group orders for one chosen date period in two tabs, each a paged
 * SuperRecyclerView: orderType "1" rows go into norecievelist and orderType "2" rows into
 * fooddatalist. initData and initData1 post a request with request code 20 or 21. onExchange
 * routes the reply by that code to dealWithData1 or dealWithData, which append a page, advance
 * that tab's page counter and refresh the adapter. orderStat records which tab is showing and
 * decides which list drives the shared no-data panel. The period picker dialog changes senderId
 * and reloads both tabs, while onResume reloads only the tab on screen.
 */
package com.obmetra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.DateAdapter;
import com.obmetra.adapter.OrderAdapter2;
import com.obmetra.bean.GroupDateBean;
import com.obmetra.bean.GroupQueryBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.DensityUtils;
import com.obmetra.utils.ScreenUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnClickListener so the period label and both tab headers are handled in one switch in
 * onClick.
 */
public class GroupManagerOrderAct extends BaseActivity implements View.OnClickListener{
    private SuperRecyclerView mRecyclerView,mRecyclerView2;
    /**
     * True until the received tab is first opened. That first switch loads its list with the
     * loading dialog, and later switches reuse what is already loaded.
     */
    private Boolean isfistotherdata = true;
    /**
     * Paging state per tab: isEnd1 and pageNum1 belong to the received list (initData1), and isEnd
     * and pageNum to the not-received list (initData). A page counter is the next page to request
     * and only moves past 1 after a full page arrives.
     */
    private Boolean isEnd1=false;
    private int pageNum1=1;
    private Boolean isEnd=false;
    private int pageNum=1;
    private OrderAdapter2 needAdapter, mMyAdapter;
    /**
     * Both lists are handed to the adapters by reference, so they are changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<GroupQueryBean> fooddatalist = new ArrayList<>();
    private ArrayList<GroupQueryBean> norecievelist = new ArrayList<>();
    private Context mContext;
    /**
     * Holds "1" while the not-received tab shows and "2" for the received tab; onResume and both
     * data handlers branch on it.
     */
    private String orderStat = "1";
    private TextView mTv_nodate;
    private LinearLayout mLl_nodata;
    private TextView tv_norecieve;
    private TextView tv_recieve;

    View norecieve_line,recieve_line;
    private String mOrderInfoId;
    public Dialog chooseCarDialog = null;
    private DateAdapter datePickdapter;
    private TextView tv_date;
    private ArrayList<GroupDateBean> timesdataList = new ArrayList<>();
    /**
     * Index of the chosen period in timesdataList; it starts at 0, so the first period is used on
     * entry.
     */
    private int selectPosition = 0;
    /**
     * Id of the chosen period, sent as the receiveId parameter of both list requests.
     */
    private String senderId="";
    /**
     * Read from the intent. "1" and "2" choose the endpoint; any other value makes both list
     * requests return without sending.
     */
    private String mTgType="";

    private void initView() {

        // The caller must supply tgType and a non-empty dateList: a null list makes addAll throw,
        // and an empty one makes get(selectPosition) throw IndexOutOfBoundsException.
        mTgType=getIntent().getStringExtra("tgType");

        tv_date=(TextView) findViewById(R.id.tv_date);

        ArrayList<GroupDateBean> dateList= getIntent().getParcelableArrayListExtra("dateList");
        timesdataList.addAll(dateList);
        senderId=timesdataList.get(selectPosition).getId();
        // The label shows the chosen period's begDate, a hyphen, then its endDate.
        tv_date.setText(timesdataList.get(selectPosition).getBegDate()+"-"+timesdataList.get(selectPosition).getEndDate());

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        needAdapter = new OrderAdapter2(this, norecievelist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String string) {
                // The adapter position of the clicked row view indexes norecievelist, and the
                // order's fields are passed as strings. Because of "" + value, a null field
                // arrives as the text "null".
                int pos=mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                Intent intent = new Intent(mContext, GroupQueryDetailAct.class);
                intent.putExtra("userName",""+norecievelist.get(pos).getUserName());
                intent.putExtra("userMp",""+norecievelist.get(pos).getUserMp());
                intent.putExtra("orderNum",""+norecievelist.get(pos).getOrderNum());
                intent.putExtra("orderTime",""+norecievelist.get(pos).getOrderTime());
                intent.putExtra("orderPrice",""+norecievelist.get(pos).getOrderPrice());
                intent.putExtra("transStat",""+norecievelist.get(pos).getTransStat());
                intent.putExtra("receiveTime",""+norecievelist.get(pos).getReceiveTime());
                intent.putExtra("tgType",""+mTgType);

                // The goods travel as a parcelable list, so the detail screen gets the items
                // without making another request.
                intent.putParcelableArrayListExtra("foodList",norecievelist.get(pos).getGoodsList());
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                // ACTION_DIAL opens the dialer with the customer's number filled in and places no
                // call, so no call permission is involved.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" +norecievelist.get(position).getUserMp()));
                startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(needAdapter);
        LinearLayoutManager mLayoutManager1;
        mRecyclerView.setLayoutManager(mLayoutManager1 = new LinearLayoutManager(GroupManagerOrderAct.this.context, LinearLayoutManager.VERTICAL, false) {});
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Pull to refresh restarts paging at page 1 without the loading dialog. dealWithData1
        // drops the old rows only when the first page arrives, so they stay on screen until then.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        // Load-more is refused after the last page and while pageNum is still 1, because that
        // means no full page has arrived yet. Example: a first reply of 10 rows sets pageNum to 2,
        // so scrolling down requests page 2; a first reply of 6 rows leaves pageNum at 1 with
        // isEnd true.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (isEnd || pageNum == 1) {
                    mRecyclerView.hideMoreProgress();
                    return;
                } else if (!isEnd && pageNum != 1) {
                    initData(false);
                }
            }
        }, 1);

        // Same setup for the received list, driven by fooddatalist, isEnd1, pageNum1 and
        // initData1.
        mRecyclerView2 =  (SuperRecyclerView) findViewById(R.id.recyclerView2);
        mMyAdapter = new OrderAdapter2(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String string) {
                int pos=mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                Intent intent = new Intent(mContext, GroupQueryDetailAct.class);
                intent.putExtra("userName",""+fooddatalist.get(pos).getUserName());
                intent.putExtra("userMp",""+fooddatalist.get(pos).getUserMp());
                intent.putExtra("orderNum",""+fooddatalist.get(pos).getOrderNum());
                intent.putExtra("orderTime",""+fooddatalist.get(pos).getOrderTime());
                intent.putExtra("orderPrice",""+fooddatalist.get(pos).getOrderPrice());
                intent.putExtra("transStat",""+fooddatalist.get(pos).getTransStat());
                intent.putExtra("receiveTime",""+fooddatalist.get(pos).getReceiveTime());
                intent.putExtra("tgType",""+mTgType);
                intent.putParcelableArrayListExtra("foodList",fooddatalist.get(pos).getGoodsList());
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String type) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" +fooddatalist.get(position).getUserMp()));
                startActivity(intent);
            }
        });
        mRecyclerView2.setAdapter(mMyAdapter);
        LinearLayoutManager mLayoutManager2;
        mRecyclerView2.setLayoutManager(mLayoutManager2 = new LinearLayoutManager(GroupManagerOrderAct.this.context, LinearLayoutManager.VERTICAL, false) {});
        mRecyclerView2.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        // Same gating as the first list: nothing is requested while pageNum1 is 1 or isEnd1 is
        // set.
        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (isEnd1 || pageNum1 == 1) {
                    mRecyclerView2.hideMoreProgress();
                    return;
                } else if (!isEnd1 && pageNum1 != 1) {
                    initData1(false);
                }
            }
        }, 1);
        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Refreshing the received list restarts its own paging only; the not-received counters are
        // left alone.
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1 = false;
                pageNum1 = 1;
                initData1(false);
            }
        });

        // The tab headers and the no-data panel, whose text onClick swaps for each tab.
        tv_norecieve = (TextView) findViewById(R.id.tv_norecieve);
        tv_recieve = (TextView) findViewById(R.id.tv_recieve);
        tv_norecieve.setOnClickListener(this);
        tv_recieve.setOnClickListener(this);
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mTv_nodate = (TextView) findViewById(R.id.tv_nodate);
        norecieve_line = findViewById(R.id.norecieve_line);
        recieve_line = findViewById(R.id.recieve_line);

        // Tapping the period label opens the picker dialog.
        findViewById(R.id.tv_date).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only the visible tab from page 1 with the loading dialog, so returning from the
        // detail screen shows current data; the hidden tab keeps what it had.
        if (orderStat.equals("2")) {
            isEnd1 = false;
            pageNum1 = 1;
            initData1(true);
        }else {
            isEnd = false;
            pageNum = 1;
            initData(true);
        }
    }

    /**
     * Either request may have been the one that failed, so the loading dialog and both lists'
     * refresh and load-more spinners are stopped.
     */
    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView2.setRefreshing(false);
        mRecyclerView2.hideMoreProgress();

        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();

    }

    @Override
    public void onExchange(HashMap<String, String> resultDatas, int requestCode) {
        LoadingDialog.getInstance().hide();
        // Code 20 is sent by initData (orderType 1) and code 21 by initData1 (orderType 2). So 20
        // goes to dealWithData1, which fills norecievelist, and 21 goes to dealWithData, which
        // fills fooddatalist.
        if (requestCode == 20) {
            dealWithData1(resultDatas);
        }else if (requestCode==21){
            dealWithData(resultDatas);
        }
    }

    /**
     * 处理已领餐列表数据
     */
    private void dealWithData(HashMap<String, String> resultDatas) {
        // Spinners are stopped before anything else, so they also end when the reply is an error.
        LoadingDialog.getInstance().hide();
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);
        // Only a code of "200" counts as success. Otherwise the server message is shown in a
        // dialog, and a missing message shows as "null".
        if (resultDatas.containsKey("code") && "200".equals(resultDatas.get("code") )) {
            // Page 1 means a first load or a refresh, so the old rows are dropped before
            // appending; later pages append to what is there.
            if(pageNum1==1)
            {
                fooddatalist.clear();
            }
            List<GroupQueryBean> mMenulist ;
            mMenulist = new ArrayList<>();
            String datas = resultDatas.get("data");
            if (!TextUtils.isEmpty(datas)) {
                Gson gson = new Gson();
                try {
                    // The data is parsed into a JSONArray and back to text before Gson reads it.
                    // If either step throws, the exception is printed and mMenulist stays empty,
                    // so the reply counts as an empty page.
                    mMenulist = gson.fromJson(new JSONArray(datas).toString(),
                            new TypeToken<List<GroupQueryBean>>() {
                            }.getType());
                    if(mMenulist.size()>0){
                        fooddatalist.addAll(mMenulist);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // An empty page ends paging. The toast differs between an empty first page and an
            // exhausted later page.
            if(mMenulist.size()==0){
                showToast(this,pageNum1==1?"暂无数据":"加载完毕",2000);
                isEnd1=true;
            }else{
                // pageSize is 10, so more than 9 rows means a full page and another may follow.
                // For example, 10 rows on page 1 make pageNum1 2, while 4 rows set isEnd1 and keep
                // pageNum1 where it was.
                if(mMenulist.size()>9){
                    isEnd1=false;
                    pageNum1++;
                }else{
                    isEnd1=true;
                }
            }

            // mLl_nodata is shared by both tabs. It is set here from this list while its tab is
            // showing, and again on every tab switch.
            if (!orderStat.equals("2")) {
            } else if (fooddatalist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }

            // The adapter reads fooddatalist directly, so this notification is what makes the
            // in-place changes visible.
            mMyAdapter.notifyDataSetChanged();
        } else {
            showDialogOK(context, "" + resultDatas.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * 处理待领餐列表数据
     */
    private void dealWithData1(HashMap<String, String> resultDatas) {
        // Same flow as dealWithData but for norecievelist, isEnd and pageNum. The loading dialog
        // is not hidden here, because onExchange has already hidden it.
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (resultDatas.containsKey("code") && "200".equals(resultDatas.get("code") )) {
            if(pageNum==1)
            {
                norecievelist.clear();
            }
            List<GroupQueryBean> mMenulist ;
            mMenulist = new ArrayList<>();
            String datas = resultDatas.get("data");
            if (!TextUtils.isEmpty(datas)) {
                Gson gson = new Gson();
                try {

                    mMenulist = gson.fromJson(new JSONArray(datas).toString(),
                            new TypeToken<List<GroupQueryBean>>() {
                            }.getType());
                    if(mMenulist.size()>0){
                        norecievelist.addAll(mMenulist);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if(mMenulist.size()==0){
                showToast(this,pageNum==1?"暂无数据":"加载完毕",2000);
                isEnd=true;
            }else{
                if(mMenulist.size()>9){
                    isEnd=false;
                    pageNum++;
                }else{
                    isEnd=true;
                }
            }
            // The shared no-data panel is only touched while the not-received tab (orderStat "1")
            // shows, so a reply for the hidden tab leaves the panel of the visible tab as it is.
            if (!orderStat.equals("1")) {
            } else if (norecievelist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            needAdapter.notifyDataSetChanged();

        } else {
            showDialogOK(context, "" + resultDatas.get("message"), "提示", 100, "确认");
        }
    }
    /**
     * 查询未领餐
     * 必传[cmpsId,receiveId,orderType,pageNum,pageSize,isOper，chkValue]
     */
    private void initData(Boolean isLoading) {
        // The dialog is shown only for first loads and onResume; pull to refresh, load-more and
        // period changes pass false.
        if(isLoading)  LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Seven name/value pairs, turned into request parameters by getHttpParams.
        String[][] params  = new String[7][2];
        params[0][0] = "cmpsId";
        params[0][1] = UserSession.getInstance().getCmpsId();
        params[1][0] = "receiveId";
        params[1][1] = senderId;
        params[2][0] = "orderType";
        params[2][1] = "1";
        params[3][0] = "pageNum";
        params[3][1] = pageNum+"";
        params[4][0] = "pageSize";
        params[4][1] = "10";
        params[5][0] = "isOper";
        params[5][1] = "1";
        params[6][0] = "chkValue";
        // chkValue is the md5 helper's result for cmpsId, receiveId and AppConfig.merchantKey
        // concatenated in that order, in upper case. The paging fields are not part of it.
        params[6][1] = md5( params[0][1]+params[1][1]+  AppConfig.merchantKey).toUpperCase();
        String apiurl="";
        // tgType picks the endpoint. Any other value returns before sending, so neither onExchange
        // nor httpError follows.
        if (mTgType.equals("1")){
            apiurl = "tgGoods/orderList";
        }else if (mTgType.equals("2")){
            apiurl = "tgzs/orderList";
        }else {
            return;
        }

        // Posted to AppConfig.baseUrl with request code 20; the reply comes back through
        // onExchange, or a failure through httpError.
        sendAsyncHttpRequestPayUrl(apiurl, AppConfig.baseUrl, getHttpParams(params), "post", null, 20, 20*1000);

    }

    /**
     * 查询已领餐
     * 必传[cmpsId,receiveId,orderType,pageNum,pageSize,isOper，chkValue]
     */
    private void initData1(Boolean isLoading) {
        // Same request as initData but with orderType "2", page pageNum1 and request code 21.
        if(isLoading) LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params  = new String[7][2];
        params[0][0] = "cmpsId";
        params[0][1] = UserSession.getInstance().getCmpsId();
        params[1][0] = "receiveId";
        params[1][1] = senderId;
        params[2][0] = "orderType";
        params[2][1] = "2";
        params[3][0] = "pageNum";
        params[3][1] = pageNum1+"";
        params[4][0] = "pageSize";
        params[4][1] = "10";
        params[5][0] = "isOper";
        params[5][1] = "1";
        params[6][0] = "chkValue";
        params[6][1] = md5( params[0][1]+params[1][1]+  AppConfig.merchantKey).toUpperCase();
        String apiurl="";
        if (mTgType.equals("1")){
            apiurl = "tgGoods/orderList";
        }else if (mTgType.equals("2")){
            apiurl = "tgzs/orderList";
        }else {
            return;
        }

        sendAsyncHttpRequestPayUrl(apiurl, AppConfig.baseUrl, getHttpParams(params), "post", null, 21, 20*1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                showChooseTimeDialg(); //打开 dialog
                break;
            case R.id.tv_norecieve:
                // Highlights the chosen tab's text and underline and greys the other tab's.
                tv_norecieve.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_recieve.setTextColor(Color.parseColor("#333333"));
                norecieve_line.setBackgroundResource(R.color.Mybase_color);
                recieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                // Switching to this tab never reloads norecievelist; it shows whatever rows are
                // already held.
                orderStat = "1";

                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if(norecievelist.size()==0){
                    mLl_nodata.setVisibility(View.VISIBLE);
                }else{
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无待领餐记录");
                break;
            case R.id.tv_recieve:
                tv_recieve.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_norecieve.setTextColor(Color.parseColor("#333333"));
                recieve_line.setBackgroundResource(R.color.Mybase_color);
                norecieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                orderStat = "2";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mTv_nodate.setText("暂无已领餐记录");
                // Only the first visit loads. The request is asynchronous, so the check below
                // still sees the list as it was before the reply. dealWithData later sets the
                // panel again, since orderStat is already "2".
                if (isfistotherdata) {
                    initData1(true);
                }
                if (fooddatalist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                isfistotherdata = false;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView reads the intent and builds both lists. The first load comes from onResume,
        // which runs after onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager_order);
        mContext = this;
        initView();
    }
    /**
     * Builds a new dialog each time it opens. It is shown first, then given its content, bottom
     * gravity and a size of full screen width by 245 dp (dp2px(0)*2 subtracts nothing). With
     * setCancelable(false), it closes only through the cancel text or a pick.
     */
    protected void showChooseTimeDialg() {
        LinearLayout mdialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.car_pick_dialog, null);
        chooseCarDialog = new AlertDialog.Builder(this).create();
        chooseCarDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views in the dialog use the soft keyboard.
        chooseCarDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        chooseCarDialog.getWindow().setContentView(mdialog);
        Window mWindow = chooseCarDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        chooseCarDialog.setCancelable(false);
        // ScreenUtils is initialised here so that screenWidth holds the measured width before the
        // layout size is set.
        ScreenUtils.init(this);
        int hh=DensityUtils.dp2px(245);
        chooseCarDialog.getWindow().setLayout((ScreenUtils.getInstance().screenWidth-DensityUtils.dp2px(0)*2), hh);
        TextView tv_cancel = (TextView) mdialog.findViewById(R.id.tv_cancel);
        RecyclerView wheelLayout = (RecyclerView) mdialog.findViewById(R.id.wheelLayout);

        datePickdapter = new DateAdapter(this, timesdataList, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String string) {
                // Picking a different period updates the id and label, moves the highlight, resets
                // paging for both tabs and reloads both lists without the dialog, since each
                // loaded list belongs to the old period. Picking the current period only closes
                // the dialog.
                int mSelectPosition = wheelLayout.getChildAdapterPosition(view);
                if (selectPosition != mSelectPosition) {
                    selectPosition = mSelectPosition;
                    senderId=timesdataList.get(mSelectPosition).getId();
                    tv_date.setText(timesdataList.get(mSelectPosition).getBegDate()+"-"+timesdataList.get(mSelectPosition).getEndDate());
                    datePickdapter.setSelectedPosition(mSelectPosition);
                    datePickdapter.notifyDataSetChanged();
                    isEnd = false;
                    pageNum = 1;
                    isEnd1 = false;
                    pageNum1 = 1;
                    initData(false);
                    initData1(false);
                }
                chooseCarDialog.dismiss();

            }
        });
        // Marks the current period as selected before the adapter is attached.
        if (selectPosition != -1) {
            datePickdapter.setSelectedPosition(selectPosition);
        }
        wheelLayout.setAdapter(datePickdapter);
        wheelLayout.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        });
        wheelLayout.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCarDialog.dismiss();
            }
        });
    }
}
