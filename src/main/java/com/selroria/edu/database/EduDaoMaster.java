/*
 * Central greenDAO schema object at version 1, with OwnDownloadInfoDao as its only registered DAO.
 * The constructor registers that DAO's config, and newSession copies the config into a session
 * with the chosen identity scope. When DevOpenHelper creates a fresh database file, it calls
 * createAllTables to build the table.
 */
package com.selroria.edu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all DAOs. */
public class EduDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists set to true, the SQL gets IF NOT EXISTS, so running it on an existing
        // schema does not fail. onCreate passes false because the file is brand new.
        OwnDownloadInfoDao.createTable(db, ifNotExists);
    }
    
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        /**
         * Handing SCHEMA_VERSION to the open helper means a file stored at a lower version goes
         * down the helper's upgrade path.
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    public EduDaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase so both constructors end
        // in the same setup.
        this(new StandardDatabase(db));
    }
    
    public EduDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(OwnDownloadInfoDao.class);
    }
    
    public EduDaoSession newSession() {
        // Session scope means that within one session, loading the same key gives back the same
        // cached object.
        return new EduDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public EduDaoSession newSession(IdentityScopeType type) {
        return new EduDaoSession(db, type, daoConfigMap);
    }
    
}
