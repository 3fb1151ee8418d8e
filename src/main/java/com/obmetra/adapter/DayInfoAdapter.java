/*
 * Shows a list of DayInfos in a RecyclerView, one inflated row per entry, with the date and week
 * joined by two spaces and the price after a yen sign. Tapping a row's reduce icon passes that
 * row's position, with null as the second argument, to the PositionClickListener given to the
 * constructor, and what happens next is up to that listener.
 */
package com.obmetra.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.activity.HallMealActivity;
import com.obmetra.activity.R;
import com.obmetra.bean.DayInfos;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.List;

public class DayInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HallMealActivity activity;
    /**
     * Holds only the most recently inflated row. Each view holder keeps its own reference, so this
     * field is overwritten on every onCreateViewHolder call.
     */
    private View itemView;
    private PositionClickListener itemClickListener;
    /**
     * Keeps the caller's list reference itself, so changes the caller makes to that list appear at
     * the next count or bind.
     */
    private List<DayInfos> days;


    public DayInfoAdapter(HallMealActivity activity, ArrayList<DayInfos> days, PositionClickListener itemClickListener) {
        this.activity=activity;
        this.days = days;
        this.itemClickListener=itemClickListener;
    }
    @Override
    public int getItemCount() {

        // A null list counts as empty, so the view shows no rows.
        return days == null ? 0 : days.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.product_cart_item1, parent, false);
        // Width and height are set after inflation: full parent width, height fitted to content.
        itemView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        return new DayInfoViewHolder(itemView);

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof DayInfoViewHolder) {

            ((DayInfoViewHolder) holder).dateView.setText(days.get(position).getDate()+"  "+days.get(position).getWeek());
            ((DayInfoViewHolder) holder).priceView.setText("￥ "+days.get(position).getPrice());

            ((DayInfoViewHolder) holder).reduceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured when the row was bound.
                    itemClickListener.onItemClick(position,null);
                }
            });



        }

    }

    class DayInfoViewHolder extends RecyclerView.ViewHolder {

        ImageView reduceView;
        TextView dateView,priceView;
        public DayInfoViewHolder(View view) {
            super(view);
            // Child views are looked up once per inflated row, so binding needs no findViewById
            // calls.
            reduceView = (ImageView) view.findViewById(R.id.iv_reduce);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            priceView = (TextView) view.findViewById(R.id.tv_price);

        }
    }
}
