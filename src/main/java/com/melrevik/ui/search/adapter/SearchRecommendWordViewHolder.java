/*
 * Row holder for a recommended word: ButterKnife fills the word text and divider fields from the
 * row view's ids in the constructor, and the adapter then sets them for each position.
 */
package com.melrevik.ui.search.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

public class SearchRecommendWordViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {

    @Bind(R.id.tv_word)
    TextView tvRecommendKey;
    @Bind(R.id.divider)
    View vDivider;

    public SearchRecommendWordViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }
}
