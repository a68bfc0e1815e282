/*
 * Session that owns one OwnDownloadInfoDao. The DAO is built from a clone of the master's config,
 * so each session has its own identity scope and the master's shared map is left untouched.
 * Callers reach the DAO through getOwnDownloadInfoDao.
 */
package com.selroria.edu.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class EduDaoSession extends AbstractDaoSession {

    private final DaoConfig ownDownloadInfoDaoConfig;
    private final OwnDownloadInfoDao ownDownloadInfoDao;

    public EduDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope out of the shared config entry. The
        // lookup only works if the master registered OwnDownloadInfoDao.
        ownDownloadInfoDaoConfig = daoConfigMap.get(OwnDownloadInfoDao.class).clone();
        ownDownloadInfoDaoConfig.initIdentityScope(type);

        ownDownloadInfoDao = new OwnDownloadInfoDao(ownDownloadInfoDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete methods
        // route OwnDownloadInfo objects to this DAO.
        registerDao(OwnDownloadInfo.class, ownDownloadInfoDao);
    }
    
    public OwnDownloadInfoDao getOwnDownloadInfoDao() {
        return ownDownloadInfoDao;
    }

}
