/*
 * Renders water coupons in one of three modes picked by a single adapter-wide status string: "1"
 * for usable, "2" for used and "3" for expired. Every row is drawn in that same mode, so callers
 * change the mode with setStatus and then ask the adapter to refresh. In usable mode, a coupon
 * whose used count parses to zero gets a refuse button wired to the listener with the coupon id.
 * Each status branch sets both icons, the background and the texts, so a recycled row does not
 * keep another coupon's look. The holder resolves its views in field initialisers that read the
 * itemView set by its super constructor.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.R;
import com.obmetra.bean.WaterCouponBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class WaterCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<WaterCouponBean> coupons;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ItemViewClickListener listener;
    /**
     * This is boxed, so it must be non-null: onBindViewHolder unboxes it in an if test.
     */
    private Boolean canRefuse;
    /**
     * The mode starts as "1" (usable) until setStatus changes it.
     */
    private String status = "1";    //1 可使用、2 已使用、3 已过期

    public WaterCouponAdapter(Context context, ArrayList<WaterCouponBean> coupons, ItemViewClickListener listener, Boolean canRefuse) {
        this.context = context;
        this.coupons = coupons;
        this.listener = listener;
        this.canRefuse = canRefuse;
        imageLoader = ImageLoader.getInstance();
        // 占位图、RGB_565 解码、EXACTLY 缩放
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
        if (null == this.coupons) return 0;
        return coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, and then set to full width
        // with height wrapping its content.
        itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_coupon_item, parent, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WaterCouponViewHolder(itemLayout);
    }

    /**
     * Each inflation overwrites this field, so it holds only the most recently created row.
     */
    private View itemLayout;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WaterCouponViewHolder) {
            // This is declared final so the refuse click listener can capture the coupon that was
            // bound at this moment.
            final WaterCouponBean coupon = coupons.get(position);
            // getUsedNum is parsed as a double, so both "0" and "0.0" count as unused. A null or
            // non-numeric value throws here. For example, in mode "1" a used count of "0"
            // considers the refuse button, while "2" hides it.
            if (status.equals("1") && Double.parseDouble(coupons.get(position).getUsedNum()) == 0) {
                // When canRefuse is true the button is hidden, and when it is false it is shown;
                // the click listener is attached in both cases.
                if (canRefuse) {
                    ((WaterCouponViewHolder) holder).refuseView.setVisibility(View.GONE);
                } else {
                    ((WaterCouponViewHolder) holder).refuseView.setVisibility(View.VISIBLE);
                }

                ((WaterCouponViewHolder) holder).refuseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets a null view and the coupon id turned into a String by
                        // concatenation, so the receiver keys on the id alone.
                        listener.onItemClick(null, coupon.getId() + "");
                    }
                });
            } else {
                ((WaterCouponViewHolder) holder).refuseView.setVisibility(View.GONE);
            }

            // Any status other than "1", "2" or "3" skips every branch. The icons, background and
            // price, count and date texts then stay as the recycled view last had them, and only
            // the name is set.
            if (status.equals("1")) {   //可使用
                ((WaterCouponViewHolder) holder).typeView.setVisibility(View.GONE);
                ((WaterCouponViewHolder) holder).refundIconView.setVisibility(View.GONE);
                ((WaterCouponViewHolder) holder).typeLayout.setBackgroundResource(R.drawable.coupon_bg_red);
                ((WaterCouponViewHolder) holder).countView.setText("已使用：" + coupons.get(position).getUsedNum());
                ((WaterCouponViewHolder) holder).validityView.setText("有效期" + coupons.get(position).getExpireTime());
                ((WaterCouponViewHolder) holder).priceView.setText("" + coupons.get(position).getNum() + "桶");
            } else if (status.equals("2")) {   //已使用
                ((WaterCouponViewHolder) holder).priceView.setText(coupons.get(position).getUsedNum() + "桶");
                ((WaterCouponViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                ((WaterCouponViewHolder) holder).refundIconView.setVisibility(View.GONE);
                ((WaterCouponViewHolder) holder).typeView.setImageResource(R.drawable.coupon_used);
                ((WaterCouponViewHolder) holder).typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
                ((WaterCouponViewHolder) holder).countView.setText("");
                ((WaterCouponViewHolder) holder).validityView.setText("使用时间" + coupons.get(position).getExpireTime());
            } else if (status.equals("3")) {   //已过期
                ((WaterCouponViewHolder) holder).priceView.setText(coupons.get(position).getNum() + "桶");

                // getStat must be non-null. In expired mode a stat of "2" shows the refund icon
                // instead of the expired stamp, and any other value shows the stamp.
                if (coupons.get(position).getStat().equals("2")) {
                    ((WaterCouponViewHolder) holder).refundIconView.setVisibility(View.VISIBLE);
                    ((WaterCouponViewHolder) holder).typeView.setVisibility(View.GONE);
                } else {
                    ((WaterCouponViewHolder) holder).refundIconView.setVisibility(View.GONE);
                    ((WaterCouponViewHolder) holder).typeView.setVisibility(View.VISIBLE);
                }
                ((WaterCouponViewHolder) holder).typeView.setImageResource(R.drawable.coupon_expired);
                ((WaterCouponViewHolder) holder).typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
                ((WaterCouponViewHolder) holder).countView.setText("已使用：" + coupons.get(position).getUsedNum());
                ((WaterCouponViewHolder) holder).validityView.setText("失效时间" + coupons.get(position).getExpireTime());
            }
            ((WaterCouponViewHolder) holder).activityNameView.setText("" + coupons.get(position).getName());

        }
    }

    class WaterCouponViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initialisers run after super(itemView) returns, so itemView is already set when
         * these lookups run.
         */
        TextView refuseView = (TextView) itemView.findViewById(R.id.tv_refuse);
        TextView priceView = (TextView) itemView.findViewById(R.id.tv_discountPrice);
        ImageView typeView = (ImageView) itemView.findViewById(R.id.tv_type);
        ImageView refundIconView = (ImageView) itemView.findViewById(R.id.iv_refund);
        TextView countView = (TextView) itemView.findViewById(R.id.tv_nums);
        TextView activityNameView = (TextView) itemView.findViewById(R.id.tv_activName);
        TextView validityView = (TextView) itemView.findViewById(R.id.tv_validityPeriod);
        LinearLayout typeLayout = (LinearLayout) itemView.findViewById(R.id.ll_type);

        public WaterCouponViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * This only stores the mode; rows already on screen change only after the caller notifies the
     * adapter.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
