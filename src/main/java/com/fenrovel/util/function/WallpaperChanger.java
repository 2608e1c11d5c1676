/*
 * Switches the live wallpaper to a given id. It looks the id up and substitutes an upgrade
 * wallpaper when the needed native library is absent or the wallpaper is blacklisted. It then
 * picks a render engine by wallpaper type and either reuses the running engine with a flash
 * message or installs and starts a new one on the callback's surface. Every switch ends by
 * registering or clearing the update task. The callback supplies the surface, display mode and
 * canvas rect, and it receives any newly created engine.
 */
package com.fenrovel.util.function;

import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Function;
import com.fenrovel.component.LibsoLoadHandler;
import com.fenrovel.component.WallpaperBlackList;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.UAFunction;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.planting.utils.EnumUtil;

public class WallpaperChanger {

    private ILogger log = LoggerFactory.getLogger(WallpaperChanger.class);

    public WallpaperChanger(WallpaperChangerCallback callback) {
        this.mCallback = callback;
    }

    public boolean changeWallpaper(String id) {
        return changeWallpaper(id, false);
    }

    /**
     * A null id falls back to the stored current wallpaper id, so callers can redisplay what is
     * already set.
     */
    public boolean changeWallpaper(String id, boolean isUpdate) {

        if (id == null) {
            id = WallpaperSetting.getCurrentWallpaper(Author.nibaogang);
        }

        return change(id, isUpdate);
    }

    /**
     * Switches to the stored next wallpaper id; when none is stored, the null id makes the
     * overload fall back to the current id.
     */
    public boolean currentWallPaper() {
        return changeWallpaper(WallpaperSetting.getNextWallpaper(Author.nibaogang));
    }

    /**
     * Always returns true, even when the lookup finds nothing; a null source is still passed on to
     * engine selection.
     */
    private boolean change(String id, boolean isUpdate) {
        log.info("change wallpaper id:{} update:{}", id, isUpdate);

        WallpaperSourceData data = WallpaperHandler.getInstance().getWallpaperSourceData(id, true);
        if (data != null) {
            LibsoLoadHandler.SoType soType = LibsoLoadHandler.getProvider().getSoType(data.getType());
            String soVersion = data.getLibso_version();
            // A missing native library for this type and version swaps in the upgrade wallpaper
            // and records an SO download type together with the original id. A blacklisted
            // wallpaper is swapped the same way but records only a RES download type.
            if (!LibsoLoadHandler.getProvider().isExist(soType, soVersion)) {
                data = WallpaperHandler.getInstance().getUpgradeWallpaper();
                LibsoLoadHandler.setDownload_type(LibsoLoadHandler.DOWNLOAD_TYPE.SO);
                LibsoLoadHandler.setDownload_id(id);
            } else if (WallpaperBlackList.getBlackList().isInBlackList(data)) {
                data = WallpaperHandler.getInstance().getUpgradeWallpaper();
                LibsoLoadHandler.setDownload_type(LibsoLoadHandler.DOWNLOAD_TYPE.RES);
            }
        }

        chooseEngine(data, isUpdate);

        return true;
    }

    private void chooseEngine(final WallpaperSourceData wallpaperSourceData, boolean isUpdate) {
        String type = null;
        String id = null;
        // A null source still renders: type "wallpaper" is not the 3D type, so the Cocos2D engine
        // is chosen, and the id is logged as the text "null".
        if (wallpaperSourceData == null) {
            type = "wallpaper";
            id = "null";
        } else {
            type = wallpaperSourceData.getType();
            id = wallpaperSourceData.getId();
        }

        // The id is reported only in the wallpaper process, and the report is posted through the
        // thread helper rather than run inline.
        if (ApplicationStatus.getInstance().getProcessType() == PhoneSystemStatus.PROCESS_TYPE.wallpaper) {
            final String s = id;
            ThreadHelper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    log.info("[LiveWallpaperUA] getCurrentWallpaper  {} !", s);
                    UAFunction.signalID(s);

                }
            });
        }

        log.info("[chooseEngine  type:{} id:{}", type, id);
        RenderEngine.EngineInfo engine;
        if (EnumUtil.WallpaperType.selrorix_3d_wallpaper.getValue().equals(type)) {
            engine = RenderEngine.ENGINE_TINY3D;
        } else {
            engine = RenderEngine.ENGINE_COCOS2D;
        }

        RenderEngine.RenderTarget target = new RenderEngine.RenderTarget(wallpaperSourceData, null);
        target.setUpdate(isUpdate);
        final RenderEngine currentEngine = RenderEngine.RenderEngineManager.getCurrentEngine();
        // Reuse needs both the same engine kind and the same surface holder as the callback's. In
        // that case the running engine gets the "flash-" plus id message over its IPC call instead
        // of being re-created.
        if (RenderEngine.RenderEngineManager.currentEngineIs(engine) && mCallback != null
                && (currentEngine.getSurfaceHolder() == mCallback.getSurfaceHolder())) {

            log.info("RenderEngineManager.getCurrentEngine().getSurfaceHolder() == getSurfaceHolder()");
            currentEngine.setDisplayMode((mCallback.wallpaperDisplayMode()));

            target.setMsg("flash-" + id);
            currentEngine.ipcMainProcessInvokeLiveWallpaper(target);
            registWallpaperUpdate(wallpaperSourceData);

        } else {
            // The callback is given the result even when it is null. The canvas rect is built with
            // force set to true and copied into the target.
            final RenderEngine render_engine = RenderEngine.RenderEngineManager.setCurrentEngine(engine, null);
            if (render_engine != null) {
                render_engine.setDisplayMode((mCallback.wallpaperDisplayMode()));
            }
            mCallback.setRenderEngine(render_engine);
            final Rect rect = mCallback.buildCanvasRect(true);
            target.setRect(new Rect(rect));
            if (render_engine != null) {
                initEngine(render_engine, target);
            }
            registWallpaperUpdate(wallpaperSourceData);
        }

    }

    private void registWallpaperUpdate(final WallpaperSourceData wallpaperSourceData) {
        if (!Function.wallpaper_update.isEnable()) {
            log.debug("wallpaper_update function is not enable");
            return;
        }

        if (ProviderFactory.getUIProvider().isWallpaperProcess()) {
            // The task is cleared first, so a wallpaper without update support does not keep the
            // previous wallpaper's registration.
            ProviderFactory.getUIProvider().setWallpaperUpdateTask(false);
            if (wallpaperSourceData != null && wallpaperSourceData.isSupportUpdate()) {
                log.debug("wallpaper_update regist start");
                ProviderFactory.getUIProvider().setWallpaperUpdateTask(true);
                log.debug("wallpaper_update regist end");
            } else {
                log.debug("wallpaper_update wallpaper is null or not support update");
            }
        } else {
            log.debug("wallpaper_update not wallpaper process");
        }
    }

    private void initEngine(final RenderEngine render_engine, final RenderEngine.RenderTarget target) {
        final Rect rect = target.getRect();
        log.info("loadSwf,w:{},h:{},this:{}", rect.width(), rect.height(), this.hashCode());
        // Setup runs in this sequence: create the surface from the callback's holder, size the
        // canvas to a copy of the target rect, place it at the origin 0,0, connect the target,
        // then start playback.
        render_engine.createSurface(mCallback.getSurfaceHolder());
        render_engine.initCanvas(new Rect(rect));
        render_engine.setPosition(0, 0);
        render_engine.connectRenderTarget(target);
        render_engine.play();
    }

    /**
     * Implemented by the wallpaper host, which provides the surface and display mode, receives
     * newly created engines and builds the canvas rect.
     */
    public interface WallpaperChangerCallback {

        public SurfaceHolder getSurfaceHolder();

        public void setRenderEngine(RenderEngine engine);

        public int wallpaperDisplayMode();

        public Rect buildCanvasRect(boolean force);
    }

    private WallpaperChangerCallback mCallback;
}
