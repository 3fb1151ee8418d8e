/*
 * Backs a RecyclerView over a SparseArray of goods, one row per entry showing the name, the count
 * from entity.getNum(), the price, an image, and add and remove buttons. Rows are read with
 * valueAt, so they appear in ascending key order. Each tap calls activity.handlerCarNum and then
 * notifies both the shared GoodsListAdapter3 and this adapter, which keeps the two lists showing
 * the same counts. onBindViewHolder hands each row to the holder's own bind through the generic
 * BaseHolder, and createHolder makes every row from one layout.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.GroupActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.utils.ToastUtils;

/**
 * 商品列表适配器，可增减购买数量
 */
public class GroupProductAdapter extends RecyclerView.Adapter {
    /**
     * Read by index with valueAt, so position i is the i-th entry in ascending key order, not the
     * entry whose key is i.
     */
    private SparseArray<GoodsListEntity> goods;

    private GroupActivity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Notified after every add or remove so the main goods list shows the new counts.
     */
    GoodsListAdapter3 goodsAdapter;

    public GroupProductAdapter(GroupActivity activity, GoodsListAdapter3 goodsAdapter,
                               SparseArray<GoodsListEntity> goods) {
        this.goodsAdapter = goodsAdapter;
        this.activity = activity;
        this.goods = goods;
        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    private View inflateItem(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout,
                parent, false);
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The raw BaseHolder cast makes bind's argument unchecked; it holds because createHolder only
     * ever returns ProductViewHolder.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {

        // position must be below goods.size(), which getItemCount guarantees for rows RecyclerView
        // binds.
        holder.bind(goods.valueAt(position), position);

    }

    /**
     * Lets each holder type bind its own data; the adapter only selects the element.
     */
    public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DATA data, int position);

    }

    public class ProductViewHolder extends BaseHolder<GoodsListEntity> {
        TextView nameView;
        TextView priceView;
        TextView countView;
        ImageView addButton;
        ImageView removeButton;
        ImageView iconView;

        public ProductViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            removeButton = (ImageView) itemView
                    .findViewById(R.id.iv_remove);
            iconView = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            countView = (TextView) itemView.findViewById(R.id.tv_count);

        }

        @Override
        public void bind(GoodsListEntity entity, final int position) {
            nameView.setText("" + entity.getGoodsName());
            // The empty-string prefix turns the int count into a String, so setText never takes it
            // as a resource id.
            countView.setText("" + entity.getNum());
            priceView.setText("￥" + entity.getGoodsPrice());

            // num and stock are snapshots from bind time. The listeners keep using them until the
            // notify calls below make the row bind again.
            final int num = entity.getNum();
            // stockNum must be an integer string.
            final int stock = Integer.valueOf(entity.getStockNum());
            if (entity.getImageUrl1() != null) {
                imageLoader.displayImage(entity.getImageUrl1(),
                        iconView, displayOptions);
            } else {
                imageLoader.displayImage(null, iconView, displayOptions);
            }

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same rule as in GoodsListAdapter3, but compared with entity.getNum();
                    // e.g. stock 2 and num 2 shows the toast, and stock -1 never blocks.
                    if (stock >= 0 && stock <= num) {
                        // 警告库存不足
                        ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                    } else {
                        // The entity is read again with valueAt when the tap happens, not taken
                        // from the bind argument.
                        activity.handlerCarNum(1, goods.valueAt(position), true);
                        goodsAdapter.notifyDataSetChanged();

                        //刷新adapter
                        notifyDataSetChanged();

                    }
                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.handlerCarNum(0, goods.valueAt(position), true);
                    goodsAdapter.notifyDataSetChanged();
                    //刷新adapter
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * viewType is ignored; every row inflates product_group_item and spans the parent's width.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        View tmp = inflateItem(parent, R.layout.product_group_item);
        tmp.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductViewHolder(tmp);
    }
}
