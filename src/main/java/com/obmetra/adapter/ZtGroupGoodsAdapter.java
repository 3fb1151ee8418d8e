/*
 * Feeds a ListView of goods for ZtGroupActivity, each row showing image, name, price, a sold/stock
 * line and add/remove controls for the cart. getView reuses rows through a holder kept in the
 * view's tag. It then sets stock visibility from the entity, picks the sold/stock text from two
 * session flags and reads the selected quantity from the activity. Add and remove clicks check
 * store-wide and per-item stock limits, show or hide the row's count and minus button directly,
 * and pass the change to activity.handlerCarNum.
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
import com.obmetra.activity.R;
import com.obmetra.activity.ZtGroupActivity;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.data.UserSession;
import com.obmetra.utils.ToastUtils;

import java.util.List;

/**
 * 商品列表对应的Adapter
 */
public class ZtGroupGoodsAdapter extends BaseAdapter {

    private ZtGroupActivity activity;
    private List<GoodsListEntity> goodsList;
    /**
     * Category adapter that getView notifies whenever a row has no quantity selected in the
     * activity.
     */
    private CategoryAdapter notifier;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    public ZtGroupGoodsAdapter(ZtGroupActivity activity,
                               List<GoodsListEntity> goodsList, CategoryAdapter notifier) {
        this.activity = activity;
        this.goodsList = goodsList;
        this.notifier = notifier;

        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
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
        // No null check: goodsList must be non-null before the ListView asks for a count.
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes if items are inserted or
        // removed before it.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupGoodsViewHolder holder;
        // With no recycled row to reuse, one is inflated and its child views are looked up once
        // and stored in the tag; later calls get them back through getTag.
        if (convertView == null) {
            // Inflated with a null parent, so layout_ attributes on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.shop_ztgroup_listview, null);
            holder = new GroupGoodsViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_salenum);
            holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_price);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.ivRemove = (ImageView) convertView.findViewById(R.id.iv_remove);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_acount);
            holder.tvSaleOver = (TextView) convertView.findViewById(R.id.tv_saleover);
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.llChangeNum=(LinearLayout)convertView.findViewById(R.id.ll_changenum);
            convertView.setTag(holder);
        } else {
            holder = (GroupGoodsViewHolder) convertView.getTag();
        }
        GoodsListEntity entity = goodsList.get(position);

        holder.tvName.setText(entity.getGoodsName());
        holder.tvOriginalPrice.setText("￥" + entity.getGoodsPrice());
        // Stock "0" means sold out: the quantity controls and sale line become INVISIBLE (keeping
        // their space) and the sold-out label appears; any other value, including "-1", shows the
        // controls.
        if (entity.getStockNum().equals("0")) {
            holder.llChangeNum.setVisibility(View.INVISIBLE);
            holder.tvSaleOver.setVisibility(View.VISIBLE);
            holder.tvSaleNum.setVisibility(View.INVISIBLE);
        } else {
            holder.llChangeNum.setVisibility(View.VISIBLE);
            holder.tvSaleOver.setVisibility(View.INVISIBLE);
            holder.tvSaleNum.setVisibility(View.VISIBLE);
        }
        // Two session flags, each "1" or "0", choose one of four sale-line formats; e.g. both "1"
        // with stock "12" and sales 5 shows sold 5 and 12 remaining. A flag holding any other
        // value matches no branch and leaves the line as set above.
        if(UserSession.getInstance().getTgSaledShow().equals("1")&&UserSession.getInstance().getTgStockShow().equals("1")){

            holder.tvSaleNum.setVisibility(View.VISIBLE);
            // Stock "-1" carries no count to show, so only the sold figure appears.
            if (!entity.getStockNum().equals("-1")) {

                if (entity.getStockNum().equals("0")) {
                    holder.tvSaleNum.setText("已售" + entity.getSaleNum() + "/已售罄");
                } else {
                    holder.tvSaleNum.setText("已售" + entity.getSaleNum()
                            + "/剩余" + entity.getStockNum());
                }
            } else {
                holder.tvSaleNum.setText("已售" + entity.getSaleNum());
            }
        }else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("0")) {

                holder.tvSaleNum.setVisibility(View.INVISIBLE);

        }else if(UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("0")){
                holder.tvSaleNum.setVisibility(View.VISIBLE);
                holder.tvSaleNum.setText("已售" + entity.getSaleNum());

        } else if (UserSession.getInstance().getTgSaledShow().equals("0") &&  UserSession.getInstance().getTgStockShow().equals("1")){
                holder.tvSaleNum.setVisibility(View.VISIBLE);

                // With stock shown alone, "-1" gives an empty line, "0" the sold-out text, and any
                // other value the remaining count.
                if (entity.getStockNum().equals("-1")) {
                    holder.tvSaleNum.setText("");
                } else if (entity.getStockNum().equals("0")) {
                    holder.tvSaleNum.setText("已售罄");
                } else {
                    holder.tvSaleNum.setText("剩余" + entity.getStockNum());
                }

        }

        // The quantity selected in the activity takes precedence; goodsId must parse as an
        // integer. E.g. a count of 2 shows "2" together with the minus button.
        int count = activity.getSelectedItemCountById(Integer.valueOf(entity.getGoodsId()));
        if (count > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.ivRemove.setVisibility(View.VISIBLE);
            holder.tvCount.setText(count + "");
        } else {
            // Otherwise the entity's own num decides: below 1 hides the count and minus and sets
            // the text to "0", which the add handler later parses.
            if (goodsList.get(position) != null) {
                if (entity.getNum() < 1) {
                    holder.tvCount.setVisibility(View.GONE);
                    holder.tvCount.setText("0");
                    holder.ivRemove.setVisibility(View.GONE);
                } else {
                    holder.tvCount.setVisibility(View.VISIBLE);
                    holder.ivRemove.setVisibility(View.VISIBLE);
                    holder.tvCount.setText(String.valueOf(entity.getNum()));
                }
                //更新分类数量
                notifier.notifyDataSetChanged();//会刷新list
            } else {
                holder.tvCount.setVisibility(View.INVISIBLE);
                holder.tvCount.setText("0");
                holder.ivRemove.setVisibility(View.INVISIBLE);
            }
        }

        // A null URL passes null so the loader shows the empty-URI placeholder instead of leaving
        // the recycled row's old picture.
        if (entity.getImageUrl1() != null) {
            imageLoader.displayImage(entity.getImageUrl1(),
                    holder.ivPic, imageOptions);
        } else {
            imageLoader.displayImage(null, holder.ivPic, imageOptions);
        }
        // Stock is parsed once per bind; a negative value lifts the per-item limit, and a
        // non-integer string throws NumberFormatException here.
        final int stock = Integer.valueOf((goodsList.get(position)).getStockNum());
        holder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果该自提点没有库存，则不可加入购物车
                if (activity.cmpsStock > 0) {
                    if (activity.mTotalCount >= activity.cmpsStock) {
                        ToastUtils.show(activity,
                                "该自提点库存已不足", 1);
                        return;
                    }
                }
                if (stock >= 0) {
                    // The current quantity is parsed from the row's count text, so tvCount must
                    // always hold a number; e.g. stock 4 with text "4" refuses the add.
                    if (stock <= Integer.valueOf(holder.tvCount.getText().toString().trim())) {
                        ToastUtils.show(activity,
                                "该商品库存" + stock + "份", 1);
                        return;
                    }
                }
                //当前商品未被选中
                if (activity.getSelectedItemCountById(Integer.valueOf((goodsList.get(position)).getGoodsId())) < 1) {
                    holder.ivRemove.setVisibility(View.VISIBLE);
                    holder.tvCount.setVisibility(View.VISIBLE);
                }
                activity.handlerCarNum(1, goodsList.get(position), true);
            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只剩一份时隐藏数量和减号
                if (activity.getSelectedItemCountById(Integer.valueOf((goodsList.get(position)).getGoodsId())) < 2) {
                    holder.ivRemove.setVisibility(View.GONE);
                    holder.tvCount.setVisibility(View.GONE);
                }
                activity.handlerCarNum(0, goodsList.get(position), true);
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, looked up once on inflation and kept in the row's tag for reuse.
     */
    class GroupGoodsViewHolder {
        ImageView ivPic;
        TextView tvName;
        TextView tvSaleNum;
        TextView tvOriginalPrice;
        ImageView ivAdd;
        ImageView ivRemove;
        TextView tvCount;
        TextView tvSaleOver;
        RelativeLayout rlItem;
        LinearLayout llChangeNum;

    }
}
