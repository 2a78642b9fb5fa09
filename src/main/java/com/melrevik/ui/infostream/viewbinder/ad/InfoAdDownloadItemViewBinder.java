package com.melrevik.ui.infostream.viewbinder.ad;

/**
 * The app store's own ad in the news stream, showing the promoted app's icon, title and description and a download button.
 */
public class InfoAdDownloadItemViewBinder extends InfoAdBigPicItemViewBinder {

    public InfoAdDownloadItemViewBinder() {
        super(STYLE_DOWNLOAD);
    }
}
