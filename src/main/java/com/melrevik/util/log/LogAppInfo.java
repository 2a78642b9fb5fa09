package com.melrevik.util.log;

/**
 * One download event as uploaded to the log server. The download logger fills it from a stored
 * log record; the upload task reads the request parameters from it.
 */
public class LogAppInfo {

    /** Row id of the stored log record, used to mark the record uploaded. */
    public int recordId;

    public String key;

    /** Owner key shared by all events of one download. */
    public String ownerKey;

    /** 1 download started, 2 download finished, 3 install started, 4 install finished. */
    public int eventType;

    public String sessionId;
    public String appVersion;
    public String deviceId;
    public String channelId;
    public String sourcePage;
    public int downloadType;
    public String title;
    public String clientVersion;
    public String pageId;
    public int position;
    public String networkType;
    public int sourceType;
    public String referrer;
    public int fileSize;
    public String fileHash;
    public int status;
    public String packageName;
    public String extra;
    public String userId;
    public String nickname;
    public String downloadUrl;
    public String downloadId;

    /**
     * Result of comparing the installed APK with the downloaded one: 0 match, 1 mismatch,
     * 2 unknown, and 3 to 5 the same under a VPN.
     */
    public int verifyResult;

    public String statusDesc;
    public String fromPage;
    public String speed;
    public String softVersion;
    public int retryCount;
    public int appCategory;

    // Request parameters of the upload.

    public String softId;
    public String mac;
    public String imei;
    public String imsi;
    /** Event type sent to the server, as for {@link #eventType}. */
    public int type;
    public String platform;
    public String softName;
    /** Packed source position of the download. */
    public int sourceFrom;
    public String extraInfo;
    public String version;
    public int vercode;
    public String channel;
    public int isUpdate;
    public String fileMd5;
    public int softVercode;
    public int compareMd5;
    public int appVercode;
    public int typeId;
    public String cateId;
    public String cateTitle;
    public String passId;
    public String downloadUuid;
}
