package com.melrevik.ui.infostream.viewbinder.ad.gdt;

/**
 * A GDT ad slot in the news stream, showing its picture only.
 */
public class GDTAdOnlyPicItemViewBinder extends GDTAdBigPicItemViewBinder {

    public GDTAdOnlyPicItemViewBinder() {
        super(STYLE_ONLY_PIC);
    }
}
