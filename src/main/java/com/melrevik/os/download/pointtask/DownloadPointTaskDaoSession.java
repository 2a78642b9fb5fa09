/*
 * Builds one DownloadPointTaskDao for each session from a copy of the master's DaoConfig, applying
 * the requested identity scope. It also registers the DAO, so generic session operations on
 * DownloadPointTask reach it.
 */
package com.melrevik.os.download.pointtask;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DownloadPointTaskDaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final DaoConfig downloadPointTaskDaoConfig;

    private final DownloadPointTaskDao downloadPointTaskDao;

    public DownloadPointTaskDaoSession(Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions that share the
        // master's config map; an unregistered DAO class would make get return null, and clone
        // would then throw.
        downloadPointTaskDaoConfig = daoConfigMap.get(DownloadPointTaskDao.class).clone();
        downloadPointTaskDaoConfig.initIdentityScope(type);

        downloadPointTaskDao = new DownloadPointTaskDao(downloadPointTaskDaoConfig, this);

        registerDao(DownloadPointTask.class, downloadPointTaskDao);
    }
    
    public DownloadPointTaskDao getDownloadPointTaskDao() {
        return downloadPointTaskDao;
    }

}
