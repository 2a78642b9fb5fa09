package com.melrevik.ui.infostream.viewbinder.info;

/**
 * News row with the video's cover with a play mark.
 */
public class InfoVideoItemViewBinder extends InfoTextItemViewBinder {

    public InfoVideoItemViewBinder() {
        super(STYLE_VIDEO);
    }
}
