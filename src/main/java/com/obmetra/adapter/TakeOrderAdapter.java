/*
 * Shows delivery orders from TakeOrderBean in takeorder_item rows: customer name, phone, address,
 * an optional remark, a status line with icon and time, and a flow of goods chips. The delivery
 * state from getTransStat decides which of the receive button, status line and time line are
 * visible. Taps on the receive button and on the phone number go to the PositionClickListener as
 * an action code with a string, code 1 with the order id and code 2 with the phone number.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.TakeOrderBean;
import com.obmetra.view.FlowLayout;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class TakeOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<TakeOrderBean> orders;
    private ItemViewClickListener clickListener;
    private PositionClickListener actionListener;
    private View itemView;

    public TakeOrderAdapter(Context context, ArrayList<TakeOrderBean> orders, ItemViewClickListener clickListener, PositionClickListener actionListener) {
        this.context=context;
        this.orders=orders;
        this.clickListener=clickListener;
        this.actionListener=actionListener;
    }

    @Override
    public int getItemCount() {
        return orders==null?0:orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.takeorder_item,parent,false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TakeOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TakeOrderViewHolder){
            TakeOrderBean order = orders.get(position);
            ((TakeOrderViewHolder) holder).nameView.setText(""+order.getUserName());
            ((TakeOrderViewHolder) holder).phoneView.setText(""+order.getUserMp());
            ((TakeOrderViewHolder) holder).addressView.setText(""+order.getAddress());
            // A null or empty remark hides the memo line; otherwise it is shown with the "备注："
            // (remark) prefix.
            if(TextUtils.isEmpty(order.getRemark())){
                ((TakeOrderViewHolder) holder).memoView.setVisibility(View.GONE);
            }else{
                ((TakeOrderViewHolder) holder).memoView.setVisibility(View.VISIBLE);
                ((TakeOrderViewHolder) holder).memoView.setText("备注："+order.getRemark());
            }

            ((TakeOrderViewHolder) holder).statusView.setText(""+order.getTransStatName());

            // The receive button is offered only for state 4; the state is compared as a string,
            // so any type returned by getTransStat works.
            if((order.getTransStat()+"").equals("4")){
                ((TakeOrderViewHolder) holder).receiveView.setVisibility(View.VISIBLE);
            }else{
                ((TakeOrderViewHolder) holder).receiveView.setVisibility(View.GONE);
            }

            ((TakeOrderViewHolder) holder).receiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's bean, so each rebind replaces it with the
                    // new order's id.
                    actionListener.onItemClick(1,order.getOrderId()+"");
                }
            });

            ((TakeOrderViewHolder) holder).phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemClick(2,order.getUserMp()+"");
                }
            });

            // State 5 shows the delivery icon with the send time, state 6 the completed icon with
            // getAccTime under a completion-time label, and state 4 hides both lines; any other
            // state leaves these views as the row last had them.
            if((order.getTransStat()+"").equals("5")){
                Drawable pic = context.getResources().getDrawable(R.drawable.delivery);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set
                // first: intrinsic width and minimum height, anchored at 0,0.
                pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getMinimumHeight());
                ((TakeOrderViewHolder) holder).statusView.setCompoundDrawables(pic, null, null, null);
                ((TakeOrderViewHolder) holder).timeView.setText("接单时间 ："+order.getSendTime());
                ((TakeOrderViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                ((TakeOrderViewHolder) holder).timeView.setVisibility(View.VISIBLE);
            }else if((order.getTransStat()+"").equals("6")){
                Drawable pic = context.getResources().getDrawable(R.drawable.delivery_completed);
                ((TakeOrderViewHolder) holder).timeView.setText("完成时间 ："+order.getAccTime());
                pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getMinimumHeight());
                ((TakeOrderViewHolder) holder).statusView.setCompoundDrawables(pic, null, null, null);
                ((TakeOrderViewHolder) holder).statusView.setVisibility(View.VISIBLE);
                ((TakeOrderViewHolder) holder).timeView.setVisibility(View.VISIBLE);
            }else if((order.getTransStat()+"").equals("4")){
                ((TakeOrderViewHolder) holder).statusView.setVisibility(View.GONE);
                ((TakeOrderViewHolder) holder).timeView.setVisibility(View.GONE);
            }


            ((TakeOrderViewHolder) holder).goodsFlowLayout.removeAllViews();
            // The flow layout is cleared just above because holders are reused; then one chip per
            // goods entry is added, e.g. goodsName "Rice" with buyNum 2 gives "Rice*2".
            for (TakeOrderBean.GoodsListDTO list : order.getGoodsList()) {
                // Inflated with a null parent, so the layout_ attributes on the XML root are not
                // applied to the chip.
                TextView flowtextview=(TextView)View.inflate(context,R.layout.textview_item, null);
                flowtextview.setText(list.getGoodsName()+"*"+list.getBuyNum());
                ((TakeOrderViewHolder) holder).goodsFlowLayout.addView(flowtextview);
            }
        }
    }
    class TakeOrderViewHolder extends RecyclerView.ViewHolder{
        TextView nameView,phoneView,receiveView,addressView,memoView,statusView,timeView;
        FlowLayout goodsFlowLayout;
        public TakeOrderViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.tv_name);
            phoneView=itemView.findViewById(R.id.tv_phone);
            receiveView=itemView.findViewById(R.id.tv_recieve);
            addressView=itemView.findViewById(R.id.tv_add);
            memoView=itemView.findViewById(R.id.tv_memo);
            statusView=itemView.findViewById(R.id.tv_stat);
            timeView=itemView.findViewById(R.id.tv_time);
            goodsFlowLayout=itemView.findViewById(R.id.tv_fl);
        }
    }
}
