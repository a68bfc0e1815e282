/*
 * Maps OwnDownloadInfo to the OWN_DOWNLOAD_INFO table for greenDAO. createTable defines seven
 * columns and a unique index on DOWNLOAD_ID. The two bindValues methods write an entity into
 * statement slots 1 to 7 in column order, and the readEntity methods read the columns back from a
 * cursor at a given offset. After an insert, updateKeyAfterInsert stores the new row id in the
 * entity. The column order in Properties, createTable, bindValues and readEntity has to stay the
 * same in all four places.
 */
package com.selroria.edu.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "OWN_DOWNLOAD_INFO".
 */
public class OwnDownloadInfoDao extends AbstractDao<OwnDownloadInfo, Long> {

    /**
     * Must match the table name in createTable's SQL.
     */
    public static final String TABLENAME = "OWN_DOWNLOAD_INFO";

    /**
     * Properties of entity OwnDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, and true marks the primary key. These ordinals
         * match the offsets used in readEntity and are one less than the bind slots.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property downloadId = new Property(2, String.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property url = new Property(3, String.class, "url", false, "URL");
        /**
         * The only primitive property, which matches the only NOT NULL column.
         */
        public final static Property status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property imageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property type = new Property(6, String.class, "type", false, "TYPE");
    }


    public OwnDownloadInfoDao(DaoConfig config, EduDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: with ifNotExists true, both the table and the index statements become CREATE
        // ... IF NOT EXISTS, so running them again on an existing database does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY, it stands for SQLite's rowid. An insert with no
        // bound id gets the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"OWN_DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DOWNLOAD_ID\" TEXT," + // 2: downloadId
                "\"URL\" TEXT," + // 3: url
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"IMAGE_URL\" TEXT," + // 5: imageUrl
                "\"TYPE\" TEXT);"); // 6: type
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_OWN_DOWNLOAD_INFO_DOWNLOAD_ID ON \"OWN_DOWNLOAD_INFO\"" +
                " (\"DOWNLOAD_ID\" ASC);");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OwnDownloadInfo entity) {
        // The statement is reused across entities. A null field skips its bind, and clearing first
        // leaves that slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns a rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(3, downloadId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // Bound every time, because status cannot be null and its column is NOT NULL.
        stmt.bindLong(5, entity.getStatus());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OwnDownloadInfo entity) {
        // The same binding through greenDAO's statement wrapper. Both overloads must bind the same
        // slots in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String downloadId = entity.getDownloadId();
        if (downloadId != null) {
            stmt.bindString(3, downloadId);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getStatus());
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this read work when the entity's columns start partway through a row.
        // Example: with offset 3, the id is read from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OwnDownloadInfo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so SQL NULL becomes Java null rather
        // than a default such as 0 or an empty value.
        OwnDownloadInfo entity = new OwnDownloadInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // downloadId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OwnDownloadInfo entity, int offset) {
        // Overwrites every field of an object that already exists, setting null wherever the
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // No isNull check here, because the STATUS column is NOT NULL.
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OwnDownloadInfo entity, long rowId) {
        // rowId is the id SQLite just assigned. Storing it means later updates or deletes through
        // this object target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OwnDownloadInfo entity) {
        // Returns null for a null entity. hasKey below calls getId directly, so it needs a
        // non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(OwnDownloadInfo entity) {
        return entity.getId() != null;
    }

}
