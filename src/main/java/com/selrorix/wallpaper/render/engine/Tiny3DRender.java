/*
 * Runs the Tiny3D core on a dedicated HandlerThread named "ogre" and drives it through a state
 * machine held in the static state3D. The states are -1 before start, 0 once the thread exists, 1
 * after a surface is initialized, and 2 once a frame has rendered. Most public methods called by
 * the engine forward to a Tiny3DHandle whose getHandler returns the handler bound to the ogre
 * thread's looper, and those handles make the core calls. Surface size and the pause and window
 * flags are instance fields read by the handles, while state3D and stateOwner are shared by all
 * instances. The render handle re-posts itself to form a continuous frame loop that pausing and
 * surface destruction cancel.
 */
package com.selrorix.wallpaper.render.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.util.function.RenderEngine;
import com.selrorix.tiny3d.Tiny3DCore;

public class Tiny3DRender {
    private static ILogger log = LoggerFactory.getLogger(Tiny3DRender.class);

    private Handler handler = null;
    private Context mContext;
    private Surface lastSurface = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * Set before pauseEvent is queued, so a render step already in the queue returns without
     * re-posting itself.
     */
    private boolean paused = false;
    /**
     * True while the core holds a window. initSurface uses it to terminate the previous window
     * before initializing on a new surface, and renderEvent only draws while it is set.
     */
    private boolean wndCreate = false;
    /**
     * Static, so the state is shared by every Tiny3DRender. stateOwner is the instance that last
     * started the thread, and only that instance's quit resets state3D to -1.
     */
    private static int state3D = -1;
    private static Object stateOwner = null;

    // -1: not init, 0: thread start, 1: init surface, 2: start

    public Tiny3DRender(Context mContext) {
        this.mContext = mContext;
    }

    public void start() {
        // A thread is created only when this instance has no live thread and the shared state is
        // -1, so calling this again while running does nothing.
        if (ogreThread == null || !ogreThread.isAlive()) {
            if (state3D == -1) {
                log.info("===================  start");
                ogreThread = new HandlerThread("ogre");
                ogreThread.start();
                handler = new Handler(ogreThread.getLooper());
                stateOwner = this;
                state3D = 0;
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        log.info("===================  surfaceCreated:%d", holder.getSurface().hashCode());
        // Initialization needs a known size, so it happens here only if surfaceChanged already
        // reported nonzero dimensions and no surface is set up yet (state 0).
        if (surfaceWidth != 0 && surfaceHeight != 0 && state3D == 0) {
            log.info("===================  surfaceChanged");
            initSurface.call(holder.getSurface());
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Repeated reports of the same size are ignored. For example, going from 0x0 to 1080x1920
        // in state 0 stores the size and queues initSurface, and a second 1080x1920 call does
        // nothing.
        if (surfaceWidth != width || surfaceHeight != height) {
            surfaceWidth = width;
            surfaceHeight = height;
            log.info("===================  surfaceChanged ... :" + holder.getSurface().hashCode());
            if (state3D == 0) {
                log.info("===================  surfaceChanged");
                initSurface.call(holder.getSurface());
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        log.info("===================  surfaceDestroyed ...");
        // Only an actively rendered window (state 2) is torn down. The frame loop is cancelled,
        // and destroyEvent terminates the window and returns to state 0, which lets a later
        // surfaceCreated initialize again.
        if (state3D == 2) {
            renderEvent.cancal();
            destroyEvent.call(null, true);
        }
    }

    public void onPause() {
        log.info("===================  onPause");
        if (!paused) {
            log.info("===================  onPause ...");
            paused = true;
            pauseEvent.call();
            renderEvent.cancal();
        }
    }

    public void onResume() {
        log.info("===================  onResume");
        if (paused) {
            log.info("===================  onResume ...");
            paused = false;
            resumeEvent.call();
            renderEvent.call();
        }
    }

    public void end() {
        // Resets the fields right away on the calling thread, then queues quitEvent to terminate
        // the window, clean up the core and quit the thread.
        if (state3D >= 0) {
            log.info("===================  end");
            lastSurface = null;
            state3D = -1;
            paused = false;
            wndCreate = false;
            quitEvent.call(null, true);
        }
    }

    public boolean onTouch(MotionEvent event) {
        touchEvent.call(event);
        return true;
    }

    private HandlerThread ogreThread;

    private Tiny3DHandle initSurface = new Tiny3DHandle() {
        @Override
        protected void runl(Object data) {
            log.info("initSurface");
            Surface surface = (Surface) data;
            // The same Surface object posted again is skipped, and a null or invalid surface is
            // ignored, leaving lastSurface unchanged.
            if (lastSurface != surface) {
                if (surface != null && surface.isValid()) {
                    lastSurface = surface;

                    log.info("initSurface0 " + wndCreate + ";;" + lastSurface.hashCode());
                    if (lastSurface != null) {
                        if (wndCreate) {
                            Tiny3DCore.termWindow();
                        }
                        wndCreate = true;
                        log.info("===================  3d init ");
                        Tiny3DCore.init(lastSurface, getConfigPath(), surfaceWidth, surfaceHeight,
                                        mContext.getAssets());
                        // State 1 marks an initialized surface; the first renderEvent run moves it
                        // to 2 and keeps the frame loop going.
                        state3D = 1;
                        renderEvent.call();
                    }
                }
            }
        }
    };

    private Tiny3DHandle destroyEvent = new Tiny3DHandle() {
        @Override
        protected void runl(Object data) {
            log.info("destroyEvent");
            wndCreate = false;
            Tiny3DCore.termWindow();
            state3D = 0;
        }
    };

    private Tiny3DHandle pauseEvent = new Tiny3DHandle() {
        @Override
        protected void runl(Object data) {
            log.info("pauseEvent");
            Tiny3DCore.onPauseEvent();
        }
    };

    private Tiny3DHandle resumeEvent = new Tiny3DHandle() {
        @Override
        protected void runl(Object data) {
            log.info("resumeEvent");
            // Resumes with the last initialized surface, which is null after end() or before any
            // initialization.
            Tiny3DCore.onResumeEvent(lastSurface);
        }

        protected Handler getHandler() {
            return handler;
        }
    };

    private Tiny3DHandle quitEvent = new Tiny3DHandle() {
        @Override
        protected void runl(Object data) {
            log.info("quitEvent");
            Tiny3DCore.termWindow();
            Tiny3DCore.cleanup();

            // Quitting the thread and resetting to -1 lets a later start create a new thread,
            // unless another instance has started since.
            if (ogreThread.isAlive()) {
                ogreThread.quit();
                if (stateOwner == Tiny3DRender.this) {
                    state3D = -1;
                }
            }
        }
    };

    private Tiny3DHandle renderEvent = new Tiny3DHandle() {
        @Override
        protected void runl(Object data) {
            if (paused) {
                return;
            }

            if (wndCreate) {
                // Without a window the step still re-posts itself, so the loop keeps polling until
                // initSurface sets wndCreate.
                state3D = 2;
                Tiny3DCore.render(true);
            }

            try {
                // A 2 ms sleep between steps keeps the self-posting loop from saturating the ogre
                // thread.
                Thread.sleep(2);
            } catch (Exception e) {
                log.error("", e);
            }
            call();
        }

        protected Handler getHandler() {
            return handler;
        }
    };

    private Tiny3DHandle touchEvent = new Tiny3DHandle() {
        @Override
        protected void runl(Object data) {
            boolean result = false;
            try {
                log.info("touchEvent");
                MotionEvent event = (MotionEvent) data;

                int action = event.getAction();
                int actionCode = action & MotionEvent.ACTION_MASK;

                boolean wantsMultitouch = true;

                if (wantsMultitouch) { // Multi-touch mode.
                    // For example, a two-finger ACTION_MOVE calls inputEvent twice and keeps the
                    // second result, while ACTION_POINTER_UP sends only the lifting pointer.
                    int numEvents = event.getPointerCount();
                    // Only the last forwarded pointer's result is kept. For pointer actions, only
                    // the acting pointer receives the action code.
                    for (int i = 0; i < numEvents; i++) {
                        // actions above ACTION_OUTSIDE are only forwarded for the acting pointer
                        if (actionCode > MotionEvent.ACTION_OUTSIDE && i != event.getActionIndex()) {
                            continue;
                        }
                        result = Tiny3DCore.inputEvent(actionCode, event.getPointerId(i),
                                        event.getX(i), event.getY(i));
                    }
                } else { // Single-touch mode.
                    result = Tiny3DCore.inputEvent(actionCode, 0, event.getX(),
                                    event.getY());
                }
                // The core's result is stored through setReturnValue, while onTouch itself returns
                // true for every event.
                setReturnValue(result);
            } catch (Throwable e) {
                log.error("", e);
            }
        }
    };

    /**
     * Shared base that binds every event handle to the ogre thread's handler; resumeEvent and
     * renderEvent override getHandler with the same result.
     */
    private abstract class Tiny3DHandle extends RenderEngine.CallHandle {

        @Override
        protected Handler getHandler() {
            return handler;
        }
    }

    private String getConfigPath() {
        // Config directory passed to Tiny3DCore.init, the "local" directory resolved by PathUtils
        // under the assets directory.
        return PathUtils.getAssetsFenrovelDir("local");
    }
}
