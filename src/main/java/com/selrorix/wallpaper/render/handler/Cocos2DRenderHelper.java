/*
 * Turns wallpaper package data into ActionMap commands for the Cocos2D Lua scene and delivers
 * them. buildTag gives each resource a distinct integer tag, because createResourceAction and
 * createCallbackAction copy that tag into the command they build. Both builders also refresh each
 * resource's localpath and length from its image before reading them. The global-action builders
 * share the slideScreen, id, mode and option keys, with getDisplayMode reading the current render
 * engine. getScript supplies the Lua text for resource commands and caches per-type scripts in
 * static state, and executeLuacallback hands the finished actions to the Lua controller on the
 * engine's GL thread.
 */
package com.selrorix.wallpaper.render.handler;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.Constants;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.fenrovel.xml.protocol.action.StringAction;
import com.selrorix.wallpaper.render.engine.Cocos2DEngine;
import com.selrorix.wallpaper.render.jni.Java2CFacade;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Cocos2DRenderHelper {
	
	/**
	 * Per-type script text keyed by the resType values passed to getScript ("background", "flash",
	 * "lockscreen"), filled lazily and emptied whole once an hour.
	 */
	private static Map<String, String> scriptMap = new ConcurrentHashMap<String, String>();
	private static ILogger log = LoggerFactory.getLogger(Cocos2DRenderHelper.class);
	/**
	 * Time in milliseconds of the last scriptMap clear; starting at 0 makes the first getScript
	 * call without a path clear the map and stamp the time.
	 */
	private static long scriptTime = 0;
	
	/**
	 * 构建动画资源的tag，保证不同图层间的tag不同
	 * @param wallpaperSourceData
	 */
	public static void buildTag(WallpaperSourceData wallpaperSourceData) {
		
		// Fallback tags are handed out upward from 1, and this counter carries over from one
		// resource to the next, so later collisions resume where earlier ones stopped.
		int tagStart = 1;
		
		Set<Integer> tags = new HashSet<Integer>();
		Iterator<WallpaperResourceData> iter = wallpaperSourceData.getResourceList().iterator();
		while (iter.hasNext()) {
			
			WallpaperResourceData res = iter.next();

			// The parsed id becomes the tag, with 1 as the fallback argument, and abs folds "-3"
			// onto 3. Example: ids "1","1" give tag 1 first; for the second, 1 collides, tagStart
			// hands out 1 (taken) and then 2, so the tags are 1 and 2.
			int tag = Math.abs(StringUtils.parseInt(res.getId(), 1));
			
			//当前图层的tag已经存在时，从头开始查找合法tag
			while (tags.contains(tag)) {
				tag = tagStart++;
			}
			
			// Stored as a string; the command builders parse it back into the command's integer
			// tag, using 0 as the fallback.
			res.setTags(String.valueOf(tag));
			tags.add(tag);
		}
	}

	/**
	 * @param id
	 *            壁纸id
	 * @param slideScreen
	 *            壁纸是否支持锁定解锁滑屏
	 * @param add
	 *            是否设置option为add
	 * @param saveConfig
	 *            是否设置option为config
	 */
	public static ActionMap createGlobalAction(String id, boolean slideScreen, boolean add, boolean saveConfig) {
		ActionMap global = new ActionMap();
		global.put("slideScreen", new BooleanAction(slideScreen));
		global.put("id", new StringAction(id));
		global.put("mode", new StringAction(getDisplayMode()));
		// Both flags write the same "option" key, and saveConfig's write comes second. With
		// neither flag set, the command carries no option.
		if (add) {
			global.put("option", new StringAction("add"));
		}
		if (saveConfig) {
			global.put("option", new StringAction("config"));
		}
		return global;
	}
	
	/**
	 * 生成全局解锁、锁屏状态的命令
	 * @param lock 是否是锁屏状态 
	 */
	public static ActionMap createLockScreenGlobalAction(boolean lock) {
		ActionMap global = new ActionMap();
		global.put("slideScreen", new BooleanAction(false));
		global.put("id", new StringAction(""));
		global.put("mode", new StringAction(getDisplayMode()));
		if (lock) {
			global.put("option", new StringAction("lock_screen"));
		} else {
			global.put("option", new StringAction("unlock_screen"));
		}
		return global;
	}
	
	/**
	 * @param key
	 *            PUSH事件类型
	 */
	public static ActionMap createPushGlobalAction(String key) {
		ActionMap global = new ActionMap();
		global.put("slideScreen", new BooleanAction(false));
		global.put("id", new StringAction(""));
		global.put("mode", new StringAction(getDisplayMode()));
		// The push event type is sent as the option value, in the slot where the other builders
		// put add, config or lock values.
		global.put("option", new StringAction(key));
		return global;
	}

	/**
	 * 
	 * @param res 壁纸资源
	 * @param wallpaperSourceData 壁纸所属数据包
	 * @param removeTag 需要被删除的tag
	 */
	public static ActionMap createResourceAction(WallpaperResourceData res, WallpaperSourceData wallpaperSourceData, String removeTag) {
		
		// This mutates res: its localpath and length are refreshed from the image on every call,
		// and the rest of the method reads the refreshed localpath.
		res.setLocalpath(PathUtils.encodeExt(res.getImage().getPath()));
		res.setLength(res.getImage().getLength());
		
		String type = res.getType();
		
		ActionMap wallpaper = new ActionMap();
		String resType = "background";
		boolean hasItem = false;
		
		// Background resources are centered at sprite position 0.5, 0.5. Artwork, interaction,
		// dynamic and lockscreen resources become flash or lockscreen entries. Any other type logs
		// and returns null, which setCurrentWallpaper skips.
		if (EnumUtil.ResourceType.background.name().equals(type)) {
			
			resType = "background";
			wallpaper.put("image", new StringAction(res.getLocalpath()));
			wallpaper.put("spritePosX", new StringAction("0.5"));
			wallpaper.put("spritePosY", new StringAction("0.5"));
			
		} else if (EnumUtil.ResourceType.artwork.name().equals(type) || EnumUtil.ResourceType.interaction.name().equals(type) || EnumUtil.ResourceType.dynamic.name().equals(type) || "lockscreen".equals(type)) {
			
			if ("lockscreen".equals(type)) {
				resType = "lockscreen";
			} else {
				resType = "flash";
			}
			
			ActionMap param = new ActionMap(res);
			param.put("mode", new StringAction(getDisplayMode()));
			
			// With a resid, each video resource in the same package that shares the resid is
			// refreshed the same way and added to photolist. photo is set true even if the list
			// ends up empty.
			if (!StringUtils.isEmpty(res.getResid())) {
				ActionArray photoList = new ActionArray();
				for (int i = 0; i < wallpaperSourceData.getResourceList().size(); i++) {
					WallpaperResourceData itemData = wallpaperSourceData.getResourceList().get(i);
					if (res.getResid().equals(itemData.getResid()) && EnumUtil.ResourceType.video.name().equals(itemData.getType())) {
						itemData.setLocalpath(PathUtils.encodeExt(itemData.getImage().getPath()));
						itemData.setLength(itemData.getImage().getLength());
						photoList.add(new ActionMap(itemData));
					}
				}
				param.put("photolist", photoList);
				param.put("photolist_length", new IntegerAction(photoList.size()));
				hasItem = true;
			}
			
			float scale = 1, rotation = 0;
			String posX = "0", posY = "0";
			
			// Interaction resources keep scale 1, rotation 0 and position "0","0". Others read
			// iscale as a percentage with 100 as the fallback, so "150" gives 1.5.
			if (!EnumUtil.ResourceType.interaction.name().equals(res.getType())) {
				scale = StringUtils.parseFloat(res.getIscale(), 100) / 100;
				rotation = StringUtils.parseFloat(res.getiRotation(), 0);
				posX = res.getPosx();
				posY = res.getPosy();
			}
			
			// Without a script file, the image is the shared main swf path and the resource's data
			// is attached as param. With a script file, the resource's own local path is the image
			// and no param is attached.
			if (StringUtils.isEmpty(res.getScript_file().getPath())) {
				wallpaper.put("image", new StringAction(getMainSwfPath()));
				wallpaper.put("param", param);
			} else {
				wallpaper.put("image", new StringAction(res.getLocalpath()));
			}
			wallpaper.put("scale", new StringAction(String.valueOf(scale)));
			wallpaper.put("rotation", new StringAction(String.valueOf(rotation)));
			wallpaper.put("posX", new StringAction(posX));
			wallpaper.put("posY", new StringAction(posY));
			
		} else {
			LoggerFactory.getLogger(Cocos2DRenderHelper.class).debug("setCurrentWallpaperType ilegal id:{} type:{}", res.getId(), res.getType());
			return null;
		}
		
		StringBuilder script = new StringBuilder();
		if (!StringUtils.isEmpty(removeTag)) {
			// removeTag is spliced into the Lua text unquoted, so it has to be a numeric tag like
			// those buildTag produces.
			script.append(" sceneController:removeChildByTag(").append(removeTag).append(") ");
		}
		
		boolean add = false;
		// Only a resource with a local path gets option add, the type script and a rootpath. When
		// getScript returns null, the script holds at most the removal call.
		if (!StringUtils.isEmpty(res.getLocalpath())) {
			add = true;
			String typeScript = getScript(resType, res.getScript_file().getPath());
			if (typeScript != null) {
				script.append(typeScript);
			}
			
			String filePath = res.getLocalpath();
			// rootpath is everything before the file name's first "." plus "/", for example
			// "a/b/pic.zip" gives "a/b/pic/".
			int extIndex = filePath.indexOf(".", filePath.lastIndexOf("/"));
			String rootPath = filePath.substring(0, extIndex < 0 ? filePath.length() : extIndex) + "/";
			wallpaper.put("rootpath", new StringAction(rootPath));
		}
		
		// Free-form param map entries go into the same config map, after the fixed keys above.
		for(Entry<String, String> entry : res.getParamMap().entrySet()){
			wallpaper.put(entry.getKey(), new StringAction(entry.getValue()));
        }
		
		// Depth comes from script_index when it is positive, otherwise from layer; for example,
		// script_index "0" with layer "3" gives zorder 3.
		int zorder = StringUtils.parseInt(res.getScript_index(), 0);
		if (zorder <= 0) {
			zorder = StringUtils.parseInt(res.getLayer(), 0);
		}
		
		int tag = StringUtils.parseInt(res.getTags(), 0);
		
		ActionMap resource = new ActionMap();
		resource.put("config", wallpaper);
		resource.put("script", new StringAction(script.toString()));
		resource.put("tag", new IntegerAction(tag));
		resource.put("zorder", new IntegerAction(zorder));
		resource.put("touch", new BooleanAction(true));
		// Every resource is touch-enabled, but only interaction resources take touches over the
		// full screen.
		resource.put("fullTouch", new BooleanAction(EnumUtil.ResourceType.interaction.name().equals(type)));
		resource.put("type", new StringAction(resType));
		resource.put("photo", new BooleanAction(hasItem));
		resource.put("key", new StringAction(res.getKey()));
		if (!StringUtils.isEmpty(res.getShow_type())) {
			resource.put("show_type", new StringAction(res.getShow_type()));
		}
		if (add) {
			resource.put("option", new StringAction("add"));
		}
		//wallpaper editor
		if (EnumUtil.ResourceType.artwork.name().equals(res.getType()) && "1".equals(res.getEdit())) {
			resource.put("edit", new BooleanAction(true));
		} else {
			resource.put("edit", new BooleanAction(false));
		}
		
		return resource;
	}
	
	/**
	 * Maps the current engine's display mode to "preview", "edit" or "show". A mode matching
	 * neither constant yields "show", and with no current engine the mode checked is 0.
	 */
	private static String getDisplayMode() {
		RenderEngine engine = RenderEngine.RenderEngineManager.getCurrentEngine();
		int mode = (engine == null ? 0 : engine.getDisplayMode());
		String displayType = "show";
		switch (mode) {
		case Constants.WALLPAPER_DISPLAY_MODE_PREVIEW:
			displayType = "preview";
			break;
		case Constants.WALLPAPER_DISPLAY_MODE_EDIT:
			displayType = "edit";
		}
		return displayType;
	}

	/**
	 * Builds a callback command for artwork resources only and returns null for any other type.
	 * Unlike createResourceAction, it always routes through the main swf with param, takes zorder
	 * from layer alone, and adds no show_type, photo or key. It carries callbackAction under
	 * callbackvalue, with that action's event name as callbackkey.
	 */
	public static ActionMap createCallbackAction(WallpaperResourceData res, WallpaperSourceData wallpaperSourceData,
			ActionMap callbackAction) {
		
		String type = res.getType();
		
		if (EnumUtil.ResourceType.artwork.name().equals(type)) {
			
			res.setLocalpath(PathUtils.encodeExt(res.getImage().getPath()));
			res.setLength(res.getImage().getLength());
			
			ActionMap wallpaper = new ActionMap();
			ActionMap param = new ActionMap(res);
			param.put("mode", new StringAction(getDisplayMode()));
			
			if (!StringUtils.isEmpty(res.getResid())) {
				ActionArray photoList = new ActionArray();
				for (int i = 0; i < wallpaperSourceData.getResourceList().size(); i++) {
					WallpaperResourceData itemData = wallpaperSourceData.getResourceList().get(i);
					if (res.getResid().equals(itemData.getResid()) && EnumUtil.ResourceType.video.name().equals(itemData.getType())) {
						itemData.setLocalpath(PathUtils.encodeExt(itemData.getImage().getPath()));
						itemData.setLength(itemData.getImage().getLength());
						photoList.add(new ActionMap(itemData));
					}
				}
				param.put("photolist", photoList);
				param.put("photolist_length", new IntegerAction(photoList.size()));
			}
			
			float scale = StringUtils.parseFloat(res.getIscale(), 100) / 100;
			float rotation = StringUtils.parseFloat(res.getiRotation(), 0);
			String posX = res.getPosx();
			String posY = res.getPosy();
			
			wallpaper.put("image", new StringAction(getMainSwfPath()));
			wallpaper.put("param", param);
			wallpaper.put("scale", new StringAction(String.valueOf(scale)));
			wallpaper.put("rotation", new StringAction(String.valueOf(rotation)));
			wallpaper.put("posX", new StringAction(posX));
			wallpaper.put("posY", new StringAction(posY));
			
			wallpaper.put("callbackkey", new StringAction(callbackAction.getEvent().name()));
			wallpaper.put("callbackvalue", callbackAction);
			
			String filePath = res.getLocalpath();
			// Here rootpath is the directory, up to and including the last "/", so "a/b/pic.zip"
			// gives "a/b/".
			String rootPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
			wallpaper.put("rootpath", new StringAction(rootPath));
			
			for (Entry<String, String> entry : res.getParamMap().entrySet()) {
				wallpaper.put(entry.getKey(), new StringAction(entry.getValue()));
			}
			
			int zorder = StringUtils.parseInt(res.getLayer(), 0);
			
			int tag = StringUtils.parseInt(res.getTags(), 0);
			
			ActionMap resource = new ActionMap();
			resource.put("config", wallpaper);
			// This fixed Lua passes the stored param to the node with this tag, then invokes its
			// callback with the key and value stored in config.
			resource.put("script", new StringAction("sceneController:transParam(tag, loadValueByName('param')) sceneController:callback(tag, loadValueByName('callbackkey'), loadValueByName('callbackvalue'))"));
			resource.put("tag", new IntegerAction(tag));
			resource.put("zorder", new IntegerAction(zorder));
			resource.put("touch", new BooleanAction(true));
			resource.put("fullTouch", new BooleanAction(EnumUtil.ResourceType.interaction.name().equals(type)));
			resource.put("type", new StringAction("flash"));
			resource.put("option", new StringAction("callback"));
			
			if (EnumUtil.ResourceType.artwork.name().equals(res.getType()) && "1".equals(res.getEdit())) {
				resource.put("edit", new BooleanAction(true));
			} else {
				resource.put("edit", new BooleanAction(false));
			}
			
			return resource;
			
		} else {
			return null;
		}
	}
	
	/**
	 * Needs a current Cocos2D engine. Without one, the actions are dropped after an error log and
	 * the caller is not told.
	 */
	public static void executeLuacallback(final DDAction[] ddActions) {
		
		RenderEngine currentEngine = RenderEngine.RenderEngineManager.getCurrentEngine();
		if (currentEngine != null && currentEngine.isEngine(RenderEngine.ENGINE_COCOS2D)) {
			
			Cocos2DEngine engine = (Cocos2DEngine) currentEngine;
			
			// The Lua call runs on the GL thread: inline when already there, otherwise queued
			// through runOnGLThread, in which case the controller path is looked up when the
			// runnable runs.
			if (Thread.currentThread().getId() == engine.getGLThreadID()) {
				Java2CFacade.luaCallback(getControllerPath(), getControllerMethod(), ddActions);
			} else {
				engine.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Java2CFacade.luaCallback(getControllerPath(), getControllerMethod(), ddActions);
					}
				});
			}
			
		} else {
			LoggerFactory.getLogger(Cocos2DRenderHelper.class).error("currentEngine is null");
		}
	}
	
	public static String getControllerPath() {
		return ProviderFactory.getDocumentProvider().getPath("script_controller");
	}
	
	public static String getControllerMethod() {
		return "javaCallLua";
	}
	
	/**
	 * Returns Lua text for a resource. A given path is read fresh on every call and never cached.
	 * Without a path, the shared script for the type comes from the document provider key
	 * "script_type_" + type and is cached in scriptMap. Any failure, including a null read
	 * reaching new String, is logged and yields null.
	 */
	public static String getScript(String type, String path) {
		
		String script = null;
		
		try {
			if (!StringUtils.isEmpty(path)) {
				
				byte[] result = PhoneFileUtils.readFile(path);
				// An empty or null read retries once with the same path resolved under the current
				// wallpaper's data directory.
				if (result == null || result.length == 0) {
					//读取失败时改用当前壁纸在data目录下的路径
					path = PathUtils.getCurrentWallpaperPathInDataData(path);
					result = PhoneFileUtils.readFile(path);
				}
				// The bytes are decoded with the platform default charset.
				script = new String(result);
				
			} else {
				
				// The cache lives one hour (60 * 60 * 1000 = 3,600,000 ms); after that the whole
				// map is cleared, not just the requested type.
				if (System.currentTimeMillis() - scriptTime > 60 * 60 * 1000) {
					scriptMap.clear();
					scriptTime = System.currentTimeMillis();
				}
				
				if (scriptMap.containsKey(type)) {
					script = scriptMap.get(type);
				} else {
					path = ProviderFactory.getDocumentProvider().getPath("script_type_" + type);
					byte[] result = PhoneFileUtils.readFile(path);
					script = new String(result);
					scriptMap.put(type, script);
				}
			}
			
		} catch (Exception e) {
			log.error("", e);
			script = null;
		}
		return script;
	}

	public static String getMainSwfPath() {
		return ProviderFactory.getDocumentProvider().getPath("swf_main");
	}
	
	public static String getLockscreenSwfPath() {
		return ProviderFactory.getDocumentProvider().getPath("swf_lockscreen");
	}
}
