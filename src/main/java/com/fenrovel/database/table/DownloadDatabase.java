/*
 * Stores download tasks in one SQLite table and maps each row to and from a
 * CustomerDownloadTaskData through the helpers inherited from AbstractDatabase. Writes go through
 * updateOrInsert, which tries an update keyed on _id and falls back to an insert. Both paths build
 * the same values from the entity and from its thumbnail and zip sub-objects. Every read projects
 * COLUMN_PARAM, and parserLocalData depends on that exact column order to map cursor positions to
 * setters. Cursor-returning reads register the content uri for change notification, return null on
 * failure and leave closing to the caller, while the single-row lookups close their own cursor.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.database.AbstractDatabase;

/**
 * 下载任务表.
 */
public class DownloadDatabase extends AbstractDatabase {
    
    /**
     * Member Variable: TABLE_NAME
     */
    private static final String TABLE_NAME = "downloadtask";
    
    /**
     * 资源ID
     */
    private static final String COLUMN_ID = "_id";
    
    /**
     * 显示顺序
     */
    private static final String COLUMN_SEQUENCE = "_sequence";
    
    /**
     * 是否为动态壁纸
     */
    private static final String COLUMN_STATICBG = "_staticbg";
    
    /**
     * 请求时间
     */
    private static final String COLUMN_TIME = "_time";
    
    /**
     * hash
     */
    private static final String COLUMN_HASH = "_hash";
    
    /**
     * 资源名称
     */
    private static final String COLUMN_NAME = "_name";
    
    /**
     * 是否已下载
     */
    private static final String COLUMN_DOWNLOAD = "_download";
    
    /**
     * 缩略图路径
     */
    private static final String COLUMN_FILE_PATH = "_file_path";
    
    /**
     * 缩略图地址
     */
    private static final String COLUMN_FILE_URL = "_file_url";
    
    /**
     * 缩略图长度
     */
    private static final String COLUMN_FILE_LENGTH = "_file_length";
    
    /**
     * 缩略图hash
     */
    private static final String COLUMN_FILE_HASH = "_file_hash";
    
    /**
     * zip路径
     */
    private static final String COLUMN_ZIP_PATH = "_zip_path";
    
    /**
     * zip地址
     */
    private static final String COLUMN_ZIP_URL = "_zip_url";
    
    /**
     * zip长度
     */
    private static final String COLUMN_ZIP_LENGTH = "_zip_length";
    
    /**
     * zip hash
     */
    private static final String COLUMN_ZIP_HASH = "_zip_hash";
    
    /**
     * 原始数据大小
     */
    private static final String COLUMN_TOTAL_LENGTH = "_total_length";
    
    /**
     * ShortHash
     */
    private static final String COLUMN_SHORT_HASH = "_short_hash";
    
    /**
     * 资源类型
     */
    private static final String COLUMN_TYPE = "_type";
    
    /**
     * 搜索关键词
     */
    private static final String COLUMN_SEARCH = "_search";
    
    /**
     * 应用类型标识
     */
    private static final String COLUMN_DOWNLOAD_TYPE = "_download_type";
    
    /**
     * 应用类型参数包名，转为String
     */
    private static final String COLUMN_DOWNLOAD_PARAM = "_download_param";
    
    /**
     * 应用保存路径
     */
    private static final String COLUMN_SAVE_HASH = "_save_hash";
    
    /**
     * 版权站资源id
     */
    private static final String COLUMN_DIY_ID = "_diy_id";
    
    /**
     * 版权站资源分辨率id
     */
    private static final String COLUMN_RESOLUTION = "_resolution";
    
    /**
     * 作者名
     */
    private static final String COLUMN_AUTHOR = "_author";
    
    /**
     * 作者简介
     */
    private static final String COLUMN_DESCRIPTION = "_description";
    
    /**
     * 是否免费
     */
    private static final String COLUMN_MONEY = "_money";
    
    /**
     * 预览次数
     */
    private static final String COLUMN_PREVIEW_COUNT = "_preview_count";
    
    /**
     * 下载完成比例
     */
    private static final String COLUMN_PERCENT = "_percent";
    
    /**
     * 完成时间
     */
    private static final String COLUMN_COMPLETE_TIME = "_complete_time";
    
    /**
     * 是否完成
     */
    private static final String COLUMN_IS_COMPLETE = "_is_complete";
    
    /**
     * Member Variable: COLUMN_PARAM
     */
    private static final String[] COLUMN_PARAM = {
        COLUMN_ID,
        COLUMN_SEQUENCE,
        COLUMN_HASH,
        COLUMN_NAME,
        COLUMN_DOWNLOAD,
        COLUMN_FILE_PATH,
        COLUMN_FILE_URL,
        COLUMN_FILE_LENGTH,
        COLUMN_FILE_HASH,
        COLUMN_ZIP_PATH,
        COLUMN_ZIP_URL,
        COLUMN_ZIP_LENGTH,
        COLUMN_ZIP_HASH,
        COLUMN_TOTAL_LENGTH,
        COLUMN_SHORT_HASH,
        COLUMN_TYPE,
        COLUMN_SEARCH,
        COLUMN_AUTHOR,
        COLUMN_DESCRIPTION,
        COLUMN_STATICBG,
        COLUMN_MONEY,
        COLUMN_TIME,
        COLUMN_SAVE_HASH,
        COLUMN_DIY_ID,
        COLUMN_RESOLUTION,
        COLUMN_PREVIEW_COUNT,
        COLUMN_PERCENT,
        COLUMN_COMPLETE_TIME,
        COLUMN_IS_COMPLETE,
        COLUMN_DOWNLOAD_TYPE,
        COLUMN_DOWNLOAD_PARAM
    };

    /**
     * Column order here differs from COLUMN_PARAM. Reads always project COLUMN_PARAM, so cursor
     * positions follow that array, not this statement. _download_type and _download_param are
     * written by insert and update and sit last in COLUMN_PARAM, so parserLocalData reads
     * them back last. The _enable column has no constant and is never read or written in this class.
     * SQLite does not enforce the varchar lengths, and "long" gets NUMERIC affinity. Because _id
     * is declared "int primary key" rather than "INTEGER PRIMARY KEY", it is a separate unique
     * column and not an alias of the rowid.
     */
    private static final String CREATE = "create table if not exists " + TABLE_NAME + " (" + COLUMN_ID
            + " int primary key," + COLUMN_SEQUENCE + " int," + COLUMN_STATICBG + " int," + COLUMN_TIME + " long,"
            + COLUMN_HASH + " varchar(32)," + COLUMN_NAME + " varchar(600)," + COLUMN_DOWNLOAD + " int,"
            + COLUMN_FILE_PATH + " varchar(64)," + COLUMN_FILE_URL + " varchar(128)," + COLUMN_FILE_LENGTH + " int,"
            + COLUMN_FILE_HASH + " varchar(32)," + COLUMN_ZIP_PATH + " varchar(64)," + COLUMN_ZIP_URL
            + " varchar(128)," + COLUMN_ZIP_LENGTH + " int," + COLUMN_ZIP_HASH + " varchar(32)," + COLUMN_TOTAL_LENGTH
            + " int,_enable int," + COLUMN_SHORT_HASH + " varchar(64)," + COLUMN_TYPE + " varchar(32),"
            + COLUMN_SEARCH + " varchar(64)," + COLUMN_DOWNLOAD_TYPE + " varchar(64)," + COLUMN_DOWNLOAD_PARAM
            + " varchar(64)," + COLUMN_SAVE_HASH + " varchar(64)," + COLUMN_DIY_ID + " varchar(64)," + COLUMN_RESOLUTION
            + " int," + COLUMN_AUTHOR + " varchar(100)," + COLUMN_DESCRIPTION + " varchar(600)," + COLUMN_MONEY
            + " int," + COLUMN_PREVIEW_COUNT + " int," + COLUMN_COMPLETE_TIME + " long," + COLUMN_PERCENT + " int,"
            + COLUMN_IS_COMPLETE + " int" + ")";
    
    /**
     * Matches one row by _id; update, delete and query(String) bind the task id as its only
     * argument.
     */
    private static final String WHERE_ID = COLUMN_ID + " = ?";
    /**
     * Used only by queryByHash; _hash has no unique constraint in CREATE, so several rows may
     * match.
     */
    private static final String WHERE_HASH = COLUMN_HASH + " = ?";
    
    /**
     * The trailing space lets getCursorByTypes append "or " straight after each copy without
     * running tokens together.
     */
    private static final String WHERE_BY_TYPE = COLUMN_TYPE + " = ? ";
    
    /**
     * Member Variable: log
     */
    private final ILogger log = LoggerFactory.getLogger(getClass());

    /**
     * constructor.
     */
    public DownloadDatabase() {
        // Registers TABLE_NAME with AbstractDatabase; every call below reaches the table through
        // getContent_uri rather than by name.
        super(TABLE_NAME);
    }

    /**
     * @see com.fenrovel.database.AbstractDatabase#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // A new database gets the whole current schema in one step, including _is_complete.
        createTableAndInsertData(db);
    }

    /**
     * @see com.fenrovel.database.AbstractDatabase#onUpgrade(SQLiteDatabase,
     *  int, int)
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        this.log.debug("[onUpgrade(...)] [old:{}] [new:{}]", oldVersion, newVersion);
        // Versions up to 19 run CREATE. Since it is "if not exists", a table that already
        // exists keeps its old columns, so the completion column is added when it is missing.
        if (oldVersion <= 19) {
            createTableAndInsertData(db);
        }
        // The hasColumn check makes this step repeatable: a table just created by CREATE already
        // has the column, so the alter is skipped, while an older table without it gets the column
        // added, with NULL in every existing row.
        if (oldVersion <= 19 && !hasColumn(db, COLUMN_IS_COMPLETE)) {
            String sql = "alter table downloadtask add " + COLUMN_IS_COMPLETE + " int";
            db.execSQL(sql);
        }
    }
    
    /**
     * 创建table.
     * @param db 数据库
     */
    private void createTableAndInsertData(final SQLiteDatabase db) {
        db.execSQL(CREATE);
    }

    /**
     * Reports whether the table currently has the named column. "limit 0" returns no rows, but the
     * cursor still carries the column names, and getColumnIndex gives -1 for a name that is
     * absent. The finally block closes the cursor even when getColumnIndex throws.
     */
    private static boolean hasColumn(final SQLiteDatabase db, final String column) {
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " limit 0", null);
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 插入用户资源数据
     * @param customerDownloadTaskData 下载参数
     */
    private void insert(final CustomerDownloadTaskData customerDownloadTaskData) {
        // Private, and called only from updateOrInsert after an update has matched no row. It puts
        // the same columns from the same getters as update, so both paths store a task the same
        // way. _sequence, _staticbg, _time and _resolution are not among the values put here.
        // getThumbnail() and getZip_file() are dereferenced directly, so the entity must carry
        // both sub-objects.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, customerDownloadTaskData.getId());
        contentValues.put(COLUMN_HASH, customerDownloadTaskData.getHash());
        contentValues.put(COLUMN_NAME, customerDownloadTaskData.getName());
        contentValues.put(COLUMN_DOWNLOAD, customerDownloadTaskData.getDownload());
        contentValues.put(COLUMN_FILE_PATH, customerDownloadTaskData.getThumbnail().getPath());
        contentValues.put(COLUMN_FILE_URL, customerDownloadTaskData.getThumbnail().getUrl());
        contentValues.put(COLUMN_FILE_LENGTH, customerDownloadTaskData.getThumbnail().getLength());
        contentValues.put(COLUMN_FILE_HASH, customerDownloadTaskData.getThumbnail().getHash());
        contentValues.put(COLUMN_ZIP_PATH, customerDownloadTaskData.getZip_file().getPath());
        contentValues.put(COLUMN_ZIP_URL, customerDownloadTaskData.getZip_file().getUrl());
        contentValues.put(COLUMN_ZIP_LENGTH, customerDownloadTaskData.getZip_file().getLength());
        contentValues.put(COLUMN_ZIP_HASH, customerDownloadTaskData.getZip_file().getHash());
        contentValues.put(COLUMN_TOTAL_LENGTH, customerDownloadTaskData.getTotal_length());
        contentValues.put(COLUMN_SHORT_HASH, customerDownloadTaskData.getShort_hash());
        contentValues.put(COLUMN_TYPE, customerDownloadTaskData.getType());
        contentValues.put(COLUMN_SEARCH, customerDownloadTaskData.getSearch());
        contentValues.put(COLUMN_DOWNLOAD_TYPE, customerDownloadTaskData.getDownload_type());
        contentValues.put(COLUMN_DOWNLOAD_PARAM, customerDownloadTaskData.getDownload_param());
        contentValues.put(COLUMN_SAVE_HASH, customerDownloadTaskData.getSave_hash());
        contentValues.put(COLUMN_DIY_ID, customerDownloadTaskData.getDiy_id());
        contentValues.put(COLUMN_AUTHOR, customerDownloadTaskData.getAuthor());
        contentValues.put(COLUMN_DESCRIPTION, customerDownloadTaskData.getDescription());
        contentValues.put(COLUMN_MONEY, customerDownloadTaskData.getMoney());
        contentValues.put(COLUMN_PREVIEW_COUNT, customerDownloadTaskData.getPreview_count());
        contentValues.put(COLUMN_PERCENT, customerDownloadTaskData.getPercent());
        contentValues.put(COLUMN_COMPLETE_TIME, customerDownloadTaskData.getComplete_time());
        contentValues.put(COLUMN_IS_COMPLETE, customerDownloadTaskData.getIs_complete());
        this.insert(this.getContent_uri(), contentValues);
    }
    
    /**
     * 更新用户资源数据.
     * @param customerDownloadTaskData 下载参数
     * @return 更新结果
     */
    public int updateOrInsert(final CustomerDownloadTaskData customerDownloadTaskData) {
    	// Upsert keyed on _id: update returns the number of rows whose _id matched the entity's
    	// id.
    	int result = this.update(customerDownloadTaskData);

    	// Zero matches means no row has this id yet, so the task is inserted. The insert's outcome
    	// is not checked and the result is set to 1. For example, an unknown id "42" makes update
    	// return 0, then the insert runs and the method returns 1. When a row matches, the update
    	// count is returned unchanged.
    	if (result == 0) {
    		this.insert(customerDownloadTaskData);
    		result = 1;
    	}
    	
    	return result;
    
    }

    /**
     * 更新用户资源数据.
     * @param customerDownloadTaskData 用户资源实体
     * @return 更新结果
     */
    public int update(final CustomerDownloadTaskData customerDownloadTaskData) {
        // Rewrites every listed column from the entity, including _id itself (set to the same
        // value). A field that is null in the entity becomes NULL in the row instead of keeping
        // its old value. As in insert, the thumbnail and zip sub-objects must be non-null.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, customerDownloadTaskData.getId());
        contentValues.put(COLUMN_HASH, customerDownloadTaskData.getHash());
        contentValues.put(COLUMN_NAME, customerDownloadTaskData.getName());
        contentValues.put(COLUMN_DOWNLOAD, customerDownloadTaskData.getDownload());
        contentValues.put(COLUMN_FILE_PATH, customerDownloadTaskData.getThumbnail().getPath());
        contentValues.put(COLUMN_FILE_URL, customerDownloadTaskData.getThumbnail().getUrl());
        contentValues.put(COLUMN_FILE_LENGTH, customerDownloadTaskData.getThumbnail().getLength());
        contentValues.put(COLUMN_FILE_HASH, customerDownloadTaskData.getThumbnail().getHash());
        contentValues.put(COLUMN_ZIP_PATH, customerDownloadTaskData.getZip_file().getPath());
        contentValues.put(COLUMN_ZIP_URL, customerDownloadTaskData.getZip_file().getUrl());
        contentValues.put(COLUMN_ZIP_LENGTH, customerDownloadTaskData.getZip_file().getLength());
        contentValues.put(COLUMN_ZIP_HASH, customerDownloadTaskData.getZip_file().getHash());
        contentValues.put(COLUMN_TOTAL_LENGTH, customerDownloadTaskData.getTotal_length());
        contentValues.put(COLUMN_SHORT_HASH, customerDownloadTaskData.getShort_hash());
        contentValues.put(COLUMN_TYPE, customerDownloadTaskData.getType());
        contentValues.put(COLUMN_SEARCH, customerDownloadTaskData.getSearch());
        contentValues.put(COLUMN_DOWNLOAD_TYPE, customerDownloadTaskData.getDownload_type());
        contentValues.put(COLUMN_DOWNLOAD_PARAM, customerDownloadTaskData.getDownload_param());
        contentValues.put(COLUMN_SAVE_HASH, customerDownloadTaskData.getSave_hash());
        contentValues.put(COLUMN_DIY_ID, customerDownloadTaskData.getDiy_id());
        contentValues.put(COLUMN_AUTHOR, customerDownloadTaskData.getAuthor());
        contentValues.put(COLUMN_DESCRIPTION, customerDownloadTaskData.getDescription());
        contentValues.put(COLUMN_MONEY, customerDownloadTaskData.getMoney());
        contentValues.put(COLUMN_PREVIEW_COUNT, customerDownloadTaskData.getPreview_count());
        contentValues.put(COLUMN_PERCENT, customerDownloadTaskData.getPercent());
        contentValues.put(COLUMN_COMPLETE_TIME, customerDownloadTaskData.getComplete_time());
        contentValues.put(COLUMN_IS_COMPLETE, customerDownloadTaskData.getIs_complete());
        // The id is bound as text. Because _id has integer affinity, SQLite converts a numeric
        // string such as "42" before comparing, so it still matches the stored integer 42.
        String whereArgs[] = { customerDownloadTaskData.getId() };
        // Returns the number of rows changed, and 0 when no row has this _id, which updateOrInsert
        // takes as the signal to insert.
        return this.update(this.getContent_uri(), contentValues, WHERE_ID, whereArgs);
    }

    /**
     * 解析用户资源数据.
     * @param cursor 游标
     * @return CustomerData 用户资源数据
     */
    public static CustomerDownloadTaskData parserLocalData(final Cursor cursor) {
        // Reads the cursor's current row by position, so the cursor must already be on a row and
        // must have been queried with COLUMN_PARAM. Any other projection or column order shifts
        // every field. Each column is read with getString, so integer columns come back as decimal
        // text and NULL columns as null.
        CustomerDownloadTaskData customerDownloadTaskData = new CustomerDownloadTaskData();
        int i = 0;
        customerDownloadTaskData.setId(cursor.getString(i++));
        // Position 1 is _sequence; it is read only so that i advances, and its value is dropped.
        cursor.getString(i++);
        customerDownloadTaskData.setHash(cursor.getString(i++));
        customerDownloadTaskData.setName(cursor.getString(i++));
        customerDownloadTaskData.setDownload(cursor.getString(i++));
        customerDownloadTaskData.getThumbnail().setPath(cursor.getString(i++));
        customerDownloadTaskData.getThumbnail().setUrl(cursor.getString(i++));
        customerDownloadTaskData.getThumbnail().setLength(cursor.getString(i++));
        customerDownloadTaskData.getThumbnail().setHash(cursor.getString(i++));
        customerDownloadTaskData.getZip_file().setPath(cursor.getString(i++));
        customerDownloadTaskData.getZip_file().setUrl(cursor.getString(i++));
        customerDownloadTaskData.getZip_file().setLength(cursor.getString(i++));
        customerDownloadTaskData.getZip_file().setHash(cursor.getString(i++));
        customerDownloadTaskData.setTotal_length(cursor.getString(i++));
        customerDownloadTaskData.setShort_hash(cursor.getString(i++));
        customerDownloadTaskData.setType(cursor.getString(i++));
        customerDownloadTaskData.setSearch(cursor.getString(i++));
        customerDownloadTaskData.setAuthor(cursor.getString(i++));
        customerDownloadTaskData.setDescription(cursor.getString(i++));
        // From here the order follows COLUMN_PARAM, not CREATE: _staticbg at 19, _money at 20 and
        // _time at 21 come after _description at 18.
        customerDownloadTaskData.setStaticbg(cursor.getString(i++));
        customerDownloadTaskData.setMoney(cursor.getString(i++));
        customerDownloadTaskData.setTime(cursor.getString(i++));
        customerDownloadTaskData.setSave_hash(cursor.getString(i++));
        customerDownloadTaskData.setDiy_id(cursor.getString(i++));
        // Position 24 is _resolution, stored on the entity as its resolution id.
        customerDownloadTaskData.setResolution_id(cursor.getString(i++));
        customerDownloadTaskData.setPreview_count(cursor.getString(i++));
        customerDownloadTaskData.setPercent(cursor.getString(i++));
        customerDownloadTaskData.setComplete_time(cursor.getString(i++));
        customerDownloadTaskData.setIs_complete(cursor.getString(i++));
        // Positions 29 and 30 are the last two of COLUMN_PARAM's 31 entries; after the last read,
        // i is 31.
        customerDownloadTaskData.setDownload_type(cursor.getString(i++));
        customerDownloadTaskData.setDownload_param(cursor.getString(i++));
        return customerDownloadTaskData;
    }

    /**
     * 获取下载资源的游标
     * @return Cursor 游标
     */
    public Cursor getCursor() {
        // Returns every task, newest _time first. The caller owns the cursor, must close it and
        // must handle null, which any exception during the query produces after it is logged.
        final long start = System.currentTimeMillis();
        Cursor cursor;
        try {
            // There is no selection, so all rows come back. The COLUMN_PARAM projection keeps the
            // cursor readable by parserLocalData.
            cursor = super.query(this.getContent_uri(), COLUMN_PARAM, null, null, COLUMN_TIME + " desc");
            // Registering the content uri lets anyone observing it re-query when the table changes
            // through that uri.
            cursor.setNotificationUri(this.getContentResolver(), this.getContent_uri());
            final long time = System.currentTimeMillis() - start;
            this.log.info("load mypaper use time:" + time);
        } catch (Exception ex) {
            this.log.error("", ex);
            cursor = null;
        }
        return cursor;
    }
    
    /**
     * @param type 资源类型
     * @return Cursor 游标
     */
    private Cursor getCursorByType(final String type) {
        // Returns the tasks of one _type. The sort is _is_complete ascending, then _complete_time
        // descending. SQLite puts NULL first in ascending order, so rows with no completion flag
        // come first, then smaller flags before larger ones (0 before 1), and the latest
        // completion comes first within each group. It returns null on failure, and the caller
        // closes the cursor, as with getCursor.
        final long start = System.currentTimeMillis();
        Cursor cursor;
        try {
            String selection = COLUMN_TYPE + " = ? ";
            String[] selectionArgs = new String[] { type };
            String sortOrder = COLUMN_IS_COMPLETE + ", " + COLUMN_COMPLETE_TIME + " desc";
            
            cursor = super.query(this.getContent_uri(), COLUMN_PARAM, selection, selectionArgs, sortOrder);
            cursor.setNotificationUri(this.getContentResolver(), this.getContent_uri());
            final long time = System.currentTimeMillis() - start;
            this.log.info("[getCursorByType(.)] [load cursor cost time:{}] [type:{}]", time, type);
        } catch (Exception ex) {
            this.log.error("", ex);
            cursor = null;
        }
        return cursor;
    }
    
    /**
     * @param types 资源类型
     * @return Cursor 游标
     */
    private Cursor getCursorByTypes(final String...types) {
        // Like getCursorByType, but matches any of several _type values, with the same sort order
        // and the same null-on-failure contract.
        final long start = System.currentTimeMillis();
        // 有多少查询类型，注意添加
        // The first type's clause starts the selection, so one "or" follows per further type.
        int paramLength = types.length - 1;

        // 添加查询条件语句: _type = ? or _type = ? ...
        StringBuilder selection = new StringBuilder(WHERE_BY_TYPE);
        // For ("wallpaper", "static", "3d") paramLength starts at 2 and the loop runs twice, so
        // the selection becomes "_type = ? or _type = ? or _type = ? ", one placeholder per
        // element. types must hold at least one value: with none, the selection still has one
        // placeholder and no argument for it.
        while (paramLength > 0) {
            selection.append("or ").append(WHERE_BY_TYPE);
            paramLength--;
        }

        Cursor cursor;
        try {
            String sortOrder = COLUMN_IS_COMPLETE + ", " + COLUMN_COMPLETE_TIME + " desc";
            
            // types is passed directly as selectionArgs, in the same order as the placeholders
            // built above.
            cursor = super.query(this.getContent_uri(), COLUMN_PARAM, selection.toString(), types, sortOrder);
            cursor.setNotificationUri(this.getContentResolver(), this.getContent_uri());
            
            final long time = System.currentTimeMillis() - start;
            this.log.info("[getCursorByTypes(.)] [load cursor cost time:{}] [types:{}]", time, types);
        } catch (Exception ex) {
            this.log.error("", ex);
            cursor = null;
        }
        return cursor;
    }
    
    /**
     * 获取已下载的应用游标.
     * @return Cursor
     */
    public Cursor getAppCursor() {
        // Selects rows whose _type equals "app". SQLite's default text comparison is
        // case-sensitive, so "App" would not match.
        return getCursorByType("app");
    }
    
    /**
     * @return Cursor 已下载的静态壁纸、动态壁纸和桌面主题游标
     */
    public Cursor getDownloadedWallpaperCursor() {
        // Three types give three clauses joined by or; the worked selection is traced in
        // getCursorByTypes.
        return this.getCursorByTypes("wallpaper", "static", "3d");
    }
    
    /**
     * @return Cursor 已下载的资源包
     */
    public Cursor getDownloadedResource() {
        // Single-type lookup with the same completion-first sort as getAppCursor.
        return this.getCursorByType("resource_packet");
    }

    /**
     * 删除用户的资源
     * @param customerDownloadTaskData 资源
     */
    public int delete(final CustomerDownloadTaskData customerDownloadTaskData) {
        // Deletes by _id and returns the number of rows removed, which is 0 when no row has this
        // id. Unlike the cursor reads, this method catches no exception.
        String whereArgs[] = { customerDownloadTaskData.getId() };
        return super.delete(this.getContent_uri(), WHERE_ID, whereArgs);
    }
    
    /**
     * 取得下载对象.
     *
     * @param id id
     * @return 下载对象
     */
    public CustomerDownloadTaskData query(final String id) {
        // Single-row lookup by _id. The cursor is closed in finally even if parsing throws, so the
        // caller gets only the parsed entity, or null when no row matches.
        Cursor queryCursor = super.query(this.getContent_uri(), COLUMN_PARAM, WHERE_ID, new String[] { id }, null);
        CustomerDownloadTaskData taskData;
        try {
            taskData = queryCursor.moveToFirst() ? parserLocalData(queryCursor) : null;
        } finally {
            queryCursor.close();
        }
        return taskData;
    }
    
    /**
     * 取得下载对象.
     *
     * @param hash hash
     * @return 下载对象
     */
    public CustomerDownloadTaskData queryByHash(final String hash) {
        // Same as query(String) but keyed on _hash. There is no sort order, so when several rows
        // share a hash, which one is returned is not fixed.
        Cursor queryCursor = super.query(this.getContent_uri(), COLUMN_PARAM, WHERE_HASH, new String[] { hash }, null);
        CustomerDownloadTaskData taskData;
        try {
            taskData = queryCursor.moveToFirst() ? parserLocalData(queryCursor) : null;
        } finally {
            queryCursor.close();
        }
        return taskData;
    }
}
