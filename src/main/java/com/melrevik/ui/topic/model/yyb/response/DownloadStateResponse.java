package com.melrevik.ui.topic.model.yyb.response;

/**
 * Reply with an app's download state: the state index, the progress in percent and the package.
 */
public class DownloadStateResponse extends YYBBaseResponse {
    public int state;
    public float progress;
    public String packageName;

    private DownloadStateResponse(int ret, String msg) {
        super(ret, msg);
    }

    public static String getDownloadStateRetStr(int ret, String msg, int state, float progress, String packageName) {
        DownloadStateResponse response = new DownloadStateResponse(ret, msg);
        response.state = state;
        response.progress = progress;
        response.packageName = packageName;
        return response.toJson();
    }
}
