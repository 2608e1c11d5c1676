/*
 * Opens the release-specific "push" SQLite file and registers three handlers: content, feedback
 * and push messages. They share one file and are created and upgraded in the order they are added.
 */
package com.fenrovel.database;

import android.content.Context;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.database.table.ContentDatabase;
import com.fenrovel.database.table.FeedbackDatabase;
import com.fenrovel.database.table.PushMessageDatabase;

import java.util.List;

class PushDBHelper extends DBHelper {

	PushDBHelper(Context context, PhoneSystemStatus.ReleaseType releaseType, int db_version) {
		super(context, releaseType.getDBName("push"), db_version);
	}

	@Override
	protected void buildDatabaseList(List<Database> list) {
		list.add(new ContentDatabase());
		list.add(new FeedbackDatabase());
		list.add(new PushMessageDatabase());
	}

}
