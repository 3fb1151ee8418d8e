/*
 * Shows a list of MyAddBean address records in a RecyclerView, one address_item row each.
 * onCreateViewHolder inflates a row and wraps it in AddressViewHolder, which looks up the row's
 * child views once. onBindViewHolder then fills those views from the bean at the bound position
 * and sets up two click targets. A click anywhere on the row goes to itemClickListener, and a
 * click on the arrow image goes to editClickListener with the row's position. The constructor
 * keeps the caller's list by reference, so later changes to it appear only after the caller
 * notifies the adapter.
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
import com.obmetra.bean.MyAddBean;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MyAddBean> addresses;      //数据源
    private Context context;
    private ItemViewClickListener itemClickListener;
    private PositionClickListener editClickListener;

    public AddressAdapter(Context context, ArrayList<MyAddBean> addresses,
                     ItemViewClickListener itemClickListener,
                          PositionClickListener editClickListener) {
        this.context = context;
        this.addresses = addresses;
        this.itemClickListener=itemClickListener;
        this.editClickListener=editClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the layout attributes resolve
        // while leaving attachment to RecyclerView. The params are then replaced so each row is
        // full width and as tall as its content.
        currentView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.address_item, parent, false);
        currentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        AddressAdapter.AddressViewHolder vh = new AddressAdapter.AddressViewHolder(currentView);
        return vh;
    }

    /**
     * Written only in onCreateViewHolder and read there right after, so it never holds state
     * between calls.
     */
    private View currentView;
    // 将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns AddressViewHolder, so this check always passes; it
        // guards the casts below.
        if(holder instanceof AddressAdapter.AddressViewHolder){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked row view and null, so neither the bean nor the position
                    // travels with this call.
                    itemClickListener.onItemClick(v,null);
                }
            });
           // The address text joins getAddName and getRoomNo with no separator, so "Tower B" and
           // "1203" show as "Tower B1203". The "" + prefix turns a null name or phone into the
           // text "null".
           MyAddBean bean = addresses.get(position);
            ((AddressViewHolder) holder).addressText.setText(bean.getAddName()+ bean.getRoomNo());
            ((AddressViewHolder) holder).nameText.setText("" + bean.getUserName());
            ((AddressViewHolder) holder).phoneText.setText("" + bean.getUserMp());
            // Only isDefault equal to 1 shows the default tag. The else branch must hide it again,
            // because a recycled row may still show it from an earlier bean.
            if(bean.getIsDefault() == 1)
            {
                ((AddressViewHolder) holder).defaultText.setVisibility(View.VISIBLE);
            }
            else
            {
                ((AddressViewHolder) holder).defaultText.setVisibility(View.GONE);
            }

            ((AddressViewHolder) holder).arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured at bind time both as an int and as a string, so
                    // row 2 sends (2, "2").
                    editClickListener.onItemClick(position,""+position);
                }
            });
        }
    }

    /**
     * Finds each child view once per inflated row, so binding never repeats findViewById.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView addressText, defaultText, nameText, phoneText;
        ImageView arrowImage;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.tv_address);
            defaultText = (TextView) itemView.findViewById(R.id.tv_select);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            phoneText = (TextView) itemView.findViewById(R.id.tv_phone);
            arrowImage = (ImageView) itemView.findViewById(R.id.tv_arrow);
        }
    }
}
