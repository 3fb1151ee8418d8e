/*
 * Lists water delivery records, and the row content depends on the role type held by the
 * UserSession singleton. For role "20" a row shows the deliverer's name and phone plus one tag for
 * each comma-separated remark, and hides the address and time. For every other role it shows name,
 * phone, address and order time, plus one "name*count" tag for each goods item. Tags are TextViews
 * inflated into a FlowLayout that is emptied at the start of each bind. Row clicks go to the
 * ItemViewClickListener with the clicked view and null data.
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
import com.obmetra.bean.WaterDataBean;
import com.obmetra.data.UserSession;
import com.obmetra.view.FlowLayout;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class WaterDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<WaterDataBean> data;
    private ItemViewClickListener itemClickListener;
    private View itemLayout;

    public WaterDataAdapter(Context context, ArrayList<WaterDataBean> data, ItemViewClickListener clickListener) {
        this.context = context;
        this.data = data;
        this.itemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        if (null == this.data) return 0;
        return data.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, then given full width and wrap-content height.
        itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.waterdata_item, parent, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WaterDataViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WaterDataViewHolder) {

            // The listener is set again on each bind because holders are recycled; the data
            // argument is always null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, null);
                }
            });

            WaterDataBean waterDataBean = data.get(position);
            WaterDataViewHolder name = ((WaterDataViewHolder) holder);

            // Holders are recycled, so without clearing, the tags from a previously bound record
            // would stay in the layout and new tags would be added after them.
            name.tagLayout.removeAllViews();
            // For user type "20" the row shows 送水员, the phone and remark tags, and hides the
            // address and time. getRoleType must not return null.
            if (UserSession.getInstance().getRoleType().equals("20")) {
                name.nameView.setText("送水员:" + waterDataBean.getUserName());
                name.phoneView.setText("" + waterDataBean.getUserMp());
                name.addressView.setVisibility(View.GONE);
                name.timeView.setVisibility(View.GONE);
                String remark = waterDataBean.getRemark();
                if (!TextUtils.isEmpty(remark)) {
                    // String.split drops trailing empty strings, so "a,b," gives two tags, but a
                    // leading comma still produces an empty first tag.
                    String[] tags = remark.split(",");
                    for (int i = 0; i < tags.length; i++) {
                        // With a null root, the layout params in the tag layout's XML are not
                        // applied, and the FlowLayout's defaults are used when the tag is added.
                        TextView tv = (TextView) View.inflate(context, R.layout.textview_item, null);
                        tv.setText("" + tags[i]);
                        name.tagLayout.addView(tv);
                    }
                }
            } else {
                name.nameView.setText("" + waterDataBean.getUserName());
                name.phoneView.setText("" + waterDataBean.getUserMp());
                name.addressView.setText("" + waterDataBean.getAddress());
                name.timeView.setText("接单时间: " + waterDataBean.getSendTime());
                // Both branches share holders, and the other branch hides these views, so they are
                // made visible again here.
                name.addressView.setVisibility(View.VISIBLE);
                name.timeView.setVisibility(View.VISIBLE);
                // getGoodsList must be non-null; an empty list simply adds no tags. For a goods
                // item "Water" with a buy count of 2, the tag reads "Water*2".
                for (WaterDataBean.GoodsListDTO bean : waterDataBean.getGoodsList()) {
                    TextView tv = (TextView) View.inflate(context, R.layout.textview_item, null);
                    tv.setText(bean.getGoodsName() + "*" + bean.getBuyNum());
                    name.tagLayout.addView(tv);
                }
            }
        }
    }


    class WaterDataViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;
        TextView addressView;
        TextView nameView;
        TextView phoneView;
        FlowLayout tagLayout;

        public WaterDataViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            addressView = (TextView) itemView.findViewById(R.id.tv_add);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            tagLayout = (FlowLayout) itemView.findViewById(R.id.tv_fl);
        }
    }
}
