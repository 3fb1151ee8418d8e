/*
 * Binds a list of ManagerOrderBean orders to RecyclerView rows built from one item layout.
 * onCreateViewHolder inflates a row and wraps it in an OrderViewHolder, which looks up its views
 * once. onBindViewHolder fills those views from the order at the given position and chooses the
 * icon and the goods section by order type. It also wires the phone field to the
 * ItemViewClickListener passed to the constructor. A null list gives zero rows.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.ManagerOrderBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class ManagerOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only the most recently inflated row, because each call to onCreateViewHolder
     * overwrites it.
     */
    private View itemView;
    private Context context;
    private ArrayList<ManagerOrderBean> orders;
    private ItemViewClickListener clickListener;   //item事件监听

    public ManagerOrderAdapter(Context context, ArrayList<ManagerOrderBean> orders, ItemViewClickListener clickListener) {
        this.context = context;
        this.orders = orders;
        this.clickListener=clickListener;
    }

    @Override
    public int getItemCount() {
        if (orders == null) {
            return 0;
        } else {
            return orders.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, and its layout params are
        // then replaced. Each row therefore fills the list's width and takes the height of its
        // content.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_order_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ManagerOrderAdapter.OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderViewHolder) {
            // The bean is read by position from the list given to the constructor. The texts below
            // are built by concatenation, so a null field shows as "null", a count of 2 shows as
            // "x2" and prices follow a ￥ sign.
            ManagerOrderBean bean = orders.get(position);
            // Appending "" makes the comparison run on the type's text form. The value "1" hides
            // the goods section and shows the restaurant icon. Any other value, including null
            // (which becomes "null"), shows the goods section with the catering icon. Both
            // branches set visibility because a recycled holder keeps whatever state the last
            // bound order left.
            if((bean.getOrderType()+"").equals("1")){
                ((OrderViewHolder) holder).goodsInfoLayout.setVisibility(View.GONE);
                ((OrderViewHolder) holder).typeIcon.setImageResource(R.drawable.order_restaurant);
            }else{
                ((OrderViewHolder) holder).goodsInfoLayout.setVisibility(View.VISIBLE);
                ((OrderViewHolder) holder).typeIcon.setImageResource(R.drawable.order_catering);
            }
            ((OrderViewHolder) holder).userNameView.setText(bean.getUserName()+"");
            ((OrderViewHolder) holder).phoneView.setText(bean.getUserMp()+"");
            ((OrderViewHolder) holder).goodsNameView.setText(bean.getGoodsName()+"");
            ((OrderViewHolder) holder).countView.setText("x"+bean.getBuyCount());
            ((OrderViewHolder) holder).priceView.setText("￥"+bean.getGoodsPrice());
            ((OrderViewHolder) holder).totalPriceView.setText("￥"+bean.getTransPrice());
            ((OrderViewHolder) holder).orderTimeView.setText("下单时间: "+bean.getOrderTime());

            ((OrderViewHolder) holder).phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind and replaces the one from the holder's
                    // previous use. It reports the phone text as displayed and trimmed, so a null
                    // number arrives as "null".
                    clickListener.onItemClick(v,((OrderViewHolder)holder).phoneView.getText().toString().trim());
                }
            });
        }
    }

    /**
     * Caches the row's child views once per holder so that each bind does not search the layout
     * again.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView userNameView;
        TextView phoneView;
        ImageView typeIcon;
        TextView orderTimeView;
        TextView goodsNameView;
        TextView priceView;
        TextView countView;
        TextView totalPriceView;
        TextView timeView;
        RelativeLayout goodsInfoLayout;

        public OrderViewHolder(View view) {
            super(view);
            userNameView = (TextView) view.findViewById(R.id.tv_name);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            typeIcon = (ImageView) view.findViewById(R.id.iv_type);
            orderTimeView = (TextView) view.findViewById(R.id.tv_ordertime);
            goodsNameView = (TextView) view.findViewById(R.id.tv_goodsName);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            countView = (TextView) view.findViewById(R.id.tv_count);
            totalPriceView = (TextView) view.findViewById(R.id.tv_totalPrice);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            goodsInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_goodsInfo);
        }
    }
}
