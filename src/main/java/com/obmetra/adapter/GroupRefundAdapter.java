/*
 * Lists FoodDetailBean goods with name, price, count, icon, a tick selector and a refund-status
 * label. The visibility of the selector and the label is decided per row from the adapter-wide
 * orderType and refundStatus, plus each item's isValid and isSelect. The two setters only store
 * values and do not notify, so rows already on screen keep their old state until they are rebound.
 * Tapping a row passes the view and null data to the item listener.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.R;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class GroupRefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private View itemView;
    private ItemViewClickListener itemClickListener;
    private ArrayList<FoodDetailBean> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Both default to "", which matches neither "1" nor "6", so equals calls are valid before the
     * setters run.
     */
    private String orderType = "";
    private String refundStatus = "";

    public GroupRefundAdapter(Context context, ArrayList<FoodDetailBean> items, ItemViewClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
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
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten on every call; it holds only the last inflated row.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_refund_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RefundViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if(viewHolder instanceof RefundViewHolder) {
            final FoodDetailBean item = items.get(position);
            viewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // No row data is passed, only the tapped view.
                            itemClickListener.onItemClick(view, null);
                        }
                    }
            );
            RefundViewHolder holder = (RefundViewHolder) viewHolder;
            holder.nameView.setText("" + item.getGoodsName());
            holder.priceView.setText("￥" + item.getGoodsPrice());
            holder.countView.setText("共 " + item.getBuyCount() + "件");
            // A null icon URL makes the loader show the empty-URI placeholder.
            if(item.getGoodsIcon() !=  null) {
                imageLoader.displayImage(items.get(position).getGoodsIcon(), holder.iconView, displayOptions);
            } else {
                imageLoader.displayImage(null, holder.iconView, displayOptions);
            }

            // Only for orderType "1": valid items (isValid "1") show the tick, checked or
            // unchecked by isSelect, and hide the status label. Invalid items hide the tick and
            // show the label. Other order types remove the tick from layout entirely.
            if(orderType.equals("1")){
                if(item.getIsValid().equals("1")){
                    holder.selectView.setVisibility(View.VISIBLE);
                    holder.refundStatusView.setVisibility(View.INVISIBLE);
                    if(item.isSelect()){
                        holder.selectView.setImageResource(R.drawable.tick_checked);
                    }else {
                        holder.selectView.setImageResource(R.drawable.tick_unchecked);
                    }
                }else {
                    holder.selectView.setVisibility(View.INVISIBLE);
                    holder.refundStatusView.setVisibility(View.VISIBLE);
                }
            }else {
                holder.selectView.setVisibility(View.GONE);
            }

            // Runs after the block above and overrides the status label's visibility. It is hidden
            // when the item is valid or refundStatus is "6". Example: orderType "1", isValid "0",
            // refundStatus "6" shows the label above, then hides it here. isValid must be
            // non-null.
            if(item.getIsValid().equals("1") || refundStatus.equals("6")){
                holder.refundStatusView.setVisibility(View.INVISIBLE);
            }else {
                holder.refundStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the six child views of a refund row.
     */
    class RefundViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView refundStatusView;
        TextView priceView;
        TextView countView;
        ImageView iconView;
        ImageView selectView;
        public RefundViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_goodsName);
            refundStatusView = (TextView)itemView.findViewById(R.id.tv_refundStat);
            priceView = (TextView)itemView.findViewById(R.id.tv_price);
            countView = (TextView)itemView.findViewById(R.id.tv_count);
            iconView = (ImageView)itemView.findViewById(R.id.iv_goodsIcon);
            selectView = (ImageView)itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Stores the value only; call notifyDataSetChanged for visible rows to pick it up.
     */
    public void setOrderType(String orderType){
        this.orderType = orderType;
    }
    public void setRefundStatus(String status){
        refundStatus = status;
    }
}
