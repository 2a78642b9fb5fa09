package com.jaltetor.commonlib.interfacz;

import com.jaltetor.commonlib.bean.UpgradeResponse;

/**
 * Stand-in for the upgrade library's check callback.
 */
public interface ICheckUpdateCallback {

    /** The server answered with a success code. */
    void onSuccess(int code);

    /** The check result; null when the server sent no update info. */
    void onResponse(UpgradeResponse response);

    void onError(int code, String message);
}
