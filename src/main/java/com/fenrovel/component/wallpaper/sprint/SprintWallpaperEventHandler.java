/*
 * Answers the engine's sprint poster requests by filling an ActionMap from data already cached on
 * disk, never from the network. buildActionMap creates a poster map on its own, and callJava fills
 * an incoming map when its action is poster. Both go through buildPoster, which reads the cached
 * wallpaper feed and adds only entries whose files exist locally.
 */
package com.fenrovel.component.wallpaper.sprint;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.SprintSongInfoData;
import com.fenrovel.component.wallpaper.jni.ICallEngineEventHandler;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.IntegerAction;

import java.util.List;

public class SprintWallpaperEventHandler implements ICallEngineEventHandler, ICrossEventHandler {

	private SprintWallpaperApiHandler apiHandler = new SprintWallpaperApiHandler();

	@Override
	public ActionMap.Event getEvent() {
		return ActionMap.Event.sprint;
	}

	@Override
	public DDAction callJava(ActionMap actionMap) {
		String action = actionMap.getAction();
		// Any other action is returned unchanged.
		if ("poster".equals(action)) {
			buildPoster(actionMap);
		}
		return actionMap;
	}

	@Override
	public ActionMap buildActionMap() {
		ActionMap actionMap = new ActionMap();
		actionMap.setEvent(getEvent());
		actionMap.setAction("poster");
		buildPoster(actionMap);
		return actionMap;
	}

	private void buildPoster(ActionMap actionMap) {
		FileData wallpaperFileData = apiHandler.getWallpaperInfo(false);

		// Without a downloaded wallpaper image the map gets no poster keys. Featured songs count
		// only when their cover file exists, so featured_num equals the array size.
		if (apiHandler.isExist(wallpaperFileData)) {
			actionMap.put("wallpaper", wallpaperFileData.getPath());
			List<SprintSongInfoData> list = apiHandler.getFeaturedSongs(false);
			int i=0;
			ActionArray array = new ActionArray();
			for (SprintSongInfoData sprintSongInfoData : list) {
				if (apiHandler.isExist(sprintSongInfoData.getImage())) {
					array.add(new ActionMap(sprintSongInfoData));
					i++;
				}
			}
			actionMap.put("featured_num", new IntegerAction(i));
			actionMap.put("featured", array);
		}
	}
}
