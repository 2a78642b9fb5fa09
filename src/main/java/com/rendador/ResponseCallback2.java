/*
 * Callback that receives either a response body on success or a failure Throwable.
 */
package com.rendador;

import com.melrevik.library.http.ResponseBody2;

public interface ResponseCallback2 {
    void onSuccess(ResponseBody2 responseBody);

    void onFailure(Throwable throwable);
}
