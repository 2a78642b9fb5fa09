package com.melrevik.ui.dumpclean;

import com.melrevik.data.model.InfoStreamData;
import com.melrevik.library.http.Call2;
import com.melrevik.library.http.Callback2;
import com.melrevik.library.http.ServiceProxy;
import com.melrevik.library.http.bean.Response;
import com.rendador.ApiClient;
import com.rendador.DownloadCountFormatter;
import com.rendador.InfoStreamPage;

import de.greenrobot.event.EventBus;

/**
 * Requests a page of the clean result screen's news and posts the outcome as an
 * {@link InfoStreamPage}: "bottom" when loading starts, "next" with the page, or "retry" when the
 * request failed.
 */
public class NewsReporter {

    /** News category of the clean result screen. */
    private static final String NEWS_TYPE = "toutiao";
    private static final String DEVICE_TYPE = "1";
    private static final String CLIENT_VERSION = "8.1";

    /**
     * @param endKey      key of the last item shown, from the previous page
     * @param page        page to request
     * @param showLoading whether to announce the start of loading ("bottom")
     */
    public void report(String endKey, int page, boolean showLoading) {
        if (showLoading) {
            post("bottom", null);
        }
        ApiClient.get()
                .getInfoStream(NEWS_TYPE, endKey, DownloadCountFormatter.format(), page, DEVICE_TYPE, CLIENT_VERSION)
                .enqueue(new Callback2<Response<InfoStreamData>>() {
                    @Override
                    public void onSuccess(Call2<Response<InfoStreamData>> call, Response<InfoStreamData> response) {
                        if (ServiceProxy.isSuccess(response) && response.getData() != null) {
                            post("next", response.getData());
                        } else {
                            post("retry", null);
                        }
                    }

                    @Override
                    public void onFailure(Call2<Response<InfoStreamData>> call, Throwable t) {
                        post("retry", null);
                    }
                });
    }

    private static void post(String direction, InfoStreamData data) {
        InfoStreamPage page = new InfoStreamPage();
        page.direction = direction;
        page.streamData = data;
        EventBus.getDefault().post(page);
    }
}
