/*
 * Lists submitted suggestions with their time and, when a reply exists, the reply text and time
 * under a replied icon. onCreateViewHolder builds every row from one layout and onBindViewHolder
 * fills it from the suggestion at that position. Each bind also attaches a click listener to the
 * whole row that reports the tapped view with null data to the ItemViewClickListener.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.SuggestionBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View itemView;
    private ArrayList<SuggestionBean> suggestions;
    private ItemViewClickListener listener;

    /**
     * 构造方法
     */
    public SuggestionAdapter(Context context, ArrayList<SuggestionBean> suggestions, ItemViewClickListener listener)
    {
        this.context = context;
        this.suggestions = suggestions;
        this.listener = listener;
    }

    /**
     * 获取item数量
     */
    @Override
    public int getItemCount()
    {
        // A null list shows no rows rather than failing.
        if (suggestions == null)
        {
            return 0;
        }
        return suggestions.size();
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
                .inflate(R.layout.suggestion_item, parent, false);
        // Replaces the params from inflation so each row fills the width and wraps its content
        // height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new SuggestionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // onCreateViewHolder creates only SuggestionHolder, so this returns early only for a
        // holder from elsewhere.
        if (!(holder instanceof SuggestionHolder)){
            return;
        }

        // Set again on every bind, replacing the recycled row's earlier listener; only the view is
        // passed on, not the position or the suggestion.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, null);
            }
        });

        SuggestionHolder suggestionHolder;
        SuggestionBean suggestion;
        suggestion = suggestions.get(position);
        suggestionHolder = (SuggestionHolder) holder;
        // The empty-string prefix shows a null content or time as the word null instead of passing
        // null to setText.
        suggestionHolder.suggestionText.setText(""+suggestion.getEvaluateContent());
        suggestionHolder.suggestTime.setText("" + suggestion.getEvaluateTime());
        // TextUtils.isEmpty treats a null reply and an empty one alike, so both are drawn as not
        // yet replied.
        if (!TextUtils.isEmpty(suggestion.getReply()))
        {
            // Both branches set the reply area's visibility and the icon, since a recycled holder
            // may come from a row in the other state.
            suggestionHolder.replyLayout.setVisibility(View.VISIBLE);
            suggestionHolder.typeIcon.setImageResource(R.drawable.suggest_replied);
            suggestionHolder.replyText.setText("" + suggestion.getReply());
            suggestionHolder.replyTime.setText(""+suggestion.getReplyTime());
        }
        else
        {
            suggestionHolder.replyLayout.setVisibility(View.GONE);
            suggestionHolder.typeIcon.setImageResource(R.drawable.submitted);
        }
    }

    class SuggestionHolder extends RecyclerView.ViewHolder
    {

        /**
         * 建议内容
         */
        TextView suggestionText;

        /**
         * 建议时间
         */
        TextView suggestTime;

        /**
         * 回复内容
         */
        TextView replyText;

        /**
         * 回复时间
         */
        TextView replyTime;

        /**
         * 类型
         */
        ImageView typeIcon;
        /**
         * 回复栏
         */
        LinearLayout replyLayout;

        /**
         * 构造方法
         */
        public SuggestionHolder(View itemView)
        {
            super(itemView);

            suggestionText = (TextView) itemView.findViewById(R.id.tv_suggestion);
            suggestTime = (TextView) itemView.findViewById(R.id.tv_suggestTime);
            replyText = (TextView) itemView.findViewById(R.id.tv_reply);
            replyTime = (TextView) itemView.findViewById(R.id.tv_replyTime);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            replyLayout = (LinearLayout) itemView.findViewById(R.id.ll_reply);
        }
    }
}
