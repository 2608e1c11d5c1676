/*
 * Singleton that answers queries with plain int or DDAction results: live-wallpaper state,
 * launcher support, resource presence, screen orientation and event dispatch. Live-wallpaper
 * queries go to a facade installed through setLiveWallpaperFacade. Until one is set,
 * NullLiveWallpaperFacade answers with defaults. The other queries read the Context from
 * ApplicationStatus and fall back to fixed answers when it is null. Event calls reuse or create an
 * ActionMap, write the event name into it and pass it to the cross provider.
 */
package com.fenrovel.jni;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.DDAction;

import java.util.List;

public class C2JavaFacade {

    private static ILogger log = LoggerFactory.getLogger(C2JavaFacade.class);

    private static C2JavaFacade instance = null;

    /**
     * Stays null until setLiveWallpaperFacade is called. getLiveWallpaperFacade fills it with a
     * NullLiveWallpaperFacade on first use, and setting null later makes the next get install a
     * new fallback.
     */
    private IC2JavaLiveWallpaperFacade liveWallpaperFacade;

    private C2JavaFacade() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static C2JavaFacade getInstance() {
        if (instance == null) {
            instance = new C2JavaFacade();
        }
        return instance;
    }

    public IC2JavaLiveWallpaperFacade getLiveWallpaperFacade() {
        if (liveWallpaperFacade == null) {
            liveWallpaperFacade = new NullLiveWallpaperFacade();
        }
        return liveWallpaperFacade;
    }

    public void setLiveWallpaperFacade(
            IC2JavaLiveWallpaperFacade liveWallpaperFacade) {
        this.liveWallpaperFacade = liveWallpaperFacade;
    }

    public void liveWallpaperInvokeMainProcess(String msg) {
        getLiveWallpaperFacade().liveWallpaperInvokeMainProcess(msg);
    }

    public int getCurrentBatteryLevel() {
        return getLiveWallpaperFacade().getCurrentBatteryLevel();
    }

    /**
     * Returns 1 when the wallpaper resource id is positive. Returns 0 when it is zero or negative,
     * or when no Context is available.
     */
    public int isDependenceResourceVersion() {
        int ret = 0;
        log.debug("isDependenceResourceVersion");
        Context context = ApplicationStatus.getContext();
        if (context == null){
            log.error("context is null!");
        }else{
            ret = ApplicationStatus.getInstance().getWallpaperResourceID() > 0 ? 1 : 0;
        }
        return ret;
    }
    
    public int isWallpaperInPreviewMode() {
        return getLiveWallpaperFacade()
                .isWallpaperInPreviewMode();
    }

    /**
     * Returns 0 only when WallpaperHandler.isSupport rejects the package of the top running task.
     * A missing Context, an empty or null task list, or a null top activity all give 1.
     */
    public int isCurrentLauncherSupportSlideWallpaper() {
        int result = 1;
        Context context = ApplicationStatus.getContext();
        if (context == null) {
            log.error("context is null!");
        } else {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, so only the topmost running task is examined.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            ComponentName cn = (list == null || list.isEmpty()) ? null : list.get(0).topActivity;
            if (cn == null || WallpaperHandler.getInstance().isSupport(cn.getPackageName())) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public int getCurrentOrientation() {
        Context context = ApplicationStatus.getContext();

        if (context == null) {
            return 1;
        } else {
            // Height not greater than width counts as landscape and returns 0, so a square screen
            // also gives 0, while 1080x1920 gives 1.
            if (context.getResources().getDisplayMetrics().heightPixels <= context
                    .getResources().getDisplayMetrics().widthPixels) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    public void calljavaService(String path, DDAction action, String callbackName) {

    }

    /**
     * Returns null for the wallpaper.ad.next event and for actions that are not an ActionMap.
     * Otherwise it writes the event name into the map, which changes the caller's action object,
     * and returns the provider's result.
     */
    public DDAction calljavaService(String event, DDAction action) {
        log.debug("calljavaService=" + event);
        DDAction ret = null;
        if ("wallpaper.ad.next".equals(event)) {
            log.debug("heiping calljavaService=" + ret);
        } else {
            if (action == null) {
                // A null action still reaches the provider, wrapped in a new map that carries only
                // the event name.
                ActionMap map = new ActionMap();
                map.setEvent(event);
                ret = ProviderFactory.getCrossProvider().engineCallJava(map);
            } else if (action instanceof ActionMap) {
                ActionMap map = (ActionMap) action;
                map.setEvent(event);
                ret = ProviderFactory.getCrossProvider().engineCallJava(map);
            } else {
                log.debug("heiping calljavaService=null");
            }
        }
        return ret;
    }
}
