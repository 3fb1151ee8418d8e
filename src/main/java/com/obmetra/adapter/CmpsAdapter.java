/*
 * Shows MyCmpsBean entries in a RecyclerView as rows of the cmps_item layout, each with a self
 * name and an address. onCreateViewHolder inflates a row and wraps it in CmpsViewHolder, which
 * finds the two text views once. onBindViewHolder then fills them from the bean at the bound
 * position. Every row click goes to itemClickListener with the clicked view and null, so neither a
 * position nor a bean is passed on.
 */
package com.obmetra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.bean.MyCmpsBean;
import com.obmetra.view.decoration.ItemViewClickListener;

import java.util.ArrayList;

public class CmpsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MyCmpsBean> cmps;      //数据源
    private Context context;
    private ItemViewClickListener itemClickListener;

    public CmpsAdapter(Context context, ArrayList<MyCmpsBean> cmps,
                     ItemViewClickListener itemClickListener
                          ) {
        this.context = context;
        this.cmps = cmps;
        this.itemClickListener=itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return cmps == null ? 0 : cmps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. The params are replaced
        // so the row spans the full width.
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmps_item, parent, false);
        currentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        CmpsAdapter.CmpsViewHolder vh = new CmpsAdapter.CmpsViewHolder(currentView);
        return vh;
    }

    /**
     * Set only in onCreateViewHolder and read there immediately, so it carries nothing between
     * binds.
     */
    private View currentView;
    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only CmpsViewHolder is ever created, so this check always holds and protects the casts.
        if(holder instanceof CmpsAdapter.CmpsViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v,null);
                }
            });
           // The "" + prefix turns a null name or address into the text "null" instead of
           // throwing.
           MyCmpsBean bean = cmps.get(position);
            ((CmpsAdapter.CmpsViewHolder) holder).nameText.setText("" + bean.getSelfName());
            ((CmpsAdapter.CmpsViewHolder) holder).addressText.setText("" + bean.getAddress());

        }
    }

    class CmpsViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, addressText;
        public CmpsViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_cmpsName);
            addressText = (TextView) itemView.findViewById(R.id.tv_cmpsAdd);
        }
    }
}
