package com.melrevik.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rendador.DensityUtil;

/**
 * Spacing of horizontal app card lists: a margin before the first card and between cards.
 */
public class HorizontalAppsIDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACING = DensityUtil.toPx(10.0F);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = SPACING;
        if (parent.getAdapter() != null
                && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.right = SPACING;
        }
    }
}
