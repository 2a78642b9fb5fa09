package com.melrevik.ui.infostream.viewbinder.ad;

/**
 * The app store's own ad in the news stream, showing one small picture right of its title.
 */
public class InfoAdRightPicItemViewBinder extends InfoAdBigPicItemViewBinder {

    public InfoAdRightPicItemViewBinder() {
        super(STYLE_RIGHT_PIC);
    }
}
