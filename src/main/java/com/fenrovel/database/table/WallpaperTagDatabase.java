/*
 * Keeps wallpaper tag records in one SQLite table named wallpapertag and converts them to and from
 * WallpaperTagData objects. insertBatch upserts a list in one transaction: it updates by id and
 * inserts when nothing changed. Reads select tags whose _show is 1 and whose _types contains the
 * requested type between pipes, ordered by descending sequence. They return either a live cursor
 * or a parsed list, and parserTagData maps a COLUMNS row back by position.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.database.AbstractDatabase;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTagDatabase extends AbstractDatabase {
    private final ILogger log = LoggerFactory.getLogger(this.getClass());
    // table
    private static final String CREATE = "create table if not exists wallpapertag "
            + "(_id int primary key,"
            + "_tag varchar(32)," 
            + "_name varchar(32)," 
            + "_show int,"
            + "_sequence int,"
            + "_thumbnail_path varchar(32)," 
            + "_thumbnail_hash varchar(32),"
            + "_thumbnail_length int,"
            + "_types varchar(100)"
            + ")";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TAG = "_tag";
    private static final String COLUMN_NAME = "_name";
    private static final String COLUMN_SHOW = "_show";
    private static final String COLUMN_SEQUENCE = "_sequence";
    private static final String COLUMN_THUMBNAIL_PATH = "_thumbnail_path";
    private static final String COLUMN_THUMBNAIL_HASH = "_thumbnail_hash";
    /**
     * This name's case differs from _thumbnail_length in the create statement; SQLite treats
     * column names without regard to case, so both name the same column.
     */
    private static final String COLUMN_THUMBNAIL_LENGTH = "_thumbnail_LENGTH";
    private static final String COLUMN_TYPES = "_types";
    
    // colmns
    private static final String[] COLUMNS = { 
            COLUMN_ID, // 0 id
            COLUMN_TAG, // 1 tag
            COLUMN_NAME, // 2 name
            COLUMN_SHOW, // 3 visibility
            COLUMN_SEQUENCE, // 4 sequence value
            COLUMN_THUMBNAIL_PATH, // 5 thumb path
            COLUMN_THUMBNAIL_HASH, // 6 thumb hash
            COLUMN_THUMBNAIL_LENGTH, // 7 thumb length
            COLUMN_TYPES
    };

    // where
    private static final String WHERE = "_id=?";

    public WallpaperTagDatabase() {
        super("wallpapertag");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 5 the create statement runs with the full schema, including _types. From 5
        // up to 9 only the _types column is added, and from 10 on nothing changes.
        if (oldVersion < 5) {
            this.onCreate(db);
        } else if (oldVersion < 10) {
            db.execSQL("alter table wallpapertag add " + COLUMN_TYPES + " varchar(100)");
        }
    }
    
    /**
     * Posts a change on the table URI, the same URI that queryShowCursor's cursors watch.
     */
    public void notifyChange() {
        this.notifyChange(getContent_uri(), null);
    }

    /**
     * update catches its own exceptions and returns 0, so a failed update is treated like a
     * missing id and leads to an insert attempt. An exception from insert skips
     * setTransactionSuccessful, while endTransaction always runs.
     */
    public void insertBatch(List<WallpaperTagData> list) {
        try {
            beginTransaction();
            for (WallpaperTagData TagData : list) {
                int result = update(TagData);
                if (result == 0) {
                    insert(TagData);
                } 
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
    
    /**
     * Like update, it needs a non-null thumbnail object; unlike update, it also writes the id.
     */
    private void insert(WallpaperTagData tagData) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, tagData.getId());
        values.put(COLUMN_TAG, tagData.getTag());
        values.put(COLUMN_SEQUENCE, tagData.getSequence());
        values.put(COLUMN_NAME, tagData.getName());
        values.put(COLUMN_SHOW, tagData.getShow());
        values.put(COLUMN_THUMBNAIL_PATH, tagData.getThumbnail().getPath());
        values.put(COLUMN_THUMBNAIL_HASH, tagData.getThumbnail().getHash());
        values.put(COLUMN_THUMBNAIL_LENGTH, tagData.getThumbnail().getLength());
        values.put(COLUMN_TYPES, tagData.getTypes());
        insert(getContent_uri(), values);
    }

    private int update(WallpaperTagData tagData) {
        int updateCount = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_TAG, tagData.getTag());
            cv.put(COLUMN_SEQUENCE, tagData.getSequence());
            cv.put(COLUMN_NAME, tagData.getName());
            cv.put(COLUMN_SHOW, tagData.getShow());
            cv.put(COLUMN_THUMBNAIL_PATH, tagData.getThumbnail().getPath());
            cv.put(COLUMN_THUMBNAIL_HASH, tagData.getThumbnail().getHash());
            cv.put(COLUMN_THUMBNAIL_LENGTH, tagData.getThumbnail().getLength());
            cv.put(COLUMN_TYPES, tagData.getTypes());
            updateCount =update(getContent_uri(), cv, WHERE, new String[] { tagData.getId() });
        } catch (Exception e) {
            log.error("" ,e);
        }
        return updateCount;
    }

    /**
     * The LIKE pattern wraps the type in pipes, so a _types value of |a|b| matches type b but not
     * a partial name. The caller must close the returned cursor. It is null if the query itself
     * throws, and the logged count is read before the cursor is returned.
     */
    public Cursor queryShowCursor(String type) {
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = query(getContent_uri(), 
                    COLUMNS, 
                    COLUMN_SHOW + "=1 and "+COLUMN_TYPES+" like ?", 
                    new String[] { "%|"+type+"|%" }, 
                    COLUMN_SEQUENCE + " desc");
            cursor.setNotificationUri(getContentResolver(), getContent_uri());
            long finalTime = System.currentTimeMillis() - time;
            log.info("queryShowCursor type:{} use time:{} size:{}", 
                    type,
                    finalTime, 
                    cursor.getCount());
        } catch (Exception e) {
            log.error("",e);
        }
        return cursor;
    }

    /**
     * Uses the same filter and order as queryShowCursor but copies the rows into a list and closes
     * the cursor. Never returns null: the list is empty when nothing matches and may be partial if
     * reading fails midway.
     */
    public List<WallpaperTagData> queryShow(String type) {
        List<WallpaperTagData> list = new ArrayList<WallpaperTagData>();
        Cursor cursor = null;
        try {
            cursor = query(getContent_uri(), 
                    COLUMNS, 
                    COLUMN_SHOW + "=1 and "+COLUMN_TYPES+" like ?", 
                    new String[] { "%|"+type+"|%" }, 
                    COLUMN_SEQUENCE + " desc");
            if (cursor.moveToFirst()) {
                do {
                    WallpaperTagData TagData = parserTagData(cursor);
                    list.add(TagData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            log.error("",e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns null when no tag has this id or the query throws.
     */
    public WallpaperTagData queryByID(String tagID) {
        Cursor cursor = null;
        WallpaperTagData TagData = null;
        try {
            cursor = query(getContent_uri(), 
                    COLUMNS, 
                    WHERE, 
                    new String[] { tagID }, 
                    null);
            if (cursor.moveToFirst()) {
                TagData = parserTagData(cursor);
            }
        } catch (Exception e) {
            log.error("",e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return TagData;
    }
    
    /**
     * Reads by position in COLUMNS order, so the cursor must come from a query with that
     * projection and already sit on a row. Changing the array order without changing these calls
     * puts values into the wrong fields.
     */
    public WallpaperTagData parserTagData(Cursor cursor) {
        WallpaperTagData TagData = new WallpaperTagData();
        int index = 0;
        TagData.setId(cursor.getString(index++));
        TagData.setTag(cursor.getString(index++));
        TagData.setName(cursor.getString(index++));
        TagData.setShow(cursor.getString(index++));
        TagData.setSequence(cursor.getString(index++));
        TagData.getThumbnail().setPath(cursor.getString(index++));
        TagData.getThumbnail().setHash(cursor.getString(index++));
        TagData.getThumbnail().setLength(cursor.getString(index++));
        TagData.setTypes(cursor.getString(index++));
        return TagData;
    }

}
