/*
 * A ListView adapter for GroupZSActivity's goods, showing image, name, price, sales or stock text
 * and add/remove buttons per row. Cart quantities come from activity.getSelectedItemCountById,
 * with the entity's own num as fallback. Button taps change them through activity.handlerCarNum,
 * with 1 to add and 0 to remove. Two UserSession flags decide whether sales and stock figures
 * appear. Rows are reused through a ViewHolder stored in each view's tag.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.GroupZSActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.data.UserSession;
import com.obmetra.utils.ToastUtils;

import java.util.List;

public class GroupZSListAdapter extends BaseAdapter {
    private GroupZSActivity activity;
    private List<GoodsListEntity> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Another adapter, refreshed from getView when the activity reports no selected count for a
     * bound goods row.
     */
    private CategoryAdapter callback;

    public GroupZSListAdapter(GroupZSActivity activity, List<GoodsListEntity> items, CategoryAdapter callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        imageLoader = ImageLoader.getInstance();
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
        // items must be non-null; there is no null guard here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied. The holder is created only for new views and then fetched from the tag on
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.shop_group_listview, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.saleNumView = (TextView) convertView.findViewById(R.id.tv_salenum);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_original_price);
            viewHolder.addButton = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.removeButton = (ImageView) convertView.findViewById(R.id.iv_remove);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.tv_acount);
            viewHolder.saleOverView = (TextView) convertView.findViewById(R.id.tv_saleover);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            viewHolder.changeNumLayout = (LinearLayout) convertView.findViewById(R.id.ll_changenum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GoodsListEntity entity = items.get(position);
        viewHolder.nameView.setText(entity.getGoodsName());
        viewHolder.priceView.setText("￥" + entity.getGoodsPrice());
        // Stock "0" means sold out: the +/- controls and sales text are hidden and the sold-out
        // label is shown. The flag block below may make the sales text visible again.
        if (entity.getStockNum().equals("0")) {
            viewHolder.changeNumLayout.setVisibility(View.INVISIBLE);
            viewHolder.saleOverView.setVisibility(View.VISIBLE);
            viewHolder.saleNumView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.changeNumLayout.setVisibility(View.VISIBLE);
            viewHolder.saleOverView.setVisibility(View.INVISIBLE);
            viewHolder.saleNumView.setVisibility(View.VISIBLE);
        }
        // Four flag combinations are handled, and any other values leave visibility as the stock
        // block set it. With both flags "1", sales 5 and stock 12 give "已售5/剩余12", stock "0" gives
        // the sold-out suffix, and stock "-1" gives sales only.
        if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("1")) {
            viewHolder.saleNumView.setVisibility(View.VISIBLE);

            if (!entity.getStockNum().equals("-1")) {
                if (entity.getStockNum().equals("0")) {
                    viewHolder.saleNumView.setText("已售" + entity.getSaleNum() + "/已售罄");
                } else {
                    viewHolder.saleNumView.setText("已售" + entity.getSaleNum() + "/剩余" + entity.getStockNum());
                }
            } else {
                viewHolder.saleNumView.setText("已售" + entity.getSaleNum());
            }
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("0")) {
            viewHolder.saleNumView.setVisibility(View.INVISIBLE);
        } else if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("0")) {
            viewHolder.saleNumView.setVisibility(View.VISIBLE);
            viewHolder.saleNumView.setText("已售" + entity.getSaleNum());
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("1")) {
            viewHolder.saleNumView.setVisibility(View.VISIBLE);
            // With only the stock flag on, unlimited stock ("-1") leaves the view visible but
            // empty.
            if (entity.getStockNum().equals("-1")) {
                viewHolder.saleNumView.setText("");
            } else {
                if (entity.getStockNum().equals("0")) {
                    viewHolder.saleNumView.setText("已售罄");
                } else {
                    viewHolder.saleNumView.setText("剩余" + entity.getStockNum());
                }
            }
        }
        // goodsId must be numeric text. The activity's count takes precedence over the entity's
        // num.
        int selectedCount = activity.getSelectedItemCountById(Integer.valueOf(entity.getGoodsId()));
        if (selectedCount > 0) {
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.countView.setText("" + selectedCount);
        } else {
            if (items.get(position) != null) {
                // Falls back to the entity's num. "0" is written even while the count is hidden
                // because the add button parses countView's text as an integer.
                if (entity.getNum() < 1) {
                    viewHolder.countView.setVisibility(View.GONE);
                    viewHolder.countView.setText("0");
                    viewHolder.removeButton.setVisibility(View.GONE);
                } else {
                    viewHolder.countView.setVisibility(View.VISIBLE);
                    viewHolder.removeButton.setVisibility(View.VISIBLE);
                    viewHolder.countView.setText(String.valueOf(entity.getNum()));
                }
                callback.notifyDataSetChanged();
            } else {
                viewHolder.countView.setVisibility(View.INVISIBLE);
                viewHolder.countView.setText("0");
                viewHolder.removeButton.setVisibility(View.INVISIBLE);
            }
        }

        if (entity.getImageUrl1() != null) {
            imageLoader.displayImage(entity.getImageUrl1(), viewHolder.imageView, displayOptions);
        } else {
            imageLoader.displayImage(null, viewHolder.imageView, displayOptions);
        }
        // Parsed once per bind and captured for the add listener; a non-numeric stock string
        // throws here.
        final int stockNum = Integer.valueOf(entity.getStockNum());
        // A final copy is needed for the anonymous listeners to use the holder.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a negative stock means unlimited
                if (stockNum >= 0) {
                    // Compares stock with the count currently shown. With stock 3 and "3" shown, a
                    // toast appears and nothing is added; with "2" shown, the add goes ahead.
                    if (stockNum <= Integer.valueOf(finalViewHolder.countView.getText().toString().trim())) {
                        ToastUtils.show(activity, "该商品库存" + stockNum + "份", Toast.LENGTH_LONG);
                        return;
                    }
                }
                // Before the first unit is added, the remove button and count are revealed. The
                // count text itself is not changed here.
                if (activity.getSelectedItemCountById(Integer.valueOf(items.get(position).getGoodsId())) < 1) {
                    finalViewHolder.removeButton.setVisibility(View.VISIBLE);
                    finalViewHolder.countView.setVisibility(View.VISIBLE);
                }
                activity.handlerCarNum(1, items.get(position), true);
            }
        });
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below 2, this removal leaves zero units, so the controls are hidden before
                // handlerCarNum is called with 0.
                if (activity.getSelectedItemCountById(Integer.valueOf(items.get(position).getGoodsId())) < 2) {
                    finalViewHolder.removeButton.setVisibility(View.GONE);
                    finalViewHolder.countView.setVisibility(View.GONE);
                }
                activity.handlerCarNum(0, items.get(position), true);
            }
        });
        return convertView;
    }

    /**
     * Plain holder stored via setTag, so getView skips repeated findViewById calls on reused rows.
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView saleNumView;
        TextView priceView;
        ImageView addButton;
        ImageView removeButton;
        TextView countView;
        TextView saleOverView;
        RelativeLayout itemLayout;
        LinearLayout changeNumLayout;
    }
}
