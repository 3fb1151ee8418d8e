/*
 * Lists customer orders from the waterStation/custlist endpoint for the logged-in operator, with a
 * search box, pull-to-refresh and a bottom-sheet picker, and opens GroupQueryDetailAct for a
 * tapped row. Search, refresh and a picker selection each reset isEnd and pageNum and then call
 * initData, which posts the request under code 39. Replies are handled in the onExchange override,
 * and failures in httpError. dealWithDate refills datalist, the list the adapter was built on, and
 * toggles the empty-state text. initView itself sends no request, so the list stays empty until
 * one of those triggers fires.
 */
package com.obmetra.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.CarPickAdapter;
import com.obmetra.adapter.GroupQueryAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.CarInfoBean;
import com.obmetra.bean.GroupQueryBean;
import com.obmetra.data.UserSession;
import com.obmetra.utils.DensityUtils;
import com.obmetra.utils.ScreenUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupQueryAct extends BaseActivity implements View.OnClickListener{
    /**
     * Passed to myAdapter at construction and only cleared and refilled in place, never
     * reassigned; each change is followed by notifyDataSetChanged.
     */
    private ArrayList<GroupQueryBean> datalist = new ArrayList<>();
    /**
     * Page counter: reset to 1 before each new query; dealWithDate clears the list when it is 1
     * and advances it only after a reply with 20 or more entries.
     */
    private int pageNum = 1;
    private CarPickAdapter carPickAdapter;
    private SuperRecyclerView recyclerView;
    private GroupQueryAdapter myAdapter;
    /**
     * Set true once a reply brings fewer than 20 entries; reset to false together with pageNum by
     * every new query.
     */
    private Boolean isEnd = false;
    private LinearLayoutManager lm;
    private TextView tv_date,tv_num1,tv_num2;
    private EditText mEt_search;
    private String mSearchName = "";
    private TextView mWalletfinacinglist_listviewnoinfo;
    public Dialog chooseCarDialog = null;
    /**
     * Entries shown by the picker dialog; the chosen entry's id is stored in senderId.
     */
    private ArrayList<CarInfoBean> cars = new ArrayList<>();
    /**
     * -1 means nothing has been picked yet; any other value is restored as the highlight when the
     * dialog is reopened.
     */
    private int selectPosition=-1;//选中的dialog位置
    private String senderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_query);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.iv_choosedate:
                showChooseTimeDialg();
                break;
        }
    }


    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.iv_choosedate).setOnClickListener(this);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);

        mEt_search = (EditText) findViewById(R.id.et_search);
        // Focus is requested so typing can start at once, but the closeSoftKeyBoard call at the
        // end of initView hides the keyboard again.
        mEt_search.setFocusable(true);
        mEt_search.setFocusableInTouchMode(true);
        mEt_search.requestFocus();
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query, using the trimmed text;
                // returning true consumes every editor action, including the others.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchName = mEt_search.getText().toString().trim();
                    closeSoftKeyBoard(GroupQueryAct.this);
                    // Paging is reset before the reload so dealWithDate treats the reply as page
                    // 1.
                    isEnd = false;
                    pageNum=1;

                    // true shows the blocking loading dialog.
                    initData(true);
                }
                return true;
            }
        });

        // The search button repeats the keyboard search action step for step.
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchName =  mEt_search.getText().toString().trim();
                closeSoftKeyBoard(GroupQueryAct.this);
                isEnd = false;
                pageNum=1;

                initData(true);
            }
        });

        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);

        myAdapter = new GroupQueryAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String string) {
                // The tapped row view is mapped back to its adapter position, which indexes
                // datalist directly because the adapter is built on it.
                int pos = recyclerView.getRecyclerView().getChildAdapterPosition(v);
                Intent intent  = new Intent(GroupQueryAct.this,GroupQueryDetailAct.class);
                // Each field is concatenated onto an empty string, so a null getter value reaches
                // the detail screen as the text "null" rather than as a missing extra.
                intent.putExtra("userName",""+datalist.get(pos).getUserName());
                intent.putExtra("userMp",""+datalist.get(pos).getUserMp());
                intent.putExtra("orderNum",""+datalist.get(pos).getOrderNum());
                intent.putExtra("orderTime",""+datalist.get(pos).getOrderTime());
                intent.putExtra("orderPrice",""+datalist.get(pos).getOrderPrice());
                intent.putExtra("transStat",""+datalist.get(pos).getTransStat());
                intent.putExtra("receiveTime",""+datalist.get(pos).getReceiveTime());
                // The goods list travels as a Parcelable array list and is read back under the
                // same foodList key.
                intent.putParcelableArrayListExtra("foodList",datalist.get(pos).getGoodsList());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(myAdapter);
        lm = new LinearLayoutManager(this);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(lm);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        // Threshold 1 fires the callback when the last item comes into view; the handler only
        // hides the more-progress spinner, so scrolling to the end sends no request.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
               recyclerView.hideMoreProgress();

            }
        }, 1);
        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        // Pull-to-refresh resets paging and reloads without the loading dialog, because the swipe
        // indicator already shows progress; dealWithDate or httpError stops it.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        closeSoftKeyBoard(this);
    }
    /**
     * 关闭软键盘
     */
    public static void closeSoftKeyBoard(Activity act) {
        // peekDecorView returns null when the window has no decor view yet; with no window token
        // to hide the keyboard from, the method then does nothing.
        View view = act.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onExchange(HashMap<String, String> mHashMap, int what) {
        super.onExchange(mHashMap, what);
        LoadingDialog.getInstance().hide();
        switch (what) {
            case 39:
                dealWithDate(mHashMap);
                break;
        }
    }

    private void dealWithDate(HashMap<String, String> mHashMap) {
        // Both spinners are stopped first so they end even when the reply is an error.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        if(mHashMap.containsKey("code") && "200".equals(mHashMap.get("code"))){
            try {
                JSONObject data = new JSONObject(mHashMap.get("data"));
                // Gson fills userList from custList; datalist is then cleared and refilled with
                // only this reply's entries, so it holds a single page whatever pageNum is.
                if (pageNum == 1) datalist.clear();
                ArrayList userList = new ArrayList<GroupQueryBean>();
                JSONArray custList = data.getJSONArray("custList");
                Gson gson = new Gson();
                 userList = gson.fromJson(custList.toString(), new TypeToken<List<GroupQueryBean>>() {}.getType());

                datalist.clear();
                datalist.addAll(userList);
                // Example: 0 entries on page 1 toasts the no-data message and sets isEnd; 20
                // entries keep isEnd false and move pageNum from 1 to 2; 7 entries set isEnd.
                if (userList.size() == 0) {
                    showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                    isEnd = true;
                }else if (userList.size() > 19) {
                    isEnd = false;
                    pageNum += 1;
                } else {
                    isEnd = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            myAdapter.notifyDataSetChanged();
            closeSoftKeyBoard(this);

            // The empty-state text follows datalist after every 200 reply.
            if (datalist.size() == 0){
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            }else{
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }

        }else{
            // Any non-200 reply shows the server message in an OK dialog and leaves the list
            // unchanged.
            showDialogOK(this, mHashMap.get("message"), "提示", 0, "确定");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
    }

    private void initData(boolean b) {
        if (b){
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }
        // Three key/value pairs become request parameters through getHttpParams: the operator id,
        // the search text (empty until a search is run) and chkValue, the md5 of operId followed
        // by AppConfig.merchantKey, upper-cased.
        String[][] args = new String[3][2];
        args[0][0] = "operId";
        args[0][1] = UserSession.getInstance().getOperId();
        args[1][0] = "searchName";
        args[1][1] = mSearchName;
        args[2][0] = "chkValue";
        args[2][1] = md5(args[0][1] + AppConfig.merchantKey).toUpperCase();
        // Request code 39 ties the reply to the matching case in onExchange.
        sendAsyncHttpRequestPayUrl
                ("waterStation/custlist",AppConfig.baseUrl, getHttpParams(args), "post", null, 39, 20000);
    }

    /**
     * 选择日期
     */
    protected void showChooseTimeDialg() {
        // Each call inflates a new car_pick_dialog sheet and a new CarPickAdapter, replacing
        // chooseCarDialog and carPickAdapter.
        LayoutInflater inflater1 = LayoutInflater.from(GroupQueryAct.this);
        LinearLayout linearLayout1 = (LinearLayout) inflater1.inflate(R.layout.car_pick_dialog, null);
        chooseCarDialog = new AlertDialog.Builder(this).create();
        chooseCarDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear over the dialog; the
        // content view is set after show() so it replaces the AlertDialog's own layout.
        chooseCarDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        chooseCarDialog.getWindow().setContentView(linearLayout1);//自己的样式
        chooseCarDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Not cancelable: the back key and outside taps do nothing, so only tv_cancel or picking
        // an entry closes the sheet.
        chooseCarDialog.setCancelable(false);
        ScreenUtils.init(this);
        int height = DensityUtils.dp2px(245.0F);
        // The sheet spans the full screen width, because the doubled dp2px(0) margin subtracts
        // nothing, and has a fixed 245 dp height, anchored at the bottom.
        chooseCarDialog.getWindow().setLayout(ScreenUtils.getInstance().screenWidth- DensityUtils.dp2px(0.0F)*2,height );
        TextView tv_cancel = (TextView) linearLayout1.findViewById(R.id.tv_cancel);
        final RecyclerView wheelLayout = (RecyclerView) linearLayout1.findViewById(R.id.wheelLayout);
        carPickAdapter = new CarPickAdapter(GroupQueryAct.this, cars, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String string) {
                // A pick stores its position and the entry's id, highlights it, closes the sheet
                // and reloads from page 1 with the loading dialog.
                int position= wheelLayout.getChildAdapterPosition(v);
                selectPosition=position;
                senderId = cars.get(position).getId();
                carPickAdapter.setSelectedPosition(position);
                carPickAdapter.notifyDataSetChanged();
                chooseCarDialog.dismiss();
                isEnd = false;
                pageNum=1;

                initData(true);

            }
        });
        // Reopening restores the last pick's highlight on the new adapter.
        if(selectPosition!=-1){
            carPickAdapter.setSelectedPosition(selectPosition);
        }
        wheelLayout.setAdapter(carPickAdapter);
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
