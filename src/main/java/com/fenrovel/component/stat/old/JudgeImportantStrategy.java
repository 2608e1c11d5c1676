/*
 * Decides whether a statistics key counts as important. Keys starting with step_ or
 * phone_system_event always count. Any other key counts only if it is one of the fixed names in
 * TAGS. The set is filled once in the static initializer and is only read after that.
 */
package com.fenrovel.component.stat.old;

import java.util.HashSet;
import java.util.Set;

class JudgeImportantStrategy
{

	private static final String PRE_TAG = "step_";
	/**
	 * Exact key names judged important; a lookup is an exact, case-sensitive match, so a name with
	 * an added suffix or a different letter is not found.
	 */
	private static final Set<String> TAGS = new HashSet<String>();

	static
	{
		TAGS.add("ad_show_time");
		TAGS.add("google_ad_click");
		TAGS.add("google_ad_show");
		TAGS.add("show_ad_icon");
		TAGS.add("wallpaper_show_time");
		TAGS.add("use_wallpaper");
		TAGS.add("count_ad_in_menu_2");
		TAGS.add("count_wallpaper_in_menu_2");
		TAGS.add("count_home_in_menu_2");
		TAGS.add("count_plus_in_menu_2");
		TAGS.add("count_edit_in_menu_2");
		TAGS.add("count_share_in_menu_2");
		TAGS.add("count_close_in_menu_2");
		TAGS.add("download_no_google");
		TAGS.add("jump_google");
		TAGS.add("installed_paper_apk");
		TAGS.add("click_menu_button");
		TAGS.add("show_ad_in_menu_2");
		TAGS.add("ad_apk_down");
		TAGS.add("ad_apk_down_finish");
		TAGS.add("ad_apk_installed");
		TAGS.add("ad_wallpaper_down");
		TAGS.add("click_wallpaper_ad");
		TAGS.add("show_wallpaper_ad");
		TAGS.add("click_wallpaper_ad_download");
		TAGS.add("click_wallpaper_ad_download_true");
		TAGS.add("click_wallpaper_ad_download_false");
		TAGS.add("click_wallpaper_ad_install");
		TAGS.add("click_wallpaper_ad_buy");
		TAGS.add("click_wallpaper_ad_buy_true");

		TAGS.add("click_wallpaper_ad_buy_false");
		TAGS.add("click_wallpaper_ad_set");
		TAGS.add("show_wallpaper_ad_icon");
		TAGS.add("show_wallpaper_ad_detail");
		TAGS.add("click_wallpaper_ad_buy_true_confirm");
		TAGS.add("click_wallpaper_ad_buy_true_cancel");
		TAGS.add("click_wallpaper_ad_download_network_error");// 下载时网络不佳
		TAGS.add("click_wallpaper_ad_download_wifi");// 下载时wifi
		TAGS.add("click_wallpaper_ad_download_wait_for_wifi");
		TAGS.add("click_wallpaper_ad_download_gprs");// 下载时gprs
		TAGS.add("wallpaper_ad_download_finish");// 下载完成
		TAGS.add("wallpaper_ad_install_finish");
		TAGS.add("click_edit_in_launcher");
		TAGS.add("click_home_icon");
		TAGS.add("click_background_icon");
		TAGS.add("click_more2_icon");
		TAGS.add("click_close2_icon");
		TAGS.add("click_plus_icon");

		TAGS.add("click_decorations_icon");// 点击装饰
		TAGS.add("click_effects_icon");// 点击特效
		TAGS.add("click_more_icon");
		TAGS.add("click_change_wallpaper_in_launcher");

		TAGS.add("click_first_alert_list");
		TAGS.add("click_first_alert_desktop");

		TAGS.add("edit_select");

		TAGS.add("click_home_in_launcher");
		TAGS.add("lockscreen_lock");

	}

	/**
	 * Prefixed keys return true without a set lookup; for example step_login matches PRE_TAG and
	 * is important, while ad_show_time_extra has no prefix and is not in TAGS, so it is not.
	 */
	static boolean isImportant(String key)
	{
		// A null key cannot be tested with startsWith, so it goes straight to the set lookup,
		// which gives false because null is never added.
		if (null == key)
		{
			return TAGS.contains(key);
		}
		if (key.startsWith(PRE_TAG) || key.startsWith("phone_system_event"))
		{
			return true;
		}

		return TAGS.contains(key);
	}

}
