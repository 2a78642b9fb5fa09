package com.rendador;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short bubble under the download entrance that tells about a download.
 */
public class DownloadNoticeBubble extends PopupWindow {

    private static final long SHOW_MS = 3000L;

    private final TextView messageView;
    private final Handler handler = new Handler();

    public DownloadNoticeBubble(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(13f);
        int padding = DisplayUtil.dip2px(context, 8f);
        messageView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtil.dip2px(context, 4f));
        messageView.setBackgroundDrawable(background);
        setContentView(messageView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Shows message below anchor for a few seconds, replacing a bubble already shown.
     */
    public void showBubble(View anchor, String message) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        messageView.setText(message);
        if (isShowing()) {
            dismiss();
        }
        showAsDropDown(anchor);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MS);
    }
}
