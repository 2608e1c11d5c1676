/*
 * Loads a wallpaper package into the Cocos2D scene through one lazily created instance. initPath
 * registers the native asset search paths. setCurrentWallpaper tags the package's resources, turns
 * each visible one into a resource command with Cocos2DRenderHelper, adds one global command, and
 * hands both to the Lua controller. createDefaultWallpaper and createDebugWallpaper build
 * in-memory packages for use without real package data.
 */
package com.selrorix.wallpaper.render.handler;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.selrorix.wallpaper.render.jni.Java2CFacade;

import java.util.List;

public class Cocos2DWallpaper {
	private static Cocos2DWallpaper instance = null;
	private ILogger log = LoggerFactory.getLogger(getClass());

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static Cocos2DWallpaper getInstance() {
		if (instance == null) {
			instance = new Cocos2DWallpaper();
		}
		return instance;
	}

	public void initPath() {
		String searchpath = PathUtils.getLocalPath("");
		String path2 = PathUtils.getDataSelrorixPath();
		String path3 = PathUtils.getCurrentWallpaperPathInDataData("");
		String path4 = PathUtils.getAbstractAssetsFenrovelDir("");

		// Lookup order: the data selrorix path first, then local storage, the current wallpaper in
		// the data directory, the fenrovel assets and finally "assets".
		Java2CFacade.setSearchPaths(new String[] { path2, searchpath, path3, path4, "assets" });
	}

	public boolean setCurrentWallpaper(WallpaperSourceData wallpaperSourceData) {
		try {
			// A null package falls back to a single background at the default background path.
			if (wallpaperSourceData == null) {
				wallpaperSourceData = createDefaultWallpaper();
			}
			log.info("setCurrentWallpaper id:{}", wallpaperSourceData.getId());

			// Tags are assigned before createResourceAction runs, because it copies each
			// resource's tag into its command.
			Cocos2DRenderHelper.buildTag(wallpaperSourceData);
			
			List<WallpaperResourceData> simpleWallpapers = wallpaperSourceData.getResourceList();

			ActionArray wallpapers = new ActionArray();

			WallpaperResourceData res = null;
			for (int i = 0; i < simpleWallpapers.size(); i++) {

				res = simpleWallpapers.get(i);

				// Resources with hide "1" are left out, and types that createResourceAction
				// rejects come back null and are skipped too.
				if ("1".equals(res.getHide())) {
					log.debug("setCurrentWallpaper ilegal hide id:{} type:{}", res.getId(),
							res.getType());
					continue;
				}
				
				ActionMap resourceAction = Cocos2DRenderHelper.createResourceAction(res, wallpaperSourceData, null);
				if (resourceAction != null) {
					wallpapers.add(resourceAction);
				}
			}

			boolean slideScreen = "1".equals(wallpaperSourceData.getItemData().getSlide());

			// 全局变量处理
			ActionMap global = Cocos2DRenderHelper.createGlobalAction(wallpaperSourceData.getId(), slideScreen, false, false);

			// The resource array goes first and the global map second. Returning true only means
			// the actions were handed off, since executeLuacallback may queue them or drop them
			// with only a log.
			Cocos2DRenderHelper.executeLuacallback(new DDAction[] { wallpapers, global });

			return true;

		} catch (Exception e) {
			// Any exception while building the commands is logged and reported as false.
			log.error("", e);
		}
		return false;
	}

	public WallpaperSourceData createDefaultWallpaper() {
		WallpaperResourceData res = new WallpaperResourceData();
		res.getImage().setPath(PathUtils.getBackgroundPath());
		res.setId("0");
		res.setEdit("0");
		res.setType("background");
		res.setId("0");

		WallpaperSourceData source = new WallpaperSourceData();
		source.setId("0");
		source.addResourceData(res);
		log.info("setCurrentWallpaper createDefaultWallpaper");
		return source;
	}

	public WallpaperSourceData createDebugWallpaper(String image, String artwork) {

		WallpaperSourceData source = new WallpaperSourceData();
		source.setId("0");
		// createResource gives both entries id "1", so buildTag tags the background 1 and the
		// artwork 2.
		source.addResourceData(createResource("background", "0", "0", image, null));
		source.addResourceData(createResource("artwork", "0", "0", artwork, "show"));

		log.info("setCurrentWallpaper createDebugWallpaper");
		return source;
	}

	private WallpaperResourceData createResource(String type, String x, String y, String path, String interact) {
		WallpaperResourceData res = new WallpaperResourceData();
		res.getImage().setPath(path);
		res.setId("1");
		res.setEdit("0");
		res.setType(type);
		res.setPosx(x);
		res.setPosy(y);
		res.setInteract(interact);
		// createResourceAction reads "100" as a percentage, giving scale 1.0.
		res.setIscale("100");
		return res;
	}
}
