/*
 * Runs a push message's work off the caller's thread and records when it completes. call posts a
 * task to ThreadHelper, and that task invokes the subclass's handle with the application context.
 * Only when handle returns true is the message marked done in the push message database. Any
 * exception from handle or the update is logged and does not reach the caller.
 */
package com.fenrovel.component.push;

import android.content.Context;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.database.DatabaseHelper;
import com.fenrovel.database.table.PushMessageDatabase;

public abstract class AbstractPushMessageListener implements PushMessageListener{
	private static ILogger log = LoggerFactory.getLogger(AbstractPushMessageListener.class);

	public void call(final PushMessageData data) {
		ThreadHelper.getInstance().post(new Runnable() {
			public void run() {
				try {
					boolean result = handle(ApplicationStatus.getContext());
					if(result){
						updateFinish(data);
					}
				} catch (Exception e) {
					log.error("[PushProvider] call ",e);
				}
			}
		});
	}

	/**
	 * Builds a PushTask from the original message and updates the stored record that matches its
	 * type.
	 */
	private void updateFinish(PushMessageData data) {
		PushMessageDatabase.PushTask task = new PushMessageDatabase.PushTask(data);
		PushMessageDatabase db = DatabaseHelper.getInstance().getPushMessageDatabase();
		db.updateByType(task);
	}
	
	/**
	 * Return true to mark the message finished; the message itself is not passed to this method.
	 */
	public abstract boolean handle(Context context) throws Exception;

}
