/*
 * Lists orders for a group-buy manager, one row per GroupQueryBean showing the pickup person, the
 * phone number, the quantity, the price and the order time. Two listeners receive taps. A tap on
 * the row passes the clicked view to the ItemViewClickListener. A tap on the phone text passes the
 * row position to the PositionClickListener, which can then read orders.get(position) for that
 * order.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.GroupQueryBean;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

/**
 * app订单查询界面订单列表适配器
 */
public class OrderAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<GroupQueryBean> orders;
    private ItemViewClickListener itemListener;
    private PositionClickListener callListener;

    /**
     * Last inflated row view; each onCreateViewHolder call overwrites it.
     */
    private View itemView;

    public OrderAdapter2(Context context, ArrayList<GroupQueryBean> orders,
                         ItemViewClickListener itemListener, PositionClickListener callListener) {
        this.context = context;
        this.orders = orders;
        this.itemListener = itemListener;
        this.callListener = callListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.groupmana_order_item, parent, false);
        // Replaces the inflated params so each row fills the parent's width and wraps its height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderViewHolder) {
            // The listener is set on holder.itemView, the row being bound.
            // The callback gets the clicked view and null data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(v, null);
                }
            });

            // Position indexes orders directly, so the list must not change without a notify call.
            GroupQueryBean order = orders.get(position);
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.nameView.setText("提货人: " + order.getUserName());
            // The empty-string prefix makes the argument a String, so setText never uses its int
            // resource-id overload.
            orderViewHolder.phoneView.setText("" + order.getUserMp());
            orderViewHolder.countView.setText("x" + order.getBuyNum());
            orderViewHolder.priceView.setText("￥" + order.getOrderPrice());
            orderViewHolder.timeView.setText("下单时间: " + order.getOrderTime());

            // Giving phoneView its own listener makes it consume its taps, so a tap on the number
            // reaches callListener and not the row listener.
            orderViewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed at bind time; if rows move without a rebind, it can
                    // point at a different order.
                    callListener.onItemClick(position, null);
                }
            });

        }

    }

    /**
     * Caches the five text views once per inflated row so binding does no lookups.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView priceView;
        TextView countView;
        TextView phoneView;
        TextView nameView;

        public OrderViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
