/*
 * Shows the user's saved delivery addresses and hands the one they tap back to the calling screen.
 * Each onResume and each pull-to-refresh calls queryAddList, which posts the user id and a check
 * value with request code 57. The base class delivers the reply to onExchange, which passes
 * code-57 replies to dealWithData to refill datalist and redraw. Tapping a row returns its id,
 * address text and name/phone with result code 10010. The edit control and the add button open
 * AddAddressActivity, asking for location permissions first when needed. Back, by arrow or key,
 * returns a placeholder when the caller's current address is no longer listed.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.immersive.bar.ImmersiveBarBuilder;
import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.AddressAdapter;
import com.obmetra.bean.MyAddBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    private SuperRecyclerView listView;
    private android.support.v7.widget.LinearLayoutManager lm;
    private TextView mWalletfinacinglist_listviewnoinfo;
    /**
     * Shared by the adapter and both click listeners. dealWithData clears and refills this same
     * list object rather than replacing it, then notifies the adapter it was handed.
     */
    private ArrayList<MyAddBean> datalist = new ArrayList<>();
    private Boolean isEnd = false;
    private int pageNum = 1;
    private AddressAdapter listAdapter;
    /**
     * Holds the row whose edit was tapped while permissions were missing, so the type-1 branch of
     * the permission callback can still pass it to AddAddressActivity.
     */
    private MyAddBean myAddBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();
    }

    private void initView() {
        // 状态栏样式
        ImmersiveBarBuilder.with(this)
                .reset()
                .fitsSystemWindows(true)
                .darkFont(true)
                .barColor(R.color.color_white)
                .keyboardEnable(true)
                .init();


        findViewById(R.id.imageViewBack).setOnClickListener(this);
        listView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
        listAdapter = new AddressAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The adapter position is used directly as an index into datalist, so row order
                // must match list order.
                int position = listView.getRecyclerView().getChildAdapterPosition(view);
                Intent intent = new Intent();
                intent.putExtra("userAddId", "" + datalist.get(position).getId());
                // Joins addName and roomNo with no separator, e.g. "North Rd 5" and "101" give
                // "North Rd 5101".
                intent.putExtra("userAdd", datalist.get(position).getAddName() + datalist.get(position).getRoomNo());
                intent.putExtra("userAddNamePhone", datalist.get(position).getUserName() + "    " + datalist.get(position).getUserMp());
                // The back paths use the same code 10010, so the caller tells a real pick from the
                // placeholder by an empty userAddId.
                setResult(10010, intent);
                MyAddressActivity.this.finish();
            }
        }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                // Both location permissions must already be granted. Otherwise the row is stashed
                // in myAddBean and requestPermission(1) opens the edit screen once the user grants
                // them.
                if (PermissionHelper.isGranted(MyAddressActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class).putExtra("type",  "1");
                    intent.putExtra("myAddBean", datalist.get(position));
                    startActivity(intent);
                } else {
                    myAddBean = datalist.get(position);
                    requestPermission(1);
                }
            }
        });
        listView.setAdapter(listAdapter);
        lm = new android.support.v7.widget.LinearLayoutManager(this);
        listView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        listView.setLayoutManager(lm);
        listView.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        listView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int i, int i1, int i2) {
                if (!isEnd) {
                    // no further page is requested
                }
                listView.hideMoreProgress();
            }
        }, 1);
        mWalletfinacinglist_listviewnoinfo = (TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo);
        listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the paging fields, then reloads the whole list in a single request.
                isEnd = false;
                pageNum = 1;
                queryAddList();
            }
        });

        findViewById(R.id.tv_addAddress).setOnClickListener(this);

    }

    private void queryAddList() {
        // The dialog is hidden again by onExchange, dealWithData or httpError, whichever runs.
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String params[][] = new String[2][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "chkValue";
        // The check value is the MD5 of the userId string followed by AppConfig.merchantKey,
        // uppercased.
        params[1][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        // Request code 57 is what onExchange matches to route the reply into dealWithData.
        sendAsyncHttpRequestPayUrl("userAdd/list", AppConfig.baseUrl, getHttpParams(params), "post", null, 57, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> data, int requestCode) {
        super.onExchange(data, requestCode);
        LoadingDialog.getInstance().hide();
        if (requestCode == 57) {
            dealWithData(data);
        }
    }

    private void dealWithData(HashMap<String, String> data) {
        // Both spinners are stopped before the result is checked, so they end on success and on
        // error alike.
        listView.hideMoreProgress();
        listView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        // Only a code of exactly "200" counts as success. Any other code, or a missing one, shows
        // the server message in a dialog; a missing message prints as "null".
        if (data.containsKey("code") && "200".equals(data.get("code"))) {
            // Cleared before parsing, so a blank data field or a JSONException leaves an empty
            // list and shows the no-info label.
            datalist.clear();
            ArrayList<MyAddBean> tempList = new ArrayList<>();
            try {
                String stringDataJsonObject = data.get("data");
                if (!TextUtils.isEmpty(stringDataJsonObject)) {
                    //有数据,使用GSON进行转换

                    JSONArray dataDataJsonArray = new JSONArray(stringDataJsonObject);
                    Gson gson = new Gson();
                    tempList = gson.fromJson(dataDataJsonArray.toString(), new TypeToken<List<MyAddBean>>() {
                    }.getType());

                    datalist.addAll(tempList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            listAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }

        } else {
            showDialogOK(MyAddressActivity.this, "" + data.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        listView.hideMoreProgress();
        listView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewBack:
                // The id of the address the caller currently has selected, passed in the launching
                // intent.
                String userAddId = getIntent().getStringExtra("userAddId");
                Boolean selectionMissing = true;
                if (!TextUtils.isEmpty(userAddId)) {
                    // selectionMissing stays true when the caller passed no id or when no row has
                    // that id.
                    for (MyAddBean userAdd : datalist) {
                        if (userAdd.getId().equals(userAddId)) {
                            selectionMissing = false;
                        }
                    }
                }
                // With no match, the caller gets an empty id, a prompt text and empty name/phone.
                // With a match, no result is set and the caller keeps its selection.
                if (datalist.size() == 0 || selectionMissing) {
                    Intent intent = new Intent();
                    intent.putExtra("userAddId", "");
                    intent.putExtra("userAdd", "请选择收货地址");
                    intent.putExtra("userAddNamePhone", "");
                    setResult(10010, intent);
                }
                finish();
                break;
            case R.id.tv_addAddress:
                if (PermissionHelper.isGranted(this, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Intent intent = new Intent(this, AddAddressActivity.class).putExtra("type",  "0");
                    startActivity(intent);
                } else {
                    requestPermission(0);
                }
                break;

        }
    }

    /**
     * 返回键：当前选中的地址已不在列表中时，带回空地址结果后关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Repeats the back-arrow logic in onClick; change both together. Returning true stops the
        // default back handling from finishing a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String userAddId = getIntent().getStringExtra("userAddId");
            Boolean selectionMissing = true;
            if (!TextUtils.isEmpty(userAddId)) {
                for (MyAddBean userAdd : datalist) {
                    if (userAdd.getId().equals(userAddId)) {
                        selectionMissing = false;
                    }
                }
            }
            if (datalist.size() == 0 || selectionMissing) {
                Intent intent = new Intent();
                intent.putExtra("userAddId", "");
                intent.putExtra("userAdd", "请选择收货地址");
                intent.putExtra("userAddNamePhone", "");
                setResult(10010, intent);
            }
            finish();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including first start and the return from AddAddressActivity,
        // so added or edited addresses appear.
        queryAddList();
    }
    /**
     * 动态权限请求
     */
    public void requestPermission(final int type) {
        // type 0 opens an empty add form, and type 1 opens the edit form for myAddBean. If only
        // some permissions are granted, a toast is shown instead. Denial shows one toast when
        // permanent (quick) and another otherwise.
        PermissionHelper.with(this).permission(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            if(type==1){
                                startActivity(new Intent(MyAddressActivity.this, AddAddressActivity.class).putExtra("type", "1").putExtra("myAddBean", myAddBean));
                            }else {
                                startActivity(new Intent(MyAddressActivity.this, AddAddressActivity.class).putExtra("type", "0"));
                            }

                        } else {
                            showToast(MyAddressActivity.this,"获取权限成功，部分权限未正常授予",1);
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            showToast(MyAddressActivity.this,"被永久拒绝授权，请手动授予权限",1);

                        } else {
                            showToast(MyAddressActivity.this,"获取权限失败",1);
                        }
                    }
                });
    }
}
