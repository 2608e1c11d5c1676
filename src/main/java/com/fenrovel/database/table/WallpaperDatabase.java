/*
 * Keeps wallpaper records in one SQLite table named "wallpaper", with AbstractDatabase supplying
 * query, insert, update and transaction calls against a content URI. Writers upsert: updatePaper
 * updates by id, and insertPaper runs only when no row changed; insertBatch wraps that per item in
 * one transaction. Readers request the COLUMN_PARAM projection so parserLocalData can read columns
 * by position. Methods returning lists, maps or single records close their cursors, while
 * cursor-returning methods register the content URI for change notifications and leave closing to
 * the caller, and notifyChange signals that URI.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSimpleData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.database.AbstractDatabase;
import com.fenrovel.planting.utils.EnumUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperDatabase extends AbstractDatabase {
    private final ILogger log = LoggerFactory.getLogger(getClass());
    /**
     * Primary key of the table; every WHERE and update by id matches on this column.
     */
    private static final String COLUMN_PAPER_ID = "_id";
    private static final String COLUMN_SEQUENCE = "_sequence";
    private static final String COLUMN_HASH = "_hash";
    private static final String COLUMN_NAME = "_name";
    private static final String COLUMN_DOWNLOAD = "_download";
    private static final String COLUMN_FILE_PATH = "_file_path";
    private static final String COLUMN_FILE_URL = "_file_url";
    private static final String COLUMN_FILE_LENGTH = "_file_length";
    private static final String COLUMN_FILE_HASH = "_file_hash";
    private static final String COLUMN_ZIP_PATH = "_zip_path";
    private static final String COLUMN_ZIP_URL = "_zip_url";
    private static final String COLUMN_EXIST = "_exist";
    private static final String COLUMN_TIME = "_time";
    private static final String COLUMN_FAVORITE = "_favorite";
    private static final String COLUMN_TOTAL_LENGTH = "_total_length";
    private static final String COLUMN_ENABLE = "_enable";
    private static final String COLUMN_SHORT_HASH = "_short_hash";
    private static final String COLUMN_TYPE = "_type";
    private static final String COLUMN_SEARCH = "_search";
    private static final String COLUMN_DOWNLOAD_TYPE = "_download_type";
    private static final String COLUMN_DOWNLOAD_PARAM = "_download_param";
    private static final String COLUMN_SAVE_HASH = "_save_hash";
    private static final String COLUMN_DIY_ID = "_diy_id";

    private static final String COLUMN_AUTHOR = "_author";
    private static final String COLUMN_DESCRIPTION = "_description";

    private static final String COLUMN_MONEY = "_money";
    private static final String COLUMN_PREVIEW_COUNT = "_preview_count";

    private static final String COLUMN_LIBSO_VERSION = "_libso_version";
    
    /**
     * Selects a row by id; because _id is the primary key it matches at most one row.
     */
    private static final String WHERE = COLUMN_PAPER_ID + "=?";
    /**
     * Matches a hash but only among rows with a negative id, so rows with positive ids are never
     * returned by queryLocalByHash even if the hash is equal.
     */
    private static final String WHERE_HASH = COLUMN_HASH + "=? and " + COLUMN_PAPER_ID + "<0";
    /**
     * Rows whose _exist flag is 1; rows inserted by insertPaper have no _exist value until
     * update(WallpaperLocalData) sets it, so they fall outside this filter.
     */
    private static final String WHERE_DOWNLOAD = COLUMN_EXIST + "=1";
    /**
     * Favourite rows that also have _exist set to 1; a favourite with _exist 0 or null is left
     * out.
     */
    private static final String WHERE_FAVORITE = COLUMN_FAVORITE + "=1 and " + COLUMN_EXIST + "=1";
    /**
     * Enabled rows of one type that are not favourites; a null _favorite counts as not favourite,
     * so a row with _enable=1, _favorite null and the requested _type matches, while one with
     * _favorite=1 does not.
     */
    private static final String WHERE_TYPE = COLUMN_ENABLE + "=1 and " + "(" + COLUMN_FAVORITE + " is null or " + COLUMN_FAVORITE + "=0) and " + COLUMN_TYPE + "=?";
    /**
     * Same as WHERE_TYPE without the favourite test, so favourites of the type are included.
     */
    private static final String WHERE_TYPE_WHATEVER_FAVORITE = COLUMN_ENABLE + "=1 and " + COLUMN_TYPE + "=?";
    /**
     * Callers wrap the argument as "%|word|%", so it matches a whole token between '|' characters
     * in _search: "latest" matches "|new|latest|" but not "|latest2|".
     */
    private static final String WHERE_SEARCH = COLUMN_ENABLE + "=1 and " + COLUMN_SEARCH + " like ?";
    /**
     * Full current schema, used for new installs and by onUpgrade for very old versions; column
     * order here differs from COLUMN_PARAM, and parsing depends only on COLUMN_PARAM.
     */
    private static final String CREATE = "create table if not exists wallpaper ("
            + COLUMN_PAPER_ID
            + " int"
            + " primary key,"
            + COLUMN_SEQUENCE
            + " int,"
            + COLUMN_EXIST
            + " int,"
            + COLUMN_FAVORITE
            + " int,"
            + COLUMN_TIME
            + " long,"
            + COLUMN_HASH
            + " varchar(32),"
            + COLUMN_NAME
            + " varchar(600),"
            + COLUMN_DOWNLOAD
            + " int,"
            + COLUMN_FILE_PATH
            + " varchar(64),"
            + COLUMN_FILE_URL
            + " varchar(128),"
            + COLUMN_FILE_LENGTH
            + " int,"
            + COLUMN_FILE_HASH
            + " varchar(32),"
            + COLUMN_ZIP_PATH
            + " varchar(64),"
            + COLUMN_ZIP_URL
            + " varchar(128),"
            + COLUMN_TOTAL_LENGTH
            + " int,"
            + COLUMN_ENABLE
            + " int,"
            + COLUMN_SHORT_HASH
            + " varchar(64),"
            + COLUMN_TYPE
            + " varchar(32),"
            + COLUMN_SEARCH
            + " varchar(64),"
            + COLUMN_DOWNLOAD_TYPE
            + " varchar(64),"
            + COLUMN_DOWNLOAD_PARAM
            + " varchar(64),"
            + COLUMN_SAVE_HASH
            + " varchar(64),"
            + COLUMN_DIY_ID
            + " varchar(64),"
            + COLUMN_AUTHOR
            + " varchar(100),"
            + COLUMN_DESCRIPTION
            + " varchar(600),"
            + COLUMN_MONEY
            + " int,"
            + COLUMN_PREVIEW_COUNT
            + " int,"
            + COLUMN_LIBSO_VERSION
            + " varchar(100)" + ")";
    /**
     * Projection order that parserLocalData reads by index; adding a column means changing this
     * array, parserLocalData, CREATE, insertPaper/updatePaper and a new onUpgrade step together.
     */
    private static final String[] COLUMN_PARAM = new String[] {
            COLUMN_PAPER_ID, COLUMN_SEQUENCE, COLUMN_HASH, COLUMN_NAME, COLUMN_DOWNLOAD, COLUMN_FILE_PATH,
            COLUMN_FILE_URL, COLUMN_FILE_LENGTH, COLUMN_FILE_HASH, COLUMN_ZIP_PATH, COLUMN_ZIP_URL, COLUMN_EXIST,
            COLUMN_TIME, COLUMN_FAVORITE, COLUMN_TOTAL_LENGTH, COLUMN_ENABLE, COLUMN_SHORT_HASH, COLUMN_TYPE,
            COLUMN_SEARCH, COLUMN_DOWNLOAD_TYPE, COLUMN_DOWNLOAD_PARAM, COLUMN_SAVE_HASH, COLUMN_DIY_ID,
            COLUMN_AUTHOR,COLUMN_DESCRIPTION,COLUMN_MONEY,COLUMN_PREVIEW_COUNT, COLUMN_LIBSO_VERSION,
            };

    public WallpaperDatabase() {
        // Passes "wallpaper", the same table name that CREATE and the ALTER statements use.
        super("wallpaper");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes this a no-op when the table is already there, which lets onUpgrade
        // call it without failing.
        db.execSQL(CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions below 3 go only through CREATE: an absent table is created with the full
        // current schema, and an existing one is left as it is.
        if (oldVersion < 3) {
            onCreate(db);
        } else {
            // Steps are separate ifs, not else-ifs, so they accumulate: oldVersion 6 runs the <7,
            // <8, <14, <17 and <19 blocks in that order, adding each missing column once.
            if (oldVersion < 4) {
                db.execSQL("alter table wallpaper add " + COLUMN_SHORT_HASH + " varchar(32)");
                db.execSQL("alter table wallpaper add " + COLUMN_TYPE + " varchar(32)");
                db.execSQL("alter table wallpaper add " + COLUMN_SEARCH + " varchar(64)");
            }
            if (oldVersion < 7) {
                db.execSQL("alter table wallpaper add " + COLUMN_DOWNLOAD_TYPE + " varchar(64)");
                db.execSQL("alter table wallpaper add " + COLUMN_DOWNLOAD_PARAM + " varchar(64)");
            }
            if (oldVersion < 8) {
                db.execSQL("alter table wallpaper add " + COLUMN_ZIP_PATH + " varchar(64)");
                db.execSQL("alter table wallpaper add " + COLUMN_ZIP_URL + " varchar(128)");
                db.execSQL("alter table wallpaper add _param_type varchar(64)");
                db.execSQL("alter table wallpaper add _param_value varchar(64)");
            }
            if (oldVersion < 14) {
            	db.execSQL("alter table wallpaper add " + COLUMN_SAVE_HASH + " varchar(64)");
                db.execSQL("alter table wallpaper add " + COLUMN_DIY_ID + " varchar(64)");
            }
            if (oldVersion < 17) {
                db.execSQL("alter table wallpaper add " + COLUMN_AUTHOR + " varchar(100)");
                db.execSQL("alter table wallpaper add " + COLUMN_DESCRIPTION + " varchar(600)");
                db.execSQL("alter table wallpaper add " + COLUMN_MONEY + " int");
                db.execSQL("alter table wallpaper add " + COLUMN_PREVIEW_COUNT + " int");
            }
            // Latest step; a new column needs its own block here with a higher bound, besides its
            // entry in CREATE.
            if(oldVersion < 19){
            	db.execSQL("alter table wallpaper add " + COLUMN_LIBSO_VERSION + " varchar(100)");
            }
        }
    }

    /**
     * One transaction covers the whole list; if any item throws, setTransactionSuccessful is
     * skipped and the finally still ends the transaction. An empty list just opens and commits an
     * empty transaction.
     */
    public void insertBatch(List<WallpaperLocalData> dataList) {
        try {
            beginTransaction();
            for (WallpaperLocalData data : dataList) {
                // An update count of 0 means no row with this id exists yet, so the record is
                // inserted instead.
                int result = updatePaper(data);
                if (result == 0) {
                    insertPaper(data);
                }
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }

    }

    /**
     * Same upsert as one insertBatch step, without a transaction of its own.
     */
    public void updateOrInsertPaper(WallpaperLocalData data) {
        int result = updatePaper(data);
        if (result == 0) {
            insertPaper(data);
        }
    }

    public void notifyChange() {
        // Signals observers of the content URI, such as the cursors registered with
        // setNotificationUri below, that the table changed.
        notifyChange(getContent_uri(), null);
    }

    /**
     * Writes the catalog fields plus _favorite; _exist and _time are not set, so they stay null
     * until update(WallpaperLocalData) writes them.
     */
    private void insertPaper(WallpaperLocalData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PAPER_ID, data.getId());
        contentValues.put(COLUMN_SEQUENCE, data.getSequence());
        contentValues.put(COLUMN_HASH, data.getHash());
        contentValues.put(COLUMN_NAME, data.getName());
        contentValues.put(COLUMN_DOWNLOAD, data.getDownload());
        contentValues.put(COLUMN_FILE_PATH, data.getThumbnail().getPath());
        contentValues.put(COLUMN_FILE_URL, data.getThumbnail().getUrl());
        contentValues.put(COLUMN_FILE_LENGTH, data.getThumbnail().getLength());
        contentValues.put(COLUMN_FILE_HASH, data.getThumbnail().getHash());
        contentValues.put(COLUMN_ZIP_PATH, data.getZip_file().getPath());
        contentValues.put(COLUMN_ZIP_URL, data.getZip_file().getUrl());
        contentValues.put(COLUMN_TOTAL_LENGTH, data.getTotal_length());
        contentValues.put(COLUMN_ENABLE, data.getEnable());
        contentValues.put(COLUMN_SHORT_HASH, data.getShort_hash());
        contentValues.put(COLUMN_TYPE, data.getType());
        contentValues.put(COLUMN_SEARCH, data.getSearch());
        contentValues.put(COLUMN_DOWNLOAD_TYPE, data.getDownload_type());
        contentValues.put(COLUMN_DOWNLOAD_PARAM, data.getDownload_param());
        contentValues.put(COLUMN_SAVE_HASH, data.getSave_hash());
        contentValues.put(COLUMN_DIY_ID, data.getDiy_id());
        // Only insertPaper writes _favorite from the catalog data; updatePaper omits it, so
        // re-syncing an existing row keeps its favourite state.
        contentValues.put(COLUMN_FAVORITE, data.getFavorite());
        contentValues.put(COLUMN_AUTHOR, data.getAuthor());
        contentValues.put(COLUMN_DESCRIPTION, data.getDescription());
        contentValues.put(COLUMN_MONEY, data.getMoney());
        contentValues.put(COLUMN_PREVIEW_COUNT, data.getPreview_count());
        contentValues.put(COLUMN_LIBSO_VERSION, data.getLibso_version());
        insert(getContent_uri(), contentValues);
    }

    /**
     * Rewrites catalog fields of an existing row by id and returns the number of rows changed;
     * _exist, _time and _favorite are not touched, so local state survives a refresh.
     */
    private int updatePaper(WallpaperLocalData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_SEQUENCE, data.getSequence());
        contentValues.put(COLUMN_HASH, data.getHash());
        contentValues.put(COLUMN_NAME, data.getName());
        contentValues.put(COLUMN_DOWNLOAD, data.getDownload());
        contentValues.put(COLUMN_FILE_PATH, data.getThumbnail().getPath());
        contentValues.put(COLUMN_FILE_URL, data.getThumbnail().getUrl());
        contentValues.put(COLUMN_FILE_LENGTH, data.getThumbnail().getLength());
        contentValues.put(COLUMN_FILE_HASH, data.getThumbnail().getHash());
        contentValues.put(COLUMN_ZIP_PATH, data.getZip_file().getPath());
        contentValues.put(COLUMN_ZIP_URL, data.getZip_file().getUrl());
        contentValues.put(COLUMN_TOTAL_LENGTH, data.getTotal_length());
        contentValues.put(COLUMN_ENABLE, data.getEnable());
        contentValues.put(COLUMN_SHORT_HASH, data.getShort_hash());
        contentValues.put(COLUMN_TYPE, data.getType());
        contentValues.put(COLUMN_SEARCH, data.getSearch());
        contentValues.put(COLUMN_DOWNLOAD_TYPE, data.getDownload_type());
        contentValues.put(COLUMN_DOWNLOAD_PARAM, data.getDownload_param());
        contentValues.put(COLUMN_SAVE_HASH, data.getSave_hash());
        contentValues.put(COLUMN_DIY_ID, data.getDiy_id());
        contentValues.put(COLUMN_AUTHOR, data.getAuthor());
        contentValues.put(COLUMN_DESCRIPTION, data.getDescription());
        contentValues.put(COLUMN_MONEY, data.getMoney());
        contentValues.put(COLUMN_PREVIEW_COUNT, data.getPreview_count());
        contentValues.put(COLUMN_LIBSO_VERSION, data.getLibso_version());
        // The id goes only into the WHERE argument, never into the values, so the key of an
        // existing row does not change.
        return update(getContent_uri(), contentValues, WHERE, new String[] { data.getId() });
    }

    /**
     * Writes only the local-state columns (_exist, _favorite, _time, _save_hash, _diy_id) for one
     * id. Returns 0 when no row has that id or when the update throws, since the exception is
     * logged and swallowed.
     */
    public synchronized int update(WallpaperLocalData data) {
        int res = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_EXIST, data.getExist());
            values.put(COLUMN_FAVORITE, data.getFavorite());
            values.put(COLUMN_TIME, data.getTime());
            values.put(COLUMN_SAVE_HASH, data.getSave_hash());
            values.put(COLUMN_DIY_ID, data.getDiy_id());
            res = update(getContent_uri(), values, WHERE, new String[] { data.getId() });
        } catch (Exception ex) {
            log.error("", ex);
        }

        return res;
    }

    /**
     * Reads the current row of a cursor built with the COLUMN_PARAM projection, taking each column
     * by its position and as a string; the cursor must already be on a row.
     */
    public WallpaperLocalData parserLocalData(Cursor cursor) {
        WallpaperLocalData data = new WallpaperLocalData();
        int index = 0;
        data.setId(cursor.getString(index++));
        data.setSequence(cursor.getString(index++));
        data.setHash(cursor.getString(index++));
        data.setName(cursor.getString(index++));
        data.setDownload(cursor.getString(index++));
        data.getThumbnail().setPath(cursor.getString(index++));
        data.getThumbnail().setUrl(cursor.getString(index++));
        data.getThumbnail().setLength(cursor.getString(index++));
        data.getThumbnail().setHash(cursor.getString(index++));
        data.getZip_file().setPath(cursor.getString(index++));
        data.getZip_file().setUrl(cursor.getString(index++));
        data.setExist(cursor.getString(index++));
        data.setTime(cursor.getString(index++));
        data.setFavorite(cursor.getString(index++));
        data.setTotal_length(cursor.getString(index++));
        data.setEnable(cursor.getString(index++));
        data.setShort_hash(cursor.getString(index++));
        data.setType(cursor.getString(index++));
        data.setSearch(cursor.getString(index++));
        data.setDownload_type(cursor.getString(index++));
        data.setDownload_param(cursor.getString(index++));
        data.setSave_hash(cursor.getString(index++));
        data.setDiy_id(cursor.getString(index++));
        data.setAuthor(cursor.getString(index++));
        data.setDescription(cursor.getString(index++));
        data.setMoney(cursor.getString(index++));
        data.setPreview_count(cursor.getString(index++));
        data.setLibso_version(cursor.getString(index++));
        // The value read for _money above is overwritten here, so every record returned by this
        // method has a null money field.
        data.setMoney(null);
        return data;
    }

    /**
     * Returns the row for one id, or null when there is none or the query throws; the finally
     * closes the cursor on every path, including the early return.
     */
    public WallpaperLocalData query(String paper_id) {
        Cursor cursor = null;
        try {
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE, new String[] { paper_id }, COLUMN_TIME + " desc");
            // moveToFirst is false for an empty result, meaning the id is not stored.
            if (!cursor.moveToFirst()) {
                return null;
            }

            return parserLocalData(cursor);
        } catch (Exception ex) {
            log.error("", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Collects every _exist=1 row, newest _time first; on an exception the rows read so far are
     * returned instead of throwing.
     */
    public List<WallpaperLocalData> getDownloadData() {
        List<WallpaperLocalData> dataList = new ArrayList<WallpaperLocalData>();
        Cursor cursor = null;
        try {
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE_DOWNLOAD, null, COLUMN_TIME + " desc");
            while (cursor.moveToNext()) {
                WallpaperLocalData data = parserLocalData(cursor);
                dataList.add(data);
            }
        } catch (Exception ex) {
            log.error("", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Returns an open cursor the caller must close, or null if the query throws; the timing covers
     * only the query and the notification setup.
     */
    private Cursor getWallpaperTypeCursor(String type) {
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE_TYPE, new String[] { type }, COLUMN_SEQUENCE + " desc");
            // Registering the content URI lets notifyChange() mark this cursor as changed so
            // observers can reload.
            cursor.setNotificationUri(getContentResolver(), getContent_uri());
            long usetime = System.currentTimeMillis() - start;
            log.info("load wallpaper use time:" + usetime);
        } catch (Exception ex) {
            log.error("", ex);
            cursor = null;
        }
        return cursor;
    }

    /**
     * A null search is treated as "", which makes the pattern "%||%"; that matches only rows whose
     * _search contains two adjacent '|' characters.
     */
    public Cursor getWallpaperSearchCursor(String search) {
        if (search == null) {
            search = "";
        }
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            // Sorts by _sequence descending and breaks ties with the higher _id first; getCount in
            // the log below runs the query to count its rows.
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE_SEARCH, new String[] { "%|" + search + "|%" }, COLUMN_SEQUENCE + " desc,_id desc");
            cursor.setNotificationUri(getContentResolver(), getContent_uri());
            long usetime = System.currentTimeMillis() - start;
            log.info("load wallpaper search:" + search + " use time:" + usetime + " count:" + cursor.getCount());
        } catch (Exception ex) {
            log.error("", ex);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Uses "latest" as a search token, so rows appear here when their _search holds "|latest|".
     */
    public Cursor getLatest() {
        return getWallpaperSearchCursor("latest");
    }

    public Cursor getHottest() {
        return getWallpaperSearchCursor("hottest");
    }

    /**
     * Static wallpapers of the type value from EnumUtil, enabled and not favourites, highest
     * _sequence first.
     */
    public Cursor getStatic() {
        return getWallpaperTypeCursor(EnumUtil.WallpaperType.static_wallpaper.getValue());
    }
    
    /**
     * Like getWallpaperTypeCursor but with WHERE_TYPE_WHATEVER_FAVORITE and the type fixed to
     * "resource_packet", so favourite rows are included.
     */
    public Cursor getResource() {
    	Cursor cursor = null;
    	try {
            long start = System.currentTimeMillis();
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE_TYPE_WHATEVER_FAVORITE, new String[] { "resource_packet" }, COLUMN_SEQUENCE + " desc");
            cursor.setNotificationUri(getContentResolver(), getContent_uri());
            long usetime = System.currentTimeMillis() - start;
            log.info("load interaction use time:{},count:{}", usetime, cursor.getCount());
        } catch (Exception ex) {
            log.error("", ex);
            cursor = null;
        }
        return cursor;
	}

    /**
     * Builds an id-keyed map of id, enabled flag, hash and exist flag. An empty or null search (by
     * StringUtils.isEmpty) selects all rows, otherwise only rows with the "|search|" token; unlike
     * the cursor queries, disabled rows are included.
     */
    public Map<String, WallpaperSimpleData> queryWallpaperSimpleDataMap(String search) {
        Map<String, WallpaperSimpleData> returnMap = new HashMap<String, WallpaperSimpleData>();
        Cursor cursor = null;
        try {
            if(StringUtils.isEmpty(search)) {
                cursor = query(getContent_uri(), new String[] { COLUMN_PAPER_ID, COLUMN_ENABLE, COLUMN_HASH, COLUMN_EXIST }, null,
                        null, null);
            } else {
                cursor = query(getContent_uri(), new String[] { COLUMN_PAPER_ID, COLUMN_ENABLE, COLUMN_HASH, COLUMN_EXIST }, COLUMN_SEARCH + " like ?",
                        new String[] { "%|" + search + "|%" }, null);
            }
            while (cursor.moveToNext()) {
                WallpaperSimpleData data = new WallpaperSimpleData();
                // Indices 0 to 3 follow the four-column projection given to query above, not
                // COLUMN_PARAM.
                data.setId(cursor.getString(0));
                data.setEnabled(cursor.getString(1));
                data.setHash(cursor.getString(2));
                data.setExist(cursor.getInt(3));
                // Keys are the primary-key ids, so each row gets its own map entry.
                returnMap.put(data.getId(), data);
            }
        } catch (Exception ex) {
            log.error("", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnMap;
    }

    /**
     * Finds a negative-id row by hash and parses the first match; no ordering is given, so with
     * several matches which one comes back is not fixed. Returns null when none match or on error.
     */
    public WallpaperLocalData queryLocalByHash(String hash) {
        Cursor cursor = null;
        try {
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE_HASH, new String[] { hash }, null);
            if (!cursor.moveToFirst()) {
                return null;
            }

            return parserLocalData(cursor);
        } catch (Exception ex) {
            log.error("", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads from a table named "USER" through the base query overload that takes a table name
     * instead of the content URI; returns the value for a name and key pair, or null when absent
     * or on error.
     */
    public String queryOldUserTable(String name, String key) {
        Cursor cursor = null;
        try {
            cursor = query("USER", new String[] { "value" }, "name=? and key=?", new String[] { name, key }, null);
            if (!cursor.moveToFirst()) {
                return null;
            }

            return cursor.getString(0);
        } catch (Exception ex) {
            log.error("", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Favourite rows that exist, newest _time first; the caller owns the returned cursor, and null
     * comes back if the query throws.
     */
    public Cursor getMypaperCursor() {
        Cursor cursor = null;
        long start = System.currentTimeMillis();
        try {
            cursor = query(getContent_uri(), COLUMN_PARAM, WHERE_FAVORITE, null, COLUMN_TIME + " desc");
            cursor.setNotificationUri(getContentResolver(), getContent_uri());
            long usetime = System.currentTimeMillis() - start;
            log.info("load mypaper use time:" + usetime);
        } catch (Exception ex) {
            log.error("", ex);
            cursor = null;
        }
        return cursor;
    }
    
    /**
     * Turns getMypaperCursor's rows into records and closes the cursor; if that method returns
     * null, moveToNext throws inside the try and an empty list is returned.
     */
    public List<WallpaperLocalData> getMyPaperData() {
        List<WallpaperLocalData> dataList = new ArrayList<WallpaperLocalData>();
        Cursor cursor = null;
        try {
        	cursor = getMypaperCursor();
            while (cursor.moveToNext()) {
                WallpaperLocalData data = parserLocalData(cursor);
                dataList.add(data);
            }
        } catch (Exception ex) {
            log.error("", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }
}
