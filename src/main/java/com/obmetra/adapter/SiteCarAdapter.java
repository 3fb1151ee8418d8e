/*
 * Lists site-car records in a RecyclerView. Each row shows name, the adapter-wide water type,
 * creation time, two numbers from the bean and a state label. Rows in state "1" show a
 * refuse/confirm button pair that reports the row position and an action code to the
 * PositionClickListener the caller supplies. States "2" and "3" hide the buttons.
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
import com.obmetra.bean.SiteCarBean;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class SiteCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Overwritten on each onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    private View itemView;

    private Context context;

    private ArrayList<SiteCarBean> siteCars;

    private PositionClickListener itemClickListener;

    private String selectedType = "1";
    /**
     * The same text for every row, fixed at construction.
     */
    private String waterType="";

    public SiteCarAdapter(Context context, ArrayList<SiteCarBean> siteCars,
                          PositionClickListener itemClickListener,String waterType) {
        super();
        this.context = context;
        this.siteCars = siteCars;
        this.itemClickListener = itemClickListener;
        this.waterType=waterType;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        if (siteCars == null){return 0;}else {
            return siteCars.size();
        }
        }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_car_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SiteCarViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder creates only SiteCarViewHolder, so this check passes for every holder
        // this adapter makes.
        if (holder instanceof SiteCarViewHolder) {
            final SiteCarBean siteCarBean = siteCars.get(position);
            final SiteCarViewHolder viewHolder = (SiteCarViewHolder) holder;
            // Concatenating with "" turns a null value into the text "null" instead of failing.
            viewHolder.carName.setText("" + siteCarBean.getName());
            viewHolder.waterTypeText.setText(""+waterType);
            viewHolder.time.setText("" + siteCarBean.getCreateTime());
            viewHolder.userNum.setText("" + siteCarBean.getWater());
            viewHolder.giveNum.setText("" + siteCarBean.getBucket());

            // Stat codes: "1" is pending and shows the buttons, "2" is refused and "3" is done;
            // the latter two hide them. type.equals throws NullPointerException if getStat returns
            // null.
            String type = siteCarBean.getStat();
            if (type.equals("1")) {
                viewHolder.stateText.setText("待确认");
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
            } else if (type.equals("2")) {
                viewHolder.stateText.setText("已拒绝");
                viewHolder.buttonLayout.setVisibility(View.GONE);
            } else if (type.equals("3")) {
                viewHolder.stateText.setText("已完成");
                viewHolder.buttonLayout.setVisibility(View.GONE);
            }

            // refuse reports action "1", confirm reports action "2"
            viewHolder.refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured at bind time, so the listener reports the index the row
                    // had when it was last bound.
                    itemClickListener.onItemClick(position, "1");
                }
            });
            viewHolder.sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position, "2");
                }
            });
        }
    }


    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
    }

    class SiteCarViewHolder extends RecyclerView.ViewHolder {

        TextView carName;
        TextView userNum;
        TextView stateText;
        TextView time;
        TextView giveNum;
        TextView refuseButton;
        TextView sureButton;
        RelativeLayout buttonLayout;
        TextView waterTypeText;

        /**
         * Looks up the row's child views once so that each bind only sets their values.
         */
        public SiteCarViewHolder(View v) {

            super(v);
            carName = (TextView) v.findViewById(R.id.tv_carName);
            userNum = (TextView) v.findViewById(R.id.tv_userNum);
            stateText = (TextView) v.findViewById(R.id.tv_state);
            time = (TextView) v.findViewById(R.id.tv_time);
            giveNum = (TextView) v.findViewById(R.id.tv_giveNum);
            refuseButton = (TextView) v.findViewById(R.id.tv_refuse);
            sureButton = (TextView) v.findViewById(R.id.tv_sure);
            waterTypeText=(TextView)v.findViewById(R.id.tv_waterType);
            buttonLayout=(RelativeLayout)v.findViewById(R.id.rl_button);

        }
    }
}
