/*
 * Builds the per-session UsageReportDao. It clones the master's config for UsageReportDao and
 * applies the requested identity scope to that clone. It then creates the DAO from the clone and
 * registers it for UsageReport, so generic session calls on that entity route to it.
 */
package com.melrevik.os.usagereport.dao;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class UsageReportDaoSession extends AbstractDaoSession {

    private final DaoConfig usageReportDaoConfig;

    private final UsageReportDao usageReportDao;

    public UsageReportDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of sharing one with other
        // sessions from the same master. If the master never registered UsageReportDao, get
        // returns null and this line throws NullPointerException.
        usageReportDaoConfig = daoConfigMap.get(UsageReportDao.class).clone();
        usageReportDaoConfig.initIdentityScope(type);

        usageReportDao = new UsageReportDao(usageReportDaoConfig, this);

        registerDao(UsageReport.class, usageReportDao);
    }

    public UsageReportDao getUsageReportDao() {
        return usageReportDao;
    }

}
