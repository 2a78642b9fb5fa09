package com.melrevik.ui.search.adapter;

import android.app.Activity;
import android.view.View;

/**
 * A related topic with 8 apps (layout search_related_subject_8_item).
 */
class RelatedSubjectInfo8ItemViewHolder extends RelatedSubjectInfoItemViewHolder {

    RelatedSubjectInfo8ItemViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }
}
