/*
 * Lists UserWaterOder water orders in userwater_order_item rows with the water name, bucket
 * quantity, returned-bucket count and order time. A single state string, set for the whole adapter
 * through setState, chooses the status text and whether the alter text and arrow icon appear, so
 * every row shows the same status. Row taps go to the ItemViewClickListener with only the view.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.UserWaterOder;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class UserWaterOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<UserWaterOder> waters;
    private ItemViewClickListener listener;
    private View itemView;
    /**
     * Shared by all rows; defaults to "0", the to-handle state.
     */
    private String state="0";

    public UserWaterOrderAdapter(Context context, ArrayList<UserWaterOder> waters, ItemViewClickListener listener) {
        this.context=context;
        this.waters=waters;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return waters==null?0:waters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.userwater_order_item,parent,false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserWaterOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserWaterOrderViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,null);
                }
            });
            // State "0" shows "去处理" (to handle) with the arrow; "1" awaiting confirmation and "3"
            // completed hide both extras; "2" rejected shows alterView. Any other string changes
            // none of these three views.
            if(state.equals("0")){
                ((UserWaterOrderViewHolder) holder).stateView.setText("去处理");
                ((UserWaterOrderViewHolder) holder).alterView.setVisibility(View.GONE);
                ((UserWaterOrderViewHolder) holder).arrowView.setVisibility(View.VISIBLE);

            }else{
                if(state.equals("1")){
                    ((UserWaterOrderViewHolder) holder).stateView.setText("待确认");
                    ((UserWaterOrderViewHolder) holder).alterView.setVisibility(View.GONE);
                    ((UserWaterOrderViewHolder) holder).arrowView.setVisibility(View.GONE);
                }else if(state.equals("2")){
                    ((UserWaterOrderViewHolder) holder).stateView.setText("已拒绝");
                    ((UserWaterOrderViewHolder) holder).alterView.setVisibility(View.VISIBLE);
                    ((UserWaterOrderViewHolder) holder).arrowView.setVisibility(View.GONE);
                }else if(state.equals("3")){
                    ((UserWaterOrderViewHolder) holder).stateView.setText("已完成");
                    ((UserWaterOrderViewHolder) holder).alterView.setVisibility(View.GONE);
                    ((UserWaterOrderViewHolder) holder).arrowView.setVisibility(View.GONE);
                }
            }

            UserWaterOder order = waters.get(position);
            ((UserWaterOrderViewHolder) holder).waterNameView.setText(""+order.getName());
            ((UserWaterOrderViewHolder) holder).numsView.setText("数量 : "+order.getWater()+" (桶)");
            ((UserWaterOrderViewHolder) holder).bucketView.setText("回桶数 : "+order.getBucket()+" (个)");
            ((UserWaterOrderViewHolder) holder).timeView.setText("下单时间:"+order.getCreateTime());
        }
    }
    /**
     * Only replaces the value; bound rows show the new state only after the adapter is notified
     * and rebinds them.
     */
    public void setState(String state){
        this.state=state;
    }
    class UserWaterOrderViewHolder extends RecyclerView.ViewHolder{
        TextView waterNameView,numsView,stateView,timeView,alterView,bucketView;
        ImageView arrowView;
        public UserWaterOrderViewHolder(View itemView) {
            super(itemView);
            waterNameView=itemView.findViewById(R.id.tv_waterName);
            numsView=itemView.findViewById(R.id.tv_nums);
            stateView=itemView.findViewById(R.id.tv_state);
            timeView=itemView.findViewById(R.id.tv_time);
            alterView=itemView.findViewById(R.id.tv_alter);
            bucketView=itemView.findViewById(R.id.tv_bucket);
            arrowView=itemView.findViewById(R.id.iv_arrow);
        }
    }
}
