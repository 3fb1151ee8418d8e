/*
 * Binds a list of FoodDetailBean rows to RecyclerView items showing name, price, count and
 * picture. The list passed in is kept by reference, and a null list shows no rows. Pictures load
 * through the shared Universal Image Loader instance with one options set built in the
 * constructor. Each row tap is forwarded to the supplied ItemViewClickListener.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.R;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * 订单详情里的餐品列表：名称、价格、数量、餐品图片
 */
public class OrderFoodDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<FoodDetailBean> foods;
    private ItemViewClickListener itemClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public OrderFoodDetailAdapter(Context context, ArrayList<FoodDetailBean> foods, ItemViewClickListener clickListener) {
        this.foods = foods;
        this.itemClickListener = clickListener;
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
        // A null list counts as empty instead of failing.
        return foods == null ? 0 : foods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_list_item, parent, false);
        // Replaces the params from the layout with full width and content height.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FoodDetailViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FoodDetailViewHolder) {
            // A new listener is set on each bind; it passes null as the second argument, so only
            // the view identifies the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, null);
                }
            });

            FoodDetailBean foodDetailBean = foods.get(position);
            FoodDetailViewHolder viewHolder = (FoodDetailViewHolder) holder;
            // Price gets a "￥" prefix and count gets "x ", so a count of "3" reads "x 3".
            viewHolder.nameView.setText("" + foodDetailBean.getGoodsName());
            viewHolder.priceView.setText("￥" + foodDetailBean.getGoodsPrice());
            viewHolder.countView.setText("x " + foodDetailBean.getBuyCount());
            // 设置餐品图片
            if (!TextUtils.isEmpty(foodDetailBean.getGoodsIcon())) {
                imageLoader.displayImage(foodDetailBean.getGoodsIcon(), viewHolder.goodsIconView, displayOptions);
            } else {
                // A recycled holder may still have a load running for an earlier row's picture;
                // cancelling it keeps that picture from landing here after the placeholder is set.
                imageLoader.cancelDisplayTask(viewHolder.goodsIconView);
                viewHolder.goodsIconView.setImageResource(R.drawable.img_load_big);
            }
        }
    }

    /**
     * Looks up the four views once per holder so later binds reuse them.
     */
    class FoodDetailViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView countView;
        TextView priceView;
        ImageView goodsIconView;

        public FoodDetailViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            goodsIconView = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
        }
    }
}
