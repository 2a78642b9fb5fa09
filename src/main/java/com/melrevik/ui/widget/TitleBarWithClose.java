package com.melrevik.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Title bar of the web pages: the back arrow and title, plus a close button that appears once the
 * page has moved on from its first address and closes the whole screen.
 */
public class TitleBarWithClose extends TitleBar {
    private final ImageView closeView;

    public TitleBarWithClose(Context context) {
        this(context, null);
    }

    public TitleBarWithClose(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarWithClose(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeView.setScaleType(ImageView.ScaleType.CENTER);
        closeView.setVisibility(GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(closeView, new LayoutParams(size, size));
    }

    /**
     * Called while the page loads another address: the close button is shown, so the user can
     * leave without stepping back through every page.
     */
    public void showLoading() {
        closeView.setVisibility(VISIBLE);
    }

    public void hideCloseButton() {
        closeView.setVisibility(GONE);
    }
}
