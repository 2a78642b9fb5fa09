package com.melrevik.ui.topic.model.yyb.response;

/**
 * Reply with the network type: 1 Wi-Fi, 2 2G, 3 3G, 4 4G.
 */
public class NetWorkTypeResponse extends YYBBaseResponse {
    public int networkType;

    private NetWorkTypeResponse(int ret, String msg) {
        super(ret, msg);
    }

    public static String getNetWorkTypeRetStr(int ret, String msg, int networkType) {
        NetWorkTypeResponse response = new NetWorkTypeResponse(ret, msg);
        response.networkType = networkType;
        return response.toJson();
    }
}
