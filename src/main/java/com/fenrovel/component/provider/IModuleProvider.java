/*
 * Defines what every module provider shares: a MODULE_NAME identity, enabled and existence checks,
 * and start, pause, resume, finish and terminate calls. Sync across packages goes through Intents
 * tagged with a MODULE_METHOD. No call order is enforced here.
 */
package com.fenrovel.component.provider;

import android.content.Intent;

public interface IModuleProvider {

	public static enum MODULE_NAME {

		empty, sensor, sprint_floating, music_hunter, service, status, fullscreen, edit, cocos2D, suspension, notification, wallpaper, statistics, cross, document, preference, ui, lockscreen, database, ua_agent, lib ;

		/**
		 * One mutable flag per enum constant, starting true and shared by every user of that
		 * constant in the process; only code in this package can reach setEnable.
		 */
		private boolean	m_enable	= true;

		protected boolean isEnable() {

			return this.m_enable;
		}

		protected void setEnable(boolean enable) {

			this.m_enable = enable;
		}
	}

	public static enum MODULE_METHOD {

		sync_status, sync_process, sync_package;
	}

	public MODULE_NAME moduleName();

	public boolean isEnable();

	public void startModule(Intent intent);

	public void startModule();

	public void pauseModule();

	public void resumeModule();

	public void finishModule();

	public void sendSyncModule(Intent intent, MODULE_METHOD method);

	public void receiveSyncModule(Intent intent, String senderPackageName);

	public void refreshModuleStatus(boolean enable, boolean needSend);

	public boolean isExist();

	public void terminateModule();

}
