/*
 * Checks the persist service's round trip for the key best_lap. set stores the data map, answers
 * result=success and writes user/paper_action/best_lap.xml under the local path. get returns the
 * stored fields as an ActionMap, and after delete, get returns null.
 */
package com.fenrovel.component.wallpaper.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.xml.protocol.action.ActionMap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine keeps its data in the paper_action document, one file per key. */
@RunWith(RobolectricTestRunner.class)
public class PersistEventHandlerTest {

	/**
	 * Every call uses the key best_lap, so set, get and delete all work on the same file.
	 */
	private static ActionMap call(String action) {
		ActionMap map = new ActionMap();
		map.setAction(action);
		map.put("key", "best_lap");
		return map;
	}

	@Test
	public void setGetAndDeleteTheScriptsData() {
		ActionMap data = new ActionMap();
		data.put("track", "Night circuit");
		data.put("seconds", "83");
		ActionMap set = call("set");
		set.put("data", data);
		assertEquals("success", ((ActionMap) C2JavaFacade.getInstance().calljavaService("persist", set))
				.getString("result", null));
		// The stored file is named after the key with .xml added.
		assertTrue(new File(PathUtils.getLocalPath("user/paper_action/best_lap.xml")).exists());

		ActionMap got = (ActionMap) C2JavaFacade.getInstance().calljavaService("persist", call("get"));
		// Fields come back as strings, so "83" is compared as text.
		assertEquals("Night circuit", got.getString("track", null));
		assertEquals("83", got.getString("seconds", null));

		C2JavaFacade.getInstance().calljavaService("persist", call("delete"));
		// After delete, get finds no file and the service returns null rather than an empty map.
		assertNull(C2JavaFacade.getInstance().calljavaService("persist", call("get")));
	}
}
