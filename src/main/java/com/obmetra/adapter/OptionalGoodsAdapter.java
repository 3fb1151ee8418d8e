/*
 * Draws each goods row with image, name, price, a stock line and an add/remove count control,
 * keeping the row's views in a GoodsHolder stored as the view tag. getView first sets the stock
 * line from the two session flags, then overrides visibilities by current stock, then shows or
 * hides the remove button and count from the item's selected number. A current stock of "-1" skips
 * the remaining-count text, the sold-out state and the stock check on add. The add and remove taps
 * check limits through static members of OptionalMealActivity and hand the change to
 * activity.handlerCarNum.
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
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.activity.OptionalMealActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.GoodInfoListEntity;
import com.obmetra.data.UserSession;
import com.obmetra.utils.ToastUtils;

import java.util.List;

/**
 * Goods list for OptionalMealActivity with add and remove buttons. Two session flags, read with
 * getSaledShow and getStockShow, decide whether sold and remaining counts are shown.
 */
public class OptionalGoodsAdapter extends BaseAdapter
{

    private OptionalMealActivity activity;
    private List<GoodInfoListEntity> goodsList;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public OptionalGoodsAdapter(OptionalMealActivity activity, List<GoodInfoListEntity> goodsList)
    {
        this.activity = activity;
        this.goodsList = goodsList;
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_big).showImageForEmptyUri(R.drawable.img_load_big)
					.showImageOnFail(R.drawable.img_load_big)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount()
    {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the bean itself, unlike a position-only getItem.
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final GoodsHolder goodsHolder;
        if (convertView == null)
        {
            // Inflated with a null parent, so layout params on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.optional_goods_item, null);
            goodsHolder = new GoodsHolder();
            goodsHolder.goodsImage = (ImageView) convertView.findViewById(R.id.iv_goods);
            goodsHolder.removeIcon = (ImageView) convertView.findViewById(R.id.iv_remove);
            goodsHolder.addIcon = (ImageView) convertView.findViewById(R.id.iv_add);
            goodsHolder.goodsNameText = (TextView) convertView.findViewById(R.id.tv_goodsName);
            goodsHolder.stokeText = (TextView) convertView.findViewById(R.id.tv_stoke);
            goodsHolder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            goodsHolder.acountText = (TextView) convertView.findViewById(R.id.tv_acount);
            goodsHolder.saleoverText = (TextView) convertView.findViewById(R.id.tv_saleover);
            goodsHolder.changeNumLayout = (LinearLayout) convertView.findViewById(R.id. ll_changenum);
            convertView.setTag(goodsHolder);
        }
        else
        {
            goodsHolder = (GoodsHolder) convertView.getTag();
        }
        GoodInfoListEntity goodsEntity = goodsList.get(position);

        // The image is requested only when imageUrl2 is non-null; otherwise the empty-uri placeholder is shown.
        if (goodsList.get(position).getImageUrl2() != null)
        {
            imageLoader.displayImage(goodsEntity.getImageUrl2(), goodsHolder.goodsImage, displayOptions);
        }
        else
        {
            imageLoader.displayImage(null, goodsHolder.goodsImage, displayOptions);
        }
        goodsHolder.goodsNameText.setText(""+goodsEntity.getGoodsName());
        // The price is shown with a yen sign prefix, e.g. 12.5 becomes "￥12.5".
        goodsHolder.priceText.setText("￥"+goodsEntity.getGoodsPrice());

            // 按是否显示已售数量、剩余数量的设置填写库存文字
            if (UserSession.getInstance().getSaledShow().equals("1") && UserSession.getInstance().getStockShow().equals("1"))
            {
                // With both flags "1", sold 12 and current "8" give "已售12剩余8"; current "-1" gives
                // only "已售12".
                goodsHolder.stokeText.setVisibility(View.VISIBLE);
                if(!goodsEntity.getCurrentNum().equals("-1")){
                    goodsHolder.stokeText.setText(""+"已售" + goodsEntity.getSaleNum() + "剩余" +goodsEntity.getCurrentNum());
                }else{
                    goodsHolder.stokeText.setText(""+"已售" + goodsEntity.getSaleNum());
                }

            }
            else if (UserSession.getInstance().getSaledShow().equals("0") && UserSession.getInstance().getStockShow().equals("0"))
            {
                // INVISIBLE keeps the stock line's space so the row layout does not shift.
                goodsHolder.stokeText.setVisibility(View.INVISIBLE);
            }
            else if (UserSession.getInstance().getSaledShow().equals("1") && UserSession.getInstance().getStockShow().equals("0"))
            {
                goodsHolder.stokeText.setVisibility(View.VISIBLE);
                // Only the sold count is shown when the stock flag is "0".
                goodsHolder.stokeText.setText("" + "已售" + goodsEntity.getSaleNum());
            }
            else if (UserSession.getInstance().getSaledShow().equals("0") && UserSession.getInstance().getStockShow().equals("1"))
            {
                // With only the stock flag set, a current stock of "-1" has no remaining count to
                // show, so the line is hidden.
                if (!goodsEntity.getCurrentNum().equals("-1")) {
                    goodsHolder.stokeText.setVisibility(View.VISIBLE);
                    goodsHolder.stokeText.setText(""+"剩余" + goodsEntity.getCurrentNum());
                }else{
                    goodsHolder.stokeText.setVisibility(View.INVISIBLE);
                }
            }

        // An empty or null current stock skips this block and keeps the visibilities set by the
        // flag step.
        if (!TextUtils.isEmpty(goodsEntity.getCurrentNum())) {
            // "-1" also passes the <= 0 test, so it is excluded here; "0" turns the row into sold
            // out: count control and stock line gone, sold-out label shown.
            if (Integer.valueOf(goodsEntity.getCurrentNum()) <= 0 && !goodsEntity.getCurrentNum().equals("-1")) {
                goodsHolder.changeNumLayout.setVisibility(View.GONE);
                goodsHolder.saleoverText.setVisibility(View.VISIBLE);
                goodsHolder.stokeText.setVisibility(View.GONE);
            } else {
                goodsHolder.changeNumLayout.setVisibility(View.VISIBLE);
                // Stock line visibility is set again because a recycled row may carry GONE from
                // the sold-out branch; the hidden cases are the same as the INVISIBLE cases of the
                // flag step.
                if (((UserSession.getInstance().getSaledShow().equals("0") && UserSession.getInstance().getStockShow().equals("1") && goodsEntity.getCurrentNum().equals("-1")) || (UserSession.getInstance().getSaledShow().equals("0") && UserSession.getInstance().getStockShow().equals("0")))) {
                    goodsHolder.stokeText.setVisibility(View.INVISIBLE);
                }else{
                    goodsHolder.stokeText.setVisibility(View.VISIBLE);
                }
                goodsHolder.saleoverText.setVisibility(View.GONE);
            }
        }

        // The remove button and count appear only when at least one unit is selected.
        if(goodsEntity.getNum()<1){
            goodsHolder.removeIcon.setVisibility(View.GONE);
            goodsHolder.acountText.setVisibility(View.GONE);
        }else{
            goodsHolder.removeIcon.setVisibility(View.VISIBLE);
            goodsHolder.acountText.setVisibility(View.VISIBLE);
        }
        goodsHolder.acountText.setText(""+goodsEntity.getNum());

        final GoodsHolder finalGoodsHolder = goodsHolder;
        goodsHolder.addIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Called with this item before the static isDaygoodLimit and dayLimitNumStr are
                // read.
                OptionalMealActivity.updateLimitInfo(goodsList.get(position));
                if (OptionalMealActivity.isDaygoodLimit) {
                    ToastUtils.show(activity, "当日限购" + OptionalMealActivity.dayLimitNumStr+"份，已达当日购买上限", Toast.LENGTH_LONG);
                    return;
                }

                // Blocks the add when the selected number already reaches current stock, e.g. 3
                // selected with stock "3"; a stock of "-1" is not checked.
                if (goodsList.get(position).getNum() >= Integer.valueOf(goodsList.get(position).getCurrentNum()) && !goodsList.get(position).getCurrentNum().equals("-1"))
                {
                    ToastUtils.show(activity, "您购买的商品已超过库存上限", Toast.LENGTH_LONG);
                    return;
                }

                // The count is read from the activity by goods id before this add, so below 1
                // means this is the first unit and the hidden controls are shown now.
                if (OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(goodsList.get(position).getGoodsNumId())) < 1) {
                    finalGoodsHolder.removeIcon.setVisibility(View.VISIBLE);
                    finalGoodsHolder.acountText.setVisibility(View.VISIBLE);
                }
                // First argument 1 marks an add; the remove handler below passes 0.
                activity.handlerCarNum(1, goodsList.get(position), true);
            }
        });

        goodsHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count below 2 before removing means this tap brings it to zero, so the remove
                // button and count are hidden.
                if (OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(goodsList.get(position).getGoodsNumId())) < 2) {
                    finalGoodsHolder.removeIcon.setVisibility(View.GONE);
                    finalGoodsHolder.acountText.setVisibility(View.GONE);
                }
                activity.handlerCarNum(0, goodsList.get(position), true);
            }
        });
        return convertView;
    }

    class GoodsHolder
    {
        ImageView goodsImage;
        ImageView removeIcon;
        ImageView addIcon;
        TextView goodsNameText;
        TextView stokeText;
        TextView priceText;
        TextView acountText;
        TextView saleoverText;
        LinearLayout changeNumLayout;
    }
}
