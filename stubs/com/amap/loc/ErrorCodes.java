package com.amap.loc;

/**
 * Stand-in for the location SDK's internal helper used by its AMapLocation: turns an error code
 * into the error text stored on the location.
 */
public class ErrorCodes {

    private ErrorCodes() {
    }

    public static String describe(int errorCode) {
        return errorCode == 0 ? "success" : "error " + errorCode;
    }
}
