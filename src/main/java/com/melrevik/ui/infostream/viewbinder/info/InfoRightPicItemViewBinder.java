package com.melrevik.ui.infostream.viewbinder.info;

/**
 * News row with one small picture right of the title.
 */
public class InfoRightPicItemViewBinder extends InfoTextItemViewBinder {

    public InfoRightPicItemViewBinder() {
        super(STYLE_RIGHT_PIC);
    }
}
