/*
 * Shows THFoodDetailBean items as thfood_list_item rows with the goods name, unit price, bought
 * quantity and an optional note taken from the item's stat value. onCreateViewHolder inflates a
 * row and caches its four TextViews in a FoodViewHolder; onBindViewHolder fills them from the bean
 * at the row's position and sends taps to the ItemViewClickListener with only the view.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.THFoodDetailBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class FoodDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<THFoodDetailBean> foods;
    private ItemViewClickListener listener;
    private View itemView;

    public FoodDetailAdapter(Context context, ArrayList<THFoodDetailBean> foods,ItemViewClickListener listener) {
        this.context=context;
        this.foods=foods;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return foods==null?0:foods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.thfood_list_item,parent,false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FoodViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FoodViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v,null);
                }
            });
            THFoodDetailBean order =foods.get(position);
            ((FoodViewHolder) holder).nameView.setText(""+order.getGoodName());
            ((FoodViewHolder) holder).priceView.setText("￥"+order.getGoodPrice());
            ((FoodViewHolder) holder).countView.setText("x "+order.getBuyNum());
            // TextUtils.isEmpty is true for both null and "", so the note view is hidden for
            // either; visibility is set in both branches because a recycled row may still show the
            // previous item's note.
            if(!TextUtils.isEmpty(order.getStat())){
                ((FoodViewHolder) holder).refuseView.setVisibility(View.VISIBLE);
                ((FoodViewHolder) holder).refuseView.setText(""+order.getStat());
            }else{
                ((FoodViewHolder) holder).refuseView.setVisibility(View.GONE);
            }
        }
    }
    class FoodViewHolder extends RecyclerView.ViewHolder{
        TextView nameView,countView,priceView,refuseView;
        public FoodViewHolder(View itemView) {
            super(itemView);
            nameView=itemView.findViewById(R.id.tv_name);
            countView=itemView.findViewById(R.id.tv_count);
            priceView=itemView.findViewById(R.id.tv_price);
            refuseView=itemView.findViewById(R.id.tv_refuse);
        }
    }
}
