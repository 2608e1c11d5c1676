/*
 * Serves flash_jumper events by matching the action name and handing string values, read from
 * named keys of the map, to a jumper helper along with the application context. parseURL is the
 * only branch that replies with a new map, holding the URI parts and the decoded query parameters.
 * Every other branch, and any unmatched action, returns the incoming action as it is. Each value
 * is cast to StringAction before getValue, so a key for which getValueByKey returns null throws a
 * NullPointerException out of callJava.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.jumper.ActivityJumper;
import com.fenrovel.component.jumper.BrowserJumper;
import com.fenrovel.component.jumper.DownloadManagerJumper;
import com.fenrovel.component.jumper.GooglePlayJumper;
import com.fenrovel.component.jumper.InstallApkInAssetsJumper;
import com.fenrovel.component.jumper.OpenAppJumper;
import com.fenrovel.component.jumper.SelrorixCategoryJumper;
import com.fenrovel.component.jumper.SelrorixDownloadWallpaperJumper;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.net.URI;

public class JumperEventHandler implements ICrossEventHandler {

	private static ILogger log = LoggerFactory.getLogger(JumperEventHandler.class);
	@Override
	public DDAction callJava(ActionMap action) {
		String act = action.getAction();
		if ("parseURL".equals(act)) {
			String url = ((StringAction) action.getValueByKey("url")).getValue();
			return parseURL(url);
		} else if ("browser".equals(act)) {
			String url = ((StringAction) action.getValueByKey("url")).getValue();
			new BrowserJumper().jump(ApplicationStatus.getContext(), url);
		} else if ("googlePlay".equals(act)) {
			String url = ((StringAction) action.getValueByKey("url")).getValue();
			String pkgName = ((StringAction) action.getValueByKey("pkgName")).getValue();
			GooglePlayJumper.jump(ApplicationStatus.getContext(), pkgName, url);
		} else if ("downloadManager".equals(act)) {
			String url = ((StringAction) action.getValueByKey("url")).getValue();
			String pkgName = ((StringAction) action.getValueByKey("pkgName")).getValue();
			DownloadManagerJumper.jump(ApplicationStatus.getContext(), pkgName, url);
		}else if ("openApp".equals(act)) {
			Context context = ApplicationStatus.getContext();
			String pkgName = ((StringAction) action.getValueByKey("pkgName")).getValue();
			String className = ((StringAction) action.getValueByKey("className")).getValue();
			// An empty className opens the package through OpenAppJumper, while a non-empty one
			// opens that exact activity.
			if(DownloadManagerJumper.isAvilible(context, pkgName)) {
				if(StringUtils.isEmpty(className)) {
					OpenAppJumper.jump(context, pkgName);
				} else {
					ActivityJumper.jump(context, pkgName, className);
				}
			} else {
				// "url" is read only on this fallback path, so openApp needs it only when
				// isAvilible returns false for the package.
				String url = ((StringAction) action.getValueByKey("url")).getValue();
				DownloadManagerJumper.jump(context, pkgName, url);
			}
		}else if ("installApkInAssets".equals(act)) {
			String fileName = ((StringAction) action.getValueByKey("fileName")).getValue();
			new InstallApkInAssetsJumper().jump(ApplicationStatus.getContext(), fileName);
		} else if ("selrorixDownloadWallpaper".equals(act)) {
			String wallpaperID = ((StringAction) action.getValueByKey("wallpaperId")).getValue();
			SelrorixDownloadWallpaperJumper.jump(ApplicationStatus.getContext(), wallpaperID);
		} else if ("selrorixCategory".equals(act)) {
			String categoryID = ((StringAction) action.getValueByKey("categoryId")).getValue();
			SelrorixCategoryJumper.jump(ApplicationStatus.getContext(), categoryID);
		}
		// Reached by every branch except parseURL, so the engine gets back its own request map.
		return action;
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.flash_jumper;
	}

	private ActionMap parseURL(String url) {
		ActionMap map = new ActionMap();
		try {
			URI u = new URI(url);
			log.info("[JumperEventHandler] parse url : " + url);
			map.put("host", new StringAction(u.getHost()));
			map.put("path", new StringAction(u.getPath()));
			map.put("protocol", new StringAction(u.getScheme()));

			ActionMap pMap = new ActionMap();
			// getQuery returns null for a URL with no query, so split throws, and the catch below
			// returns the map with host, path and protocol but without "parameters".
			String[] kvs = u.getQuery().split("&");
			for (String kv : kvs) {
				int index = kv.indexOf("=");
				// Pairs that have no '=' or start with '=' are skipped, which also drops the empty
				// pieces that "a=1&&b=2" produces. "a=" still yields key "a" with an empty value.
				if (index != -1 && index != 0) {
					String key = StringUtils.decode(kv.substring(0, index));
					String value = StringUtils.decode(kv.substring(index + 1));
					log.info("[JumperEventHandler] "+ key + "  :  " + value);
					pMap.put(key, new StringAction(value));
				}
			}
			map.put("parameters", pMap);
			return map;
		} catch (Exception e) {
			log.error("", e);
		}
		return map;
	}

}
