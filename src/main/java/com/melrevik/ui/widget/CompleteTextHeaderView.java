/*
 * Refresh header variant whose success message can be replaced: its prepare step matches the
 * parent's but shows a caller-supplied text, falling back to the fixed success string when none
 * was set.
 */
package com.melrevik.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melrevik.R;
import com.melrevik.ui.widget.pulltorefresh.PtrFrameLayout;

public class CompleteTextHeaderView extends RefreshHeaderView {
    private String completeText;

    public CompleteTextHeaderView(Context context) {
        super(context);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frameLayout) {
        hideArrow();
        this.arrowView.clearAnimation();
        this.progressBar.setVisibility(View.GONE);
        // A completeStatus of 2 selects the wifi_disable icon and fixed text; any other value
        // shows the finish icon with completeText, or the default string while completeText is
        // null or empty.
        if (this.completeStatus != 2) {
            this.arrowView.setScaleType(ImageView.ScaleType.CENTER);
            setRotateAlpha(1.0f);
            this.arrowView.setImageDrawable(getResources().getDrawable(R.drawable.refresh_finish));
            this.statusText.setText(TextUtils.isEmpty(this.completeText) ? "刷新成功" : this.completeText);
        } else {
            this.arrowView.setScaleType(ImageView.ScaleType.CENTER);
            this.arrowView.setImageDrawable(getResources().getDrawable(R.drawable.wifi_disable));
            this.statusText.setText("网络不给力");
        }
        this.arrowView.setVisibility(View.VISIBLE);
        this.statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty input is ignored, so an earlier custom text stays in place.
     */
    public void setRefreshCompleteText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.completeText = text;
        }
    }
}
