package com.rendador;

/**
 * Reports a single result, or an error code and message.
 */
public interface ResultCallback<T> {
    /**
     * The Request is Success
     */
    void onSuccess(T result);

    /**
     * The Request is Failed
     */
    void onFailure(int errCode, String errMsg);

}
