package com.melrevik.ui.search.adapter;

import android.view.View;
import android.widget.TextView;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * One history word row, with the arrow that searches it.
 */
class SearchHistoryItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    TextView historyItem;
    View historyGo;

    SearchHistoryItemViewHolder(View itemView) {
        super(itemView);
        historyItem = (TextView) itemView.findViewById(R.id.tv_search_word);
        historyGo = itemView.findViewById(R.id.iv_search);
    }
}
