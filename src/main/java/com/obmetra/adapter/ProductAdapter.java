/*
 * Lists goods held in a SparseArray inside a GroupZSActivity screen, each row showing name, price,
 * cart count and image, with add and remove buttons. Rows are read by slot through valueAt, so row
 * order follows ascending keys. onCreateViewHolder and onBindViewHolder delegate to
 * createItemHolder and bindItem, which work through the abstract BaseViewHolder. A button press
 * hands the entry to the activity's handlerCarNum and then refreshes both this adapter and the
 * GroupZSListAdapter passed in.
 */
package com.obmetra.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.GroupZSActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.utils.ToastUtils;

public class ProductAdapter extends RecyclerView.Adapter{
    private GroupZSActivity activity;
    /**
     * This second list is redrawn whenever a count changes here.
     */
    GroupZSListAdapter adapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private SparseArray<GoodsListEntity> goodsList;
    public ProductAdapter(GroupZSActivity activity, GroupZSListAdapter adapter, SparseArray<GoodsListEntity> goodsList) {
        this.adapter = adapter;
        this.activity = activity;
        this.goodsList = goodsList;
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


    private View inflateItem(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public int getItemCount() {
        if (goodsList==null){
            return 0;
        }else
            return goodsList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseViewHolder h = (BaseViewHolder) holder;
        bindItem(h, position);
    }

    public void bindItem(BaseViewHolder holder, int position) {
        // The position is a slot index from 0 to size-1, so valueAt returns the entry at that
        // sorted slot rather than looking up a key.
        holder.bind(goodsList.valueAt(position), position);
    }

    public BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = inflateItem(parent, R.layout.product_group_item);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductViewHolder(v);
    }


    /**
     * Lets createItemHolder return one base type whose bind receives typed data. The cast in
     * onBindViewHolder relies on every holder created here being a ProductViewHolder.
     */
    public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DATA data, int position);
    }

    public class ProductViewHolder extends BaseViewHolder<GoodsListEntity> {

        TextView nameView,priceView,countView;
        ImageView addButton,removeButton,goodsIcon;

        public ProductViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            addButton = (ImageView) view.findViewById(R.id.iv_add);
            removeButton = (ImageView) view.findViewById(R.id.iv_remove);
            goodsIcon = (ImageView) view.findViewById(R.id.iv_goodsIcon);
            countView = (TextView) view.findViewById(R.id.tv_count);
        }

        @Override
        public void bind(final GoodsListEntity productBean, final int position) {
            nameView.setText(productBean.getGoodsName()+"");
            countView.setText(productBean.getNum()+"");
            priceView.setText("￥"+productBean.getGoodsPrice());
            final int num = productBean.getNum();
            // The stock arrives as text and is parsed here. Both num and stock are captured at
            // bind time, so the add check uses those values until notifyDataSetChanged rebinds the
            // row.
            final int stock = Integer.valueOf(productBean.getStockNum());
            // Passing null still goes through the loader, which shows the empty-address
            // placeholder and replaces any image left over from the row's previous use.
            if(productBean.getImageUrl1() != null) {
                imageLoader.displayImage(productBean.getImageUrl1(), goodsIcon, displayOptions);
            } else {
                imageLoader.displayImage(null, goodsIcon, displayOptions);
            }
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a negative stock count places no limit on adding
                    if (stock>=0&&stock<=num) {
                        // With a stock of 3 and 3 already counted, this toast reports 3 in stock
                        // and nothing is added. With 2 counted, the add goes through.
                        ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                    } else {
                        // The activity receives 1 here and 0 from the remove button, each time
                        // with the entry re-read by position at click time. The remove handler
                        // makes no stock or zero check of its own.
                        activity.handlerCarNum(1, goodsList.valueAt(position), true);
                        adapter.notifyDataSetChanged();
                        ProductAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handlerCarNum(0, goodsList.valueAt(position), true);
                    adapter.notifyDataSetChanged();
                    ProductAdapter.this.notifyDataSetChanged();
                }
            });

        }

    }
}
