package com.melrevik.targetsdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.melrevik.library.util.statistic.StatisticReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class MacAddressUtil {
    // Tries each source in turn; falls back to the placeholder address Android reports when access is denied
    public static String getMacAddress(Context context) {
        String mac = "";
        if (Build.VERSION.SDK_INT < 23) {
            mac = getWifiMacAddress(context);
        }
        if (TextUtils.isEmpty(mac)) {
            mac = readMacFromSysFile();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getMacFromInterfaces();
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getWifiMacAddress(context);
        }
        if (!TextUtils.isEmpty(mac) && !mac.equals("02:00:00:00:00:00")) {
            TargetSdkChecks.reportMacCheck(true);
        } else {
            StatisticReporter.reportEvent("targetsdk_mac_false");
            TargetSdkChecks.reportMacCheck(false);
            mac = "02:00:00:00:00:00";
        }
        return mac;
    }

    private static String getWifiMacAddress(Context context) {
        String mac = "";
        if (context == null) {
            return mac;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return mac;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    private static String readMacFromSysFile() {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            return reader.readLine();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getMacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface == null || !networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                int length = hardwareAddress.length;
                for (int index = 0; index < length; index++) {
                    builder.append(String.format("%02X:", hardwareAddress[index]));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }
}
