/*
 * Lists payment methods as rows, each with a type icon, a name and a check mark, and marks the row
 * at selectedPosition as chosen. Ids "2" and "1" each get their own icon. A row with any other id
 * has its icon, text and check mark cleared. A row tap only reports the view to the
 * ItemViewClickListener. Moving the check mark takes a setSelectedPosition call followed by a
 * rebind, because the setter does not refresh the list itself.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.PaywayListBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class PayWayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private View itemView;
    private ArrayList<PaywayListBean> payways;
    private ItemViewClickListener itemClickListener;
    /**
     * Starts at 0, so the first row is checked until setSelectedPosition is called.
     */
    private int selectedPosition=0;
    private String selectedPayway;

    public PayWayAdapter(Context context, ArrayList<PaywayListBean> payways, ItemViewClickListener itemClickListener,String selectedPayway) {
        this.context = context;
        this.payways = payways;
        this.itemClickListener = itemClickListener;
        this.selectedPayway = selectedPayway;

    }
    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return payways == null ? 0 : payways.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_payways_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PayWayViewHolder wayViewHolder = new PayWayViewHolder(itemView);
        return wayViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PayWayViewHolder) {
            /**item点击监听**/
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the tapped view; the position is not passed.
                    itemClickListener.onItemClick(v, null);

                }
            });
            /**选中状态**/
            if(selectedPosition==position){
                ((PayWayViewHolder) holder).checkIconView.setImageResource(R.drawable.pay_choice);
            }else{
                ((PayWayViewHolder) holder).checkIconView.setImageResource(R.drawable.pay_notchoice);
            }
            // payTypeId.equals is called on the bean's id, so every bean is expected to carry a
            // non-null id.
            PaywayListBean paywayListBean=payways.get(position);
            String payTypeId=paywayListBean.getPayTypeId();
            // Only ids "2" and "1" get a type icon. Any other id clears the icon, name and check
            // mark and returns here, before the text color is set.
            if(payTypeId.equals("2")){//微信
                ((PayWayViewHolder) holder).typeIconView.setImageResource(R.drawable.wechat_payment);
            }else if(payTypeId.equals("1")){//支付宝
                ((PayWayViewHolder) holder).typeIconView.setImageResource(R.drawable.alipay_payment);
            }else{
                ((PayWayViewHolder) holder).typeIconView.setImageDrawable(null);
                ((PayWayViewHolder) holder).typeTextView.setText("");
                ((PayWayViewHolder) holder).checkIconView.setVisibility(View.GONE);
                return;/**其他方式 去除显示**/
            }
            ((PayWayViewHolder) holder).typeTextView.setText(paywayListBean.getPayTypeName());
            ((PayWayViewHolder) holder).typeTextView.setTextColor(Color.parseColor("#333333"));
            ((PayWayViewHolder) holder).checkIconView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 设置选中位置
     * @param position
     */
    public void setSelectedPosition(int position){
        // Only stores the index. The check icons are set only in onBindViewHolder, so rows change
        // only after the caller refreshes the adapter, for example with notifyDataSetChanged.
        this.selectedPosition=position;

    }

    class PayWayViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per inflated row and reused across rebinds.
         */
        ImageView typeIconView,checkIconView;
        TextView typeTextView;



        public PayWayViewHolder(View view) {
            super(view);
            typeIconView = (ImageView) view.findViewById(R.id.iv_type);
            typeTextView = (TextView) view.findViewById(R.id.tv_type);
            checkIconView = (ImageView) view.findViewById(R.id.iv_check);


        }
    }
}
