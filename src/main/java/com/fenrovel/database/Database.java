/*
 * Contract that each table handler implements. It has the schema creation and upgrade hooks that
 * DBHelper calls, and a setter that receives the owning SQLiteOpenHelper. It also has the query,
 * insert, delete, update and change-notification operations that the table classes use.
 */
package com.fenrovel.database;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

interface Database {

  public void onCreate(SQLiteDatabase db);

  public void setSQLiteHelper(SQLiteOpenHelper helper);

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

  public Cursor query(Uri uri, String[] projections, String selection, String[] selectionArgs, String sortOrder);

  /**
   * Table-name variant of query, for reads that are not addressed by a content Uri.
   */
  public Cursor query(String table, String[] projections, String selection, String[] selectionArgs, String sortOrder);

  public Uri insert(Uri uri, ContentValues values);

  public int delete(Uri uri, String selection, String[] selectionArgs);

  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

  public void notifyChange(Uri uri, ContentObserver observer);
}
