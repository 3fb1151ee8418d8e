/*
 * Lists OrderListBean orders in to_evaluate_item rows, each laid out in one of two forms chosen by
 * the order type. onBindViewHolder shows the restaurant block with the goods names for type 1, and
 * for any other type the catering block with a goods icon loaded through Universal Image Loader,
 * the goods name, unit price and count. Both forms then get the pick-up time and total price, and
 * every row tap goes to the ItemViewClickListener with only the view.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.R;
import com.obmetra.bean.OrderListBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class OrderListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<OrderListBean> orders;
    private ItemViewClickListener listener;
    private View itemView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public OrderListAdapter2(Context context, ArrayList<OrderListBean> orders, ItemViewClickListener listener) {
        this.context=context;
        this.orders=orders;
        this.listener=listener;
        // Shared loader singleton; the options below cache fetched icons in memory and on disk and
        // fall back to img_load_big while loading, for an empty URI or on failure.
        imageLoader = ImageLoader.getInstance();
        // display options for the goods icon
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders==null?0:orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.to_evaluate_item,parent,false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,null);
                }
            });

            OrderListBean order = orders.get(position);
            // Both blocks get their visibility set in each branch, so a recycled row switched
            // between order types never shows both. Type 1 fills only goodsNamesView; the icon,
            // price and count views keep old values but sit in the hidden block. After either
            // branch the pick-up time ("领餐时间") and total price are set, e.g. a transPrice of 25.5
            // shows "￥25.5".
            if(order.getOrderType()==1){
                ((OrderViewHolder) holder).restaurantLayout.setVisibility(View.VISIBLE);
                ((OrderViewHolder) holder).cateringLayout.setVisibility(View.GONE);
                ((OrderViewHolder) holder).goodsNamesView.setText(order.getGoodsName()+"");
            }else{
                ((OrderViewHolder) holder).cateringLayout.setVisibility(View.VISIBLE);
                ((OrderViewHolder) holder).restaurantLayout.setVisibility(View.GONE);
                // A non-null URL is handed to the loader, which shows the placeholder while it
                // fetches.
                if(order.getGoodsIcon()!=null){
                    imageLoader.displayImage(order.getGoodsIcon(), ((OrderViewHolder) holder).goodsIconView, imageOptions);
                }else{
                    // With no icon URL, any load still pending for this recycled ImageView is
                    // cancelled first so it cannot later replace the placeholder set on the next
                    // line.
                    imageLoader.cancelDisplayTask(((OrderViewHolder) holder).goodsIconView);
                    ((OrderViewHolder) holder).goodsIconView.setImageResource(R.drawable.img_load_big);
                }
                ((OrderViewHolder) holder).goodsNameView.setText(""+order.getGoodsName());
                ((OrderViewHolder) holder).priceView.setText("￥"+order.getGoodsPrice());
                ((OrderViewHolder) holder).countView.setText("x"+order.getBuyCount());
            }

            ((OrderViewHolder) holder).timeView.setText("领餐时间: "+order.getReceiveDate());
            ((OrderViewHolder) holder).totalPriceView.setText("￥"+order.getTransPrice());
        }
    }
    /**
     * Caches the views of both the restaurant and catering blocks, since one layout serves both
     * order types.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder{
        TextView goodsNamesView,goodsNameView,priceView,countView,totalPriceView,timeView;
        LinearLayout restaurantLayout;
        RelativeLayout cateringLayout;
        ImageView goodsIconView;
        public OrderViewHolder(View itemView) {
            super(itemView);
            goodsNamesView=itemView.findViewById(R.id.tv_goodsNames);
            goodsNameView=itemView.findViewById(R.id.tv_goodsName);
            priceView=itemView.findViewById(R.id.tv_price);
            countView=itemView.findViewById(R.id.tv_count);
            totalPriceView=itemView.findViewById(R.id.tv_totalPrice);
            timeView=itemView.findViewById(R.id.tv_time);
            restaurantLayout=itemView.findViewById(R.id.ll_restaurant);
            cateringLayout=itemView.findViewById(R.id.ll_catering);
            goodsIconView=itemView.findViewById(R.id.iv_goodsIcon);
        }
    }
}
