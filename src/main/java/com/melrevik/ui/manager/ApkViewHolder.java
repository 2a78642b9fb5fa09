package com.melrevik.ui.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * Row holder whose view fields are filled by ButterKnife in the constructor, so they are set once
 * construction returns.
 */
class ApkViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    @Bind
    ImageView check;
    @Bind
    TextView mAppName;
    @Bind
    TextView mAppSize;
    @Bind
    TextView mTips;
    @Bind
    TextView mAppVersion;
    @Bind
    SimpleDraweeView mIcon;

    ApkViewHolder(View root) {
        super(root);
        ButterKnife.bind(this, root);
    }
}
