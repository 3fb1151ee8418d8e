/*
 * Shows order records as RecyclerView rows with a name, one type label shared by the whole list,
 * creation time, two counts and a status text chosen from the record's stat value. The stat value
 * is compared as a string, and "1", "2" and "3" each select a label. Only "2" makes the button
 * area visible. Tapping the alter text reports the row position and the fixed code "3" to the
 * PositionClickListener.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.UserWaterOder;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class UserWaterOrderAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<UserWaterOder> orders;
    private PositionClickListener listener;
    private View itemView;
    private String stateFilter="1";
    /**
     * Same label for every row, fixed when the adapter is built.
     */
    private String waterType="";

    public UserWaterOrderAdapter2(Context context,ArrayList<UserWaterOder> orders, PositionClickListener listener,String waterType) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        this.waterType=waterType;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (orders == null) {
            return 0;
        }
        return  orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, then forced to full width and
        // wrap-content height.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_factory_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserWaterOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserWaterOrderViewHolder) {
            UserWaterOder order = orders.get(position);
            UserWaterOrderViewHolder vHolder = (UserWaterOrderViewHolder) holder;
            vHolder.tvCarName.setText(""+order.getName());
            // Appending "" turns a null label into the text "null" instead of throwing.
            vHolder.tvWaterType.setText(waterType+"");
            vHolder.tvTime.setText(""+order.getCreateTime());
            vHolder.tvUserNum.setText(""+order.getWater());
            vHolder.tvGiveNum.setText(""+order.getBucket());
            // Appending "" turns whatever getStat returns into a string, so a number 2 and the
            // text "2" both match below; null becomes "null" and matches none of the branches.
            String state=order.getStat()+"";
            if (state.equals("1")){
                vHolder.tvState.setText("待确认");
                vHolder.rlButton.setVisibility(View.GONE);
            }else if (state.equals("2")){
                vHolder.tvState.setText("已拒绝");
                // Only state "2" shows the button area; states "1" and "3" hide it with GONE, so
                // it takes no space.
                vHolder.rlButton.setVisibility(View.VISIBLE);
            }else if (state.equals("3")){
                vHolder.tvState.setText("已完成");
                vHolder.rlButton.setVisibility(View.GONE);
            }
            // position is captured when the row binds and is sent with action code "3" on each
            // tap.
            vHolder.tvAlter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position,"3");
                }
            });
        }
    }

    //自定义item的自定义样式
    class UserWaterOrderViewHolder extends RecyclerView.ViewHolder {
        TextView tvCarName;
        TextView tvUserNum;
        TextView tvState;
        TextView tvTime;
        TextView tvGiveNum;
        TextView tvAlter;
        TextView tvWaterType;
        RelativeLayout rlButton;
        public UserWaterOrderViewHolder(View itemView) {
            // Child views are looked up once per holder, and every bind reuses them.
            super(itemView);
            tvCarName = (TextView) itemView.findViewById(R.id.tv_carName);
            tvUserNum=(TextView)itemView.findViewById(R.id.tv_userNum);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvGiveNum = (TextView) itemView.findViewById(R.id.tv_giveNum);
            tvAlter = (TextView) itemView.findViewById(R.id.tv_alter);
            tvWaterType = (TextView)itemView.findViewById(R.id.tv_waterType);
            rlButton = (RelativeLayout)itemView.findViewById(R.id.rl_button);
       }
    }
    /**
     * Replaces the stored filter string, which starts as "1".
     */
    public void setStateFilter(String stateFilter){
        this.stateFilter=stateFilter;
    }
}
