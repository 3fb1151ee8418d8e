/*
 * Shows a list of day cells in a RecyclerView, each with a week label and the receive date minus
 * its first five characters. onBindViewHolder styles every cell in two passes. The first pass uses
 * the buy state: a bought cell gets a mark, a filled background and white text. The second pass
 * uses the selection: it adds a select mark and forces the filled look on the index set through
 * setSelectedIndex. Cell taps go to the shared listener with the view and no data.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.GoodTopdataBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

/**
 * 星期和日期的adapter
 */

public class WeekDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 最近创建的条目view
    private View rowView;
    private Context context;
    private ItemViewClickListener clickListener;
    private ArrayList<GoodTopdataBean> weeks;
    /**
     * Index of the highlighted cell, 0 until setSelectedIndex is called. The setter does not
     * redraw, so a change shows on the next bind.
     */
    int selectedIndex = 0;

    public WeekDateAdapter(Context mContext, ArrayList<GoodTopdataBean> list, ItemViewClickListener click) {
        context = mContext;
        weeks = list;
        this.clickListener = click;
    }

    @Override
    public int getItemCount() {
        return weeks == null ? 0 : weeks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.goods_top_item, parent, false);
        // Both dimensions wrap content, so each cell is only as wide as its own text and icons.
        rowView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WeekDateViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WeekDateViewHolder) {

            // 设置点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v,null);
                }
            });

            GoodTopdataBean item = weeks.get(position);
            WeekDateViewHolder hold = (WeekDateViewHolder) holder;
            hold.weekText.setText(""+item.getWeek());
            // substring(5) needs a value at least five characters long, or it throws; for a value
            // in yyyy-MM-dd form it leaves MM-dd.
            hold.dateText.setText(""+item.getReceiveDate().substring(5));

            // getBuyStat must be non-null, because equals is called on it here and again in the
            // selection pass.
            String buyState = item.getBuyStat();
                // 按购买状态设置样式,buyStat为1时显示已购标记
                if (buyState.equals("1")){
                    hold.isSelectIcon.setVisibility(View.VISIBLE);
                    hold.selectLayout.setBackgroundResource(R.drawable.shape_cicre_bg);
                    hold.dateText.setTextColor(Color.parseColor("#ffffff"));
                }else {
                    hold.isSelectIcon.setVisibility(View.GONE);
                    hold.selectLayout.setBackgroundResource(R.color.color_white);
                    hold.dateText.setTextColor(Color.parseColor("#666666"));
                }

            // 选中项高亮
            if (position == selectedIndex){
                // Selection overrides the buy-state look, so a selected cell is always filled with
                // white text, bought or not.
                hold.selectIcon.setVisibility(View.VISIBLE);
                hold.selectLayout.setBackgroundResource(R.drawable.shape_cicre_bg);
                hold.dateText.setTextColor(Color.parseColor("#ffffff"));
            }else {
                // INVISIBLE keeps the select mark's space, unlike the bought mark, which uses
                // GONE.
                hold.selectIcon.setVisibility(View.INVISIBLE);
                // A bought cell that is not selected keeps the filled background and white text
                // from the first pass. Only a plain cell is reset; for example, a cell that is
                // neither bought nor selected gets a white background and gray text.
                if(!buyState.equals("1")){
                    hold.selectLayout.setBackgroundResource(R.color.color_white);
                    hold.dateText.setTextColor(Color.parseColor("#666666"));
                }

            }

        }
    }



    public void setSelectedIndex(int position){

        selectedIndex = position;
    }

    class WeekDateViewHolder extends RecyclerView.ViewHolder {
        TextView weekText,dateText;
        ImageView isSelectIcon,selectIcon;
        LinearLayout selectLayout;

        public WeekDateViewHolder(View view) {
            super(view);

            selectLayout = (LinearLayout)view.findViewById(R.id.ll_selectdate);
            weekText = (TextView) view.findViewById(R.id.tv_week);
            dateText = (TextView) view.findViewById(R.id.tv_date);
            isSelectIcon = (ImageView) view.findViewById(R.id.iv_isselect);
            selectIcon = (ImageView) view.findViewById(R.id.iv_select);
        }
    }


}
