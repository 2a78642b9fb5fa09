package com.rendador;

/**
 * Location values sent with requests and reports. The app collects no location, so each value is
 * empty.
 */
public class LocationInfo {

    /**
     * Coordinates of the device; "" when unknown.
     */
    public static String getGeo() {
        return "";
    }

    /**
     * Details of the device's location; "" when unknown.
     */
    public static String getLocationInfo() {
        return "";
    }

    /**
     * Location for the statistics reports; "" when unknown.
     */
    public static String getLocation() {
        return "";
    }

    /**
     * Region (province) of the device, matched against a push's type-1 target areas; "" when
     * unknown.
     */
    public static String getRegion() {
        return "";
    }

    /**
     * City of the device, matched against a push's type-2 target areas; "" when unknown.
     */
    public static String getCity() {
        return "";
    }
}
