/*
 * Declares seven callbacks that receive a PushInfo (show, failed show, dismiss, click, timeout,
 * close, skip), plus onCacheUpdate, which receives a PushInfoCache.
 */
package com.rendador;

import com.melrevik.os.push.medium.PushInfo;
import com.melrevik.os.push.model.PushInfoCache;

public interface PushEventListener {

    void onShowFailed(PushInfo pushInfo);

    void onShow(PushInfo pushInfo);

    void onDismiss(PushInfo pushInfo);

    void onCacheUpdate(PushInfoCache pushInfoCache);

    void onClick(PushInfo pushInfo);

    void onTimeout(PushInfo pushInfo);

    void onClose(PushInfo pushInfo);

    void onSkip(PushInfo pushInfo);

}
