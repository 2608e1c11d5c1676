package com.fenrovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovel.component.perference.ADDownloadPreferences;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.ui.activity.MaterialActivity;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.StringAction;
import com.selrorix.R;
import com.selrorix.receiver.InstallEventReceiver;
import com.selrorix.service.SelrorixTaskService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The framework's dialogs, toasts and notifications, each opened by the code that shows it. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * A crash on the main thread while a screen is in front: the app's handlers (the game's, then
	 * CrashHandler) show the reboot page over it, which cannot be cancelled.
	 */
	@Test
	public void aCrashShowsTheRebootPage() throws Exception {
		Robolectric.buildActivity(MaterialActivity.class).setup();

		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(),
				new IllegalStateException("crash"));

		Dialog page = null;
		for (int i = 0; i < 50 && page == null; i++) {
			Thread.sleep(100);
			page = ShadowDialog.getLatestDialog();
		}
		assertNotNull(page);
		assertNotNull(page.findViewById(R.id.Reboot));
		assertFalse(shadowOf(page).isCancelable());
		// the page's own looper thread ends with it
		page.getWindow().getDecorView().getHandler().getLooper().quit();
	}

	/**
	 * The engine's showToast: the toast in the framework's layout with the title and text given,
	 * shown again every 1.9 s until the time asked for is over.
	 */
	@Test
	public void theEnginesToastShowsItsTitleAndTextForTheTimeAsked() {
		showEnginesToast("Lap 3 of 5", 3000);
		ShadowLooper.idleMainLooper();

		View view = ShadowToast.getLatestToast().getView();
		assertEquals("Race", ((TextView) view.findViewById(R.id.toast_title)).getText().toString());
		assertEquals("Lap 3 of 5", ((TextView) view.findViewById(R.id.toast_msg)).getText().toString());
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
	}

	/** A short toast after a long one has ended doesn't bring the long one back. */
	@Test
	public void aShortToastAfterALongOneDoesNotRepeatTheLongOne() {
		showEnginesToast("Lap 3 of 5", 3000);
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertEquals(2, ShadowToast.shownToastCount());
		showEnginesToast("Lap 4 of 5", 1000);
		ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
		assertEquals(3, ShadowToast.shownToastCount());
	}

	private static void showEnginesToast(String text, int time) {
		ActionMap toast = new ActionMap();
		toast.setEvent(ActionMap.Event.base);
		toast.setAction("showToast");
		toast.put("text", new StringAction(text));
		toast.put("style", new IntegerAction(0));
		toast.put("time", new IntegerAction(time));
		toast.put("title", new StringAction("Race"));
		C2JavaFacade.getInstance().calljavaService(ActionMap.Event.base.name(), toast);
	}

	/**
	 * The hint that points at the set-wallpaper button: its layout, shown after the delay asked
	 * for, taken down 4 s later.
	 */
	@Test
	public void theSetWallpaperHintComesAfterItsDelay() {
		Utility.showTipSetWallpaperToast(500);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(0, ShadowToast.shownToastCount());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(ShadowToast.getLatestToast().getView() instanceof LinearLayout);
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
	}

	/**
	 * An advertised app installed within two hours of its download: the install receiver's task
	 * posts the notification that leads to the wallpaper the app came with.
	 */
	@Test
	public void anAdvertisedAppsInstallPostsTheGetWallpaperNotification() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// left by the advertised app's download: wallpaper id, download start, ad id
		ADDownloadPreferences.getInstance().putString("package:com.example.adapp",
				"101|" + System.currentTimeMillis() + "|7");
		Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp"));
		installed.setComponent(new ComponentName(app, InstallEventReceiver.class));

		new InstallEventReceiver().onReceive(app, installed);
		Intent task = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SelrorixTaskService.class, task).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		for (int i = 0; i < 50 && notification == null; i++) {
			Thread.sleep(100);
			notification = shadowOf(manager).getNotification(101);
		}
		assertNotNull(notification);
		assertEquals(R.layout.ad_get_wallpaper_remoteview, notification.contentView.getLayoutId());
		assertEquals("101", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("wallpaper_id"));
	}
}
