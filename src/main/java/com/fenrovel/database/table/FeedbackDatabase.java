/*
 * Keeps feedback messages in a local SQLite table, storing both messages entered locally and
 * messages that arrive with a server id. insert(long, …) returns the new row's id; update later
 * takes that id with a server id and sets the waiting and success flags from it.
 * isHasMessageByServerId lets a caller check whether a server message is already stored before
 * adding it. Flags are kept as "1"/"0" text, and each write that completes calls notifyChange so
 * cursors registered on the table's uri refresh.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.database.AbstractDatabase;

/**
 * 留言表
 * 
 */
public class FeedbackDatabase extends AbstractDatabase {
    /**
     * 表名
     */
    private static final String TABLE_NAME = "feedback";
    /**
     * 主键
     */
    private static final String COLUMN_ID = "_id";
    /**
     * 留言时间
     */
    private static final String COLUMN_TIME = "_time";
    /**
     * 留言内容
     */
    private static final String COLUMN_MESSAGE = "_message";
    /**
     * 是否官方回复 1表示true 0表示false
     */
    private static final String COLUMN_ISOFFICIAL = "_isofficial";
    /**
     * 是否成功留言 1表示true 0表示false
     */
    public static final String COLUMN_SUCCESS = "_success";
    /**
     * 服务器编号
     */
    private static final String COLUMN_SERVER_ID = "_serverid";
    /**
     * Public like COLUMN_SUCCESS, so code outside the class can name the column; it holds "1"/"0"
     * like the other flags.
     */
    public static final String COLUMN_WAITING = "_waiting";

    /**
     * 列名
     */
    private static final String[] COLUMN_PARAM = { COLUMN_ID, COLUMN_TIME, COLUMN_MESSAGE, COLUMN_ISOFFICIAL,
            COLUMN_SUCCESS, COLUMN_WAITING, COLUMN_SERVER_ID, };

    /**
     * _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and SQLite does not reuse
     * the id of a deleted row. _time holds the decimal text of the long passed to insert. SQLite
     * does not enforce the VARCHAR widths.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME + "] (" + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_TIME + " VARCHAR(13)," + COLUMN_MESSAGE
            + " VARCHAR(1000)," + COLUMN_ISOFFICIAL + " VARCHAR(2)," + COLUMN_SUCCESS + " VARCHAR(2)," + COLUMN_WAITING
            + " VARCHAR(2)," + COLUMN_SERVER_ID + " VARCHAR(10)" + ")";

    private static final String WHERE = COLUMN_ID + "=?";
    private static final String WHERE_SERVER = COLUMN_SERVER_ID + "=?";
    /**
     * The literal 1 compared with a text-affinity column is converted to text first, so it matches
     * rows storing "1".
     */
    private static final String WHERE_NEWEST_IS_SUCCESS = COLUMN_SUCCESS + " = 1";

    /**
     * Member Variable: log
     */
    private final ILogger log = LoggerFactory.getLogger(getClass());

    /**
     * constructor.
     */
    public FeedbackDatabase() {
        super(TABLE_NAME);
    }

    /**
     * 通知数据变更.
     */
    private void notifyChange() {
        // Called after each completed write so cursors registered by query() on this uri re-query.
        super.notifyChange(this.getContent_uri(), null);
    }

    /**
     * @see com.fenrovel.database.AbstractDatabase#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE);
	}

    /**
     * @see com.fenrovel.database.AbstractDatabase#onUpgrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Versions below 6 run CREATE; IF NOT EXISTS leaves an existing table and its rows
        // untouched.
        if (oldVersion < 6) {
            this.onCreate(db);
        }
    }

    /**
     * 插入.
     * @param currentTime 当前时间
     * @param message 留言
     * @param isOfficial 是否官方回复
     * @param isWaiting 是否等待回复
     * @param isSuccess 是否上传成功
     * @return 插入数据的id
     */
    public long insert(final long currentTime, final String message, final boolean isOfficial, final boolean isWaiting,
            final boolean isSuccess) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TIME, String.valueOf(currentTime));
            values.put(COLUMN_MESSAGE, message);
            values.put(COLUMN_ISOFFICIAL, isOfficial ? "1" : "0");
            values.put(COLUMN_WAITING, isWaiting ? "1" : "0");
            values.put(COLUMN_SUCCESS, isSuccess ? "1" : "0");
            Uri uri = this.insert(this.getContent_uri(), values);
            this.notifyChange();

            // The second path segment of the returned uri is parsed as the new id; for segments
            // [feedback, 17] this gives 17. Any exception, including a null uri, is logged and
            // yields 0.
            return StringUtils.parseLong(uri.getPathSegments().get(1), 0L);
        } catch (Exception e) {
            this.log.error("", e);
            return 0;
        }
    }

    /**
     * 添加新的服务器反馈
     * @param serverId 服务器id
     * @param currentTime 当前时间
     * @param message 信息
     * @param isOfficial 官方
     */
    public void insert(final String serverId, final long currentTime, final String message, final boolean isOfficial) {
        // Stores a message that already carries a server id. _waiting and _success are not set
        // here. Errors are logged and swallowed, so the caller cannot tell whether the row was
        // stored.
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_SERVER_ID, serverId);
            values.put(COLUMN_TIME, String.valueOf(currentTime));
            values.put(COLUMN_MESSAGE, message);
            values.put(COLUMN_ISOFFICIAL, isOfficial ? "1" : "0");
            this.insert(this.getContent_uri(), values);
            this.notifyChange();
        } catch (Exception e) {
            this.log.error("", e);
        }
    }

    /**
     * 更新.
     * @param id id
     * @param serverId 服务器id
     * @param time 时间
     * @return 返回更新结果
     */
    public int update(final long id, final String serverId, final String time) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, id);
            values.put(COLUMN_SERVER_ID, serverId);
            values.put(COLUMN_TIME, time);
            // Any non-empty serverId marks the message successful; an empty one clears both flags.
            // A null serverId also takes the success branch, since "".equals(null) is false.
            if (!"".equals(serverId)) {
                // A boolean put into ContentValues is stored by SQLite as 1 or 0, which the
                // VARCHAR column keeps as text, matching the "1"/"0" strings insert writes.
                values.put(COLUMN_WAITING, false);
                values.put(COLUMN_SUCCESS, true);
            } else {
                values.put(COLUMN_WAITING, false);
                values.put(COLUMN_SUCCESS, false);
            }
            String[] where = new String[] { String.valueOf(id) };
            int result = this.update(this.getContent_uri(), values, WHERE, where);
            this.notifyChange();
            return result;
        } catch (Exception e) {
            this.log.error("", e);
            return 0;
        }
    }

    /**
     * 刪除.
     * @param id id
     * @return 刪除結果
     */
    public int delete(final String id) {
        int delete;
        try {
            String[] where = new String[] { id };
            // Returns the number of rows removed; an exception is logged and gives 0.
            delete = this.delete(this.getContent_uri(), WHERE, where);
            this.notifyChange();
        } catch (Exception e) {
            this.log.error("", e);
            delete = 0;
        }
        return delete;
    }

    /**
     * 根据服务器id读取留言.
     */
    private String queryByServerId(final String serverId) {
        Cursor cursor = null;
        try {
            String[] COLUMN_PARAM_SIMPLE = new String[] { COLUMN_MESSAGE, };
            cursor = this.query(this.getContent_uri(), COLUMN_PARAM_SIMPLE, WHERE_SERVER, new String[] { serverId },
                    null);

            // No row for this server id gives null. A row whose message is NULL also gives null,
            // so isHasMessageByServerId reports it as absent.
            if (!cursor.moveToFirst()) {
                return null;
            }

            return cursor.getString(0);
        } catch (Exception e) {
            this.log.error("", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 判断服务器的消息是否已经存在.
     * @param serverId 服务器id
     * @return 是否已经存在
     */
    public boolean isHasMessageByServerId(final String serverId) {
        return null != this.queryByServerId(serverId);
    }

    /**
     * 取得所有反馈信息ContentProvider.
     * @return 反馈信息Cursor
     */
    @Deprecated
    public Cursor query() {
        Cursor cursor;
        try {
            cursor = this.query(this.getContent_uri(), COLUMN_PARAM, null, null, COLUMN_ID);
            cursor.setNotificationUri(this.getContentResolver(), this.getContent_uri());
        } catch (Exception ex) {
            this.log.error("", ex);
            cursor = null;
        }
        return cursor;
    }
    
    /**
     * 取得最新的一条已成功上传的留言.
     * @return ID
     */
    public String queryNewestId() {
        Cursor cursor = null;
        try {
            // _time is text, so it sorts lexically; this matches numeric order only while the
            // values have the same number of digits, for example "999" sorts after "1000".
            cursor = this.query(this.getContent_uri(), new String[] { COLUMN_SERVER_ID, }, WHERE_NEWEST_IS_SUCCESS,
                    null, COLUMN_TIME +" desc ");

            // Returns "-1" when no successful message exists, and also after any logged error. A
            // matching row with a NULL server id returns null.
            if (!cursor.moveToFirst()) {
                return "-1";
            }

            return cursor.getString(0);
        } catch (Exception e) {
            this.log.error("", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return "-1";
    }
}
