package com.melrevik.os.download.logreport.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of the LOG_REPORT_RECORD table, keyed by the autoincrement _id column.
 */
public class DownloadReportDao extends AbstractDao<LogReportRecord, Long> {

    public static final String TABLENAME = "LOG_REPORT_RECORD";

    /**
     * Properties of entity LogReportRecord. Each ordinal is the column position.
     */
    public static class Properties {
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property OwnerKey = new Property(2, String.class, "ownerKey", false, "OWNER_KEY");
        public final static Property EventType = new Property(3, Integer.class, "eventType", false, "EVENT_TYPE");
        public final static Property AppId = new Property(4, String.class, "appId", false, "APP_ID");
        public final static Property SoftId = new Property(5, String.class, "softId", false, "SOFT_ID");
        public final static Property SessionId = new Property(6, String.class, "sessionId", false, "SESSION_ID");
        public final static Property AppVersion = new Property(7, String.class, "appVersion", false, "APP_VERSION");
        public final static Property ChannelId = new Property(8, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property DeviceId = new Property(9, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Category = new Property(10, Integer.class, "category", false, "CATEGORY");
        public final static Property SourcePage = new Property(11, String.class, "sourcePage", false, "SOURCE_PAGE");
        public final static Property Title = new Property(12, String.class, "title", false, "TITLE");
        public final static Property ClientVersion = new Property(13, String.class, "clientVersion", false, "CLIENT_VERSION");
        public final static Property Platform = new Property(14, Integer.class, "platform", false, "PLATFORM");
        public final static Property NetworkType = new Property(15, String.class, "networkType", false, "NETWORK_TYPE");
        public final static Property SourceType = new Property(16, Integer.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property UploadState = new Property(17, Integer.class, "uploadState", false, "UPLOAD_STATE");
        public final static Property FileHash = new Property(18, String.class, "fileHash", false, "FILE_HASH");
        public final static Property VersionCode = new Property(19, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property PackageName = new Property(20, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Status = new Property(21, Integer.class, "status", false, "STATUS");
        public final static Property PageId = new Property(22, String.class, "pageId", false, "PAGE_ID");
        public final static Property Progress = new Property(23, Float.class, "progress", false, "PROGRESS");
        public final static Property Referrer = new Property(24, String.class, "referrer", false, "REFERRER");
        public final static Property Extra = new Property(25, String.class, "extra", false, "EXTRA");
        public final static Property UserId = new Property(26, String.class, "userId", false, "USER_ID");
        public final static Property Nickname = new Property(27, String.class, "nickname", false, "NICKNAME");
        public final static Property DownloadType = new Property(28, Integer.class, "downloadType", false, "DOWNLOAD_TYPE");
        public final static Property FileSize = new Property(29, Integer.class, "fileSize", false, "FILE_SIZE");
        public final static Property DownloadFrom = new Property(30, Integer.class, "downloadFrom", false, "DOWNLOAD_FROM");
        public final static Property DownloadUrl = new Property(31, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property NetworkState = new Property(32, Integer.class, "networkState", false, "NETWORK_STATE");
        public final static Property Position = new Property(33, Integer.class, "position", false, "POSITION");
        public final static Property DownloadId = new Property(34, String.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property StatusDesc = new Property(35, String.class, "statusDesc", false, "STATUS_DESC");
        public final static Property FromPage = new Property(36, String.class, "fromPage", false, "FROM_PAGE");
        public final static Property Speed = new Property(37, String.class, "speed", false, "SPEED");
        public final static Property SoftVersion = new Property(38, String.class, "softVersion", false, "SOFT_VERSION");
        public final static Property RetryCount = new Property(39, Integer.class, "retryCount", false, "RETRY_COUNT");
        public final static Property AppCategory = new Property(40, Integer.class, "appCategory", false, "APP_CATEGORY");
        public final static Property LastVerifyResult = new Property(41, Integer.class, "lastVerifyResult", false, "LAST_VERIFY_RESULT");
    }

    public DownloadReportDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_REPORT_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "\"KEY\" TEXT ," + // 1: key
                "\"OWNER_KEY\" TEXT ," + // 2: ownerKey
                "\"EVENT_TYPE\" INTEGER ," + // 3: eventType
                "\"APP_ID\" TEXT ," + // 4: appId
                "\"SOFT_ID\" TEXT ," + // 5: softId
                "\"SESSION_ID\" TEXT ," + // 6: sessionId
                "\"APP_VERSION\" TEXT ," + // 7: appVersion
                "\"CHANNEL_ID\" TEXT ," + // 8: channelId
                "\"DEVICE_ID\" TEXT ," + // 9: deviceId
                "\"CATEGORY\" INTEGER ," + // 10: category
                "\"SOURCE_PAGE\" TEXT ," + // 11: sourcePage
                "\"TITLE\" TEXT ," + // 12: title
                "\"CLIENT_VERSION\" TEXT ," + // 13: clientVersion
                "\"PLATFORM\" INTEGER ," + // 14: platform
                "\"NETWORK_TYPE\" TEXT ," + // 15: networkType
                "\"SOURCE_TYPE\" INTEGER ," + // 16: sourceType
                "\"UPLOAD_STATE\" INTEGER ," + // 17: uploadState
                "\"FILE_HASH\" TEXT ," + // 18: fileHash
                "\"VERSION_CODE\" INTEGER ," + // 19: versionCode
                "\"PACKAGE_NAME\" TEXT ," + // 20: packageName
                "\"STATUS\" INTEGER ," + // 21: status
                "\"PAGE_ID\" TEXT ," + // 22: pageId
                "\"PROGRESS\" REAL ," + // 23: progress
                "\"REFERRER\" TEXT ," + // 24: referrer
                "\"EXTRA\" TEXT ," + // 25: extra
                "\"USER_ID\" TEXT ," + // 26: userId
                "\"NICKNAME\" TEXT ," + // 27: nickname
                "\"DOWNLOAD_TYPE\" INTEGER ," + // 28: downloadType
                "\"FILE_SIZE\" INTEGER ," + // 29: fileSize
                "\"DOWNLOAD_FROM\" INTEGER ," + // 30: downloadFrom
                "\"DOWNLOAD_URL\" TEXT ," + // 31: downloadUrl
                "\"NETWORK_STATE\" INTEGER ," + // 32: networkState
                "\"POSITION\" INTEGER ," + // 33: position
                "\"DOWNLOAD_ID\" TEXT ," + // 34: downloadId
                "\"STATUS_DESC\" TEXT ," + // 35: statusDesc
                "\"FROM_PAGE\" TEXT ," + // 36: fromPage
                "\"SPEED\" TEXT ," + // 37: speed
                "\"SOFT_VERSION\" TEXT ," + // 38: softVersion
                "\"RETRY_COUNT\" INTEGER ," + // 39: retryCount
                "\"APP_CATEGORY\" INTEGER ," + // 40: appCategory
                "\"LAST_VERIFY_RESULT\" INTEGER);"); // 41: lastVerifyResult
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_REPORT_RECORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogReportRecord entity) {
        // Null fields stay unbound, which stores SQL NULL.
        stmt.clearBindings();
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String ownerKey = entity.getOwnerKey();
        if (ownerKey != null) {
            stmt.bindString(3, ownerKey);
        }
        Integer eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindLong(4, eventType);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }
        String softId = entity.getSoftId();
        if (softId != null) {
            stmt.bindString(6, softId);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(7, sessionId);
        }
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(8, appVersion);
        }
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(9, channelId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(10, deviceId);
        }
        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(11, category);
        }
        String sourcePage = entity.getSourcePage();
        if (sourcePage != null) {
            stmt.bindString(12, sourcePage);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }
        String clientVersion = entity.getClientVersion();
        if (clientVersion != null) {
            stmt.bindString(14, clientVersion);
        }
        Integer platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindLong(15, platform);
        }
        String networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindString(16, networkType);
        }
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(17, sourceType);
        }
        Integer uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindLong(18, uploadState);
        }
        String fileHash = entity.getFileHash();
        if (fileHash != null) {
            stmt.bindString(19, fileHash);
        }
        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(20, versionCode);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(21, packageName);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(22, status);
        }
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(23, pageId);
        }
        Float progress = entity.getProgress();
        if (progress != null) {
            stmt.bindDouble(24, progress);
        }
        String referrer = entity.getReferrer();
        if (referrer != null) {
            stmt.bindString(25, referrer);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(26, extra);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(27, userId);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(28, nickname);
        }
        Integer downloadType = entity.getDownloadType();
        if (downloadType != null) {
            stmt.bindLong(29, downloadType);
        }
        Integer fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(30, fileSize);
        }
        Integer downloadFrom = entity.getDownloadFrom();
        if (downloadFrom != null) {
            stmt.bindLong(31, downloadFrom);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(32, downloadUrl);
        }
        Integer networkState = entity.getNetworkState();
        if (networkState != null) {
            stmt.bindLong(33, networkState);
        }
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(34, position);
        }
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(35, downloadId);
        }
        String statusDesc = entity.getStatusDesc();
        if (statusDesc != null) {
            stmt.bindString(36, statusDesc);
        }
        String fromPage = entity.getFromPage();
        if (fromPage != null) {
            stmt.bindString(37, fromPage);
        }
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(38, speed);
        }
        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(39, softVersion);
        }
        Integer retryCount = entity.getRetryCount();
        if (retryCount != null) {
            stmt.bindLong(40, retryCount);
        }
        Integer appCategory = entity.getAppCategory();
        if (appCategory != null) {
            stmt.bindLong(41, appCategory);
        }
        Integer lastVerifyResult = entity.getLastVerifyResult();
        if (lastVerifyResult != null) {
            stmt.bindLong(42, lastVerifyResult);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogReportRecord entity) {
        // Null fields stay unbound, which stores SQL NULL.
        stmt.clearBindings();
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String ownerKey = entity.getOwnerKey();
        if (ownerKey != null) {
            stmt.bindString(3, ownerKey);
        }
        Integer eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindLong(4, eventType);
        }
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }
        String softId = entity.getSoftId();
        if (softId != null) {
            stmt.bindString(6, softId);
        }
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(7, sessionId);
        }
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(8, appVersion);
        }
        String channelId = entity.getChannelId();
        if (channelId != null) {
            stmt.bindString(9, channelId);
        }
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(10, deviceId);
        }
        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(11, category);
        }
        String sourcePage = entity.getSourcePage();
        if (sourcePage != null) {
            stmt.bindString(12, sourcePage);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }
        String clientVersion = entity.getClientVersion();
        if (clientVersion != null) {
            stmt.bindString(14, clientVersion);
        }
        Integer platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindLong(15, platform);
        }
        String networkType = entity.getNetworkType();
        if (networkType != null) {
            stmt.bindString(16, networkType);
        }
        Integer sourceType = entity.getSourceType();
        if (sourceType != null) {
            stmt.bindLong(17, sourceType);
        }
        Integer uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindLong(18, uploadState);
        }
        String fileHash = entity.getFileHash();
        if (fileHash != null) {
            stmt.bindString(19, fileHash);
        }
        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(20, versionCode);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(21, packageName);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(22, status);
        }
        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(23, pageId);
        }
        Float progress = entity.getProgress();
        if (progress != null) {
            stmt.bindDouble(24, progress);
        }
        String referrer = entity.getReferrer();
        if (referrer != null) {
            stmt.bindString(25, referrer);
        }
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(26, extra);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(27, userId);
        }
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(28, nickname);
        }
        Integer downloadType = entity.getDownloadType();
        if (downloadType != null) {
            stmt.bindLong(29, downloadType);
        }
        Integer fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(30, fileSize);
        }
        Integer downloadFrom = entity.getDownloadFrom();
        if (downloadFrom != null) {
            stmt.bindLong(31, downloadFrom);
        }
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(32, downloadUrl);
        }
        Integer networkState = entity.getNetworkState();
        if (networkState != null) {
            stmt.bindLong(33, networkState);
        }
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(34, position);
        }
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(35, downloadId);
        }
        String statusDesc = entity.getStatusDesc();
        if (statusDesc != null) {
            stmt.bindString(36, statusDesc);
        }
        String fromPage = entity.getFromPage();
        if (fromPage != null) {
            stmt.bindString(37, fromPage);
        }
        String speed = entity.getSpeed();
        if (speed != null) {
            stmt.bindString(38, speed);
        }
        String softVersion = entity.getSoftVersion();
        if (softVersion != null) {
            stmt.bindString(39, softVersion);
        }
        Integer retryCount = entity.getRetryCount();
        if (retryCount != null) {
            stmt.bindLong(40, retryCount);
        }
        Integer appCategory = entity.getAppCategory();
        if (appCategory != null) {
            stmt.bindLong(41, appCategory);
        }
        Integer lastVerifyResult = entity.getLastVerifyResult();
        if (lastVerifyResult != null) {
            stmt.bindLong(42, lastVerifyResult);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LogReportRecord readEntity(Cursor cursor, int offset) {
        LogReportRecord entity = new LogReportRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogReportRecord entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAppId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSoftId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSessionId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChannelId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDeviceId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCategory(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSourcePage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setClientVersion(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPlatform(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setNetworkType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSourceType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setUploadState(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setFileHash(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setVersionCode(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setPackageName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setStatus(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setPageId(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setProgress(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setReferrer(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExtra(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUserId(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setNickname(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDownloadType(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setFileSize(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setDownloadFrom(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setDownloadUrl(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setNetworkState(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        entity.setPosition(cursor.isNull(offset + 33) ? null : cursor.getInt(offset + 33));
        entity.setDownloadId(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setStatusDesc(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setFromPage(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setSpeed(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSoftVersion(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setRetryCount(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setAppCategory(cursor.isNull(offset + 40) ? null : cursor.getInt(offset + 40));
        entity.setLastVerifyResult(cursor.isNull(offset + 41) ? null : cursor.getInt(offset + 41));
    }

    /**
     * Copies the rowid SQLite assigned into the entity.
     */
    @Override
    protected final Long updateKeyAfterInsert(LogReportRecord entity, long rowId) {
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogReportRecord entity) {
        return entity != null ? entity.getRecordId() : null;
    }

    @Override
    public boolean hasKey(LogReportRecord entity) {
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
