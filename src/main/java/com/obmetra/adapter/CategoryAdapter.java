/*
 * Backs a ListView of goods categories and reuses row views through a holder stored in the view's
 * tag. For each row, getView shows the category name, adds up the num of every goods in that
 * category, writes the total back into the bean with setCount, and shows it as a badge.
 * setSelectedPosition marks one row, which getView paints with a highlight background and a check
 * mark. The setter does not redraw, so a new selection appears on the next getView pass.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.CatograyBean;

import java.util.List;

/**
 * 商品分类
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<CatograyBean> categories;
    /**
     * Index of the highlighted row; it starts at 0, so the first category is marked before any
     * call to setSelectedPosition.
     */
    int  selectedPosition = 0;

    public CategoryAdapter(Context context, List<CatograyBean> categories) {
        this.context = context;
        this.categories = categories;

    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }


    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_left_listview,null);
            holder = new CategoryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_catogray);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            holder.checkView = (ImageView)convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.nameView.setText(categories.get(position).getTypeName());
        // Total picked quantity for this category. For example, goods with num 2 and 3 give 5, and
        // an empty goods list gives 0.
        int count = 0;
        for (int j = 0;j<categories.get(position).getGoodsList().size();j++){
            count = count + categories.get(position).getGoodsList().get(j).getNum();
        }
        // Stores the total on the bean, so the badge below and any other reader of getCount see
        // the same value.
        categories.get(position).setCount(count);
        if (count <= 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            holder.countView.setVisibility(View.INVISIBLE);
        }else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(""+categories.get(position).getCount());
        }
        // 选中项高亮
        if(position==selectedPosition){
            // Both branches set the background and the check mark, because a recycled row may
            // still carry the look of a previously selected row.
            convertView.setBackgroundResource(R.color.creditcard_white);
            holder.checkView.setVisibility(View.VISIBLE);
        }else{
            convertView.setBackgroundResource(R.color.all_bg_color);
            holder.checkView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CategoryViewHolder {
        TextView nameView;
        TextView countView;  //选购数量
        ImageView checkView;  //选中标记
    }

}
