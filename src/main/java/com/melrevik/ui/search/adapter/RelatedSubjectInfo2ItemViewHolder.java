package com.melrevik.ui.search.adapter;

import android.app.Activity;
import android.view.View;

/**
 * A related topic with 2 apps (layout search_related_subject_2_item).
 */
class RelatedSubjectInfo2ItemViewHolder extends RelatedSubjectInfoItemViewHolder {

    RelatedSubjectInfo2ItemViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }
}
