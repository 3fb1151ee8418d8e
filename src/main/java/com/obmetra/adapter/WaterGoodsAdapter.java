/*
 * A goods picker for WaterNewActivity: each row shows a product image, price, a stock and
 * purchase-limit line, and plus and minus controls. Stock (currentNum) and limit (goodsLimit)
 * arrive as strings, where "-1" means unlimited and a stock of "0" means sold out. Both are parsed
 * to ints at bind time and captured by the click listeners. A plus click checks the limit and the
 * stock against the count shown in the row, then calls activity.handlerCarNum with 1; a minus
 * click calls it with 0. Either click then calls notifyDataSetChanged, so every row is rebound
 * from the beans.
 */
package com.obmetra.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.R;
import com.obmetra.activity.WaterNewActivity;
import com.obmetra.bean.WaterBeanEntity;
import com.obmetra.utils.ToastUtils;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class WaterGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the concrete activity rather than a Context, because the click handlers call its
     * handlerCarNum method and pass it to ToastUtils.
     */
    private WaterNewActivity activity;
    private ArrayList<WaterBeanEntity> goods;
    private ItemViewClickListener itemClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private View itemLayout;

    public WaterGoodsAdapter(WaterNewActivity activity, ArrayList<WaterBeanEntity> goods, ItemViewClickListener clickListener) {
        this.activity = activity;
        this.goods = goods;
        this.itemClickListener = clickListener;
        imageLoader = ImageLoader.getInstance();
        // 占位图、RGB_565 解码、EXACTLY 缩放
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
    public int getItemCount() {
        if (null == this.goods) return 0;
        return goods.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_new_listview, parent, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WaterGoodsViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WaterGoodsViewHolder) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, null);
                }
            });

            // This is declared final so the add and remove listeners can capture the bean bound at
            // this moment.
            final WaterBeanEntity goodsBean = goods.get(position);

            final WaterGoodsViewHolder gv = (WaterGoodsViewHolder) holder;
            gv.nameView.setText("" + goods.get(position).getName());
            gv.originalPriceView.setText("￥" + goods.get(position).getPrice());
            if (goods.get(position).getImg() != null) {
                imageLoader.displayImage(goods.get(position).getImg(), gv.picView,
                        displayOptions);
            } else {
                imageLoader.displayImage(null, gv.picView, displayOptions);
            }
            // getCurrentNum must be non-null. Both branches set every colour and visibility
            // because a recycled holder may come from a row in the opposite state.
            if (goodsBean.getCurrentNum().equals("0")) {
                gv.saleOutView.setVisibility(View.VISIBLE);
                gv.nameView.setTextColor(Color.parseColor("#b2b2b2"));
                gv.inventoryView.setTextColor(Color.parseColor("#b2b2b2"));
                // This is the in-stock price red with an alpha of 0x55 (about a third opaque),
                // which dims the price of a sold-out item.
                gv.originalPriceView.setTextColor(Color.parseColor("#55e83b29"));
                gv.changeNumLayout.setVisibility(View.GONE);
            } else {
                gv.saleOutView.setVisibility(View.GONE);
                gv.nameView.setTextColor(Color.parseColor("#333333"));
                gv.inventoryView.setTextColor(Color.parseColor("#999999"));
                gv.originalPriceView.setTextColor(Color.parseColor("#e83b29"));
                gv.changeNumLayout.setVisibility(View.VISIBLE);
            }

            // The stock line depends on both values. Stock -1 with limit -1 gives an empty line,
            // and stock -1 with limit 3 gives "limit 3". Stock 0 gives "sold out". Stock 12 with
            // limit -1 gives "stock 12, no limit", and stock 12 with limit 3 gives "stock 12,
            // limit 3".
            if (goodsBean.getCurrentNum().equals("-1")) {
                if (goodsBean.getGoodsLimit().equals("-1")) {
                    gv.inventoryView.setText("");
                } else {
                    gv.inventoryView.setText("限购 " + goodsBean.getGoodsLimit() + "份");
                }
            } else {
                if (goodsBean.getCurrentNum().equals("0")) {
                    gv.inventoryView.setText("已售罄");
                } else {
                    if (goodsBean.getGoodsLimit().equals("-1")) {
                        gv.inventoryView.setText("库存 " + goodsBean.getCurrentNum() + "件   不限购");
                    } else {
                        gv.inventoryView.setText("库存 " + goodsBean.getCurrentNum() + "件    限购" + goodsBean.getGoodsLimit() + "份");
                    }
                }
            }

            // The minus button and the count appear only when the bean already has a positive
            // quantity.
            if (goodsBean.getNum() > 0) {
                gv.removeButton.setVisibility(View.VISIBLE);
                gv.countView.setVisibility(View.VISIBLE);
            } else {
                gv.removeButton.setVisibility(View.GONE);
                gv.countView.setVisibility(View.GONE);
            }
            // The add listener later reads back this text as the current selected count, so it
            // must hold a plain integer.
            gv.countView.setText("" + goodsBean.getNum());

            // Both values are parsed once per bind, and a non-numeric string throws
            // NumberFormatException here, before any click.
            final int goodsLimit = Integer.valueOf(goodsBean.getGoodsLimit());
            final int currentNum = Integer.valueOf(goodsBean.getCurrentNum());
            gv.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // && binds tighter than ||, so this reads as (count < goodsLimit - buyNum) ||
                    // goodsLimit == -1. For example, with a limit of 5, buyNum 2 and a shown count
                    // of 2, 2 < 3 passes; at a count of 3 the limit toast appears instead.
                    if (((WaterGoodsViewHolder) holder).countView.getText().toString().trim() != null &&
                            Integer.valueOf(((WaterGoodsViewHolder) holder).countView.getText().toString().trim()) < (goodsLimit - goodsBean.getBuyNum()) ||
                            goodsLimit == -1) {
                        // A negative stock means unlimited; otherwise the shown count must stay
                        // below the stock. With a stock of 4 and a count of 4, the stock toast is
                        // shown.
                        if (currentNum < 0 ||
                                currentNum > Integer.valueOf(((WaterGoodsViewHolder) holder).countView.getText().toString().trim())) {
                            // If nothing of this item was selected before, the minus button and
                            // count are revealed at once, before the rebind.
                            if (WaterNewActivity.getSelectedItemCountById(Integer.valueOf(goodsBean.getId())) < 1) {
                                ((WaterGoodsViewHolder) holder).removeButton.setVisibility(View.VISIBLE);
                                ((WaterGoodsViewHolder) holder).countView.setVisibility(View.VISIBLE);
                            }
                            // 1 is the add code passed to the activity; the rebind that follows
                            // recomputes every row from the beans.
                            activity.handlerCarNum(1, goods.get(position), true);
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.show(activity, "该商品库存" + currentNum + "份", 1);
                        }
                    } else {
                        ToastUtils.show(activity, "该商品限购" + goodsLimit + "份", 1);
                    }

                }
            });
            gv.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A selected count below 2 means this removal takes the item to zero, so the
                    // minus button and count are hidden.
                    if (WaterNewActivity.getSelectedItemCountById(Integer.valueOf(goodsBean.getId())) < 2) {
                        ((WaterGoodsViewHolder) holder).removeButton.setVisibility(View.GONE);
                        ((WaterGoodsViewHolder) holder).countView.setVisibility(View.GONE);
                    }

                    // 0 is the remove code, followed by a full rebind as in the add path.
                    activity.handlerCarNum(0, goods.get(position), true);
                    notifyDataSetChanged();
                }
            });


        }
    }

    /**
     * Looks up the row's image, text, buttons and layouts once per holder.
     */
    class WaterGoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView picView;
        ImageView saleOutView;
        TextView nameView;
        TextView inventoryView;
        TextView originalPriceView;
        ImageView addButton;
        ImageView removeButton;
        TextView countView;
        RelativeLayout itemRelativeLayout;
        LinearLayout changeNumLayout;

        public WaterGoodsViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.iv_pic);//图片
            saleOutView = (ImageView) itemView.findViewById(R.id.iv_saleout);//已售罄
            nameView = (TextView) itemView.findViewById(R.id.tv_name);//名称
            inventoryView = (TextView) itemView.findViewById(R.id.tv_inventory);//库存
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);//价格
            addButton = (ImageView) itemView.findViewById(R.id.iv_add);//增加
            removeButton = (ImageView) itemView.findViewById(R.id.iv_remove);//减少
            countView = (TextView) itemView.findViewById(R.id.tv_acount);//选中数量

            itemRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);//item
            changeNumLayout = (LinearLayout) itemView.findViewById(R.id.ll_changenum);//数量改变layout
        }
    }

}
