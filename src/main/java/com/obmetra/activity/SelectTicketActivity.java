/*
 * Shows a list of coupons passed in by the caller and returns the user's choice as an activity
 * result. onCreate inflates the layout and calls initView, which copies the "datalist" extra into
 * the adapter's list, wires the row, back and give-up clicks, and marks the earlier choice from
 * the "position" extra. Both result paths set result code 10086 with a "selectpotion" extra, where
 * 0 means no coupon and n means the coupon at list index n-1.
 */
package com.obmetra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.adapter.CouponAdapter2;
import com.obmetra.bean.MyCouponBean;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class SelectTicketActivity extends BaseActivity {
    private Context mContext;
    private SuperRecyclerView mRecyclerView;
    private CouponAdapter2 mMyAdapter;
    private Boolean isEnd = false;
    private int pageNum = 1;
    private ArrayList<MyCouponBean> fooddatalist = new ArrayList<>();

    private void initView() {
        // -1 is the default when the caller sent no "position", meaning nothing is preselected.
        final int selectpos = getIntent().getIntExtra("position", -1);
        ImageView iv_type = (ImageView) findViewById(R.id.iv_type);
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ArrayList datalists = getIntent().getParcelableArrayListExtra("datalist");
        // The "datalist" extra must be present, since addAll throws on a null list.
        fooddatalist.addAll(datalists);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        mMyAdapter = new CouponAdapter2(this, fooddatalist, new ItemViewClickListener() {
            @Override
            public void onItemClick(View view, String name) {
                // The clicked row's adapter position doubles as the index into datalists, because
                // both lists hold the same elements in the same order.
                int position = mRecyclerView.getRecyclerView().getChildAdapterPosition(view);
                // Only coupons whose canUse flag equals "1" can be picked; any other value keeps
                // the screen open and shows a toast.
                if (((MyCouponBean) datalists.get(position)).getCanUse().equals("1")) {
                    Intent i = new Intent();
                    // Shifted by one so that 0 stays free for the give-up choice; tapping the
                    // third row (index 2) returns 3.
                    i.putExtra("selectpotion", position + 1);
                    setResult(10086, i);
                    finish();
                }else {
                    showToast(SelectTicketActivity.this, "未达到使用金额", 1);
                }
            }
        });
        findViewById(R.id.ll_giveup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("selectpotion", 0);
                setResult(10086, i);
                finish();
            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        mRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (!isEnd) {
                    // no further pages are loaded here
                }
                // No page is fetched here, so the progress indicator is hidden straight away on
                // each load-more request.
                mRecyclerView.hideMoreProgress();
            }
        }, 1);
        // 0 means the caller had chosen no coupon, so the give-up tick is shown; any other value
        // except -1 is handed to the adapter.
        if (selectpos == 0) {
            iv_type.setImageResource(R.drawable._submitorder_tick_selected);
        } else if (selectpos != -1) {
            mMyAdapter.setSelectedPosition(selectpos);
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        dialogDismiss();
        mRecyclerView.setRefreshing(false);
        mRecyclerView.hideMoreProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ticket);
        mContext = this;
        initView();
    }
}
