package com.melrevik.data.userbehavior.dao;

import com.rendador.akl;
import com.rendador.akq;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class UserBehaviorDaoSession extends AbstractDaoSession {

    private final akq userBehaviorDaoConfig;

    private final UserBehaviorDao userBehaviorDao;

    public UserBehaviorDaoSession(akl db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            akq> daoConfigMap) {
        super(db);
        // The session's config comes from the master's map. The identity scope type is set on it
        // before the DAO is built, so the DAO uses this session's scope.
        userBehaviorDaoConfig = daoConfigMap.get(UserBehaviorDao.class).O000000o();
        userBehaviorDaoConfig.O000000o(type);
        userBehaviorDao = new UserBehaviorDao(userBehaviorDaoConfig, this);
        registerDao(UserBehavior.class, userBehaviorDao);
    }

    public UserBehaviorDao getUserBehaviorDao() {
        return userBehaviorDao;
    }

}
