package com.melrevik.ui.infostream.viewbinder.ad;

/**
 * The app store's own ad in the news stream, showing its title above three pictures.
 */
public class InfoAdThreePicItemViewBinder extends InfoAdBigPicItemViewBinder {

    public InfoAdThreePicItemViewBinder() {
        super(STYLE_THREE_PIC);
    }
}
