package com.melrevik.ui.infostream.viewbinder.info;

/**
 * News row with one wide picture below the title.
 */
public class InfoBigPicItemViewBinder extends InfoTextItemViewBinder {

    public InfoBigPicItemViewBinder() {
        super(STYLE_BIG_PIC);
    }
}
