/*
 * Keeps one-time flags, counters and timestamps in the "pet_sys_status" set, one private key
 * constant per value. Most members are a getter/setter pair over a single key with a fixed
 * default. The legal-launcher list differs: addLegalLauncher and getLegalLaunchers keep it as one
 * "|"-joined string.
 */
package com.fenrovel.component.perference;

import java.util.regex.Pattern;

public class PetSysStatusPreferences extends KeyValuePreferences {
	private static final String KEY_GOOGLE_PLAY_JUMP = "google_play_jump";
	private static final String KEY_FEED_BACK_NOTE_COUNT = "key_feed_back_note_count";
	private static final String KEY_LOCAL_WALLPAPER = "local_wallpaper";
	private static final String KEY_FOREGROUND_TIMER_STATISTICS = "foreground_timer_statistics";
	private static final String KEY_SAVED_CURRENTWALLPAPER = "saved_currentwallpaper";
	private static final String KEY_IS_FIRST_INSTALLED_IN_SDCARD = "first_installed_in_sdcard";
	//当前进程返回桌面时间
	private static final String KEY_LAST_GO_HOME_TIME = "last_go_home_time";
	private static final String KEY_LEGAL_LAUNCHERS = "legal_launchers";

	private static final String KEY_IS_FIRSTRUN = "key_is_firstrun";
	private static final String KEY_IS_HAD_INIT = "key_is_had_init";
	private static final String KEY_BUILD_TIME = "key_build_time";
	// 编辑引导
	private static final String KEY_EDIT_FALG = "key_edit_flag";
	private static final String KEY_IS_SHOW_TOAST_BIND = "key_is_show_toast_bind";
	private static final String KEY_IS_SHOW_TOAST_BIND_BUY = "key_is_show_toast_bind_buy";
	private static final String KEY_IS_SHOW_DESKTOP_MENU_FALG = "key_is_show_desktop_menu_falg";
	// ZTE首次开机
	private static final String KEY_IS_SHOW_ZTE_FIRST_RUN_DIALOG = "key_is_show_zte_first_run_dialog";


	public PetSysStatusPreferences() {
		super("pet_sys_status");
	}

	public static PetSysStatusPreferences getInstance() {
		return getInstance(PetSysStatusPreferences.class);
	}

	/**
	 * Defaults to true, so the local wallpaper shows until setShowLocalWallpaper(false) is stored.
	 */
	public boolean isShowLocalWallpaper() {
		return getBoolean(KEY_LOCAL_WALLPAPER, true);
	}

	public void setShowLocalWallpaper(boolean isShowLocalWallpaper) {
		this.putBoolean(KEY_LOCAL_WALLPAPER, isShowLocalWallpaper);
	}

	public int getFeedBackNoteCount() {
		return getInt(KEY_FEED_BACK_NOTE_COUNT, 0);
	}

	public void setFeedBackNoteCount(int count) {
		putInt(KEY_FEED_BACK_NOTE_COUNT, count);
	}

	/**
	 * Becomes true once visitGooglePlay has run; nothing here sets it back to false.
	 */
	public boolean hasVisitedGooglePlay() {
		return getBoolean(KEY_GOOGLE_PLAY_JUMP, false);
	}

	public void visitGooglePlay() {
		putBoolean(KEY_GOOGLE_PLAY_JUMP, true);
	}

	/**
	 * Returns -1 when the key was never written, which lets callers tell "no timestamp" apart from
	 * time zero.
	 */
	public long getForegroundStatisticsTimestamp(){
		return getLong(KEY_FOREGROUND_TIMER_STATISTICS, -1);
	}
	
	public boolean isSavedCurrentWallpaper(){
		return getBoolean(KEY_SAVED_CURRENTWALLPAPER, false);
	}
	
	public void setSavedCurrentWallpaper(boolean isRefreshCurrentWallpaper){
		putBoolean(KEY_SAVED_CURRENTWALLPAPER, isRefreshCurrentWallpaper);
	}
	
	/**
	 * 是否首次安装在sdcard上
	 */
	
	public boolean getIsFenrovelInstalledInSdcard(){
		return getBoolean(KEY_IS_FIRST_INSTALLED_IN_SDCARD, true);
	}

	public void setIsFirstInstalledInSdcard(boolean firstInstalledInSdcard){
		putBoolean(KEY_IS_FIRST_INSTALLED_IN_SDCARD, firstInstalledInSdcard);
	}

	/**
	 * 返回当前的进程返回桌面时的时间
	 */
	public long getLastGoHomeTime() {
		// With no stored value it returns the current time, so elapsed time computed from an unset
		// value comes out near zero rather than measured from the epoch.
		return getLong(KEY_LAST_GO_HOME_TIME, System.currentTimeMillis());
	}

	public void setLastGoHomeTime(long time){
		putLong(KEY_LAST_GO_HOME_TIME, time);
	}

	/**
	 * 以"|"分隔保存的launcher列表
	 */
	public String[] getLegalLaunchers() {
		// Pattern.quote is needed because a bare "|" is regex alternation and would split between
		// every character. With nothing stored, "" splits to a single empty string, not to an
		// empty array.
		return this.getString(KEY_LEGAL_LAUNCHERS, "").split(Pattern.quote("|"));
	}

	/**
	 * Builds the new list with activityName first, then the old entries; e.g. stored "a|b" plus
	 * "c" gives "c|a|b". If the name is already present it returns before writing, leaving the
	 * list unchanged. With nothing stored, the first add writes "c|", and split drops the trailing
	 * empty piece, so the next read gives just "c".
	 */
	public void addLegalLauncher(String activityName){
		String[] legalLaunchers = this.getLegalLaunchers();
		StringBuffer sb = new StringBuffer(activityName);
		for (String legalLauncher : legalLaunchers) {
			if(legalLauncher.equals(activityName)){
				return;
			}
			sb.append("|").append(legalLauncher);
		}
		this.putString(KEY_LEGAL_LAUNCHERS, sb.toString());
	}

	/**
	 * 首次运行
	 */
	public void setFirstRun() {
		// Writing false marks the first run as over; isFirstRun defaults to true until this is
		// called.
		putBoolean(KEY_IS_FIRSTRUN, false);
	}

	public boolean isFirstRun() {
		return getBoolean(KEY_IS_FIRSTRUN, true);
	}
	/**
	 * 是否已初始化数据
	 */
	public void setInited() {
		// Opposite polarity to the first-run key: this flag starts false and setInited stores
		// true.
		putBoolean(KEY_IS_HAD_INIT, true);
	}

	public boolean isHadInited() {
		return getBoolean(KEY_IS_HAD_INIT, false);
	}
	/**
	 * 编译时间
	 * @param time
	 */
	public void setBuildTime(long time){
		// Stored and returned as is; getBuildTime gives 0 when none was set.
		putLong(KEY_BUILD_TIME, time);
	}

	public long getBuildTime(){
		return getLong(KEY_BUILD_TIME, 0L);
	}

	/** 编辑引导首次进入编辑界面使用*/
	public void setEditGuide(boolean isFirst) {
		this.putBoolean(KEY_EDIT_FALG, isFirst);
	}

	public boolean getEditGuide() {
		// This flag and the desktop-menu, ZTE-dialog and both bind-toast flags all default to
		// true, so each prompt counts as pending until false is stored.
		return getBoolean(KEY_EDIT_FALG, true);
	}

	public void setDesktopMenu(boolean isFirst) {
		this.putBoolean(KEY_IS_SHOW_DESKTOP_MENU_FALG, isFirst);
	}

	public boolean getDesktopMenu() {
		return getBoolean(KEY_IS_SHOW_DESKTOP_MENU_FALG, true);
	}

	public void setZTEDialog(boolean isFirst) {
		this.putBoolean(KEY_IS_SHOW_ZTE_FIRST_RUN_DIALOG, isFirst);
	}

	public boolean getZTEDialog() {
		return getBoolean(KEY_IS_SHOW_ZTE_FIRST_RUN_DIALOG, true);
	}

	public void setShowBindToast(boolean flag) {
		this.putBoolean(KEY_IS_SHOW_TOAST_BIND, flag);
	}

	public boolean getShowBindToast() {
		return getBoolean(KEY_IS_SHOW_TOAST_BIND, true);
	}

	public void  setShowBindToastBuy(boolean flag) {
		this.putBoolean(KEY_IS_SHOW_TOAST_BIND_BUY, flag);
	}
	
	public boolean getShowBindToastBuy() {
		return getBoolean(KEY_IS_SHOW_TOAST_BIND_BUY,true);
	}

}
