/*
 * Seeds the local files behind the sprint service's poster answer, then calls it through
 * C2JavaFacade. The files are the cached API JSON, the poster image and one song image. The
 * answer's wallpaper path and featured_num must match what was seeded.
 */
package com.fenrovel.component.wallpaper.sprint;

import static org.junit.Assert.assertEquals;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SprintWallpaperEventHandlerTest {

	/**
	 * Writes UTF-8 text at PathUtils.getLocalPath(path), creating parent directories first.
	 */
	private static void write(String path, String text) throws Exception {
		File file = new File(PathUtils.getLocalPath(path));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/** From the partner API's cached answer: the poster and the featured songs whose images are here. */
	@Test
	public void posterComesFromTheCache() throws Exception {
		write("sprint/api/wallpaper.json.pet", "{\"status\":\"success\","
				+ "\"wallpaper\":[{\"resolution\":\"400X650\",\"image\":\"http://img.example/poster.jpg\"}],"
				+ "\"featured_songs\":[{\"uid\":\"s:1\",\"name\":\"Fast Lane\",\"image_url\":\"http://img.example/1.jpg\"},"
				+ "{\"uid\":\"s:2\",\"name\":\"Pit Stop\",\"image_url\":\"http://img.example/2.jpg\"}]}");
		write("sprint/wallpaper/poster.vld", "image");
		// Only song s:1 has an image file, stored with its colon written as an underscore. So of
		// the two featured songs, one is counted and featured_num is 1.
		write("sprint/song/s_1.vld", "image");

		ActionMap poster = new ActionMap();
		poster.setAction("poster");
		ActionMap answer = (ActionMap) C2JavaFacade.getInstance().calljavaService("sprint", poster);
		assertEquals("sprint/wallpaper/poster.vld", answer.getString("wallpaper", null));
		assertEquals(1, answer.getInt("featured_num", -1));
	}
}
