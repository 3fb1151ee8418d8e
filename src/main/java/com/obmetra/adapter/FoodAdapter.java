/*
 * Lists the goods of a group-meal detail, showing each item's name, a price with a yuan sign, its
 * purchase count and an icon loaded through Universal Image Loader. The constructor builds one
 * DisplayImageOptions that every row shares, so loading, an empty URI and a failed load all show
 * the same placeholder. Results are cached in memory and on disk. Row taps pass only the clicked
 * view to the supplied listener, so the receiver must work out the item from that view.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.R;
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * app团餐详情商品列表适配器
 */
public class FoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<FoodDetailBean> foods;
    private ItemViewClickListener clickListener;
    /**
     * Last inflated row view; each onCreateViewHolder call overwrites it.
     */
    private View itemView;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public FoodAdapter(Context context, ArrayList<FoodDetailBean> foods,
                       ItemViewClickListener clickListener) {
        this.context = context;
        this.foods = foods;
        this.clickListener = clickListener;

        // Uses the process-wide loader instance, which must already be configured elsewhere before
        // any row binds.
        this.imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel with no alpha channel. EXACTLY makes the loader scale
        // the decoded bitmap to the target view's size.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return foods == null ? 0 : foods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.group_food_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FoodViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FoodViewHolder) {
            // The listener is set on holder.itemView, the row being bound.
            // The callback gets the clicked view and null data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, null);
                }
            });

            // Position indexes foods directly, so the list must not change without a matching
            // notify call.
            FoodDetailBean foodDatailBean = foods.get(position);
            FoodViewHolder foodViewHolder = (FoodViewHolder) holder;
            // The empty-string prefix makes the argument a String, so setText never picks its int
            // resource-id overload.
            foodViewHolder.nameView.setText("" + foodDatailBean.getGoodsName());
            foodViewHolder.priceView.setText("￥" + foodDatailBean.getGoodsPrice());
            foodViewHolder.countView.setText("共 " + foodDatailBean.getBuyCount() + "件");

            // A null icon skips the load call. A recycled holder then shows the placeholder
            // image.
            if (foodDatailBean.getGoodsIcon() != null) {
                imageLoader.displayImage(foodDatailBean.getGoodsIcon(),
                        foodViewHolder.iconView, displayOptions);
            } else {
                // Cancelling first keeps a load still running for this view's previous row from
                // finishing later and replacing the placeholder.
                imageLoader.cancelDisplayTask(foodViewHolder.iconView);
                foodViewHolder.iconView.setImageResource(R.drawable.img_load_big);
            }

        }

    }

    /**
     * Looks the four child views up once per inflated row, so binding does no findViewById calls.
     */
    class FoodViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView countView;
        ImageView iconView;

        public FoodViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_goodsName);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            iconView = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);

        }

    }
}
