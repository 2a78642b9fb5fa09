/*
 * A LinearLayoutManager for the recommended-word list that adds no behaviour; both constructors
 * pass their arguments straight to the parent, the short one giving the default vertical layout.
 */
package com.melrevik.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

public class SearchRecommendWordLayoutManager extends LinearLayoutManager {

    public SearchRecommendWordLayoutManager(Context context) {
        super(context);
    }

    public SearchRecommendWordLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
