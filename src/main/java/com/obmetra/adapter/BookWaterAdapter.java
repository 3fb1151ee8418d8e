/*
 * Binds a list of records into RecyclerView rows, each showing a creation time, a name, the
 * getSpecial value, a quantity and an image loaded through Universal Image Loader. The constructor
 * stores the list and click listener and builds one set of display options shared by every row.
 * RecyclerView then calls getItemCount, onCreateViewHolder and onBindViewHolder, and binding reads
 * the record at the given position into the holder's views. A tap on any row reaches the listener
 * with the tapped view and a null second argument.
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
import com.obmetra.bean.BookWaterBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class BookWaterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so the caller's later changes show after a notify call; null
     * is allowed and counts as empty.
     */
    private ArrayList<BookWaterBean> bookWaters;
    private ItemViewClickListener clickListener;
    private View itemView;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public BookWaterAdapter(Context context, ArrayList<BookWaterBean> bookWaters, ItemViewClickListener mClickListener) {
        this.context = context;
        this.bookWaters = bookWaters;
        clickListener= mClickListener;
        imageLoader = ImageLoader.getInstance();
        // The same placeholder covers loading, an empty URI and failure; images are cached in
        // memory and on disk, decoded as RGB_565 (2 bytes per pixel rather than 4 for ARGB_8888)
        // and scaled to the target view's size.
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

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException, so the adapter can be
        // attached before data arrives.
        if (bookWaters == null) {
            return 0;
        }
        return  bookWaters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets RecyclerView add the row itself; the
        // layout params are then replaced with full width and wrap-content height.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_water_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BookWaterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BookWaterViewHolder) {
            // Set again on every bind because holders are recycled; the callback gets the row view
            // and null, so no item data travels with the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, null);
                }
            });
            BookWaterBean bean = bookWaters.get(position);
            BookWaterViewHolder vHolder = (BookWaterViewHolder) holder;
            // String concatenation turns a null field into the text "null" rather than throwing;
            // e.g. a quantity of 3 shows as "x3".
            vHolder.tvTime.setText("下单时间: "+bean.getCreateTime());
            vHolder.tvWaterName.setText(""+bean.getName());
            vHolder.tvSpecial.setText(""+bean.getSpecial());
            vHolder.tvCount.setText("x"+bean.getNum());
            // The image is requested only when a URL is present; otherwise the placeholder is shown.
            if (bean.getImg() != null) {
                imageLoader.displayImage(bean.getImg(),
                        vHolder.ivIcon, imageOptions);
            } else {
                // Cancelling matters for a recycled holder: a load started for its previous row
                // could otherwise finish later and replace the placeholder with the old image.
                imageLoader.cancelDisplayTask(vHolder.ivIcon);
                vHolder.ivIcon.setImageResource(R.drawable.img_load_big);
            }
        }
    }

    //自定义item的自定义样式
    class BookWaterViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvWaterName;
        TextView tvSpecial;
        TextView tvCount;
        ImageView ivIcon;
        /**
         * Child views are looked up once here, so binding never searches the layout again.
         */
        public BookWaterViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvWaterName = (TextView) itemView.findViewById(R.id.tv_waterName);
            tvSpecial= (TextView) itemView.findViewById(R.id.tv_specil);
            tvCount= (TextView) itemView.findViewById(R.id.tv_count);
            ivIcon= (ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }
}
