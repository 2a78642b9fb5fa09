/*
 * Fills a user-clean row from an Item: the name becomes the title, getCount() the icon resource,
 * and the formatted getSize() the size text. Clicking the row reports the binder's stored position
 * to the listener.
 */
package com.rendador;

import android.view.View;

import com.melrevik.ui.dumpclean.SizeFormatter;
import com.melrevik.ui.dumpclean.tencent.view.TencentRecyclerViewAdapter;

public class UserCleanItemBinder extends ItemBinder<TencentRecyclerViewAdapter.InnerViewHolderUserClean, Item> {

    private int position;
    private OnItemClickListener listener;


    public UserCleanItemBinder(OnItemClickListener listener, int position, TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, Item model) {
        super(holder, model);
        this.position = position;
        this.listener = listener;
    }

    @Override
    public void bind(TencentRecyclerViewAdapter.InnerViewHolderUserClean holder, Item model) {
        // Holder and model must be non-null, because both are used without checks.
        holder.itemView.setEnabled(true);
        holder.titleText.setText(model.getName());
        // The count value is used directly as a drawable resource id.
        holder.iconImage.setImageResource(model.getCount());
        holder.sizeText.setText(SizeFormatter.format(model.getSize()));
        // Each bind sets a fresh click listener that replaces any earlier one. A null listener
        // makes clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!=listener){
                    listener.onItemClick(view, position);
                }
            }
        });
    }
}
