/*
 * Shows the group-buy goods for one pickup point and lets the user build a cart and go on to
 * checkout. initview picks the starting pickup point from the "cmpsList" extra. If that point has
 * an id, initdata posts a request, and the reply comes back through onExchange with code 62, where
 * dealWithData fills the category and goods lists. Quantities are kept in selectedList, keyed by
 * goods id; the handlerCarNum overloads change them and update recomputes the total, the count,
 * the submit button and the bottom sheet. A new pickup point returned with result 10086 empties
 * the cart and reloads.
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
import com.obmetra.R;
import com.obmetra.adapter.CategoryAdapter;
import com.obmetra.adapter.GoodsListAdapter3;
import com.obmetra.adapter.GroupProductAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public static fields outlive any one instance. onCreate replaces selectedList but never
 * clears list or list2, so those two keep the last loaded data until a new response arrives.
 */
public class GroupActivity extends BaseActivity {
	private ListView lv_catogary;
	private ListView lv_good;
	/**
	 * list holds the categories, each carrying its own goods. list2 holds the goods of the
	 * selected category and is the list shown in lv_good.
	 */
	public static List<CatograyBean> list = new ArrayList<>();
	public static List<GoodsListEntity> list2 = new ArrayList<>();
	public static GoodsListAdapter3 goodsAdapter;
	/**
	 * The values are the same GoodsListEntity objects that sit in list2, so setNum on either one
	 * changes both.
	 */
	public static SparseArray<GoodsListEntity> selectedList;
	private CategoryAdapter catograyAdapter;
	/**
	 * Index in list2 of the last tapped goods. The static handlerCarNum falls back to it when it
	 * is given a null item.
	 */
	private static int goodposition;
	private BottomSheetLayout bottomSheetLayout;
	private View bottomSheet;
	private TextView tv_totle_money;

	/**
	 * Rebuilt from scratch by update() and passed to checkout as "totalmoney".
	 */
	private Double totleMoney = 0.0;
	private GroupProductAdapter productAdapter;
	private LinearLayout ll_submit;
	private TextView tv_cmpsName,tv_cmpsAdd;
	private TextView tv_totalcount,tv_next;
	private String selectaddress="";
	private ArrayList<MyCmpsBean> cmpsList=new ArrayList<>();
	/**
	 * -1 means no pickup point is chosen yet.
	 */
	private int cmpsPos=-1;
	private LinearLayout mLl_nodata;
	private TextView tv_memo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		AppManager.getInstance().addActivity(this);//注册
		initview();
		addListener();
	}

	private void addListener() {
		lv_catogary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list2 is refilled in place rather than reassigned, because it is the list object
				// handed to GoodsListAdapter3.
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
				// Request code 10010 makes onActivityResult call update(), so quantities changed
				// on the detail screen show up here.
				goodposition=position;
				Intent intent = new Intent(GroupActivity.this, GroupDetailAct.class);
				// getGoodsId() is parsed with Integer.valueOf, so a non-numeric id throws
				// NumberFormatException.
				intent.putExtra("product_id", Integer.valueOf(list2.get(goodposition).getGoodsId()));
				intent.putExtra("goodBean", list2.get(goodposition));
				intent.putExtra("cmpsId",selectaddress);
				intent.putExtra("cmpsName",tv_cmpsName.getText().toString());
				intent.putExtra("cmpsAdd",tv_cmpsAdd.getText().toString());
				intent.putExtra("date",tv_memo.getText().toString());
				intent.putExtra("tgType", "1");
				startActivityForResult(intent,10010);
			}
		});
		
	}

	private void initview() {
		mLl_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		((TextView)findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title")+"");
		// A fresh SparseArray on each onCreate means every new instance starts with an empty cart.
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
				finish();
			}
		});
		findViewById(R.id.tv_orderbill).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupActivity.this,GroupOrderActivity.class);
				intent.putExtra("tgType", "1");
				startActivity(intent);
			}
		});
		lv_catogary = (ListView) findViewById(R.id.lv_catogary);
		lv_good = (ListView) findViewById(R.id.lv_good);
		ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
		ll_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// update() also toggles clickability. This size check keeps checkout from opening
				// with an empty cart.
				if (selectedList.size() > 0) {
					Intent intent = new Intent(GroupActivity.this, SubmitGroupActivity.class);
					ArrayList<GoodsListEntity> goods = new ArrayList<>();
					for (int i = 0; i < selectedList.size(); i++) {
						GoodsListEntity mGoodsListEntity = selectedList.valueAt(i);
						goods.add(mGoodsListEntity);
					}
					// The total from the last update() call, matching the goods copied from
					// selectedList just above.
					intent.putExtra("totalmoney", totleMoney);
					intent.putParcelableArrayListExtra("selectlist", goods);
					intent.putExtra("cmpsId",selectaddress);
					intent.putExtra("cmpsName",tv_cmpsName.getText().toString());
					intent.putExtra("cmpsAdd",tv_cmpsAdd.getText().toString());
					intent.putExtra("date",tv_memo.getText().toString());
					intent.putExtra("tgType", "1");
					startActivity(intent);
				}
			}
		});
		ArrayList<MyCmpsBean> itemsList = getIntent().getParcelableArrayListExtra("cmpsList");
		// Stays disabled until update() finds at least one selected item.
		ll_submit.setClickable(false);
		tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
		bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);

		findViewById(R.id.ll_chooseAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GroupActivity.this,MyCmpsActivity.class);
				intent.putExtra("cmpsPos",cmpsPos);
				intent.putParcelableArrayListExtra("cmpsList", cmpsList);
				startActivityForResult(intent,10086);
			}
		});
		tv_cmpsName=(TextView) findViewById(R.id.tv_cmpsName);
		tv_cmpsAdd=(TextView) findViewById(R.id.tv_cmpsAdd);
		// The first point is preselected only when its stat reads "1". For example, stats "0","1"
		// leave cmpsPos at -1, show the placeholder text, and leave selectaddress empty, so no
		// request is sent.
		if(cmpsPos==-1 && itemsList!=null && itemsList.size()>0  &&(itemsList.get(0).getStat()+"").equals("1")){
			cmpsPos=0;
		}
		if(itemsList!=null && itemsList.size()>0 && cmpsPos != -1){
			tv_cmpsName.setText(""+itemsList.get(cmpsPos).getSelfName());
			tv_cmpsAdd.setText(""+itemsList.get(cmpsPos).getAddress());
			selectaddress=itemsList.get(cmpsPos).getId();
		}else{
			tv_cmpsName.setText("该自提点暂未开放，可切换其他自提点购买");
			tv_cmpsAdd.setText("该自提点暂未开放，可切换其他自提点购买");
			selectaddress="";
		}
		// cmpsList keeps every point whose stat is not "0". It is what MyCmpsActivity receives and
		// what the 10086 result indexes into.
		if (itemsList != null) {
			for (int i=0;i<itemsList.size();i++){
				if(!(itemsList.get(i).getStat()+"").equals("0")){
					cmpsList.add(itemsList.get(i));
				}
			}
		}
		// Goods are loaded only when a pickup point id is set.
		if(!TextUtils.isEmpty(selectaddress)){
			initdata();
		}
	}

	private void initdata() {
		LoadingDialog.getInstance().show(this,"加载中，请稍候");
		// Three key/value pairs. chkValue is md5() of the user id followed by SIGN_KEY,
		// upper-cased. Request code 62 is the value onExchange checks to route the reply to
		// dealWithData.
		String[][] params = new String[3][2];
		params[0][0]="userId";
		params[0][1]= UserSession.getInstance().getUserId();
		params[1][0]="cmpsId";
		params[1][1]= selectaddress;
		params[2][0]="chkValue";
		params[2][1]= md5(params[0][1] + AppConfig.SIGN_KEY).toUpperCase();
		sendAsyncHttpRequestPayUrl("tgGoods/list", AppConfig.PAY_BASE_URL,
				getHttpParams(params), "post",  null, 62, 20000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// goodsAdapter is static. Nulling it makes the later null checks in update() and
		// clearCart() skip an adapter tied to this finished activity.
		goodsAdapter = null;
	}

	@Override
	public void onExchange(HashMap<String, String> mHashMap, int mRequestCode) {
		// The loading dialog is hidden for every request code before the reply is routed.
		LoadingDialog.getInstance().hide();
		// 处理网络框架回调各种结果处理
		if (mRequestCode == 62) {
			dealWithData(mHashMap);
		}
	}

	@Override
	protected void httpError() {
		super.httpError();
		dialogDismiss();
	}

	private void dealWithData(HashMap<String, String> mHashMap) {
		LoadingDialog.getInstance().hide();
		// The reply counts as success only when "code" equals "200". A missing or different code
		// clears both lists and shows the server's "message".
		if (mHashMap.containsKey("code") && "200".equals(mHashMap.get("code"))) {
			try {
				// 返回请求结果，此处客户端业务处理
				JSONObject orderJson = new JSONObject(mHashMap
						.get("data"));
				Gson gson=new Gson();
				JSONArray goodsList= orderJson.getJSONArray("goodsList");
				// An empty array shows the no-data view. A missing "goodsList" key makes
				// getJSONArray throw, and the catch then only refreshes the totals.
				if(goodsList!=null && goodsList.length()>0){
					List<CatograyBean> data = gson.fromJson(goodsList.toString(), new TypeToken<List<CatograyBean>>() {}.getType());
					list.clear();
					list2.clear();
					list.addAll(data);
					// The first category starts selected, so list2 begins with its goods. If that
					// category has no goods, the exception is caught below, which still runs
					// update().
					list2.addAll(list.get(0).getGoodsList());
					// Both adapters are rebuilt on every successful load, and the goods adapter
					// also receives the category adapter.
					catograyAdapter = new CategoryAdapter(this, list);
					lv_catogary.setAdapter(catograyAdapter);
					catograyAdapter.notifyDataSetChanged();
					goodsAdapter = new GoodsListAdapter3(this, list2, catograyAdapter);
					lv_good.setAdapter(goodsAdapter);
					goodsAdapter.notifyDataSetChanged();
					mLl_nodata.setVisibility(View.GONE);
					// The pickup time comes from the first goods of the first category, with each
					// "-" replaced by "/". The same text is sent as "date" to the detail and
					// checkout screens.
					tv_memo.setText("提货时间 "+list.get(0).getGoodsList().get(0).getBegDate().replace("-","/")
							+"-"+list.get(0).getGoodsList().get(0).getEndDate().replace("-","/"));
				}else{
					list.clear();
					list2.clear();
					mLl_nodata.setVisibility(View.VISIBLE);
				}
				update();
			} catch (Exception e) {
				e.printStackTrace();
				update();
			}
		} else {
			try{
				list.clear();
				list2.clear();
				// The adapters are still null when no load has succeeded yet.
				if (goodsAdapter!=null){
					goodsAdapter.notifyDataSetChanged();
				}
				if (catograyAdapter!=null){
					catograyAdapter.notifyDataSetChanged();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// 处理服务器反馈的错误代码
			showDialogOK(this, ""+mHashMap.get("message"), "提示", 100, "确认");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are switched separately. The 10086 branch tests resultCode,
		// so it runs only if MyCmpsActivity finishes with that result code.
		switch (requestCode) {
		case 10010:
			//从详情页回来后更新我的购物车数据
			update();
			break;
		}
		switch (resultCode) {
		case 10086:
			// getIntExtra defaults to 0, so a missing extra counts as position 0. A returned index
			// equal to the current one, or -1, changes nothing. With cmpsPos 2 and a returned 0,
			// cmpsList.get(0) becomes the point.
			if(data!=null && data.getIntExtra("cmpsPos",0)!=cmpsPos&& data.getIntExtra("cmpsPos",0)!=-1){
				cmpsPos=data.getIntExtra("cmpsPos",0);
				selectaddress =cmpsList.get(cmpsPos).getId();
				tv_cmpsName.setText(""+cmpsList.get(cmpsPos).getSelfName());
				tv_cmpsAdd.setText(""+cmpsList.get(cmpsPos).getAddress());
				// The cart is emptied before the reload so no goods from the old point's list stay
				// selected.
				clearCart();
				if(!TextUtils.isEmpty(selectaddress)){
					initdata();
				}
			}
			break;
		default:
			break;
		}
	}
	//清空购物车
	public  void clearCart(){
		
		// Quantities are reset on the entities themselves, since the same objects are still shown
		// in list2.
		for(int i=0;i<selectedList.size();i++){
			GoodsListEntity goodsListEntity = selectedList.valueAt(i);
			goodsListEntity.setNum(0);	
		}
		selectedList.clear();
		if(goodsAdapter != null){
			goodsAdapter.notifyDataSetChanged();
		}
		update();
		
	}

	/**
	 * Ids not in the cart report 0.
	 */
	public static int getSelectedItemCountById(int id) {
		GoodsListEntity goodsListEntity = selectedList.get(id);
		if (goodsListEntity == null)
			return 0;
		return goodsListEntity.getNum();
	}

	/**
	 * i == 0 decrements and i == 1 increments; other values do nothing. It does not call update(),
	 * so the caller must refresh the totals. A count of 1 drops the item to 0 and removes it,
	 * while 3 becomes 2. A decrement on an id not in the cart returns early.
	 */
	public static void handlerCarNum(int i, GoodsListEntity item) {
		if (item == null) {
			item = list2.get(goodposition);
		}
		if (i == 0) {// 减
			GoodsListEntity goodsListEntity = selectedList.get(Integer.valueOf(item.getGoodsId()));
			if (goodsListEntity == null)
				return;
			if (goodsListEntity.getNum() < 2) {// 等于1
				item.setNum(0);
				selectedList.remove(Integer.valueOf(item.getGoodsId()));
			} else {// 大于1
				item.setNum(item.getNum() - 1);
			}
		} else if (i == 1) {// 加
			GoodsListEntity goodsListEntity = selectedList.get(Integer.valueOf(item.getGoodsId()));
			if (goodsListEntity == null) {
				item.setNum(1);
				selectedList.append(Integer.valueOf(item.getGoodsId()), item);
			} else {
				item.setNum(item.getNum() + 1);
			}
		}

	}
	/**
	 * Same quantity rules as the static overload, but the item must not be null and update()
	 * always runs afterwards.
	 */
	public void handlerCarNum(int i, GoodsListEntity item, boolean isList) {
		if (i == 0) {// 减
			GoodsListEntity goodsListEntity = selectedList.get(Integer.valueOf(item.getGoodsId()));
			if (goodsListEntity != null) {
				if (goodsListEntity.getNum() < 2) {// 等于1
					item.setNum(0);
					selectedList.remove(Integer.valueOf(item.getGoodsId()));
				} else {// 大于1
					item.setNum(item.getNum() - 1);
				}
			}
		} else if (i == 1) {// 加
			GoodsListEntity goodsListEntity = selectedList.get(Integer.valueOf(item.getGoodsId()));
			if (goodsListEntity == null) {
				item.setNum(1);
				selectedList.append(Integer.valueOf(item.getGoodsId()), item);
			} else {
				item.setNum(item.getNum() + 1);
			}
		}
		update();
	}

	/**
	 * 更新价格
	 */
	private void update() {
		// Sums over every cart entry. For example, num 2 at price "3.5" plus num 1 at "10" gives
		// count 3 and total 17.0, shown as "￥17.00", while a zero total shows "￥0". A non-numeric
		// price makes parseDouble throw.
		int size = selectedList.size();
		totleMoney = 0.0;
		int numss=0;
		for (int i = 0; i < size; i++) {
			GoodsListEntity goodsEntity = selectedList.valueAt(i);
			numss +=goodsEntity.getNum();
			totleMoney += (double) goodsEntity.getNum() * Double.parseDouble(goodsEntity.getGoodsPrice()+"");
			
		}
		DecimalFormat format = new DecimalFormat("0.00");
		tv_totle_money.setText(totleMoney == 0 ? "￥0" : "￥" + format.format(totleMoney));
		if (size > 0) {
			ll_submit.setClickable(true);
			ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
		} else {
			ll_submit.setClickable(false);
			ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
		}
		tv_next.setText( "去结算");
		if(numss<1){
			tv_totalcount.setVisibility(View.INVISIBLE);
		}else{
			tv_totalcount.setVisibility(View.VISIBLE);
		}
		tv_totalcount.setText(numss+"");
		if (productAdapter != null)
			productAdapter.notifyDataSetChanged();
		// The sheet closes itself when the cart empties. Its view is built lazily the first time
		// the cart holds an item.
		if (bottomSheetLayout.isSheetShowing() && selectedList.size() < 1)
			bottomSheetLayout.dismissSheet();
		if (selectedList.size() > 0 && bottomSheet == null)
			bottomSheet = createBottomSheetView();
		if (goodsAdapter != null)
			goodsAdapter.notifyDataSetChanged();
		if (catograyAdapter != null)
			catograyAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the sheet view on every tap. A tap closes an open sheet and opens a closed one only
	 * when the cart has items.
	 */
	private void showBottomSheet() {
		bottomSheet = createBottomSheetView();
		if (bottomSheetLayout.isSheetShowing()) {
			bottomSheetLayout.dismissSheet();
		}else if(selectedList.size() != 0){
			bottomSheetLayout.showWithSheetView(bottomSheet);
		}
	}

	private View createBottomSheetView() {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getWindow().getDecorView(), false);
		MyRecycleView rv = (MyRecycleView) view.findViewById(R.id.lv_product);
		TextView tv_clear = (TextView) view.findViewById(R.id.clear);
		tv_clear.setOnClickListener(new View.OnClickListener() {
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
		// Each new sheet view replaces productAdapter, so update() notifies only the one built
		// last. It reads selectedList directly and shares goodsAdapter.
		productAdapter = new GroupProductAdapter(this,goodsAdapter,selectedList);
		rv.setAdapter(productAdapter);
		rv.setNestedScrollingEnabled(false);
		rv.setHasFixedSize(false);
		rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
		});
		rv.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));

		return view;
	}
}
