package com.melrevik.ui.xingqiu.dao;

import com.rendador.akl;
import com.rendador.akq;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final akq usageInfoDaoConfig;

    private final UsageInfoDao usageInfoDao;

    public DaoSession(akl db, IdentityScopeType type,
                      Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, akq>
                              daoConfigMap) {
        super(db);
        // DaoMaster registers UsageInfoDao, so this entry exists. For an unregistered class, get
        // returns null and this line throws.
        usageInfoDaoConfig = daoConfigMap.get(UsageInfoDao.class).O000000o();
        usageInfoDaoConfig.O000000o(type);

        usageInfoDao = new UsageInfoDao(usageInfoDaoConfig, this);
        // Registered so that session calls for UsageInfo reach this DAO.
        registerDao(UsageInfo.class, usageInfoDao);
    }

    public UsageInfoDao getUsageInfoDao() {
        return usageInfoDao;
    }

}
