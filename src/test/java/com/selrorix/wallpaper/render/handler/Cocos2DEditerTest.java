/*
 * Calls the Java services that the engine's script reaches through C2JavaFacade.calljavaService
 * and checks their effects. A "config" action sent to "wallpaper_diy" saves the edited layer into
 * the wallpaper's saved data, and Cocos2DRenderHelper.createResourceAction derives a picture's
 * root path from its file path.
 */
package com.selrorix.wallpaper.render.handler;

import static org.junit.Assert.assertEquals;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.jni.C2JavaFacade;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.StringAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cocos2DEditerTest {

	/** The editor's script reports where the user put the layer; the wallpaper is saved so. */
	@Test
	public void configSavesTheEditedWallpaper() {
		// Starts wallpaper "0", the id that the config below names.
		ProviderFactory.getCocos2DProvider().startWallpaper("0");
		ActionMap layer = new ActionMap();
		// The script sends doubles, and the saved data holds strings: positionX 10.0 stays "10.0",
		// rotation "90.0" stays "90.0", scale 1.5 becomes "150" (times 100) and zorder 2.0 becomes
		// script index "2".
		layer.put("tag", 0.0);
		layer.put("scale", 1.5);
		layer.put("zorder", 2.0);
		layer.put("rotation", 90.0);
		layer.put("positionX", 10.0);
		layer.put("positionY", 20.0);
		ActionMap config = new ActionMap();
		config.setAction("config");
		config.put("id", "0");
		config.put("layer0", layer);
		assertEquals("finish",
				((StringAction) C2JavaFacade.getInstance().calljavaService("wallpaper_diy", config)).getValue());

		WallpaperResourceData saved = WallpaperXmlParser.readSavedData("0").getResourceList().get(0);
		assertEquals("10.0", saved.getPosx());
		assertEquals("90.0", saved.getiRotation());
		assertEquals("150", saved.getIscale());
		assertEquals("2", saved.getScript_index());
	}

	/** A picture in the app's data folder, whose path has dots in folder names, is loaded from its own folder. */
	@Test
	public void aPicturesRootPathIsItsOwnFolder() {
		WallpaperResourceData picture = new WallpaperResourceData();
		picture.setType("background");
		String path = PathUtils.getLocalPath("wallpaper/0/pic.png");
		picture.getImage().setPath(path);

		ActionMap config = (ActionMap) Cocos2DRenderHelper.createResourceAction(picture, null, null).getValueByKey("config");
		// The root path is the file path without ".png" plus "/", so ".../wallpaper/0/pic.png"
		// gives ".../wallpaper/0/pic/"; dots in the folder names are left alone.
		assertEquals(path.substring(0, path.length() - ".png".length()) + "/",
				((StringAction) config.getValueByKey("rootpath")).getValue());
	}
}
