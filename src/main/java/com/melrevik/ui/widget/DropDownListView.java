package com.melrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * List with a "load more" footer: tapping the footer button (or reaching the bottom, when auto
 * loading is on) tells the bottom listener to load the next page, while the footer shows a
 * progress and the loading text. The footer then offers more again, or shows the "no more" text
 * or goes away. The pull-down header style is not offered.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    private final LinearLayout footerView;
    private final ProgressBar footerProgress;
    private final Button footerButton;
    private boolean dropDownStyle;
    private boolean onBottomStyle;
    private boolean autoLoadOnBottom;
    private boolean showFooterWhenNoMore;
    private boolean hasMore = true;
    private boolean loading;
    private boolean footerAdded;
    private String footerDefaultText = "";
    private String footerLoadingText = "";
    private String footerNoMoreText = "";
    private View.OnClickListener onBottomListener;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerView.addView(footerProgress);
        footerButton = new Button(context);
        footerButton.setBackgroundColor(0);
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBottomListener != null && hasMore && !loading) {
                    onBottomListener.onClick(v);
                }
            }
        });
        footerView.addView(footerButton);
        super.setOnScrollListener(this);
    }

    /**
     * Only false is supported: the list has no pull-down header.
     */
    public void setDropDownStyle(boolean dropDownStyle) {
        this.dropDownStyle = dropDownStyle;
    }

    /**
     * Whether the list has the "load more" footer.
     */
    public void setOnBottomStyle(boolean onBottomStyle) {
        this.onBottomStyle = onBottomStyle;
        if (onBottomStyle && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        } else if (!onBottomStyle && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /**
     * Whether reaching the last row starts loading by itself.
     */
    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    /**
     * Whether the footer stays, with the "no more" text, once there are no more pages.
     */
    public void setShowFooterWhenNoMore(boolean showFooterWhenNoMore) {
        this.showFooterWhenNoMore = showFooterWhenNoMore;
    }

    /**
     * Text of the footer button while more can be loaded.
     *
     * @param apply whether the button shows it at once
     */
    public void setFooterButtonText(String text, boolean apply) {
        footerDefaultText = text == null ? "" : text;
        if (apply) {
            footerButton.setText(footerDefaultText);
        }
    }

    public void setFooterLoadingText(String text) {
        footerLoadingText = text == null ? "" : text;
    }

    public void setFooterNoMoreText(String text) {
        footerNoMoreText = text == null ? "" : text;
    }

    public Button getFooterButton() {
        return footerButton;
    }

    /**
     * Told when the next page should load.
     */
    public void setOnBottomListener(View.OnClickListener listener) {
        this.onBottomListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Loading started: the footer shows the progress and the loading text.
     */
    public void onBottomBegin() {
        loading = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerButton.setText(footerLoadingText);
        footerButton.setEnabled(false);
    }

    /**
     * Loading ended: the footer offers more, shows the "no more" text or goes away.
     */
    public void onBottomComplete() {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        if (hasMore) {
            footerButton.setText(footerDefaultText);
            footerButton.setEnabled(true);
            if (onBottomStyle && !footerAdded) {
                addFooterView(footerView, null, false);
                footerAdded = true;
            }
        } else if (showFooterWhenNoMore) {
            footerButton.setText(footerNoMoreText);
            footerButton.setEnabled(false);
        } else if (footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (autoLoadOnBottom && onBottomStyle && hasMore && !loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            footerButton.performClick();
        }
    }
}
