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

import com.e.a.b.c;
import com.e.a.b.d;
import com.obmetra.activity.R;
import com.obmetra.bean.MyCouponBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * Coupon picker list. One row can carry the selected tick, and usable coupons get a red
 * background.
 */
public class CouponAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MyCouponBean> coupons;
    private ItemViewClickListener listener;
    private View itemView;
    private d imageLoader;
    private c imageOptions;
    // counts from 1; -1 means nothing is selected
    private int selectedPosition=-1;

    public CouponAdapter2(Context context, ArrayList<MyCouponBean> coupons, ItemViewClickListener listener) {
        this.context=context;
        this.coupons=coupons;
        this.listener=listener;
        imageLoader = d.a();
        // display options for the image loader
        imageOptions = new c.a()
                .a(R.drawable.img_load_big)
                .b(R.drawable.img_load_big)
                .c(R.drawable.img_load_big)
                .a(true)
                .b(true)
                .a(Bitmap.Config.RGB_565)
                .a(com.e.a.b.a.d.EXACTLY)
                .a();
    }

    @Override
    public int getItemCount() {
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
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,null);
                }
            });
            // selectedPosition is one ahead of the adapter index. A value of 3 ticks the row at
            // index 2, while -1 gives -2 and ticks none. Every row gets one of the two icons, so a
            // recycled row loses an old tick.
            if(((selectedPosition-1)==position)){
                ((CouponViewHolder) holder).typeIcon.setImageResource(R.drawable._submitorder_tick_selected);
            }else{
                ((CouponViewHolder) holder).typeIcon.setImageResource(R.drawable._submitorder_tick_normal);
            }

            // The minimum spend is shown as text, e.g. a startPrice of 50 gives "满50元可用".
            MyCouponBean coupon = coupons.get(position);
            ((CouponViewHolder) holder).moneyView.setText(""+coupon.getDiscountPrice());
            ((CouponViewHolder) holder).descView.setText("满"+coupon.getStartPrice()+"元可用");
            ((CouponViewHolder) holder).desc1View.setText(""+coupon.getActivName());

            ((CouponViewHolder) holder).delayView.setText("有效期: "+coupon.getValidityPeriod());
            // Only a canUse of "1" gets the red background. Every other value shows gray.
            if(coupon.getCanUse().equals("1")){
                ((CouponViewHolder) holder).typeLayout.setBackgroundResource(R.drawable.coupon_bg_red);
            }else{
                ((CouponViewHolder) holder).typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
            }
        }
    }

    /**
     * Only stores the value. Rows already on screen keep their tick until they are bound again,
     * e.g. after notifyDataSetChanged().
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
