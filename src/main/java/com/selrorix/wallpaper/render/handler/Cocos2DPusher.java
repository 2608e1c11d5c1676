/*
 * Shows a pushed resource on the wallpaper for a limited time. buildPushMap turns a resource into
 * a "push_add" ActionMap that carries the resource action, the wallpaper id and a delay. push()
 * sends that data to the renderer with a push_add global action and starts a timer. When the timer
 * fires, a push_clean global action is sent with the same array. The single instance is created
 * lazily and keeps no state between calls.
 */
package com.selrorix.wallpaper.render.handler;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.planting.utils.TimerPoolHelper;
import com.fenrovel.xml.protocol.action.ActionArray;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.LongAction;
import com.fenrovel.xml.protocol.action.StringAction;
import com.selrorix.wallpaper.render.util.Cocos2DContants;

public class Cocos2DPusher{
    private ILogger log = LoggerFactory.getLogger(getClass());
    private static Cocos2DPusher instance;
    
    public static Cocos2DPusher getInstance() {
        if(instance == null) {
            instance = new Cocos2DPusher();
        }
        return instance;
    }
    
    /**
     * Only "push_add" is handled, and its "data" map and "delay" entry must be present. The array
     * is final so the timeout callback cleans up exactly the data that was pushed.
     */
    public boolean push(ActionMap action) {
        String type = action.getAction();
        log.info("Cocos2DPusher push start : {}", type);
        if("push_add".equals(type)) {
            ActionMap data = (ActionMap) action.getValueByKey("data");
            LongAction delayA = (LongAction) action.getValueByKey("delay");
            long delay = delayA.getLongValue();
            log.info("Cocos2DPusher push delay : {}", delay);
            final ActionArray array = new ActionArray();
            array.add(data);
            ActionMap global = Cocos2DRenderHelper.createPushGlobalAction("push_add");
            Cocos2DRenderHelper.executeLuacallback(new DDAction[]{array, global});
            // The timer is keyed "cocos_pusher". Its callback sends the same array with push_clean
            // once the delay has passed.
            TimerPoolHelper.getInstance().start("cocos_pusher", delay, new TimerPoolHelper.TimerPoolListener() {

                @Override
                public void onTimeout(String key) {
                    ActionMap global = Cocos2DRenderHelper.createPushGlobalAction("push_clean");
                    Cocos2DRenderHelper.executeLuacallback(new DDAction[]{array, global});
                }
            });
            log.info("Cocos2DPusher push end : {} true", type);
            return true;
        }
        log.info("Cocos2DPusher push end : {} false", type);
        return false;
    }
    
    public ActionMap buildPushMap(WallpaperResourceData wallpaperResourceData, String delay, String wallpaperId) {
        log.info("Cocos2DPusher buildPushMap start : {} {} {}", wallpaperResourceData.getId(), delay, wallpaperId);
        // Sets the fixed push tag on the passed resource object itself before its action is built.
        wallpaperResourceData.setTags(Cocos2DContants.PUSH_TAG);
        long delayL = StringUtils.parseLong(delay, 0);
        // An unparseable, zero or negative delay becomes 300000 (5 × 60 × 1000). For example,
        // "abc" parses to 0 and is replaced.
        if(delayL <= 0) {
            delayL = 5 * 60 * 1000;
        }
        // No wallpaper data and no removal tag are passed, so the resource action is built from
        // the resource alone.
        ActionMap resourceMap = Cocos2DRenderHelper.createResourceAction(wallpaperResourceData, null, null);
        ActionMap map = new ActionMap();
        map.setEvent("push");
        map.setAction("push_add");
        map.put("id", new StringAction(wallpaperId));
        map.put("data", resourceMap);
        map.put("delay", new LongAction(delayL));
        log.info("Cocos2DPusher buildPushMap end : {} {} {}", wallpaperResourceData.getId(), delay, wallpaperId);
        return map;
    }

}
