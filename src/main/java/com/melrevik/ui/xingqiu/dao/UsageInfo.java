package com.melrevik.ui.xingqiu.dao;

/**
 * Usage record of an app installed through the app: traffic, install time, source and the
 * account it counts for. Stored in the USAGE_INFO table by {@link UsageInfoDao}.
 */
public class UsageInfo {
    /** Row id; null until inserted. */
    private Long id;
    private String packageName;
    /** Bytes of traffic the app used. */
    private Long traffic;
    /** When the app was installed, in milliseconds. */
    private Long installTime;
    private String passId;
    private String userId;
    /** 1 when the app was installed from an ad. */
    private Integer isAd;
    /** 1 when the ad came from the partner store. */
    private Integer yybAd;
    /** Source code of the page the app was downloaded from. */
    private Integer sourcefrom;
    private String iconUrl;
    private String title;
    /** Day the usage was last reported. */
    private String reportDate;
    /** Id of the activity the install belongs to. */
    private Integer activityId;
    /** 1 while a usage report for the app is running; kept in memory only, not stored. */
    private int status;

    public UsageInfo() {
    }

    public UsageInfo(Long id, String packageName, Long traffic, Long installTime,
            String passId, String userId, Integer isAd, Integer yybAd, Integer sourcefrom,
            String iconUrl, String title, String reportDate, Integer activityId) {
        this.id = id;
        this.packageName = packageName;
        this.traffic = traffic;
        this.installTime = installTime;
        this.passId = passId;
        this.userId = userId;
        this.isAd = isAd;
        this.yybAd = yybAd;
        this.sourcefrom = sourcefrom;
        this.iconUrl = iconUrl;
        this.title = title;
        this.reportDate = reportDate;
        this.activityId = activityId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getTraffic() {
        return traffic;
    }

    public void setTraffic(Long traffic) {
        this.traffic = traffic;
    }

    public Long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(Long installTime) {
        this.installTime = installTime;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getIsAd() {
        return isAd;
    }

    public void setIsAd(Integer isAd) {
        this.isAd = isAd;
    }

    public Integer getYybAd() {
        return yybAd;
    }

    public void setYybAd(Integer yybAd) {
        this.yybAd = yybAd;
    }

    public Integer getSourcefrom() {
        return sourcefrom;
    }

    public void setSourcefrom(Integer sourcefrom) {
        this.sourcefrom = sourcefrom;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public Integer getActivityId() {
        return activityId;
    }

    public void setActivityId(Integer activityId) {
        this.activityId = activityId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
