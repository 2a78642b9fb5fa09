/*
 * Builds a per-session UserBehaviorDao from the master's shared configuration and registers it
 * with the session so that it can be fetched here.
 */
package com.melrevik.data.userbehavior.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class UserBehaviorDaoSession extends AbstractDaoSession {

    private final DaoConfig userBehaviorDaoConfig;

    private final UserBehaviorDao userBehaviorDao;

    public UserBehaviorDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);
        // The shared config is cloned so that the identity scope set up next belongs to this
        // session alone, not to every session of the master.
        userBehaviorDaoConfig = daoConfigMap.get(UserBehaviorDao.class).clone();
        userBehaviorDaoConfig.initIdentityScope(type);
        userBehaviorDao = new UserBehaviorDao(userBehaviorDaoConfig, this);
        registerDao(UserBehavior.class, userBehaviorDao);
    }

    public UserBehaviorDao getUserBehaviorDao() {
        return userBehaviorDao;
    }

}
