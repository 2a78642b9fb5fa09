package com.melrevik.ui.search.adapter;

import android.app.Activity;
import android.view.View;

/**
 * A related topic with 4 apps (layout search_related_subject_4_item).
 */
class RelatedSubjectInfo4ItemViewHolder extends RelatedSubjectInfoItemViewHolder {

    RelatedSubjectInfo4ItemViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }
}
