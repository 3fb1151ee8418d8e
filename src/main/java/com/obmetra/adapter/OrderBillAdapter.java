/*
 * Binds OrderBillBean entries to bill rows showing the order time, the first good's name with the
 * total buy count, the order price and a status name. A tap on the row reports the tapped View to
 * the ItemViewClickListener. The refuse label is visible only when the transfer status reads "2",
 * and a tap on it reports the row position to the separate PositionClickListener. Both listeners
 * get null as their second argument, so callers tell rows apart by view or by position.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.OrderBillBean;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class OrderBillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Holds only the last inflated row; each holder keeps its own views.
     */
    private View itemView;
    private ArrayList<OrderBillBean> orders;
    private ItemViewClickListener itemClickListener;
    private PositionClickListener actionListener;

    public OrderBillAdapter(Context context, ArrayList<OrderBillBean> orders, ItemViewClickListener itemClickListener,PositionClickListener actionListener) {
        this.context = context;
        this.orders = orders;
        this.itemClickListener = itemClickListener;
        this.actionListener=actionListener;

    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderbill_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        OrderBillViewHolder orderBillViewHolder = new OrderBillViewHolder(itemView);
        return orderBillViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof OrderBillViewHolder) {
            /**返回的视图做监听**/
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener receives the clicked view, not the position.
                    itemClickListener.onItemClick(v, null);
                }
            });
            // Example: a bill whose first good is named "Rice" with buy count 3 shows "Rice等3件商品".
            // Index 0 of the good list is read on every bind, so each bill is expected to carry at
            // least one good.
            OrderBillBean orderBillBean=orders.get(position);
            ((OrderBillViewHolder) holder).timeView.setText("下单时间："+orderBillBean.getOrderTime());
            ((OrderBillViewHolder) holder).goodNameView.setText(orderBillBean.getGoodList().get(0).getGoodName()+"等"+orderBillBean.getBuyNum()+"件商品");
            ((OrderBillViewHolder) holder).amountView.setText("￥"+orderBillBean.getOrderPrice());
            ((OrderBillViewHolder) holder).stateView.setText(""+orderBillBean.getTransStatName());
            // The status is concatenated into a string before comparing, so a numeric 2 and the
            // text "2" both match. Both visibility branches are set because a recycled row keeps
            // the visibility of the bill it showed before.
            if((""+orderBillBean.getTransStat()).equals("2")){
                ((OrderBillViewHolder) holder).refuseView.setVisibility(View.VISIBLE);
            }else{
                ((OrderBillViewHolder) holder).refuseView.setVisibility(View.GONE);
            }
            /**添加退休监听 在模板界面做监听**/
            ((OrderBillViewHolder) holder).refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, with null as the second argument.
                    actionListener.onItemClick(position, null);
                }
            });
        }
    }

    class OrderBillViewHolder extends RecyclerView.ViewHolder {
        /**时间**/
        TextView timeView;
        TextView goodNameView;
        TextView amountView;
        TextView stateView;
        TextView refuseView;

        public OrderBillViewHolder(View view) {
            super(view);
            // Views are looked up once per inflated row and reused on every rebind.
            timeView = (TextView) view.findViewById(R.id.tv_time);
            goodNameView = (TextView) view.findViewById(R.id.tv_goodName);
            amountView = (TextView) view.findViewById(R.id.tv_amt);
            stateView = (TextView) view.findViewById(R.id.tv_state);
            refuseView = (TextView) view.findViewById(R.id.tv_refuse);

        }
    }
}
