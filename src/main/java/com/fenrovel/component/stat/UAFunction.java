/*
 * Collects usage statistics for the wallpaper service and sends them to a statistics provider and
 * a UA agent provider from ProviderFactory. createUA builds a key/value map whose commit hands it
 * to both providers; when the agent provider is absent, createUA returns a map that does nothing.
 * A per-wallpaper timing record lives in static state. onCreate opens the session and the first
 * record. signalID closes the current record and opens one for the new id. record only closes.
 * onDestroy closes the record and stops the session.
 */
package com.fenrovel.component.stat;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;

import java.util.HashMap;
import java.util.Map;

public class UAFunction {
	public static final String PID = "pid";
	public static final String TID = "tid";
	public static final String WALLPAPER_ID = "wallpaper_id";
	public static final String APP_CHANNEL_KEY = "app_channel";
	public static final String COLUMN_KEY = "key";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_USE_TIME = "use_time";
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	public static final String COLUMN_START_ID = "start_id";
	public static final String COLUMN_END_ID = "end_id";
	public static final String CLICK_QUIT_BUTTON = "click_quit_button";
	public static final String LOAD_WALLPAPER = "load_wallpaper";
	public static final String OPEN_SELRORIX_APPLICATION = "open_selrorix_application";
	public static final String SET_UP_WALLPAPER = "set_up_wallpaper";
	public static final String TRANSITION_CLICK_DOWNLOAD = "transition_click_download";

	public static final String TRANSITION_ENTER = "transition_enter";
	public static final String TRANSITION_CLICK_SET = "transition_click_set";

	public static final String JAVA_DOWNLOAD_END = "java_download_end";

	public static final String WALLPAPER_PROCESS_TIMING = "wallpaper_process_timing";
	public static final String WALLPAPER_SHOW_TIMING = "wallpaper_show_timing";

	public static final String ENTER_RECOMMEND_WALLPAPER_LIST = "enter_recommend_wallpaper_list";
	public static final String SHOW_LIVEPICKER = "show_livepicker";
	public static final String ENTER_LIVEPICKER = "enter_livepicker";
	public static final String ENTER_PREVIEW = "enter_preview";
	public static final String IN_PREVIEW = "in_preview";
	private static ILogger log = LoggerFactory.getLogger(UAFunction.class);

	public static void onStart(String name, Context context) {
		Intent intent = new Intent();
		intent.putExtra("name", name);
		ProviderFactory.getStatisticsProvider().startModule(intent);
		ProviderFactory.getUaAgentProvider().startSession(context);
	}

	public static void onStop(Context context) {
		ProviderFactory.getStatisticsProvider().finishModule();
		ProviderFactory.getUaAgentProvider().stopSession(context);
	}

	/**
	 * Every value is stored through String.valueOf, so a null value becomes the text "null". The
	 * given key is put under COLUMN_KEY before the map is returned.
	 */
	public static IUaMap createUA(String key) {
		if (ProviderFactory.getUaAgentProvider().isExist()) {
			return new IUaMap() {
				private Map<String, String> map = new HashMap<String, String>();

				public boolean commit() {
					ProviderFactory.getStatisticsProvider().append(map);
					ProviderFactory.getUaAgentProvider().handleFlurry(map);
					// Returns true once the map is handed to both providers. The empty map's
					// commit returns false, which lets callers see that nothing was recorded.
					return true;
				}

				public IUaMap append(String key, Object value) {
					map.put(key, String.valueOf(value));
					return this;
				}
			}.append(COLUMN_KEY, key);
		}
		return empty;
	}

	/**
	 * Starts a use_time record holding type, start_time in epoch milliseconds and start_id.
	 * finishTimeUA adds end_time and end_id to the same map. siganlService commits the map once at
	 * start and again after finishing, so the second send carries both timestamps.
	 */
	public static IUaMap createTimeUA(String type, String start_id) {
		return createUA("use_time").append(COLUMN_TYPE, type)
				.append(COLUMN_START_TIME, System.currentTimeMillis())
				.append(COLUMN_START_ID, start_id);
	}

	public static IUaMap finishTimeUA(IUaMap uaMap, String end_id) {
		return uaMap.append(COLUMN_END_TIME, System.currentTimeMillis()).append(
				COLUMN_END_ID, end_id);
	}

	/**
	 * The open timing record; null while no record is open.
	 */
	private static IUaMap wallpaper = null;
	private static String currentId;

	/**
	 * The order matters: the old record must close while currentId still holds the old id, because
	 * ondestroy stamps end_id from currentId.
	 */
	public static void signalID(String id) {
		siganlService(ServiceStatus.ondestroy);
		currentId = id;
		siganlService(ServiceStatus.oncreate);
	}

	public static void record() {
		siganlService(ServiceStatus.ondestroy);
	}

	public static void onCreate(Context context) {
		// currentId is read before oncreate so that the first record's start_id is the wallpaper
		// currently set.
		currentId = WallpaperSetting.getWallpaper();
		onStart("wallpaper", context);
		ProviderFactory.getUaAgentProvider().logEvent(WALLPAPER_PROCESS_TIMING,
				true);
		siganlService(ServiceStatus.oncreate);
	}

	public static void onDestroy(Context context) {
		siganlService(ServiceStatus.ondestroy);
		ProviderFactory.getUaAgentProvider().endTimedEvent(
				WALLPAPER_PROCESS_TIMING);
		onStop(context);
	}

	private static enum ServiceStatus {
		oncreate, ondestroy,
	}

	/**
	 * On oncreate, any record still open is replaced without being finished. ondestroy acts only
	 * when a record is open and then resets wallpaper to null, so repeated ondestroy calls send
	 * nothing.
	 */
	private static void siganlService(ServiceStatus status) {
		if (status == ServiceStatus.oncreate) {
			wallpaper = createTimeUA("wallpaper", currentId);
			wallpaper.commit();
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put(WALLPAPER_ID, currentId);
			ProviderFactory.getUaAgentProvider().logEvent(
					WALLPAPER_SHOW_TIMING, parameters, true);
			ProviderFactory.getUaAgentProvider().logEvent(SET_UP_WALLPAPER,
					parameters);

			log.info("start_wallpaper_time id:{}", currentId);
		} else if (status == ServiceStatus.ondestroy && wallpaper != null) {
			finishTimeUA(wallpaper, currentId).commit();
			wallpaper = null;
			ProviderFactory.getUaAgentProvider().endTimedEvent(
					WALLPAPER_SHOW_TIMING);
			log.info("end_wallpaper_time id:{}", currentId);
		}
	}

	/**
	 * Null-object map returned when the agent provider is absent. append ignores its arguments and
	 * returns itself, so chains such as createTimeUA still run.
	 */
	private static IUaMap empty = new IUaMap() {
		public boolean commit() {
			return false;
		}

		public IUaMap append(String key, Object value) {
			return this;
		}
	};

	public static interface IUaMap {
		public boolean commit();

		public IUaMap append(String key, Object value);
	}
}
