/*
 * Shows group-purchase goods by category for one chosen pick-up point and keeps a shopping cart
 * with a running total. onCreate calls initview, which picks a pick-up point from the "cmpsList"
 * extra and, if it has an id, sends the list request in initdata. The reply comes back through
 * onExchange and dealWithData, which fill the static category and goods lists, build the adapters
 * and call update to redraw the totals. Cart state sits in the public static selectedList, keyed
 * by goods id, and adapters and other screens can read and change it through the static fields and
 * handlerCarNum. Tapping a good opens a detail screen, and the chosen goods are passed on to the
 * submit screen.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import com.obmetra.adapter.CategoryAdapter;
import com.obmetra.adapter.GroupZSListAdapter;
import com.obmetra.adapter.ProductAdapter;
import com.obmetra.bean.CatograyBean;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.bean.MyCmpsBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupZSActivity
        extends BaseActivity {
    /**
     * Categories from the last successful reply. list2 below holds the goods of the selected
     * category and is always refilled in place from this list.
     */
    public static List<CatograyBean> list = new ArrayList();
    /**
     * Index in list2 of the last tapped good. The static handlerCarNum uses it when it is called
     * with null goods.
     */
    private static int goodposition;
    /**
     * Created in dealWithData and set to null in onDestroy. It stays null until the first
     * successful load, which is why every use is null-checked.
     */
    public static GroupZSListAdapter goodsAdapter;
    public static List<GoodsListEntity> list2;
    /**
     * Pick-up points from the intent whose stat is not "0". After a MyCmpsActivity result, cmpsPos
     * indexes this filtered list.
     */
    private ArrayList<MyCmpsBean> cmpsList = new ArrayList();
    /**
     * -1 means no pick-up point is chosen. initview only ever sets it to 0, and index 0 is the
     * same entry in both the raw and the filtered list, because that entry must have stat "1" and
     * the filter keeps it.
     */
    private int cmpsPos = -1;
    private CategoryAdapter catograyAdapter;
    private View bottomSheet;
    private BottomSheetLayout bottomSheetLayout;
    private LinearLayout ll_submit;
    private ListView lv_catogary;
    private ListView lv_good;
    private LinearLayout mLl_nodata;
    private ProductAdapter productAdapter;
    /**
     * Id of the chosen pick-up point. While it is empty, the goods list is never requested.
     */
    private String selectaddress = "";
    private TextView tv_cmpsAdd;
    private TextView tv_cmpsName;
    private TextView tv_next;
    /**
     * The cart, mapping goods id to the entity that was passed in. That entity's num is the
     * quantity. It is replaced with an empty array each time initview runs.
     */
    public static SparseArray<GoodsListEntity> selectedList;
    private TextView tv_totalcount;
    private TextView tv_totle_money;
    /**
     * Rebuilt from zero by update and sent to the submit screen as "totalmoney".
     */
    private Double totleMoney = 0.0;

    static
    {
        list2 = new ArrayList();
    }

    /**
     * Must run after initview, because both ListView fields are assigned there.
     */
    private void addListener()
    {
        lv_catogary.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                           {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                               {
                                                   // list2 is cleared and refilled rather than
                                                   // replaced, because goodsAdapter was built over this
                                                   // same list object and would not see a new one.
                                                   GroupZSActivity.list2.clear();
                                                   GroupZSActivity.list2.addAll(GroupZSActivity.list.get(position).getGoodsList());
                                                   GroupZSActivity.this.catograyAdapter.setSelectedPosition(position);
                                                   GroupZSActivity.this.catograyAdapter.notifyDataSetChanged();
                                                   GroupZSActivity.goodsAdapter.notifyDataSetChanged();
                                               }
                                           }
        );
        lv_good.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                       {
                                           @Override
                                           public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                           {
                                               // The position is stored so that a later static
                                               // handlerCarNum call with null goods acts on this
                                               // good.
                                               GroupZSActivity.goodposition = position;
                                               Intent intent = new Intent(GroupZSActivity.this, GroupZSDetailAct.class);
                                               intent.putExtra("product_id", Integer.valueOf(GroupZSActivity.list2.get(GroupZSActivity.goodposition).getGoodsId()));
                                               intent.putExtra("goodBean", GroupZSActivity.list2.get(GroupZSActivity.goodposition));
                                               intent.putExtra("cmpsId", GroupZSActivity.this.selectaddress);
                                               intent.putExtra("cmpsName", GroupZSActivity.this.tv_cmpsName.getText().toString());
                                               intent.putExtra("cmpsAdd", GroupZSActivity.this.tv_cmpsAdd.getText().toString());
                                               intent.putExtra("tgType", "2");
                                               // The result comes back with request code 10010, and
                                               // onActivityResult then reruns update to show
                                               // quantities changed on the detail screen.
                                               GroupZSActivity.this.startActivityForResult(intent, 10010);
                                           }
                                       }
        );
    }

    /**
     * Inflates a new sheet on every call. Its ProductAdapter shares selectedList and goodsAdapter,
     * so changes made in the sheet reach the main list. The decor view is passed only for layout
     * params and is not attached (false).
     */
    private View createBottomSheetView()
    {
        View sheetView = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getWindow().getDecorView(), false);
        MyRecycleView productListView = (MyRecycleView) sheetView.findViewById(R.id.lv_product);
        ((TextView) sheetView.findViewById(R.id.clear)).setOnClickListener(new View.OnClickListener()
                                                                           {
                                                                               @Override
                                                                               public void onClick(View view)
                                                                               {
                                                                                   GroupZSActivity.this.clearCart();
                                                                               }
                                                                           }
        );
        sheetView.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (GroupZSActivity.this.bottomSheetLayout.isSheetShowing()) {
                    GroupZSActivity.this.bottomSheetLayout.dismissSheet();
                }
            }
        });
        this.productAdapter = new ProductAdapter(this, goodsAdapter, selectedList);
        productListView.setAdapter(this.productAdapter);
        productListView.setNestedScrollingEnabled(false);
        productListView.setHasFixedSize(false);
        // Fixed size is off because the item count shrinks when cart entries are removed from the
        // sheet.
        productListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        productListView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        return sheetView;
    }

    /**
     * Hides the loading dialog first, then handles only code "200" as success. On success,
     * categories are parsed with Gson, the first category is shown, and both adapters are rebuilt
     * each time. A parse error is caught and printed, and the old lists are left as they are.
     */
    private void dealWithData(HashMap<String, String> result)
    {
        LoadingDialog.getInstance().hide();
        if ((result.containsKey("code")) && ("200".equals(result.get("code"))))
        {
            try
            {
                JSONObject data = new JSONObject(result.get("data"));
                Gson gson = new Gson();
                // getJSONArray throws when "goodsList" is missing rather than returning null, and
                // the catch below handles that.
                JSONArray goodsArray = data.getJSONArray("goodsList");
                if ((goodsArray != null) && (goodsArray.length() > 0))
                {
                    List<CatograyBean> categories = gson.fromJson(goodsArray.toString(), new TypeToken<List<CatograyBean>>() {}.getType());
                    list.clear();
                    list2.clear();
                    list.addAll(categories);
                    // Index 0 always exists here because the array length was checked above.
                    list2.addAll(list.get(0).getGoodsList());
                    this.catograyAdapter = new CategoryAdapter(this, list);
                    this.lv_catogary.setAdapter(this.catograyAdapter);
                    this.catograyAdapter.notifyDataSetChanged();
                    goodsAdapter = new GroupZSListAdapter(this, list2, this.catograyAdapter);
                    this.lv_good.setAdapter(goodsAdapter);
                    goodsAdapter.notifyDataSetChanged();
                    this.mLl_nodata.setVisibility(View.GONE);
                }
                else
                {
                    list.clear();
                    list2.clear();
                    // An empty reply clears both lists and shows the no-data view in place of the
                    // goods.
                    this.mLl_nodata.setVisibility(View.VISIBLE);
                }
                // Runs after the adapters are set, so the totals and both lists are redrawn
                // together.
                update();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        else
        {
            try
            {
                // Any failure code empties both lists and refreshes whichever adapters already
                // exist, then shows the server's "message" in a dialog.
                list.clear();
                list2.clear();
                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
                if (this.catograyAdapter != null) {
                    this.catograyAdapter.notifyDataSetChanged();
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            showDialogOK(this, "" + result.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Returns 0 for goods not in the cart. Otherwise it returns the quantity stored on the cart
     * entry.
     */
    public static int getSelectedItemCountById(int goodsId)
    {
        GoodsListEntity entity = selectedList.get(goodsId);
        if (entity == null) {
            return 0;
        }
        return entity.getNum();
    }

    /**
     * Type 0 removes one, type 1 adds one, and any other type does nothing. It does not call
     * update, so the caller must redraw. Example: a cart entry with num 1 and type 0 sets num to 0
     * and removes the key; num 3 becomes 2.
     */
    public static void handlerCarNum(int type, GoodsListEntity goods)
    {
        GoodsListEntity entity = goods;
        if (goods == null) {
            entity = list2.get(goodposition);
        }
        if (type == 0)
        {
            // The goods parameter is reused to hold the cart entry for this id.
            goods = selectedList.get(Integer.valueOf(entity.getGoodsId()).intValue());
            if (goods == null) {
                return;
            }
            // The decision is based on the quantity of the cart entry, but the change is written
            // to entity.
            if (goods.getNum() < 2)
            {
                entity.setNum(0);
                selectedList.remove(Integer.valueOf(entity.getGoodsId()));
                return;
            }
            entity.setNum(entity.getNum() - 1);
            return;
        }
        if (type == 1)
        {
            goods = selectedList.get(Integer.valueOf(entity.getGoodsId()).intValue());
            if (goods == null)
            {
                entity.setNum(1);
                // SparseArray.append is fast when the key is larger than all existing keys, and it
                // still inserts correctly in sorted order otherwise.
                selectedList.append(Integer.valueOf(entity.getGoodsId()), entity);
                return;
            }
            entity.setNum(entity.getNum() + 1);
        }
    }

    /**
     * Shows the loading dialog and posts userId, cmpsId and chkValue to "tgzs/list" on the pay
     * base URL. The reply arrives in onExchange with request type 62.
     */
    private void initdata()
    {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Builds a 3-by-2 array in which each row is a name and value pair for getHttpParams.
        String[][] params = (String[][]) Array.newInstance(String.class, new int[]{3, 2});
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "cmpsId";
        params[1][1] = this.selectaddress;
        params[2][0] = "chkValue";
        // check value: upper-case md5 of the user id followed by the signing key
        params[2][1] = md5(params[0][1] + AppConfig.SIGN_KEY).toUpperCase();
        sendAsyncHttpRequestPayUrl("tgzs/list", AppConfig.PAY_BASE_URL, getHttpParams(params), "post", null, 62, 20000);
    }

    private void initview()
    {
        this.mLl_nodata = ((LinearLayout) findViewById(R.id.ll_nodata));
        ((TextView) findViewById(R.id.tv_title)).setText("" + getIntent().getStringExtra("title"));
        // Each new activity starts with an empty cart and replaces any static cart left from an
        // earlier instance.
        selectedList = new SparseArray();
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(View view)
                                                            {
                                                                GroupZSActivity.this.showBottomSheet();
                                                            }
                                                        }
        );
        findViewById(R.id.myCardImageViewBack).setOnClickListener(new View.OnClickListener()
                                                                  {
                                                                      @Override
                                                                      public void onClick(View view)
                                                                      {
                                                                          GroupZSActivity.this.finish();
                                                                      }
                                                                  }
        );
        findViewById(R.id.tv_orderbill).setOnClickListener(new View.OnClickListener()
                                                           {
                                                               @Override
                                                               public void onClick(View view)
                                                               {
                                                                   Intent intent = new Intent(GroupZSActivity.this, GroupOrderActivity.class);
                                                                   intent.putExtra("tgType", "2");
                                                                   GroupZSActivity.this.startActivity(intent);
                                                               }
                                                           }
        );
        this.lv_catogary = ((ListView) findViewById(R.id.lv_catogary));
        this.lv_good = ((ListView) findViewById(R.id.lv_good));
        this.ll_submit = ((LinearLayout) findViewById(R.id.ll_submit));
        this.ll_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Does nothing when the cart is empty. update also turns clickability off in that
                // case.
                if (GroupZSActivity.selectedList.size() > 0)
                {
                    Intent intent = new Intent(GroupZSActivity.this, SubmitGroupActivity.class);
                    // SparseArray keeps its keys sorted, so the list goes out ordered by ascending
                    // goods id.
                    ArrayList selectedGoods = new ArrayList();
                    for (int i = 0; i < GroupZSActivity.selectedList.size(); i++) {
                        selectedGoods.add(GroupZSActivity.selectedList.valueAt(i));
                    }
                    intent.putExtra("totalmoney", GroupZSActivity.this.totleMoney);
                    intent.putParcelableArrayListExtra("selectlist", selectedGoods);
                    intent.putExtra("cmpsId", GroupZSActivity.this.selectaddress);
                    intent.putExtra("cmpsName", GroupZSActivity.this.tv_cmpsName.getText().toString());
                    intent.putExtra("cmpsAdd", GroupZSActivity.this.tv_cmpsAdd.getText().toString());
                    intent.putExtra("tgType", "2");
                    GroupZSActivity.this.startActivity(intent);
                }
            }
        });
        ArrayList extraCmpsList = getIntent().getParcelableArrayListExtra("cmpsList");
        // setOnClickListener above makes the view clickable, so this call must come after it to
        // start disabled.
        this.ll_submit.setClickable(false);
        this.tv_totalcount = ((TextView) findViewById(R.id.tv_totalcount));
        this.tv_next = ((TextView) findViewById(R.id.tv_next));
        this.tv_totle_money = ((TextView) findViewById(R.id.tv_totle_money));
        this.bottomSheetLayout = ((BottomSheetLayout) findViewById(R.id.bottomSheetLayout));
        findViewById(R.id.ll_chooseAdd).setOnClickListener(new View.OnClickListener()
                                                           {
                                                               @Override
                                                               public void onClick(View view)
                                                               {
                                                                   Intent intent = new Intent(GroupZSActivity.this, MyCmpsActivity.class);
                                                                   intent.putExtra("cmpsPos", GroupZSActivity.this.cmpsPos);
                                                                   intent.putParcelableArrayListExtra("cmpsList", GroupZSActivity.this.cmpsList);
                                                                   GroupZSActivity.this.startActivityForResult(intent, 10086);
                                                               }
                                                           }
        );
        this.tv_cmpsName = ((TextView) findViewById(R.id.tv_cmpsName));
        this.tv_cmpsAdd = ((TextView) findViewById(R.id.tv_cmpsAdd));
        // preselect the first pick-up point when it is open
        if ((this.cmpsPos == -1) && (extraCmpsList != null) && (extraCmpsList.size() > 0) && ((((MyCmpsBean) extraCmpsList.get(0)).getStat() + "").equals("1"))) {
            this.cmpsPos = 0;
        }
        if ((extraCmpsList != null) && (extraCmpsList.size() > 0) && (this.cmpsPos != -1))
        {
            this.tv_cmpsName.setText("" + ((MyCmpsBean) extraCmpsList.get(this.cmpsPos)).getSelfName());
            this.tv_cmpsAdd.setText("" + ((MyCmpsBean) extraCmpsList.get(this.cmpsPos)).getAddress());
            this.selectaddress = ((MyCmpsBean) extraCmpsList.get(this.cmpsPos)).getId();
        }
        else
        {
            // Without an open point, both fields show a notice and the id is left empty, so no
            // request is sent and the goods list stays empty.
            this.tv_cmpsName.setText("该自提点暂未开放，可切换其他自提点购买");
            this.tv_cmpsAdd.setText("该自提点暂未开放，可切换其他自提点购买");
            this.selectaddress = "";
        }
        // Points with stat "0" are dropped, and the rest keep their order. This filtered list is
        // what MyCmpsActivity receives.
        if (extraCmpsList != null) {
            for (int i = 0; i < extraCmpsList.size(); i++) {
                if (!(((MyCmpsBean) extraCmpsList.get(i)).getStat() + "").equals("0")) {
                    this.cmpsList.add((MyCmpsBean) extraCmpsList.get(i));
                }
            }
        }
        if (!TextUtils.isEmpty(this.selectaddress)) {
            initdata();
        }
    }

    /**
     * A new sheet view is built on every tap, even when the tap only closes the sheet. It acts as
     * a toggle: an open sheet closes, and an empty cart opens nothing.
     */
    private void showBottomSheet()
    {
        this.bottomSheet = createBottomSheetView();
        if (this.bottomSheetLayout.isSheetShowing())
        {
            this.bottomSheetLayout.dismissSheet();
            return;
        }
        if (selectedList.size() == 0) {
            return;
        }
        this.bottomSheetLayout.showWithSheetView(this.bottomSheet);
    }

    /**
     * Recomputes the item count and total from the cart. Example: entries with num 2 at price 3.5
     * and num 1 at price 10 give count 3 and total 17.0, shown as "￥17.00". A zero total shows
     * "￥0" without decimals.
     */
    private void update()
    {
        int j = selectedList.size();
        this.totleMoney = 0.0;
        int count = 0;
        int i = 0;
        while (i < j)
        {
            GoodsListEntity entity = selectedList.valueAt(i);
            count += entity.getNum();
            // The price is parsed from its string form, so a price that is not a number throws
            // NumberFormatException.
            this.totleMoney = this.totleMoney + entity.getNum() * Double.parseDouble(entity.getGoodsPrice() + "");
            i += 1;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String moneyText;
        if (this.totleMoney == 0.0) {
            moneyText = "￥0";
        } else {
            moneyText = "￥" + decimalFormat.format(this.totleMoney);
        }
        this.tv_totle_money.setText(moneyText);
        // A non-clickable view ignores taps, so this flag decides whether the submit listener runs
        // at all.
        if (j > 0)
        {
            this.ll_submit.setClickable(true);
            this.ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        }
        else
        {
            this.ll_submit.setClickable(false);
            this.ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        this.tv_next.setText("去结算");
        if (count < 1) {
            this.tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            this.tv_totalcount.setVisibility(View.VISIBLE);
        }
        this.tv_totalcount.setText("" + count);
        if (this.productAdapter != null) {
            this.productAdapter.notifyDataSetChanged();
        }
        // Closes the open sheet once the cart has been emptied.
        if ((this.bottomSheetLayout.isSheetShowing()) && (selectedList.size() < 1)) {
            this.bottomSheetLayout.dismissSheet();
        }
        // Builds the sheet ahead of time once the cart has entries.
        if ((selectedList.size() > 0) && (this.bottomSheet == null)) {
            this.bottomSheet = createBottomSheetView();
        }
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        if (this.catograyAdapter != null) {
            this.catograyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each entity's num is set to 0 before the cart is cleared, so goods shown from these same
     * objects display zero. update then redraws the totals and the lists.
     */
    public void clearCart()
    {
        int j = selectedList.size();
        int i = 0;
        while (i < j)
        {
            selectedList.valueAt(i).setNum(0);
            i += 1;
        }
        selectedList.clear();
        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
        update();
    }

    /**
     * Same add and remove rules as the static version, but goods must not be null and update runs
     * afterwards. Example: with no cart entry for the id, type 1 sets num to 1 and adds the entry.
     */
    public void handlerCarNum(int type, GoodsListEntity goods, boolean flag)
    {
        if (type == 0)
        {
            GoodsListEntity selected = selectedList.get(Integer.valueOf(goods.getGoodsId()).intValue());
            if (selected != null) {
                if (selected.getNum() < 2)
                {
                    goods.setNum(0);
                    selectedList.remove(Integer.valueOf(goods.getGoodsId()));
                }
                else
                {
                    goods.setNum(goods.getNum() - 1);
                }
            }
        }
        else if (type == 1)
        {
            if (selectedList.get(Integer.valueOf(goods.getGoodsId()).intValue()) == null)
            {
                goods.setNum(1);
                selectedList.append(Integer.valueOf(goods.getGoodsId()), goods);
            }
            else
            {
                goods.setNum(goods.getNum() + 1);
            }
        }
        update();
    }

    /**
     * Besides the base handling, this closes the dialog through dialogDismiss.
     */
    @Override
    protected void httpError()
    {
        super.httpError();
        dialogDismiss();
    }

    /**
     * Request code 10010 means a return from the detail screen, and only triggers a redraw. A
     * pick-up change is recognised by result code 10086. A missing extra reads as 0, and the same
     * position or -1 is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010) {
            update();
        }
        if ((resultCode == 10086) && (data != null) && (data.getIntExtra("cmpsPos", 0) != this.cmpsPos) && (data.getIntExtra("cmpsPos", 0) != -1))
        {
            this.cmpsPos = data.getIntExtra("cmpsPos", 0);
            // The position indexes the filtered cmpsList, the list that was handed to
            // MyCmpsActivity.
            this.selectaddress = this.cmpsList.get(this.cmpsPos).getId();
            this.tv_cmpsName.setText("" + this.cmpsList.get(this.cmpsPos).getSelfName());
            this.tv_cmpsAdd.setText("" + this.cmpsList.get(this.cmpsPos).getAddress());
            // The cart is emptied before the goods are requested again for the new point.
            clearCart();
            if (!TextUtils.isEmpty(this.selectaddress)) {
                initdata();
            }
        }
    }

    /**
     * initview must come before addListener, because the list views the listeners attach to are
     * looked up in initview. The activity is also registered with AppManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupzt);
        AppManager.getInstance().addActivity(this);
        initview();
        addListener();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the static adapter so it no longer refers to this activity. list, list2 and
        // selectedList keep their contents.
        goodsAdapter = null;
    }

    /**
     * The loading dialog is hidden for every reply, but only request type 62, the goods list, is
     * handled.
     */
    @Override
    public void onExchange(HashMap<String, String> result, int requestType)
    {
        LoadingDialog.getInstance().hide();
        if (requestType == 62) {
            dealWithData(result);
        }
    }
}
