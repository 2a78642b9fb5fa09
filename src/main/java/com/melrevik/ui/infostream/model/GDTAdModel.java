package com.melrevik.ui.infostream.model;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Info stream ad filled by the GDT native ad SDK.
 */
public class GDTAdModel extends ThirdAdModel {
    /** 1 picture only, 3 three pictures or one big one (by the ad's pattern), else big picture. */
    public int adStyle;
    /** The loaded native ad. */
    public NativeADDataRef mNativeADData;
}
