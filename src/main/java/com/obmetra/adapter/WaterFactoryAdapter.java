/*
 * Shows one row per water factory entry, with its name, water amount and bucket count. A null list
 * counts as zero rows.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.WaterFactoryBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class WaterFactoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<WaterFactoryBean> factories;
    private ItemViewClickListener itemClickListener;
    private View itemLayout;

    public WaterFactoryAdapter(Context context, ArrayList<WaterFactoryBean> factories, ItemViewClickListener clickListener) {
        this.context = context;
        this.factories = factories;
        this.itemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (null == this.factories) return 0;
        return factories.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, then forced to full width and wrap-content
        // height.
        itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.water_factory_item, parent, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WaterFactoryViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WaterFactoryViewHolder) {

            // Set again on every bind since holders are recycled; the listener always receives the
            // clicked view and null data.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, null);
                }
            });

            WaterFactoryBean waterFactoryBean = factories.get(position);
            WaterFactoryViewHolder name = ((WaterFactoryViewHolder) holder);
            // Concatenating with "" passes a String, so setText uses the text overload even if a
            // getter returns a number, and null shows as "null".
            name.nameView.setText("" + waterFactoryBean.getName());
            name.waterView.setText("" + waterFactoryBean.getWater());//水量
            name.bucketView.setText("" + waterFactoryBean.getBucket());//桶数
        }
    }

    /**
     * Resolves the three text views once per holder.
     */
    class WaterFactoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView waterView;
        TextView bucketView;

        public WaterFactoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_carName);
            waterView = (TextView) itemView.findViewById(R.id.tv_num1);
            bucketView = (TextView) itemView.findViewById(R.id.tv_num2);
        }
    }
}
