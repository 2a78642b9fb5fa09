package com.melrevik.ui.topic.model.yyb.response;

/**
 * Reply with the device's identifiers, system and model.
 */
public class DeviceInfoResponse extends YYBBaseResponse {
    public String imei;
    public String macAddress;
    public String androidId;
    public String imsi;
    public String osName;
    public String osVersion;
    public String model;

    private DeviceInfoResponse(int ret, String msg) {
        super(ret, msg);
    }

    public static String getDeviceInfoRetStr(int ret, String msg, String imei, String macAddress, String androidId,
                                             String imsi, String osName, String osVersion, String model) {
        DeviceInfoResponse response = new DeviceInfoResponse(ret, msg);
        response.imei = imei;
        response.macAddress = macAddress;
        response.androidId = androidId;
        response.imsi = imsi;
        response.osName = osName;
        response.osVersion = osVersion;
        response.model = model;
        return response.toJson();
    }
}
