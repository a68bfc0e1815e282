/*
 * Opens the download database and, when the stored schema version is below
 * EduDaoMaster.SCHEMA_VERSION, moves the table to its current layout through MigrationHelper.
 */
package com.selroria.edu.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

/**
 * 数据库版本升级的操作.
 *
 */
public class UpgradeOpenHelper extends EduDaoMaster.DevOpenHelper {
    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored. Every upgrade runs the same migration against
        // OwnDownloadInfoDao's current definition.
        MigrationHelper.migrate(db, OwnDownloadInfoDao.class);
    }
}
