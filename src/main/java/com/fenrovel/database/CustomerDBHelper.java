/*
 * Opens the SQLite file the release type names for "customer" and registers one table handler,
 * DownloadDatabase, which is created, upgraded and looked up through it.
 */
package com.fenrovel.database;

import android.content.Context;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.database.table.DownloadDatabase;

import java.util.List;

class CustomerDBHelper extends DBHelper {

	CustomerDBHelper(Context context, PhoneSystemStatus.ReleaseType releaseType, int db_version) {
		super(context, releaseType.getDBName("customer"), db_version);
	}

	@Override
	protected void buildDatabaseList(List<Database> list) {
		list.add(new DownloadDatabase());
	}

}
