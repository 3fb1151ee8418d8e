/*
 * Shows the products of one group-buy variant from a SparseArray, one layout per row with name,
 * count, ￥ price, picture and add and remove buttons. bindHolder picks each element by index with
 * valueAt, so rows follow ascending keys. Clicks go through static GroupZSActivity.handlerCarNum.
 * The owning GroupZSDetailAct then refreshes its bottom data and the whole list is redrawn, which
 * rebinds each row with the new counts.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.GroupZSActivity;
import com.obmetra.activity.GroupZSDetailAct;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.utils.ToastUtils;

public class GroupZSDetailAdapter extends RecyclerView.Adapter {

	/**
	 * Held by reference. Positions are indexes into its values, ordered by ascending key, not the
	 * keys themselves.
	 */
	private SparseArray<GoodsListEntity> goods;
	private GroupZSDetailAct activity;
	/** 异步加载图片 */
	private ImageLoader imageLoader;
	/** 图片显示配置 */
	private DisplayImageOptions displayOptions;

	public GroupZSDetailAdapter(GroupZSDetailAct activity,
			SparseArray<GoodsListEntity> goods) {
		this.activity = activity;
		this.goods = goods;
		imageLoader = ImageLoader.getInstance();
		// Every row shares one placeholder for loading, empty URI and failure. Images are cached
		// in memory and on disk and decoded as RGB_565 at two bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_big)
				.showImageForEmptyUri(R.drawable.img_load_big)
				.showImageOnFail(R.drawable.img_load_big).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private View inflateView(ViewGroup parent, int resId) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		return inflater.inflate(resId, parent, false);
	}

	@Override
	public int getItemCount() {
		// Returns 0 rows when no array was given.
		if (goods == null)
			return 0;
		return goods.size();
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

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void bindHolder(BaseHolder holder, int position) {
		// position runs from 0 to size - 1. For keys 12 and 5, row 0 shows the value stored under
		// 5.
		holder.bind(goods.valueAt(position), position);
	}

	public BaseHolder createHolder(ViewGroup parent, int viewType) {
		View contentView;
		BaseHolder holder = null;
		// Every row uses the product layout, whatever viewType is. The new params stretch the row
		// to the full width and wrap its height.
		contentView = inflateView(parent, R.layout.product_item);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		holder = new ProductHolder(contentView);
		return holder;
	}

	public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder {

		public BaseHolder(View contentView) {
			super(contentView);
		}

		public abstract void bind(DATA data, final int position);
	}

	public class ProductHolder extends BaseHolder<GoodsListEntity> {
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
		public void bind(GoodsListEntity data, final int position) {
			tv_name.setText("" + data.getGoodsName());
			tv_count.setText(""+data.getNum());
			tv_price.setText("￥" + data.getGoodsPrice());
			// Captured at bind time for the add listener. They stay current only because every
			// change calls notifyDataSetChanged, which rebinds the row. A non-integer stock string
			// throws NumberFormatException while binding.
			final int currentNum = data.getNum(); //已选的购买数量
			final int stockNum = Integer.valueOf(data.getStockNum());  //实时库存数量

			// The null branch still calls the loader so a reused view drops the old image for the
			// placeholder.
			if (null != data.getImageUrl1()) {
				imageLoader.displayImage(data.getImageUrl1(), iv_goodsIcon,
						displayOptions);
			} else {
				imageLoader.displayImage(null, iv_goodsIcon, displayOptions);
			}
			
			// 点击按钮加减商品方法
			iv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stock below 0 means no stock check. With stock 4, a count of 4 shows the
					// stock toast and a count of 3 is allowed to grow.
					if(stockNum>=0 && stockNum <=currentNum){
						ToastUtils.show(activity, "该商品库存"+stockNum+"份", 1);
					}else{
						// 1 marks an add and 0 a remove. The bottom bar refresh and full redraw
						// follow so shown counts match.
						GroupZSActivity.handlerCarNum(1,
								goods.valueAt(position));
						activity.setBottomData();
						GroupZSDetailAdapter.this.notifyDataSetChanged();
					}
				}
			});

			iv_remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No lower bound is checked in this listener before handlerCarNum with 0.
					GroupZSActivity.handlerCarNum(0, goods.valueAt(position));
					activity.setBottomData();
					GroupZSDetailAdapter.this.notifyDataSetChanged();
				}
			});

		}

	}

}
