/*
 * Backs the goods ListView of HallMealActivity, where each row shows a goods name and its image.
 * getView reuses rows through a holder stored in the view's tag. It loads the image through
 * Universal Image Loader with one option set built in the constructor. That set uses the same
 * placeholder while loading, for a missing URL and on failure, and caches in memory and on disk.
 */
package com.obmetra.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.HallMealActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodInfoListEntity;

import java.util.List;

/**
 * 右侧商品列表的adapter
 */
public class GoodsListAdapter2 extends BaseAdapter {

	/**
	 * Serves as the context for inflating rows.
	 */
	private HallMealActivity activity;
	private List<GoodInfoListEntity> goods;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	public GoodsListAdapter2(HallMealActivity activity,
			List<GoodInfoListEntity> goods) {
		this.activity = activity;
		this.goods = goods;

		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.goods_list_palce)
		.showImageForEmptyUri(R.drawable.goods_list_palce)
		.showImageOnFail(R.drawable.goods_list_palce)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		// 设置图片的解码类型
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

	}

	@Override
	public int getCount() {
		// The goods list must be non-null; its size sets how many rows the ListView requests.
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GoodsViewHolder holder = null;
		// Only a new row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(
					R.layout.shopcart_right_listview, null);
			holder = new GoodsViewHolder();
			holder.goodsImage = (ImageView) view.findViewById(R.id.iv_goods);
			holder.goodsName = (TextView) view.findViewById(R.id.tv_goods);
			view.setTag(holder);
		} else {
			holder = (GoodsViewHolder) view.getTag();
		}
		holder.goodsName.setText(""+goods.get(position).getGoodsName());
        // A null URL is passed on as null rather than skipped, so the loader shows the empty-URI
        // placeholder instead of leaving a recycled row's old image. An empty string is not caught
        // by this check.
        if (goods.get(position).getImageUrl2()!=null){
            imageLoader.displayImage(goods.get(position).getImageUrl2(), holder.goodsImage, displayOptions);
        } else {
            imageLoader.displayImage(null, holder.goodsImage, displayOptions);
        }
		return view;
	}

	class GoodsViewHolder {
		ImageView goodsImage;
		TextView goodsName;
	}

}
