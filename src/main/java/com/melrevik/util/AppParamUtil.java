package com.melrevik.util;

/**
 * Reads and builds packed request parameters. A packed value has 0x40 in its top byte, the real
 * value (a source code, sort type, category...) in byte 1 and a list position in byte 3; any
 * other value is used as it is.
 */
public final class AppParamUtil {
    private static final int PACKED_MARKER = 0x40;

    private AppParamUtil() {
    }

    /**
     * @return the big-endian bytes of the value, most significant first
     */
    public static byte[] toBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** Same as {@link #toBytes(int)}. */
    public static byte[] toByteArray(int value) {
        return toBytes(value);
    }

    /**
     * @return byte 1 of a packed value, or the value itself when it is not packed
     */
    public static int toInt(int value) {
        if ((value >>> 24) == PACKED_MARKER) {
            return (value >>> 16) & 0xFF;
        }
        return value;
    }

    /** Same as {@link #toInt(int)}. */
    public static int convertSourceFrom(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int parseSourceFrom(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int getSourceParam(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int getRequestFrom(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int getSoftType(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int convertSortType(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int getSortParam(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int convertType(int value) {
        return toInt(value);
    }

    /** Same as {@link #toInt(int)}. */
    public static int toCategoryId(int value) {
        return toInt(value);
    }

    /**
     * @return a packed value carrying the new source code and the position of the old value (0
     * when the old value is not packed)
     */
    public static int mergeSourceFrom(int value, int sourceFrom) {
        int position = (value >>> 24) == PACKED_MARKER ? value & 0xFF : 0;
        return (PACKED_MARKER << 24) | ((sourceFrom & 0xFF) << 16) | position;
    }
}
