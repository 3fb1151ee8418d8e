/*
 * Lists goods for sale with a cart, and builds the order from the cart. initdata posts a signed
 * request tagged 79, and onExchange routes the reply to dealWithData, which refills the static
 * waterGoodsList. The cart is the static selectedList, which holds the same entity objects as the
 * list, so an entity's num is both its row count and its cart count. Every count change ends in
 * update, which recomputes totals and enables submit once the total reaches the server's minimum.
 * The bottom sheet lists the cart, and submit sends the selected entities and the total to
 * SubmitWaterActivity.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.WaterGoodsAdapter;
import com.obmetra.adapter.WaterProductAdapter;
import com.obmetra.config.AppConfig;
import com.obmetra.bean.WaterBeanEntity;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WaterNewActivity extends BaseActivity {
    private BottomSheetLayout bottomSheetLayout;
    private LinearLayout ll_submit;
    private LinearLayout mLl_nodata;
    /**
     * Static, so the static handlerCarNum can resolve goodposition against it. dealWithData clears
     * and refills it on each response.
     */
    public static ArrayList<WaterBeanEntity> waterGoodsList = new ArrayList<>();
    private SuperRecyclerView mRecyclerView;
    /**
     * Static; onDestroy nulls it only while it is still the adapter of this screen's recycler.
     */
    public static WaterGoodsAdapter mMyAdapter;
    private TextView tv_totle_money;
    private TextView tv_next;
    private TextView tv_totalcount;
    private TextView tv_freeAdv;
    /**
     * Rebuilt from zero on every update call and passed to SubmitWaterActivity as "totalmoney".
     */
    private Double totleMoney = 0.00;
    /**
     * The minimum cart total from the server's "waOverPrice" field. It defaults to 0, so without
     * one any non-empty cart can be submitted.
     */
    private Double mPriceLimit = (double) 0;
    private Boolean isEnd = false;
    /**
     * Incremented only when a response holds more than 9 goods.
     */
    private int pageNum = 1;
    private View bottomSheet;
    private WaterProductAdapter productAdapter;
    /**
     * The cart, keyed by goods id as an int. It holds the same entity objects as waterGoodsList, so
     * each entity's num is its cart count. It is recreated in initview, so every new screen starts
     * with an empty cart.
     */
    public static SparseArray<WaterBeanEntity> selectedList;
    /**
     * Adapter position of the last clicked goods row. The static handlerCarNum uses it when no
     * entity is passed.
     */
    private static int goodposition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waternew);
        initview();
        initdata();


    }

    /**
     * Each call inflates a new sheet with a new WaterProductAdapter over selectedList and stores
     * it in productAdapter, so update always notifies the newest sheet list.
     */
    private View createBottomSheetView() {

        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) getWindow().getDecorView(), false);

        MyRecycleView productList = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView textView = (TextView) view.findViewById(R.id.clear);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCart();
            }
        });
        view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        productAdapter = new WaterProductAdapter(this, mMyAdapter, selectedList);
        productList.setAdapter(productAdapter);
        productList.setNestedScrollingEnabled(false);
        productList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        productList.setLayoutManager(layoutManager);
        productList.addItemDecoration(new DividerDecoration(
                this, R.drawable.itemdivider));


        return view;
    }

    private void initview() {
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText(getIntent().getStringExtra("title") + "");
        selectedList = new SparseArray<>();
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaterNewActivity.this.finish();
            }
        });
        findViewById(R.id.tv_orderbill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WaterNewActivity.this, WaterOrderActivity.class);
                startActivity(intent);
            }
        });
        ll_submit = ((LinearLayout) findViewById(R.id.ll_submit));
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parcelable list extra requires an ArrayList, so the SparseArray values are
                // copied into one in key order.
                if (selectedList.size() > 0) {
                    Intent intent = new Intent(WaterNewActivity.this, SubmitWaterActivity.class);
                    ArrayList<WaterBeanEntity> selectlist = new ArrayList<>();
                    for (int a = 0; a < selectedList.size(); a++) {
                        selectlist.add(selectedList.valueAt(a));
                    }
                    intent.putExtra("totalmoney", totleMoney);
                    intent.putParcelableArrayListExtra("selectlist", selectlist);
                    startActivity(intent);
                }
            }
        });
        // Stays unclickable until update finds a non-empty cart whose total reaches mPriceLimit.
        ll_submit.setClickable(false);

        tv_freeAdv = ((TextView) findViewById(R.id.tv_freeAdv));
        tv_totalcount = ((TextView) findViewById(R.id.tv_totalcount));
        tv_next = (TextView) findViewById(R.id.tv_next);

        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);

        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);


        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new WaterGoodsAdapter(WaterNewActivity.this, waterGoodsList, new ItemViewClickListener() {
            @Override
            public void onItemClick(View item, String position) {
                // Stores the adapter position of the clicked row; the position string passed in is
                // not used.
                goodposition = mRecyclerView.getRecyclerView().getChildAdapterPosition(item);
            }
        });

        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerDecoration(
                context, R.drawable.itemdivider));
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                if (!isEnd) {
                    int pager = pageNum;
                }
                mRecyclerView.hideMoreProgress();
            }

        }, 1);

    }

    private void showBottomSheet() {
        // The sheet view is rebuilt even when the call only dismisses it. An empty cart never
        // opens the sheet.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0)
                return;
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    private void initdata() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Two name/value rows: userId and chkValue. chkValue is the upper-cased MD5 of the user id
        // followed by AppConfig.checkKey.
        String[][] contents = new String[2][2];
        contents[0][0] = "userId";
        contents[0][1] = UserSession.getInstance().getUserId();
        contents[1][0] = "chkValue";
        contents[1][1] = md5(contents[0][1] + AppConfig.checkKey).toUpperCase();
        // 79 is the tag that onExchange matches to send the reply to dealWithData.
        sendAsyncHttpRequestPayUrl("wa/goodsList",
                AppConfig.payBaseUrl,
                getHttpParams(contents), "post", null, 79, 20000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may have replaced the static adapter in its initview. The comparison
        // keeps this screen from nulling that newer one.
        if (mMyAdapter != null && mRecyclerView != null && mRecyclerView.getAdapter() == mMyAdapter) {
            mMyAdapter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a request with code 10010 recomputes the totals and refreshes both lists.
        if (requestCode == 10010) {
            update();
        }
    }

    @Override
    public void onExchange(HashMap<String, String> map, int type) {
        // The loading dialog is hidden for every response type before dispatching.
        LoadingDialog.getInstance().hide();
        switch (type) {
            case 79:
                dealWithData(map);
                break;

        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
    }

    private void dealWithData(HashMap<String, String> map) {
        LoadingDialog.getInstance().hide();
        // Only the string code "200" counts as success; anything else shows the server message in
        // a dialog.
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            try {
                // Clearing first means a failed parse leaves the list empty rather than stale.
                waterGoodsList.clear();
                JSONObject data = new JSONObject(map.get("data"));
                mPriceLimit = data.optDouble("waOverPrice", 0);
                List<WaterBeanEntity> mProductlist = new ArrayList<>();
                if (mPriceLimit != null) {
                    tv_freeAdv.setText("| 满" + mPriceLimit + "起购");
                } else {
                    tv_freeAdv.setText("");
                }
                Gson gson = new Gson();
                // If goodsList is missing or malformed, mProductlist stays empty, so the no-data
                // branch below runs and isEnd becomes true.
                try {
                    String goodsList = data.getJSONArray("goodsList").toString();
                    mProductlist = gson.fromJson(goodsList, new TypeToken<List<WaterBeanEntity>>() {
                    }.getType());
                    waterGoodsList.addAll(mProductlist);
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (mProductlist.size() == 0) {
                    // The first page gets one toast and later pages another.
                    showToast(this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
                    isEnd = true;
                } else {
                    // More than 9 items is taken as meaning more pages may follow. For example, 10
                    // items set isEnd false and pageNum 2, while 9 items set isEnd true.
                    if (mProductlist.size() > 9) {
                        isEnd = false;
                        pageNum++;
                    } else
                        isEnd = true;
                }
                mMyAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(this, "" + map.get("message"), "提示", 100, "确认");
        }
    }


    // operate: 0 减少数量, 1 增加数量
    public void handlerCarNum(final int operate, final WaterBeanEntity info, final boolean isCall) {
        // Changes the count and then calls update to refresh totals and lists; the static overload
        // changes counts only.
        WaterBeanEntity info2;
        switch (operate) {
            case 1: {
                // The first add stores this entity itself in the cart with num 1, so the goods row
                // and the cart share one count.
                if ((info2 = selectedList.get(Integer.valueOf(info.getId()))) == null) {
                    info.setNum(1);
                    selectedList.append(Integer.valueOf(info.getId()), info);
                } else {
                    info.setNum(info.getNum() + 1);
                }
                break;
            }
            case 0: {
                if ((info2 = selectedList.get(Integer.valueOf(info.getId()))) != null) {
                    // A count below 2 removes the item and resets it to 0; otherwise it drops by
                    // one. For example, 3 becomes 2, and 1 leaves the cart.
                    if (info2.getNum() < 2) {
                        info.setNum(0);
                        selectedList.remove(Integer.valueOf(info.getId()));
                    } else {
                        info.setNum(info.getNum() - 1);
                    }
                }
                break;
            }
        }
        update();
    }

    private void update() {

        int totalCount = 0;
        int size = selectedList.size();
        totleMoney = 0.00;
        // Price goes through a string before parsing, so any price type with a numeric text form
        // is accepted.
        for (int a = 0; a < size; a++) {
            WaterBeanEntity id = selectedList.valueAt(a);
            totalCount += id.getNum();
            // For example, 2 of 12.5 and 1 of 3 give a total of 28.0, shown as ￥28.00, with a
            // count of 3.
            totleMoney = totleMoney + id.getNum() * Double.parseDouble(id.getPrice() + "");
        }

        DecimalFormat df = new DecimalFormat("0.00");
        // An empty cart shows ￥0 with no decimals; any other total gets two.
        tv_totle_money.setText(totleMoney == 0.00 ? "￥0" : "￥" + df.format(totleMoney));
        // For example, with a limit of 30 and a total of 28 the submit area stays disabled; at 30
        // it is enabled.
        if (totleMoney >= mPriceLimit &&
                size > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        tv_next.setText("去结算");
        if (totalCount < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText(totalCount + "");

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        // The sheet closes automatically when the last item leaves the cart.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        // Builds the sheet view once the cart first gains items, if none exists yet.
        if (selectedList.size() > 0 && bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        mMyAdapter.notifyDataSetChanged();
    }

    /**
     * Returns 0 for ids not in the cart.
     */
    public static int getSelectedItemCountById(int id) {
        WaterBeanEntity info = selectedList.get(id);
        return info == null ? 0 : info.getNum();
    }

    // operate: 0 减少数量, 1 增加数量; info 为空时取当前商品
    public static void handlerCarNum(final int operate, WaterBeanEntity info) {
        // A null entity means the goods row at goodposition in waterGoodsList.
        if (info == null) {
            info = waterGoodsList.get(goodposition);
        }
        switch (operate) {
            case 1: {
                WaterBeanEntity waterBeanEntity = selectedList.get(Integer.valueOf(info.getId()));
                if (waterBeanEntity == null) {
                    info.setNum(1);
                    selectedList.append(Integer.valueOf(info.getId()), info);
                } else {
                    info.setNum(info.getNum() + 1);
                }
                break;
            }
            case 0: {
                WaterBeanEntity waterBeanEntity2 = selectedList.get(Integer.valueOf(info.getId()));
                // Decreasing an item that is not in the cart does nothing.
                if (waterBeanEntity2 == null) {
                    return;
                } else {
                    if (waterBeanEntity2.getNum() < 2) {
                        info.setNum(0);
                        selectedList.remove(Integer.valueOf(info.getId()));
                    } else {
                        info.setNum(info.getNum() - 1);
                    }
                }
                break;
            }
        }
    }

    public void clearCart() {
        // Resets every cart entity's count, empties the cart, then update recomputes zero totals,
        // disables submit and closes the sheet.
        int size = selectedList.size();
        for (int a = 0; a < size; a++) {
            WaterBeanEntity id2 = selectedList.valueAt(a);
            // Counts are reset first because the same objects stay in waterGoodsList, and the list
            // shows their num.
            id2.setNum(0);
        }
        selectedList.clear();
        mMyAdapter.notifyDataSetChanged();
        update();
    }
}
