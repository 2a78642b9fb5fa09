package com.amap.loc;

/**
 * Stand-in for the location SDK's internal helper used by its AMapLocation: turns an error code
 * into the error text stored on the location.
 */
public class O0O0o0 {

    private O0O0o0() {
    }

    public static String O00000o(int errorCode) {
        return errorCode == 0 ? "success" : "error " + errorCode;
    }
}
