/*
 * Adapts the Tiny3D native core to the RenderEngine lifecycle. It loads the 3D native library,
 * then on create it initializes the core and starts a Tiny3DRender. It forwards surface, touch,
 * pause and resume callbacks to that render object. Selecting a wallpaper, either on connect or on
 * a main-process invocation, finds the wallpaper's scene script and starts it in the core. No
 * Canvas is handed out, since drawing goes through the Surface that the render object gives to the
 * core. The render field is assigned only in onCreate, so every forwarding method expects onCreate
 * to have run first.
 */
package com.selrorix.wallpaper.render.engine;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.LibsoLoadHandler;
import com.fenrovel.util.function.RenderEngine;
import com.selrorix.tiny3d.Tiny3DCore;
import com.selrorix.wallpaper.render.util.LibraryUtil;

public class Tiny3DEngine extends RenderEngine {
    private ILogger log = LoggerFactory.getLogger(getClass());
    /**
     * Last bounds received in onChangeSurface; null until the first surface change.
     */
    private Rect currentBound;

    private Tiny3DRender render;

    @Override
    public boolean connectRenderTarget(RenderTarget target) {
        log.info("3d connectRenderTarget start");
        setCurrentWallpaper(target);
        log.info("3d connectRenderTarget end path");
        return true;
    }

    /**
     * Uses the image path of the first resource whose type is "3dmode" as the scene script. The
     * local copy is preferred; when no file exists there, the path is rebuilt under the assets
     * directory and passed through encodeExt. A null source only logs and leaves the current scene
     * unchanged.
     */
    private void setCurrentWallpaper(RenderTarget renderTarget) {
        if (renderTarget.getWallpaperSourceData() == null) {
            log.info("3d setCurrentWallpaper start render target is null");
        } else {
            WallpaperSourceData wallpaperSourceData = renderTarget.getWallpaperSourceData();
            log.info("3d setCurrentWallpaper start : {}", wallpaperSourceData.getId());
            String filePath = null;
            if (wallpaperSourceData != null) {
                for (WallpaperResourceData res : wallpaperSourceData.getResourceList()) {
                    if ("3dmode".equals(res.getType())) {
                        filePath = res.getImage().getPath();
                        break;
                    }
                }
            }

            String scriptPath = PathUtils.getLocalPath(filePath);
            if (!FileUtils.isFileExist(scriptPath)) {
                String assetsPath = PathUtils.getAbstractAssetsFenrovelDir(filePath);
                scriptPath = PathUtils.encodeExt(assetsPath);
            }
            Tiny3DCore.startScriptScene(wallpaperSourceData.getId(), scriptPath);
            // Recorded only after the core has been told to start the scene.
            setCurrentWallpaperId(wallpaperSourceData.getId());
            log.info("3d setCurrentWallpaper end id:{} path:{}", wallpaperSourceData.getId(), scriptPath);
        }
    }

    @Override
    public void ipcMainProcessInvokeLiveWallpaper(RenderTarget target) {
        log.info("3d ipcMainProcessInvokeLiveWallpaper start");
        setCurrentWallpaper(target);
        log.info("3d ipcMainProcessInvokeLiveWallpaper end");
    }

    @Override
    public Canvas render_lockCanvas(SurfaceHolder surfaceHolder, Rect rect) {
        // Returns null because frames are drawn by the native core rather than through a Canvas,
        // which is also why unlockCanvasAndPost is empty.
        return null;
    }

    @Override
    public void render_unlockCanvasAndPost(SurfaceHolder surfaceHolder, Canvas canvas) {
    }

    @Override
    public Rect getCurrentCanvasBound() {
        return currentBound;
    }

    @Override
    protected boolean linkLibrary() {
        LibraryUtil.loadLibrary(LibsoLoadHandler.SoType.so_3d);
        return true;
    }

    @Override
    protected void onCreate() {
        Tiny3DCore.initCore(ApplicationStatus.getContext());
        render = new Tiny3DRender(ApplicationStatus.getContext());
        render.start();
    }

    @Override
    protected void onCreateSurface(SurfaceHolder holder) {
        render.surfaceCreated(holder);
    }

    @Override
    protected void onDestroySurface(SurfaceHolder surfaceHolder) {
        render.surfaceDestroyed(surfaceHolder);
    }

    @Override
    protected boolean onChangeSurface(SurfaceHolder holder, Rect rect) {
        // Stored for getCurrentCanvasBound. The format is passed as 0 and only width and height
        // matter to the renderer, which ignores a size it already has.
        this.currentBound = rect;
        render.surfaceChanged(holder, 0, rect.width(), rect.height());
        return true;
    }

    @Override
    public void onDestroy() {
        // The surface is released before end() queues the quit, so an actively rendered window is
        // torn down first.
        render.surfaceDestroyed(getSurfaceHolder());
        render.end();
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return render.onTouch(event);
    }

    @Override
    public void onSoundEnableChanged(boolean soundEnable) {}

    /**
     * The action argument is ignored; pause and stop both just pause the render loop, and only
     * play resumes it.
     */
    @Override
    public void pause(int action) {
        render.onPause();
    }

    @Override
    public void play() {
        render.onResume();
    }

    @Override
    public void stop() {
        render.onPause();
    }
}
