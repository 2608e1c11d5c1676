/*
 * Keeps one process-wide battery listener. getInstance creates the shared object with the first
 * context given, and doRegist registers a receiver for ACTION_BATTERY_CHANGED. Each broadcast
 * becomes a charge percentage and state, pushed to the script engine through either the
 * wallpaper-process channel or the provider cross channel. onDestroy unregisters and clears the
 * singleton so the next getInstance starts fresh.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.fenrovel.common.batterychange.BatteryChangeCallEngineHandler;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

public class RegisterReceiver {

	private BatteryChangeReceiver batteryReceiver;
	private IntentFilter intentFilter = new IntentFilter(
			Intent.ACTION_BATTERY_CHANGED);
	private Context context;
	private String action;
	private int power;
	private boolean isWallpaper;

	private static RegisterReceiver instance;

	private RegisterReceiver(Context context) {
		this.context = context;
	}

	/**
	 * Later calls ignore their context argument until onDestroy resets the instance.
	 */
	public static RegisterReceiver getInstance(Context context) {
		if (null == instance) {
			instance = new RegisterReceiver(context);
		}
		return instance;
	}

	/**
	 * The receiver object is reused, and the isWallpaper flag from the latest call picks the
	 * channel for all later broadcasts.
	 */
	public void doRegist(boolean isWallpaper) {
		this.isWallpaper = isWallpaper;
		if (null == batteryReceiver) {
			batteryReceiver = new BatteryChangeReceiver();
		}
		context.registerReceiver(batteryReceiver, intentFilter);
	}

	public void onDestroy(){
		if (batteryReceiver != null) {
			try {
				context.unregisterReceiver(batteryReceiver);
			} catch (Exception e) { }
		}
		batteryReceiver = null;
		context = null;
		instance = null;
	}

	class BatteryChangeReceiver extends SelrorixBroadcastReceiver {
		@Override
		public void doReceive(Context context, Intent intent) {
			String action_wallpaper = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action_wallpaper)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				action = "power";
				// Integer percentage: level 45 with scale 100 gives 45, and level 90 with scale
				// 200 also gives 45.
				power = level * 100 / scale;
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					action = "charge";
				}
			}
			if (isWallpaper) {
				WallpaperProcessCrossHandler.getInstance().javaCallEngine(
						new BatteryChangeCallEngineHandler(action, power));
			} else {
				ProviderFactory.getCrossProvider().javaCallEngine(
						new BatteryChangeCallEngineHandler(action, power));
			}
		}

	}
}
