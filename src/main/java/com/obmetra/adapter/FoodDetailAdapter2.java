/*
 * Fills RecyclerView rows with food order lines: each row shows a goods name, a price with a yuan
 * sign, a "x N" quantity and an icon loaded through Universal Image Loader. The constructor takes
 * the shared ImageLoader instance and builds one set of display options that every row reuses.
 * onCreateViewHolder inflates the row and wraps it in FoodDetailViewHolder, which looks up its
 * four child views once. onBindViewHolder then fills those views from the bean at the bound
 * position. A null list counts as zero rows, so the adapter can be created before any data has
 * arrived.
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
import com.obmetra.bean.FoodDetailBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class FoodDetailAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it appear only after
     * it notifies the adapter.
     */
    private ArrayList<FoodDetailBean> foods;
    private ItemViewClickListener itemClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private View itemLayout;

    public FoodDetailAdapter2(Context context, ArrayList<FoodDetailBean> foods, ItemViewClickListener clickListener) {
        this.context = context;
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
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder and
        // foods.get is never reached.
        if (null == this.foods) return 0;
        return foods.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the XML layout params be
        // resolved without attaching the view, because RecyclerView attaches rows itself.
        itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_list_item, parent, false);
        // The params are replaced so that each row fills the list's width and takes only the
        // height its content needs.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FoodDetailViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FoodDetailViewHolder){
            // The listener is set again on every bind because holders are recycled across
            // positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The data argument is always null, so the receiver can tell rows apart only
                    // through the clicked view.
                    itemClickListener.onItemClick(view, null);
                }
            });

            FoodDetailBean foodDetailBean = foods.get(position);
            FoodDetailViewHolder name = ((FoodDetailViewHolder) holder);
            // Concatenating with "" makes the argument a String, so setText takes the text
            // overload rather than the int resource-id overload, and a null name shows as "null".
            name.nameView.setText("" + foodDetailBean.getGoodsName());
            // The price is shown as the yuan sign followed by the getter's value, so 12.5 is
            // displayed as "￥12.5".
            name.priceView.setText("￥" + foodDetailBean.getGoodsPrice());
            name.countView.setText("x " + foodDetailBean.getBuyCount());
            // A null URI is still passed to the loader so it shows the empty-URI placeholder and
            // drops any load still pending for this recycled ImageView; skipping the call could
            // leave the previous row's picture in place.
            if(foodDetailBean.getGoodsIcon() != null) {
                imageLoader.displayImage(foodDetailBean.getGoodsIcon(), name.goodsIconView, displayOptions);
            } else {
                imageLoader.displayImage(null, name.goodsIconView, displayOptions);
            }
        }
    }

    /**
     * Child views are looked up once per holder instead of on every bind.
     */
    class FoodDetailViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView countView;
        TextView priceView;
        ImageView goodsIconView;

        public FoodDetailViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            countView = (TextView)itemView.findViewById(R.id.tv_count);
            priceView = (TextView)itemView.findViewById(R.id.tv_price);
            goodsIconView = (ImageView)itemView.findViewById(R.id.iv_goodsIcon);
        }
    }
}
