/*
 * Shows a meal-ordering screen with three parts: a fixed row of dates passed in the launching
 * intent, the goods for the chosen date fetched from the server, and a cart shown in a bottom
 * sheet. Picking a date resets the per-date limit fields, then either reuses the goods cached for
 * that date or posts a signed request. The reply comes back through onExchange with mark 11 into
 * dealWithData. The cart and limits live in static fields so the static helpers can change them,
 * and update() then recomputes the total, count badge, submit button and the date-grouped list the
 * sheet shows. Submitting checks per-month quantities against monthLimts and may ask for
 * confirmation before opening the order screen.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.OptionalGoodsAdapter;
import com.obmetra.adapter.SubmitOrderAdapter;
import com.obmetra.adapter.WeekDateAdapter;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.GoodInfoListEntity;
import com.obmetra.bean.GoodTopdataBean;
import com.obmetra.bean.TopBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks itself only for the submit bar; every other view gets an anonymous listener.
 */
public class OptionalMealActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_good;
    private TextView tv_totalcount, tv_date, tv_totle_money, tv_next, tv_dateNum;
    private LinearLayout ll_submit, mLl_nodata;
    /**
     * Static so the static cart helpers share it; onDestroy sets it to null, which is why update()
     * checks it before notifying.
     */
    public static OptionalGoodsAdapter goodsAdapter;
    private BottomSheetLayout bottomSheetLayout;
    private RecyclerView mTopRecyclerView;
    /**
     * Cart keyed by the integer goods id; each value is the entity object itself, so changing its
     * num also changes the row held in list2 and in cachedatas.
     */
    public static SparseArray<GoodInfoListEntity> selectedList;
    public ArrayList<GoodTopdataBean> topdatalist = new ArrayList<>();
    /**
     * Backing list of goodsAdapter, always refilled in place with clear and addAll, so the adapter
     * keeps pointing at the same list.
     */
    public static List<GoodInfoListEntity> list2 = new ArrayList<>();
    private WeekDateAdapter topDateAdapter;
    private String currentday = "";
    /**
     * Goods per receive date from the first successful fetch; later visits to that date reuse
     * these objects, so quantities set earlier stay on the rows.
     */
    public HashMap<String, List<GoodInfoListEntity>> cachedatas = new HashMap<>();
    /**
     * Row index of the last tapped goods item; the static handlerCarNum uses list2 at this index
     * when it is given a null good.
     */
    private static int goodposition;
    /**
     * Flattened cart for the bottom sheet: for each date, a TopBean header, that date's entities,
     * then a BottomBean footer.
     */
    public static ArrayList<Object> newselectedList = new ArrayList<>();
    private SubmitOrderAdapter productAdapter;
    private View bottomSheet;
    /**
     * dayLimitNum is what is left for the chosen date (limit minus already bought); dayLimitNumStr
     * holds the full limit.
     */
    public static int dayLimitNum,dayLimitNumStr;//每日补贴
    /**
     * Written only by updateLimitInfo; each becomes true once the day or month quantity reaches
     * its bound.
     */
    public static Boolean isMonthgoodLimit = false, isDaygoodLimit = false;
    public HashMap<String, Integer> mothLimit = new HashMap<>();
    /**
     * Keyed by the first seven characters of a receive date; the value is the aliveNums of the
     * first date picked in that month and is never overwritten afterwards.
     */
    public static HashMap<String, Integer> monthLimts; //月补贴数
    private static int mDiscountNum;    //当前日期折扣数
    /**
     * Last total computed by update(); sent unchanged to the order screen on submit.
     */
    private Double totleMoney = 0.0;
    /**
     * Cart snapshot built on submit, kept in a field so dialogOK can still send it after the
     * confirmation dialog closes.
     */
    private ArrayList<GoodInfoListEntity> mSubmitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional_meal);
        AppManager.getInstance().addActivity(this);
        // initView must run first: it sets currentday from the intent, which initdata sends, and
        // creates the views and adapter that the response handler fills.
        initView();
        initdata();
        addListener();
    }

    private void initView() {
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
        ll_submit = findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        // Submit stays disabled until update() finds at least one cart entry.
        ll_submit.setClickable(false);

        // Recreated on every onCreate, replacing whatever cart an earlier instance left in the
        // static field.
        selectedList = new SparseArray<>();
        lv_good = findViewById(R.id.lv_good);
        tv_totalcount = findViewById(R.id.tv_totalcount);
        tv_next = findViewById(R.id.tv_next);
        mLl_nodata = findViewById(R.id.ll_nodata);
        tv_totle_money = findViewById(R.id.tv_totle_money);
        tv_date = findViewById(R.id.tv_date);
        bottomSheetLayout = findViewById(R.id.bottomSheetLayout);
        tv_dateNum = findViewById(R.id.tv_dateNum);
        monthLimts = new HashMap<>();

        ArrayList<GoodTopdataBean> topdata = getIntent().getParcelableArrayListExtra("topdatalist");
        topdatalist.addAll(topdata);
        // With no dates, currentday stays empty and the first request goes out with an empty
        // receiveDate.
        if(topdatalist.size()>0) {
            currentday = topdatalist.get(0).getReceiveDate();
            mDiscountNum = topdatalist.get(0).getAliveNums();
            // Example: limitBuyNum 3 and buyNum 1 give dayLimitNum 2 for this date.
            dayLimitNum = topdatalist.get(0).getLimitBuyNum()-topdatalist.get(0).getBuyNum();
            dayLimitNumStr = topdatalist.get(0).getLimitBuyNum();

            tv_dateNum.setText(mDiscountNum + "");
            tv_date.setText("选择用餐日期: " + currentday);
            // Only the first date seen in a month sets that month's limit; later dates in the same
            // month keep the stored value.
            if (!monthLimts.containsKey(currentday.substring(0, 7)))
                monthLimts.put(currentday.substring(0, 7), mDiscountNum);

        }

        mTopRecyclerView = findViewById(R.id.recyclerView);
        topDateAdapter = new WeekDateAdapter(this, topdatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String time) {
                // The listener receives only the view, so the position is recovered from the
                // RecyclerView; the steps below repeat the initial setup for the tapped date.
                int position = mTopRecyclerView.getChildAdapterPosition(view);
                currentday = topdatalist.get(position).getReceiveDate();
                mDiscountNum = topdatalist.get(position).getAliveNums();
                dayLimitNum = topdatalist.get(position).getLimitBuyNum()-topdatalist.get(position).getBuyNum();
                dayLimitNumStr = topdatalist.get(position).getLimitBuyNum();

                tv_dateNum.setText(mDiscountNum + "");
                tv_date.setText("选择用餐日期: " + currentday);
                if (!monthLimts.containsKey(currentday.substring(0, 7)))
                    monthLimts.put(currentday.substring(0, 7), mDiscountNum);
                topDateAdapter.setSelectedIndex(position);
                topDateAdapter.notifyDataSetChanged();

                // A missing or empty cache entry triggers a fetch; otherwise the cached entities
                // are shown without a request.
                List<GoodInfoListEntity> templist = cachedatas.get(currentday);
                if (templist == null || templist.size() == 0) {
                    initdata();
                } else {
                    list2.clear();
                    list2.addAll(templist);
                    goodsAdapter.notifyDataSetChanged();
                    mLl_nodata.setVisibility(View.GONE);
                }
            }
        });
        mTopRecyclerView.setAdapter(topDateAdapter);
        // Both scroll directions are disabled, so the date row shows only the items that fit.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, OrientationHelper.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mTopRecyclerView.setLayoutManager(linearLayoutManager);
        mTopRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        lv_good.setDivider(null);
        goodsAdapter = new OptionalGoodsAdapter(this, list2);
        lv_good.setAdapter(goodsAdapter);
    }

    private void initdata() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = new String[4][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "receiveDate";
        params[1][1] = currentday;
        params[2][0] = "type";
        params[2][1] = "2";
        params[3][0] = "chkValue";
        // chkValue is the uppercase MD5 of userId, receiveDate and type joined in that order with
        // AppConfig.merchantKey.
        params[3][1] = md5(params[0][1] + params[1][1] + params[2][1] + AppConfig.merchantKey).toUpperCase();
        // Mark 11 is the value onExchange routes to dealWithData.
        sendAsyncHttpRequestPayUrl("goodInfo/list", AppConfig.baseUrl, getHttpParams(params), "post", null, 11, 20000);
    }

    /**
     * Type 0 removes one unit, type 1 adds one, and any other type only rebuilds the grouping. A
     * null good means the row last tapped in the list. Unlike the instance overload this does not
     * call update(), so totals and buttons refresh later, for instance in onActivityResult.
     */
    public static void handlerCarNum(int type, GoodInfoListEntity good) {
        GoodInfoListEntity goodData;
        int position = goodposition;
        if (null == good) {
            goodData = list2.get(position);
        } else {
            goodData = good;
        }
        if (type == 0) {// -
            GoodInfoListEntity entityOld = selectedList.get(Integer.valueOf(goodData.getGoodsNumId()));
            if (entityOld != null) {
                // A count of 0 or 1 drops the entry: num is set to 0 and the key removed, so the
                // cart never keeps zero-quantity items.
                if (entityOld.getNum() < 2) {
                    goodData.setNum(0);
                    selectedList.remove(Integer.valueOf(goodData.getGoodsNumId()));
                } else {
                    goodData.setNum(goodData.getNum() - 1);
                }
            }

        } else if (type == 1) {// +
            GoodInfoListEntity entity = selectedList.get(Integer.valueOf(goodData.getGoodsNumId()));
            // The first add stores goodData itself with num 1; later adds only increment its num.
            if (entity == null) {
                goodData.setNum(1);
                selectedList.append(Integer.valueOf(goodData.getGoodsNumId()), goodData);
            } else {
                goodData.setNum(goodData.getNum() + 1);
            }
        }

        //按用餐日期分组
        HashMap<String, List<GoodInfoListEntity>> itemsByDate = new HashMap<>();
        ArrayList<String> receiveDates = new ArrayList<>();
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                String receiveDate = selectedList.valueAt(i).getReceiveDate();
                if (itemsByDate.containsKey(receiveDate)) {
                    List<GoodInfoListEntity> temp = itemsByDate.get(receiveDate);
                    temp.add(selectedList.valueAt(i));
                    itemsByDate.put(receiveDate, temp);
                } else {
                    List<GoodInfoListEntity> temp = new ArrayList<>();
                    temp.add(selectedList.valueAt(i));
                    itemsByDate.put(receiveDate, temp);
                    receiveDates.add(receiveDate);
                }
            }
            newselectedList.clear();

            for (int i = 0; i < itemsByDate.size(); i++) {
                TopBean topBean = new TopBean();
                // Header text is the date and week of the group's first entity, separated by a
                // space.
                topBean.setReceiveDate(itemsByDate.get(receiveDates.get(i)).get(0).getReceiveDate() + " " + itemsByDate.get(receiveDates.get(i)).get(0).getWeek());
                newselectedList.add(topBean);
                List<GoodInfoListEntity> temp = itemsByDate.get(receiveDates.get(i));
                for (int j = 0; j < temp.size(); j++) {
                    newselectedList.add(temp.get(j));
                }
                newselectedList.add(new BottomBean());
            }
        }
    }

    private void addListener() {
        lv_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so the static handlerCarNum can act on this row when it is called with a
                // null good.
                goodposition = position;
                Intent intent = new Intent(OptionalMealActivity.this, GoodsDetailActivity.class);
                intent.putExtra("goodBean", list2.get(position));
                intent.putExtra("goodsNumId", list2.get(position).getGoodsNumId());
                // The result code is ignored; any return with request 10010 refreshes the cart in
                // onActivityResult.
                startActivityForResult(intent, 10010);
            }
        });
    }

    private void dealWithData(HashMap<String, String> map) {
        LoadingDialog.getInstance().hide();
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            try {
                Gson gson=new Gson();
                JSONObject obj = new JSONObject(map.get("data"));
                // Shows the discount count of the date currentday held when this reply arrived.
                tv_dateNum.setText(mDiscountNum+"");
                list2.clear();
                JSONArray arr = obj.getJSONArray("goodInfoList");
                if (arr != null && arr.length() > 0) {
                    List<GoodInfoListEntity> list = gson.fromJson(arr.toString(), new TypeToken<List<GoodInfoListEntity>>(){}.getType());
                    // If the date is already cached, the fresh reply is parsed but discarded, and
                    // the cached entities are shown; this keeps their quantities and keeps them
                    // the same objects as the cart entries.
                    if (!cachedatas.containsKey(currentday)) {
                        cachedatas.put(currentday, list);
                        list2.addAll(list);
                    } else {
                        list2.addAll(cachedatas.get(currentday));
                    }
                    mLl_nodata.setVisibility(View.GONE);
                }else{
                    mLl_nodata.setVisibility(View.VISIBLE);
                }
                // Runs whenever the reply parses, even with no goods, so totals and badge match
                // the cart after every load.
                update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing message is shown as the text null because of the string concatenation.
            showDialogOK(this, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    private void showBottomSheet() {
        // The sheet view is rebuilt on every toggle, replacing productAdapter with a new one over
        // newselectedList.
        bottomSheet = createBottomSheetView();
        if (!bottomSheetLayout.isSheetShowing()) {
            // With an empty cart a tap opens nothing.
            if(selectedList.size()!=0){
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        } else {
            bottomSheetLayout.dismissSheet();
        }
    }

    private View createBottomSheetView() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.layout_bottom_sheet,
                        (ViewGroup) getWindow().getDecorView(), false);
        MyRecycleView lv_product = view.findViewById(R.id.lv_product);
        TextView clear = view.findViewById(R.id.clear);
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
        // productAdapter is assigned only here, and update() relies on it existing once the cart
        // is non-empty.
        productAdapter = new SubmitOrderAdapter(this, goodsAdapter, newselectedList);
        lv_product.setAdapter(productAdapter);
        lv_product.setNestedScrollingEnabled(false);
        lv_product.setHasFixedSize(false);
        // Vertical scrolling and nested scrolling are both off, so the sheet list does not scroll
        // on its own.
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lv_product.setLayoutManager(llManager);
        lv_product.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        return view;
    }

    /**
     * Returns 0 for ids not in the cart, otherwise that entry's current num.
     */
    public static int getSelectedItemCountById(int id) {
        GoodInfoListEntity entityOld = selectedList.get(id);
        if (entityOld == null) {
            return 0;
        } else {
            return entityOld.getNum();
        }
    }

    /**
     * Applies the same add and remove rules to the given entity, then calls update(), which also
     * refreshes the views and rebuilds the grouped list.
     */
    public void handlerCarNum(int type, GoodInfoListEntity entityCart, boolean isFromCart) {
        if (type == 0) {// -
            GoodInfoListEntity entityOld = selectedList.get(Integer.valueOf(entityCart.getGoodsNumId()));
            if (entityOld != null) {
                if (entityOld.getNum() < 2) {
                    entityCart.setNum(0);
                    selectedList.remove(Integer.valueOf(entityCart.getGoodsNumId()));
                } else {
                    entityCart.setNum(entityCart.getNum() - 1);
                }
            }

        } else if (type == 1) {// +
            GoodInfoListEntity entity = selectedList.get(Integer.valueOf(entityCart.getGoodsNumId()));
            if (entity == null) {
                entityCart.setNum(1);
                selectedList.append(Integer.valueOf(entityCart.getGoodsNumId()), entityCart);
            } else {
                entityCart.setNum(entityCart.getNum() + 1);
            }

        }
        update();
    }

    private void update() {
        int coutNum = 0;
        // Reset before summing so each update() starts from zero. totleMoney is an accumulating
        // field, not a local, and keeps the shown total for submit.
        totleMoney = 0.0;
        int size = selectedList.size();
        for (int i = 0; i < size; i++) {
            GoodInfoListEntity entity = selectedList.valueAt(i);
            coutNum += entity.getNum();
            // Example: 2 units at 12.5 and 1 at 8 give coutNum 3 and totleMoney 33.0, shown as
            // 33.00.
            totleMoney = totleMoney + entity.getNum() * Double.parseDouble(entity.getGoodsPrice() + "");
        }

        //总金额
        DecimalFormat tempDF = new DecimalFormat("0.00");
        if (totleMoney == 0) {
            tv_totle_money.setText("总计：￥0.00");
        } else {
            tv_totle_money.setText("总计：￥" + tempDF.format(totleMoney));
        }

        // The button depends on the number of distinct entries, not on the unit count.
        if (size > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }

        // The badge is hidden while the unit total is below 1, but its text is still set.
        if (coutNum < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText(String.valueOf(coutNum));
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();
        if (goodsAdapter != null)
            goodsAdapter.notifyDataSetChanged();
        // The sheet closes itself when the last entry is removed while it is open.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }


        //按用餐日期分组
        HashMap<String, List<GoodInfoListEntity>> itemsByDate = new HashMap<>();
        ArrayList<String> receiveDates = new ArrayList<>();
        if (selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                String receiveDate = selectedList.valueAt(i).getReceiveDate();
                if (itemsByDate.containsKey(receiveDate)) {
                    List<GoodInfoListEntity> temp = itemsByDate.get(receiveDate);
                    temp.add(selectedList.valueAt(i));
                    itemsByDate.put(receiveDate, temp);
                } else {
                    List<GoodInfoListEntity> temp = new ArrayList<>();
                    temp.add(selectedList.valueAt(i));
                    itemsByDate.put(receiveDate, temp);
                    receiveDates.add(receiveDate);
                }
            }
            newselectedList.clear();

            for (int i = 0; i < itemsByDate.size(); i++) {
                TopBean topBean = new TopBean();
                topBean.setReceiveDate(itemsByDate.get(receiveDates.get(i)).get(0).getReceiveDate() + " " + itemsByDate.get(receiveDates.get(i)).get(0).getWeek());
                newselectedList.add(topBean);
                List<GoodInfoListEntity> temp = itemsByDate.get(receiveDates.get(i));
                for (int j = 0; j < temp.size(); j++) {
                    newselectedList.add(temp.get(j));
                }
                newselectedList.add(new BottomBean());
            }
            // Creating the sheet view here also creates productAdapter, which the next line needs
            // even if the sheet was never opened.
            if (newselectedList.size() > 0 && bottomSheet == null)
                bottomSheet = createBottomSheetView();
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the goods-detail request refreshes the cart; other request codes are left to the
        // base class.
        if (requestCode == 10010) {
            update();
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading dialog after the base class handles the failed request.
        dialogDismiss();
    }

    @Override
    public void dialogOK(int id) {
        super.dialogOK(id);
        // 10086 is the over-limit confirmation; accepting it sends the same extras as the direct
        // path in onClick.
        if (id == 10086) {
            Intent intent = new Intent(this, SubmitHallMealActivity.class);
            intent.putExtra("type", "2");
            intent.putParcelableArrayListExtra("selectlist", mSubmitList);
            intent.putExtra("totleMoney", totleMoney);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_submit) {
            mSubmitList = new ArrayList<>();
            HashMap<String, Integer> months = new HashMap<>();
            String limitNum = "";
            Boolean isLimtCommit = false;
            for (int i = 0; i < selectedList.size(); i++) {
                GoodInfoListEntity entity = selectedList.valueAt(i);
                // The first seven characters of the receive date serve as the month key, matching
                // the keys of monthLimts.
                String currentmonths = entity.getReceiveDate().substring(0, 7);
                if (months.containsKey(currentmonths)) {
                    months.put(currentmonths, months.get(currentmonths) + entity.getNum());
                } else {
                    months.put(currentmonths, entity.getNum());
                }
                // Example: if monthLimts holds 5 for a month and the cart has 3 and then 4 units
                // there, the running sum 7 exceeds 5 after the second entity, so the warning says
                // 5 remain. The check runs per entity, so limitNum ends with the last month found
                // over its limit.
                if (months.get(currentmonths) > monthLimts.get(currentmonths)) {
                    isLimtCommit = true;

                    limitNum = "" + monthLimts.get(currentmonths);
                }
                mSubmitList.add(entity);
            }
            if (isLimtCommit) {
                // The dialog id 10086 routes acceptance to dialogOK.
                showDialogOKCancel(this, "本月剩余补贴次数" + limitNum + "次，超出订单可享受优惠价购买。", "提示", 10086, "确认", "取消", false);
            } else {
                Intent intent = new Intent(this, SubmitHallMealActivity.class);
                intent.putExtra("type", "2");
                intent.putParcelableArrayListExtra("selectlist", mSubmitList);
                intent.putExtra("totleMoney", totleMoney);
                startActivity(intent);
            }
        }
    }

    public void clearCart() {
        selectedList.clear();
        newselectedList.clear();
        cachedatas.clear();
        // The cache is dropped as well, so dealWithData stores the new reply instead of reusing
        // old entities that still carry quantities.
        initdata();
    }

    /**
     * Sums cart quantities for goodData's exact date and for its month key. Example: dayLimitNum 2
     * with two units already on that date sets isDaygoodLimit. The month flag compares against
     * mDiscountNum, the value of the currently chosen date, not against monthLimts.
     */
    public static void updateLimitInfo(GoodInfoListEntity goodData) {
        int size = selectedList.size();
        int daynum = 0, monthNum = 0;
        for (int i = 0; i < size; i++) {
            GoodInfoListEntity entity = selectedList.valueAt(i);
            if (goodData.getReceiveDate().equals(entity.getReceiveDate()))
                daynum = daynum + entity.getNum();
            if (goodData.getReceiveDate().substring(0, 7).equals(entity.getReceiveDate().substring(0, 7)))
                monthNum = monthNum + entity.getNum();
        }
        isDaygoodLimit = daynum >= dayLimitNum ? true : false;
        isMonthgoodLimit = monthNum >= mDiscountNum ? true : false;
    }

    @Override
    protected void onDestroy() {
        // The static cart lists outlive the activity, so they are emptied here before the next
        // screen instance starts.
        cachedatas.clear();
        selectedList.clear();
        newselectedList.clear();
        goodsAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onExchange(HashMap<String, String> map, int mark) {
        LoadingDialog.getInstance().hide();
        // Only mark 11 is handled; any other mark just hides the loading dialog.
        switch (mark) {
            case 11:
                dealWithData(map);
                break;
        }
    }
}
