package com.fenrovel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler;
import com.fenrovel.connection.StandIn;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.util.function.WallpaperSetting;
import com.pelvador.game.race.RaceHost;
import com.selrorix.R;
import com.selrorix.wallpaper.render.engine.Cocos2DEngine;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Sharing a wallpaper (after the editor's save, and from full screen), and setting it. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the main looper (its clock too) until the app starts an activity, for 10 s at most. */
	private Intent awaitStartedActivity() throws InterruptedException {
		Intent started = null;
		for (int i = 0; i < 200 && started == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			started = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(started);
		return started;
	}

	private static Intent shareIntent(Class<?> screen, String wallpaperId) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("extra_share_wallpaper_activity_id",
				wallpaperId);
	}

	/**
	 * A wallpaper that the user edited and saved, shared by text message: it is uploaded (its
	 * preview and thumbnail taken from the engine) while the progress dialog shows, the server
	 * gives its share link, and the message carries it once.
	 */
	@Test
	public void aSavedWallpaperIsUploadedAndItsLinkSentByTextMessage() throws Exception {
		editedWallpaperOnTheEngine();
		ShareWallpaperActivity share = Robolectric.buildActivity(ShareWallpaperActivity.class,
				shareIntent(ShareWallpaperActivity.class, "101")).setup().get();
		assertEquals(View.GONE, share.findViewById(R.id.share_item_weixin).getVisibility());
		share.findViewById(R.id.share_item_sms).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.share_wallpaper_sharing_msg),
				((TextView) progress.findViewById(R.id.progress_title)).getText().toString());

		Intent sms = awaitStartedActivity();
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		assertEquals("com.android.mms", sms.getPackage());
		Matcher link = Pattern.compile(Pattern.quote(app.getString(R.string.share_wallpaper_edit_msg_content))
				+ "http://127\\.0\\.0\\.1:\\d+/share/(\\d+)").matcher(sms.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(sms.getStringExtra(Intent.EXTRA_TEXT), link.matches());
		// the link names the upload, which holds the wallpaper's thumbnail
		assertNotNull(StandIn.server().getUpload(link.group(1), "thumbnail"));
		assertFalse(progress.isShowing());
		RenderEngine.RenderEngineManager.destroyCurrentEngine();
	}

	/**
	 * With WeChat on the phone its entries show, and a tap hands the upload to WeChat: the message,
	 * the server's link as the web page, and the thumbnail.
	 */
	@Test
	public void withWeChatInstalledASavedWallpaperIsSentToWeChat() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		editedWallpaperOnTheEngine();
		ShareWallpaperActivity share = Robolectric.buildActivity(ShareWallpaperActivity.class,
				shareIntent(ShareWallpaperActivity.class, "101")).setup().get();
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_item_renren).getVisibility());
		share.findViewById(R.id.share_item_weixin).performClick();

		String sent = EditorHost.await(() -> ShadowLog.getLogsForTag("WeChat").isEmpty() ? null
				: ShadowLog.getLogsForTag("WeChat").get(0).msg);
		assertTrue(sent, sent.matches(".*, scene 0, title null, description "
				+ Pattern.quote(app.getString(R.string.share_wallpaper_edit_msg_content))
				+ ", web page http://127\\.0\\.0\\.1:\\d+/share/\\d+, thumbnail [1-9]\\d* bytes"));
		RenderEngine.RenderEngineManager.destroyCurrentEngine();
	}

	/**
	 * From full screen the wallpaper is shared as it is (no upload): the chooser lists the phone's
	 * share apps with the server's message.
	 */
	@Test
	public void fullScreenSharesTheServersMessageThroughTheChooser() throws Exception {
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "com.example.mail.Compose";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"),
				mail);

		Robolectric.buildActivity(ShareWallpaperInFullscreenActivity.class,
				shareIntent(ShareWallpaperInFullscreenActivity.class, "101")).setup().get()
				.findViewById(R.id.share_item_more).performClick();

		Intent chooser = awaitStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", target.getPackage());
		assertEquals(app.getString(R.string.share_wallpaper_edit_msg_content), target.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** From full screen on a phone with no other share app, "more" still sends the server's message. */
	@Test
	public void fullScreenWithNoShareAppSendsTheServersMessage() throws Exception {
		Robolectric.buildActivity(ShareWallpaperInFullscreenActivity.class,
				shareIntent(ShareWallpaperInFullscreenActivity.class, "101")).setup().get()
				.findViewById(R.id.share_item_more).performClick();

		Intent sent = awaitStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(app.getString(R.string.share_wallpaper_edit_msg_content), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * "Set as wallpaper" while another wallpaper shows: it is kept as the next one and the alert
	 * leads to the live wallpaper picker.
	 */
	@Test
	public void settingTheWallpaperLeadsToTheLiveWallpaperPicker() throws Exception {
		ShareWallpaperActivity share = Robolectric.buildActivity(ShareWallpaperActivity.class,
				shareIntent(ShareWallpaperActivity.class, "101")).setup().get();
		share.findViewById(R.id.share_bottom_btn).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("101", WallpaperSetting.getNextWallpaper(Author.nibaogang));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.wallpaper_setting_alert_title),
				((TextView) alert.findViewById(R.id.alert_title)).getText().toString());
		alert.findViewById(R.id.alert_btn_2_pos).performClick();
		Intent picker = awaitStartedActivity();
		assertTrue(picker.getAction(), picker.getAction().contains("LIVE_WALLPAPER"));
	}

	/**
	 * What the editor leaves: the wallpaper among the user's, its saved settings, and the engine
	 * current, on a surface, playing.
	 */
	private static void editedWallpaperOnTheEngine() throws Exception {
		WallpaperProtocolHandler.getHandler().updateFromServer("1");
		MyPaperHandler.addMyPaper("101");
		WallpaperSourceData saved = new WallpaperSourceData();
		saved.setId("101");
		saved.setName("Night circuit");
		WallpaperXmlParser.writeSavedData(saved, true);
		SurfaceHolder holder = RaceHost.holderOf(new Surface(new SurfaceTexture(0)));
		Cocos2DEngine engine = (Cocos2DEngine) RenderEngine.RenderEngineManager
				.setCurrentEngine(RenderEngine.ENGINE_COCOS2D, null);
		engine.createSurface(holder);
		engine.initCanvas(new Rect(0, 0, 720, 1280));
		engine.play();
		ShadowLooper.idleMainLooper();
	}
}
