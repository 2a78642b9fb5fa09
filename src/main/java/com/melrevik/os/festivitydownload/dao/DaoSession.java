/*
 * Holds the single FestivityDownloadDao for one session. The DAO is built from a private copy of
 * the master's config with the requested identity scope and registered for the FestivityDownload
 * entity.
 */
package com.melrevik.os.festivitydownload.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final DaoConfig festivityDownloadDaoConfig;

    private final FestivityDownloadDao festivityDownloadDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that each session gets its own identity scope instead of sharing one through
        // the master's config.
        festivityDownloadDaoConfig = daoConfigMap.get(FestivityDownloadDao.class).clone();
        festivityDownloadDaoConfig.initIdentityScope(type);

        festivityDownloadDao = new FestivityDownloadDao(festivityDownloadDaoConfig, this);

        registerDao(FestivityDownload.class, festivityDownloadDao);
    }

    public FestivityDownloadDao getFestivityDownloadDao() {
        return festivityDownloadDao;
    }

}
