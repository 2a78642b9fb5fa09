/*
 * Holds one usage record for a package as nullable boxed fields. The record covers a report id,
 * start time, duration, app version, foreground and background time, category, launch count,
 * last-used time and mobile, wifi and total byte counts. Fields are filled through the 14-argument
 * constructor or the setters. The *Value accessors pass the boxed fields through
 * BaseHelper.unboxLongOrZero to hand back primitive longs. UsageReportManager uses
 * getDurationValue to decide whether a report may be saved.
 */
package com.melrevik.os.usagereport.dao;

import com.melrevik.os.BaseHelper;

public class UsageReport {

    /**
     * updateReport skips any report whose reportId is null, and loadReport looks rows up by this
     * value.
     */
    private Long reportId;
    /**
     * saveReport overwrites this with System.currentTimeMillis() just before inserting, so a value
     * set by the caller does not survive that path.
     */
    private Long startTime;
    /**
     * saveReport rejects a report whose package name is null or empty, and first deletes stored
     * rows with the same package name before inserting.
     */
    private String packageName;
    /**
     * saveReport requires getDurationValue() to be above 0, and loadReport sorts matching rows by
     * this field ascending.
     */
    private Long duration;
    private String versionName;
    private Integer versionCode;
    private Long foregroundTime;
    private Long backgroundTime;
    private String category;
    private Long launchCount;
    private Long lastUsed;
    private Long mobileBytes;
    private Long wifiBytes;
    private Long totalBytes;

    /**
     * Neither constructor sets these public fields and they have no accessors, so they stay 0
     * unless code assigns them directly.
     */
    public long uptime;
    public long timestamp;

    /**
     * Leaves every boxed field null and both public long fields at 0.
     */
    public UsageReport() {
    }

    /**
     * Copies each argument as given with no checks, so nulls and negative values are stored
     * unchanged.
     */
    public UsageReport(Long reportId, Long startTime, String packageName, Long duration, String versionName, Integer versionCode,
                       Long foregroundTime, Long backgroundTime, String category, Long launchCount, Long lastUsed,
                       Long mobileBytes, Long wifiBytes, Long totalBytes) {
        this.reportId = reportId;
        this.startTime = startTime;
        this.packageName = packageName;
        this.duration = duration;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.foregroundTime = foregroundTime;
        this.backgroundTime = backgroundTime;
        this.category = category;
        this.launchCount = launchCount;
        this.lastUsed = lastUsed;
        this.mobileBytes = mobileBytes;
        this.wifiBytes = wifiBytes;
        this.totalBytes = totalBytes;
    }

    public Long getReportId() {
        return reportId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public Long getForegroundTime() {
        return foregroundTime;
    }

    public void setForegroundTime(Long foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    public Long getBackgroundTime() {
        return backgroundTime;
    }

    public void setBackgroundTime(Long backgroundTime) {
        this.backgroundTime = backgroundTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Long getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(Long launchCount) {
        this.launchCount = launchCount;
    }

    public Long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(Long lastUsed) {
        this.lastUsed = lastUsed;
    }

    public Long getMobileBytes() {
        return mobileBytes;
    }

    public void setMobileBytes(Long mobileBytes) {
        this.mobileBytes = mobileBytes;
    }

    public Long getWifiBytes() {
        return wifiBytes;
    }

    public void setWifiBytes(Long wifiBytes) {
        this.wifiBytes = wifiBytes;
    }

    public Long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(Long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * Gives saveReport a primitive for its duration > 0 test; for example, a duration of 0 or -5
     * makes saveReport return without writing.
     */
    public long getDurationValue() {
        return BaseHelper.unboxLongOrZero(duration);
    }

    public long getForegroundTimeValue() {
        return BaseHelper.unboxLongOrZero(foregroundTime);
    }

    public long getBackgroundTimeValue() {
        return BaseHelper.unboxLongOrZero(backgroundTime);
    }

    public long getLaunchCountValue() {
        return BaseHelper.unboxLongOrZero(launchCount);
    }

    public long getLastUsedValue() {
        return BaseHelper.unboxLongOrZero(lastUsed);
    }

    public long getMobileBytesValue() {
        return BaseHelper.unboxLongOrZero(mobileBytes);
    }

    public long getTotalBytesValue() {
        return BaseHelper.unboxLongOrZero(totalBytes);
    }
}
