/*
 * Shows selected goods as product_item rows in a RecyclerView, taking entities from a SparseArray
 * by storage index. Each row shows name, count and price, loads an icon, and wires add and remove
 * buttons. Each button calls activity.handlerCarNum (1 to add, 0 to remove), then notifies the
 * linked GoodsListAdapter and this adapter so that both lists redraw from the updated data. The
 * add button checks the purchase limit and the stock against the count read at bind time.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.PromotionActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.utils.ToastUtils;

public class GoodsRecyclerAdapter extends RecyclerView.Adapter{

    private PromotionActivity activity;
    /**
     * Read by index with valueAt, so rows follow the array's ascending key order rather than the
     * key values.
     */
    private SparseArray<GoodsListEntity> goods;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * The list adapter that is refreshed after every add or remove here, so its counters stay in
     * step.
     */
    GoodsListAdapter goodsAdapter;


    public GoodsRecyclerAdapter(PromotionActivity a, GoodsListAdapter goodsAdapter,SparseArray<GoodsListEntity> g) {
        this.goodsAdapter=goodsAdapter;
        activity = a;
        goods = g;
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
        // A null array gives no rows.
        if (goods == null) return 0;

        return goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGoodsViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGoodsViewHolder always returns a GoodsViewHolder.
        bindGoods((BaseViewHolder) holder, position);

    }

    public void bindGoods(BaseViewHolder holder, int position) {
        // BaseViewHolder is used as a raw type, so the entity goes through unchecked and
        // GoodsViewHolder's bind receives it as a GoodsListEntity.
        holder.bind(goods.valueAt(position),position);
    }

    public BaseViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItem(parent, R.layout.product_item);
        // Each row spans the full width, and its height wraps its content.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GoodsViewHolder(v);
    }

    /**
     * Holder contract: bind receives the item together with its adapter position.
     */
    public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DATA data,int position);
    }

    public class GoodsViewHolder extends BaseViewHolder<GoodsListEntity> {

        TextView name;
        TextView price;
        ImageView addButton;
        ImageView removeButton;
        ImageView icon;
        TextView count;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            removeButton = (ImageView) itemView.findViewById(R.id.iv_remove);
            icon = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            count = (TextView) itemView.findViewById(R.id.tv_count);

        }


        @Override
        public void bind(GoodsListEntity goodsListEntity, final int position) {
            // bind reads the entity from the array at this position again instead of using its
            // argument; concatenating with "" turns a null name into the text "null".
            name.setText("" + goods.valueAt(position).getGoodsName());
            count.setText("" + goods.valueAt(position).getNum());
            price.setText("￥" + goods.valueAt(position).getGoodsPrice());

            // num, limit and stock are captured for the listeners. They stay current because every
            // click ends with notifyDataSetChanged, which binds the row again.
            final int num=goods.valueAt(position).getNum();
            // -1 means no purchase limit / unlimited stock
            final int limit = Integer.valueOf(goods.valueAt(position).getGoodsLimit());
            final int stock = Integer.valueOf(goods.valueAt(position).getStockNum());

            if (goods.valueAt(position).getImageUrl1() != null) {
                imageLoader.displayImage(goods.valueAt(position).getImageUrl1(), icon,
                        displayOptions);
            } else {
                // A null URI makes the loader show the empty-URI placeholder, which also replaces
                // any image left on this recycled view.
                imageLoader.displayImage(null, icon, displayOptions);
            }
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: num 2 with limit 3 and stock -1 adds one unit; num 3 with limit 3
                    // shows the limit toast; a limit of -1 skips the limit test.
                    if (num < limit || limit == -1) {

                        if (stock < 0
                                || stock > num) {

                            activity.handlerCarNum(1, goods.valueAt(position), true);
                            goodsAdapter.notifyDataSetChanged();
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                        }
                    } else {
                        ToastUtils.show(activity, "该商品限购" + limit + "份", 1);
                    }


                }
            });

            removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Same order as the add path: update through the activity first, then redraw
                    // both lists from the changed data.
                    activity.handlerCarNum(0, goods.valueAt(position), true);
                    goodsAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });

        }
    }


}
