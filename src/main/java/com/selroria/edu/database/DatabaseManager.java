/*
 * Keeps one shared greenDAO database for the app, stored in the file "CourseStore.db", and hands
 * out sessions on it. The first getInstance call opens the file through UpgradeOpenHelper and
 * builds the EduDaoMaster and a first session. refreshDaoSession later replaces that session with
 * a new one from the same master.
 */
package com.selroria.edu.database;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.selroria.edu.application.LubanEduApplication;

/**
 * 数据库操作的封装类.
 */
public class DatabaseManager {

    /**
     * volatile is what makes the double-checked lock in getInstance safe: other threads never see
     * a reference to a half-built object.
     */
    private static volatile DatabaseManager instance = null;

    private EduDaoMaster daoMaster;
    private EduDaoSession daoSession;

    private DatabaseManager() {
        if (instance == null) {
            // Turns on the migration library's debug flag before any upgrade can run.
            MigrationHelper.DEBUG = true;
            UpgradeOpenHelper helper = new UpgradeOpenHelper(LubanEduApplication.getInstance().getAppContext(), "CourseStore" +
                    ".db", null);
            daoMaster = new EduDaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        }
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * The new session gets its own empty identity scope, so objects cached by the previous session
     * are not handed out again.
     */
    public EduDaoSession refreshDaoSession() {
        daoSession = daoMaster.newSession();
        return daoSession;
    }

}
