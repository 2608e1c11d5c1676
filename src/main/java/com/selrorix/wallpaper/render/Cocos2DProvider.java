/*
 * Provider for the 2D wallpaper module. onCreate registers four event handlers with the cross
 * provider, then, unless the process type is suspension, binds the Cocos2D and Tiny3D engine
 * classes to their RenderEngine ids and runs a startup block at most once per process. The
 * remaining methods are thin delegations: push-map building and pushing go to the Cocos2DPusher
 * singleton, save, start, edit, callback and edit-id lookups go to Cocos2DEditer.getHandler(), and
 * screenshots go to the engine RenderEngineManager reports as current.
 */
package com.selrorix.wallpaper.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.ICocos2DProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.jni.PersistEventHandler;
import com.fenrovel.component.wallpaper.jni.WeixinEventHandler;
import com.fenrovel.planting.utils.DebugUtil;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.selrorix.wallpaper.render.engine.Cocos2DEngine;
import com.selrorix.wallpaper.render.engine.Tiny3DEngine;
import com.selrorix.wallpaper.render.handler.Cocos2DEditer;
import com.selrorix.wallpaper.render.handler.Cocos2DImageFolderHandler;
import com.selrorix.wallpaper.render.handler.Cocos2DPusher;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("NewApi")
public class Cocos2DProvider extends AbstractModuleProvider implements ICocos2DProvider {
    /**
     * Keyed to the interface class rather than this one, so messages appear under
     * ICocos2DProvider.
     */
    private ILogger log = LoggerFactory.getLogger(ICocos2DProvider.class);
    /**
     * Static so the flag spans all provider instances; compareAndSet lets only the first onCreate
     * to reach it run the startup block, even if calls race.
     */
    private static AtomicBoolean appInitialized = new AtomicBoolean(false);

    @Override
    public void onCreate(Intent intent) {
        super.onCreate(intent);
        // These handlers are added on every onCreate and in every process type, before the
        // suspension check.
        ProviderFactory.getCrossProvider().addEventHandler(new PersistEventHandler());
        ProviderFactory.getCrossProvider().addEventHandler(new WeixinEventHandler());
        ProviderFactory.getCrossProvider().addEventHandler(Cocos2DEditer.getHandler());
        ProviderFactory.getCrossProvider().addEventHandler(new Cocos2DImageFolderHandler());

        // In the suspension process no engines are bound here and the startup block is skipped.
        if (ApplicationStatus.getInstance().getProcessType() != PhoneSystemStatus.PROCESS_TYPE.suspension) {

            RenderEngine.RenderEngineManager.bindEngine(Cocos2DEngine.class, RenderEngine.ENGINE_COCOS2D);
            RenderEngine.RenderEngineManager.bindEngine(Tiny3DEngine.class, RenderEngine.ENGINE_TINY3D);
            // one-time initialization per process
            if (appInitialized.compareAndSet(false, true)) {

                System.currentTimeMillis();
                Context context = ApplicationStatus.getContext();
                // The foreground-start broadcast goes out only when no activity is running and the
                // service reports itself alive; setPackage limits delivery to this app's own
                // package.
                if (ProviderFactory.getUIProvider().noActivityRunning()) {
                    if (ProviderFactory.getUIProvider().isSelrorixServiceLiving()) {
                        context.sendBroadcast(new Intent("com.selrorix.foreground.start").setPackage(context.getPackageName()));
                    }
                }
                long afterFenroVelService = System.currentTimeMillis();
                log.debug("PhoneSysEngine.getInstance(context) = " +
                        (System.currentTimeMillis() - afterFenroVelService)
                        + " ms");

                log.info("init Native onCreate");
                DebugUtil.logMemoryInfo("appInitalize load so end.");
                // Runs on the first initialization whether or not the broadcast above was sent.
                ProviderFactory.getUIProvider().setForeground(false);
                log.info("end of FenrovelApplication onCreate");
                DebugUtil.logMemoryInfo("appInitalize end");

                long endTime = System.currentTimeMillis();
                // The elapsed time here covers the logging and setForeground steps since
                // afterFenroVelService was taken.
                log.debug("initNative use time:" + (endTime - afterFenroVelService));
            }

        }
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.cocos2D;
    }

    @Override
    public ActionMap buildPushMap(WallpaperResourceData wallpaperResourceData, String delay, String id) {
        return Cocos2DPusher.getInstance().buildPushMap(wallpaperResourceData, delay, id);
    }

    @Override
    public void saveWallpaper(String mCurrentId) {
        // Edit, save, start, callback and getEditId all reach the handler through
        // Cocos2DEditer.getHandler(), the same call that supplies one of the handlers registered
        // in onCreate.
        Cocos2DEditer.getHandler().save(mCurrentId);
    }

    @Override
    public WallpaperSourceData startWallpaper(String mCurrentId) {
        return Cocos2DEditer.getHandler().start(mCurrentId);
    }

    @Override
    public void editWallpaper(String mCurrentId, WallpaperResourceData mInfoData, WallpaperSourceData wallData) {
        Cocos2DEditer.getHandler().edit(mCurrentId, mInfoData, wallData);
    }

    @Override
    public void callbackWallpaper(String mCurrentId, String mWallpaperId, ActionMap calbackAction) {
        Cocos2DEditer.getHandler().callback(mCurrentId, mWallpaperId, calbackAction);
    }

    @Override
    public boolean push(ActionMap pushAction) {
        return Cocos2DPusher.getInstance().push(pushAction);
    }

    @Override
    public String getEditId() {
        return Cocos2DEditer.getHandler().getEditId();
    }

    @Override
    public boolean screenShot(ICocos2DProvider.ScreenShotCallback screenShotCallback) {
        log.debug("screenShot:{}", screenShotCallback);
        // The callback is passed unchanged to whichever engine is current at call time, and that
        // engine's result is returned.
        return RenderEngine.RenderEngineManager.getCurrentEngine().screenShot(screenShotCallback);
    }

}
