/*
 * Lists goods with an editable field per row for the amount actually charged, starting from each
 * item's due charge. A TextWatcher kept on each holder copies the edited text into the bean's real
 * charge and calls update on the hosting SureOrderNumActivity, so the activity passed in must be
 * of that type. Taps on a whole row are reported with null data to the ItemViewClickListener.
 */
package com.obmetra.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.activity.SureOrderNumActivity;
import com.obmetra.bean.SureGoodsBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class SureFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Activity activity;
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View itemView;
    private ItemViewClickListener listener;
    private ArrayList<SureGoodsBean> goods;

    public SureFoodAdapter(Activity activity
            , ArrayList<SureGoodsBean> goods
            , ItemViewClickListener listener)
    {
        this.activity = activity;
        this.goods = goods;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        // A null list shows no rows rather than failing.
        if (goods == null)
        {
            return 0;
        }
        return goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sure_food_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new SureFoodHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // onCreateViewHolder creates only SureFoodHolder, so this returns early only for a holder
        // from elsewhere.
        if (!(holder instanceof SureFoodHolder)){
            return;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, null);
            }
        });

        SureFoodHolder foodHolder;
        final SureGoodsBean good;
        good = goods.get(position);
        foodHolder = (SureFoodHolder) holder;
        foodHolder.foodName.setText(""+good.getGoodName());
        // The previous row's watcher is removed before setText, so filling the field for this item
        // neither writes into the earlier bean nor calls update.
        if (foodHolder.watcher != null)
        {
            foodHolder.orderNumInput.removeTextChangedListener(foodHolder.watcher);
        }
        foodHolder.orderNumInput.setText(""+good.getDueCharge());
        // Each bind sets the real charge back to the due charge, matching the text just placed in
        // the field.
        good.setRealCharge(""+good.getDueCharge());
        foodHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is stored as typed, so clearing the field stores an empty
                // string before the activity's update runs.
                good.setRealCharge(s.toString().trim());
                ((SureOrderNumActivity)activity).update();
            }
        };
        // Added after setText so the initial fill does not fire it.
        foodHolder.orderNumInput.addTextChangedListener(foodHolder.watcher);

    }

    class SureFoodHolder extends RecyclerView.ViewHolder
    {
        TextView foodName;
        EditText orderNumInput;
        /**
         * Kept on the holder so the next bind can remove it; null until the holder is first bound.
         */
        TextWatcher watcher;
        /**
         * 构造方法
         */
        public SureFoodHolder(View itemView)
        {
            super(itemView);
            foodName = (TextView) itemView.findViewById(R.id.tv_foodname);
            orderNumInput = (EditText) itemView.findViewById(R.id.et_ordernum);
        }
    }
}
