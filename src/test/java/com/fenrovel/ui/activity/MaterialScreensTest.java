package com.fenrovel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler;
import com.pelvador.game.race.TestGameApplication;
import com.selrorix.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The editor's "more material": the list, a package's details, its download into the database. */
@RunWith(RobolectricTestRunner.class)
public class MaterialScreensTest {

	private interface Done {
		boolean done();
	}

	/** Runs the main looper (its clock too) until the condition holds or 10 s have passed. */
	private static void await(Done done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.done(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.done());
	}

	/**
	 * A material package that the server lists under its tag is in the list; tapped, its details
	 * come from the server; "download" brings its zip (with a download notification), unpacks its
	 * decoration, effect and background into the resource table, and "edit now" opens the editor.
	 */
	@Test
	public void aMaterialIsDownloadedIntoTheDatabaseAndOpensTheEditor() throws Exception {
		TestGameApplication.onWifi();
		// the server's packages held locally, as the list shows them (Cars is the packages' tag)
		assertEquals(0, WallpaperProtocolHandler.getHandler().updateFromServer("3"));

		final MaterialActivity list = Robolectric.buildActivity(MaterialActivity.class).setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.listView1);
		await(new Done() {
			public boolean done() {
				return listView.getChildCount() > 0;
			}
		});
		View row = listView.getChildAt(0);
		ViewGroup cells = (ViewGroup) row.findViewById(R.id.paper_item_linearlayout);
		assertEquals("Pit lane", ((TextView) cells.getChildAt(0).findViewById(R.id.textview_paper_name)).getText()
				.toString());
		cells.getChildAt(0).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals("201", details.getStringExtra("material_id"));

		final MaterialDetailsActivity activity = Robolectric.buildActivity(MaterialDetailsActivity.class, details)
				.setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.title1);
		await(new Done() {
			public boolean done() {
				return "Pit lane".equals(name.getText().toString());
			}
		});
		assertEquals(getString(R.string.downloadbtn_free),
				((TextView) activity.findViewById(R.id.downloadbtnname)).getText().toString());

		activity.findViewById(R.id.downloadbtn).performClick();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// the package's progress notification, posted as its download starts
		Notification progress = shadowOf(notifications).getNotification(201);
		assertEquals(R.layout.download_notification, progress.contentView.getLayoutId());
		await(new Done() {
			public boolean done() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog.isShowing() && dialog.findViewById(R.id.alert_btn_2_pos) != null;
			}
		});

		assertEquals("1", ProviderFactory.getDBProvider().getWallpaperDatabase().query("201").getExist());
		assertEquals("artwork", ProviderFactory.getDBProvider().getWallpaperResourceDatabase().query("2011").getType());
		assertEquals("interaction", ProviderFactory.getDBProvider().getWallpaperResourceDatabase().query("2012")
				.getType());
		assertEquals("background", ProviderFactory.getDBProvider().getWallpaperResourceDatabase().query("2013")
				.getType());
		assertTrue(new File(PathUtils.getLocalPath("paper/201/res/background.png")).isFile());

		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) done.findViewById(R.id.alert_content)).getText().toString()
				.contains(String.format(getString(R.string.download_success_bg), 1)));
		done.findViewById(R.id.alert_btn_2_pos).performClick();
		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(FlashEditActivity.class.getName(), editor.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
