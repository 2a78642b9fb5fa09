package com.melrevik.os.download.dao;

/**
 * Entity for one download, one row of the downloads table. It keeps the app the download is for,
 * where the file goes and how far it got, so a task can be rebuilt after a restart. The engine
 * fills every field; boxed types are only what greenDAO maps.
 */
public class DownloadRecord {
    private Long id;
    private String url;
    private String downloadUrl;
    private String adUrl;
    private String title;
    private String packageName;
    private String icon;
    private String version;
    private Integer versionCode;
    private String sid;
    private Integer type;
    private Integer category;
    private Integer sourceFrom;
    private String sourcePage;
    private String pageId;
    private String referrer;
    private String extra;
    private Long fileSize;
    private Long currentBytes;
    private String filePath;
    private Integer status;
    private String certMd5;
    private Integer minSdk;
    private Integer platform;
    private Integer hijackTime;
    private Integer channelState;
    private Boolean autoInstall;
    private Long createTime;
    private Long lastModified;

    public DownloadRecord() {
    }

    public DownloadRecord(Long id) {
        this.id = id;
    }

    /**
     * Takes every field in declaration order.
     */
    public DownloadRecord(Long id, String url, String downloadUrl, String adUrl, String title, String packageName, String icon, String version, Integer versionCode, String sid, Integer type, Integer category, Integer sourceFrom, String sourcePage, String pageId, String referrer, String extra, Long fileSize, Long currentBytes, String filePath, Integer status, String certMd5, Integer minSdk, Integer platform, Integer hijackTime, Integer channelState, Boolean autoInstall, Long createTime, Long lastModified) {
        this.id = id;
        this.url = url;
        this.downloadUrl = downloadUrl;
        this.adUrl = adUrl;
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
        this.version = version;
        this.versionCode = versionCode;
        this.sid = sid;
        this.type = type;
        this.category = category;
        this.sourceFrom = sourceFrom;
        this.sourcePage = sourcePage;
        this.pageId = pageId;
        this.referrer = referrer;
        this.extra = extra;
        this.fileSize = fileSize;
        this.currentBytes = currentBytes;
        this.filePath = filePath;
        this.status = status;
        this.certMd5 = certMd5;
        this.minSdk = minSdk;
        this.platform = platform;
        this.hijackTime = hijackTime;
        this.channelState = channelState;
        this.autoInstall = autoInstall;
        this.createTime = createTime;
        this.lastModified = lastModified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public Integer getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(Integer sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(Long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCertMd5() {
        return certMd5;
    }

    public void setCertMd5(String certMd5) {
        this.certMd5 = certMd5;
    }

    public Integer getMinSdk() {
        return minSdk;
    }

    public void setMinSdk(Integer minSdk) {
        this.minSdk = minSdk;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getHijackTime() {
        return hijackTime;
    }

    public void setHijackTime(Integer hijackTime) {
        this.hijackTime = hijackTime;
    }

    public Integer getChannelState() {
        return channelState;
    }

    public void setChannelState(Integer channelState) {
        this.channelState = channelState;
    }

    public Boolean getAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(Boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }
}
