/*
 * Shows water sites in one row layout each: the site name, a label shared by all rows, two counts,
 * and a badge of pending orders capped at "99+". The label is fixed in the constructor. Every row
 * tap reaches the listener with a null payload, so only the tapped view tells rows apart.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.WaterSiteBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * 站点列表
 */
public class WaterSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Overwritten by each onCreateViewHolder call; every holder keeps its own reference to its
     * view.
     */
    private View itemView;
    private Context context;
    private ArrayList<WaterSiteBean> sites;
    private ItemViewClickListener clickListener;
    /**
     * The same text is shown in every row's water-type field.
     */
    private String label = "";

    public WaterSiteAdapter(Context context, final ArrayList<WaterSiteBean> sites, ItemViewClickListener clickListener, String lab) {
        this.context = context;
        this.sites = sites;
        this.clickListener = clickListener;
        this.label = lab;
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (sites == null) {
            return 0;
        }
        return sites.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watersite_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SiteHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Copied into a final local so the anonymous listener can capture it.
        final int position = pos;
        if (holder instanceof SiteHolder) {

            // Set again on each bind, replacing the listener a recycled row had; it passes the
            // tapped view and null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, null);
                }
            });
            //绑定数据
            final WaterSiteBean bean = sites.get(position);
            ((SiteHolder) holder).nameView.setText("" + bean.getCustName());
            ((SiteHolder) holder).waterTypeView.setText("" + label);
            ((SiteHolder) holder).userNumView.setText("" + bean.getWater());
            ((SiteHolder) holder).giveNumView.setText("" + bean.getBucket());
            //订单
            String orderNum = bean.getOrderNum();
            // An empty or null count hides the badge. Otherwise the text must be an integer: "0"
            // hides it, "7" shows "7" and "150" shows "99+".
            if (!TextUtils.isEmpty(orderNum) && Integer.parseInt(orderNum) > 0) {
                if (Integer.parseInt(orderNum) > 99) {
                    ((SiteHolder) holder).numView.setText("99+");
                } else {
                    ((SiteHolder) holder).numView.setText("" + orderNum);
                }
                ((SiteHolder) holder).numView.setVisibility(View.VISIBLE);
            } else {
                ((SiteHolder) holder).numView.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Finds the five text fields once per view so binding does no lookups.
     */
    class SiteHolder extends RecyclerView.ViewHolder {
        TextView nameView, numView, waterTypeView, userNumView, giveNumView;

        public SiteHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_siteName);
            numView = (TextView) itemView.findViewById(R.id.tv_nums);
            userNumView = (TextView) itemView.findViewById(R.id.tv_userNum);
            giveNumView = (TextView) itemView.findViewById(R.id.tv_giveNum);
            waterTypeView = (TextView) itemView.findViewById(R.id.tv_waterType);

        }

    }

}
