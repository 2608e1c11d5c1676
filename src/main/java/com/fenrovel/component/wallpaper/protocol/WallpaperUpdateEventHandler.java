/*
 * Answers the native engine's wallpaper_update event with the downloaded update content of the
 * current wallpaper. buildActionMap and callJava both go through handleAction: the first always
 * passes get_content, the second passes whatever action the engine sent. For get_content, the
 * stored update protocol is read and, only when every file it names exists locally, its content
 * entries are grouped by res_key. Any other action yields a map holding just the event and the
 * action.
 */
package com.fenrovel.component.wallpaper.protocol;

import com.fenrovel.common.data.simple.local.WallpaperUpdateContentData;
import com.fenrovel.common.data.simple.local.WallpaperUpdateData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperUpdateProtocol;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.wallpaper.jni.ICallEngineEventHandler;
import com.fenrovel.component.wallpaper.jni.ICrossEventHandler;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.IntegerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperUpdateEventHandler implements ICallEngineEventHandler, ICrossEventHandler {

    /**
     * The only action that produces content.
     */
    private static final String ACTION_GET_CONTENT = "get_content";

    private final ILogger log = LoggerFactory.getLogger(WallpaperUpdateEventHandler.class);

    @Override
    public ActionMap.Event getEvent() {
	return ActionMap.Event.wallpaper_update;
    }

    @Override
    public ActionMap buildActionMap() {
	return this.handleAction(WallpaperUpdateEventHandler.ACTION_GET_CONTENT);
    }

    @Override
    public DDAction callJava(ActionMap actionMap) {
	return this.handleAction(actionMap.getAction());
    }

    private ActionMap handleAction(String action) {
	this.log.debug("wallpaper_update action {} start", action);
	ActionMap actionMap = new ActionMap();
	actionMap.setEvent(this.getEvent());
	actionMap.setAction(action);
	if (WallpaperUpdateEventHandler.ACTION_GET_CONTENT.equals(action)) {
	    String wallpaper_id = WallpaperSetting.getWallpaper();
	    SimpleWallpaperUpdateProtocol protocol = WallpaperUpdateHandler.getHandler().read(wallpaper_id);
	    // Content is returned only after the files are present, so the engine is not handed paths
	    // whose files are absent at this point.
	    if (protocol != null && WallpaperUpdateHandler.getHandler().isDownloadFinish(protocol)) {
		List<WallpaperUpdateData> list = protocol.getUpdateList();
		if (null != list) {
		    // Groups entries by res_key. For example, two entries with key bg and one with key fg
		    // give two arrays, of sizes 2 and 1.
		    Map<String, ActionArray> map = new HashMap<String, ActionArray>();
		    for (WallpaperUpdateData wallpaperUpdateData : list) {
			for (WallpaperUpdateContentData contentData : wallpaperUpdateData.getContentList()) {
			    ActionArray actionArray = map.get(contentData.getRes_key());
			    if (null == actionArray) {
				actionArray = new ActionArray();
				map.put(contentData.getRes_key(), actionArray);
			    }
			    // Rewrites the path in place on the object returned by read, before it is wrapped.
			    contentData.getContentFile().setPath(PathUtils.encodeExt(contentData.getContentFile().getPath()));
			    actionArray.add(new ActionMap(contentData));
			}
		    }
		    // Each group becomes its own map holding the event, the action, the entries under
		    // content and their count under contentNum, stored under its res_key.
		    ActionMap contentMap = new ActionMap();
		    for (Map.Entry<String, ActionArray> entry : map.entrySet()) {
			ActionMap tempActionMap = new ActionMap();
			tempActionMap.setEvent(this.getEvent());
			tempActionMap.setAction(action);
			tempActionMap.put("content", entry.getValue());
			tempActionMap.put("contentNum", new IntegerAction(entry.getValue().size()));
			contentMap.put(entry.getKey(), tempActionMap);
		    }
		    actionMap.put("content", contentMap);
		} else {
		    this.log.debug("wallpaper_update action {} list is empty", action);
		}
	    } else {
		this.log.debug("wallpaper_update action {} not download finish", action);
	    }
	}
	this.log.debug("wallpaper_update action {} end", action);
	return actionMap;
    }

}
