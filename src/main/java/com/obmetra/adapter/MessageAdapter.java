/*
 * Shows MessageBean notices in a RecyclerView, one row per message with its issue time, title and
 * content. Rows are inflated from one layout and wrapped in a MessageViewHolder. Binding reads the
 * message at the position and installs a row click that forwards to the ItemViewClickListener. A
 * null list yields no rows.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.MessageBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View itemView;
    private Context context;
    private ArrayList<MessageBean> messages;
    private ItemViewClickListener clickListener;   //item事件监听

    public MessageAdapter(Context context, ArrayList<MessageBean> messages, ItemViewClickListener clickListener) {
        this.context = context;
        this.messages = messages;
        this.clickListener=clickListener;
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        } else {
            return messages.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, and its layout params are then replaced so
        // that it spans the full width and wraps its content vertically.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MessageAdapter.MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the clicked view is reported. The data argument is null, so this call
                    // gives the listener neither the message nor its position.
                    clickListener.onItemClick(v,null);
                }
            });

            MessageBean bean = messages.get(position);
            MessageViewHolder mHolder = (MessageViewHolder) holder;
            // A null time, title or content is shown as the text "null" because of the
            // concatenation with "".
            mHolder.dateView.setText(bean.getIssueTime()+"");
            mHolder.titleView.setText(bean.getTitle()+"");
            mHolder.contentView.setText(bean.getContent()+"");
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView contentView;

        public MessageViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            contentView = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
