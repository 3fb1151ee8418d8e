/*
 * Lists vehicle records in a RecyclerView and lets the user refuse or confirm pending ones. Each
 * row shows the bean's name, creation time, water and bucket values, one water-type label shared
 * by every row, and a status text chosen from the stat code. Only pending records show the button
 * bar. Taps on the refuse and confirm buttons go to a single PositionClickListener with the row
 * position and an action code. The value passed to setCarFilter is only stored.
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
import com.obmetra.bean.FactoryCarBean;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

/**
 * 工厂车辆记录列表的adapter
 */

public class FactoryCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 最近创建的条目view
    private View rowView;
    private Context context;
    private PositionClickListener listener;
    // 筛选状态，只做保存
    private String carFilter = "0";
    // 每一条都显示的取水类型
    private String waterType = "";
    private ArrayList<FactoryCarBean> cars;

    public FactoryCarAdapter(Context mContext, ArrayList<FactoryCarBean> list, PositionClickListener listener,
                             String type) {
        context = mContext;
        cars = list;
        this.listener = listener;
        waterType = type;
    }

    @Override
    public int getItemCount() {
        return cars == null ? 0 : cars.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fatory_car_item, parent, false);
        // Replaces the params from inflation so each row spans the parent's width and wraps its
        // content height.
        rowView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FactoryCarViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FactoryCarViewHolder) {
            FactoryCarBean item = cars.get(position);
            FactoryCarViewHolder hold = (FactoryCarViewHolder) holder;
            hold.nameText.setText("" + item.getName());
            hold.waterTypeView.setText(""+waterType);
            hold.timeText.setText(""+item.getCreateTime());
            hold.userNumText.setText(""+item.getWater());
            hold.giveNumText.setText(""+item.getBucket());

            // Maps the stat code: "1" shows the pending text with the buttons, while "2" shows the
            // refused text and "3" the completed text, both with the buttons hidden. getStat must
            // not return null, because equals is called on it.
            String state = item.getStat();
            if (state.equals("1")){
                hold.stateText.setText("待确认");
                hold.buttonLayout.setVisibility(View.VISIBLE);
            }else if (state.equals("2")){
                hold.stateText.setText("已拒绝");
                hold.buttonLayout.setVisibility(View.GONE);
            }else if (state.equals("3")){
                hold.stateText.setText("已完成");
                hold.buttonLayout.setVisibility(View.GONE);
            }

            // 点击事件
            hold.refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener tells the two buttons apart only by this string, "1" here and
                    // "2" for confirm, together with the captured position.
                    listener.onItemClick(position,"1");  // 拒绝
                }
            });

            // Listeners are set again on every bind, so a recycled row reports the position it now
            // shows, not the one it showed before.
            hold.sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position,"2"); // 确认
                }
            });
        }
    }

    public void setCarFilter(String s){
        carFilter = s;
    }

    /**
     * Looks up the row's views once when it is created, so binding only sets values; buttonLayout
     * is the bar that the status shows or hides.
     */
    class FactoryCarViewHolder extends RecyclerView.ViewHolder {
        TextView nameText,userNumText,stateText,timeText,giveNumText,
                refuseView,sureView,waterTypeView;
        RelativeLayout buttonLayout;

        public FactoryCarViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.tv_carName);
            userNumText = (TextView) view.findViewById(R.id.tv_userNum);
            stateText = (TextView) view.findViewById(R.id.tv_state);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            giveNumText = (TextView) view.findViewById(R.id.tv_giveNum);
            refuseView = (TextView) view.findViewById(R.id.tv_refuse);
            sureView = (TextView) view.findViewById(R.id.tv_sure);
            waterTypeView = (TextView) view.findViewById(R.id.tv_waterType);
            buttonLayout = (RelativeLayout)view.findViewById(R.id.rl_button);
        }
    }


}
