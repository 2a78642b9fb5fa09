/*
 * Gives per-session access to the usage-info DAO: it copies the registered config, applies the
 * requested identity scope and registers the DAO for the UsageInfo entity.
 */
package com.melrevik.ui.xingqiu.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final DaoConfig usageInfoDaoConfig;

    private final UsageInfoDao usageInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig>
                              daoConfigMap) {
        super(db);
        // Cloned so that this session's identity scope is not shared through the master's config
        // map.
        usageInfoDaoConfig = daoConfigMap.get(UsageInfoDao.class).clone();
        usageInfoDaoConfig.initIdentityScope(type);

        usageInfoDao = new UsageInfoDao(usageInfoDaoConfig, this);
        registerDao(UsageInfo.class, usageInfoDao);
    }

    public UsageInfoDao getUsageInfoDao() {
        return usageInfoDao;
    }

}
