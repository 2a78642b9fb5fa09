package com.melrevik.ui.infostream.viewbinder.info;

/**
 * News row with three pictures below the title.
 */
public class InfoThreePicItemViewBinder extends InfoTextItemViewBinder {

    public InfoThreePicItemViewBinder() {
        super(STYLE_THREE_PIC);
    }
}
