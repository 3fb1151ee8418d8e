/*
 * Binds MyCouponBean coupons to RecyclerView rows built from list_ticketselect_item, each showing
 * the discount amount, the minimum spend, the activity name, the validity period and a tick icon.
 * The host marks one row as chosen through setSelectedPosition, and onBindViewHolder compares that
 * value with each row's position to pick the selected or normal tick. The row background reflects
 * whether the coupon can be used, and row taps go to the ItemViewClickListener.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.R;
import com.obmetra.bean.MyCouponBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class CouponAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MyCouponBean> coupons;
    private ItemViewClickListener listener;
    private View itemView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    // counts from 1; -1 means nothing is selected
    private int selectedPosition=-1;

    public CouponAdapter2(Context context, ArrayList<MyCouponBean> coupons, ItemViewClickListener listener) {
        this.context=context;
        this.coupons=coupons;
        this.listener=listener;
        imageLoader = ImageLoader.getInstance();
        // display options for the image loader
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
        // A null list is treated as empty, giving zero rows.
        return coupons==null?0:coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ticketselect_item,parent,false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CouponViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports only the clicked view; the second argument is null, so the listener
                    // has to work out which coupon was tapped on its own.
                    listener.onItemClick(v,null);
                }
            });
            // selectedPosition is one-based, so it is shifted down by one before comparing with
            // the zero-based adapter position: setSelectedPosition(3) ticks the row at position 2,
            // and the default -1 gives -2, which matches no row.
            if(((selectedPosition-1)==position)){
                ((CouponViewHolder) holder).typeIcon.setImageResource(R.drawable._submitorder_tick_selected);
            }else{
                ((CouponViewHolder) holder).typeIcon.setImageResource(R.drawable._submitorder_tick_normal);
            }

            MyCouponBean coupon = coupons.get(position);
            ((CouponViewHolder) holder).moneyView.setText(""+coupon.getDiscountPrice());
            ((CouponViewHolder) holder).descView.setText("满"+coupon.getStartPrice()+"元可用");
            ((CouponViewHolder) holder).desc1View.setText(""+coupon.getActivName());

            ((CouponViewHolder) holder).delayView.setText("有效期: "+coupon.getValidityPeriod());
            // Only the exact string "1" gives the red background; every other value gets the gray
            // one.
            if(coupon.getCanUse().equals("1")){
                ((CouponViewHolder) holder).typeLayout.setBackgroundResource(R.drawable.coupon_bg_red);
            }else{
                ((CouponViewHolder) holder).typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
            }
        }
    }

    /**
     * Only stores the value; rows already bound keep their tick until the adapter is notified and
     * rebinds them.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition=selectedPosition;
    }

    class CouponViewHolder extends RecyclerView.ViewHolder{
        TextView moneyView,descView,desc1View,delayView;
        ImageView typeIcon;
        LinearLayout typeLayout;
        public CouponViewHolder(View itemView) {
            super(itemView);
            typeIcon=itemView.findViewById(R.id.iv_type);
            moneyView=itemView.findViewById(R.id.tv_money);
            delayView=itemView.findViewById(R.id.tv_delay);
            desc1View=itemView.findViewById(R.id.tv_desc1);
            descView=itemView.findViewById(R.id.tv_desc);
            typeLayout=itemView.findViewById(R.id.ll_type);
        }
    }
}
