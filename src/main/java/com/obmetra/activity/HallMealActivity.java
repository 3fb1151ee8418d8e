/*
 * Shows a list of meal days passed in by the caller, loads the goods for the chosen day from
 * "goodInfo/list", and offers a scan entry that opens CaptureActivity1. The day chosen in the top
 * horizontal list sets currentday, week, price and remaining count, then calls initdata again. The
 * reply comes back through onExchange with id 11, and dealWithData refills the static list2 that
 * goodsAdapter displays. A bottom sheet, built once and reused, lists the selections in
 * newselectedList; removing one also updates selectedList and the per-month counter in mothLimit.
 * The static fields are shared by every instance until onDestroy clears the selections.
 */
package com.obmetra.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionHelper;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.DayInfoAdapter;
import com.obmetra.adapter.GoodsListAdapter2;
import com.obmetra.adapter.WeekDateAdapter;
import com.obmetra.bean.DayInfos;
import com.obmetra.bean.GoodInfoListEntity;
import com.obmetra.bean.GoodTopdataBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.DensityUtils;
import com.obmetra.utils.ScreenUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallMealActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Selections keyed by their date string; each entry here is paired with one in
     * newselectedList, so removals must touch both (see the bottom-sheet click handler).
     */
    public HashMap<String, DayInfos> selectedList = new HashMap<>();
    /**
     * Static so the list outlives a single instance; it feeds DayInfoAdapter in the bottom sheet
     * and is emptied in onDestroy.
     */
    public static ArrayList<DayInfos> newselectedList = new ArrayList<>();
    /**
     * Backing list for goodsAdapter, which is handed this same reference, so dealWithData must
     * clear and refill it in place rather than assign a new list.
     */
    public static List<GoodInfoListEntity> list2 = new ArrayList<>();
    private RecyclerView mTopRecyclerView;
    private WeekDateAdapter topDateAdapter;
    private Double totleMoney = 0.0;
    private ListView lv_good;
    public static GoodsListAdapter2 goodsAdapter;
    public ArrayList<GoodTopdataBean> topdatalist = new ArrayList<>();
    private BottomSheetLayout bottomSheetLayout;
    public HashMap<String, List<GoodInfoListEntity>> cachedatas = new HashMap<>();
    private View bottomSheet;
    private MyRecycleView lv_product;
    private DayInfoAdapter productAdapter;
    private TextView tv_memo, tv_next;
    private LinearLayout mLl_nodata;
    /**
     * Count taken from getAliveNums of the selected day and shown in tv_dateNum each time a reply
     * arrives.
     */
    private int mDiscountNum;
    private TextView tv_dateNum;
    private String scanable;
    private String scanmessage;
    private TextView tv_scanMemo, tv_totalcount;
    private ImageView iv_scan;
    private RelativeLayout ll_scan;

    private String currentday = "";
    private String week = "";
    private String currentPrice = "";
    /**
     * Counter per month, keyed by the first seven characters of a selected date; removing a
     * selection lowers its month's value by one.
     */
    public HashMap<String, Integer> mothLimit = new HashMap<>();
    /**
     * Created by showCameraTipDialg and dismissed by both permission callbacks, so it must be
     * shown before requestPermission runs, as onClick does.
     */
    public Dialog cameraTipDialog = null;

    private View createBottomSheetView() {
        // The decor view is passed only so the layout params resolve; attachToRoot is false
        // because BottomSheetLayout attaches the view itself.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_bottom_sheet,
                        (ViewGroup) getWindow().getDecorView(), false);
        lv_product = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        View v_dismiss = view.findViewById(R.id.v_dismiss);
        v_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        // The month key and the selectedList key are read by position before the item leaves
        // newselectedList, because after removal that position refers to the next item.
        productAdapter = new DayInfoAdapter(this, newselectedList, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                String month = newselectedList.get(position).getDate().substring(0, 7);
                int limit = mothLimit.get(month);
                mothLimit.put(month, limit - 1);
                selectedList.remove("" + newselectedList.get(position).getDate());
                newselectedList.remove(newselectedList.get(position));
            }
        });
        lv_product.setAdapter(productAdapter);
        lv_product.setNestedScrollingEnabled(false);
        // Size is not fixed because removing selections changes the list's height.
        lv_product.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
        };
        lv_product.setLayoutManager(layoutManager);
        lv_product.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_meal);
        AppManager.getInstance().addActivity(this);
        // initView must run first: it sets currentday from the first entry and creates the views
        // that dealWithData writes to.
        initView();
        initdata();

    }

    private void initView() {
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_memo = (TextView) findViewById(R.id.tv_memo);
        lv_good = (ListView) findViewById(R.id.lv_good);
        tv_next = (TextView) findViewById(R.id.tv_next);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        tv_dateNum = (TextView) findViewById(R.id.tv_dateNum);
        // The caller must supply this extra; addAll on a missing list would throw.
        ArrayList<GoodTopdataBean> alist2 = getIntent().getParcelableArrayListExtra("topdatalist");
        topdatalist.addAll(alist2);

        // The first entry is the default day; with an empty list currentday stays "" and initdata
        // sends an empty receiveDate.
        if (topdatalist.size() > 0) {
            currentday = topdatalist.get(0).getReceiveDate();
            currentPrice = topdatalist.get(0).getGoodsPrice() + "";
            week = topdatalist.get(0).getWeek();
            mDiscountNum = topdatalist.get(0).getAliveNums();
            tv_memo.setText(topdatalist.get(0).getEatTime() + "");
            tv_dateNum.setText(mDiscountNum + "");
        }
        mTopRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        topDateAdapter = new WeekDateAdapter(HallMealActivity.this, topdatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String text) {
                // The clicked view's adapter position selects the entry whose fields replace the
                // current day's state before the reload and highlight.
                int position = mTopRecyclerView.getChildAdapterPosition(v);
                currentday = topdatalist.get(position).getReceiveDate();
                week = topdatalist.get(position).getWeek();
                currentPrice = topdatalist.get(position).getGoodsPrice() + "";
                mDiscountNum = topdatalist.get(position).getAliveNums();
                tv_memo.setText(topdatalist.get(position).getEatTime() + "");

                initdata();
                topDateAdapter.setSelectedIndex(position);
                topDateAdapter.notifyDataSetChanged();
            }
        });
        mTopRecyclerView.setAdapter(topDateAdapter);
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
        };
        mTopRecyclerView.setLayoutManager(topLayoutManager);
        mTopRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        lv_good.setDivider(null);
        goodsAdapter = new GoodsListAdapter2(this, list2);

        lv_good.setAdapter(goodsAdapter);
        scanable = getIntent().getStringExtra("scanable");
        scanmessage = getIntent().getStringExtra("scanmessage");
        tv_scanMemo = (TextView) findViewById(R.id.tv_scanMemo);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        ll_scan = (RelativeLayout) findViewById(R.id.ll_scan);
        ll_scan.setOnClickListener(this);
        // scanable must be non-null here; only "1" enables the scan row, and any other value shows
        // scanmessage in grey with the row disabled.
        if (scanable.equals("1")) {
            tv_scanMemo.setText("扫码就餐");
            tv_scanMemo.setTextColor(Color.parseColor("#0cbd7f"));
            iv_scan.setImageResource(R.drawable.scan_code_many);
            ll_scan.setClickable(true);
            ll_scan.setEnabled(true);
        } else {
            tv_scanMemo.setText(scanmessage + "");
            tv_scanMemo.setTextColor(Color.parseColor("#333333"));
            iv_scan.setImageResource(R.drawable.scan_code_none);
            ll_scan.setClickable(false);
            ll_scan.setEnabled(false);
        }
    }

    /**
     * Sends userId, receiveDate, type "1" and chkValue, the upper-case MD5 of those three values
     * joined in that order followed by AppConfig.merchantKey; request id 11 routes the reply to
     * dealWithData.
     */
    private void initdata() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[4][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "receiveDate";
        params[1][1] = currentday;
        params[2][0] = "type";
        params[2][1] = "1";
        params[3][0] = "chkValue";
        params[3][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("goodInfo/list", AppConfig.baseUrl, getHttpParams(params), "post", null,
                11, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> resultCotent, int id) {
        // The loading dialog is hidden before dispatch, so it closes even for ids this switch
        // ignores.
        LoadingDialog.getInstance().hide();
        switch (id) {
            case 11:
                dealWithData(resultCotent);
                break;
        }

    }

    /**
     * A reply counts as success only when "code" is the string "200"; "data" must be a JSON object
     * with a "goodInfoList" array, which Gson turns into GoodInfoListEntity items. Any other code
     * shows the server's message in a dialog.
     */
    private void dealWithData(HashMap<String, String> resultCotent) {
        LoadingDialog.getInstance().hide();
        if (resultCotent.containsKey("code") && "200".equals(resultCotent.get("code"))) {
            try {
                Gson gson = new Gson();
                JSONObject jsonobject = new JSONObject(resultCotent.get("data"));
                tv_dateNum.setText(mDiscountNum + "");
                // Cleared before parsing so switching days replaces the previous day's goods
                // instead of appending to them.
                list2.clear();
                JSONArray jarray = jsonobject.getJSONArray("goodInfoList");
                if (jarray != null && jarray.length() > 0) {
                    java.lang.reflect.Type type = new TypeToken<List<GoodInfoListEntity>>() {
                    }.getType();
                    List<GoodInfoListEntity> dishes = gson.fromJson(jarray.toString(), type);
                    list2.addAll(dishes);
                    mLl_nodata.setVisibility(View.GONE);
                } else {
                    mLl_nodata.setVisibility(View.VISIBLE);
                }
                goodsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String errorMsg = resultCotent.get("message");
            showDialogOK(this, "" + errorMsg, "提示", 100, "确认");
        }
    }

    /**
     * Acts as a toggle: a showing sheet is dismissed, otherwise it opens only when there is at
     * least one selection.
     */
    private void showBottomSheet() {
        if (bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (newselectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_scan:
                // Opens the scanner straight away when the camera is already granted; otherwise
                // shows the tip dialog and asks for the permission.
                if (PermissionHelper.isGranted(this, Manifest.permission.CAMERA)) {
                    Intent intent1 = new Intent(this, CaptureActivity1.class);
                    startActivity(intent1);
                } else {
                    showCameraTipDialg();
                    requestPermission();
                }

                break;
        }
    }

    public void requestPermission() {
        PermissionHelper.with(this).permission(Manifest.permission.CAMERA).request(new PermissionCallback() {
            @Override
            public void hasPermission(List<String> permissions, boolean isAllGranted) {
                cameraTipDialog.dismiss();
                Intent intent = new Intent(HallMealActivity.this, CaptureActivity1.class);
                startActivity(intent);
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                cameraTipDialog.dismiss();
                // quick distinguishes the permanent-denial message from the generic failure toast.
                if (quick) {
                    showToast(HallMealActivity.this, "被永久拒绝授权，请手动授予权限", 1);
                } else {
                    showToast(HallMealActivity.this, "获取权限失败", 1);
                }
            }
        });
    }

    /**
     * Hides the loading dialog so a failed request does not leave it on screen.
     */
    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    protected void showCameraTipDialg() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cmera_tip_dialog, null);
        cameraTipDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content and size are set, because an AlertDialog
        // builds its window content when first shown.
        cameraTipDialog.show();
        // Clearing this flag lets views inside the custom content bring up the soft keyboard.
        cameraTipDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cameraTipDialog.getWindow().setContentView(view);
        cameraTipDialog.getWindow().setGravity(Gravity.TOP);
        // Not cancelable, so only the permission callbacks close it.
        cameraTipDialog.setCancelable(false);
        ScreenUtils.init(this); //初始化屏幕宽高
        int height = DensityUtils.dp2px(245f);
        // Full screen width, since the side margin is 2 × 0dp = 0, and a height of 245dp.
        cameraTipDialog.getWindow().setLayout(ScreenUtils.getInstance().screenWidth - 2 * DensityUtils.dp2px(0f), height);
    }

    @Override
    protected void onDestroy() {
        selectedList.clear();
        newselectedList.clear();
        // The static adapter is dropped only if this instance's list still holds it, so an adapter
        // set by a newer instance is kept.
        if (lv_good != null && lv_good.getAdapter() == goodsAdapter) {
            goodsAdapter = null;
        }
        super.onDestroy();
    }
}
