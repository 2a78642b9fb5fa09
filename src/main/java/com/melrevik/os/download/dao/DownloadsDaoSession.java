package com.melrevik.os.download.dao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DownloadsDaoSession extends AbstractDaoSession {

    private final DaoConfig downloadsDaoConfig;

    private final DownloadsDao downloadsDao;

    public DownloadsDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays separate from the master's config map.
        downloadsDaoConfig = daoConfigMap.get(DownloadsDao.class).clone();
        downloadsDaoConfig.initIdentityScope(type);

        downloadsDao = new DownloadsDao(downloadsDaoConfig, this);

        registerDao(DownloadRecord.class, downloadsDao);
    }

    public void clear() {
        downloadsDaoConfig.clearIdentityScope();
    }

    public DownloadsDao getDownloadsDao() {
        return downloadsDao;
    }
}
