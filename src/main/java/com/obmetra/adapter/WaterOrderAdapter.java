/*
 * Renders one flat list of mixed order rows, choosing each row's kind from the runtime class of
 * its element. TopBean elements become a date header and BottomBean elements become an
 * amounts-and-status footer. Every other element becomes a goods line and is bound as
 * WaterOrderBillBean.RefListDTO. getItemViewType yields a code, createHolder inflates the matching
 * layout and holder for that code, and bindItem passes the element to that holder's bind. Taps are
 * reported to the shared ItemViewClickListener as an "orderId,code" string, and images load
 * through the ImageLoader singleton with options built once in the constructor.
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
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.TopBean;
import com.obmetra.bean.WaterOrderBillBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * 水订单
 */
public class WaterOrderAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference rather than copied, so the caller's later edits to this list appear once
     * the caller triggers a notify call.
     */
    private ArrayList<Object> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private ItemViewClickListener itemClickListener;

    public WaterOrderAdapter(Context context, final ArrayList<Object> items, ItemViewClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        imageLoader = ImageLoader.getInstance();
        // Uses the img_load_big drawable while loading, for an empty URI and on failure, and
        // caches in memory and on disk. RGB_565 takes 2 bytes per pixel instead of 4, and EXACTLY
        // scales the decoded bitmap to the target view size.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big) // resource or drawable
                .showImageForEmptyUri(R.drawable.img_load_big) // resource or drawable
                .showImageOnFail(R.drawable.img_load_big) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    }


    /**
     * attachToRoot is false so RecyclerView can attach the row itself; passing the parent still
     * lets the XML layout params resolve against it.
     */
    private View inflateItem(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 0 (header), 1 (footer) and 2 (goods line) must match the cases in
        // createHolder's switch.
        Object obj = items.get(position);
        if (obj instanceof TopBean) {
            return 0;
        } else if (obj instanceof BottomBean) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createHolder extends BaseHolder, so this cast holds for each view
        // type.
        bindItem((BaseHolder) holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {
        // With the raw BaseHolder the element passes as Object, and the holder's own type argument
        // fixes how bind reads it.
        holder.bind(items.get(position), position);
    }


    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = inflateItem(parent, R.layout.water_order_top);
                // Replaces the params inflated from XML so every row fills the width and wraps its
                // content vertically; the same is done for all three row kinds.
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new TopHolder(v);
            case 1:
                v = inflateItem(parent, R.layout.water_order_bottom);
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new BottomHolder(v);
            case 2:
                v = inflateItem(parent, R.layout.water_order_item);
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new OrderItemHolder(v);
            default:
                // getItemViewType only returns 0, 1 or 2, so this branch is not reached by the
                // adapter's own codes.
                return null;
        }
    }

    /**
     * 父类
     */
    public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind, including rebinding a recycled holder, so each subclass re-sets its
         * text and click listeners here, replacing those of the previous element.
         */
        public abstract void bind(DATA data, int position);
    }

    /**
     * 组单日期
     */
    public class TopHolder extends BaseHolder<TopBean> {
        TextView dateView;
        LinearLayout topLayout;

        public TopHolder(final View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_recievedata);
            topLayout = (LinearLayout) itemView.findViewById(R.id.ll_top);

        }

        @Override
        public void bind(final TopBean bean, int position) {
            // Concatenating with "" turns any value into text; a null date shows as the word null.
            dateView.setText("" + bean.getReceiveDate());
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The payload joins order id and type with a comma, so order 42 of type 1
                    // sends "42,1".
                    itemClickListener.onItemClick(v, bean.getOrderId() + "," + bean.getType());

                }
            });
        }
    }

    /**
     * 子项
     */
    public class OrderItemHolder extends BaseHolder<WaterOrderBillBean.RefListDTO> {
        ImageView iconView;
        TextView titleView, priceView, countView, totalView;
        LinearLayout rowLayout;

        public OrderItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            iconView = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            totalView = (TextView) itemView.findViewById(R.id.tv_totalPrice);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.rl_right);

        }

        @Override
        public void bind(final WaterOrderBillBean.RefListDTO bean, int position) {
            // Quantity is prefixed with "x" and both prices with "￥ ", so a count of 3 shows as
            // "x3".
            titleView.setText(bean.getGoodsName() + "");
            countView.setText("x" + bean.getBuyCount());
            priceView.setText("￥ " + bean.getGoodsPrice());
            totalView.setText("￥ " + bean.getPrice());
            // A null image is passed on as a null URI, which makes the loader show the empty-URI
            // placeholder for this reused view.
            if (bean.getImg() != null) {
                imageLoader.displayImage(bean.getImg() + "", iconView, imageOptions);
            } else {
                imageLoader.displayImage(null, iconView, imageOptions);
            }
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same "orderId,type" payload as the header row, so the listener gets
                    // one format from either row.
                    itemClickListener.onItemClick(v, bean.getOrderId() + "," + bean.getType());
                }
            });
        }
    }

    /**
     * 价格金额
     */
    public class BottomHolder extends BaseHolder<BottomBean> {
        TextView totalAmtView, couponAmtView, transAmtView, refuseView, receiveDateView;
        LinearLayout couponLayout, totalLayout, bottomLayout;

        public BottomHolder(View itemView) {
            super(itemView);
            receiveDateView = (TextView) itemView.findViewById(R.id.tv_recievedata);
            totalAmtView = (TextView) itemView.findViewById(R.id.tv_totalAmt);
            couponAmtView = (TextView) itemView.findViewById(R.id.tv_couponAmt);
            transAmtView = (TextView) itemView.findViewById(R.id.tv_trantAmt);
            refuseView = (TextView) itemView.findViewById(R.id.tv_refuse);
            couponLayout = (LinearLayout) itemView.findViewById(R.id.ll_cunponAmt);
            totalLayout = (LinearLayout) itemView.findViewById(R.id.ll_totalAmt);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_bottom);

        }

        @Override
        public void bind(final BottomBean bean, int position) {
            // The transport amount shows for every type; only the coupon and total rows depend on
            // the type below.
            transAmtView.setText("￥" + bean.getTransAmt());
            // The type is compared as text, so this works for a numeric or a string getter. "1"
            // shows the total and coupon rows, "2" hides them, and any other value leaves the
            // visibility a recycled holder had before.
            if (("" + bean.getType()).equals("1")) {
                couponLayout.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.VISIBLE);
                totalAmtView.setText("￥" + bean.getTotalAmt());
                couponAmtView.setText("-￥" + bean.getCouponAmt());
            } else if (("" + bean.getType()).equals("2")) {
                couponLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
            }

            // Sets the status line and action button from transStat. Status 4 and 1 show the
            // button as refund request and cancel order. Status 5 shows the accept time, 6 the
            // completion time, and 2 and 3 the order time, all three without the button. An
            // unmatched status keeps the recycled holder's previous text and visibility.
            if (bean.getTransStat().equals("4")) {
                receiveDateView.setText("下单时间：" + bean.getOrderTime());
                refuseView.setVisibility(View.VISIBLE);
                refuseView.setText("申请退款");
            } else if (bean.getTransStat().equals("5")) {
                receiveDateView.setText("接单时间：" + bean.getSendTime());
                refuseView.setVisibility(View.GONE);
            } else if (bean.getTransStat().equals("6")) {
                receiveDateView.setText("完成时间：" + bean.getAccTime());
                refuseView.setVisibility(View.GONE);
            } else if (bean.getTransStat().equals("1")) {
                receiveDateView.setText("下单时间：" + bean.getOrderTime());
                refuseView.setVisibility(View.VISIBLE);
                refuseView.setText("取消订单");
            } else if (bean.getTransStat().equals("2")) {
                receiveDateView.setText("下单时间：" + bean.getOrderTime());
                refuseView.setVisibility(View.GONE);
            } else if (bean.getTransStat().equals("3")) {
                receiveDateView.setText("下单时间：" + bean.getOrderTime());
                refuseView.setVisibility(View.GONE);
            }
            // A tap on the footer body sends the same "orderId,type" payload as the other rows.
            bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, bean.getOrderId() + "," + bean.getType());

                }
            });
            // The button sends 9 in place of the type for status 4 and 8 for status 1, so
            // cancelling order 42 sends "42,8"; in every other status it sends nothing.
            refuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getTransStat().equals("4")) {
                        itemClickListener.onItemClick(v, bean.getOrderId() + "," + 9);
                    } else if (bean.getTransStat().equals("1")) {
                        itemClickListener.onItemClick(v, bean.getOrderId() + "," + 8);
                    }

                }
            });
        }
    }
}
