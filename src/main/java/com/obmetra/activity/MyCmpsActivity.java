/*
 * Lets the user pick a self-pickup point from a list the caller passes in, and returns the chosen
 * index. initView reads "cmpsList" and "cmpsPos" from the intent, copies the list into datalist
 * and shows the current point's name and address. When cmpsPos is -1 it shows an unavailable
 * notice instead. Tapping a row returns that row's position with result code 10086. The back arrow
 * and back key return the original cmpsPos with the same code, so the caller reads cmpsPos in
 * every case.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.CmpsAdapter;
import com.obmetra.bean.MyCmpsBean;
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

/**
 * 功能：选择自提点
 */
@SuppressWarnings("deprecation")
public class MyCmpsActivity extends BaseActivity implements View.OnClickListener{
    private SuperRecyclerView listView;
    private LinearLayoutManager lm;
    private TextView mWalletfinacinglist_listviewnoinfo,tv_cmpsName,tv_cmpsAddress;
    /**
     * Starts as a copy of the caller's cmpsList and backs the adapter, so row positions equal
     * indexes in the caller's list.
     */
    private ArrayList<MyCmpsBean> datalist = new ArrayList<>();
    private Boolean isEnd = false;
    /**
     * cmpsPos is the caller's current index into cmpsList: 0 when absent, -1 when the current
     * point is unavailable. It is returned unchanged when the user backs out.
     */
    private int pageNum = 1,cmpsPos=0;
    private CmpsAdapter myCmpsAdapter;
    private ArrayList<MyCmpsBean> cmpsList;
    private MyCmpsBean MyCmpsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cmps);
        initView();
    }

    private void initView() {
        // The caller must supply cmpsList, because addAll on a null list throws.
        cmpsList=getIntent().getParcelableArrayListExtra("cmpsList");
        datalist.addAll(cmpsList);
        tv_cmpsName= (TextView) findViewById(R.id.tv_cmpsName);
        tv_cmpsAddress= (TextView) findViewById(R.id.tv_cmpsAddress);
        // cmpsPos must be -1 or a valid index, since any other value makes datalist.get throw.
        // With three points, for example, only -1, 0, 1 and 2 work.
        cmpsPos=getIntent().getIntExtra("cmpsPos",0);
        if(cmpsPos==-1){
            tv_cmpsName.setText("该自提点暂未开放，可切换其他自提点购买");
            tv_cmpsAddress.setText("该自提点暂未开放，可切换其他自提点购买");
        }else {
            // Prefixing with "" shows a null name or address as the text "null" rather than
            // failing.
            tv_cmpsName.setText(""+datalist.get(cmpsPos).getSelfName());
            tv_cmpsAddress.setText(""+datalist.get(cmpsPos).getAddress());
        }
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        listView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);
        myCmpsAdapter = new CmpsAdapter(this, datalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The position indexes the list in the order it was passed in, so the caller can
                // look up the chosen point in its own cmpsList.
                int position = listView.getRecyclerView().getChildAdapterPosition(view);
                Intent intent = new Intent();
                intent.putExtra("cmpsPos", position );
                // Same result code as both back paths; only the cmpsPos value differs.
                setResult(10086, intent);
                MyCmpsActivity.this.finish();
            }
        });
        listView.setAdapter(myCmpsAdapter);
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
            // Resets the paging fields and ends the refresh. The rows stay as passed in.
            @Override
            public void onRefresh() {
                isEnd = false;
                pageNum = 1;
                listView.setRefreshing(false);
            }
        });

    }

    private void queryAddList() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String params[][] = new String[2][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "chkValue";
        params[1][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        // Request code 57 is the value onExchange checks before passing the reply to dealWithData.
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
        listView.hideMoreProgress();
        listView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        // Only code "200" replaces the rows. Anything else shows the server message in a dialog
        // and leaves datalist as it was.
        if (data.containsKey("code") && "200".equals(data.get("code"))) {
            // Cleared before parsing, so an empty or unparsable data field leaves no rows and
            // shows the no-info label.
            datalist.clear();
            ArrayList<MyCmpsBean> tempList = new ArrayList<>();
            try {
                String stringDataJsonObject = data.get("data");
                if (!TextUtils.isEmpty(stringDataJsonObject)) {
                    //有数据,使用GSON进行转换

                    JSONArray dataDataJsonArray = new JSONArray(stringDataJsonObject);
                    Gson gson = new Gson();
                    tempList = gson.fromJson(dataDataJsonArray.toString(), new TypeToken<List<MyCmpsBean>>() {
                    }.getType());

                    datalist.addAll(tempList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            myCmpsAdapter.notifyDataSetChanged();
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }

        } else {
            showDialogOK(MyCmpsActivity.this, "" + data.get("message"), "提示", 100, "确认");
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
                Intent intent = new Intent();
                // Returns the position given at launch, so a caller that passed -1 gets -1 back.
                intent.putExtra("cmpsPos", cmpsPos );
                setResult(10086, intent);
                finish();
                break;

        }
    }

    /**
     * 返回键：带回当前自提点位置后关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same result as the back arrow. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("cmpsPos", cmpsPos );
            setResult(10086, intent);
            finish();
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only calls super, so the rows passed in are not reloaded when the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
