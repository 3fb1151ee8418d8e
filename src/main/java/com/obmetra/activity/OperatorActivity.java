/*
 * Lists the delivery workers of the session's station and lets the user disable one or go to the
 * add screen. onResume requests userInfo/userList (tag 76) each time the screen shows, so
 * returning from OperatorAddActivity reloads the list; pull-to-refresh repeats the same request.
 * Tapping a row stores its id in parentId and asks for confirmation with dialog id 10010.
 * Confirming sends userInfo/delete (tag 77), and a successful reply triggers a silent reload.
 * onExchange routes each reply by its tag, and both handlers first clear the refresh and loading
 * indicators.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.OperatorAdapter;
import com.obmetra.bean.OperatorBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 送水员列表
 */
public class OperatorActivity extends BaseActivity {
    private SuperRecyclerView listView;
    private TextView  mWalletfinacinglist_listviewnoinfo;
    /**
     * Shared by the adapter and the row click listener; dealWithData clears and refills it in
     * place.
     */
    private ArrayList<OperatorBean> datalist= new ArrayList<OperatorBean>();
    private OperatorAdapter listAdapter;
    private LinearLayoutManager lm;
    /**
     * Id of the row last tapped. deleteOperator sends it as userId, so it is set before dialog
     * 10010 can be confirmed.
     */
    private String parentId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_code);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperatorActivity.this.finish();
            }
        });
        listView = (SuperRecyclerView) findViewById(R.id.walletfinacinglist_listview);

        //新建的adapter
        listAdapter = new OperatorAdapter(this, datalist, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String str) {
                // The row's id is stored now because the delete request is only sent after the
                // dialog is confirmed.
                parentId=""+datalist.get(position).getId();
                showDialogOKCancel(OperatorActivity.this, "确认禁用该送水员？", "提示", 10010,"禁用", "取消", false);
            }
        });
        listView.setAdapter(listAdapter);
        lm = new LinearLayoutManager(this);
        listView.getSwipeToRefresh().setColorSchemeResources(R.color.Mybase_color);
        listView.setLayoutManager(lm);
        listView.addItemDecoration(new DividerDecoration(OperatorActivity.this, R.drawable.itemdivider));
        // The more-listener only hides its spinner. The whole list comes from one request, so
        // there is no further page to load.
        listView.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                listView.hideMoreProgress();
            }
        }, 1);
        mWalletfinacinglist_listviewnoinfo = ((TextView) findViewById(R.id.walletfinacinglist_listviewnoinfo));
        listView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryData(true);
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(OperatorActivity.this,OperatorAddActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 查询数据
     */
    private void queryData(Boolean iswait) {
        if(iswait){
            LoadingDialog.getInstance().show(this,"加载中，请稍候");
        }
        // Only the station id is sent; unlike the OnLineActivity requests, there is no check
        // value.
        String[][] params = new String[1][2];
        int i = 0;
        params[i][0] = "stationId";
        params[i++][1] = ""+UserSession.getInstance().getStationId();
        sendAsyncHttpRequestPayUrl("userInfo/userList", AppConfig.baseUrl, getHttpParams(params), "post", null, 76, 20000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first display and the return from
        // the add screen.
        queryData(true);
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Without this reset, a failed request would leave the swipe spinner and the loading
        // dialog showing.
        listView.hideMoreProgress();
        listView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onExchange(HashMap<String, String> msg, int requestTag) {
        // The loading dialog is hidden here and again in each handler. Tags other than 76 and 77
        // only reach super.
        super.onExchange(msg, requestTag);
        LoadingDialog.getInstance().hide();
        switch (requestTag) {
            case 76:
                dealWithData(msg);
                break;
            case 77:
                dealWithDelete(msg);
                break;
        }
    }

    /**
     * 删除操作
     */
    private void dealWithDelete(HashMap<String, String> msg) {
        listView.hideMoreProgress();
        listView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        String staCode = msg.get("code");
        if (msg.containsKey("code") && "200".equals(staCode)) {
            showToast(this, "" + msg.get("message"),0);
            // false skips the loading dialog, so the list refreshes quietly after the toast.
            queryData(false);
        } else {
            showDialogOK(this, "" + msg.get("message"), "提示", 0,"确定");
        }
    }

    /**
     * 查询数据处理
     */
    private void dealWithData(HashMap<String, String> msg) {
        listView.hideMoreProgress();
        listView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        String staCode = msg.get("code");
        if (msg.containsKey("code") && "200".equals(staCode)) {
            // The list is cleared before parsing, so a failed parse leaves it empty and brings up
            // the no-data view.
            datalist.clear();
            List<OperatorBean> datalist1 = new ArrayList<OperatorBean>();
            try {
                JSONArray jsonArray = new JSONArray(msg.get("data"));
                String rsp = jsonArray.toString();
                datalist1 = new Gson().fromJson(rsp, new TypeToken<List<OperatorBean>>() {
                }.getType());
                if(datalist1.size()>0){
                    datalist.addAll(datalist1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When parsing throws, datalist1 is still the empty starting list, so the no-data
            // toast also appears for malformed data.
            if (datalist1.size() == 0) {
                showToast(this, "暂无数据", 2000);
            }
            if (datalist.size() == 0) {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.VISIBLE);
            } else {
                mWalletfinacinglist_listviewnoinfo.setVisibility(View.GONE);
            }
            listAdapter.notifyDataSetChanged();

        } else {
            showDialogOK(this, "" + msg.get("message"), "提示", 0,"确定");
        }
    }

    @Override
    public void dialogOK(int id) {
        super.dialogOK(id);
        // Only dialog 10010, the disable confirmation, leads to a delete; other ids just reach
        // super.
        if(id==10010){
            deleteOperator();
        }
    }

    /**
     * 删除送水员
     */
    private void deleteOperator() {
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String [][]params=new String[2][2];
        int i=0;
        params[i][0]="userId";
        // userId is the tapped worker's id from parentId; operId is the session's operator id.
        params[i++][1]= parentId;
        params[i][0]="operId";
        params[i++][1]=""+ UserSession.getInstance().getOperId();
        sendAsyncHttpRequestPayUrl("userInfo/delete", AppConfig.baseUrl, getHttpParams(params), "post", null, 77, 20000);
    }
}
