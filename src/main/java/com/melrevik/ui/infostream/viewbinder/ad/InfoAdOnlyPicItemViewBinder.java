package com.melrevik.ui.infostream.viewbinder.ad;

/**
 * The app store's own ad in the news stream, showing its picture only.
 */
public class InfoAdOnlyPicItemViewBinder extends InfoAdBigPicItemViewBinder {

    public InfoAdOnlyPicItemViewBinder() {
        super(STYLE_ONLY_PIC);
    }
}
