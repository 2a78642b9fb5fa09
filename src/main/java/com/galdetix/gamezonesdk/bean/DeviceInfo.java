/*
 * Holds a snapshot of app and device identity, built through the nested Builder. build requires
 * channel, uuid and uid, and the private constructor copies those three as given. It fills every
 * other field from the builder if that value is set and otherwise from a fallback: RomInfo for the
 * app name, version and package and the ROM name and version, android.os.Build for the brand,
 * model, manufacturer and OS release, and WlbInfoUtils for the Android ID, IMEI and MAC. The
 * WlbInfoUtils fallbacks pass the Application stored by GameZoneSdk.init. getOs and getPlatform
 * return fixed values.
 */
package com.galdetix.gamezonesdk.bean;

import android.os.Build;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.GameZoneSdk;
import com.rendador.Preconditions;
import com.rendador.RomInfo;
import com.statistic2345.WlbInfoUtils;

public class DeviceInfo {
    private String appName;
    private int appCode;
    private String appVersion;
    private String brand;
    private String channel;
    private String deviceId;
    private String imei;
    private String mac;
    private String model;
    private String oem;
    private String osv;
    private String packageName;
    private String romOsVersion;
    private String romOsName;
    private String uuid;
    private String uid;

    /**
     * Channel, uuid and uid have no fallback; build has already passed them through
     * Preconditions.checkNotNull.
     */
    private DeviceInfo(Builder builder) {
        this.channel = builder.channel;
        this.uuid = builder.uuid;
        this.uid = builder.uid;

        // TextUtils.isEmpty treats null and "" alike, so setting a field to an empty string still
        // falls back to the derived value.
        if (TextUtils.isEmpty(builder.appName)) {
            this.appName = RomInfo.getAppName();
        } else {
            this.appName = builder.appName;
        }

        // The builder's int defaults to 0, so 0 means unset here; a caller cannot force a version
        // code of 0.
        if (builder.appCode == 0) {
            this.appCode = RomInfo.getVersionCode();
        } else {
            this.appCode = builder.appCode;
        }

        if (TextUtils.isEmpty(builder.appVersion)) {
            this.appVersion = RomInfo.getVersionName();
        } else {
            this.appVersion = builder.appVersion;
        }

        // Brand, model, OEM and OS version fall back to android.os.Build constants, which need no
        // Context.
        if (!TextUtils.isEmpty(builder.brand)) {
            this.brand = builder.brand;
        } else {
            this.brand = Build.BRAND;
        }

        if (TextUtils.isEmpty(builder.deviceId)) {
            // Takes the Application from GameZoneSdk, which is null until GameZoneSdk.init has
            // run; the same holds for the IMEI and MAC lookups below.
            this.deviceId = com.statistic2345.WlbInfoUtils.getAndroidID(GameZoneSdk.getApplication(), "");
        } else {
            this.deviceId = builder.deviceId;
        }

        if (TextUtils.isEmpty(builder.imei)) {
            this.imei = WlbInfoUtils.getIMEI(GameZoneSdk.getApplication(), "");
        } else {
            this.imei = builder.imei;
        }

        if (TextUtils.isEmpty(builder.mac)) {
            this.mac = WlbInfoUtils.getMAC(GameZoneSdk.getApplication(), "");
        } else {
            this.mac = builder.mac;
        }

        if (!TextUtils.isEmpty(builder.model)) {
            this.model = builder.model;
        } else {
            this.model = Build.MODEL;
        }

        if (!TextUtils.isEmpty(builder.oem)) {
            this.oem = builder.oem;
        } else {
            this.oem = Build.MANUFACTURER;
        }

        if (!TextUtils.isEmpty(builder.osv)) {
            this.osv = builder.osv;
        } else {
            this.osv = android.os.Build.VERSION.RELEASE;
        }

        if (TextUtils.isEmpty(builder.packageName)) {
            this.packageName = RomInfo.getPackageName();
        } else {
            this.packageName = builder.packageName;
        }

        if (!TextUtils.isEmpty(builder.romOsName)) {
            this.romOsName = builder.romOsName;
        } else {
            this.romOsName = RomInfo.getRomName();
        }

        if (!TextUtils.isEmpty(builder.romOsVersion)) {
            this.romOsVersion = builder.romOsVersion;
        } else {
            this.romOsVersion = RomInfo.getRomVersion();
        }
    }

    public String getAppName() {
        return appName;
    }

    public int getAppCode() {
        return appCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getOem() {
        return oem;
    }

    public String getOsv() {
        return osv;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRomOsName() {
        return romOsName;
    }

    public String getRomOsVersion() {
        return romOsVersion;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Both are constants rather than stored fields, so the Builder cannot override them.
     */
    public String getOs() {
        return "Android";
    }

    public String getPlatform() {
        return "Android";
    }

    /**
     * Each setter stores its value and returns this for chaining; nothing is checked or derived
     * until build.
     */
    public static class Builder {
        private String appName;
        private int appCode;
        private String appVersion;
        private String brand;
        private String channel;
        private String deviceId;
        private String imei;
        private String mac;
        private String model;
        private String oem;
        private String osv;
        private String packageName;
        private String romOsVersion;
        private String romOsName;
        private String uuid;
        private String uid;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUUID(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setUID(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Passing 0 has the same effect as never calling this: the constructor then reads the code
         * from RomInfo.
         */
        public Builder setAppCode(int appCode) {
            this.appCode = appCode;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setBrand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setIMEI(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setMAC(String mac) {
            this.mac = mac;
            return this;
        }

        public Builder setModel(String model) {
            this.model = model;
            return this;
        }

        public Builder setOEM(String oem) {
            this.oem = oem;
            return this;
        }

        public Builder setOSV(String osv) {
            this.osv = osv;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setRomOSVersion(String romOsVersion) {
            this.romOsVersion = romOsVersion;
            return this;
        }

        public Builder setRomOSName(String romOsName) {
            this.romOsName = romOsName;
            return this;
        }

        public DeviceInfo build() {
            // Only these three are checked; every other field may stay unset because the
            // constructor derives it.
            Preconditions.checkNotNull("channel must not empty", channel);
            Preconditions.checkNotNull("uuid must not empty", uuid);
            Preconditions.checkNotNull("uid must not empty", uid);
            return new DeviceInfo(this);
        }
    }
}
