package com.fenrovel.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.protocol.SimpleQueryWallpaperProtocol;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.perference.UniqueUserPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.UaTimerSendTask;
import com.fenrovel.component.wallpaper.AbstractWallpaperUploadListener;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperTagHandler;
import com.fenrovel.component.wallpaper.WallpaperUploadBean;
import com.fenrovel.component.wallpaper.WallpaperUploadHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateTask;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.ui.share.AbstractWallpaperShareListener;
import com.fenrovel.ui.share.WallpaperShareHandler;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;
import com.pelvador.game.race.GameWallpaperService;
import com.pelvador.game.race.RaceHost;
import com.selrorix.wallpaper.render.engine.Cocos2DEngine;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.MakerServer;

/**
 * The server jobs, each from where the app starts it to its result, against the stand-in for the
 * maker's server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private MakerServer server;

	@Before
	public void findServer() {
		server = StandIn.server();
	}

	/**
	 * The first query of a fresh install logs in: it registers, keeps the uid and password and
	 * enables the session. When the server drops the session, the next query logs in again with
	 * them and is answered.
	 */
	@Test
	public void loginKeepsTheUserAndLogsInAgainAfterTheServerDropsTheSession() throws Exception {
		assertNull(PhoneSystemStatus.getUserId());
		assertEquals("Desert rally", wallpaperName("102"));
		assertTrue(GlobalData.isEnabled());
		String uid = PhoneSystemStatus.getUserId();
		assertNotNull(uid);
		assertNotNull(PhoneSystemStatus.getValueByKey("userinfo", "password"));

		server.dropSessions();
		assertEquals("Night circuit", wallpaperName("101"));
		assertEquals(uid, PhoneSystemStatus.getUserId());
	}

	private static String wallpaperName(String id) throws Exception {
		SimpleQueryWallpaperProtocol query = new SimpleQueryWallpaperProtocol();
		query.setQueryIds(id + ",");
		SimpleQueryWallpaperProtocol reply = (SimpleQueryWallpaperProtocol) ProviderFactory.getServiceProvider()
				.toQuery(new SimpleProtocolParameters(query)).get(60000);
		return reply.getWallpaperLocalList().get(0).getName();
	}

	/** The wallpaper tags land in the tag table, which the editor's tag lists read. */
	@Test
	public void tagsLandInTheTagTable() {
		assertTrue(WallpaperTagHandler.getInstance().getWallpaperTagFromServer(true, true));
		List<WallpaperTagData> tags = WallpaperTagHandler.getInstance().getWallpaperTagList();
		assertEquals(2, tags.size());
		assertEquals("Race", tags.get(0).getName());
		assertEquals("720x1280", WallpaperTagHandler.getInstance().getDefaultResolutionId());
	}

	/** A tag's wallpapers that the wallpaper table lacks are queried and fill it. */
	@Test
	public void queryWallpaperFillsTheWallpaperTable() {
		assertEquals(0, WallpaperProtocolHandler.getHandler().updateFromServer("1"));
		assertEquals("Night circuit", ProviderFactory.getDBProvider().getWallpaperDatabase().query("101").getName());
		assertEquals("Desert rally", ProviderFactory.getDBProvider().getWallpaperDatabase().query("102").getName());
	}

	/**
	 * Statistics lines go to the process's file, which moves to history when it is full; the
	 * timed send posts the history and deletes its file.
	 */
	@Test
	public void statisticsLinesAreSentAndTheirFileDeleted() throws Exception {
		File history = new File(PathUtils.getStatisticHistoryDir(UniqueUserPreferences.getInstance().createUnique()));
		for (int i = 0; i < 2000 && (history.list() == null || history.list().length == 0); i++) {
			Map<String, String> event = new HashMap<String, String>();
			event.put("key", "lap_finished");
			event.put("lap", String.valueOf(i));
			ProviderFactory.getStatisticsProvider().append(event);
			if (i % 100 == 99) {
				Thread.sleep(100);
			}
		}
		assertEquals(1, history.list().length);

		new UaTimerSendTask().run(RuntimeEnvironment.getApplication());

		boolean sent = false;
		for (Map<String, String> item : server.getStatistics()) {
			sent |= "lap_finished".equals(item.get("key")) && "3".equals(item.get("lap"));
		}
		assertTrue(sent);
		assertEquals(0, history.list().length);
	}

	/**
	 * The timed wallpaper update for the wallpaper shown, this app's live wallpaper being up: the
	 * update is fetched and kept, its files are downloaded (the large one in ranged segments), and
	 * its content goes to the engine as wallpaper_update.
	 */
	@Test
	public void wallpaperUpdateIsFetchedDownloadedInSegmentsAndPushedToTheEngine() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.SET_WALLPAPER_COMPONENT);
		WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, GameWallpaperService.class));
		WallpaperSetting.setNextWallpaper("101");

		new WallpaperUpdateTask().run(app);

		assertTrue(server.getRanges().contains("paper/101/update/track.data bytes=0-524287"));
		assertTrue(server.getRanges().contains("paper/101/update/track.data bytes=524288-614399"));
		assertEquals(614400, new File(PathUtils.getLocalPath("paper/101/update/track.data")).length());
		ActionMap pushed = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.selrorix.call.livewallpaper.DDACTION".equals(intent.getAction())) {
				pushed = (ActionMap) intent.getParcelableExtra("ddaction");
			}
		}
		assertEquals(ActionMap.Event.wallpaper_update, pushed.getEvent());
		ActionMap content = (ActionMap) pushed.getValueByKey("content");
		assertNotNull(content.getValueByKey("bg"));
		assertNotNull(content.getValueByKey("track"));
	}

	/**
	 * The engine's send_and_load with simple:get is sent as a query; the files the reply lists
	 * are downloaded (one served image-encrypted is kept decrypted) and the reply goes back toward
	 * the engine (the broadcast that carries it to the engine's process).
	 */
	@Test
	public void sendAndLoadAnswersTheEngine() throws Exception {
		new File(PathUtils.getLocalPath("get/race_pack/lap.txt")).delete();
		ActionMap data = new ActionMap();
		data.put("id", new StringAction("race_pack"));
		ActionMap request = new ActionMap();
		request.setAction("simple:get");
		request.put("domain", new StringAction("push"));
		request.put("xmlns", new StringAction("jabber:iq:push"));
		request.put("version", new StringAction("1"));
		request.put("data", data);
		C2JavaFacade.getInstance().calljavaService(ActionMap.Event.send_and_load.name(), request);

		ActionMap answer = null;
		for (int i = 0; i < 100 && answer == null; i++) {
			Thread.sleep(100);
			for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("com.selrorix.call.livewallpaper.DDACTION".equals(intent.getAction())) {
					answer = (ActionMap) intent.getParcelableExtra("ddaction");
				}
			}
		}
		assertNotNull(answer);
		assertEquals("success", answer.getValueByKey("result").toString());
		assertTrue(new File(PathUtils.getLocalPath("get/race_pack/lap.txt")).exists());
		assertEquals("grid=8\n", new String(Files.readAllBytes(new File(PathUtils.getLocalPath("get/race_pack/grid.txt"))
				.toPath()), "UTF-8"));
	}

	/** Sharing a wallpaper without uploading it (the full-screen share) returns its link. */
	@Test
	public void shareReturnsItsLink() {
		final String[] shared = new String[2];
		WallpaperShareHandler.getHandler().share("101", "Night circuit", "Lap record tonight", new AbstractWallpaperShareListener() {
			@Override
			protected void success(String paperId, String serverId, String message, String url) {
				shared[0] = url;
				shared[1] = message;
			}
		}, false);
		assertTrue(shared[0], shared[0].matches("http://127\\.0\\.0\\.1:\\d+/share/101"));
		assertEquals("Lap record tonight", shared[1]);
	}

	/**
	 * The editor's upload of a saved wallpaper: the engine's captures of the screen go up as its
	 * preview and thumbnail, and the server stores them.
	 */
	@Test
	public void uploadStoresTheImageOnTheServer() throws Exception {
		WallpaperProtocolHandler.getHandler().updateWallpaperLocalData("101,");
		WallpaperSourceData edited = new WallpaperSourceData();
		edited.setId("101");
		MyPaperHandler.savedResources(edited);
		Cocos2DEngine engine = (Cocos2DEngine) RenderEngine.RenderEngineManager
				.setCurrentEngine(RenderEngine.ENGINE_COCOS2D, null);
		engine.createSurface(RaceHost.holderOf(new Surface(new SurfaceTexture(0))));
		engine.initCanvas(new Rect(0, 0, 720, 1280));
		engine.play();
		shadowOf(Looper.getMainLooper()).idle();


		final String[] uploaded = new String[1];
		WallpaperUploadBean bean = new WallpaperUploadBean();
		bean.setPaperId("101");
		bean.setName("My circuit");
		WallpaperUploadHandler.getInstance().upload(bean, new AbstractWallpaperUploadListener() {
			@Override
			protected void success(String paperId, String serverId) {
				uploaded[0] = serverId;
			}
		});
		RenderEngine.RenderEngineManager.destroyCurrentEngine();
		assertNotNull(uploaded[0]);
		assertNotNull(server.getUpload(uploaded[0], "thumbnail"));
		assertNotNull(server.getUpload(uploaded[0], "0"));
	}
}
