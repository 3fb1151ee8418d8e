/*
 * Shows food items in a RecyclerView: name, price, buy count, a refund marker, and a product image
 * loaded through Universal Image Loader. The constructor builds one DisplayImageOptions set that
 * every row reuses. It uses the same placeholder while loading, for an empty URI and on failure,
 * and caches in memory and on disk. onBindViewHolder fills the views from the bean at each
 * position and takes the first non-empty of two image fields. Row taps reach the shared listener
 * with the view and no data.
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
 * 菜单详情的adapter
 */

public class FoodDetailAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 最近创建的条目view
    private View rowView;
    private Context context;
    private ItemViewClickListener clickListener;
    private ArrayList<FoodDetailBean> foods;
    /**
     * Universal Image Loader requires this singleton to be initialized with a configuration before
     * displayImage is used.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public FoodDetailAdapter3(Context mContext, ArrayList<FoodDetailBean> list,
                              ItemViewClickListener click) {
        context = mContext;
        foods = list;
        clickListener = click;
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
        // the alpha channel. EXACTLY scales the decoded image down to the target view's size.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                // 设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getItemCount() {
        return foods == null ? 0 : foods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.food_list_item, parent, false);
        rowView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FoodDetailViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FoodDetailViewHolder) {

            // 设置点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v,null);
                }
            });

            FoodDetailBean item = foods.get(position);
            FoodDetailViewHolder hold = (FoodDetailViewHolder) holder;
            hold.nameText.setText(""+item.getGoodsName());
            // Prefixes the price with a fixed character; no number formatting is applied, so the
            // text is whatever getGoodsPrice turns into.
            hold.priceText.setText("\uffe5"+item.getGoodsPrice());
            // For example, a buy count of 3 shows as "x 3".
            hold.countText.setText("x "+item.getBuyCount());

            // Concatenating with "" turns any return value into text, so a null becomes "null" and
            // hides the marker; only 0 or "0" shows it.
            String s = "" + item.getIsValid();
            if (s.equals("0")){
                hold.refundView.setVisibility(View.VISIBLE);
            }else {
                hold.refundView.setVisibility(View.GONE);
            }
            // 设置餐品图片
            if (!TextUtils.isEmpty(item.getGoodsIcon())){
                imageLoader.displayImage(item.getGoodsIcon(),hold.iconView,displayOptions);
            }else if (!TextUtils.isEmpty(item.getImg())) {
                // Falls back to img only when the goods icon is null or empty.
                imageLoader.displayImage(item.getImg(), hold.iconView, displayOptions);
            }else {
                // A null URI still goes through the loader, so it shows the empty-URI placeholder
                // and replaces any image left in a recycled row.
                imageLoader.displayImage(null, hold.iconView, displayOptions);
            }

        }
    }

    class FoodDetailViewHolder extends RecyclerView.ViewHolder {
        TextView nameText,countText,priceText,refundView;
        ImageView iconView;

        public FoodDetailViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.tv_name);
            countText = (TextView) view.findViewById(R.id.tv_count);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            refundView = (TextView) view.findViewById(R.id.tv_refund);
            iconView = (ImageView)view.findViewById(R.id.iv_goodsIcon);
        }
    }


}
