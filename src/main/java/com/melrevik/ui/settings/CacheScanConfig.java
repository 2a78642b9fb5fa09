package com.melrevik.ui.settings;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link CacheScanTask} looks at and where it reports.
 */
public class CacheScanConfig {

    /** Scan only, counting the size found. */
    public static final int TYPE_SCAN = 0;
    /** Delete what is found. */
    public static final int TYPE_CLEAN = 1;

    /** {@link #TYPE_SCAN} or {@link #TYPE_CLEAN}. */
    public int type;
    /** Gets message 1 with the size found (a Long) when the task ends; may be null. */
    public Handler handler;
    /** Cache folders whose contents are scanned. */
    public final List<String> paths = new ArrayList<>();
}
