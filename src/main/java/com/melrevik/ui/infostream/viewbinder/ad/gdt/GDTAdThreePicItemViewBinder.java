package com.melrevik.ui.infostream.viewbinder.ad.gdt;

/**
 * A GDT ad slot in the news stream, showing its title above three pictures.
 */
public class GDTAdThreePicItemViewBinder extends GDTAdBigPicItemViewBinder {

    public GDTAdThreePicItemViewBinder() {
        super(STYLE_THREE_PIC);
    }
}
