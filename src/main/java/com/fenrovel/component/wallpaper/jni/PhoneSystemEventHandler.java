/*
 * Handles script requests on the phone_system_event channel. callJava turns the action name into
 * an Action constant and records a usage statistic. It then either launches a system activity
 * (dialer, messaging, camera, an app or its download page, a web link, a YouTube video, a Play
 * Store search) or reads a local test file back to the caller. Launches go through the application
 * context with FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs. The dialer, messaging,
 * camera and opened-app cases reply with a BooleanAction, load_test_case replies with an
 * ActionMap, and every other path replies with null.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.EncodingUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class PhoneSystemEventHandler implements ICrossEventHandler {
	private static ILogger log = LoggerFactory
			.getLogger(PhoneSystemEventHandler.class);

	/**
	 * Constant names must match the incoming action string exactly, because callJava resolves them
	 * with Action.valueOf.
	 */
	private enum Action {
		phone_call, sms, camera, apk, url, youtube, google_play, load_test_case
	}

	@Override
	public DDAction callJava(ActionMap action) {
		try {
			// An unknown or null action name throws here; the outer catch logs it and callJava
			// returns null.
			Action actionType = Action.valueOf(action.getAction());
			String type = action.getString("type", null);
			// One usage event is recorded per call, keyed by the action name, before any branch
			// runs, so failed launches are counted too.
			SelrorixFunction
					.appendUA("phone_system_event_" + actionType.name(),
							"1", WallpaperSetting.getWallpaper());
			log.debug("action:{} type:{}", actionType, type);
			switch (actionType) {
			case phone_call:
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL_BUTTON);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationStatus.getContext().startActivity(intent);
					return new BooleanAction(true);
				} catch (Exception e) {
					// Returned when startActivity throws, e.g. when no activity handles the
					// intent; the same pattern answers false for messaging and camera.
					return new BooleanAction(false);
				}
			case sms:
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setType("vnd.android-dir/mms-sms");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationStatus.getContext().startActivity(intent);
					return new BooleanAction(true);
				} catch (Exception e) {
					return new BooleanAction(false);
				}
			case camera:
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_MAIN);
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ApplicationStatus.getContext().startActivity(intent);
					return new BooleanAction(true);
				} catch (Exception e) {
					return new BooleanAction(false);
				}
			case apk:
				try {
					// Only type "open" is handled here; any other type skips straight into the url
					// case below.
					if("open".equals(type)){
						String packageName =((StringAction)action.getValueByKey("package_name")).getValue();
						String download_url = ((StringAction)action.getValueByKey("download_url")).getValue();
						// When the installed app starts, download_url is read but not used.
						if(Utility.startActivityByPackageName(packageName, ApplicationStatus.getContext())){
							return new BooleanAction(true);
						}
						Intent intent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(download_url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ApplicationStatus.getContext().startActivity(intent);
						return new BooleanAction(true);
					}
				} catch (Exception e) {
					// After a logged failure, control continues into the url case, which acts only
					// when type is "open" and then reads the "url" key.
					log.error("",e);
				}
				// falls through to url
			case url:
				// Reached both for url actions and for apk actions that did not return; without a
				// context the intent is dropped and the reply is still null.
				if("open".equals(type)){
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(action.getValueByKey("url").getStringValue()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Context context = ApplicationStatus.getContext();
					if (null != context) {
						context.startActivity(intent);
					}
				}
				
				break;
			case youtube:
				if ("play".equals(type)) {
					String playUrl = action.getValueByKey("url").getStringValue();
					Uri uri = Uri.parse(playUrl);
					String vid = uri.getQueryParameter("v");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("vnd.youtube:" + vid));
					Context context = ApplicationStatus.getContext();
					if (null != context) {
						context.startActivity(intent);
					}
				}
				break;
			case google_play:
				if ("search".equals(type)) {
					DDAction param = action.getValueByKey("keyword");
					String keyword = param.getStringValue();
					log.debug("----------------search keyword:{}---------------------", keyword);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("market://search?q="+keyword));
					Context context = ApplicationStatus.getContext();
					if (null != context) {
						context.startActivity(intent);
					}
				}
				break;
			case load_test_case:
				// The reply is a new ActionMap tagged with this handler's event and the action
				// name, so the script can match it to its request.
				ActionMap actionMap = new ActionMap();
				actionMap.setEvent(getEvent());
				actionMap.setAction(actionType.name());
				FileInputStream fins;
				String filePath = PathUtils.getLocalPath("test.txt");
				String resultStr = null;
				try {
					File file = new File(filePath);
					if (file.exists()) {
						fins = new FileInputStream(file);
						byte[] buf = new byte[1024];
						int readLength;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Copies the file in 1024-byte chunks until read stops returning a
						// positive count.
						while ((readLength = fins.read(buf)) > 0) {
							baos.write(buf, 0, readLength);
						}
						fins.close();
						resultStr = EncodingUtils.getUTFString(baos.toByteArray());
					}
				} catch (Exception e) {
				}
				// A missing file, empty content or any read error all end up as the literal
				// "undefine" under the content key.
				if (StringUtils.isEmpty(resultStr)) {
					resultStr = "undefine";
				}
				StringAction stringAction = new StringAction(resultStr);
				actionMap.put("content", stringAction);
				return actionMap;
				
				
				}
		} catch (Exception e) {
			log.error("",e);
		}
		// url, youtube and google_play break out of the switch and reach this null, as do caught
		// exceptions.
		return null;
	}

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.phone_system_event;
	}

}
