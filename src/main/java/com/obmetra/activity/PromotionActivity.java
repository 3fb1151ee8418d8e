/*
 * Runs a promotion shopping screen that loads categories and their goods, keeps a cart and totals
 * it. initdata posts a signed request tagged 11. onExchange passes the response to dealWithData,
 * which fills the static category and goods lists and builds their adapters. Quantity changes go
 * through the handlerCarNum methods into the shared selectedList, and update() then recomputes the
 * count and money and refreshes the views and the bottom sheet. The static fields let the adapters
 * and the static cart helpers reach this state without an activity reference.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.immersive.bar.ImmersiveBarBuilder;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.R;
import com.obmetra.adapter.CategoryAdapter;
import com.obmetra.adapter.GoodsListAdapter;
import com.obmetra.adapter.GoodsRecyclerAdapter;
import com.obmetra.bean.CatograyBean;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MarqueTextView;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionActivity extends BaseActivity {

    private LinearLayout mLl_nodata;
    /**
     * All categories from the last response, replaced in place by dealWithData.
     */
    public static List<CatograyBean> list = new ArrayList<>();
    /**
     * Goods of the currently selected category; the goods adapter holds this same list instance,
     * so it is cleared and refilled rather than reassigned.
     */
    public static List<GoodsListEntity> list2 = new ArrayList<>();
    private CategoryAdapter catograyAdapter;
    public static GoodsListAdapter goodsAdapter;
    private ListView lv_catogary;
    private ListView lv_good;
    /**
     * Cart keyed by integer goods id, holding the goods entity whose num is its quantity;
     * recreated empty in initview.
     */
    public static SparseArray<GoodsListEntity> selectedList;
    private View bottomSheet;
    private LinearLayout ll_submit;
    private GoodsRecyclerAdapter productAdapter;
    private BottomSheetLayout bottomSheetLayout;
    private TextView tv_totle_money;
    private TextView tv_next;
    private TextView tv_totalcount;
    private Double totleMoney = 0.00;
    private TextView tv_freeAdv;
    /**
     * Index into list2 of the goods row last opened in the detail screen; the static handlerCarNum
     * falls back to it when passed null.
     */
    private static int goodposition = 0;
    private MarqueTextView tv_memo;
    private String freeAdv;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010) {
            update();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        AppManager.getInstance().addActivity(this);
        initview();
        initdata();
        addListener();
    }

    private void addListener() {
        lv_catogary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                list2.clear();
                list2.addAll(list.get(position).getGoodsList());
                catograyAdapter.setSelectedPosition(position);
                catograyAdapter.notifyDataSetChanged();
                goodsAdapter.notifyDataSetChanged();
            }
        });
        lv_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goodposition = position;
                Intent intent = new Intent(PromotionActivity.this, PromotionDetailAct.class);
                intent.putExtra("product_id", Integer.valueOf(list2.get(goodposition).getGoodsId()));
                intent.putExtra("freeAdv", freeAdv);
                intent.putExtra("goodBean", list2.get(goodposition));
                startActivityForResult(intent, 10010);
            }
        });
    }

    /**
     * Shows a loading dialog and posts the user id with chkValue, the upper-cased MD5 of userId
     * concatenated with AppConfig.merchantKey. The request uses code 11 and a 20000 timeout.
     */
    private void initdata() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String params[][] = new String[2][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "chkValue";
        params[1][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("thsc/goodsList", AppConfig.baseUrl,
                getHttpParams(params), "post", null, 11, 20000);
    }

    /**
     * Binds views and click handlers. The submit bar starts unclickable; update() enables it once
     * the cart is non-empty.
     */
    private void initview() {
        ImmersiveBarBuilder.with(this).transparentBar().fitsSystemWindows(true).darkFont(true)
                .barColor(R.color.color_white).keyboardEnable(true).init();
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_memo = (MarqueTextView) findViewById(R.id.tv_memo);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("" + getIntent().getStringExtra("title"));
        // selectedList is static, so it is reset here to give each new screen an empty cart.
        selectedList = new SparseArray<>();
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionActivity.this.finish();
            }
        });

        findViewById(R.id.tv_orderbill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromotionActivity.this, OrderBillActivity.class));
            }
        });

        lv_catogary = (ListView) findViewById(R.id.lv_catogary);
        lv_good = (ListView) findViewById(R.id.lv_good);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedList.size() > 0) {
                    Intent intent = new Intent(PromotionActivity.this, SubmitGoodsActivity.class);
                    ArrayList<GoodsListEntity> list = new ArrayList<>();
                    for (int i = 0; i < selectedList.size(); i++) {
                        list.add(selectedList.valueAt(i));
                    }
                    intent.putExtra("totalmoney", totleMoney);
                    intent.putParcelableArrayListExtra("selectlist", list);
                    startActivity(intent);
                }
            }
        });
        ll_submit.setClickable(false);
        tv_freeAdv = (TextView) findViewById(R.id.tv_freeAdv);
        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
    }

    /**
     * Toggles the cart sheet. A fresh sheet view is built on every call, and an empty cart never
     * opens it.
     */
    private void showBottomSheet() {
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() == 0) {
                return;
            }
            bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    /**
     * 创建BottomSheetView
     */
    private View createBottomSheetView() {
        // Inflates a new sheet whose recycler lists selectedList through a new
        // GoodsRecyclerAdapter. Its clear button empties the cart, and its dismiss area closes the
        // sheet.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_bottom_sheet, (ViewGroup) this.getWindow().getDecorView(), false);
        MyRecycleView recyclerView = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();
            }
        });

        view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });

        // Replaces productAdapter, so update() notifies the adapter of the most recently built
        // sheet.
        productAdapter = new GoodsRecyclerAdapter(this, goodsAdapter, selectedList);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
        };
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));

        return view;
    }

    /**
     * Recomputes the item count and money from selectedList and syncs every dependent view.
     * Example: items with num 2 at price 3.5 and num 1 at price 10 give a count of 3 and "￥17.00".
     * An empty cart shows "￥0", a hidden count and a disabled submit bar, and closes an open
     * sheet.
     */
    private void update() {
        int selectCount = 0;
        totleMoney = 0.00;
        for (int i = 0, size = selectedList.size(); i < size; i++) {
            GoodsListEntity product = selectedList.valueAt(i);
            selectCount += product.getNum();
            // The price is turned into a string and parsed, so this accepts whatever type
            // getGoodsPrice returns that prints as a number.
            totleMoney += product.getNum() * Double.parseDouble(product.getGoodsPrice() + "");
        }
        DecimalFormat df = new DecimalFormat("0.00");

        if(totleMoney==0){
            tv_totle_money.setText("￥0");
        }else { tv_totle_money.setText("￥" + df.format(totleMoney));
        }

        if (selectedList.size() > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        tv_next.setText("去结算");
        if (selectCount < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText(selectCount + "");

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }

        // Builds a sheet view once something is selected, if none exists yet.
        if (selectedList.size() > 0 && bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        // The adapters may still be null if no goods response has arrived yet, or after onDestroy
        // cleared goodsAdapter.
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        if (catograyAdapter != null) {
            catograyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除购物车
     */
    public void clearCart() {
        int size = selectedList.size();
        for (int i = 0; i < size; i++) {
            GoodsListEntity product = selectedList.valueAt(i);
            product.setNum(0);
        }
        selectedList.clear();
        goodsAdapter.notifyDataSetChanged();
        update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static adapter reference when the screen goes away.
        goodsAdapter = null;
    }

    @Override
    public void onExchange(HashMap<String, String> str, int requestCode) {
        LoadingDialog.getInstance().hide();
        switch (requestCode) {
            case 11:
                dealWithData(str);
                break;
            default:
                break;
        }
    }

    /**
     * A "code" of "200" means success. "data" then holds advise and freeAdv texts and a goodsList
     * array of categories. Any other code shows the server message.
     */
    private void dealWithData(HashMap<String, String> str) {
        LoadingDialog.getInstance().hide();
        if (str.containsKey("code") && "200".equals(str.get("code"))) {
            try {
                JSONObject jsonObject = new JSONObject(str.get("data"));
                tv_memo.setText("" + jsonObject.optString("advise"));
                freeAdv = jsonObject.optString("freeAdv", "");
                if (!TextUtils.isEmpty(freeAdv)) {
                    tv_freeAdv.setText("| " + freeAdv);
                } else {
                    tv_freeAdv.setText("");
                }
                Gson gson = new Gson();
                // getJSONArray throws if "goodsList" is absent. The catch below shows the empty
                // view and a message.
                JSONArray position = jsonObject.getJSONArray("goodsList");
                // With at least one category, the first category's goods are shown and both
                // adapters are rebuilt. An empty array shows the no-data view instead. update()
                // runs in both cases.
                if (position != null && position.length() > 0) {
                    List<CatograyBean> data = gson.fromJson(position.toString(), new TypeToken<List<CatograyBean>>() {
                    }.getType());
                    list.clear();
                    list2.clear();
                    list.addAll(data);
                    list2.addAll(list.get(0).getGoodsList());
                    catograyAdapter = new CategoryAdapter(this, list);
                    lv_catogary.setAdapter(catograyAdapter);
                    catograyAdapter.notifyDataSetChanged();
                    goodsAdapter = new GoodsListAdapter(this, list2, catograyAdapter);
                    lv_good.setAdapter(goodsAdapter);
                    goodsAdapter.notifyDataSetChanged();
                    mLl_nodata.setVisibility(View.GONE);
                } else {
                    mLl_nodata.setVisibility(View.VISIBLE);

                }
                update();
            } catch (Exception e) {
                e.printStackTrace();
                mLl_nodata.setVisibility(View.VISIBLE);
                showDialogOK(this, "数据加载失败", "提示", 100, "确认");
            }
        } else {
            showDialogOK(this, "" + str.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Closes the loading dialog after the base class handles the failure.
        dialogDismiss();
    }

    /**
     * 获取已选数量
     */
    public static int getSelectedItemCountById(int goodsid) {
        GoodsListEntity product = selectedList.get(goodsid);
        if (product == null) return 0;
        return product.getNum();
    }

    /**
     * Static cart change without a view refresh; update() must run afterwards, as onActivityResult
     * does for 10010. Type 0 removes one unit and drops the entry when the stored quantity is
     * below 2. Type 1 adds the entity with num 1 or increments it. Any other type does nothing.
     */
    public static void handlerCarNum(int type, GoodsListEntity bean) {
        if (bean == null) {
            // Null means the item last opened in the detail screen.
            bean = list2.get(goodposition);
        }
        if (type == 0) {   //删除商品，数量减一
            GoodsListEntity prodcut = selectedList.get(Integer.valueOf(bean.getGoodsId()));
            if (prodcut == null) {
                return;
            } else if (prodcut.getNum() < 2) {
                bean.setNum(0);
                selectedList.remove(Integer.valueOf(bean.getGoodsId()));
            } else {
                bean.setNum(bean.getNum() - 1);
            }
        } else if (type == 1) {
            GoodsListEntity product2 = selectedList.get(Integer.valueOf(bean.getGoodsId()));
            if (product2 == null) {
                bean.setNum(1);
                selectedList.append(Integer.valueOf(bean.getGoodsId()), bean);
            } else {
                bean.setNum(bean.getNum() + 1);
            }
        }
    }

    /**
     * 改变购物车中商品数量
     */
    public void handlerCarNum(int type, GoodsListEntity mData, boolean isAdd) {
        if (type == 0) {   //删除商品，数量减一
            GoodsListEntity prodcut = selectedList.get(Integer.valueOf(mData.getGoodsId()));
            if (prodcut != null) {
                if (prodcut.getNum() < 2) {
                    mData.setNum(0);
                    selectedList.remove(Integer.valueOf(mData.getGoodsId()));
                } else {
                    mData.setNum(mData.getNum() - 1);
                }
            }
        } else if (type == 1) {  //添加商品
            GoodsListEntity product = selectedList.get(Integer.valueOf(mData.getGoodsId()));
            if (product == null) {
                mData.setNum(1);
                selectedList.append(Integer.valueOf(mData.getGoodsId()), mData);
            } else {
                mData.setNum(mData.getNum() + 1);
            }
        }
        update();
    }
}
