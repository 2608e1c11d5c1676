/*
 * Stores entries in the theme table keyed by _id, each with a package path and a name, and turns
 * rows back into WallpaperLocalData. updateOrInsertPaper writes an entry by updating the row with
 * the given id, and inserts a row only when no row was changed. queryAll returns a cursor over all
 * rows, highest id first, and parserLocalData relies on that cursor's column order. The cursor is
 * not closed here: the caller moves through it, calls parserLocalData for each row and closes it.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.database.AbstractDatabase;

public class ThemeZTEDatabase extends AbstractDatabase {
    /**
     * _id is the primary key, so an id can appear at most once.
     */
    private static final String CREATE = "create table if not exists "+"theme"+" (" +
    		"_id int primary key,_pkg varchar(64),_name varchar(64))";
    private final ILogger log = LoggerFactory.getLogger(getClass());
    private static final String WHERE = "_id=?";

    public ThemeZTEDatabase() {
        super("theme");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
        // Only upgrades from versions below 20 create the table.
        if(oldVersion < 20){
            onCreate(sqlitedatabase);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase.execSQL(CREATE);
    }

    public void updateOrInsertPaper(String id, String pkgpath, String name) {
        // update returns 0 both when no row has this id and when it threw, so in either case an
        // insert is attempted.
        if (update(id, pkgpath, name) == 0) {
            insertValues(id, pkgpath, name);
        }
    }

    private synchronized int update(String id, String pkgpath, String name) {
        int i = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_pkg", pkgpath);
            contentValues.put("_name", name);
            i = update(getContent_uri(), contentValues,WHERE,new String[]{id});
        } catch (Exception e) {
            log.error("",e);
        }
        return i;
    }

    /**
     * Unlike update, this does not catch exceptions from the insert, so they propagate to the
     * caller of updateOrInsertPaper.
     */
    private  void insertValues(String id, String pkgpath, String name) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", id);
        contentvalues.put("_pkg", pkgpath);
        contentvalues.put("_name", name);
        insert(getContent_uri(), contentvalues);
    }

    public Cursor queryAll() {  
            Cursor localCursor = null;
            try {
                long start = System.currentTimeMillis();
                String selection = null;
                String orderBy = " _id desc";
                // Columns are requested in the order _id, _pkg, _name, which parserLocalData reads
                // by position 0, 1 and 2.
                localCursor = query(getContent_uri(), new String[]{
                        "_id", "_pkg", "_name"},
                        selection, null, orderBy);
                // Registers the cursor for change notifications on this table's content URI, so
                // its observers are told when that URI changes.
                localCursor.setNotificationUri(getContentResolver(), getContent_uri());
                long userTime = System.currentTimeMillis() - start;
                log.info("load theme use time:"+userTime);
            } catch (Exception e) {
                log.error("",e);
                // On any failure the method returns null, so callers must check the result before
                // using it.
                localCursor = null;
            }
            return localCursor;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must already have moved it onto
     * a row. Columns are read by position, so the cursor must come from queryAll or use the same
     * column order. The stored package path becomes the thumbnail path.
     */
    public WallpaperLocalData parserLocalData(Cursor cursor) {
        WallpaperLocalData localData = new WallpaperLocalData();
        int index = 0;
        String id = cursor.getString(index++);
        String pkgpath = cursor.getString(index++);
        String name = cursor.getString(index++);
        
        localData.setId(id);
        localData.getThumbnail().setPath(pkgpath);
        localData.setName(name);
        return localData;
    }
}
