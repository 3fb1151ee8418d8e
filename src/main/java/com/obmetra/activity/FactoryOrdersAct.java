/*
 * Shows a paged list of water orders for the current operator, filtered by the status in the
 * "type" extra ("1" awaiting confirmation, "2" rejected, "3" completed, going by the titles set),
 * and lets the user reject or confirm an order. initData requests one page of ten under request
 * code 31, refusedOrder posts a status change under 32, and initCars loads the vehicle list under
 * 36; onExchange routes each reply to its handler. The fields pageNum, isEnd, senderId and orderId
 * are shared state: pull-to-refresh, a vehicle pick and a successful status change each reset
 * paging to page 1 before reloading, and load-more only fetches while isEnd is false.
 */
package com.obmetra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.CarPickAdapter;
import com.obmetra.adapter.FactoryCarAdapter;
import com.obmetra.bean.CarInfoBean;
import com.obmetra.bean.FactoryCarBean;
import com.obmetra.data.UserSession;
import com.obmetra.config.AppConfig;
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
import org.json.JSONException;

public class FactoryOrdersAct extends BaseActivity implements View.OnClickListener {

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private FactoryCarAdapter myAdapter;
    /**
     * Orders shown by myAdapter; the adapter is built over this same list, so it is changed in
     * place and then followed by notifyDataSetChanged.
     */
    private ArrayList<FactoryCarBean> datalist = new ArrayList<>();
    /**
     * Becomes true once a page comes back with fewer than ten orders, which stops further
     * load-more requests.
     */
    private Boolean isEnd = false;
    /**
     * Next page to request, starting at 1; dealWithDate advances it only after a full page.
     */
    private int pageNum = 1;
    private TextView mWalletfinacinglist_listviewnoinfo;
    public Dialog chooseCarDialog = null;
    private CarPickAdapter carPickAdapter;
    private ArrayList<CarInfoBean> cars = new ArrayList<>();
    /**
     * Index of the vehicle last picked in the dialog, or -1 before any pick; it is restored as the
     * selection each time the dialog is rebuilt.
     */
    int selectPosition = -1;
    /**
     * Vehicle filter sent with every order-list request; it stays empty until a vehicle is picked.
     */
    private String senderId = "";
    /**
     * Order that the pending reject or confirm dialog acts on; it is set on the item tap before
     * the dialog opens.
     */
    private String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_orders);
        initView();
        initData(true);
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        recyclerView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);

        myAdapter = new FactoryCarAdapter(this, datalist, new PositionClickListener() {

            @Override
            public void onItemClick(int position, String str) {
                // A str of "1" asks to reject and "2" asks to confirm; the user's answer comes
                // back in dialogOK under request code 10010 or 10086.
                orderId = datalist.get(position).getId();
                if (str.equals("1")) {
                    showDialogOKCancel(FactoryOrdersAct.this, "是否拒绝该笔订单？", "提示", 10010, "确认", "取消", false);
                } else if (str.equals("2")) {
                    showDialogOKCancel(FactoryOrdersAct.this, "是否确认订单无误？", "提示", 10086, "确认", "取消", false);
                }

            }
        }, "送水数");
        recyclerView.setAdapter(myAdapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                // When isEnd is set, only the progress indicator is hidden and no request is made.
                if (!isEnd) {
                    initData(false);
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 1);
        mWalletfinacinglist_listviewnoinfo =
                (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and reloads page 1 without the loading dialog, since the swipe
                // spinner already shows progress; dealWithDate then clears the old list because
                // pageNum is 1.
                isEnd = false;
                pageNum = 1;
                initData(false);
            }
        });
        TextView allTitle = (TextView) findViewById(R.id.allTitle);
        TextView tv_chooseCar = (TextView) findViewById(R.id.tv_chooseCar);
        String type = getIntent().getStringExtra("type");
        // The type extra is read without a null check, so the launcher has to supply it; a value
        // other than 1, 2 or 3 leaves the title and the vehicle button as laid out.
        myAdapter.setCarFilter(type);
        if (type.equals("1")) {
            allTitle.setText("待确认");
            tv_chooseCar.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            allTitle.setText("已拒绝");
            tv_chooseCar.setVisibility(View.GONE);
        } else if (type.equals("3")) {
            allTitle.setText("已完成");
            tv_chooseCar.setVisibility(View.VISIBLE);
            // Vehicles are only fetched for the completed list, which is the only one that shows
            // the vehicle chooser.
            initCars();
        }
        tv_chooseCar.setOnClickListener(this);

    }

    private void initCars() {
        String[][] httpParams = new String[2][2];

        httpParams[0][0] = "operId";
        httpParams[0][1] = UserSession.getInstance().getOperId();

        httpParams[1][0] = "chkValue";
        // The check value is the md5 helper over operId plus the merchant key, uppercased.
        httpParams[1][1] = md5(httpParams[0][1] + AppConfig.merchantKey).toUpperCase();

        sendAsyncHttpRequestPayUrl("sender/list", AppConfig.baseUrl,
                getHttpParams(httpParams), "post",
                null, 36, 20 * 1000);
    }

    private void initData(boolean isFirst) {
        // Only the first load and explicit reloads show the dialog; load-more and pull-to-refresh
        // rely on the list's own progress indicators.
        if (isFirst) {
            LoadingDialog.getInstance().show(this, "加载中，请稍候");
        }

        String[][] httpParams = new String[6][2];

        httpParams[0][0] = "operId";
        httpParams[0][1] = UserSession.getInstance().getOperId();

        httpParams[1][0] = "stat";
        httpParams[1][1] = getIntent().getStringExtra("type");

        httpParams[2][0] = "senderId";
        httpParams[2][1] = senderId;

        httpParams[3][0] = "pageNum";
        httpParams[3][1] = pageNum + "";

        httpParams[4][0] = "pageSize";
        // A page size of 10 is what the "more than 9" test in dealWithDate compares against.
        httpParams[4][1] = "10";

        httpParams[5][0] = "chkValue";
        // Only operId and stat enter the check value; senderId, pageNum and pageSize are not part
        // of it.
        httpParams[5][1] = md5(httpParams[0][1] + httpParams[1][1] + AppConfig.merchantKey).toUpperCase();

        sendAsyncHttpRequestPayUrl("waterworks/orderList", AppConfig.baseUrl,
                getHttpParams(httpParams), "post",
                null, 31, 20 * 1000);

    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        String type = "";

        // Both answers go through refusedOrder: 10010 sends stat 2 to reject, and 10086 sends stat
        // 3 to confirm.
        switch (requestCode) {
            case 10010://拒绝
                type = "2";
                refusedOrder(type);
                break;
            case 10086://确认
                type = "3";
                refusedOrder(type);
                break;
        }

    }

    private void refusedOrder(String stat) {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");

        String[][] httpParams = new String[4][2];

        httpParams[0][0] = "operId";
        httpParams[0][1] = UserSession.getInstance().getOperId();

        httpParams[1][0] = "orderId";
        httpParams[1][1] = orderId;

        httpParams[2][0] = "stat";
        httpParams[2][1] = stat;


        httpParams[3][0] = "chkValue";
        // The check value covers operId, orderId and stat in that order, then the merchant key,
        // uppercased.
        httpParams[3][1] = md5(httpParams[0][1] + httpParams[1][1] + httpParams[2][1] + AppConfig.merchantKey).toUpperCase();

        sendAsyncHttpRequestPayUrl("waterOrder/examine", AppConfig.baseUrl,
                getHttpParams(httpParams), "post",
                null, 32, 20 * 1000);
    }

    @Override
    public void onExchange(HashMap<String, String> map, int requestCode) {
        super.onExchange(map, requestCode);
        // Codes 31 and 32 hide the loading dialog; 36 does not, since initCars shows none.
        switch (requestCode) {
            case 31:
                LoadingDialog.getInstance().hide();
                dealWithDate(map);
                break;
            case 32:
                LoadingDialog.getInstance().hide();
                dealWithrefused(map);
                break;
            case 36://运输车
                dealWithCars(map);
                break;
        }
    }

    private void dealWithCars(HashMap<String, String> map) {
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            try {

                // If data is not a JSON array, the exception comes before clear and the previous
                // vehicle list is kept; otherwise the list is replaced.
                JSONArray ja = new JSONArray(map.get("data"));
                cars.clear();
                Gson gson = new Gson();
                List<CarInfoBean> list = gson.fromJson(ja.toString(), new TypeToken<List<CarInfoBean>>() {
                }.getType());

                if (list.size() > 0) {
                    cars.addAll(list);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");
        }

    }

    private void dealWithrefused(HashMap<String, String> map) {
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            // After a successful status change, paging is reset and page 1 is reloaded with the
            // dialog so the list reflects the new status.
            isEnd = false;
            pageNum = 1;
            initData(true);
            showToast(FactoryOrdersAct.this, "" + map.get("message"), 1);
        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    private void dealWithDate(HashMap<String, String> map) {
        // Both indicators are stopped first, so they end for success and error replies alike.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            // Page 1 replaces the list (first load, refresh, vehicle pick or status change), while
            // later pages append.
            if (pageNum == 1) {
                datalist.clear();
            }
            ArrayList<FactoryCarBean> list = new ArrayList<>();

            try {

                JSONArray ja = new JSONArray(map.get("data"));

                Gson gson = new Gson();
                list =
                        gson.fromJson(ja.toString(), new TypeToken<List<FactoryCarBean>>() {
                        }.getType());
                datalist.addAll(list);

            } catch (JSONException e) {
                // Only JSONException is caught here; list then stays empty and is treated below as
                // the end of the data.
                e.printStackTrace();
            }
            // An empty page ends paging; the toast reports no data on page 1 and everything loaded
            // on later pages.
            if (list.size() == 0) {
                if (pageNum == 1) {
                    showToast(FactoryOrdersAct.this, "暂无数据", 2000);
                } else {
                    showToast(FactoryOrdersAct.this, "加载完毕", 2000);
                }
                isEnd = true;
            } else if (list.size() > 9) {
                isEnd = false;
                pageNum++;
            } else {
                isEnd = true;
            }

            myAdapter.notifyDataSetChanged();


            // The empty-state text depends on the whole list, not on the last page alone.
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }


        } else {
            showDialogOK(this, map.get("message"), "提示", 0, "确定");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
        // Stops both indicators so that a failed load-more or refresh does not keep spinning.
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            //选择运输车
            case R.id.tv_chooseCar:
                showChooseTimeDialg();
                break;
        }
    }

    protected void showChooseTimeDialg() {
        final LinearLayout timeLayout =
                (LinearLayout) LayoutInflater.from(this).inflate(R.layout.car_pick_dialog, null);
        chooseCarDialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), replacing the AlertDialog's default
        // content.
        chooseCarDialog.show();
        chooseCarDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        chooseCarDialog.getWindow().setContentView(timeLayout);
        chooseCarDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Not cancelable, so it closes only through tv_cancel or a vehicle pick.
        chooseCarDialog.setCancelable(false);
        ScreenUtils.init(this);
        int dialogHeight = DensityUtils.dp2px(245);
        // The width is the screen width less twice dp2px(0), and the height is 245 dp converted to
        // pixels; ScreenUtils is initialised just before its screenWidth is read.
        int dialogWidth = ScreenUtils.getInstance().screenWidth - DensityUtils.dp2px(0) * 2;
        chooseCarDialog.getWindow().setLayout(dialogWidth, dialogHeight);

        TextView tv_cancel = (TextView) timeLayout.findViewById(R.id.tv_cancel);

        final RecyclerView wheelLayout = (RecyclerView) timeLayout.findViewById(R.id.wheelLayout);
        // A new adapter is built over the shared cars list each time the dialog opens; if initCars
        // has not answered yet, the list is empty.
        carPickAdapter =
                new CarPickAdapter(this, cars, new ItemViewClickListener() {
                    @Override
                    public void onItemClick(View view, String str) {
                        // The position comes from the RecyclerView rather than the listener
                        // arguments, and it indexes cars to take the sender id for the filter.
                        int position = wheelLayout.getChildAdapterPosition(view);
                        selectPosition = position;
                        senderId = cars.get(selectPosition).getId();
                        carPickAdapter.setSelectedPosition(position);
                        carPickAdapter.notifyDataSetChanged();
                        chooseCarDialog.dismiss();
                        // Picking a vehicle resets paging and reloads page 1 filtered by that
                        // sender.
                        isEnd = false;
                        pageNum = 1;
                        initData(true);
                    }
                });
        if (selectPosition != -1) {
            carPickAdapter.setSelectedPosition(selectPosition);
        }
        wheelLayout.setAdapter(carPickAdapter);
        wheelLayout.setLayoutManager(new LinearLayoutManager(context,
                LinearLayout.VERTICAL, false));
        wheelLayout.addItemDecoration(new DividerDecoration(context,
                R.drawable.itemdivider));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCarDialog.dismiss();
            }
        });
    }
}
