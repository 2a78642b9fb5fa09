package com.melrevik.ui.search.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.melrevik.R;
import com.melrevik.ui.widget.RecyclerViewPlus;

/**
 * The history block: a row of history word chips and the button that clears them.
 */
class SearchResultHistoryItemViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
    View clearHistory;
    LinearLayout container;

    SearchResultHistoryItemViewHolder(View itemView) {
        super(itemView);
        clearHistory = itemView.findViewById(R.id.rl_clear_history_area);
        container = (LinearLayout) itemView.findViewById(R.id.container);
    }
}
