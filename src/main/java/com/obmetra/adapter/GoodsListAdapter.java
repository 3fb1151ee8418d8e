/*
 * Binds a list of goods entities to ListView rows that show name, price, stock and purchase-limit
 * text, a picture and add/remove controls. getView reuses each row's GoodsItemHolder through the
 * view tag and fills it from the entity at that position. It reads the current selected quantity
 * for each goods id from PromotionActivity's static lookup. Add and remove taps check the limit
 * and stock against the number shown in the row, then pass the change to activity.handlerCarNum: 1
 * to add, 0 to remove. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.obmetra.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.PromotionActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.utils.ToastUtils;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
    private List<GoodsListEntity> goods;
    private PromotionActivity activity;
    /**
     * Another adapter that getView refreshes whenever a row has no count from the activity and
     * falls back to the entity's own number.
     */
    private CategoryAdapter cartAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public GoodsListAdapter(PromotionActivity activity, List<GoodsListEntity> goods, CategoryAdapter cartAdapter) {
        super();
        this.activity = activity;
        this.goods = goods;
        this.cartAdapter = cartAdapter;
        imageLoader = ImageLoader.getInstance();
        // One set of options shared by every row: the same placeholder drawable while loading, for
        // an empty URI and on failure. RGB_565 uses half the memory per pixel of ARGB_8888, and
        // images are cached in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.goods_list_palce)
                .showImageForEmptyUri(R.drawable.goods_list_palce).showImageOnFail(R.drawable.goods_list_palce).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GoodsItemHolder holder;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in a holder stored as the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.shop_right_listview, null);
            holder = new GoodsItemHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.salesNum = (TextView) convertView.findViewById(R.id.tv_salenum);
            holder.originalPrice = (TextView) convertView
                    .findViewById(R.id.tv_original_price);
            holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.iv_remove);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_acount);
            holder.saleOverText = (TextView) convertView.findViewById(R.id.tv_saleover);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.changeNumLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_changenum);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no lookups are repeated.
            holder = (GoodsItemHolder) convertView.getTag();
        }

        GoodsListEntity goodsBean = goods.get(position);
        holder.goodsName.setText(goodsBean.getGoodsName());
        holder.originalPrice.setText("￥" + goodsBean.getGoodsPrice());
        // Stock and limit arrive as strings, with "-1" meaning unlimited. For example, stock "5"
        // with limit "3" shows both numbers, stock "-1" with limit "-1" leaves the line empty, and
        // stock "0" shows a fixed label.
        if (goodsBean.getStockNum().equals("-1")) {
            if (goodsBean.getGoodsLimit().equals("-1")) {
                holder.salesNum.setText("");
            } else {
                holder.salesNum.setText("限购 " + goodsBean.getGoodsLimit() + "份");
            }
        } else {
            if (goodsBean.getStockNum().equals("0")) {
                holder.salesNum.setText("已售罄");
            } else {
                if (goodsBean.getGoodsLimit().equals("-1")) {
                    holder.salesNum.setText("库存 " + goodsBean.getStockNum() + "件   " + "不限购");
                } else {
                    holder.salesNum.setText("库存 " + goodsBean.getStockNum() + "件      " + "限购" + goodsBean.getGoodsLimit() + "份");
                }
            }
        }
        // A sold-out row hides the quantity controls and the stock line and shows the sold-out
        // label. INVISIBLE keeps the row layout from shifting. Both branches set all three views
        // because a recycled row may carry the other state.
        if (goodsBean.getStockNum().equals("0")) {
            holder.changeNumLayout.setVisibility(View.INVISIBLE);
            holder.saleOverText.setVisibility(View.VISIBLE);
            holder.salesNum.setVisibility(View.INVISIBLE);
        } else {
            holder.changeNumLayout.setVisibility(View.VISIBLE);
            holder.saleOverText.setVisibility(View.INVISIBLE);
            holder.salesNum.setVisibility(View.VISIBLE);

        }

        // A positive count from the activity wins. Integer.valueOf throws NumberFormatException if
        // the goods id is not numeric.
        int goodsNum = PromotionActivity.getSelectedItemCountById(Integer.valueOf(goodsBean
                .getGoodsId()));
        if (goodsNum > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.countText.setText(goodsNum + "");
        } else if (goods.get(position) != null) {
            // Without a count from the activity, the entity's own num decides whether the counter
            // and the remove button show.
            if (goodsBean.getNum() < 1) {
                holder.countText.setVisibility(View.GONE);
                holder.countText.setText("0");
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.countText.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.countText.setText(goodsBean.getNum() + "");
            }
            cartAdapter.notifyDataSetChanged();
        } else {
            holder.countText.setVisibility(View.INVISIBLE);
            holder.countText.setText("0");
            holder.removeButton.setVisibility(View.INVISIBLE);


        }

        // Cancelling the pending load before setting the placeholder stops an earlier request for
        // this recycled ImageView from overwriting it later.
        if (goodsBean.getImageUrl1() != null) {
            imageLoader.displayImage(goodsBean.getImageUrl1(), holder.picture, displayOptions);
        } else {
            imageLoader.cancelDisplayTask(holder.picture);
            holder.picture.setImageResource(R.drawable.goods_list_palce);
        }

        // -1 means no purchase limit / unlimited stock
        final int limit = Integer.valueOf(goodsBean.getGoodsLimit());
        // Both values are parsed once per bind and captured by the click listeners.
        // Integer.valueOf throws NumberFormatException for non-numeric text.
        final int stock = Integer.valueOf(goodsBean.getStockNum());
        // The listeners need a final reference to this row's holder. A recycled row gets new
        // listeners on its next bind, and these replace the old ones.
        final GoodsItemHolder finalHolder = holder;
        holder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // By Java precedence this reads as (counter not empty && counter < limit) || limit
                // == -1. Example with limit 3 and stock 5: a counter of "2" passes both tests and
                // adds one unit, while a counter of "3" fails the limit test and shows the limit
                // toast.
                if (!TextUtils.isEmpty(finalHolder.countText.getText().toString().trim())
                        && Integer.valueOf(finalHolder.countText.getText().toString().trim()) < limit || limit == -1) {
                    // A negative stock means unlimited. Otherwise the shown count must stay below
                    // the stock, so stock 5 with a counter of "5" shows the stock toast.
                    if (stock < 0
                            || stock > Integer.valueOf(finalHolder.countText.getText().toString().trim())) {

                        // The first unit reveals the counter and the remove button at once, before
                        // the activity updates its data.
                        if (PromotionActivity.getSelectedItemCountById(Integer.valueOf(goods.get(position)
                                .getGoodsId())) < 1) {
                            finalHolder.removeButton.setVisibility(View.VISIBLE);
                            finalHolder.countText.setVisibility(View.VISIBLE);
                        }
                        activity.handlerCarNum(1, goods.get(position), true);
                    } else {
                        ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                    }
                } else {
                    ToastUtils.show(activity, "该商品限购" + limit + "份", 1);
                }

            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the activity's count is below 2, this tap removes the last unit, so the
                // counter and the remove button are hidden before the activity is told to subtract
                // one.
                if (PromotionActivity.getSelectedItemCountById(Integer.valueOf(goods.get(position)
                        .getGoodsId())) < 2) {
                    finalHolder.removeButton.setVisibility(View.GONE);
                    finalHolder.countText.setVisibility(View.GONE);
                }
                activity.handlerCarNum(0, goods.get(position), true);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only when the row is inflated.
     */
    class GoodsItemHolder {
        ImageView picture;
        TextView goodsName;
        TextView originalPrice;
        TextView salesNum;
        ImageView addButton;
        ImageView removeButton;
        RelativeLayout itemLayout;
        LinearLayout changeNumLayout;
        TextView countText, saleOverText;

    }
}
