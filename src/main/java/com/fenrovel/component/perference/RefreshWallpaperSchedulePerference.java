/*
 * Keeps wallpaper refresh settings in the "refresh_wallpaper_schedule" set: an interval stored as
 * a string of minutes, refresh and wifi-only flags, and a download status written as "0" or "1".
 * getSchedule turns the stored minutes into milliseconds.
 */
package com.fenrovel.component.perference;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

public class RefreshWallpaperSchedulePerference extends KeyValuePreferences {
	private static ILogger log = LoggerFactory.getLogger(RefreshWallpaperSchedulePerference.class);
	private  static final String KEY_SCHEDULE="key_refresh_schedule";
	private static final  String KEY_IS_WIFI="key_is_only_wifi_refresh";
	private static final  String KEY_REFRESH="key_is_refresh";

	/**
	 * setDownloadStart and setDownloadEnd write DOWNLOAD_START or DOWNLOAD_END under this key.
	 */
	private static final  String DOWNLOAD_STATUS="download_status";
	/**
	 * 默认刷新间隔为360分钟
	 */
	private static final String DEFAULT_TIME="360";
	/**
	 * 下载开始
	 */
	private static final String DOWNLOAD_START="0";
	/**
	 * 下载结束
	 */
	private static final String DOWNLOAD_END="1";

	public static RefreshWallpaperSchedulePerference getInstance(){
		return getInstance(RefreshWallpaperSchedulePerference.class);
	}

	public RefreshWallpaperSchedulePerference() {
		super("refresh_wallpaper_schedule");
	}
	public void setSchedule(String schedule) {
		this.putString(KEY_SCHEDULE, schedule);
	}
	public long getSchedule() {
		String stTime=getString(KEY_SCHEDULE, DEFAULT_TIME);
		log.info("[RefreshWallpaperSchedulePerference] time {}",stTime);
		// 0 is passed as the fallback value to StringUtils.parseLong for text that is not a
		// number.
		long  time = StringUtils.parseLong(stTime,0);
		// Minutes to milliseconds: the default "360" gives 360 × 60 × 1000 = 21,600,000 ms, six
		// hours.
		return time*60*1000;
	}

	public void setisRefresh(boolean flag) {
		this.putBoolean(KEY_REFRESH, flag);
	}

	/**
	 * Both the refresh flag and the wifi-only flag default to true.
	 */
	public boolean getIsRefresh() {
		return getBoolean(KEY_REFRESH,true);
	}

	public boolean getIsOnlyWifiRefresh() {
		return getBoolean(KEY_IS_WIFI,true);
	}

	public void setIsOnlyWifiRefresh(boolean flag) {
		putBoolean(KEY_IS_WIFI, flag);
	}

	public void setDownloadStart(){
		putString(DOWNLOAD_STATUS, DOWNLOAD_START);
	}
	
	public void setDownloadEnd(){
		putString(DOWNLOAD_STATUS, DOWNLOAD_END);
	}

	/**
	 * Reads the schedule key, not download_status. When unset it returns "360", the same default
	 * getSchedule assumes.
	 */
	public String getScheduleString() {
		return getString(KEY_SCHEDULE, DEFAULT_TIME);
	}
}
