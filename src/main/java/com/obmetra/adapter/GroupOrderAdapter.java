/*
 * Renders a flat mixed list of order headers (TopBean), goods rows (GroupOrderBean.GoodListEntity)
 * and order footers (BottomBean) in a RecyclerView. getItemViewType maps each element's runtime
 * class to 0, 1 or 2, and createHolder inflates the matching layout and holder. bindItem then
 * passes the raw list element to that holder's typed bind, so the class found at a position must
 * match the holder's generic type. Header and goods-row taps report the order id to the item
 * listener. The footer button reports the parsed status and order id to the refund listener.
 */
package com.obmetra.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.activity.GroupOrderActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.GroupOrderBean;
import com.obmetra.bean.TopBean;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class GroupOrderAdapter extends RecyclerView.Adapter {

    private GroupOrderActivity activity;
    private ArrayList<Object> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ItemViewClickListener itemClickListener;
    private PositionClickListener refundClickListener;
    /**
     * Only the value "2" makes headers show the order time; any other value shows the receive
     * date. It is compared with equals, so it must not be null.
     */
    private String orderType = "";

    public GroupOrderAdapter(GroupOrderActivity activity, ArrayList<Object> items, ItemViewClickListener itemClickListener, PositionClickListener refundClickListener,String orderType) {
        this.activity = activity;
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.refundClickListener = refundClickListener;
        this.orderType = orderType;
        imageLoader = ImageLoader.getInstance();
        // One placeholder drawable covers loading, a null or empty URI and failure. Images are
        // cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four, with
        // no alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Holder for view type 2. It shows name, price, count and icon, and reports taps on the
     * right-hand area.
     */
    public class GoodsViewHolder extends BaseViewHolder<GroupOrderBean.GoodListEntity> {

        LinearLayout rightLayout;
        TextView goodsNameView;
        TextView priceView;
        TextView countView;
        ImageView iconView;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsNameView = (TextView) itemView.findViewById(R.id.tv_goodsName);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            iconView = (ImageView) itemView.findViewById(R.id.iv_goodsIcon);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.rl_right);
        }

        @Override
        public void bind(final GroupOrderBean.GoodListEntity data, int position) {
            // String concatenation turns a null name into the text "null" instead of passing null
            // to setText.
            goodsNameView.setText("" + data.getGoodsName());
            priceView.setText("￥" + data.getGoodsPrice());
            countView.setText("共" + data.getBuyCount() + "件");
            // The null check reads data, but the URL is fetched again from items at position. When
            // called through bindItem, both refer to the same element. A null URI makes the loader
            // show the empty-URI placeholder.
            if(data.getGoodsIcon() !=  null) {
                imageLoader.displayImage(((GroupOrderBean.GoodListEntity) items.get(position)).getGoodsIcon(), iconView, displayOptions);
            } else {
                imageLoader.displayImage(null, iconView, displayOptions);
            }
            // A new listener is set on every bind, replacing the old one, so a recycled view
            // always reports the order id of the row it now shows.
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view,data.getOrderId());
                }
            });
        }
    }

    /**
     * Holder for view type 1. It shows status name and total amount, plus one action button whose
     * label depends on the order state.
     */
    public class BottomViewHolder extends BaseViewHolder<BottomBean> {
        TextView stateView;
        TextView amountView;
        TextView refundView;

        public BottomViewHolder(View itemView) {
            super(itemView);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            amountView = (TextView) itemView.findViewById(R.id.tv_amt);
            refundView = (TextView) itemView.findViewById(R.id.tv_refund);
        }

        @Override
        public void bind(final BottomBean data, int position) {
            stateView.setText("" + data.getTransStatName());
            amountView.setText("合计: ￥" + data.getTotalAmt());
            // isRefund "1" takes priority and shows the refund label. Otherwise transStat "1"
            // shows the cancel label, and any other status hides the button. Both fields must be
            // non-null because equals is called on them.
            if (data.getIsRefund().equals("1")) {
                refundView.setVisibility(View.VISIBLE);
                refundView.setText("申请退款");
            } else {
                if (data.getTransStat().equals("1")) {
                    refundView.setVisibility(View.VISIBLE);
                    refundView.setText("取消订单");
                }else {
                    refundView.setVisibility(View.GONE);
                }
            }
            refundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives transStat as an int, not the label that was shown.
                    // parseInt throws NumberFormatException if the status is not numeric.
                    refundClickListener.onItemClick(Integer.parseInt(data.getTransStat()),data.getOrderId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    // 0: order header, 1: order footer, 2: goods row
    @Override
    public int getItemViewType(int position) {
        // Anything that is neither TopBean nor BottomBean becomes type 2, so any other element
        // class would fail the cast to GoodListEntity inside GoodsViewHolder.bind.
        Object item = items.get(position);
        if (item instanceof TopBean) {
            return 0;
        } else if (item instanceof BottomBean) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int positoin) {
        // The raw BaseViewHolder cast lets the Object element through. The cast to the holder's
        // data type happens in its generated bridge method.
        bindItem((BaseViewHolder) viewHolder, positoin);
    }

    /**
     * Gives each subclass a bind that receives its element already typed. A mismatch between
     * element and holder surfaces as a ClassCastException at bind time.
     */
    public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DATA data, int position);
    }

    private View inflateItemView(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the root's layout attributes resolve
        // against the RecyclerView without adding the view, which RecyclerView does itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
    }

    /**
     * The case numbers must match the values from getItemViewType. Each branch replaces the
     * inflated layout params with full-width, wrap-content params. Any other viewType returns
     * null.
     */
    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 0:
                View topItemView = inflateItemView(viewGroup, R.layout.group_order_top);
                topItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new TopViewHolder(topItemView);
            case 1:
                View bottomItemView = inflateItemView(viewGroup, R.layout.group_order_bottom);
                bottomItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new BottomViewHolder(bottomItemView);
            case 2:
                View goodsItemView = inflateItemView(viewGroup, R.layout.group_order_item);
                goodsItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new GoodsViewHolder(goodsItemView);
            default:
        }
        return null;
    }

    public void bindItem(BaseViewHolder viewHolder, int position) {
        // The element is passed as Object; see BaseViewHolder for where the cast happens.
        viewHolder.bind(items.get(position), position);
    }

    /**
     * Holder for view type 0. It shows a time line and reports taps on the header to the item
     * listener with its order id.
     */
    public class TopViewHolder extends BaseViewHolder<TopBean> {
        LinearLayout topLayout;
        TextView timeView;
        public TopViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_recievedata);
            topLayout = (LinearLayout) itemView.findViewById(R.id.ll_top);
        }

        @Override
        public void bind(final TopBean data, int position) {
            if(orderType.equals("2")){
                timeView.setText("下单时间: " + data.getOrderTime());
            }else {
                timeView.setText("提货时间: " + data.getReceiveDate());
            }
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view,data.getOrderId());
                }
            });
        }
    }
}
