package com.melrevik.ui.infostream.viewbinder.ad;

/**
 * The app store's own ad in the news stream, showing a wide picture above the promoted app's icon and a download button.
 */
public class InfoAdBigDownloadItemViewBinder extends InfoAdBigPicItemViewBinder {

    public InfoAdBigDownloadItemViewBinder() {
        super(STYLE_BIG_DOWNLOAD);
    }
}
