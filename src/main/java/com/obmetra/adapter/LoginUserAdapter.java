/*
 * Lists saved login accounts in a RecyclerView, one row per LoginBean, showing the user name and a
 * delete icon. Two listeners are involved. A tap on the row goes to the ItemViewClickListener with
 * the row view and no data. A tap on the delete icon goes to the PositionClickListener with the
 * bound position and null. onBindViewHolder reads the bean at each position and sets both
 * listeners.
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

/**
 * 切换登录账号列表的adapter
 */

public class LoginUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 最近创建的条目view
    private View rowView;
    private Context context;
    private ItemViewClickListener clickListener;
    private PositionClickListener deleteListener;
    /**
     * Held by reference; a null list gives no rows.
     */
    private ArrayList<LoginBean> logins;

    public LoginUserAdapter(Context mContext,ArrayList<LoginBean> log,ItemViewClickListener listener,
                            PositionClickListener deleteClickListener) {
        context = mContext;
        logins = log;
        this.clickListener = listener;
        this.deleteListener = deleteClickListener;
    }

    @Override
    public int getItemCount() {
        return logins == null ? 0 : logins.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.change_login_item, parent, false);
        // Replaces the params from inflation so each row spans the parent's width and wraps its
        // content height.
        rowView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new LoginUserViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoginUserViewHolder) {

            // 设置点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(v, null);
                }
            });

            LoginBean item = logins.get(position);
            LoginUserViewHolder hold = (LoginUserViewHolder) holder;
            hold.nameText.setText("" + item.getUserName());

            // Set again on each bind so a recycled row reports the position it now shows. The
            // icon's own listener takes the tap, so a delete does not also fire the row click.
            hold.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onItemClick(position,null);
                }
            });

        }
    }

    class LoginUserViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteView;

        public LoginUserViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(R.id.login_useridEdittext);
            deleteView = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }


}
