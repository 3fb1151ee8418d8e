/*
 * Binds OrderListBean entries to order rows whose layout depends on the order type. Type 2 shows
 * the goods name, unit price, count and icon. Type 1 shows a single hall-food text line. Every row
 * also shows the status, receive date, total price and order time, plus an evaluation label only
 * when an evaluation name is present, and a refund or cancel label chosen by the show state. A row
 * tap sends the view to the ItemViewClickListener. Taps on the refund and evaluation labels send
 * the row position and an action code from "1" to "4" to the PositionClickListener. Goods icons
 * load through the shared Universal Image Loader instance, using the options built in the
 * constructor.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.R;
import com.obmetra.bean.OrderListBean;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private View itemView;
    private ArrayList<OrderListBean> orders;
    private ItemViewClickListener itemClickListener;
    private PositionClickListener actionListener;
    /**
     * Universal Image Loader keeps a single shared instance, and every adapter using getInstance
     * gets the same one.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public OrderListAdapter(Context context, ArrayList<OrderListBean> orders, ItemViewClickListener itemClickListener, PositionClickListener actionListener) {
        this.context = context;
        this.orders = orders;
        this.itemClickListener = itemClickListener;
        this.actionListener=actionListener;

        //初始化
        imageLoader = ImageLoader.getInstance();

        // One placeholder drawable covers loading, empty URI and failure. Images are cached in
        // memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
        // and scaled exactly to the target view.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();


    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_order_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        OrderListViewHolder orderBillViewHolder = new OrderListViewHolder(itemView);
        return orderBillViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof OrderListViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener receives the clicked view; the position is not passed.
                    itemClickListener.onItemClick(v, null);
                }
            });
            // Captured as final because the refund click listener below reads it.
            final OrderListBean order=orders.get(position);

            // Types 2 and 1 are the only cases set here. For any other type, these views keep the
            // visibility, text and icon from their previous bind.
            if(order.getOrderType()==2){
                ((OrderListViewHolder) holder).hallFoodView.setVisibility(View.GONE);
                ((OrderListViewHolder) holder).goodsInfoLayout.setVisibility(View.VISIBLE);
                ((OrderListViewHolder) holder).goodsIconView.setVisibility(View.VISIBLE);

                ((OrderListViewHolder) holder).goodsNameView.setText(""+order.getGoodsName());
                ((OrderListViewHolder) holder).priceView.setText("￥"+order.getGoodsPrice());
                ((OrderListViewHolder) holder).countView.setText("x"+order.getBuyCount());
                ((OrderListViewHolder) holder).typeIconView.setImageResource(R.drawable.order_catering);

            }else if(order.getOrderType()==1){
                ((OrderListViewHolder) holder).hallFoodView.setVisibility(View.VISIBLE);
                ((OrderListViewHolder) holder).goodsInfoLayout.setVisibility(View.GONE);
                ((OrderListViewHolder) holder).goodsIconView.setVisibility(View.GONE);
                ((OrderListViewHolder) holder).hallFoodView.setText(""+order.getGoodsName());
                ((OrderListViewHolder) holder).typeIconView.setImageResource(R.drawable.order_restaurant);
            }
            // Both branches call displayImage. With null, the loader shows the empty-URI
            // placeholder, which also replaces any icon left on a recycled row.
            if(order.getGoodsIcon()!=null){
                imageLoader.displayImage(order.getGoodsIcon(), ((OrderListViewHolder) holder).goodsIconView, displayOptions);
            }else{
                imageLoader.displayImage(null, ((OrderListViewHolder) holder).goodsIconView, displayOptions);
            }

            ((OrderListViewHolder) holder).stateView.setText(""+order.getOrderStatName());
            ((OrderListViewHolder) holder).receiveDateView.setText(""+order.getReceiveDate());
            ((OrderListViewHolder) holder).totalPriceView.setText("￥"+order.getTransPrice());
            ((OrderListViewHolder) holder).orderTimeView.setText("下单时间: "+order.getOrderTime());

            // Final because the evaluation click listener reads it.
            final String evaluateStat=order.getEvaluateStat();/**评价状态**/
            String evaluateName=order.getEvaluateName();/**评价显示**/
            // TextUtils.isEmpty treats null and "" alike, so either one hides the evaluation
            // label.
            if(!TextUtils.isEmpty(evaluateName)){
                ((OrderListViewHolder) holder).evaluateView.setText(evaluateName);
                ((OrderListViewHolder) holder).evaluateView.setVisibility(View.VISIBLE);
            }else{
                ((OrderListViewHolder) holder).evaluateView.setVisibility(View.GONE);
            }

            /**退款**/
            String showSate=""+order.getShowStat();
                // Show state "2" labels the button 退款 (refund), "1" labels it 取消订单 (cancel order),
                // and any other value hides it. Concatenating a null state with "" gives the text
                // "null", which matches neither value.
                if(showSate.equals("2")){//退款
                    ((OrderListViewHolder) holder).refundView.setVisibility(View.VISIBLE);
                    ((OrderListViewHolder) holder).refundView.setText("退款");

                }else if(showSate.equals("1")){
                    ((OrderListViewHolder) holder).refundView.setVisibility(View.VISIBLE);
                    ((OrderListViewHolder) holder).refundView.setText("取消订单");
                }else{

                    ((OrderListViewHolder) holder).refundView.setVisibility(View.GONE);
                }

            ((OrderListViewHolder) holder).refundView.setOnClickListener(new View.OnClickListener() {
                @Override/**退款**/
                public void onClick(View v) {
                    // The action code swaps the show state. Show state "1" (cancel) sends "2". Any
                    // other state sends "1", and since the label is hidden for every state except
                    // "1" and "2", in practice that is refund.
                    if((""+order.getShowStat()).equals("1")){
                        actionListener.onItemClick(position,"2");
                    }else{
                        actionListener.onItemClick(position,"1");
                    }

                }
            });

            /**评价**/
            ((OrderListViewHolder) holder).evaluateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Evaluation state "1" sends action "3", and states "2" and "3" send "4". Any
                    // other state sends nothing, so the label can be visible but do nothing when
                    // tapped.
                    if(evaluateStat.equals("1")){
                        actionListener.onItemClick(position,"3");
                    }else if(evaluateStat.equals("2")||evaluateStat.equals("3")){
                        actionListener.onItemClick(position,"4");
                    }

                }
            });
        }



    }

    /**
     * Caches each child view of a row once when it is inflated, so binding does no view lookups.
     */
    class OrderListViewHolder extends RecyclerView.ViewHolder {
        TextView receiveDateView;
        TextView hallFoodView;
        TextView goodsNameView;
        TextView priceView;
        ImageView typeIconView;
        ImageView goodsIconView;

        TextView countView;
        TextView totalPriceView;
        TextView refundView;
        TextView stateView;
        TextView evaluateView;
        TextView orderTimeView;

        /**
         * Holds the name, price and count for type 2 orders; it is hidden for type 1.
         */
        RelativeLayout goodsInfoLayout;

        public OrderListViewHolder(View view) {
            super(view);
            receiveDateView = (TextView) view.findViewById(R.id.tv_recievedate);
            hallFoodView = (TextView) view.findViewById(R.id.tv_hallfood);
            goodsNameView = (TextView) view.findViewById(R.id.tv_goodsName);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            goodsIconView = (ImageView) view.findViewById(R.id.iv_goodsIcon);
            typeIconView = (ImageView) view.findViewById(R.id.iv_type);
            countView = (TextView) view.findViewById(R.id.tv_count);
            totalPriceView = (TextView) view.findViewById(R.id.tv_totalPrice);
            refundView = (TextView) view.findViewById(R.id.tv_refund);
            stateView = (TextView) view.findViewById(R.id.tv_state);
            evaluateView = (TextView) view.findViewById(R.id.tv_evalete);
            orderTimeView = (TextView) view.findViewById(R.id.tv_ordertime);
            goodsInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_goodsInfo);


        }
    }
}
