/*
 * Renders the goods detail list with three kinds of rows: a header showing a receive date, a
 * footer with no bound data, and product rows with add and remove buttons. getItemViewType maps
 * each element of the shared goods list to a view type by its class, createHolder inflates the
 * matching layout, and bindHolder hands the element to that holder's bind. Product rows route
 * count changes through static methods and fields of OptionalMealActivity. After each change the
 * owning GoodsDetailActivity refreshes its bottom data and the whole list is redrawn, so every row
 * picks up the new counts.
 */
package com.obmetra.adapter;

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
import com.obmetra.activity.GoodsDetailActivity;
import com.obmetra.activity.OptionalMealActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.GoodInfoListEntity;
import com.obmetra.bean.TopBean;
import com.obmetra.utils.ToastUtils;

import java.util.ArrayList;

public class GoodsDetailAdapter extends RecyclerView.Adapter {

	/**
	 * Kept by reference, not copied, and mixes TopBean, BottomBean and GoodInfoListEntity
	 * elements; element order is row order.
	 */
	private ArrayList<Object> goods;
	private GoodsDetailActivity activity;
	/** 异步加载图片 */
	private ImageLoader imageLoader;
	/** 图片显示配置 */
	private DisplayImageOptions displayOptions;

	public GoodsDetailAdapter(GoodsDetailActivity activity,
			ArrayList<Object> goods) {
		this.activity = activity;
		this.goods = goods;
		imageLoader = ImageLoader.getInstance();
		// One options object serves every row: the same placeholder for loading, empty URI and
		// failure, caching in memory and on disk, RGB_565 decoding at two bytes per pixel, and
		// scaling to the exact size of the target view.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_big)
				.showImageForEmptyUri(R.drawable.img_load_big)
				.showImageOnFail(R.drawable.img_load_big).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * attachToRoot is false because the RecyclerView, not the inflater, adds the row to its
	 * parent.
	 */
	private View inflateView(ViewGroup parent, int resId) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return inflater.inflate(resId, parent, false);
	}

	@Override
	public int getItemCount() {
		// A null list shows as an empty list instead of throwing.
		if (goods == null)
			return 0;
		return goods.size();
	}

	@Override
	public int getItemViewType(int position) {
		// These codes must match the cases in createHolder. Any element that is neither TopBean
		// nor BottomBean gets code 2 and is cast to GoodInfoListEntity during bind, so it must be
		// one.
		Object o = goods.get(position);
		if (o instanceof TopBean) {
			return 0;
		} else if (o instanceof BottomBean) {
			return 1;
		}
		return 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((BaseHolder) holder, position);
	}

	/**
	 * The raw call lets one method feed every holder type. The element's class must match the
	 * holder's type argument, which getItemViewType and createHolder arrange together.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void bindHolder(BaseHolder holder, int position) {
		holder.bind(goods.get(position), position);
	}

	public BaseHolder createHolder(ViewGroup parent, int viewType) {
		View contentView;
		BaseHolder holder = null;
		switch (viewType) {
		case 0:
			contentView = inflateView(parent, R.layout.submit_order_top);
			// Replacing the params taken from the parent makes the row span the full width and
			// wrap its height; the other two cases do the same.
			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new TopHolder(contentView);
			break;
		case 1:
			contentView = inflateView(parent, R.layout.submit_order_bottom);
			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new BottomHolder(contentView);
			break;
		case 2:
			contentView = inflateView(parent, R.layout.product_item);
			contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ProductHolder(contentView);
			break;
		}
		// Stays null only for a view type outside 0 to 2, which getItemViewType never returns.
		return holder;
	}

	/**
	 * Lets bindHolder pass an element without knowing the concrete holder; DATA is the element
	 * class each subclass expects.
	 */
	public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder {

		public BaseHolder(View contentView) {
			super(contentView);
		}

		public abstract void bind(DATA data, final int position);
	}

	public class ProductHolder extends BaseHolder<GoodInfoListEntity> {
		TextView tv_name;
		/** 商品单价 */
		TextView tv_price;
		/** 增加商品数量 */
		ImageView iv_add;
		/** 减少商品数量 */
		ImageView iv_remove;
		/** 商品图片控件 */
		ImageView iv_goodsIcon;
		/** 商品份数 */
		TextView tv_count;
		/** 拿到当前点击的条目对象 */
		GoodInfoListEntity info;

		public ProductHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_price = (TextView) itemView.findViewById(R.id.tv_price);
			iv_add = (ImageView) itemView.findViewById(R.id.iv_add);
			iv_remove = (ImageView) itemView.findViewById(R.id.iv_remove);
			iv_goodsIcon = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
			tv_count = (TextView)itemView.findViewById(R.id.tv_count);
		}

		@Override
		public void bind(GoodInfoListEntity data, final int position) {
			// Kept in a field so the add listener can pass the same element to updateLimitInfo; it
			// is replaced on every rebind.
			info = (GoodInfoListEntity) goods.get(position);
			tv_name.setText("" + data.getGoodsName());
			tv_count.setText(""+info.getNum());
			tv_price.setText("" + info.getGoodsPrice());
			// A null URL still goes through the loader so a recycled view shows the placeholder
			// instead of the previous row's picture.
			if (null != data.getImageUrl1()) {
				imageLoader.displayImage(((GoodInfoListEntity) goods.get(position)).getImageUrl1(), iv_goodsIcon,
						displayOptions);
			} else {
				imageLoader.displayImage(null, iv_goodsIcon, displayOptions);
			}

			// 点击按钮加减商品方法
			iv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs before the static isDaygoodLimit and dayLimitNumStr are read; the check
					// below depends on this order.
					OptionalMealActivity.updateLimitInfo(info);
					// The daily limit is tested first. The stock test then blocks once the
					// selected count reaches getCurrentNum, unless that string is "-1", which
					// turns it off: num 3 with "3" shows the stock toast, num 3 with "-1" adds. A
					// non-numeric string throws NumberFormatException on click.
					if(OptionalMealActivity.isDaygoodLimit){
						ToastUtils.show(activity, "当日限购"+OptionalMealActivity.dayLimitNumStr+"份，已达当日购买上限", 1);
					}else if (((GoodInfoListEntity) goods.get(position)).getNum() >= Integer
							.valueOf(((GoodInfoListEntity) goods.get(position)).getCurrentNum())
							&& !((GoodInfoListEntity) goods.get(position)).getCurrentNum().equals("-1")) {
						ToastUtils.show(activity, "您购买的商品已超过库存上限", 1);
					} else {
						// Flag 1 is the add path, 0 the remove path below. The bottom data refresh
						// and full redraw follow so every row shows the new counts.
						OptionalMealActivity.handlerCarNum(1,
								(GoodInfoListEntity) goods.get(position));
						activity.setBottomData();
						GoodsDetailAdapter.this.notifyDataSetChanged();
					}
				}
			});

			iv_remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No count check is made here before handlerCarNum with 0, unlike the add
					// path.
					OptionalMealActivity.handlerCarNum(0, (GoodInfoListEntity) goods.get(position));
					activity.setBottomData();
					GoodsDetailAdapter.this.notifyDataSetChanged();
				}
			});

		}

	}

	// 底部布局
	public class BottomHolder extends BaseHolder<BottomBean> {

		public BottomHolder(View itemView) {
			super(itemView);
		}

		/**
		 * The footer has no data fields, so binding does nothing.
		 */
		@Override
		public void bind(BottomBean data, final int position) {
		}

	}

	// 顶部布局
	public class TopHolder extends BaseHolder<TopBean> {

		TextView tv_recievedata;

		public TopHolder(View itemView) {
			super(itemView);
			tv_recievedata = (TextView) itemView
					.findViewById(R.id.tv_recievedata);
		}

		@Override
		public void bind(TopBean data, final int position) {
			// Shows the receive date from the TopBean as it is.
			tv_recievedata.setText(data.getReceiveDate());
		}
	}

}
