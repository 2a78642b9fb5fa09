package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's native ad data. The stand-in {@link NativeAD} never loads one.
 */
public interface NativeADDataRef {

    /** Layout pattern of the ad's creative. */
    int getAdPatternType();
}
