/*
 * Shows the logged-in operator's orders as a paged, searchable list filtered by the "type" intent
 * extra, with summary counts above the list. initData builds a signed parameter array and posts it
 * with request code 29, and onExchange hands the matching response to dealWithData, which updates
 * the counts, replaces or extends datalist and moves the paging state on. pageNum1, isEnd1 and
 * mSearchName are shared by every trigger. Refresh and search reset paging to page 1 before
 * requesting, while load-more asks for the current pageNum1. Tapping a row opens the dialer with
 * the string the adapter hands back.
 */
package com.obmetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.obmetra.adapter.ManagerOrderAdapter;
import com.obmetra.bean.ManagerOrderBean;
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

public class ManegerMealOrderAct extends BaseActivity {

    private SuperRecyclerView mRecyclerView;
    private ManagerOrderAdapter myAdapter;
    /**
     * Set true once a response holds fewer than 10 orders; load-more then only hides its spinner
     * instead of requesting.
     */
    private Boolean isEnd1 = false;
    /**
     * One-based page sent as pageNum; a response for page 1 replaces datalist instead of
     * appending.
     */
    private int pageNum1 = 1;
    /**
     * The same list object is given to the adapter, so it is only cleared and added to, never
     * reassigned, and notifyDataSetChanged picks up the changes.
     */
    private ArrayList<ManagerOrderBean> datalist = new ArrayList<>();
    private EditText mEt_search;
    /**
     * Sent as userName on every request; it stays empty until a search is run and is kept through
     * later refreshes and load-more.
     */
    private String mSearchName = "";
    private TextView mLl_nodata;
    private String type;
    private TextView tv_totalnum,tv_recieveNum,tv_norecieveNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maneger_meal_order);
        initView();
        // The first load shows the loading dialog; refresh and load-more pass false so only the
        // list's own spinners show.
        initData(true);
    }

    /**
     * Does nothing when the window has no decor view yet, since there is then no token to hide the
     * keyboard from.
     */
    public static void closeSoftKeyBoard(Activity activity) {
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initView(){
        // The value "1" selects the first title and any other value selects the second; the same
        // string is sent unchanged as searchType.
        type=getIntent().getStringExtra("type");
        ((TextView)findViewById(R.id.allTitle)).setText(type.equals("1")?"待领订单":"已领订单");
        mLl_nodata = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView=findViewById(R.id.recyclerView);

        // The adapter passes a phone number string; ACTION_DIAL only opens the dialer with it
        // filled in and does not place the call.
        myAdapter = new ManagerOrderAdapter(this, datalist,new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String data) {
                Intent in = new Intent();
                in.setAction(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:" + data));
                startActivity(in);
            }
        });
        mRecyclerView.setAdapter(myAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));

        //设置刷新时动画的颜色
        mRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Pull-to-refresh drops the end flag and returns to page 1, so the response replaces the
        // list.
        mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd1 = false;
                pageNum1 = 1;
                initData(false);
            }
        });
        // The 1 is the item threshold the library uses to decide when to ask for more near the end
        // of the list.
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (!isEnd1) {
                    initData(false);
                } else {
                    mRecyclerView.hideMoreProgress();
                }
            }
        }, 1);

        mEt_search = (EditText) findViewById(R.id.et_search);
        mEt_search.setFocusable(true);
        mEt_search.setFocusableInTouchMode(true);
        mEt_search.requestFocus();
        // Returns true for every editor action, so the keyboard's own handling is consumed even
        // when the action is not search.
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchName = mEt_search.getText().toString().trim();
                    closeSoftKeyBoard(ManegerMealOrderAct.this);
                    isEnd1 = false;
                    pageNum1 = 1;
                    initData(true);
                }
                return true;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchName = mEt_search.getText().toString().trim();
                closeSoftKeyBoard(ManegerMealOrderAct.this);
                isEnd1 = false;
                pageNum1 = 1;
                initData(true);
            }
        });
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_totalnum=findViewById(R.id.tv_totalnum);
        tv_recieveNum=findViewById(R.id.tv_recieveNum);
        tv_norecieveNum=findViewById(R.id.tv_norecieveNum);

    }

    /**
     * is chooses whether the blocking loading dialog is shown; onExchange dismisses it on any
     * response.
     */
    private void initData(Boolean is) {
        if (is) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        String[][] arr = new String[6][2];
        arr[0][0] = "operId";
        arr[0][1] = UserSession.getInstance().getOperId();
        arr[1][0] = "searchType";
        arr[1][1] = type;
        arr[2][0] = "userName";
        arr[2][1] = mSearchName;
        arr[3][0] = "pageNum";
        arr[3][1] = "" + pageNum1;
        arr[4][0] = "pageSize";
        arr[4][1] = "10";
        // The signature covers only operId and searchType plus the merchant key, so changing the
        // search name or page does not change chkValue.
        String sign = arr[0][1] + arr[1][1] + AppConfig.merchantKey;
        arr[5][0] = "chkValue";
        arr[5][1] = md5(sign).toUpperCase();
        // Request code 29 is what onExchange checks to route the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("operInfo/receiveingList", AppConfig.baseUrl,
                getHttpParams(arr), "post", null, 29, 20000);
    }

    private void dealWithData(HashMap<String, String> hashMap) {
        // Both spinners are stopped before the code is checked, so they end on success and on
        // server errors alike.
        mRecyclerView.hideMoreProgress();
        mRecyclerView.setRefreshing(false);
        if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
            try {
                // data must be a JSON object; optString gives an empty label when a count is
                // absent.
                JSONObject obj=new JSONObject(hashMap.get("data"));
                tv_totalnum.setText(obj.optString("totalNum",""));
                tv_recieveNum.setText(obj.optString("receivedNum",""));
                tv_norecieveNum.setText(obj.optString("receivingNum",""));
                // A missing orderList throws here and lands in the catch, leaving datalist
                // unchanged, but the empty view and adapter are still refreshed below.
                JSONArray dataArray = obj.getJSONArray("orderList");
                if (pageNum1 == 1) {
                    datalist.clear();
                }
                Gson gson = new Gson();
                List<ManagerOrderBean> list = new ArrayList<>();
                list = gson.fromJson(dataArray.toString(), new TypeToken<List<ManagerOrderBean>>() {
                }.getType());
                if (list.size() > 0) {
                    datalist.addAll(list);
                }
                // Pages hold 10 items, so a full page (more than 9) means more may follow and the
                // page advances. Example: 23 orders give 10 on page 1, 10 on page 2, then 3 on
                // page 3, which sets the end flag. With exactly 20, page 3 returns 0, shows the
                // end toast and stops.
                if (list.size() == 0) {
                    // The first message is for an empty first page and the second is for an empty
                    // later page.
                    showToast(ManegerMealOrderAct.this, pageNum1 == 1 ? "暂无数据" : "加载完毕", 2000);
                    isEnd1 = true;
                } else if (list.size() > 9) {
                    isEnd1 = false;
                    pageNum1++;
                } else {
                    isEnd1 = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (datalist.size() == 0) {
                mLl_nodata.setVisibility(View.VISIBLE);
            } else {
                mLl_nodata.setVisibility(View.GONE);
            }
            myAdapter.notifyDataSetChanged();
            closeSoftKeyBoard(ManegerMealOrderAct.this);
        } else {
            // A non-200 reply leaves the list and paging untouched and only shows the server
            // message.
            showDialogOK(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Stops both list spinners on a network failure so the user can pull or scroll again.
     */
    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int requestCode) {
        LoadingDialog.getInstance().dismiss();
        if (requestCode == 29) {
            dealWithData(hashMap);
        }
    }
}
