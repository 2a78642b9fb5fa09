/*
 * Builds the parameter map for one app statistics report from a LogAppInfo and sends it unchanged
 * through the sender. prepare first rejects entries whose softId is missing, non-numeric or not
 * positive. It then copies device, app and page fields, decodes sourceFrom into position and
 * source, and fires a page event chosen by type and position. Last, it adds a signature over the
 * values collected so far. The url is not set here and must be assigned by whoever builds the
 * task.
 */
package com.rendador;

import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;
import com.melrevik.util.AppParamUtil;
import com.melrevik.util.NetworkUtil;
import com.melrevik.util.log.LogAppInfo;

import java.util.Map;

public class AppStatReporter extends ReportTask {

    public LogAppInfo appInfo; // info needed to report

    @Override
    public void prepare(Handler handler) {

        // check data
        try {

            // A softId such as "0", "-3" or "abc" returns with params left empty, and send still
            // runs afterwards and reports that empty map.
            if (appInfo != null && !TextUtils.isEmpty(appInfo.softId)) {

                int id = Integer.parseInt(appInfo.softId);

                if (id <= 0)
                    return;

            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // prepare report info

        params.put("softId", appInfo.softId);
        params.put("mac", appInfo.mac);
        params.put("imei", appInfo.imei);
        params.put("deviceId", appInfo.deviceId);
        params.put("imsi", appInfo.imsi);
        params.put("type", "" + appInfo.type);
        params.put("platform", appInfo.platform);
        params.put("softName", appInfo.softName);

        // 处理sourceFrom和position字段
        byte[] arr = AppParamUtil.toBytes(appInfo.sourceFrom);
        String position = "";
        // When the first byte of the converted sourceFrom equals 64, the source is read from byte
        // 1 and the position from byte 3, and byte 2 equal to 64 adds the detail suffix. Otherwise
        // position stays empty and sourceFrom is sent as given.
        if (arr[0] == 64) {
            // Java bytes are signed, so negative values are shifted up by 256: a byte of -126
            // gives position 130.
            int to = arr[3] < 0 ? arr[3] + 256 : arr[3];
            if (arr[2] == 64) {
                position = to + "_detail";
            } else {
                position = "" + to;
            }
            params.put("position", position);
            params.put("sourceFrom", "" + arr[1]);
        } else {
            params.put("position", "");
            params.put("sourceFrom", "" + appInfo.sourceFrom);
        }

        params.put("extraInfo", appInfo.extraInfo);
        params.put("version", appInfo.version);
        params.put("vercode", "" + appInfo.vercode);
        params.put("android_vercode", "" + Build.VERSION.SDK_INT);
        params.put("channel", appInfo.channel);
        params.put("is_update", "" + appInfo.isUpdate);
        params.put("bdi_loc", LocationInfo.getLocation());
        params.put("bdi_bear", NetworkChecker.getBearer());
        params.put("phone_resolution", AppStateChecker.getResolution());
        params.put("phone_brand", AppStateChecker.getBrand());
        params.put("phone_model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("os_apilevel", "" + Build.VERSION.SDK_INT);

        // 处理和页面相关的标签
        if (appInfo.type == 1) {
            if (position.equals("127")) { // banner
                StatisticReporter.onEvent("xq_h5banner_startdl");
            } else if (position.equals("125")) { // 红包
                StatisticReporter.onEvent("xq_h5luckymoney_startdl");
            } else if (position.equals("126")) {
                StatisticReporter.onEvent("xq_h5cash_startdl");
            }
        } else if (appInfo.type == 3) {
            if (position.equals("127")) { // banner
                StatisticReporter.onEvent("xq_h5banner_startins");
            } else if (position.equals("125")) { // 红包
                StatisticReporter.onEvent("xq_h5luckymoney_startins");
            } else if (position.equals("126")) {
                StatisticReporter.onEvent("xq_h5cash_startins");
            }
        } else if (appInfo.type == 2) {
            params.put("fileMd5", appInfo.fileMd5);
            params.put("softVercode", "" + appInfo.softVercode);
            if (position.equals("127")) { // banner
                StatisticReporter.onEvent("xq_h5banner_finishdl");
            } else if (position.equals("125")) { // 红包
                StatisticReporter.onEvent("xq_h5luckymoney_finishdl");
            } else if (position.equals("126")) {
                StatisticReporter.onEvent("xq_h5cash_finishdl");
            }
        } else if (appInfo.type == 4) {
            params.put("compareMd5", String.valueOf(appInfo.compareMd5));
            if (position.equals("127")) { // banner
                StatisticReporter.onEvent("xq_h5banner_finishins");
            } else if (position.equals("125")) { // 红包
                StatisticReporter.onEvent("xq_h5luckymoney_finishins");
            } else if (position.equals("126")) {
                StatisticReporter.onEvent("xq_h5cash_finishins");
            }
        }

        params.put("packageName", appInfo.packageName);
        params.put("appVercode", "" + appInfo.appVercode);
        params.put("appVersion", appInfo.appVersion);
        params.put("typeId", "" + appInfo.typeId);
        params.put("cateId", "" + appInfo.cateId);
        params.put("cateTitle", "" + appInfo.cateTitle);
        params.put("userId", appInfo.userId);
        params.put("passId", appInfo.passId);

        // The signature covers every value put before this point, concatenated without separators
        // in the HashMap's iteration order, and a null value contributes the text "null". sign and
        // downloadUuid are added after it, so a new field is only covered if it is put before this
        // loop.
        StringBuilder sign = new StringBuilder();
        for (String str : params.values()) {
            sign.append(str);
        }
        String tempStr = NetworkUtil.encode(NetworkUtil.digest(sign.toString()));
        // The last character of the encoded digest is dropped before the signature is stored.
        tempStr = TextUtils.isEmpty(tempStr) ? "" : tempStr.substring(0, tempStr.length() - 1);
        params.put("sign", tempStr);
        params.put("downloadUuid", appInfo.downloadUuid);


    }

    @Override
    public void send(@NonNull ReportSender sender) {
        if (sender != null) {
            sender.report(url, getParams(), headers, isPost, requestMode, callback);
        }
    }

    public Map<String, String> getParams() {
        return this.params;
    }

}
