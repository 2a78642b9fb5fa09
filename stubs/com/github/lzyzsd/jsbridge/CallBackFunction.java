package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the jsbridge library's callback: receives the answer to a bridge call.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
