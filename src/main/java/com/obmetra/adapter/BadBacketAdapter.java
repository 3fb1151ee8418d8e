/*
 * Feeds a RecyclerView with one row per BadBacketBean, showing its creation time, bucket count and
 * a coloured status label. RecyclerView calls getItemCount for the row count, then
 * onCreateViewHolder to inflate bad_backet_item and cache its three TextViews in a
 * BadBacketViewHolder, then onBindViewHolder to fill a row from the bean at that position. Row
 * taps go to the ItemViewClickListener given to the constructor.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.BadBacketBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class BadBacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<BadBacketBean> badBacketList;
    private ItemViewClickListener listener;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call replaces it.
     */
    private View itemView;

    public BadBacketAdapter(Context context, ArrayList<BadBacketBean> badBacketList, ItemViewClickListener listener) {
        this.context=context;
        this.badBacketList=badBacketList;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of reading from
        // it.
        return badBacketList==null?0:badBacketList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.bad_backet_item,parent,false);
        // Replaces the params from inflation so each row fills the parent's width and wraps its
        // content height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BadBacketViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BadBacketViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked row view and null, so the listener gets no position or
                    // bean from this adapter.
                    listener.onItemClick(v,null);
                }
            });

           BadBacketBean bean = badBacketList.get(position);
           ((BadBacketViewHolder) holder).timeView.setText(bean.getCreateTime()+"");
            ((BadBacketViewHolder) holder).numView.setText(bean.getBucket()+"");
            // getStat() is turned into a string by concatenation, so the check works whatever type
            // it returns; for example a stat of 2 becomes "2" and shows "已拒绝" (rejected) in
            // #f53a77, while 1 and 3 give pending review and approved. Any other value sets
            // neither text nor colour here.
            if((bean.getStat()+"").equals("1")){
                ((BadBacketViewHolder) holder).stateView.setText("待审核");
                ((BadBacketViewHolder) holder).stateView.setTextColor(Color.parseColor("#fabf13"));
            }else if((bean.getStat()+"").equals("2")){
                ((BadBacketViewHolder) holder).stateView.setText("已拒绝");
                ((BadBacketViewHolder) holder).stateView.setTextColor(Color.parseColor("#f53a77"));
            }else if((bean.getStat()+"").equals("3")){
                ((BadBacketViewHolder) holder).stateView.setText("已通过");
                ((BadBacketViewHolder) holder).stateView.setTextColor(Color.parseColor("#0cbd7f"));
            }
        }
    }
    class BadBacketViewHolder extends RecyclerView.ViewHolder{
        TextView timeView,numView,stateView;
        public BadBacketViewHolder(View itemView) {
            super(itemView);
            timeView=itemView.findViewById(R.id.tv_time);
            numView=itemView.findViewById(R.id.tv_num);
            stateView=itemView.findViewById(R.id.tv_state);
        }
    }
}
