/*
 * Shows one groupquery_item row per list element. Binding only attaches a row click listener that
 * passes the tapped view and null data to the item listener. The holder looks up the row's text
 * views once, when the view is created.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.GroupQueryBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class GroupQueryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    /**
     * Holds the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View itemView;
    private ItemViewClickListener itemClickListener;
    private ArrayList<GroupQueryBean> items;

    public GroupQueryAdapter(Context context, ArrayList<GroupQueryBean> items, ItemViewClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.groupquery_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupQueryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only GroupQueryViewHolder instances are created, so this check passes for every row.
        if(viewHolder instanceof GroupQueryViewHolder) {
            viewHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener gets no row data, only the view, so it cannot tell rows
                            // apart from this argument.
                            itemClickListener.onItemClick(view, null);
                        }
                    }
            );
        }
    }

    /**
     * Caches the findViewById results so rebinding a recycled row does not search the view tree
     * again.
     */
    class GroupQueryViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        TextView stateView;
        TextView priceView;
        TextView countView;
        TextView checkView;
        TextView phoneView;
        TextView nameView;

        public GroupQueryViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            stateView = (TextView)itemView.findViewById(R.id.tv_state);
            priceView = (TextView)itemView.findViewById(R.id.tv_price);
            countView = (TextView)itemView.findViewById(R.id.tv_count);
            checkView = (TextView)itemView.findViewById(R.id.tv_check);
            phoneView = (TextView)itemView.findViewById(R.id.tv_phone);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }
}
