/*
 * Runs a self-pickup group-buy shopping screen. It reads a pickup date range and a list of pickup
 * points from the launching intent, picks a default open point, and loads goods by category plus
 * the point's stock from the server. It keeps a cart in a static SparseArray keyed by integer
 * goods id and shows totals and a bottom-sheet cart list. It passes the cart on to
 * SubmitGroupActivity. Requests go out from initdata and initCmpsStock, and responses come back
 * through onExchange by request id (62 for goods, 73 for stock). Any change to the cart needs
 * update() afterwards to recompute the count and money and to refresh every view.
 */
package com.obmetra.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.R;
import com.obmetra.adapter.CategoryAdapter;
import com.obmetra.adapter.GoodsRecyclerAdapter2;
import com.obmetra.adapter.ZtGroupGoodsAdapter;
import com.obmetra.bean.CatograyBean;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.bean.MyCmpsBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 自提团购
*/
public class ZtGroupActivity extends BaseActivity{
    private ListView lv_catogary,lv_good;
    private CategoryAdapter catograyAdapter;
    /**
     * Categories from the last goods response; static, so the lists outlive this activity instance
     * and are cleared and refilled in place on each successful load.
     */
    public static List<CatograyBean> list = new ArrayList<CatograyBean>();
    /**
     * Goods of the currently selected category. Both goodsAdapter and the detail intent index into
     * this same list object, so it is refilled in place rather than reassigned.
     */
    public static List<GoodsListEntity> list2 = new ArrayList<>();
    /**
     * Set to null in onDestroy; clearCart and update check for null before notifying it.
     */
    public static ZtGroupGoodsAdapter goodsAdapter;
    private LinearLayout ll_submit,mLl_nodata;
    /**
     * Recomputed from the cart only by update(); sent to the submit screen as "totalmoney".
     */
    private Double totleMoney =0.0;
    private TextView  tv_totle_money,tv_totalcount,tv_next,tv_cmpsName,tv_cmpsAdd;
    private String selectaddress="";//选择的自提点id
    private ArrayList<MyCmpsBean> cmpsList;
    /**
     * Stays -1 until a stock response carries a parsable, non-"null" message.
     */
    public static Integer cmpsStock = -1;//菜品当前自提点的库存量
    /**
     * Index into cmpsList of the chosen pickup point; -1 means none is chosen, which leaves
     * selectaddress empty and blocks loading.
     */
    private int cmpsPos = -1;//选择地址的position
    private String selectDate ="";//选择的日期
    /**
     * Cart keyed by Integer.valueOf(goodsId). handlerCarNum appends the entity passed in, so its
     * num field is what the goods rows display.
     */
    public static SparseArray<GoodsListEntity> selectedList;
    public static Integer mTotalCount = 0;
    /**
     * Index in list2 of the last tapped goods row, used by the static handlerCarNum when it is
     * given a null bean.
     */
    private static int goodposition = 0;

    private BottomSheetLayout bottomSheetLayout;
    private GoodsRecyclerAdapter2 productAdapter;
    private View bottomSheet;

    private DatePickerDialog mDatePickerDialog;
    private TextView mTv_title;

    /**
     * Builds the views and listeners, then triggers the first load. selectedList must exist before
     * initdata, because its response ends in update(), which reads the cart.
     */
    private void initview(){
        mTv_title = (TextView) findViewById(R.id.tv_title);
        String beginDate = getIntent().getStringExtra("begDate");
        String endDate  =getIntent().getStringExtra("endDate");
        // The picker's start date doubles as the default pickup date sent as receiveDate.
        selectDate = beginDate;
        mTv_title.setText("提货日期: " + selectDate);
        mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        // Holds the begin date first, to seed the picker and set its minimum, then is reused for
        // the end date as its maximum.
        Calendar maxCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If parsing fails, the catch leaves mDatePickerDialog null, so tapping the title does
            // nothing.
            maxCalendar.setTime(sdf.parse(beginDate));
            mDatePickerDialog = new DatePickerDialog(ZtGroupActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    int curr_year = view.getYear();
                    int curr_month = view.getMonth() + 1;
                    int curr_day = view.getDayOfMonth();
                    // Builds yyyy-MM-dd with zero padding; for example, month index 2 and day 5
                    // become month 3 and give "-03-05".
                    String newDate = curr_month > 9 ? (curr_day > 9 ? (curr_year + "-" + curr_month + "-" + curr_day) : (curr_year + "-" + curr_month + "-0" + curr_day))
                            : (curr_day > 9 ? (curr_year + "-0" + curr_month + "-" + curr_day) : (curr_year + "-0" + curr_month + "-0" + curr_day));
                    // Picking the same date again keeps the cart. A new date empties the cart,
                    // because goods and stock are fetched per date.
                    if(!selectDate.equals(newDate)) {
                        selectDate = newDate;
                        mTv_title.setText("提货日期: " + selectDate);
                        //切换日期的同时，清空购物车数据
                        clearCart();
                        if (!TextUtils.isEmpty(selectaddress)) {
                            initdata();
                            //初始化菜品库存量
                            initCmpsStock();
                        }
                    }
                }
            }, maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH));
            mDatePickerDialog.getDatePicker().setMinDate(maxCalendar.getTimeInMillis());
            // endDate may be missing or the literal string "null"; in both cases no maximum date
            // is set.
            if(!TextUtils.isEmpty(endDate)&&!endDate.equals("null")){
                maxCalendar.setTime(sdf.parse(endDate));
                mDatePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mTv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDatePickerDialog!=null){
                    mDatePickerDialog.show();
                }
            }
        });
        // A fresh cart for each creation; because the field is static, it replaces any earlier
        // instance's cart.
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
                ZtGroupActivity.this.finish();
            }
        });
        findViewById(R.id.tv_orderbill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//团购订单
                Intent intent = new Intent(ZtGroupActivity.this, GroupOrderActivity.class);
                intent.putExtra("tgType","2");
                startActivity(intent);
            }
        });
        lv_catogary = (ListView) findViewById(R.id.lv_catogary);
        lv_good = (ListView) findViewById(R.id.lv_good);

        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an empty cart even though update() also toggles clickability.
                if(selectedList.size()>0) {
                    Intent intent = new Intent(ZtGroupActivity.this, SubmitGroupActivity.class);
                    // Copies the SparseArray values in key order, since only an ArrayList can be
                    // passed as a parcelable list extra.
                    ArrayList<GoodsListEntity> selectlist = new ArrayList<>();
                    for (int i=0;i<selectedList.size();i++) {
                        selectlist.add(selectedList.valueAt(i));
                    }
                    intent.putExtra("totalmoney",totleMoney);
                    intent.putParcelableArrayListExtra("selectlist",selectlist);
                    intent.putExtra("cmpsId",selectaddress);
                    intent.putExtra("cmpsName",tv_cmpsName.getText().toString());
                    intent.putExtra("cmpsAdd",tv_cmpsAdd.getText().toString());
                    // "date" carries the display label and "receiveDate" the raw date.
                    intent.putExtra("date","预计提货日期 "+selectDate);
                    intent.putExtra("receiveDate",selectDate);
                    intent.putExtra("tgType","2");
                    startActivity(intent);
                }
            }
        });
        // The size() calls below assume this extra is present.
        cmpsList = getIntent().getParcelableArrayListExtra("cmpsList");
        ll_submit.setClickable(false);
        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_totle_money= (TextView) findViewById(R.id.tv_totle_money);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        findViewById(R.id.ll_chooseAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZtGroupActivity.this, MyCmpsActivity.class);
                intent.putExtra("cmpsPos",cmpsPos);
                intent.putParcelableArrayListExtra("cmpsList",cmpsList);
                // Request 10086 is opened here, but onActivityResult matches the returned
                // resultCode 10086, not the request code.
                startActivityForResult(intent,10086);
            }
        });
        tv_cmpsName = (TextView) findViewById(R.id.tv_cmpsName);
        tv_cmpsAdd = (TextView) findViewById(R.id.tv_cmpsAdd);
        // Defaults to the first point only when its stat is "1"; otherwise no point is chosen.
        if(cmpsPos==-1&&cmpsList.size()>0&&cmpsList.get(0).getStat().equals("1")){
            cmpsPos=0;
        }
        if(cmpsList.size()==0||cmpsPos==-1){
            tv_cmpsName.setText("该自提点暂未开放，可切换其他自提点购买");
            tv_cmpsAdd.setText("该自提点暂未开放，可切换其他自提点购买");
            selectaddress = "";
        }else {
            tv_cmpsName.setText("" + cmpsList.get(cmpsPos).getSelfName());
            tv_cmpsAdd.setText("" + cmpsList.get(cmpsPos).getAddress());

            selectaddress = cmpsList.get(cmpsPos).getId();
        }

        //去掉未开放的自提点
        for (int i=0;i<cmpsList.size();i++) {
            if (cmpsList.get(i).getStat().equals("0")) {
                cmpsList.remove(cmpsList.get(i));
                i--;
            }
        }
        if(!TextUtils.isEmpty(selectaddress)) {
            initdata();
            //初始化菜品库存量
            initCmpsStock();
        }
    }

    /**
     * Must run after initview, which assigns the two ListViews.
     */
    private void addListener(){
        lv_catogary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Replaces list2's contents in place so goodsAdapter, built over list2, shows the
                // tapped category's goods.
                list2.clear();
                list2.addAll(list.get(i).getGoodsList());
                catograyAdapter.setSelectedPosition(i);
                catograyAdapter.notifyDataSetChanged();
                goodsAdapter.notifyDataSetChanged();
            }
        });

        lv_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                goodposition = i;
                Intent intent = new Intent(ZtGroupActivity.this,ZtGroupDetailAct.class);
                // The string goods id is parsed as an Integer here, the same form the cart uses as
                // its key.
                intent.putExtra("product_id",Integer.valueOf(list2.get(goodposition).getGoodsId()));
                intent.putExtra("goodBean",list2.get(goodposition));
                intent.putExtra("cmpsId",selectaddress);
                intent.putExtra("cmpsName",tv_cmpsName.getText().toString());
                intent.putExtra("cmpsAdd",tv_cmpsAdd.getText().toString());
                intent.putExtra("date","预计提货日期 "+selectDate);
                intent.putExtra("receiveDate",selectDate);
                intent.putExtra("tgType","2");
                // Request 10010 makes onActivityResult call update() when the detail screen
                // returns.
                startActivityForResult(intent,10010);
            }
        });
    }

    /**
     *<p>创建底部购物车，并设置监听</p>
     */
    private View createBottomSheetView() {
        // The decor view is given as parent only for layout params; false keeps the view detached
        // until the sheet shows it.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) this.getWindow().getDecorView(), false);
        MyRecycleView recyclerViewProduct = (MyRecycleView)view.findViewById(R.id.lv_product);
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();
            }
        });
        View viewDis = view.findViewById(R.id.v_dismiss);
        viewDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        // A new adapter is built each time the sheet view is created, bound to the live
        // selectedList.
        productAdapter = new GoodsRecyclerAdapter2(ZtGroupActivity.this, goodsAdapter,
                selectedList);
        recyclerViewProduct.setAdapter(productAdapter);
        recyclerViewProduct.setNestedScrollingEnabled(false);
        recyclerViewProduct.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerViewProduct.setLayoutManager(layoutManager);
        recyclerViewProduct.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        return view;
    }

    /**
     * Goods not in the cart report 0.
     */
    public static int getSelectedItemCountById(int id) {
        // Looks up by the Integer.valueOf(goodsId) key used when items are added.
        GoodsListEntity goodsListEntity = selectedList.get(id);
        if (goodsListEntity == null)
            return 0;
        return goodsListEntity.getNum();
    }

    /**
     *<p>清空购物车</p>
     */
    public void clearCart() {
        // Zeroes each entity's num before clearing, because these objects are the ones the goods
        // rows display; clearing alone would leave stale counts on screen.
        int count = selectedList.size();
        for (int i = 0; i < count; i++) {
            GoodsListEntity bean = selectedList.valueAt(i);
            bean.setNum(0);
        }
        selectedList.clear();
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        // update() then shows ￥0, disables submit and dismisses an open sheet.
        update();
    }

    /**
     *<p>设置购物车商品数量</p>
     */
    public void handlerCarNum(int flag, GoodsListEntity goodsBean, boolean updateData) {
        // flag 0 removes one and flag 1 adds one; any other flag only runs update(). Removing when
        // the stored count is below 2 takes the item out of the cart, so count 1 goes to 0 and is
        // removed. Removing an item not in the cart does nothing.
        if (flag == 0) {
            GoodsListEntity temp = selectedList.get(Integer.valueOf(goodsBean.getGoodsId()));
            if (temp != null) {
                if (temp.getNum() < 2) {
                    goodsBean.setNum(0);
                    selectedList.remove(Integer.valueOf(goodsBean.getGoodsId()));
                } else {
                    goodsBean.setNum(goodsBean.getNum() - 1);
                }
            }
        } else if (flag == 1) {
            GoodsListEntity temp = selectedList.get(Integer.valueOf(goodsBean.getGoodsId()));
            if (temp == null) {
                goodsBean.setNum(1);
                selectedList.append(Integer.valueOf(goodsBean.getGoodsId()), goodsBean);
            } else {
                goodsBean.setNum(goodsBean.getNum() + 1);
            }
        }
        update();
    }

    /**
     * Static cart change for callers without an activity reference. It applies the same rules as
     * the instance version but recomputes only mTotalCount, leaving totleMoney and the views
     * unchanged until update() runs, for instance on return from request 10010.
     */
    public static void handlerCarNum(int flag, GoodsListEntity goodsBean) {
        GoodsListEntity goodsEntity = goodsBean;
        if (goodsBean == null) {
            // A null bean falls back to the last tapped row, so goodposition must still be valid
            // in list2.
            goodsEntity = list2.get(goodposition);
        }
        if (flag == 0) {
            GoodsListEntity temp = selectedList.get(Integer.valueOf(goodsEntity.getGoodsId()));
            if (temp != null) {
                if (temp.getNum() < 2) {
                    goodsEntity.setNum(0);
                    selectedList.remove(Integer.valueOf(goodsEntity.getGoodsId()));
                } else {
                    goodsEntity.setNum(goodsEntity.getNum() - 1);
                }
            }
        } else if (flag == 1) {
            GoodsListEntity temp = selectedList.get(Integer.valueOf(goodsEntity.getGoodsId()));
            if(temp == null){
                goodsEntity.setNum(1);
                selectedList.append(Integer.valueOf(goodsEntity.getGoodsId()), goodsEntity);
            }else{
                goodsEntity.setNum(goodsEntity.getNum()+ 1);
            }
        }
        int count = selectedList.size();
        mTotalCount = 0;
        for (int i = 0; i < count; i++) {
            GoodsListEntity bean = selectedList.valueAt(i);
            mTotalCount += bean.getNum();
        }
    }

    /**
     * Recomputes the total count and money from the cart and syncs every dependent view. For
     * example, two units at 3.5 plus one at 10 give a count of 3 and ￥17.00.
     */
    private void update() {
        int count = selectedList.size();
        mTotalCount = 0;
        totleMoney = 0.0;
        for (int i = 0; i < count; i++) {
            GoodsListEntity bean = selectedList.valueAt(i);
            mTotalCount += bean.getNum();
            // Concatenating with "" before parseDouble makes this work whatever type getGoodsPrice
            // returns, as long as its text is numeric.
            totleMoney += bean.getNum()*Double.parseDouble(bean.getGoodsPrice()+"");
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // A zero total shows "￥0" without decimals; any other total uses two decimals.
        if (totleMoney == 0) {
            tv_totle_money.setText("￥0");
        } else {
            tv_totle_money.setText("￥" + df.format(totleMoney));
        }
        if (count > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        tv_next.setText("去结算");
        tv_totalcount.setVisibility(mTotalCount < 1 ? View.INVISIBLE : View.VISIBLE);
        tv_totalcount.setText("" + mTotalCount);
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }

        // Closes the sheet once the cart is emptied while it is open.
        if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        // Builds the sheet view lazily the first time the cart becomes non-empty.
        if (selectedList.size() > 0 && bottomSheet == null) {
            bottomSheet = createBottomSheetView();
        }
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        if(catograyAdapter!=null){
            catograyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the sheet. It rebuilds the view each time so the adapter binds the current cart, and
     * it never opens on an empty cart.
     */
    private void showBottomSheet(){
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    /**
     * Shows a loading dialog and posts the goods-list request; the response reaches onExchange
     * with request id 62, which hides the dialog.
     */
    private void initdata(){
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String userId = UserSession.getInstance().getUserId();
        String[][] params = new String[4][2];
        params[0][0] = "userId";
        params[0][1] = userId;
        params[1][0] = "cmpsId";
        params[1][1] = selectaddress;
        params[2][0] = "receiveDate";
        params[2][1] = selectDate;
        params[3][0] = "chkValue";
        // The check value is the uppercase MD5 of userId followed by the merchant key.
        params[3][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("tgztGoods/list",AppConfig.baseUrl,getHttpParams(params),"post",null,62,20000);
    }

    /**
     * 初始化自提点菜品库存量
     */
    private void initCmpsStock(){
        // Posts the stock request under id 73 without its own loading dialog; its check value is
        // built from cmpsId instead of userId.
        String[][] params = new String[3][2];
        params[0][0] = "cmpsId";
        params[0][1] = selectaddress;
        params[1][0] = "receiveDate";
        params[1][1] = selectDate;
        params[2][0] = "chkValue";
        params[2][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        sendAsyncHttpRequestPayUrl("tgztGoods/getCmpsStock",AppConfig.baseUrl,getHttpParams(params),"post",null,73,20000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 10010){
            update();
        }
        //选择其他自提点
        if(resultCode == 10086&&data!=null){
            // A missing extra reads as position 0. Returning the current position or -1 changes
            // nothing; otherwise the new point is applied, the cart is emptied because goods and
            // stock are per point, and both requests are sent again.
            if(data.getIntExtra("cmpsPos"+"",0)!=cmpsPos&&data.getIntExtra("cmpsPos"+"",0)!=-1){
                cmpsPos = data.getIntExtra("cmpsPos"+"",0);
                selectaddress = cmpsList.get(cmpsPos).getId();
                tv_cmpsName.setText(""+cmpsList.get(cmpsPos).getSelfName());
                tv_cmpsAdd.setText(""+cmpsList.get(cmpsPos).getAddress());
                clearCart();
                if(!TextUtils.isEmpty(selectaddress)) {
                    initdata();
                    //初始化菜品库存量
                    initCmpsStock();
                }
            }
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Closes the pending dialog when a request fails, so the screen is not left blocked.
        dialogDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zt_group);
        // Registers the activity with AppManager before initview starts loading.
        AppManager.getInstance().addActivity(this);
        initview();
        addListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static adapter reference so it does not outlive this activity.
        goodsAdapter = null;
    }

    @Override
    public void onExchange(HashMap<String, String> result, int requestId) {
        // Hides the loading dialog for either response before routing by request id.
        LoadingDialog.getInstance().hide();
        if(requestId == 62){
            dealWithData(result);
        }else if(requestId == 73){
            dealWithCmpsStock(result);
        }
    }

    private void dealWithData(HashMap<String, String> result){
        LoadingDialog.getInstance().hide();
        // Success needs code "200". The "data" field holds JSON whose goodsList array is parsed by
        // Gson into categories.
        if(result.containsKey("code") && "200".equals(result.get("code"))){
            try {
                JSONObject job = new JSONObject(result.get("data"));
                Gson gson = new Gson();
                JSONArray jarr = job.getJSONArray("goodsList");
                if(jarr!=null&&jarr.length()>0){
                    List<CatograyBean> list_temp  = gson.fromJson(jarr.toString(), new TypeToken<List<CatograyBean>>(){}.getType());
                    list.clear();
                    list2.clear();
                    list.addAll(list_temp);
                    // The first category's goods are shown by default. Both adapters are created
                    // anew on each load, so selection resets to their default.
                    list2.addAll(list.get(0).getGoodsList());
                    catograyAdapter = new CategoryAdapter(this,list);
                    lv_catogary.setAdapter(catograyAdapter);
                    catograyAdapter.notifyDataSetChanged();
                    goodsAdapter = new ZtGroupGoodsAdapter(this,list2,catograyAdapter);
                    lv_good.setAdapter(goodsAdapter);
                    goodsAdapter.notifyDataSetChanged();
                    mLl_nodata.setVisibility(View.GONE);
                }else{ list.clear(); list2.clear(); mLl_nodata.setVisibility(View.VISIBLE); }
                // Refreshes totals and notifies adapters after either outcome; callers clear the
                // cart before reloading.
                update();
            }catch (Exception e){
                // A JSON or Gson failure is only printed, and the screen keeps its previous
                // content.
                e.printStackTrace();
            }
        }else{
            // A non-200 response shows the server message in a dialog.
            showDialogOK(this,"" + result.get("message"), "提示",100,"确认");
        }
    }

    /**
     * 处理自提点菜品库存量
     */
    private void dealWithCmpsStock(HashMap<String, String> result) {
        // The stock count is carried in the "message" field rather than "data".
        if(result.containsKey("code") && "200".equals(result.get("code"))){
            try {
                String strCmpsStock = result.get("message");
                if(!TextUtils.isEmpty(strCmpsStock)&&!strCmpsStock.equals("null")){
                    cmpsStock = Integer.parseInt(strCmpsStock);
                    // A positive stock adds a red, non-underlined "[剩余库存N份]" suffix; zero or below
                    // shows only the point name. The ClickableSpan's onClick does nothing.
                    if(cmpsStock>0){
                        SpannableString spanStr = new SpannableString("  [剩余库存" + cmpsStock + "份]");
                        //库存提示颜色
                        spanStr.setSpan(new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {//覆盖默认样式
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#e83b29"));
                                ds.setUnderlineText(false);//去掉下划线
                            }
                            @Override
                            public void onClick(View v) {

                            }
                        },0,spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Resets the name before appending so repeated responses do not stack
                        // suffixes.
                        tv_cmpsName.setText(""+cmpsList.get(cmpsPos).getSelfName());
                        tv_cmpsName.append(spanStr);
                    }else {
                        tv_cmpsName.setText(""+cmpsList.get(cmpsPos).getSelfName());
                    }
                }
            }catch (Exception e){
                // A non-numeric message throws NumberFormatException here, which leaves cmpsStock
                // and the name unchanged.
                e.printStackTrace();
            }
        }else{
            showDialogOK(this,"" + result.get("message"), "提示",100,"确认");
        }
    }
}
