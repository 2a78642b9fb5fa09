package com.melrevik.ui.search.adapter;

import android.view.View;

import com.melrevik.R;
import com.melrevik.ui.widget.FlowLayout;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * The search page's recommendation block: hot downloaded games and software, and the hot words.
 */
class SearchResultHotWordsItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    View hotDownloadContainer;
    RecyclerViewPlus mRvGame;
    RecyclerViewPlus mRvSoft;
    View hotWordsRoot;
    FlowLayout hotWordsContainer;

    SearchResultHotWordsItemViewHolder(View itemView) {
        super(itemView);
        hotDownloadContainer = itemView.findViewById(R.id.ll_recommend_ads_content);
        mRvGame = (RecyclerViewPlus) itemView.findViewById(R.id.rv_recommend);
        mRvSoft = (RecyclerViewPlus) itemView.findViewById(R.id.rv_app_list);
        hotWordsRoot = itemView.findViewById(R.id.ll_recommend_keywords);
        hotWordsContainer = (FlowLayout) itemView.findViewById(R.id.ll_tag_container);
    }
}
