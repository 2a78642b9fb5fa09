/*
 * Minimal response type: fill writes the raw response string to the info log under the class's
 * simple name, and hasMore always reports that no further pages exist.
 */
package com.melrevik.util.log;

import android.util.Log;

import com.melrevik.data.legacy.BaseResponseData;

public class DownloadErrorResponse extends BaseResponseData {
    /**
     * This variable specifies the debugging tag.
     */
    private static final String TAG = DownloadErrorResponse.class.getSimpleName();

    public void fill(String response) {
        Log.i(TAG, response);
    }

    public boolean hasMore() {
        return false;
    }
}
