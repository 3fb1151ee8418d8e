/*
 * Lists saved LoginBean accounts in a RecyclerView, one row per user with the user's name and a
 * delete icon. Rows are inflated from one layout and cached in a UserViewHolder. Binding sets the
 * name text and two listeners: a row click sent to the ItemViewClickListener, and a delete click
 * sent to the PositionClickListener with the row's position. A null list gives zero rows.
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
import com.obmetra.bean.LoginBean;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private View itemView;
    private Context context;
    private ArrayList<LoginBean> users;
    private ItemViewClickListener itemClickListener;   //item事件监听
    /**
     * Receives the position of the row whose delete icon was pressed.
     */
    private PositionClickListener deleteClickListener;   //删除事件监听

    public UserAdapter(Context context, ArrayList<LoginBean> users, ItemViewClickListener itemClickListener, PositionClickListener deleteClickListener) {
        this.context = context;
        this.users = users;
        this.itemClickListener=itemClickListener;
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public int getItemCount() {
        if (users == null) {
            return 0;
        } else {
            return users.size();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, and its params are then replaced so that it
        // spans the full width and wraps its content vertically.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_login_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UserAdapter.UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click carries only the view; the data argument is null, so no user or
                    // position reaches the listener.
                    itemClickListener.onItemClick(v,null);
                }
            });

            LoginBean bean = users.get(position);

            UserViewHolder uHolder = (UserViewHolder) holder;
            // A null user name is shown as the text "null" because of the concatenation with "".
            uHolder.userNumView.setText(bean.getUserName() + "");
            uHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is the position captured at bind time. It matches the list only until
                    // rows shift and are bound again.
                    deleteClickListener.onItemClick(position, null);
                }
            });
        }
    }


    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView userNumView;
        ImageView deleteView;

        public UserViewHolder(View view) {
            super(view);
            userNumView = (TextView) view.findViewById(R.id.tv_userNum);
            deleteView = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }
}
