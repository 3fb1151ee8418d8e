/*
 * Shows a canteen's meal-pickup orders for one chosen day in two tabbed lists, "待领餐" (orderType 1)
 * and "已领餐" (orderType 2). Each list has its own backing list, page counter and end flag. initData
 * and initData1 post a signed request, and the base activity's onExchange routes each reply by its
 * tag (20 or 21) to dealWithData1 or dealWithData, which fill the list and advance paging. Picking
 * a date, swiping to refresh or resuming resets a list's paging to page 1 and reloads it.
 * orderStat records which tab is showing and decides which handler may toggle the shared
 * empty-data view.
 */
package com.obmetra.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.R;
import com.obmetra.adapter.OrderAdapter2;
import com.obmetra.bean.GroupQueryBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements OnClickListener so one onClick handles the two tab labels and the date label.
 */
public class ZtGroupManagerOrderAct extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private SuperRecyclerView mRecyclerView;
    private SuperRecyclerView mRecyclerView2;
    private OrderAdapter2 mMyAdapter;
    private OrderAdapter2 needAdapter;
    /**
     * Stays true until the "已领餐" tab is opened once, so that first opening loads its data.
     */
    private Boolean isfistotherdata = true;
    /**
     * Paging state for the "已领餐" list. pageNum1 only moves past 1 after a full page has arrived.
     */
    private Boolean isEnd1 = false;
    private int pageNum1 = 1;
    /**
     * Paging state for the "待领餐" list, handled the same way as isEnd1 and pageNum1.
     */
    private Boolean isEnd = false;
    private String mOrderInfoId;
    private int pageNum = 1;
    /**
     * Backs mMyAdapter and holds the orderType 2 results.
     */
    private ArrayList<GroupQueryBean> fooddatalist = new ArrayList<>();
    /**
     * Backs needAdapter and holds the orderType 1 results.
     */
    private ArrayList<GroupQueryBean> norecievelist = new ArrayList<>();
    private TextView tv_norecieve;
    private TextView tv_recieve;
    /**
     * "1" means the "待领餐" tab is visible and "2" means "已领餐". Both onResume and the two reply
     * handlers read it.
     */
    private String orderStat = "1";
    View norecieve_line;
    View recieve_line;
    private LinearLayout mLl_nodata;
    private TextView mTv_nodate;
    private TextView tv_date;
    /**
     * Sent as receiveDate in both requests, formatted year-MM-dd with zero padding.
     */
    private String selectDate = "";
    private DatePickerDialog mDatePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zt_group_manager_order);
        mContext = this;
        initView();
    }

    private void initView() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today's date. Choosing a date rebuilds selectDate and reloads both
        // lists from page 1, with no loading dialog.
        mDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker months are 0-based, so 1 is added before formatting.
                int year = datePicker.getYear();
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                // The unpadded year-month-day string built here is compared with selectDate; only
                // when they differ is selectDate rebuilt and a reload started.
                if (!selectDate.equals(year + "-" + month + "-" + day)) {
                    // Pads month and day to two digits. For example, month index 2 with day 5
                    // becomes month 3, giving the "-03-05" suffix.
                    if (month <= 9) {
                        if (day > 9) {
                            selectDate = year + "-0" + month + "-" + day;
                        } else {
                            selectDate = year + "-0" + month + "-0" + day;
                        }
                    } else {
                        if (day > 9) {
                            selectDate = year + "-" + month + "-" + day;
                        } else {
                            selectDate = year + "-" + month + "-0" + day;
                        }
                    }
                    tv_date.setText(selectDate);
                    // Both lists go back to page 1. The handlers clear a list only when its page
                    // counter is 1, so new results replace the old ones.
                    isEnd = false;
                    pageNum = 1;

                    isEnd1 = false;
                    pageNum1 = 1;

                    initData(false);
                    initData1(false);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Builds today's date with the same padding rules so the label and the first request use
        // the current day.
        if ((calendar.get(Calendar.MONTH) + 1) <= 9) {
            if (calendar.get(Calendar.DAY_OF_MONTH) > 9) {
                selectDate = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                selectDate = calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1) + "-0" + calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            if (calendar.get(Calendar.DAY_OF_MONTH) > 9) {
                selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                selectDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-0" + calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        tv_date.setText(selectDate);

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //待领餐
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        // The row click copies the order's fields into extras for GroupQueryDetailAct. Each value
        // is prefixed with "" so it travels as a string, and a null field arrives as "null".
        needAdapter = new OrderAdapter2(this, norecievelist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                int position = mRecyclerView.getRecyclerView().getChildAdapterPosition(v);
                Intent intent = new Intent(mContext, GroupQueryDetailAct.class);
                intent.putExtra("userName", "" + norecievelist.get(position).getUserName());
                intent.putExtra("userMp", "" + norecievelist.get(position).getUserMp());
                intent.putExtra("orderNum", "" + norecievelist.get(position).getOrderNum());
                intent.putExtra("orderTime", "" + norecievelist.get(position).getOrderTime());
                intent.putExtra("orderPrice", "" + norecievelist.get(position).getOrderPrice());
                intent.putExtra("transStat", "" + norecievelist.get(position).getTransStat());
                intent.putExtra("receiveTime", "" + norecievelist.get(position).getReceiveTime());
                intent.putParcelableArrayListExtra("foodList", norecievelist.get(position).getGoodsList());
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                // The second listener gets the row position and opens the dialer with the
                // customer's phone number prefilled. It does not place the call.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + norecievelist.get(position).getUserMp()));
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(needAdapter);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //分隔线
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        // swipe refresh
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Pulling to refresh reloads only this list from page 1. Its handler clears the list once
        // the reply arrives.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // A pageNum of 1 means no full first page has arrived yet, and isEnd means the
                // last page was short. In either case the progress spinner is hidden and no
                // request is sent.
                if (isEnd || (pageNum == 1)) {
                    mRecyclerView.hideMoreProgress();
                    return;
                }
                initData(false);
            }
        }, 1);

        //已领餐
        mRecyclerView2 = (SuperRecyclerView) findViewById(R.id.recyclerView2);
        mMyAdapter = new OrderAdapter2(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                int position = mRecyclerView.getRecyclerView().getChildAdapterPosition(v);
                Intent intent = new Intent(mContext, GroupQueryDetailAct.class);
                intent.putExtra("userName", "" + fooddatalist.get(position).getUserName());
                intent.putExtra("userMp", "" + fooddatalist.get(position).getUserMp());
                intent.putExtra("orderNum", "" + fooddatalist.get(position).getOrderNum());
                intent.putExtra("orderTime", "" + fooddatalist.get(position).getOrderTime());
                intent.putExtra("orderPrice", "" + fooddatalist.get(position).getOrderPrice());
                intent.putExtra("transStat", "" + fooddatalist.get(position).getTransStat());
                intent.putExtra("receiveTime", "" + fooddatalist.get(position).getReceiveTime());
                intent.putParcelableArrayListExtra("foodList", fooddatalist.get(position).getGoodsList());
                startActivity(intent);
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + fooddatalist.get(position).getUserMp()));
                startActivity(intent);
            }
        });
        mRecyclerView2.setAdapter(mMyAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView2.setLayoutManager(linearLayoutManager);
        //分隔线
        mRecyclerView2.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        // Paging for the second list follows the first list's rule, using isEnd1 and pageNum1.
        mRecyclerView2.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (isEnd1 || (pageNum1 == 1)) {
                    mRecyclerView2.hideMoreProgress();
                    return;
                }
                initData1(false);
            }
        }, 1);
        // swipe refresh
        mRecyclerView2.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Refresh for the second list resets only its own paging.
        mRecyclerView2.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1 = false;
                pageNum1 = 1;
                initData1(false);
            }
        });

        tv_norecieve = (TextView) findViewById(R.id.tv_norecieve);
        tv_recieve = (TextView) findViewById(R.id.tv_recieve);
        tv_norecieve.setOnClickListener(this);
        tv_recieve.setOnClickListener(this);

        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        mTv_nodate = (TextView) findViewById(R.id.tv_nodate);
        norecieve_line = findViewById(R.id.norecieve_line);
        recieve_line = findViewById(R.id.recieve_line);
        findViewById(R.id.tv_date).setOnClickListener(this);
    }


    /**
     * 描述: 领餐列表.<BR/>
     */
    @SuppressWarnings("unchecked")
    private void initData(Boolean flag) {
        // The loading dialog shows only when flag is true. onExchange and httpError hide it.
        if (flag) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        // Builds the parameters as key/value rows for getHttpParams. pageSize is fixed at 10, and
        // the paging logic in the handlers depends on that.
        String[][] map = new String[6][2];
        map[0][0] = "cmpsId";
        map[0][1] = UserSession.getInstance().getCmpsId();
        map[1][0] = "receiveDate";
        map[1][1] = selectDate;
        map[2][0] = "orderType";
        // orderType "1" selects the orders that have not been picked up. The reply comes back with
        // tag 20.
        map[2][1] = "1";
        map[3][0] = "pageNum";
        map[3][1] = pageNum + "";
        map[4][0] = "pageSize";
        map[4][1] = "10";
        //校验字段
        map[5][0] = "chkValue";
        // chkValue is md5 of cmpsId plus receiveDate plus the merchant key, uppercased. It changes
        // with the selected date, and pageNum is not part of it.
        map[5][1] = md5(map[0][1] + map[1][1] + AppConfig.merchantKey).toUpperCase();
        // Tag 20 routes the reply to dealWithData1. 20000 is passed as the timeout argument.
        sendAsyncHttpRequestPayUrl("tgztGoods/orderList", AppConfig.baseUrl, getHttpParams(map), "post", null, 20, 20000);
    }


    /**
     * 描述: 领餐列表.<BR/>
     */
    @SuppressWarnings("unchecked")
    private void initData1(Boolean flag) {
        if (flag) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String[][] map = new String[6][2];
        map[0][0] = "cmpsId";
        map[0][1] = UserSession.getInstance().getCmpsId();
        map[1][0] = "receiveDate";
        map[1][1] = selectDate;
        map[2][0] = "orderType";
        // orderType "2" selects the orders already picked up. It reuses the same endpoint and
        // signature rule as initData.
        map[2][1] = "2";
        map[3][0] = "pageNum";
        map[3][1] = pageNum1 + "";
        map[4][0] = "pageSize";
        map[4][1] = "10";

        //校验字段
        map[5][0] = "chkValue";
        map[5][1] = md5(map[0][1] + map[1][1] + AppConfig.merchantKey).toUpperCase();
        // Tag 21 routes the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("tgztGoods/orderList", AppConfig.baseUrl, getHttpParams(map), "post", null, 21, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> resultMap, int tag) {
        LoadingDialog.getInstance().hide();
        if (tag == 20) {
            dealWithData1(resultMap);
        } else if (tag == 21) {
            dealWithData(resultMap);
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        mRecyclerView2.setRefreshing(false);
        mRecyclerView2.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }

    private void dealWithData(HashMap<String, String> resultMap) {
        LoadingDialog.getInstance().hide();
        mRecyclerView2.hideMoreProgress();
        mRecyclerView2.setRefreshing(false);
        // Only a code of "200" counts as success. Anything else keeps the current list and shows
        // the server message.
        if (resultMap.containsKey("code") && "200".equals(resultMap.get("code"))) {

            // Page 1 replaces the list, and later pages append. The list is cleared before
            // parsing, so a refresh whose data cannot be parsed leaves it empty.
            if (pageNum1 == 1) {
                fooddatalist.clear();
            }
            List<GroupQueryBean> mData = new ArrayList<>();
            String dataString = resultMap.get("data");
            if (!TextUtils.isEmpty(dataString)) {
                Gson gson = new Gson();
                try {
                    JSONArray mJsonArray = new JSONArray(dataString);
                    // The data string is checked as a JSON array first and then mapped by Gson to
                    // GroupQueryBean objects. On any exception mData stays empty and the reply is
                    // treated as having no rows.
                    mData = gson.fromJson(mJsonArray.toString(), new TypeToken<List<GroupQueryBean>>() {
                    }.getType());
                    if (mData.size() > 0) {
                        fooddatalist.addAll(mData);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty page ends paging. A toast says "暂无数据" on page 1 and "加载完毕" on later pages.
            if (mData.size() == 0) {
                showToast(this, pageNum1 == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd1 = true;
            } else {
                // More than 9 rows means a full page of 10, so pageNum1 advances and loading more
                // stays allowed. For example, 10 rows on page 1 moves pageNum1 to 2, and a later
                // page of 4 rows sets isEnd1 and leaves pageNum1 unchanged.
                if (mData.size() > 9) { //如果数量不够十条，是不会触发加载的，禁止加载更多
                    isEnd1 = false;
                    pageNum1++;
                } else {
                    isEnd1 = true;
                }
            }
            // The empty-data view is shared by both tabs, so it is changed only when this list's
            // tab is the one showing.
            if ("2".equals(orderStat)) {
                if (fooddatalist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
            }
            mMyAdapter.notifyDataSetChanged();
        } else {
            // The message is concatenated with "", so a missing message shows as "null".
            showDialogOK(context, resultMap.get("message") + "", "提示", 100, "确认");
        }
    }

    /**
     * Handles the "待领餐" reply the same way dealWithData handles the other list, using pageNum,
     * isEnd, norecievelist and needAdapter. It does not hide the loading dialog itself; onExchange
     * does that before calling it.
     */
    private void dealWithData1(HashMap<String, String> resultMap) {
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (resultMap.containsKey("code") && "200".equals(resultMap.get("code"))) {
            if (pageNum == 1) {
                norecievelist.clear();
            }
            List<GroupQueryBean> mData = new ArrayList<>();
            String dataString = resultMap.get("data");
            if (!TextUtils.isEmpty(dataString)) {
                Gson gson = new Gson();
                try {
                    JSONArray mJsonArray = new JSONArray(dataString);
                    mData = gson.fromJson(mJsonArray.toString(), new TypeToken<List<GroupQueryBean>>() {
                    }.getType());
                    if (mData.size() > 0) {
                        norecievelist.addAll(mData);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mData.size() == 0) {
                showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                isEnd = true;
            } else {
                // Same full-page test as in dealWithData: 10 rows advance pageNum, and fewer end
                // paging.
                if (mData.size() > 9) { //如果数量不够十条，是不会触发加载的，禁止加载更多
                    isEnd = false;
                    pageNum++;
                } else {
                    isEnd = true;
                }
            }
            if ("1".equals(orderStat)) {
                if (norecievelist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
            }
            needAdapter.notifyDataSetChanged();

        } else {
            showDialogOK(context, resultMap.get("message") + "", "提示", 100, "确认");
        }
    }

    @Override
    public void onClick(View v) {
        // The two tab cases swap the label colours, underlines and list visibility, then show or
        // hide the empty view from the current size of the chosen list.
        switch (v.getId()) {
            case R.id.tv_norecieve:// 待领餐
                tv_norecieve.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_recieve.setTextColor(Color.parseColor("#333333"));
                norecieve_line.setBackgroundResource(R.color.Mybase_color);
                recieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                // Switching tabs does not reload "待领餐". It shows the rows already held.
                orderStat = "1";
                mRecyclerView2.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                if (norecievelist.size() == 0) {
                    mLl_nodata.setVisibility(View.VISIBLE);
                } else {
                    mLl_nodata.setVisibility(View.GONE);
                }
                mTv_nodate.setText("暂无待领餐记录");
                break;
            case R.id.tv_recieve:// 已领餐
                tv_recieve.setTextColor(getResources().getColor(R.color.Mybase_color));
                tv_norecieve.setTextColor(Color.parseColor("#333333"));
                recieve_line.setBackgroundResource(R.color.Mybase_color);
                norecieve_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
                // orderStat is set before initData1 so that, when the async reply arrives,
                // dealWithData sees this tab as visible and updates the empty view.
                orderStat = "2";
                mRecyclerView2.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mTv_nodate.setText("暂无已领餐记录");
                // Only the first opening of this tab fetches data. The size check below still
                // reads the old list, because the reply has not arrived yet.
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
            case R.id.tv_date:
                // The dialog is created in initView before the listeners are set, so this check
                // only guards against a missing dialog.
                if (mDatePickerDialog != null) {
                    mDatePickerDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orderStat.equals("2")) {
            isEnd1 = false;
            pageNum1 = 1;
            initData1(true);
        } else {
            isEnd = false;
            pageNum = 1;
            initData(true);
        }
    }
}
