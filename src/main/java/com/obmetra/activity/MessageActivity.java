/*
 * Shows the current user's messages in a list with pull-to-refresh and load-more.
 * queryMessCenterList signs userId, pageNum and pageSize and posts them with request code 17.
 * onExchange routes that reply to dealWithMessage, which replaces or extends datalist and updates
 * pageNum and isEnd. Refresh resets paging to page 1, and load-more requests the current page
 * until isEnd is set. Every request shows the loading dialog, including refresh and load-more.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.MessageAdapter;
import com.obmetra.bean.MessageBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imageViewBack;
	private SuperRecyclerView listView;
	private ArrayList<MessageBean> datalist = new ArrayList<>();
	private MessageAdapter listAdapter;
	private TextView mWalletfinacinglist_listviewnoinfo;
	private LinearLayoutManager lm;

	/**
	 * Becomes true after a response with fewer than 10 messages; load-more then just hides its
	 * progress view.
	 */
	private Boolean isEnd = false;
	/**
	 * One-based page to request next; it advances only after a full page of 10.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_message);
		initView();
		queryMessCenterList();
	}

	private void queryMessCenterList() {
		String[][] arr=new String[4][2];
		arr[0][0]="userId";
		arr[0][1]= UserSession.getInstance().getUserId();
		arr[1][0]="pageNum";
		arr[1][1]=""+pageNum;
		arr[2][0]="pageSize";
		arr[2][1]="10";
		// The signature concatenates all three values before the key. On page 2 it is the user id,
		// then "2", then "10", then the merchant key.
		String sign=arr[0][1]+arr[1][1]+arr[2][1]+ AppConfig.merchantKey;
		arr[3][0]="chkValue";
		arr[3][1]= md5(sign).toUpperCase();
		// The dialog is shown on every call, including load-more and refresh, and onExchange and
		// httpError both dismiss it.
		LoadingDialog.getInstance().show(this,"正在加载中，请稍候");
		sendAsyncHttpRequestPayUrl("message/list", AppConfig.baseUrl,getHttpParams(arr), "post",null,17, 20000);
	}

	// 初始化布局view
	private void initView() {
		imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
		imageViewBack.setOnClickListener(this);
		listView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
		listAdapter = new MessageAdapter(MessageActivity.this,
				datalist,new ItemViewClickListener() {
			@Override
			public void onItemClick(View v, String data) {

			}
		});
		listView.setAdapter(listAdapter);
		lm = new LinearLayoutManager(MessageActivity.this);
		listView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
		listView.setLayoutManager(lm);
		listView.addItemDecoration(new DividerDecoration(
				MessageActivity.this,R.drawable.itemdivider));
		// Load-more reuses the current pageNum, which already points past the last full page.
		listView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				if (!isEnd) {
					queryMessCenterList();
				} else {
					listView.hideMoreProgress();
				}
			}
		},1);
		mWalletfinacinglist_listviewnoinfo=(TextView)findViewById(R.id.walletfinacinglist_listviewnoinfo);
		// Refresh resets the end flag and page so the next response replaces the list.
		listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isEnd = false;
				pageNum = 1;
				queryMessCenterList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		default:
			break;
		}
	}

	private void dealWithMessage(HashMap<String, String> hashMap) {
		listView.hideMoreProgress();
		listView.setRefreshing(false);
		LoadingDialog.getInstance().dismiss();
		if (hashMap.containsKey("code") && "200".equals(hashMap.get("code"))) {
			// The list is cleared before parsing, so on page 1 a reply whose data fails to parse
			// leaves the list empty.
			if (pageNum == 1) {
				datalist.clear();
			}
			ArrayList<MessageBean> temp = new ArrayList<MessageBean>();
			try {
				String dataList_str = hashMap.get("data");
				// Empty data skips parsing, so temp stays empty and the reply is treated as the
				// last page.
				if (!TextUtils.isEmpty(dataList_str)) {
					JSONArray jsonArray = new JSONArray(dataList_str);
					Gson gson = new Gson();
					temp = gson.fromJson(jsonArray.toString(), new TypeToken<List<MessageBean>>() {
					}.getType());
					datalist.addAll(temp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Same rule as the page size of 10. A full page advances pageNum, a shorter page ends
			// paging, and an empty page also shows the no-data or finished toast.
			if (temp.size() == 0) {
				showToast(MessageActivity.this, pageNum == 1 ? "暂无数据" : "加载完毕", 2000);
				isEnd = true;
			} else if (temp.size() > 9) {
				isEnd = false;
				pageNum++;
			} else {
				isEnd = true;
			}
			listAdapter.notifyDataSetChanged();
			if (datalist.size() == 0) {
				mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
			} else {
				mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
			}
		} else {
			// On a non-200 reply the list and paging state are left as they were.
			showDialogOK(MessageActivity.this, "" + hashMap.get("message"), "提示", 0, "确定");
		}
	}

	@Override
	protected void httpError() {
		super.httpError();
		listView.hideMoreProgress();
		listView.setRefreshing(false);
		LoadingDialog.getInstance().dismiss();
	}

	@Override
	public void onExchange(HashMap<String, String> hashMap, int requestCode) {
		// The base handler runs first, and the dialog is then dismissed for every request code.
		super.onExchange(hashMap, requestCode);
		LoadingDialog.getInstance().dismiss();
		if (requestCode == 17) {
			dealWithMessage(hashMap);
		}
	}
}
