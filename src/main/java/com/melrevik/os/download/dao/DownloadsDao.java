package com.melrevik.os.download.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of the DOWNLOADS table: one {@link DownloadRecord} per download, keyed by the
 * autoincrement _id column.
 */
public class DownloadsDao extends AbstractDao<DownloadRecord, Long> {

    public static final String TABLENAME = "DOWNLOADS";

    /**
     * Properties of entity DownloadRecord. Each ordinal is the column position used in
     * createTable, bindValues (as ordinal + 1) and readEntity (as offset + ordinal).
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property DownloadUrl = new Property(2, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property AdUrl = new Property(3, String.class, "adUrl", false, "AD_URL");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property PackageName = new Property(5, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property Version = new Property(7, String.class, "version", false, "VERSION");
        public final static Property VersionCode = new Property(8, Integer.class, "versionCode", false, "VERSION_CODE");
        public final static Property Sid = new Property(9, String.class, "sid", false, "SID");
        public final static Property Type = new Property(10, Integer.class, "type", false, "TYPE");
        public final static Property Category = new Property(11, Integer.class, "category", false, "CATEGORY");
        public final static Property SourceFrom = new Property(12, Integer.class, "sourceFrom", false, "SOURCE_FROM");
        public final static Property SourcePage = new Property(13, String.class, "sourcePage", false, "SOURCE_PAGE");
        public final static Property PageId = new Property(14, String.class, "pageId", false, "PAGE_ID");
        public final static Property Referrer = new Property(15, String.class, "referrer", false, "REFERRER");
        public final static Property Extra = new Property(16, String.class, "extra", false, "EXTRA");
        public final static Property FileSize = new Property(17, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property CurrentBytes = new Property(18, Long.class, "currentBytes", false, "CURRENT_BYTES");
        public final static Property FilePath = new Property(19, String.class, "filePath", false, "FILE_PATH");
        public final static Property Status = new Property(20, Integer.class, "status", false, "STATUS");
        public final static Property CertMd5 = new Property(21, String.class, "certMd5", false, "CERT_MD5");
        public final static Property MinSdk = new Property(22, Integer.class, "minSdk", false, "MIN_SDK");
        public final static Property Platform = new Property(23, Integer.class, "platform", false, "PLATFORM");
        public final static Property HijackTime = new Property(24, Integer.class, "hijackTime", false, "HIJACK_TIME");
        public final static Property ChannelState = new Property(25, Integer.class, "channelState", false, "CHANNEL_STATE");
        public final static Property AutoInstall = new Property(26, Boolean.class, "autoInstall", false, "AUTO_INSTALL");
        public final static Property CreateTime = new Property(27, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property LastModified = new Property(28, Long.class, "lastModified", false, "LAST_MODIFIED");
    }

    public DownloadsDao(DaoConfig config, DownloadsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOADS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT ," + // 1: url
                "\"DOWNLOAD_URL\" TEXT ," + // 2: downloadUrl
                "\"AD_URL\" TEXT ," + // 3: adUrl
                "\"TITLE\" TEXT ," + // 4: title
                "\"PACKAGE_NAME\" TEXT ," + // 5: packageName
                "\"ICON\" TEXT ," + // 6: icon
                "\"VERSION\" TEXT ," + // 7: version
                "\"VERSION_CODE\" INTEGER ," + // 8: versionCode
                "\"SID\" TEXT ," + // 9: sid
                "\"TYPE\" INTEGER ," + // 10: type
                "\"CATEGORY\" INTEGER ," + // 11: category
                "\"SOURCE_FROM\" INTEGER ," + // 12: sourceFrom
                "\"SOURCE_PAGE\" TEXT ," + // 13: sourcePage
                "\"PAGE_ID\" TEXT ," + // 14: pageId
                "\"REFERRER\" TEXT ," + // 15: referrer
                "\"EXTRA\" TEXT ," + // 16: extra
                "\"FILE_SIZE\" INTEGER ," + // 17: fileSize
                "\"CURRENT_BYTES\" INTEGER ," + // 18: currentBytes
                "\"FILE_PATH\" TEXT ," + // 19: filePath
                "\"STATUS\" INTEGER ," + // 20: status
                "\"CERT_MD5\" TEXT ," + // 21: certMd5
                "\"MIN_SDK\" INTEGER ," + // 22: minSdk
                "\"PLATFORM\" INTEGER ," + // 23: platform
                "\"HIJACK_TIME\" INTEGER ," + // 24: hijackTime
                "\"CHANNEL_STATE\" INTEGER ," + // 25: channelState
                "\"AUTO_INSTALL\" INTEGER ," + // 26: autoInstall
                "\"CREATE_TIME\" INTEGER ," + // 27: createTime
                "\"LAST_MODIFIED\" INTEGER);"); // 28: lastModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOADS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }

        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(4, adUrl);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(6, packageName);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(8, version);
        }

        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(9, versionCode);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(10, sid);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
        }

        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(12, category);
        }

        Integer sourceFrom = entity.getSourceFrom();
        if (sourceFrom != null) {
            stmt.bindLong(13, sourceFrom);
        }

        String sourcePage = entity.getSourcePage();
        if (sourcePage != null) {
            stmt.bindString(14, sourcePage);
        }

        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(15, pageId);
        }

        String referrer = entity.getReferrer();
        if (referrer != null) {
            stmt.bindString(16, referrer);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(18, fileSize);
        }

        Long currentBytes = entity.getCurrentBytes();
        if (currentBytes != null) {
            stmt.bindLong(19, currentBytes);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(20, filePath);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(21, status);
        }

        String certMd5 = entity.getCertMd5();
        if (certMd5 != null) {
            stmt.bindString(22, certMd5);
        }

        Integer minSdk = entity.getMinSdk();
        if (minSdk != null) {
            stmt.bindLong(23, minSdk);
        }

        Integer platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindLong(24, platform);
        }

        Integer hijackTime = entity.getHijackTime();
        if (hijackTime != null) {
            stmt.bindLong(25, hijackTime);
        }

        Integer channelState = entity.getChannelState();
        if (channelState != null) {
            stmt.bindLong(26, channelState);
        }

        Boolean autoInstall = entity.getAutoInstall();
        if (autoInstall != null) {
            stmt.bindLong(27, autoInstall ? 1L : 0L);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(28, createTime);
        }

        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(29, lastModified);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(3, downloadUrl);
        }

        String adUrl = entity.getAdUrl();
        if (adUrl != null) {
            stmt.bindString(4, adUrl);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(6, packageName);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(8, version);
        }

        Integer versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindLong(9, versionCode);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(10, sid);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
        }

        Integer category = entity.getCategory();
        if (category != null) {
            stmt.bindLong(12, category);
        }

        Integer sourceFrom = entity.getSourceFrom();
        if (sourceFrom != null) {
            stmt.bindLong(13, sourceFrom);
        }

        String sourcePage = entity.getSourcePage();
        if (sourcePage != null) {
            stmt.bindString(14, sourcePage);
        }

        String pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindString(15, pageId);
        }

        String referrer = entity.getReferrer();
        if (referrer != null) {
            stmt.bindString(16, referrer);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }

        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(18, fileSize);
        }

        Long currentBytes = entity.getCurrentBytes();
        if (currentBytes != null) {
            stmt.bindLong(19, currentBytes);
        }

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(20, filePath);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(21, status);
        }

        String certMd5 = entity.getCertMd5();
        if (certMd5 != null) {
            stmt.bindString(22, certMd5);
        }

        Integer minSdk = entity.getMinSdk();
        if (minSdk != null) {
            stmt.bindLong(23, minSdk);
        }

        Integer platform = entity.getPlatform();
        if (platform != null) {
            stmt.bindLong(24, platform);
        }

        Integer hijackTime = entity.getHijackTime();
        if (hijackTime != null) {
            stmt.bindLong(25, hijackTime);
        }

        Integer channelState = entity.getChannelState();
        if (channelState != null) {
            stmt.bindLong(26, channelState);
        }

        Boolean autoInstall = entity.getAutoInstall();
        if (autoInstall != null) {
            stmt.bindLong(27, autoInstall ? 1L : 0L);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(28, createTime);
        }

        Long lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindLong(29, lastModified);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadRecord readEntity(Cursor cursor, int offset) {
        return new DownloadRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downloadUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // packageName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // version
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // versionCode
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sid
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // type
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // category
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // sourceFrom
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sourcePage
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pageId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // referrer
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extra
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // fileSize
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // currentBytes
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // filePath
                cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // status
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // certMd5
                cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // minSdk
                cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // platform
                cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // hijackTime
                cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // channelState
                cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // autoInstall
                cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // createTime
                cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28) // lastModified
        );
    }

    @Override
    public void readEntity(Cursor cursor, DownloadRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPackageName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVersionCode(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setCategory(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setSourceFrom(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setSourcePage(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPageId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setReferrer(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtra(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileSize(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setCurrentBytes(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setFilePath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setStatus(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setCertMd5(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMinSdk(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setPlatform(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setHijackTime(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setChannelState(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setAutoInstall(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setCreateTime(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setLastModified(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
