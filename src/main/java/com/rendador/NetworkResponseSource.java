/*
 * Fetches a page through a PagedCall and returns its data as JSON. It returns null when the
 * response fails, has no data or throws.
 */
package com.rendador;

import com.google.gson.Gson;
import com.melrevik.library.http.PagedCall;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;

public class NetworkResponseSource implements ResponseSource {

    private PagedCall call;

    public NetworkResponseSource(PagedCall call) {
        this.call = call;
    }

    @Override
    public String load(boolean refresh, boolean loadMore, String lastData) {
        try {
            Response response;
            // Refresh restarts at page 1. Loading more while still on page 1 explicitly asks for
            // page 2 with lastData, and any other case takes the call's next page.
            if (refresh) {
                response = call.fetchPage(1, null);
            } else if (loadMore && call.getCurrentPage() == 1) {
                response = call.fetchPage(2, lastData);
            } else {
                response = call.fetchNext();
            }
            if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                return new Gson().toJson(response.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
