package com.melrevik.os.festivitydownload.dao;

/**
 * A download started from a festivity page: who downloaded which package from which page and
 * festivity, when its install succeeded, the traffic snapshot then and when it was reported.
 * Every field is boxed; null means unset. The id stays null until the row is inserted.
 */
public class FestivityDownload {

    private Long id;
    private String userId;
    private String passId;
    private String packageName;
    private Integer downPage;
    private Integer festivityId;
    private Long installSuccessTime;
    private Long trafficSnapshot;
    private Long reportSuccessTime;

    public FestivityDownload() {
    }

    public FestivityDownload(Long id, String userId, String passId, String packageName,
            Integer downPage, Integer festivityId, Long installSuccessTime, Long trafficSnapshot,
            Long reportSuccessTime) {
        this.id = id;
        this.userId = userId;
        this.passId = passId;
        this.packageName = packageName;
        this.downPage = downPage;
        this.festivityId = festivityId;
        this.installSuccessTime = installSuccessTime;
        this.trafficSnapshot = trafficSnapshot;
        this.reportSuccessTime = reportSuccessTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassId() {
        return passId;
    }

    public void setPassId(String passId) {
        this.passId = passId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getDownPage() {
        return downPage;
    }

    public void setDownPage(Integer downPage) {
        this.downPage = downPage;
    }

    public Integer getFestivityId() {
        return festivityId;
    }

    public void setFestivityId(Integer festivityId) {
        this.festivityId = festivityId;
    }

    public Long getInstallSuccessTime() {
        return installSuccessTime;
    }

    public void setInstallSuccessTime(Long installSuccessTime) {
        this.installSuccessTime = installSuccessTime;
    }

    public Long getTrafficSnapshot() {
        return trafficSnapshot;
    }

    public void setTrafficSnapshot(Long trafficSnapshot) {
        this.trafficSnapshot = trafficSnapshot;
    }

    public Long getReportSuccessTime() {
        return reportSuccessTime;
    }

    public void setReportSuccessTime(Long reportSuccessTime) {
        this.reportSuccessTime = reportSuccessTime;
    }
}
