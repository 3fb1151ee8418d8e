/*
 * Backs a ListView of group-buy goods, one GoodsListEntity per row. Each row shows the name, the
 * price, a sold/stock line shaped by two UserSession flags, an image, and add and remove buttons.
 * The count shown comes first from GroupActivity.getSelectedItemCountById and otherwise from the
 * entity's own num. Add and remove taps go to activity.handlerCarNum, which owns the real
 * quantities. A stock of "0" marks an item sold out. A stock of "-1" never appears as a remaining
 * amount and never blocks adding.
 */
package com.obmetra.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.GroupActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.data.UserSession;
import com.obmetra.utils.ToastUtils;

import java.util.List;

public class GoodsListAdapter3 extends BaseAdapter {
    private List<GoodsListEntity> goodsList;
    private GroupActivity activity;
    /**
     * Category list adapter. getView refreshes it whenever a row binds with no selected count.
     */
    private CategoryAdapter adapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public GoodsListAdapter3(GroupActivity agroupActivity,
                             List<GoodsListEntity> goodsList, CategoryAdapter adapter) {
        this.activity = agroupActivity;
        this.goodsList = goodsList;
        this.adapter = adapter;

        this.imageLoader = ImageLoader.getInstance();
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.goods_list_palce)
                .showImageForEmptyUri(R.drawable.goods_list_palce)
                .showImageOnFail(R.drawable.goods_list_palce)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        // goodsList must be non-null here; unlike the RecyclerView adapters there is no null
        // check.
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final GoodsViewHolder holder;

        // Inflates and looks up the children only when the ListView offers no recycled view; the
        // holder is kept in the view's tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.shop_group_listview, null);
            holder = new GoodsViewHolder();
            holder.picView = (ImageView) view.findViewById(R.id.iv_pic);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.saleNumView = (TextView) view
                    .findViewById(R.id.tv_salenum);
            holder.originalPriceView = (TextView) view
                    .findViewById(R.id.tv_original_price);
            holder.addView = (ImageView) view.findViewById(R.id.iv_add);
            holder.removeView = (ImageView) view.findViewById(R.id.iv_remove);
            holder.countView = (TextView) view.findViewById(R.id.tv_acount);

            holder.saleOverView = (TextView) view
                    .findViewById(R.id.tv_saleover);

            holder.itemLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_item);
            holder.changeNumLayout = (LinearLayout) view
                    .findViewById(R.id.ll_changenum);

            view.setTag(holder);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }
        GoodsListEntity entity = goodsList.get(position);
        holder.nameView.setText(entity.getGoodsName());
        holder.originalPriceView.setText("￥" + entity.getGoodsPrice());

        // Stock "0" hides the quantity controls and shows the sold-out label; any other value,
        // "-1" included, restores them for a recycled row.
        if (entity.getStockNum().equals("0")) {
            holder.changeNumLayout.setVisibility(View.INVISIBLE);
            holder.saleOverView.setVisibility(View.VISIBLE);
            holder.saleNumView.setVisibility(View.INVISIBLE);
        } else {
            holder.changeNumLayout.setVisibility(View.VISIBLE);
            holder.saleOverView.setVisibility(View.INVISIBLE);
            holder.saleNumView.setVisibility(View.VISIBLE);
        }
        // Four combinations of the two flags, sales and stock, each "1" or "0". Example: with both
        // "1", saleNum 12 and stockNum "5", the text is 已售12/剩余5 (sold 12, 5 left). Any other flag
        // value leaves the visibility set by the block above.
        if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("1")) {
            holder.saleNumView.setVisibility(View.VISIBLE);
            if (!entity.getStockNum().equals("-1")) {
                if (entity.getStockNum().equals("0")) {
                    holder.saleNumView.setText("已售" + entity.getSaleNum() + "/已售罄");
                } else {
                    holder.saleNumView.setText("已售" + entity.getSaleNum() + "/剩余" + entity.getStockNum());
                }
            } else {
                // A stock of "-1" shows only the sold count.
                holder.saleNumView.setText("已售" + entity.getSaleNum());
            }
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("0")) {
            holder.saleNumView.setVisibility(View.INVISIBLE);
        } else if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("0")) {
            holder.saleNumView.setVisibility(View.VISIBLE);
            holder.saleNumView.setText("已售" + entity.getSaleNum());
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("1")) {
            holder.saleNumView.setVisibility(View.VISIBLE);
            if (entity.getStockNum().equals("-1")) {
                // With only stock shown, "-1" leaves the line blank while the view stays visible.
                holder.saleNumView.setText("");
            } else {
                if (entity.getStockNum().equals("0")) {
                    holder.saleNumView.setText("已售罄");
                } else {
                    holder.saleNumView.setText("剩余" + entity.getStockNum());
                }
            }
        }

        // goodsId must parse as an integer; the activity's selected count has priority over
        // entity.getNum().
        int numOfBuyGoodsItem = GroupActivity.getSelectedItemCountById(Integer.valueOf(entity.getGoodsId()));
        if (numOfBuyGoodsItem > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.removeView.setVisibility(View.VISIBLE);
            holder.countView.setText("" + numOfBuyGoodsItem);
        } else {
            if (goodsList.get(position) != null) {
                // With no selected count, the entity's own num decides whether the count and
                // remove button show. The text is reset to "0" even when hidden, because the add
                // handler parses it.
                if (entity.getNum() < 1) {
                    holder.countView.setVisibility(View.GONE);
                    holder.countView.setText("0");
                    holder.removeView.setVisibility(View.GONE);
                } else {
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.removeView.setVisibility(View.VISIBLE);
                    holder.countView.setText(String.valueOf(entity.getNum()));
                }

                // Runs on every bind of such a row, refreshing the category adapter each time.
                adapter.notifyDataSetChanged();

            } else {
                holder.countView.setVisibility(View.INVISIBLE);
                holder.countView.setText("0");
                holder.removeView.setVisibility(View.INVISIBLE);

            }
        }

        if (entity.getImageUrl1() != null) {
            imageLoader.displayImage(entity.getImageUrl1(),
                    holder.picView, displayOptions);
        } else {
            // Passing null makes the loader show the empty-URI placeholder, which also clears an
            // image left from a recycled row.
            imageLoader.displayImage(null, holder.picView, displayOptions);
        }

        // Parsed once per bind and captured by the add listener; stockNum must be an integer
        // string.
        final int stock = Integer.valueOf(entity.getStockNum());

        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused when stock is non-negative and the displayed count has reached
                // it. For example, stock 3 with countView "3" shows the toast. Stock -1 fails the
                // first test, so it never blocks. countView always holds a number after binding.
                if (stock >= 0 && stock <= Integer.valueOf(holder.countView.getText().toString().trim())) {
                    // 警告库存不足
                    ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                } else {

                    int numOfBuyGoodsItem = GroupActivity.getSelectedItemCountById(Integer.valueOf(goodsList.get(position)
                            .getGoodsId()));
                    // On the first add the controls are revealed at once, without waiting for
                    // another bind.
                    if (numOfBuyGoodsItem < 1) {
                        holder.removeView.setVisibility(View.VISIBLE);
                        holder.countView.setVisibility(View.VISIBLE);
                    }
                    activity.handlerCarNum(1,
                            goodsList.get(position), true);
                }
            }
        });

        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int numOfBuyGoodsItem = GroupActivity.getSelectedItemCountById(Integer.valueOf(goodsList.get(position)
                        .getGoodsId()));
                // A count below 2 means this tap takes it to 0 (e.g. 1 → 0), so the controls hide
                // at once.
                if (numOfBuyGoodsItem < 2) {
                    holder.removeView.setVisibility(View.GONE);
                    holder.countView.setVisibility(View.GONE);
                }

                // The first argument is 0 here and 1 in the add handler; the entity is read from
                // goodsList when the tap happens.
                activity.handlerCarNum(0,
                        goodsList.get(position), true);
            }
        });

        return view;
    }

    /**
     * Cached child views for one row, stored in the row's tag by getView.
     */
    class GoodsViewHolder {
        ImageView picView;
        TextView nameView;
        TextView saleNumView;
        TextView saleOverView;
        TextView originalPriceView;
        TextView countView;
        ImageView addView;
        ImageView removeView;
        RelativeLayout itemLayout;
        LinearLayout changeNumLayout;

    }

}
