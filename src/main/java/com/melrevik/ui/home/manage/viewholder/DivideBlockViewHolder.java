package com.melrevik.ui.home.manage.viewholder;

import android.view.View;

import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Grey bar separating blocks of the manage page; it shows its layout as it is.
 */
public class DivideBlockViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    public DivideBlockViewHolder(View itemView) {
        super(itemView);
    }
}
