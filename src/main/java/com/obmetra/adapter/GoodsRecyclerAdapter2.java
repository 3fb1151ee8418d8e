/*
 * Lists goods held in a SparseArray as RecyclerView rows with name, price, count and image, plus
 * add and remove buttons that change cart quantities through the owning ZtGroupActivity. Rows are
 * addressed by index into the array through valueAt, not by key, so row order follows the array's
 * ascending key order. Creation and binding go through the generic ItemViewHolder, whose bind
 * method GoodsItemViewHolder implements. After each add or remove, both this adapter and the
 * ZtGroupGoodsAdapter passed in are told to redraw, keeping the two lists showing the same
 * quantities.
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
import com.obmetra.activity.R;
import com.obmetra.activity.ZtGroupActivity;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.utils.ToastUtils;

public class GoodsRecyclerAdapter2 extends RecyclerView.Adapter {
    /**
     * Second list showing the same goods; it is refreshed together with this one after each
     * quantity change.
     */
    ZtGroupGoodsAdapter goodsAdapter;
    private ZtGroupActivity activity;
    private SparseArray<GoodsListEntity> goodsArray;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public GoodsRecyclerAdapter2(ZtGroupActivity activity, ZtGroupGoodsAdapter goodsAdapter, SparseArray<GoodsListEntity> goodsArray) {
        this.goodsAdapter = goodsAdapter;
        this.activity = activity;
        this.goodsArray = goodsArray;
        imageLoader = ImageLoader.getInstance();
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

    /**
     * Passing the parent with attachToRoot false gives the inflated root layout params of the
     * parent's type without adding it to the parent.
     */
    private View inflateView(ViewGroup viewGroup, int id) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(id, viewGroup, false);
    }

    @Override
    public int getItemCount() {
        if (goodsArray == null) {
            return 0;
        }
        // size counts stored keys, so positions 0..size-1 map directly to valueAt indices.
        return goodsArray.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The raw cast holds because createItemViewHolder only ever returns a GoodsItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        // valueAt takes an index, not a key; e.g. with keys 5 and 9 stored, position 1 binds the
        // entry under key 9.
        holder.bind(goodsArray.valueAt(position), position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflateView(parent, R.layout.product_ztgroup_item);
        // Full width, natural height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GoodsItemViewHolder(view);
    }

    //ItemViewHolder泛型
    public abstract class ItemViewHolder<DATA> extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Implementations fill the row's views from one item; the position is passed so click
         * handlers can look the item up again later.
         */
        public abstract void bind(DATA data, int position);
    }

    public class GoodsItemViewHolder extends ItemViewHolder<GoodsListEntity> {

        TextView tvName;
        TextView tvPrice;
        ImageView ivAdd;
        ImageView ivRemove;
        ImageView ivIcon;
        TextView tvCount;


        public GoodsItemViewHolder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            ivAdd = (ImageView) itemView.findViewById(R.id.iv_add);
            ivRemove = (ImageView) itemView.findViewById(R.id.iv_remove);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public  void bind(final GoodsListEntity data, final int position) {
            tvName.setText("" + data.getGoodsName());
            tvCount.setText("" + data.getNum());
            tvPrice.setText("￥" + data.getGoodsPrice());
            // num and stock are captured at bind time, so the add check compares against the
            // quantity shown then until the next notifyDataSetChanged rebinds the row.
            final int num = data.getNum();
            // getStockNum must hold an integer string, or Integer.valueOf throws
            // NumberFormatException; a negative value such as -1 skips the per-item check below.
            final int stock = Integer.valueOf(data.getStockNum());
            if (data.getImageUrl1() != null) {
                imageLoader.displayImage(data.getImageUrl1(),
                        ivIcon, imageOptions);
            } else {
                // A null URI makes the loader show the empty-URI placeholder from imageOptions in
                // place of whatever the recycled view last displayed.
                imageLoader.displayImage(null, ivIcon, imageOptions);
            }
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //如果该自提点没有库存，则不可加入购物车
                    if (activity.cmpsStock >0) {
                        if (activity.mTotalCount >= activity.cmpsStock) {
                            ToastUtils.show(activity,
                                    "该自提点库存已不足", 1);
                            return;
                        }
                    }
                    // Per-item limit: with stock 3 and num 3 the add is refused and the toast
                    // names 3 portions; stock 0 refuses every add.
                    if (stock >= 0) {
                        if (stock <= num) {
                            ToastUtils.show(activity,
                                    "该商品库存" + stock + "份", 1);
                            return;
                        }
                    }
                    // The add button passes 1 and the remove button passes 0; the item is read
                    // from the array again at click time rather than taken from the bound data.
                    activity.handlerCarNum(1, goodsArray.valueAt(position), true);
                    //更新数据
                    goodsAdapter.notifyDataSetChanged();
                    // Notifying both adapters rebinds every row here, which also refreshes the num
                    // and stock captured above.
                    notifyDataSetChanged();
                }
            });
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.handlerCarNum(0, goodsArray.valueAt(position), true);
                    //更新数据
                    goodsAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });
        }
    }

}
