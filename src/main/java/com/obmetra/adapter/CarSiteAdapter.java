/*
 * Shows a list of sites in a RecyclerView, one row per CarSiteBean, with name, phone, address and
 * an order-count badge. The constructor stores the list and a click listener. RecyclerView then
 * calls onCreateViewHolder to inflate a row and find its four text views, and onBindViewHolder to
 * fill them from the bean at each position. Row taps go to the shared listener with the tapped
 * view and no data.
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
import com.obmetra.bean.CarSiteBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * 站点列表的adapter
 */

public class CarSiteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 最近创建的条目view
    private View rowView;
    private Context context;
    private ItemViewClickListener clickListener;
    /**
     * Held by reference, so later changes to the caller's list appear once the RecyclerView is
     * notified; a null list gives zero rows.
     */
    private ArrayList<CarSiteBean> sites;

    public CarSiteAdapter(Context mContext, ArrayList<CarSiteBean> list,ItemViewClickListener listener) {
        context = mContext;
        sites = list;
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return sites == null ? 0 : sites.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.carsite_item, parent, false);
        // Replaces the params from inflation so each row spans the parent's width and wraps its
        // content height.
        rowView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CarSiteViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarSiteViewHolder) {

            // 设置点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked row view and null, so neither the position nor the bean
                    // is handed to the listener.
                    clickListener.onItemClick(v,null);
                }
            });

            CarSiteBean item =  sites.get(position);
            CarSiteViewHolder hold = (CarSiteViewHolder) holder;
            hold.nameText.setText(""+item.getName());
            hold.phoneText.setText(""+item.getTelephone());
            hold.addressText.setText(""+item.getAddress());

            String num = item.getOrderNum();
            // The badge shows only for a non-empty count other than "0". For example, "150" parses
            // above 99 and shows "99+", "42" shows as is, and "0" or empty hides the badge with
            // GONE so it takes no space.
            if (!TextUtils.isEmpty(num) && !(num.equals("0"))) {
                hold.numText.setVisibility(View.VISIBLE);
                if (Integer.parseInt(num) > 99) {
                    hold.numText.setText("" + "99+");
                } else {
                    hold.numText.setText("" + num);
                }
            } else {
                hold.numText.setVisibility(View.GONE);
            }

        }
    }

    class CarSiteViewHolder extends RecyclerView.ViewHolder {
        TextView nameText,numText,phoneText,addressText;

        public CarSiteViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.tv_siteName);
            numText = (TextView) view.findViewById(R.id.tv_nums);
            phoneText = (TextView) view.findViewById(R.id.tv_sitePhone);
            addressText = (TextView) view.findViewById(R.id.tv_siteAddre);
        }
    }
}
