/*
 * Stores public page settings in the "public_page_preferences" set: root and error URLs, a
 * first-run flag, an update time, a new-message flag, a finger-hint marker and daily show
 * counters. Default URLs depend on the active Product and Function switches and, for error pages,
 * on the system language. A stored value overrides the default, except where a sprint build forces
 * its own error page.
 */
package com.fenrovel.component.perference;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.Product;
import com.fenrovel.util.function.WallpaperSetting;

public class PublicPagePreferences extends KeyValuePreferences {
	public static final String CACHE_DIR = ".cache/";
	/**
	 * Each cache subfolder is built from CACHE_DIR, e.g. CACHE_HASH_DIR is ".cache/hash/".
	 */
	public static final String CACHE_HASH_DIR = CACHE_DIR + "hash/";
	public static final String CACHE_JSON_DIR = CACHE_DIR + "json/";
	public static final String CACHE_LOCAL_DIR = CACHE_DIR + "local/";
	private static final String DEFAULT_ASSET = "file:///android_asset/";
	private static final String DEFAULT_ERROR_URL_EN = DEFAULT_ASSET
			+ "publicpage/error/error_en.html";
	private static final String DEFAULT_ERROR_URL_CN = DEFAULT_ASSET
			+ "publicpage/error/error_cn.html";
	private static final String DEFAULT_SPRINT_ERROR_URL_EN = DEFAULT_ASSET
			+ "publicpage/error/sprint/error.html";
	public static final String DEMO_URL = DEFAULT_ASSET + "ChinaMobile_Slider/profiles.html";
	private static final String KEY_ROOT_URL = "key_root_url";
	private static final String KEY_ERROR_URL = "key_error_url";
	private static final String KEY_IS_HAS_NEW = "is_has_new_message";
	private static final String KEY_LAST_TIME="key_last_time";
	private static final String KEY_IS_FIRST_RUN = "is_first_run";
	private static final String KEY_SHOW_TIMES_IN_DAY="show_times_in_day";
	private static final String KEY_SHOW_IN_DAY="show_in_day";
	private static final String KEY_IS_FINGER_NEED_SHOWN = "is_finger_need_shown";

	public PublicPagePreferences() {
		super("public_page_preferences", true, true);
	}

	public static PublicPagePreferences getInstance() {
		return getInstance(PublicPagePreferences.class);
	}

	public boolean isFirstRun() {
		return getBoolean(KEY_IS_FIRST_RUN, true);
	}

	public void finishFirstRun() {
		this.putBoolean(KEY_IS_FIRST_RUN, false);
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		putLong(KEY_LAST_TIME, lastUpdateTime);
	}

	public long getLastUpdateTime() {
		return getLong(KEY_LAST_TIME, 0);
	}

	public String getErrorUrl() {
		// Sprint builds always get the bundled sprint page, ignoring any URL saved by setErrorUrl.
		if(Product.sprint.isEnable()) {
			return DEFAULT_SPRINT_ERROR_URL_EN;
		}
		// Only the exact tag "zh_CN" selects the Chinese default; every other language falls back
		// to English. A stored URL wins in both branches.
		if ("zh_CN".equals(PhoneSystemStatus.getLangugeType())) {
			return getString(KEY_ERROR_URL, DEFAULT_ERROR_URL_CN);
		} else {
			return getString(KEY_ERROR_URL, DEFAULT_ERROR_URL_EN);
		}
	}
	
	/**
	 * Picks the same asset that getErrorUrl would default to, without the file URL prefix, and
	 * opens then closes it to test that it exists; any failure is logged and reported as false. It
	 * checks only the bundled default, not a URL saved with setErrorUrl.
	 */
	public static boolean existErrorPage(){
		String error;
		if(Product.sprint.isEnable()) {
			error = "publicpage/error/sprint/error.html";
		} else if ("zh_CN".equals(PhoneSystemStatus.getLangugeType())) {
			error = "publicpage/error/error_cn.html";
		} else {
			error = "publicpage/error/error_en.html";
		}
		boolean exist = false;
		try{
			ApplicationStatus.getContext().getResources().getAssets().open(error).close();
			exist = true;
		}catch(Exception e){
			LoggerFactory.getLogger(PublicPagePreferences.class).error("", e);
		}
		return exist;
	}

	public void setErrorUrl(String url) {
		putString(KEY_ERROR_URL, url);
	}
	

	public String getRootUrl() {
		String default_url;
		if (Product.sprint.isEnable()) {
			// Compares the current wallpaper id as a string; "5397" selects the fullscreen demo
			// page, any other value the admin page.
			if("5397".equals(WallpaperSetting.getWallpaper())) {
				default_url = "https://demo.wallpaper.example/demo/fullscreen_v1.0/fullscreen.html";
			} else {
				default_url="http://admin.wallpaper.example/admin/wallpaper.html";
			}
		} else if (Function.usa_test_url.isEnable()) {
			default_url = "http://admin.wallpaper.example/admin/wallpaper.html";
		} else {
			// Outside sprint and the test-url switch, the default comes from PhoneSystemStatus; a
			// URL saved with setRootUrl replaces any of these defaults.
			default_url = PhoneSystemStatus.getPublicPageUrl();
		}
		return getString(KEY_ROOT_URL, default_url);
	}
	

	public void setRootUrl(String url) {
		// Empty input is ignored, so the stored root URL cannot be blanked through this method.
		if (!StringUtils.isEmpty(url)) {
			putString(KEY_ROOT_URL, url);
		}
	}

	public void setHasNew(){
		putBoolean(KEY_IS_HAS_NEW, true);
	}
	public void clearHasNew(){
		putBoolean(KEY_IS_HAS_NEW, false);
	}


	public boolean isHasNew(){
		return getBoolean(KEY_IS_HAS_NEW, false);
	}
	public boolean isNeedShowFinger(){
		// Depends only on whether the key exists: once setNeedShowFinger writes anything, this
		// returns false, whatever the stored value is.
		return  !contains(KEY_IS_FINGER_NEED_SHOWN);
	}
	public void setNeedShowFinger(){
		putBoolean(KEY_IS_FINGER_NEED_SHOWN, false);
	}
	public void setFirstTime(){
		// Stores the current clock under show_in_day; getFirstTime returns -1 until this runs.
		putLong(KEY_SHOW_IN_DAY,System.currentTimeMillis());
	}
	public long getFirstTime(){
		return getLong(KEY_SHOW_IN_DAY, -1);
	}
	public void setShowTimes(int times){
		putInt(KEY_SHOW_TIMES_IN_DAY, times);
	}

	public int getShowTimes(){
		// 0 until setShowTimes stores a count; nothing here resets it when the day changes.
		return getInt(KEY_SHOW_TIMES_IN_DAY, 0);
	}


}
