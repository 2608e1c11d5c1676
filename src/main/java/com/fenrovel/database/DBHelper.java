/*
 * Base for the SQLiteOpenHelper subclasses, each of which owns a list of Database table handlers
 * in one SQLite file. onCreate and onUpgrade forward to every handler in list order. setDBMap
 * registers each handler under its class and hands it this helper, so the handler can reach the
 * file. The list is filled lazily by the subclass on first use.
 */
package com.fenrovel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class DBHelper extends SQLiteOpenHelper {

	private final List<Database> list = new ArrayList<Database>();

	DBHelper(Context context, String db_name, int db_version) {
		super(context, db_name, null, db_version);
	}

	public void onCreate(SQLiteDatabase db) {

		for (Database database : getDatabases()) {
			database.onCreate(db);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		for (Database database : getDatabases()) {
			database.onUpgrade(db, oldVersion, newVersion);
		}
	}

	public void setDBMap(Map<Class<? extends Database>, Database> map) {
		for (Database database : getDatabases()) {
			map.put(database.getClass(), database);
			database.setSQLiteHelper(this);
		}
	}

	private List<Database> getDatabases() {
		// Builds the list only while it is empty, so later calls reuse the same handler instances
		// instead of adding duplicates.
		if (list.size() == 0) {
			buildDatabaseList(list);
		}
		return list;
	}

	protected abstract void buildDatabaseList(List<Database> list);

}
