/*
 * Holds the views for one APK row: a check mark, text fields for name, size, tips and version, and
 * a Fresco icon.
 */
package com.melrevik.ui.manager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.R;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrevik.ui.widget.RecyclerViewPlus;

class ApkViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    @Bind(R.id.tv_check)
    ImageView check;
    @Bind(R.id.tv_app_name)
    TextView mAppName;
    @Bind(R.id.tv_size)
    TextView mAppSize;
    @Bind(R.id.tips)
    TextView mTips;
    @Bind(R.id.tv_version)
    TextView mAppVersion;
    @Bind(R.id.iv_icon)
    SimpleDraweeView mIcon;

    ApkViewHolder(View root) {
        super(root);
        // Fills each @Bind field by id from the row root, so the layout must contain all of these
        // ids.
        ButterKnife.bind(this, root);
    }
}
