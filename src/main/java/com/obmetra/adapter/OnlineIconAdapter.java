/*
 * Fills a list or grid with icon images and titles from MainIconBean items, loading images through
 * the Universal Image Loader singleton. Each row keeps its image and title views in an IconHolder
 * stored as the view tag, so a recycled row skips the view lookups. The display options are built
 * once in the constructor and shared by every row.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.R;
import com.obmetra.bean.MainIconBean;

import java.util.List;

public class OnlineIconAdapter extends BaseAdapter
{
	private Context context;
	private List<MainIconBean> iconList;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public OnlineIconAdapter(Context context, List<MainIconBean> iconList)
	{
		this.context = context;
		this.iconList = iconList;
		imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, empty and failed images; RGB_565 uses two bytes per
		// pixel without alpha, and results are cached both in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.goods_list_palce).showImageForEmptyUri(R.drawable.goods_list_palce)
					.showImageOnFail(R.drawable.goods_list_palce)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount()
	{
		return iconList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the bean; the bean has to be read from iconList.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IconHolder iconHolder;
		if (convertView == null)
		{
			iconHolder = new IconHolder();
			// Inflated with a null parent, so layout params declared on the row's root element are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.onlineicon_item, null);
			iconHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
			iconHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(iconHolder);
		}
		else
		{
			// A recycled row reuses the holder stored as its tag when it was first inflated.
			iconHolder = (IconHolder) convertView.getTag();
		}
		// A null icon value shows the empty-uri placeholder instead of the recycled image.
		if (iconList.get(position).getIcon() != null)
		{
			imageLoader.displayImage(iconList.get(position).getIcon(), iconHolder.iconView, displayOptions);
		}
		else
		{
			imageLoader.displayImage(null, iconHolder.iconView, displayOptions);
		}
		// The empty-string suffix shows a null title as the word null instead of passing null to
		// setText.
		iconHolder.titleView.setText(iconList.get(position).getTitle()+"");
		return convertView;
	}
	
	private final class IconHolder
	{
		public ImageView iconView;
		public TextView titleView;
	}
}
