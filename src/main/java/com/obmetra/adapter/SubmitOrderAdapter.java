/*
 * Drives a mixed RecyclerView for order submission from a single list of Objects. TopBean entries
 * become a header showing the receive date, BottomBean entries become a footer, and every other
 * entry becomes a product row. getItemViewType maps each item's class to view type 0, 1 or 2,
 * createHolder inflates the matching layout, and each holder's bind receives its item. The add and
 * remove buttons on product rows change the cart through the OptionalMealActivity, which also
 * supplies the daily-limit flag and limit text. Removing an item refreshes both this adapter and
 * the OptionalGoodsAdapter passed in.
 */
package com.obmetra.adapter;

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
import com.obmetra.activity.OptionalMealActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.GoodInfoListEntity;
import com.obmetra.bean.TopBean;
import com.obmetra.utils.ToastUtils;

import java.util.ArrayList;

public class SubmitOrderAdapter extends RecyclerView.Adapter{

    /**
     * The order of entries in this list decides where the header, footer and product rows appear.
     */
    private ArrayList<Object> items;
    private OptionalMealActivity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Refreshed together with this adapter after every removal, so both lists show the same
     * counts.
     */
    OptionalGoodsAdapter adapter;

    public SubmitOrderAdapter(OptionalMealActivity context, OptionalGoodsAdapter adapter, ArrayList<Object> items) {

        this.adapter=adapter;
        this.activity = context;
        this.items = items;
        //初始化加载图片
        imageLoader = ImageLoader.getInstance();

        // Same options as the order list: one placeholder for loading, empty and failed loads,
        // caching in memory and on disk, and RGB_565 decoding.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    private View inflateItem(ViewGroup parent, int layout_id) {
        return LayoutInflater.from(parent.getContext()).inflate(layout_id, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the list [TopBean, entity, entity, BottomBean] gives view types 0, 2, 2, 1.
        // Anything that is neither bean becomes type 2, and the product holder later casts it to
        // GoodInfoListEntity.
        Object item = items.get(position);

        if (item instanceof TopBean) {
            return 0;
        }
        if (item instanceof BottomBean) {
            return 1;
        }
        return 2;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders here come from createHolder, and each of its non-null results is an
        // ItemViewHolder subclass. Because the holder is used as a raw type, bind accepts the item
        // as an Object at compile time.
        bindHolder((ItemViewHolder) holder, position);

    }

    public void bindHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }


    /**
     * viewType comes from getItemViewType, so only 0, 1 and 2 reach this switch. Each case
     * inflates its layout and sets full-width, content-height params.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = null;

        switch (viewType) {
            case 0:
                View top = inflateItem(parent, R.layout.submit_order_top);
                top.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new TopViewHolder(top);
                break;
            case 1:
                View bottom = inflateItem(parent, R.layout.submit_order_bottom);
                bottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new BottomViewHolder(bottom);
                break;

            case 2:
                View product = inflateItem(parent, R.layout.product_item);
                product.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ProductViewHolder(product);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * A generic base, so each subclass's bind declares its own bean type while the adapter calls
     * them all the same way.
     */
    public abstract class ItemViewHolder<DATA> extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
        public abstract void bind(DATA data, int position);


    }

    public class TopViewHolder extends ItemViewHolder<TopBean> {
        TextView tv_recievedate;

        public TopViewHolder(View itemView) {
            super(itemView);
            tv_recievedate = (TextView) itemView.findViewById(R.id.tv_recievedata);
        }

        @Override
        public void bind(TopBean data, int position) {
            tv_recievedate.setText(data.getReceiveDate());

        }
    }

    public class BottomViewHolder extends ItemViewHolder<BottomBean> {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer shows only its layout, so binding fills nothing.
         */
        @Override
        public void bind(BottomBean data, int position) {

        }
    }

    public class ProductViewHolder extends ItemViewHolder<GoodInfoListEntity> {
        /**
         * Reassigned on each bind and read by the add listener, so a tap acts on the item most
         * recently bound to this holder.
         */
        GoodInfoListEntity currentItem;
        TextView tv_name;
        TextView tv_price;
        ImageView iv_add;
        ImageView iv_remove;
        ImageView iv_goodsIcon;
        TextView tv_count;

        public ProductViewHolder(View itemView) {
            super(itemView);

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
            iv_remove = (ImageView) itemView.findViewById(R.id.iv_remove);
            iv_goodsIcon = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);

        }


        @Override
        public void bind(GoodInfoListEntity data, final int position) {

            // Reads the item from the list by position instead of using data. The two are the same
            // object when bind is reached through bindHolder.
            currentItem=(GoodInfoListEntity) items.get(position);
            tv_name.setText(""+currentItem.getGoodsName());
            tv_count.setText(""+currentItem.getNum());
            tv_price.setText(""+currentItem.getGoodsPrice());
            if (currentItem.getImageUrl1()!=null) {
                imageLoader.displayImage(((GoodInfoListEntity) items.get(position)).getImageUrl1(), iv_goodsIcon, displayOptions);
            } else {
                imageLoader.displayImage(null, iv_goodsIcon, displayOptions);
            }

            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the activity's day-limit flag is set, any add is blocked with a toast
                    // stating the limit, before stock is checked.
                    if(activity.isDaygoodLimit){
                        ToastUtils.show(activity,"当日限购" +activity.dayLimitNumStr+"份，已达当日购买上限",1);
                        return;
                    }

                    // Adding is allowed while this row's count is below the current stock, or when
                    // the stock is "-1". Example: count 2 with stock "3" adds one unit; count 3
                    // with stock "3" shows the over-stock toast.
                    if(currentItem.getNum()<Integer.valueOf(currentItem.getCurrentNum())||currentItem.getCurrentNum().equals("-1")) {
                        // When the activity's selected count for this goods id is below 1, the
                        // remove button and count are made visible before the first unit is added.
                        if (activity.getSelectedItemCountById(Integer.valueOf(currentItem.getGoodsNumId())) < 1) {
                            iv_remove.setVisibility(View.VISIBLE);
                            tv_count.setVisibility(View.VISIBLE);
                        }
                        // handlerCarNum gets 1 from this add button and 0 from the remove button
                        // below.
                        activity.handlerCarNum(1, currentItem, true);

                    }else{
                        ToastUtils.show(activity,"您购买的商品已超过库存上限",1);
                    }

                }
            });
            iv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, then refreshes the other adapter
                    // and this one so the counts shown in both lists match.
                    activity.handlerCarNum(0, (GoodInfoListEntity) items.get(position), true);
                    adapter.notifyDataSetChanged();
                    notifyDataSetChanged();

                }
            });


        }



    }


}
