/*
 * Gives one table the query, insert, update, delete and change-notice calls a content provider
 * needs, passing each to the SQLiteOpenHelper handed in through setSQLiteHelper. That helper must
 * be set before any data or transaction method runs, since each reaches the database only through
 * it. Writes always go to the table named at construction, while the uri form of query takes its
 * table from the uri.
 */
package com.fenrovel.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.fenrovel.common.phone.util.ApplicationStatus;

/**
 * One table in a helper's SQLite file. Its content uri is content://package/table; the uri of an
 * inserted row adds the row id.
 */
public abstract class AbstractDatabase implements Database {

	private final String tableName;
	private final Uri content_uri;
	private SQLiteOpenHelper helper;

	public AbstractDatabase(String tableName) {
		this.tableName = tableName;
		// The application context must already be available when a subclass is constructed, as the
		// package name is read here.
		this.content_uri = Uri.parse("content://" + ApplicationStatus.getContext().getPackageName() + "/" + tableName);
	}

	@Override
	public void setSQLiteHelper(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	public Uri getContent_uri() {
		return content_uri;
	}

	public ContentResolver getContentResolver() {
		return ApplicationStatus.getContext().getContentResolver();
	}

	@Override
	public Cursor query(Uri uri, String[] projections, String selection, String[] selectionArgs, String sortOrder) {
		return query(uri.getPathSegments().get(0), projections, selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor query(String table, String[] projections, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(table, projections, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(tableName, null, values);
		return id == -1 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The uri is not used; the selection alone picks the rows, and the count of changed rows
		// is returned.
		return helper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(tableName, selection, selectionArgs);
	}

	@Override
	public void notifyChange(Uri uri, ContentObserver observer) {
		getContentResolver().notifyChange(uri, observer);
	}

	/**
	 * The three transaction calls act on the same writable database; end without a prior
	 * setTransactionSuccessful rolls the work back.
	 */
	public void beginTransaction() {
		helper.getWritableDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		helper.getWritableDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		helper.getWritableDatabase().endTransaction();
	}
}
