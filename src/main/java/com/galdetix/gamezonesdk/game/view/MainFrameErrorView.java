/*
 * Inflates the network error layout into itself and routes taps on its inner root view to a
 * listener stored by the overridden setOnClickListener, reporting a retry event first.
 */
package com.galdetix.gamezonesdk.game.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdetix.gamezonesdk.R;
import com.rendador.StatisticsReporter2;

public class MainFrameErrorView extends RelativeLayout {
    private View.OnClickListener clickListener;

    public MainFrameErrorView(Context context) {
        super(context);
        initView();
    }

    public MainFrameErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainFrameErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_sdk_layout_activity_main_frame_error, this);
        // The retry event is reported only when a listener is set; with no listener, the tap is
        // ignored entirely.
        findViewById(R.id.game_sdk_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    StatisticsReporter2.reportEvent("network_error_retry");
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }
}
