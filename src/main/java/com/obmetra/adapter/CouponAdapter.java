/*
 * Shows a RecyclerView list of coupons followed by one extra footer row, with every coupon drawn
 * in the look chosen by the shared state string. getItemCount adds one row past the list,
 * getItemViewType marks that extra position as the footer, and createHolder builds a
 * CouponContentHolder or a BottomHolder to match. bindItem passes each holder its data through the
 * generic bind method: the coupon at that position, or null for the footer. setState changes how
 * coupons look the next time their rows are bound, and the footer tap is reported to the listener
 * given at construction.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.BottomBean;
import com.obmetra.bean.MyCouponBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * 优惠券
 */
public class CouponAdapter  extends RecyclerView.Adapter
{

    /**
     *优惠券内容列表
     */
    private final int TYPE_CENTER = 1;
    /**
     *底部布局
     */
    private final int TYPE_BOTTOM = 0;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 优惠券列表
     */
    private ArrayList<MyCouponBean> coupons;

    /**
     * Receives footer taps only; coupon rows set no click handler in this adapter.
     */
    private ItemViewClickListener listener;
    /**
     * 优惠券状态，默认可用
     */
    private String state = "0";

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param coupons 优惠券列表
     */
    public CouponAdapter(Context context
            , ArrayList<MyCouponBean> coupons
            , ItemViewClickListener listener)
    {
        this.context = context;
        this.coupons = coupons;
        this.listener = listener;
    }

    /**
     * 加载view
     *
     * @param parent 父容器
     * @param layout 资源layout
     *
     * @return view
     */
    private View inflateItem(ViewGroup parent, int layout)
    {
        // attachToRoot is false so the RecyclerView, not this call, adds the row to parent, while
        // the parent's layout params are still used for sizing.
        return LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
    }

    /**
     * 获取item数量
     *
     * @return count
     */
    @Override
    public int getItemCount()
    {
        // A null or empty list shows nothing, not even the footer; with 3 coupons the count is 4
        // and position 3 is the footer.
        if (coupons == null || coupons.size() == 0)
        {
            return 0;
        }
        return coupons.size() + 1;
    }

    /**
     * 获取item类型
     *
     * @param position 位置
     *
     * @return 类型
     */
    @Override
    public int getItemViewType(int position)
    {
        // Only the position equal to the list size is the footer, e.g. position 3 for 3 coupons;
        // every lower position is a coupon row.
        if (coupons.size() == position)
        {
            return TYPE_BOTTOM;
        }
        return TYPE_CENTER;
    }

    /**
     * 创建viewHolder
     *
     * @param parent   父容器
     * @param viewType 类型
     *
     * @return viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view types arriving here are those returned by getItemViewType.
        return createHolder(parent, viewType);
    }



    /**
     * bind item
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds for holders made by createHolder, which builds only BaseHolder
        // subclasses.
        bindItem((BaseHolder) holder, position);
    }

    /**
     * 绑定item
     *
     * @param holder   holder
     * @param position position
     */
    public void bindItem(BaseHolder holder, int position)
    {

        // The footer position gets null, which BottomHolder does not read; every other position
        // gets its coupon, so the untyped bind call reaches the matching typed bind.
        holder.bind(position == coupons.size() ? null : coupons.get(position));
    }


    /**
     * 设置当前状态，0:可用，1:已用，2:过期
     *
     * @param state state
     */
    public void setState(String state)
    {
        // The value is read only while a coupon row is bound, so rows already on screen keep their
        // old look until the adapter rebinds them.
        this.state = state;
    }

    /**
     * 创建holder
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType)
    {
        // Case values match getItemViewType: TYPE_CENTER builds a coupon row, TYPE_BOTTOM builds
        // the footer.
        switch (viewType)
        {
            case TYPE_CENTER:
                return new CouponContentHolder(inflateItem(parent, R.layout.item_coupon_content));
            case TYPE_BOTTOM:
                return new BottomHolder(inflateItem(parent, R.layout.item_coupon_bottom));
        }
        return null;
    }

    /**
     * Lets bindItem hand data to either row kind through one bind call; each subclass fixes DATA
     * to its own bean type.
     */
    public abstract class BaseHolder<DATA> extends RecyclerView.ViewHolder
    {
        public BaseHolder(View itemView)
        {
            super(itemView);
        }

        public abstract void bind(DATA data);
    }

    /**
     * 底部
     */
    public class BottomHolder extends BaseHolder<BottomBean>
    {

        LinearLayout itemLayout;

        /**
         * 构造方法
         */
        public BottomHolder(View itemView)
        {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

        /**
         * The bean is not read; a fresh click listener is set on each bind and reports the footer
         * layout view with null data.
         */
        public void bindBottom(BottomBean bottomBean){
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(itemLayout, null);
                }
            });
        }

        @Override
        public void bind(BottomBean bottomBean) {
            bindBottom(bottomBean);
        }
    }

    /**
     * 优惠券内容列表
     */
    public class CouponContentHolder extends BaseHolder<MyCouponBean>
    {
        TextView discountPrice;
        ImageView typeIcon;
        TextView startPrice;
        TextView activName;
        TextView validityPeriod;
        //背景
        LinearLayout typeLayout;

        /**
         * 构造方法
         */
        public CouponContentHolder(View itemView)
        {
            super(itemView);

            discountPrice = (TextView) itemView.findViewById(R.id.tv_discountPrice);
            typeIcon = (ImageView) itemView.findViewById(R.id.tv_type);
            startPrice = (TextView) itemView.findViewById(R.id.tv_startPrice);
            activName = (TextView) itemView.findViewById(R.id.tv_activName);
            validityPeriod = (TextView) itemView.findViewById(R.id.tv_validityPeriod);
            typeLayout = (LinearLayout) itemView.findViewById(R.id.ll_type);
        }

        /**
         * 优惠券信息
         */
        public void bindCoupon(MyCouponBean coupon)
        {
            //若是已用，过期，加相关标志，并将背景图加深
            if (state.equals("0"))
            {
                // Each branch sets icon visibility and background again because holders are
                // recycled and may come from a row drawn in another state.
                typeIcon.setVisibility(View.GONE);
                typeLayout.setBackgroundResource(R.drawable.coupon_bg_red);
            }
            else if (state.equals("1"))
            {
                typeIcon.setVisibility(View.VISIBLE);
                typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
                typeIcon.setImageResource(R.drawable.coupon_used);
            }
            else
            {
                // Any state other than "0" or "1", not only "2", is drawn with the expired stamp.
                typeIcon.setVisibility(View.VISIBLE);
                typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
                typeIcon.setImageResource(R.drawable.coupon_expired);
            }
            // The empty-string prefix turns each getter result into text, so a null value shows as
            // the word null; a start price of 50 reads "满50元可用".
            discountPrice.setText("" + coupon.getDiscountPrice());
            startPrice.setText("满"+coupon.getStartPrice()+"元可用");
            activName.setText(""+coupon.getActivName());
            validityPeriod.setText("有效期:" + coupon.getValidityPeriod());
        }


        @Override
        public void bind(MyCouponBean myCouponBean) {
            bindCoupon(myCouponBean);
        }
    }

}
