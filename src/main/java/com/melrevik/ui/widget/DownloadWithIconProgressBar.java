package com.melrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.melrevik.ui.widget.download.DownloadProgressBtn;
import com.rendador.TaggedView;

/**
 * Download button of the detail pages: a {@link DownloadProgressBtn} whose idle state (text,
 * colours, background) is set by the page and whose progress can be cleared. A download task
 * updates it like its other views.
 */
public class DownloadWithIconProgressBar extends DownloadProgressBtn implements TaggedView {
    private boolean enabled = true;
    private String text;
    private int textColorRes;
    private int backgroundRes;
    private boolean textOnly;

    public DownloadWithIconProgressBar(Context context) {
        super(context);
    }

    public DownloadWithIconProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadWithIconProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the button's look.
     *
     * @param enabled       whether the button can be clicked
     * @param text          button text; empty keeps the current text
     * @param textColorRes  colour resource of the text
     * @param backgroundRes background drawable; 0 or less uses the default background
     * @param progress      progress in ten-thousandths (0 to 10000)
     * @param textOnly      true to draw the text without the highlight over the progress
     */
    public void setButtonState(boolean enabled, String text, int textColorRes, int backgroundRes,
            int progress, boolean textOnly) {
        this.enabled = enabled;
        this.text = text;
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
        this.textOnly = textOnly;
        updateButton(enabled, text, textColorRes, backgroundRes, progress, textOnly);
    }

    /**
     * Clears the progress fill, keeping the look last set by {@link #setButtonState}.
     */
    public void resetProgress() {
        if (textColorRes == 0) {
            return;
        }
        updateButton(enabled, text, textColorRes, backgroundRes, 0, textOnly);
    }
}
