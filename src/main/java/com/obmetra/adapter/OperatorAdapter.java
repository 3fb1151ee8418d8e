/*
 * Lists operators with name, phone and creation time, and shows a delete icon for entries whose
 * valid flag is "1". onCreateViewHolder builds every row from one layout and onBindViewHolder
 * fills it from the operator at that position. A tap on the delete icon reports the row's position
 * with null data to the PositionClickListener.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.OperatorBean;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class OperatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View itemView;
    private ArrayList<OperatorBean> operators;
    private PositionClickListener listener;

    /**
     * 构造方法
     */
    public OperatorAdapter(Context context, ArrayList<OperatorBean> operators, PositionClickListener listener)
    {
        this.context = context;
        this.operators = operators;
        this.listener = listener;
    }

    /**
     * 获取item数量
     */
    @Override
    public int getItemCount()
    {
        // A null list shows no rows rather than failing.
        if (operators == null)
        {
            return 0;
        }
        return operators.size();
    }

    /**
     * 创建viewHolder
     *
     * @param parent   父容器
     * @param viewType 视图类型
     *
     * @return viewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_operator_item, parent, false);
        // Replaces the params from inflation so each row fills the width and wraps its content
        // height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new OperatorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        // onCreateViewHolder creates only OperatorHolder, so this returns early only for a holder
        // from elsewhere.
        if (!(holder instanceof OperatorHolder)){
            return;
        }

        OperatorHolder operatorHolder;
        OperatorBean operator;
        operator = operators.get(position);
        operatorHolder = (OperatorHolder) holder;
        operatorHolder.nameText.setText("姓名：" + operator.getOperName());
        operatorHolder.phoneText.setText(""+operator.getOperTel());
        operatorHolder.timeText.setText("创建时间：" + operator.getCreateTime());
        // The flag is turned into a string so a numeric or text 1 or 0 both match; any other value
        // leaves the icon as the recycled row last had it.
        if ((""+operator.getIsValid()).equals("1"))
        {
            operatorHolder.deleteIcon.setVisibility(View.VISIBLE);
        }
        else if ((""+operator.getIsValid()).equals("0"))
        {
            operatorHolder.deleteIcon.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, so a recycled holder reports the position captured
        // at its latest bind.
        operatorHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, null);
            }
        });


    }

    class OperatorHolder extends RecyclerView.ViewHolder
    {
        /**
         * 操作人姓名
         */
        TextView nameText;
        /**
         * 操作人电话
         */
        TextView phoneText;
        /**
         * 时间
         */
        TextView timeText;
        /**
         * 删除
         */
        ImageView deleteIcon;

        /**
         * 构造方法
         */
        public OperatorHolder(View itemView)
        {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
