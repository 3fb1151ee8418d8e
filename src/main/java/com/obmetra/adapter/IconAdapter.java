/*
 * Supplies a grid of icon-and-title cells built from a list of MainIconBean items for an
 * AdapterView. The constructor fetches the shared ImageLoader and builds one set of display
 * options that every cell reuses. getView inflates a cell only when no recycled view is offered,
 * and keeps the cell's two child views in a tag holder. It then either starts an asynchronous
 * image load from the bean's icon address or shows the placeholder drawable.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.R;
import com.obmetra.bean.MainIconBean;

import java.util.List;

public class IconAdapter extends BaseAdapter{
    private Context context;
    private List<MainIconBean> icons;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public IconAdapter(Context context, List<MainIconBean> list) {
        this.context = context;
        this.icons = list;
        imageLoader = ImageLoader.getInstance();
        // The same placeholder is used while loading, for an empty address and on failure. Images
        // are cached in memory and on disk, and decoded as RGB_565, which takes two bytes per
        // pixel and has no alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.goods_list_palce)
                .showImageForEmptyUri(R.drawable.goods_list_palce)
                .showImageOnFail(R.drawable.goods_list_palce)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    /**
     * Returns the position index itself rather than the bean, so callers that need the bean must
     * read it from the list.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        // Inflation and view lookup happen only for a new cell; a recycled cell gets its holder
        // back from the tag set here.
        if (convertView == null) {
            holder = new IconViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.icongrid_item,null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        // A recycled cell may still have a load pending for its previous icon. Cancelling that
        // load before setting the placeholder stops its late result from replacing the
        // placeholder.
        if(icons.get(position).getIcon() != null) {
            imageLoader.displayImage(icons.get(position).getIcon(), holder.iconView, displayOptions);
        } else {
            imageLoader.cancelDisplayTask(holder.iconView);
            holder.iconView.setImageResource(R.drawable.goods_list_palce);
        }
        // Concatenating with "" turns a null title into the text "null".
        holder.titleView.setText(icons.get(position).getTitle()+"");

        return convertView;
    }
    private final class IconViewHolder {
        public ImageView iconView;
        public TextView titleView;
    }
}
