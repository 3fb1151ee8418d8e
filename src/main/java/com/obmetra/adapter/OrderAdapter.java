/*
 * Shows an order summary in one RecyclerView built from a mixed list. A TopBean item becomes a
 * header showing the receive date, a BottomBean item becomes a static footer, and every other item
 * becomes an order line with name, quantity, price and icon. getItemViewType maps each item's
 * class to a view type, createOrderViewHolder inflates the matching layout, and onBindViewHolder
 * passes the item to the holder's bind. An item that is neither TopBean nor BottomBean must be an
 * OrderListBean, because the line holder casts it.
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
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.OrderListBean;
import com.obmetra.bean.TopBean;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Holds header, footer and order-line objects in display order. The list is used by reference.
     */
    private ArrayList<Object> items;

    private ImageLoader imageLoader;

    private Context context;

    private DisplayImageOptions displayOptions;

    public OrderAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    private View inflateItem(ViewGroup parent, int itemLayoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;

        return items.size();
    }

    // 0: header, 1: footer, 2: order item
    @Override
    public int getItemViewType(int position) {
        // The class checks run in order, so only an object that is neither TopBean nor BottomBean
        // reaches type 2.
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
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder that createOrderViewHolder returns extends BaseOrderViewHolder, so this
        // cast holds for types 0 to 2.
        bindItem((BaseOrderViewHolder) holder, position);
    }


    public void bindItem(BaseOrderViewHolder holder, int position) {
        // With the raw holder type, any object goes through here. The subclass bind then casts it
        // and throws ClassCastException if the item's class and the view type disagree.
        holder.bind(items.get(position), position);
    }

    public BaseOrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 0:
                View v1 = inflateItem(parent, R.layout.submit_order_top);
                // Each row type spans the full width, and its height wraps its content.
                v1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new TopViewHolder(v1);

            case 1:
                View v2 = inflateItem(parent, R.layout.submit_order_bottom1);
                v2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new BottomViewHolder(v2);


            case 2:
                View v3 = inflateItem(parent, R.layout.submit_optional_item);
                v3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new OrderItemViewHolder(v3);
        }

        // Reached only for a view type other than 0, 1 or 2, and getItemViewType returns none.
        return null;
    }


    public abstract class BaseOrderViewHolder<DATA> extends RecyclerView.ViewHolder {

        public BaseOrderViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DATA data, int position);
    }


    public class TopViewHolder extends BaseOrderViewHolder<TopBean> {

        TextView receiveDate;

        public TopViewHolder(View itemView) {
            super(itemView);
            receiveDate = (TextView) itemView.findViewById(R.id.tv_recievedata);
        }

        @Override
        public void bind(TopBean topBean, int position) {

             receiveDate.setText(topBean.getReceiveDate());
        }


    }

    public class OrderItemViewHolder extends BaseOrderViewHolder<OrderListBean>{

        TextView name;
        TextView price;
        ImageView icon;
        TextView count;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            icon = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            count = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void bind(OrderListBean bean, int position) {
            // The item is read from the list and cast again instead of using bean. The "x" prefix
            // turns a buy count of 2 into "x2".
            name.setText(""+((OrderListBean) items.get(position)).getGoodsName());
            count.setText("x"+((OrderListBean) items.get(position)).getBuyCount());

            price.setText("￥ "+((OrderListBean) items.get(position)).getGoodsPrice());

            // A null icon passes null to the loader, which shows the placeholder and clears any
            // image left from a recycled row.
            if (((OrderListBean) items.get(position)).getGoodsIcon() != null) {
                imageLoader.displayImage(((OrderListBean) items.get(position)).getGoodsIcon(), icon,
                        displayOptions);
            } else {
                imageLoader.displayImage(null, icon, displayOptions);
            }

        }
    }

    /**
     * The footer layout has no bound data, so bind does nothing.
     */
    public class BottomViewHolder extends BaseOrderViewHolder<BottomBean> {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(BottomBean bottomBean, int position) {

        }

    }

}
