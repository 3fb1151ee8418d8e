/*
 * Shows a list of date ranges, one row per GroupDateBean, each reading its begin date, a hyphen
 * and its end date, and highlights the row whose index is in selectedPosition. The caller changes
 * the highlight through setSelectedPosition. That setter does not notify the adapter, so the
 * caller must also ask for a rebind before the new style appears. Row taps go to the supplied
 * ItemViewClickListener.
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
import com.obmetra.bean.GroupDateBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.List;

/**
 * app选择日期列表适配器
 */
public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GroupDateBean> dates;
    private ItemViewClickListener itemListener;
    /**
     * Holds the view from the latest onCreateViewHolder call; each inflate overwrites it.
     */
    private View currentView;

    /**
     * Index of the highlighted row; starting at 0 highlights the first range before any call to
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    public DateAdapter(Context context, List<GroupDateBean> dates,
                       ItemViewClickListener itemListener) {
        this.context = context;
        this.dates = dates;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.car_pick_item, parent, false);
        // Replaces the inflated params so every row spans the parent's width and wraps its own
        // height.
        currentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DateViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DateViewHolder) {
            // The listener is set on holder.itemView, the row being bound.
            // The callback gets the clicked view and null data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(v, null);
                }
            });

            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            dateViewHolder.dateView.setText(dates.get(position).getBegDate()
                    + "-" + dates.get(position).getEndDate());

            // Both branches set color, size and typeface because recycled holders keep the last
            // row's style; e.g. a holder styled bold at 17dp for position 0, then rebound to
            // position 3, must be reset to 15dp normal.
            if (selectedPosition == position) {
                dateViewHolder.dateView.setTextColor(Color.parseColor("#333333"));
                dateViewHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                dateViewHolder.dateView.setTypeface(dateViewHolder.dateView.getTypeface(), Typeface.BOLD);
            } else {
                dateViewHolder.dateView.setTextColor(Color.parseColor("#999999"));
                dateViewHolder.dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // Typeface.create derives a normal variant of the current face; setTypeface(face,
                // NORMAL) alone would keep a bold face already set by the other branch.
                dateViewHolder.dateView.setTypeface(Typeface.create(dateViewHolder.dateView.getTypeface(), Typeface.NORMAL));
            }

        }

    }


    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Only stores the index; no notify call follows, so visible rows keep their old style until
     * rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
