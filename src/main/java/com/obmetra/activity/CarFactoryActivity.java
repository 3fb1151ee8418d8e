/*
 * Shows a works' water orders in three tabs ("1" 待办, "2" 退款, "3" 完成), paging each tab from the
 * sender/orderList endpoint into its own cached list. The adapter shows only datalist, and each
 * tab switch refills it from that tab's cache. initData tags each request with the id 40 plus the
 * tab. onExchange turns the id back into loadType, and dealWithData uses it to file the reply
 * under the tab that asked for it. Per-tab pageNumN/isEndN counters drive paging: pull-to-refresh,
 * onResume and dealWithrefused reset them, and dealWithData advances or ends them.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.R;
import com.obmetra.adapter.UserWaterOrderAdapter2;
import com.obmetra.bean.UserWaterOder;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarFactoryActivity extends BaseActivity implements
		View.OnClickListener {
	private SuperRecyclerView mRecyclerView;
	private LinearLayout mWalletfinacinglist_listviewnoinfo;
	private Context mContext;
	private TextView tv_todo;
	private TextView tv_completed;
	private 	TextView tv_refund;

	private ImageView to_do;
	private ImageView completed_line;
	private ImageView refund_line;
	/**
	 * Tabs 2 and 3 fetch from the server only on their first selection; after that, a switch shows
	 * their cache. dealWithrefused sets these back to true.
	 */
	private Boolean first2=true;
	private 	Boolean first3=true;
	/**
	 * Paging state per tab: pageNumN is the next page to request, and isEndN stops the load-more
	 * listener from asking again.
	 */
	private Boolean isEnd1=false;
	private int pageNum1=1;
	private Boolean isEnd2=false;
	private int pageNum2=1;
	private Boolean isEnd3=false;
	private int pageNum3=1;
	private UserWaterOrderAdapter2 mMyAdapter;//订单的全局适配器
	/**
	 * Backing list of the adapter; holds a copy of the selected tab's cache, so changes to it
	 * never touch orderlist1..3.
	 */
	private   ArrayList<UserWaterOder> datalist=new ArrayList<>();
	private   ArrayList<UserWaterOder> orderlist1=new ArrayList<>();//待办
	private   ArrayList<UserWaterOder> orderlist2=new ArrayList<>();//退款
	private   ArrayList<UserWaterOder> orderlist3=new ArrayList<>();//完成
	/**
	 * Selected tab; it is sent as "stat", mixed into chkValue, and chooses which page counter
	 * initData sends.
	 */
	private String type="1";
	/**
	 * Tab whose rows the order-list reply being handled asked for.
	 */
	private String loadType="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_factory);
		mContext=this;
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the visible tab is reset to page 1, so returning from another screen reloads that
		// tab and leaves the other caches as they are.
		if (type.equals("1")) {
			isEnd1=false;
			pageNum1=1;
		}else if (type.equals("2")) {
			isEnd2=false;
			pageNum2=1;
		}else if (type.equals("3")) {
			isEnd3=false;
			pageNum3=1;
		}
		initData(true);
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
			case R.id.imageViewBack://返回
				finish();
				break;
			case R.id.tv_submit:
				intent=new Intent(this,CarSubmitDateAct.class);
				intent.putExtra("isfrom",getIntent().getStringExtra("orderType"));
				intent.putExtra("receiveId",getIntent().getStringExtra("worksId"));
				intent.putExtra("type","1");
				intent.putExtra("titleName",""+getIntent().getStringExtra("titleName"));
				startActivity(intent);
				break;
			// Each tab case repaints the three indicators and labels, copies that tab's cache into
			// datalist and tells the adapter which state to filter on. It then shows the empty
			// view when the copy has no rows.
			case R.id.tv_todo: {
				type="1";
				to_do.setBackgroundResource(R.color.Mybase_color);
				completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
				refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
				tv_todo.setTextColor(getResources().getColor(R.color.Mybase_color));
				tv_completed.setTextColor(Color.parseColor("#333333"));
				tv_refund.setTextColor(Color.parseColor("#333333"));
				datalist.clear();
				datalist.addAll(orderlist1);
				mMyAdapter.setStateFilter(type);
				mMyAdapter.notifyDataSetChanged();
				if (datalist.size() == 0) {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
				} else {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
				}
			}
				break;

			case R.id.tv_refund:
			{
				type="2";
				refund_line.setBackgroundResource(R.color.Mybase_color);
				to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
				completed_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
				tv_refund.setTextColor(getResources().getColor(R.color.Mybase_color));
				tv_todo.setTextColor(Color.parseColor("#333333"));
				tv_completed.setTextColor(Color.parseColor("#333333"));
				datalist.clear();
				datalist.addAll(orderlist2);
				mMyAdapter.setStateFilter(type);
				mMyAdapter.notifyDataSetChanged();
				if (datalist.size() == 0) {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
				} else {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
				}
				// The flag is cleared only after initData has been called, so a refund tab that
				// was never opened loads once, with the loading dialog.
				if (first2) {
					initData(true);
					first2=false;
				}
			}
				break;
			case R.id.tv_completed://3 完成
				type="3";
				completed_line.setBackgroundResource(R.color.Mybase_color);
				to_do.setBackgroundColor(Color.parseColor("#f5f5f5"));
				refund_line.setBackgroundColor(Color.parseColor("#f5f5f5"));
				tv_completed.setTextColor(getResources().getColor(R.color.Mybase_color));
				tv_todo.setTextColor(Color.parseColor("#333333"));
				tv_refund.setTextColor(Color.parseColor("#333333"));
				datalist.clear();
				datalist.addAll(orderlist3);
				mMyAdapter.setStateFilter(type);
				mMyAdapter.notifyDataSetChanged();
				if (datalist.size() == 0) {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
				} else {
					mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
				}
				if (first3) {
					initData(true);
					first3=false;
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onExchange(HashMap<String, String> params, int method) {
		// Order-list replies are numbered 41..43; the fall-through cases share one handler that
		// recovers the tab from the id.
		super.onExchange(params, method);
		LoadingDialog.getInstance().hide();
		// 41-43: 订单列表, 32: 拒绝
		switch (method) {
			// 40 plus the tab is the id that initData passes with the order-list request.
			case 41:
			case 42:
			case 43:
				// Example: a reply with id 43 sets loadType to "3", so its rows go to orderlist3
				// even if the user has since moved to another tab.
				loadType=String.valueOf(method-40);
				dealWithData(params);
				break;
			case 32:
				dealWithrefused(params);
				break;
		}
	}
	/**
	 * Files a page of orders under the tab that requested it, then advances or
	 * ends that tab's paging.
	 */
	private void dealWithData(HashMap<String, String> params) {
		mRecyclerView.hideMoreProgress();
		mRecyclerView.setRefreshing(false);
		LoadingDialog.getInstance().hide();
		// The visible list is touched only when the reply's tab is still selected; otherwise only
		// that tab's cache changes, and the next switch shows it.
		String reqType=loadType;
		boolean shown=reqType.equals(type);
		if (params.containsKey("code")
				&& "200".equals(params.get("code"))) {
			// A reply while the counter is still 1 is a first page, so it replaces the cache
			// instead of being appended.
			if (reqType.equals("1")) {
				if (pageNum1==1) {
					orderlist1.clear();
					if (shown) datalist.clear();
				}
			}else if (reqType.equals("2")) {
				if (pageNum2==1) {
					orderlist2.clear();
					if (shown) datalist.clear();
				}
			}else if (reqType.equals("3")) {
				if (pageNum3==1) {
					orderlist3.clear();
					if (shown) datalist.clear();
				}
			}
			ArrayList<UserWaterOder> list = new ArrayList<UserWaterOder>();
			try {
				String json = params.get("data");
				// An empty or missing "data" string leaves list empty, and so does a
				// JSONException. Either way the tab is marked ended below.
				if (!TextUtils.isEmpty(json)) {
					JSONArray array = new JSONArray(json);
					list = (ArrayList<UserWaterOder>) new Gson()
							.fromJson(
									array.toString(),
									new TypeToken<List<UserWaterOder>>() {
									}.getType());
					if (shown) datalist.addAll(list);
					if (reqType.equals("1")) {
						orderlist1.addAll(list);
					}else if (reqType.equals("2")) {
						orderlist2.addAll(list);
					}else if (reqType.equals("3")) {
						orderlist3.addAll(list);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Requests use pageSize 10, so a full page means more may follow. Example: 10 rows
			// move pageNum from 1 to 2 and keep loading on; 7 rows or 0 rows set isEnd, and the
			// load-more listener stops asking.
			if (list.size()==0) {
				if (reqType.equals("1")) {
					isEnd1=true;
				}else if (reqType.equals("2")) {
					isEnd2=true;
				}else if (reqType.equals("3")) {
					isEnd3=true;
				}
			}else {
				if (list.size()>9) {
					if (reqType.equals("1")) {
						pageNum1++;
						isEnd1=false;
					}else if (reqType.equals("2")) {
						pageNum2++;
						isEnd2=false;
					}else if (reqType.equals("3")) {
						pageNum3++;
						isEnd3=false;
					}

				}else {
					if (reqType.equals("1")) {
						isEnd1=true;
					}else if (reqType.equals("2")) {
						isEnd2=true;
					}else if (reqType.equals("3")) {
						isEnd3=true;
					}
				}
			}
			mMyAdapter.notifyDataSetChanged();
			if (datalist.size() == 0) {
				mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
			} else {
				mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);

			}
		}else{
			// A code other than "200" leaves caches and counters untouched and only shows the
			// server message.
			showDialogOK(mContext, params.get("message"), "提示", 0, "确定");
		}
	}

	/**
	 * On success every tab restarts at page 1 and tabs 2 and 3 are fetched again on their next
	 * selection. Only the visible tab is requested now, without the loading dialog.
	 */
	private void dealWithrefused(HashMap<String, String> params) {
		if (params.containsKey("code")
				&& "200".equals(params.get("code"))) {
			try {
				isEnd1=false;
				pageNum1=1;
				isEnd2=false;
				pageNum2=1;
				isEnd3=false;
				pageNum3=1;
				first2=true;
				first3=true;
				initData(false);
				showToast(CarFactoryActivity.this, "" + params.get("message"), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else {
			showDialogOK(context, "" + params.get("message"), "提示", 100, "确认");
		}
	}
	/**
	 * isdia only decides whether the blocking loading dialog is shown; onExchange hides it either
	 * way.
	 */
	private void initData(boolean isdia) {
		if (isdia) {
			LoadingDialog.getInstance().show(this, "加载中，请稍候");
		}
		// pageNum comes from the selected tab's counter, and chkValue is the upper-case md5 of
		// operId, type and the merchant key. A request therefore matches the tab that was visible
		// when it was sent.
		String[][]dataworks={
				{"operId", UserSession.getInstance().getOperId() },
				{"stat",type},
				{"receiveId",getIntent().getStringExtra("worksId")},
				{"orderType",getIntent().getStringExtra("orderType")},
				{"pageNum",type.equals("1")?(pageNum1+""):(type.equals("2")?(pageNum2+""):(pageNum3+""))},
				{"pageSize","10"},
				{"chkValue", md5(UserSession.getInstance().getOperId()+type+ AppConfig.merchantKey).toUpperCase() },
		};
		// 40 + type is the callback id that onExchange splits back into the tab, timed out at
		// 20000 ms.
		sendAsyncHttpRequestPayUrl("sender/orderList",
				AppConfig.baseUrl, getHttpParams(dataworks),
				"post", null,
				40+Integer.parseInt(type), 20000);
	}
	private void initView() {
		// 下拉刷新
		mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
		// The click callback is handed datalist positions, so it reads the row from the visible
		// list.
		mMyAdapter=new UserWaterOrderAdapter2(mContext, datalist, new PositionClickListener() {
			@Override
			public void onItemClick(int position, String type) {
				// Only rows reported with type "3" open the detail screen. The screen gets type
				// "2" plus the order's id, water, bucket and creation time, next to the extras
				// this activity was started with.
				if (type.equals("3")) {
					Intent intent=new Intent(mContext,CarSubmitDateAct.class);
					intent.putExtra("orderId",datalist.get(position).getId());
					intent.putExtra("receiveId",getIntent().getStringExtra("worksId"));
					intent.putExtra("type","2");
					intent.putExtra("isfrom",getIntent().getStringExtra("orderType"));
					intent.putExtra("waterNum",datalist.get(position).getWater());
					intent.putExtra("bucket",datalist.get(position).getBucket());
					intent.putExtra("time",datalist.get(position).getCreateTime());
					intent.putExtra("titleName",""+getIntent().getStringExtra("titleName"));
					startActivity(intent);
				}
			}
		},""+getIntent().getStringExtra("titleName"));
		mRecyclerView.setAdapter(mMyAdapter);
		LinearLayoutManager mlinealmanager = new LinearLayoutManager(mContext,
				LinearLayoutManager.VERTICAL,false);
		// 设置分隔线
		mRecyclerView.setLayoutManager(mlinealmanager);
		mRecyclerView.addItemDecoration(new DividerDecoration(mContext, R.drawable.itemdivider));
		// Fires when one item is left below the viewport and loads the visible tab's next page,
		// unless that tab is ended. In that case the spinner is just hidden.
		mRecyclerView.setupMoreListener(new OnMoreListener(){

			@Override
			public void onMoreAsked(int arg0, int arg1, int arg2) {
				if (type.equals("1")) {
					if (!isEnd1) {
						initData(false);
					}else {
						mRecyclerView.hideMoreProgress();
					}
				}else if (type.equals("2")) {
					if (!isEnd2) {
						initData(false);
					}else {
						mRecyclerView.hideMoreProgress();
					}
				}else if (type.equals("3")) {
					if (!isEnd3) {
						initData(false);
					}else {
						mRecyclerView.hideMoreProgress();
					}
				}
			}}, 1);

		mRecyclerView.getSwipeToRefresh().setColorSchemeResources(
				R.color.nav_bg);
		// Pull-to-refresh restarts the visible tab at page 1; the reply then clears its cache in
		// dealWithData.
		mRecyclerView
				.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if (type.equals("1")) {
							isEnd1=false;
							pageNum1=1;
						}else if (type.equals("2")) {
							isEnd2=false;
							pageNum2=1;
						}else if (type.equals("3")) {
							isEnd3=false;
							pageNum3=1;
						}
						initData(false);
					}
				});

		tv_todo = (TextView) findViewById(R.id.tv_todo);
		tv_completed = (TextView) findViewById(R.id.tv_completed);
		tv_refund = (TextView) findViewById(R.id.tv_refund);
		to_do = (ImageView) findViewById(R.id.to_do);
		completed_line = (ImageView) findViewById(R.id.completed_line);
		refund_line = (ImageView) findViewById(R.id.refund_line);
		// Shown in place of the list whenever datalist is empty.
		mWalletfinacinglist_listviewnoinfo = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_todo.setOnClickListener(this);
		tv_completed.setOnClickListener(this);
		tv_refund.setOnClickListener(this);
		TextView tv_title= (TextView) findViewById(R.id.tv_title);
		TextView tv_submit= (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(this);
		// The title shows the works name passed by the caller; a missing extra shows as "null"
		// because of the string concatenation.
		tv_title.setText(""+getIntent().getStringExtra("worksName"));


		findViewById(R.id.imageViewBack).setOnClickListener(this);
	}
}
