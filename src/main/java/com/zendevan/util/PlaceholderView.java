package com.zendevan.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that takes up layout space but never draws anything.
 * It starts out {@link View#INVISIBLE} when its initial visibility is VISIBLE.
 */
public final class PlaceholderView extends View {

    public PlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // a visible placeholder is turned invisible right away
        if (getVisibility() == VISIBLE) setVisibility(INVISIBLE);
    }

    /**
     * Constructs a new placeholder.
     *
     * @param context  The context this view is attached to
     * @param attrs    Set of attributes to store the this placeholder configuration
     */
    public PlaceholderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new placeholder.
     *
     * @param context  The context this view is attached to
     */
    public PlaceholderView(Context context) {
        this(context, null);
    }

    /**
     * UNSPECIFIED takes the suggested size, AT_MOST the smaller of suggested and limit, and
     * EXACTLY the limit. For example, suggested 40 under AT_MOST 30 gives 30.
     */
    private static int measureSpecSize(int suggestedSize, int spec) {
        // Stays 0 for any mode not matched below.
        int result = 0;
        int specMode = MeasureSpec.getMode(spec);
        int specSize =  MeasureSpec.getSize(spec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = suggestedSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(suggestedSize, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes only from the minimum width and height, since the view has no content to
        // measure.
        setMeasuredDimension(
                measureSpecSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureSpecSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /** Disable drawing */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
    }

}
