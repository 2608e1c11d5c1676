/*
 * Static helpers that read what is on screen and act on it. They query the current live wallpaper,
 * the top activity of the front task and the installed HOME and LAUNCHER activities, and use them
 * to decide whether float windows, the desktop or the lock screen are showing. They also start
 * launchers, other apps and the store page, and show repeating custom toasts. Toast repetition
 * runs on ThreadHelper's UI-thread posts, with a one-element flag array shared between a re-show
 * loop and a cancel timer. isNeedChangeFloatWindowsStatus keeps the last launcher it saw in a
 * static field, so its answer depends on earlier calls.
 */
package com.fenrovel.planting.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.Product;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Utility {
	private static ILogger log = LoggerFactory.getLogger(Utility.class);
	/**
	 * One process-wide Bundle that getGlobalProperties returns by reference, so every caller reads
	 * and writes the same instance.
	 */
	private static Bundle global = new Bundle();

	public static Bundle getGlobalProperties() {
		return global;
	}

	private static class ToastType {
		/**
		 * Style value that selects the custom title and message layout in handleToast; any other
		 * style keeps the default toast view.
		 */
		private static final int WALLPAPER = 0;
	}

	/**
	 * Only a duration above 2000 changes behaviour: each show is LENGTH_SHORT, and the same toast
	 * is re-shown every 1900 ms until a timer at duration ms cancels it. title must be non-null
	 * for the WALLPAPER style because it is trimmed, and a blank title leaves the layout's title
	 * text as inflated. Example: duration 5000 shows at 0, 1900 and 3800 ms and cancels at 5000.
	 * The tick at 5700 sees the flag and stops.
	 */
	public static void handleToast(final String message,final int style,
			final int duration, final String title) {

		final Toast toast = Toast.makeText(ApplicationStatus.getContext(),
				message, duration);
		// A one-element array lets both anonymous Runnables share and flip the stop flag, because
		// captured locals must be effectively final.
		final boolean[] toastTimeout = { false };
		switch (style) {
		case ToastType.WALLPAPER:
			LayoutInflater inflater = LayoutInflater.from(ApplicationStatus
					.getContext());
			View layout = inflater.inflate(R.layout.toast_layout_lib, null);

			TextView titleText = (TextView) layout
					.findViewById(R.id.toast_title);
			TextView msgText = (TextView) layout.findViewById(R.id.toast_msg);
			if (!title.trim().isEmpty()) {
				titleText.setText(title);

			}
			msgText.setText(message);
			toast.setView(layout);
			// Anchors the custom toast at the top-right corner, 100 px below the top edge.
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 100);
			break;

		default:
			break;
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();

		if (duration > 2000) {
			ThreadHelper.getInstance().runOnUiPostDelayed(new Runnable() {

				@Override
				public void run() {
					// The flag is checked before each re-show, so the loop ends on the first tick
					// after the cancel timer has run.
					if (!toastTimeout[0]) {
						toast.show();
						ThreadHelper.getInstance()
								.runOnUiPostDelayed(this, 1900);
					}
				}

			}, 1900);
			ThreadHelper.getInstance().runOnUiPostDelayed(new Runnable() {

				@Override
				public void run() {
					toast.cancel();
					toastTimeout[0] = true;
				}

			}, duration);

		}
	}

	/**
	 * MENU becomes 164 and BACK becomes 165. Every other Android key code is returned unchanged.
	 */
	public static int keyCodeChangeToSymbian(int android_key) {
		int symbian_key = 0;
		switch (android_key) {
		case KeyEvent.KEYCODE_MENU:
			symbian_key = 164;
			break;
		case KeyEvent.KEYCODE_BACK:
			symbian_key = 165;
			break;
		default:
			symbian_key = android_key;
			break;
		}
		return symbian_key;
	}

	/**
	 * True only when a live wallpaper is set and its package equals this app's package. A static
	 * wallpaper yields no WallpaperInfo and so gives false, as does a null context.
	 */
	public static boolean isSelroRixWallpaperShownNow(Context context) {
		boolean result = false;
		if (context != null) {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);
			WallpaperInfo wallpaperinfo = wallpaperManager.getWallpaperInfo();
			if (wallpaperinfo != null) {
				String wallpaperPackageName = wallpaperinfo.getPackageName();
				log.debug("current wallpaper is :" + wallpaperPackageName);

				if (context.getPackageName().equals(wallpaperPackageName)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * True when this package is the live wallpaper. Otherwise it is true only when no com.selrorix or
	 * FenrovelLiveWallpaper live wallpaper is active, and this package is the stage build with the
	 * feature enabled, or com.selrorix itself.
	 */
	public static boolean isFloatWindowsNeedShownNow(Context context) {
		boolean result = false;
		if (context != null) {
			// This is null when no live wallpaper is set, which rules out the first branch because
			// equals(null) is false.
			String liveWallpaperPacketName = getCurrentLiveWallpaperPackageName(context);
			if (context.getPackageName().equals(liveWallpaperPacketName)) {
				result = true;
			} else if (StringUtils.isEmpty(liveWallpaperPacketName)
					|| (!liveWallpaperPacketName.startsWith("com.selrorix")
							&& !isFenroVelLiveWallpaper(context))) {
				// no selrorix live wallpaper is active
				if (Function.float_windows_stage_enable.isEnable()
						&& "com.selrorix.stage".equals(context.getPackageName())) {
					result = true;
				} else if ("com.selrorix".equals(context.getPackageName())) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Looks only at the front task's top activity. It compares its class name with the two lock
	 * screen class names from the lock screen provider, the activity one and the engine one; the
	 * two debug calls log each pairing. context must be non-null.
	 */
	public static boolean isLockScreenShownNow(Context context) {
		ActivityManager m = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = m.getRunningTasks(1);
		if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
			ComponentName componentName = runningTaskInfo.get(0).topActivity;
			log.debug(
					"[notifyLockScreen] [activity] [{}] [lockscreen] [{}]",
					componentName.getClassName(),
					ProviderFactory
							.getLockScreenProvider()
							.getProviderParameter(
									"com.selrorix.lockscreen.activity.class.name"));
			log.debug(
					"[notifyLockScreen] [activity] [{}] [lockscreen] [{}]",
					componentName.getClassName(),
					ProviderFactory
							.getLockScreenProvider()
							.getProviderParameter(
									"com.selrorix.lockscreen.activity.engine.class.name"));
			if (componentName.getClassName().equals(
					ProviderFactory
							.getLockScreenProvider()
							.getProviderParameter(
									"com.selrorix.lockscreen.activity.class.name"))) {
				return true;
			} else if (componentName.getClassName().equals(
					ProviderFactory
							.getLockScreenProvider()
							.getProviderParameter(
									"com.selrorix.lockscreen.activity.engine.class.name"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Package of the active live wallpaper, or null for a null context or when no live wallpaper
	 * is set.
	 */
	private static String getCurrentLiveWallpaperPackageName(Context context) {
		String result = null;
		if (context != null) {
			WallpaperManager wallpaperManager = WallpaperManager
					.getInstance(context);
			WallpaperInfo wallpaperinfo = wallpaperManager.getWallpaperInfo();
			if (wallpaperinfo != null) {
				result = wallpaperinfo.getPackageName();
			}
		}
		return result;
	}

	/**
	 * Opens the details page for apkPacketName in com.android.vending through an explicit
	 * component. Pass isOpenByService true when context is not an Activity, because starting an
	 * activity from such a context needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void openGooglePlay(Context context, String apkPacketName,
			boolean isOpenByService) {
		Intent intent = new Intent(
				"android.intent.action.VIEW",
				Uri.parse("market://details?id=" + apkPacketName));
		intent.setComponent(new ComponentName("com.android.vending",
				"com.google.android.finsky.activities.MainActivity"));
		if (isOpenByService) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Returns the user-visible label of the live wallpaper, not its package. Returns null when
	 * context is null, no live wallpaper is set, or no PackageManager is available.
	 */
	public static String getCurrentLiveWallpaperName(Context context) {
		String result = null;
		if (context == null) {
			log.error("context is null.");
			return result;
		}
		WallpaperManager wallpaperManager = WallpaperManager
				.getInstance(context);
		WallpaperInfo wallpaperinfo = wallpaperManager.getWallpaperInfo();
		PackageManager pm = context.getPackageManager();
		if (wallpaperinfo != null && pm != null) {
			log.debug("livewallpaper:" + wallpaperinfo.getPackageName());
			result = wallpaperinfo.loadLabel(pm).toString();
		}
		return result;
	}

	/**
	 * True exactly when getLauncherPackageNameWhenDesktopShowing finds a launcher on top, so it is
	 * false whenever this app itself is in front.
	 */
	public static boolean isDesktopShownNow(Context context) {
		String launcherPackageName = getLauncherPackageNameWhenDesktopShowing(context);
		if (launcherPackageName != null) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves every HOME activity, then checks the front task's top activity. If that activity
	 * belongs to this app, the result is null at once; otherwise the result is its package when
	 * that package provides one of the HOME activities. Example: a home app on top returns its
	 * package, and a browser on top returns null.
	 */
	public static String getLauncherPackageNameWhenDesktopShowing(
			Context context) {
		PackageManager pkgMgt = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		List<ResolveInfo> launcherList = pkgMgt.queryIntentActivities(intent, 0);
		String result = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list != null && list.size() != 0) {
			ComponentName cn = list.get(0).topActivity;
			// This app's own activities on top count as the desktop not showing, even if the app
			// also handles HOME.
			if (cn.getPackageName().equals(context.getPackageName())) {
				return result;
			}
			for (int i = 0; i < launcherList.size(); i++) {
				ActivityInfo a = launcherList.get(i).activityInfo;
				if (cn.getPackageName().equals(a.applicationInfo.packageName)) {
					result = cn.getPackageName();
					return result;
				}
			}
		}
		return result;
	}

	/**
	 * Launcher package seen by the previous isNeedChangeFloatWindowsStatus call. It is null before
	 * the first call or when no desktop was showing.
	 */
	private static String launcher = null;

	/**
	 * Reports whether the desktop launcher changed since the last call. Both null, or x then x,
	 * gives false; x then null, null then x, or x then y gives true. Each call overwrites the
	 * stored value, so a change is reported only once, to whichever caller asks first.
	 */
	public static boolean isNeedChangeFloatWindowsStatus(Context context) {
		boolean result = true;
		String now = Utility.getLauncherPackageNameWhenDesktopShowing(context);
		LoggerFactory.getLogger(Utility.class).debug("[launcher] [{}] [{}]",
				launcher, now);
		try {
			if (now == null && launcher == null) {
				result = false;
			} else if (now == null && launcher != null) {
				result = true;
			} else {
				if (now.equals(launcher)) {
					result = false;
				} else {
					result = true;
				}
			}

		} finally {
			// Stored in finally so that every call records the launcher it saw, whichever branch
			// returns.
			launcher = now;
		}

		return result;
	}

	/**
	 * Exact match on both the package and the class of the front task's top activity.
	 */
	public static boolean isActivityOnTop(Context context,String packetName, String className) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ComponentName cn = list.get(0).topActivity;
		return cn.getPackageName().equals(packetName)
				&& cn.getClassName().equals(className);
	}
	
	/**
	 * The package must match exactly, but each entry of classNames is a prefix: with entry
	 * com.a.Main, a top activity com.a.MainSettings also counts. A null package, list or top class
	 * name gives false, and so does an empty list.
	 */
	public static boolean isActivitiesOnTop(Context context,String packetName, List<String> classNames) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ComponentName cn = list.get(0).topActivity;
		if (packetName == null || classNames == null || cn.getClassName() == null) {
			return false;
		}
		if (packetName.equals(cn.getPackageName())) {
			for (String item : classNames) {
				if (cn.getClassName().startsWith(item)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the front task's top activity belongs to any package that resolves intent, so this
	 * tests what is in front, not which processes exist.
	 */
	public static boolean isAppRunningNow(Context context, Intent intent) {
		PackageManager pkgMgt = context.getPackageManager();
		boolean result;
		List<ResolveInfo> launcherList = pkgMgt.queryIntentActivities(intent, 0);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ComponentName cn = list.get(0).topActivity;
		for (int i = 0; i < launcherList.size(); i++) {
			ActivityInfo a = launcherList.get(i).activityInfo;
			if (cn.getPackageName().equals(a.applicationInfo.packageName)) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

	/**
	 * Goes home according to the enabled Product flag. telecom starts the first launcher activity
	 * of its fixed package; the second flag starts a fixed launcher component and falls back to
	 * that package's first launcher activity. Otherwise a HOME intent is sent, aimed at a running
	 * home package when getLauncherName finds one.
	 */
	public static void clickHome(Context context) {
		if (Product.telecom.isEnable()) {
			startActivityByPackageName("telecom.mdesk", context);
		} else if (Product.lenovo.isEnable()) {

			try {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				i
						.setComponent(new ComponentName("com.lenovo.launcher",
								"com.lenovo.launcher.components.XAllAppFace.XLauncher"));
				// Without the explicit component, starts that package's first launcher activity.
				// Errors from either are logged and not rethrown.
				try {
					context.startActivity(i);
				} catch (ActivityNotFoundException e) {
					startActivityByPackageName("com.lenovo.launcher", context);
				}
			} catch (Throwable e) {
				log.error("", e);
			}
		} else {
			String name = getLauncherName(context);
			// No running home package was found, so a plain HOME intent leaves the choice of home
			// activity to the system.
			if (name == null) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setPackage(name);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Starts the first LAUNCHER activity the package reports, in a new task that is reset if
	 * needed, and returns true. It returns false without starting anything when the package has no
	 * such activity or is not installed.
	 */
	public static boolean startActivityByPackageName(String packageName,
			Context context) {
		boolean success = false;
		List<ResolveInfo> resolveInfoList = Utility.findActivitiesForPackage(
				context, packageName);
		if (resolveInfoList.size() > 0) {
			ResolveInfo ri = resolveInfoList.get(0);

			ComponentName componentName = new ComponentName(
					ri.activityInfo.applicationInfo.packageName,
					ri.activityInfo.name);

			log.info("CrossHandler StartActivity ClassName == {}",
					ri.activityInfo.name);
			Intent intent = getActivity(componentName,
					Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
			success = true;
		}
		return success;
	}

	private static List<ResolveInfo> findActivitiesForPackage(Context context,
			String packageName) {
		final PackageManager packageManager = context.getPackageManager();

		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);

		final List<ResolveInfo> apps = packageManager.queryIntentActivities(
				mainIntent, 0);
		// Never returns null, so callers can check size() directly.
		return apps != null ? apps : new ArrayList<ResolveInfo>();
	}

	/**
	 * Builds an explicit MAIN/LAUNCHER intent for the component; setFlags replaces any existing
	 * flags rather than adding to them.
	 */
	private static Intent getActivity(ComponentName className, int launchFlags) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		return intent;
	}

	@SuppressWarnings("deprecation")
	private static String getLauncherName(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningAppProcessInfo> list = mActivityManager
				.getRunningAppProcesses();
		List<String> listPackageName = new ArrayList<String>();
		List<String> listCategroy = new ArrayList<String>();
		for (int j = 0; j < list.size(); j++) {
			String[] pkgList = list.get(j).pkgList;
			for (String pkgName : pkgList) {
				listPackageName.add(pkgName);
			}

		}
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> activities = context.getPackageManager()
				.queryIntentActivities(main, 0);
		for (ResolveInfo resolveinfo : activities) {
			listCategroy.add(resolveinfo.activityInfo.applicationInfo.packageName);
		}

		for (String packagename : listPackageName) {
			for (String categroyname : listCategroy) {
				if (packagename.equals(categroyname))
					return packagename;
			}
		}
		return null;
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size whose corners, of radius pixels, are
	 * transparent. An opaque rounded rectangle is drawn first, then SRC_IN keeps source pixels
	 * only where that shape has alpha, so only the paint's full alpha matters, not its color.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap target = BitmapUtil.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears the target to fully transparent so that everything outside the rounded shape
		// stays empty after SRC_IN.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return target;

	}

	@SuppressLint("ShowToast")
	public static void showTipSetWallpaperToast(int delayTime) {
		final Toast setWallpaperButtonToast = Toast.makeText(
				ApplicationStatus.getContext(), "", Toast.LENGTH_LONG);

		View view = LayoutInflater.from(ApplicationStatus.getContext())
				.inflate(R.layout.set_wallpaper_toast_for_button, null);
		setWallpaperButtonToast.setView(view);

		ThreadHelper.getInstance().runOnUiPostDelayed(new Runnable() {

			@Override
			public void run() {
				setWallpaperButtonToast.show();
				final boolean[] toastTimeout = { false };

				// Runs the first re-show at once, then reschedules itself every 2000 ms while the
				// flag is false.
				ThreadHelper.getInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!toastTimeout[0]) {
							setWallpaperButtonToast.show();
							ThreadHelper.getInstance().runOnUiPostDelayed(this, 2000);
						}
					}

				});

				ThreadHelper.getInstance().runOnUiPostDelayed(new Runnable() {
					@Override
					public void run() {
						toastTimeout[0] = true;
						setWallpaperButtonToast.cancel();

					}
				}, 4000);
			}
		}, delayTime);

	}
	
	/**
	 * True when the live wallpaper's service class name ends with FenrovelLiveWallpaper, in any
	 * package. False when no live wallpaper is set.
	 */
	private static boolean isFenroVelLiveWallpaper(Context context) {
		boolean result;
		String liveWallpaperClassName = null;
		WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
		WallpaperInfo wallpaperInfo = mWallpaperManager.getWallpaperInfo();
		if (wallpaperInfo == null) {
			return false;
		}
		liveWallpaperClassName = wallpaperInfo.getServiceName();
		result = liveWallpaperClassName
				.endsWith("FenrovelLiveWallpaper");
		return result;
	}
}
