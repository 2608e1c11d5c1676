package com.fenrovel.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.protocol.SimpleQueryWallpaperProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperUpdateProtocol;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.perference.PreferenceProvider;
import com.fenrovel.component.perference.UniqueUserPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.StatisticsProvider;
import com.fenrovel.component.stat.old.UaTimerSendTask;
import com.fenrovel.component.wallpaper.WallpaperTagHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperProtocolHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateHandler;
import com.fenrovel.core.service.ServiceProvider;
import com.fenrovel.component.wallpaper.jni.CrossProvider;
import com.fenrovel.database.DatabaseProvider;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.ui.UIProvider;
import com.fenrovel.ui.share.AbstractWallpaperShareListener;
import com.fenrovel.ui.share.WallpaperShareHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;
import com.fenrovel.xml.document.DocumentProvider;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.MakerServer;

/**
 * The server jobs, each from where the app starts it to its result, against the stand-in for the
 * maker's server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until GameApplication compiles
public class ServerJobsTest {
	private MakerServer server;

	@Before
	public void startApp() throws Exception {
		// What GameApplication.onCreate does for these jobs; the full app start cannot run yet.
		ApplicationStatus.onCreated(RuntimeEnvironment.getApplication());
		if (ProviderFactory.initProvider(new DatabaseProvider(), true)) {
			ProviderFactory.initProvider(new DocumentProvider(), true);
			ProviderFactory.initProvider(new ServiceProvider(), true);
			ProviderFactory.initProvider(new PreferenceProvider(), true);
			ProviderFactory.initProvider(new CrossProvider(), true);
			ProviderFactory.initProvider(new UIProvider(), true);
			ProviderFactory.doCreate();
		}
		server = StandIn.server();
	}

	/**
	 * Login keeps the uid and password that registration gave and enables the session; when the
	 * server drops the session, the next query logs in again with them and is answered.
	 */
	@Test
	public void loginKeepsTheUserAndLogsInAgainAfterTheServerDropsTheSession() throws Exception {
		ProviderFactory.getServiceProvider().initialize(null, 30000);
		assertTrue(GlobalData.isEnabled());
		String uid = PhoneSystemStatus.getUserId();
		assertNotNull(uid);
		assertNotNull(PhoneSystemStatus.getValueByKey("userinfo", "password"));

		server.dropSessions();
		SimpleQueryWallpaperProtocol query = new SimpleQueryWallpaperProtocol();
		query.setQueryIds("102,");
		SimpleQueryWallpaperProtocol reply = (SimpleQueryWallpaperProtocol) ProviderFactory.getServiceProvider()
				.toQuery(new SimpleProtocolParameters(query)).get(60000);
		assertEquals("Desert rally", reply.getWallpaperLocalList().get(0).getName());
		assertEquals(uid, PhoneSystemStatus.getUserId());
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
	 * Lines that an earlier run of the process left in its statistics file are moved to history
	 * when the statistics module starts; the timed send posts them and deletes the file.
	 */
	@Test
	public void statisticsLinesAreSentAndTheirFileDeleted() throws Exception {
		String unique = UniqueUserPreferences.getInstance().createUnique();
		File left = new File(PathUtils.getStatisticFilePath(unique, ApplicationStatus.getInstance().getProcessType().name()));
		left.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(left);
		out.write("<item key=\"lap_finished\" line=\"1\" lap=\"3\"/>\n".getBytes("UTF-8"));
		out.close();
		StatisticsProvider statistics = new StatisticsProvider();
		ProviderFactory.initProvider(statistics, true);
		statistics.startModule();
		File history = new File(PathUtils.getStatisticHistoryDir(unique));
		for (int i = 0; i < 50 && (history.list() == null || history.list().length == 0); i++) {
			Thread.sleep(100);
		}

		new UaTimerSendTask().run(RuntimeEnvironment.getApplication());

		boolean sent = false;
		for (Map<String, String> item : server.getStatistics()) {
			sent |= "lap_finished".equals(item.get("key")) && "3".equals(item.get("lap"));
		}
		assertTrue(sent);
		assertEquals(0, history.list().length);
	}

	/**
	 * The update of the wallpaper is fetched and kept, and its files are downloaded, the large
	 * one in ranged segments.
	 */
	@Test
	public void wallpaperUpdateIsFetchedAndItsFilesDownloadedInSegments() throws Exception {
		File track = new File(PathUtils.getLocalPath("paper/101/update/track.data"));
		track.delete();
		WallpaperUpdateHandler.getHandler().updateFromServer("101");

		SimpleWallpaperUpdateProtocol update = WallpaperUpdateHandler.getHandler().read("101");
		assertEquals(2, update.getUpdateList().size());
		assertTrue(WallpaperUpdateHandler.getHandler().isDownloadFinish(update));
		assertEquals(614400, track.length());
		assertTrue(server.getRanges().contains("paper/101/update/track.data bytes=0-524287"));
		assertTrue(server.getRanges().contains("paper/101/update/track.data bytes=524288-614399"));
	}

	/**
	 * The engine's send_and_load with simple:get is sent as a query; the files the reply lists
	 * are downloaded and the reply goes back toward the engine (the broadcast that carries it to
	 * the engine's process).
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
			for (Intent intent : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				if ("com.selrorix.call.livewallpaper.DDACTION".equals(intent.getAction())) {
					answer = (ActionMap) intent.getParcelableExtra("ddaction");
				}
			}
		}
		assertNotNull(answer);
		assertEquals("success", answer.getValueByKey("result").toString());
		assertTrue(new File(PathUtils.getLocalPath("get/race_pack/lap.txt")).exists());
	}

	/** Sharing a wallpaper without uploading it (the full-screen share) returns its link. */
	@Test
	public void shareReturnsItsLink() {
		final String[] shared = new String[2];
		WallpaperShareHandler.getHandler().share("101", "Night circuit", "", new AbstractWallpaperShareListener() {
			@Override
			protected void success(String paperId, String serverId, String message, String url) {
				shared[0] = url;
				shared[1] = message;
			}
		}, false);
		assertTrue(shared[0], shared[0].matches("http://127\\.0\\.0\\.1:\\d+/share/101"));
		assertEquals("Night circuit " + shared[0], shared[1]);
	}
}
