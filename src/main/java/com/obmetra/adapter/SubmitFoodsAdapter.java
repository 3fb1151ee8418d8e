/*
 * Shows submitted foods in a RecyclerView, each row with its receive date and goods name. Every
 * row tap calls the supplied ItemViewClickListener with the tapped view and null data, so the data
 * argument cannot tell rows apart.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.SubmitFoodsBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class SubmitFoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View itemView;

    private Context context;

    private ArrayList<SubmitFoodsBean> foods;

    private ItemViewClickListener listener;

    /**
     * The list is kept by reference; a null list gives zero rows.
     */
    public SubmitFoodsAdapter(Context context,ArrayList<SubmitFoodsBean> foods,ItemViewClickListener listener){
        super();
        this.context=context;
        this.foods=foods;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        if (foods == null){return 0;}else {
            return foods.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.submit_foods_item, parent, false);
        // Both dimensions wrap their content, unlike the full-width rows of the other adapters
        // here.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SubmitFoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubmitFoodsViewHolder){
            // Each bind sets a new listener, which replaces the one a recycled row had before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view,null);
                }
            });
            SubmitFoodsBean bean=foods.get(position);
            SubmitFoodsViewHolder viewHolder=(SubmitFoodsViewHolder)holder;
            // Concatenating with "" shows a null date or name as the text "null".
            viewHolder.date.setText(""+bean.getReceiveDate());
            viewHolder.goodsName.setText(""+bean.getGoodsName());

        }
    }


    class SubmitFoodsViewHolder extends RecyclerView.ViewHolder{

        TextView goodsName;
        TextView date;

        public SubmitFoodsViewHolder(View v) {
            super(v);
            goodsName=(TextView) v.findViewById(R.id.tv_goodsName);
            date=(TextView) v.findViewById(R.id.tv_date);

        }
    }
}
