/*
 * Lists the products held in a SparseArray, one row each with plus and minus buttons. The row at a
 * position shows the product found with valueAt, so rows follow the array's key order. Each button
 * passes the quantity change to WaterNewActivity.handlerCarNum. It then refreshes both the cart's
 * WaterGoodsAdapter and this adapter, so both lists redraw with the new counts. Adding is blocked,
 * with a toast, when it would pass the purchase limit or the stock.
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
import com.obmetra.activity.R;
import com.obmetra.activity.WaterNewActivity;
import com.obmetra.bean.WaterBeanEntity;
import com.obmetra.utils.ToastUtils;

public class WaterProductAdapter extends RecyclerView.Adapter {
    /**
     * Refreshed after every plus or minus click so the cart list stays in step with this one.
     */
    WaterGoodsAdapter cartAdapter;
    private WaterNewActivity activity;
    /**
     * Read by position through valueAt, so position 0 is the entry with the smallest key, not key
     * 0.
     */
    private SparseArray<WaterBeanEntity> products;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;


    public WaterProductAdapter(WaterNewActivity context, WaterGoodsAdapter cartAdapter,
                               SparseArray<WaterBeanEntity> list) {
        this.cartAdapter = cartAdapter;
        this.activity = context;
        this.products = list;
        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big) // resource or drawable
                .showImageForEmptyUri(R.drawable.img_load_big) // resource or drawable
                .showImageOnFail(R.drawable.img_load_big) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

    }


    private View inflateItem(ViewGroup parent, int resId) {
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty.
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from createHolder is a ProductHolder, so this cast holds.
        bindItem((BaseHolder) holder, position);
    }

    public void bindItem(BaseHolder holder, int position) {
        holder.bind(products.valueAt(position), position);
    }


    /**
     * Only one row kind exists, so viewType is ignored.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflateItem(parent, R.layout.product_item);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductHolder(v);
    }

    public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder {
        public BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DATA data, int position);
    }

    public class ProductHolder extends BaseHolder<WaterBeanEntity> {
        TextView nameView, priceView, countView;
        ImageView iconView, addView, removeView;

        public ProductHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            addView = (ImageView) itemView.findViewById(R.id.iv_add);
            removeView = (ImageView) itemView.findViewById(R.id.iv_remove);
            iconView = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void bind(final WaterBeanEntity bean, final int position) {
            nameView.setText(bean.getName() + "");
            countView.setText(bean.getNum() + "");
            priceView.setText("￥" + bean.getPrice());
            // These values are captured when the row is bound. Each click ends in
            // notifyDataSetChanged, which rebinds the row, so the click handlers get fresh values
            // next time.
            final int num = bean.getNum();
            final int goodsLimit = Integer.valueOf(bean.getGoodsLimit());
            final int currentNum = Integer.valueOf(bean.getCurrentNum());
            if (bean.getImg() != null) {
                imageLoader.displayImage(bean.getImg(), iconView, imageOptions);
            } else {
                imageLoader.displayImage(null, iconView, imageOptions);
            }
            //+加入店铺购物车
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A goodsLimit of -1 switches off the limit check. With limit 5, buyNum 2 and
                    // num 3, 3 >= 3 shows the limit toast. The stock check then applies only when
                    // currentNum is 0 or more: stock 4 with num 4 shows the stock toast.
                    if ((num >= goodsLimit - bean.getBuyNum()) && goodsLimit != -1) {
                        ToastUtils.show(activity, "该商品限购" + goodsLimit + "份", 1);
                    } else if (currentNum >= 0 && currentNum <= num) {
                        ToastUtils.show(activity, "该商品库存" + currentNum + "份", 1);
                    } else {
                        // Code 1 adds one unit; the product is read from the array again at click
                        // time rather than taken from the bound bean.
                        activity.handlerCarNum(1,
                                products.valueAt(position), true);
                        cartAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }

                }
            });
            //-全局移出商品
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 0 removes a unit, and removal skips both the limit and stock checks.
                    activity.handlerCarNum(0,
                            products.valueAt(position), true);
                    cartAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });

        }
    }
}
