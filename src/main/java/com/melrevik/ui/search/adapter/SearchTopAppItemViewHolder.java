package com.melrevik.ui.search.adapter;

import android.view.View;
import android.view.ViewStub;

import com.melrevik.R;

/**
 * An app result with a colored interval strip above it.
 */
class SearchTopAppItemViewHolder extends AppItemViewHolder {
    /** Inflated once when the app carries interval colors. */
    ViewStub intervalStub;

    SearchTopAppItemViewHolder(View itemView) {
        super(itemView);
        intervalStub = (ViewStub) itemView.findViewById(R.id.header_interval_1);
    }
}
