/*
 * Shows a single-column list of names where one position is drawn as selected: darker, 17dip and
 * bold, while every other row is lighter, 15dip and normal weight. selectedPosition starts at 0
 * and changes only through setSelectedPosition. That setter does not refresh anything, so the
 * caller must notify RecyclerView for the new highlight to appear. Row taps go to the listener
 * with the tapped view and null.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.CarInfoBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.List;

public class CarPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CarInfoBean> listBeans;
    private ItemViewClickListener clickListener;
    private View itemView;
    /**
     * Index of the highlighted row; defaults to the first row, and a value outside 0..count-1
     * highlights nothing.
     */
    private int selectedPosition=0;

    public CarPickAdapter(Context context, List<CarInfoBean> listBeans,ItemViewClickListener mClickListener) {
        this.context = context;
        this.listBeans = listBeans;
        clickListener= mClickListener;
    }

    @Override
    public int getItemCount() {
        if (listBeans == null) {
            return 0;
        }
        // A null list is treated as empty, giving zero rows.
        return  listBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_pick_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CarPickViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarPickViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, null);
                }
            });
            CarPickViewHolder vHolder = (CarPickViewHolder) holder;
            vHolder.tvDate.setText(""+listBeans.get(position).getName());
                // Both branches set colour, size and typeface, so a recycled holder never keeps
                // the selected style from the row it showed before.
                if (selectedPosition == position) {
                    vHolder.tvDate.setTextColor(Color.parseColor("#333333"));
                    vHolder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                    // Bold is layered on the current typeface; the else branch builds a
                    // normal-weight typeface from it, which undoes an earlier bold.
                    vHolder.tvDate.setTypeface(vHolder.tvDate.getTypeface(), Typeface.BOLD);
                } else {
                    vHolder.tvDate.setTextColor(Color.parseColor("#999999"));
                    vHolder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                    vHolder.tvDate.setTypeface(Typeface.create(vHolder.tvDate.getTypeface(), Typeface.NORMAL));
                }
        }
    }

    //自定义item的自定义样式
    class CarPickViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;

        public CarPickViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }
    /**
     * Only stores the index; call notifyDataSetChanged, or notifyItemChanged for the old and new
     * index, so both rows rebind with the right style.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition=position;
    }
}
