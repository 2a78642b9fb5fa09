/*
 * Pages the info stream list by time: next asks for items older than a max_behot_time, refresh for
 * items newer than a min_behot_time. Each sets the mode and bound before enqueue, and addParams
 * reads them while building the request.
 */
package com.melrevik.ui.infostream.data.http;

import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ProxyCall;
import com.rendador.NetworkChecker;
import com.rendador.RequestSigner;

import java.util.Map;

public class InfoStreamPageCall<T> extends ProxyCall<InfoStreamListResponse<T>> {

    private boolean refresh;
    private long min_behot_time;
    private long max_behot_time;

    @Override
    protected void addParams(Map<String, String> params) {
        super.addParams(params);
        if (params == null) {
            return;
        }
        // Only one bound is ever sent; removing the other keeps a reused map from carrying both.
        // Example: refresh(1000) leaves min_behot_time=1000 and no max_behot_time.
        if (refresh) {
            params.remove("max_behot_time");
            params.put("min_behot_time", min_behot_time + "");
        } else {
            params.remove("min_behot_time");
            params.put("max_behot_time", max_behot_time + "");
        }
        // Signing, access type and IP address are added on every request, after the paging bound.
        params.putAll(RequestSigner.buildParams(true));
        params.put("ac", NetworkChecker.getAccessType());
        params.put("Ip", NetworkChecker.getIpAddress(true));
    }

    public void next(long max_behot_time, Callback2<InfoStreamListResponse<T>> callback) {
        refresh = false;
        this.max_behot_time = max_behot_time;
        // The fields must be set before enqueue because addParams reads them.
        super.enqueue(callback);
    }

    public void refresh(long min_behot_time, Callback2<InfoStreamListResponse<T>> callback) {
        refresh = true;
        this.min_behot_time = min_behot_time;
        super.enqueue(callback);
    }
}
