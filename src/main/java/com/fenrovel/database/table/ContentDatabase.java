/*
 * Stores content entries keyed by the pair (_id, _content_type), each with an enabled flag, a
 * sequence used for ordering, a read status and an exist flag. updateOrInsert is the write path
 * for incoming entries: it updates enabled and sequence in place and inserts only when no row
 * matched, so status and exist survive refreshes. The query methods select enabled entries of a
 * type by read or exist state, highest sequence first. markReaded and markExist change those two
 * states for one entry.
 */
package com.fenrovel.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.ContentDBData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.database.AbstractDatabase;

import java.util.ArrayList;
import java.util.List;

public class ContentDatabase extends AbstractDatabase {
	private static final String TABLE_NAME = "content";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_CONTENT_TYPE = "_content_type";
	private static final String COLUMN_ENABLED = "_enabled";
	private static final String COLUMN_SEQUENCE = "_sequence";
	private static final String COLUMN_STATUS = "_status";
	private static final String COLUMN_EXIST = "_exist";
	/**
	 * Status placeholders are bound to Status ordinals as strings, so reordering that enum changes
	 * which stored rows these clauses match.
	 */
	private static final String WHERE_STATUS_ENABLED = "_enabled=1 and _content_type=? and _status=?";
	private static final String WHERE_STATUS_ENABLED_NOT_EXISTS = "_enabled=1 and _exist=0 and _content_type=? and _status=?";
	private static final String WHERE_ALL_EXISTS = "_enabled=1 and _exist=1 and _content_type=?";
	private static final String WHERE_TYPE_ID = "_content_type=? and _id=?";
	private static final String CREATE = "create table if not exists " + TABLE_NAME
			+ " (" + COLUMN_ID + " int ," + COLUMN_CONTENT_TYPE + " varchar(32) ,"
			+ COLUMN_ENABLED + " int,"
			+ COLUMN_STATUS + " int,"
			+ COLUMN_SEQUENCE + " int,"
			+ COLUMN_EXIST + " int,"
			+ "primary key ("
			+ COLUMN_ID
			+ ","
			+ COLUMN_CONTENT_TYPE
			+ "))";
	/**
	 * The order here must match parser's positional reads: id, type, enabled, sequence, status.
	 * _exist is not selected, so parsed entries never carry it.
	 */
	private static final String[] COLUMN_PARAMS = { COLUMN_ID, COLUMN_CONTENT_TYPE, COLUMN_ENABLED,
			COLUMN_SEQUENCE, COLUMN_STATUS };
	private final ILogger log = LoggerFactory.getLogger(getClass());

	public ContentDatabase() {
		super(TABLE_NAME);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions below 15 get the table created during upgrade, and "if not exists" makes this a
		// no-op where the table is already present.
		if (oldVersion < 15) {
			db.execSQL(CREATE);
		}
	}

	private void insert(ContentDBData contentData) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, contentData.getId());
		values.put(COLUMN_CONTENT_TYPE, contentData.getContent_type());
		values.put(COLUMN_ENABLED, contentData.getEnabled());
		values.put(COLUMN_SEQUENCE, contentData.getSequence());
		// New rows always start with the init status and _exist 0, whatever contentData carries.
		values.put(COLUMN_STATUS, AbstractContentData.Status.init.ordinal());
		values.put(COLUMN_EXIST, 0);
		insert(getContent_uri(), values);
	}

	private int update(ContentDBData contentData) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ENABLED, contentData.getEnabled());
		values.put(COLUMN_SEQUENCE, contentData.getSequence());
		// Binds type then id, matching the placeholders in WHERE_TYPE_ID. Returns the number of
		// rows changed, which is 0 when the entry is new.
		return update(getContent_uri(), values, WHERE_TYPE_ID,
				new String[] { contentData.getContent_type(), contentData.getId() });
	}

	public void updateOrInsert(ContentDBData contentData) {
		// Example: the first write of id "7", type "news" updates 0 rows and inserts the entry
		// unread. A later write with sequence 9 updates that row's enabled and sequence to 9 and
		// keeps a readed status if one was set.
		if (update(contentData) == 0) {
			insert(contentData);
		}
	}

	/**
	 * Reads by column position, relying on COLUMN_PARAMS order rather than on column names.
	 */
	private ContentDBData parser(Cursor cursor) {
		ContentDBData contentData = new ContentDBData();
		int i = 0;
		contentData.setId(cursor.getString(i++));
		contentData.setContent_type(cursor.getString(i++));
		contentData.setEnabled(cursor.getString(i++));
		contentData.setSequence(cursor.getString(i++));
		contentData.setStatus(cursor.getInt(i++));
		return contentData;
	}

	/**
	 * Enabled, unread entries of the type, highest sequence first. Returns an empty list when
	 * nothing matches and null only when the query or parsing throws.
	 */
	public List<ContentDBData> queryNotReaded(String contentType) {
		Cursor cursor = null;
		try {
			cursor = query(getContent_uri(), COLUMN_PARAMS,
					WHERE_STATUS_ENABLED,
					new String[] { contentType, String.valueOf(AbstractContentData.Status.init.ordinal()) }, COLUMN_SEQUENCE
							+ " desc");
			List<ContentDBData> list = new ArrayList<ContentDBData>();
			if (cursor.moveToFirst()) {
				do {
					ContentDBData readData = parser(cursor);
					list.add(readData);
				} while (cursor.moveToNext());
			}
			return list;
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Same as queryNotReaded, but also requires _exist 0, that is, entries not yet marked by
	 * markExist.
	 */
	public List<ContentDBData> queryNotExist(String contentType) {
		Cursor cursor = null;
		try {
			cursor = query(getContent_uri(), COLUMN_PARAMS,
					WHERE_STATUS_ENABLED_NOT_EXISTS, new String[] {
							contentType, String.valueOf(AbstractContentData.Status.init.ordinal()) }, COLUMN_SEQUENCE
							+ " desc");
			List<ContentDBData> list = new ArrayList<ContentDBData>();
			if (cursor.moveToFirst()) {
				do {
					ContentDBData readData = parser(cursor);
					list.add(readData);
				} while (cursor.moveToNext());
			}
			return list;
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Enabled entries of the type that markExist has flagged, whatever their read status.
	 */
	public List<ContentDBData> queryAllExist(String contentType) {
		Cursor cursor = null;
		try {
			cursor = query(getContent_uri(), COLUMN_PARAMS,
					WHERE_ALL_EXISTS, new String[] { contentType }, COLUMN_SEQUENCE
							+ " desc");
			List<ContentDBData> list = new ArrayList<ContentDBData>();
			if (cursor.moveToFirst()) {
				do {
					ContentDBData readData = parser(cursor);
					list.add(readData);
				} while (cursor.moveToNext());
			}
			return list;
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The primary key lets at most one row match, so only the first row is parsed. Returns null
	 * when the entry is absent or on error.
	 */
	public ContentDBData queryById(String contentType, String id) {
		Cursor cursor = null;
		try {
			cursor = query(getContent_uri(), COLUMN_PARAMS, WHERE_TYPE_ID,
					new String[] { contentType, id }, COLUMN_SEQUENCE
							+ " desc");
			if (cursor.moveToFirst()) {
				return parser(cursor);
			}
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Arguments arrive id first but are bound type first to match WHERE_TYPE_ID. Returns the rows
	 * changed, or 0 when nothing matched or an exception was logged.
	 */
	public int markReaded(String id, String contentType) {
		int t = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_STATUS, AbstractContentData.Status.readed.ordinal());
			t = update(getContent_uri(), values, WHERE_TYPE_ID, new String[] {
					contentType, id });
		} catch (Exception e) {
			log.error("", e);
		}
		return t;
	}

	/**
	 * Setting _exist to 1 moves the entry out of queryNotExist and into queryAllExist. Returns 0
	 * when nothing matched or on error.
	 */
	public int markExist(String id, String contentType) {
		int t = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(COLUMN_EXIST, 1);
			t = update(getContent_uri(), values, WHERE_TYPE_ID, new String[] {
					contentType, id });
		} catch (Exception e) {
			log.error("", e);
		}
		return t;
	}
}
