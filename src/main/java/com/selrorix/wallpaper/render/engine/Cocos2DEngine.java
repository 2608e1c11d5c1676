/*
 * Adapts a Cocos2d-style GL surface view and renderer to the RenderEngine wallpaper lifecycle.
 * Surface create, change and destroy events, along with touch, offset and sensor input, are
 * forwarded to a MyGLSurfaceView that is built lazily. Setup, play, pause, refresh and destroy
 * work is wrapped in Cocos2DHandle objects that get the engine's Handler. The wallpaper to show
 * travels as a RenderTarget: connectRenderTarget or ipcMainProcessInvokeLiveWallpaper stores it in
 * currentTarget and leaves it pending in MyGLRenderer, which applies it on the next frame once the
 * GL context exists. Pause state is kept twice, as requested and as applied, so a surface created
 * later can catch up.
 */
package com.selrorix.wallpaper.render.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.LibsoLoadHandler;
import com.fenrovel.component.provider.ICocos2DProvider;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.BooleanAction;
import com.fenrovel.xml.protocol.action.DDAction;
import com.fenrovel.xml.protocol.action.StringAction;
import com.selrorix.render.lib.SelrorixRenderGLSurfaceView;
import com.selrorix.render.lib.SelrorixRenderHelper;
import com.selrorix.render.lib.SelrorixRenderRenderer;
import com.selrorix.wallpaper.render.handler.Cocos2DRenderHelper;
import com.selrorix.wallpaper.render.handler.Cocos2DWallpaper;
import com.selrorix.wallpaper.render.jni.Java2CFacade;
import com.selrorix.wallpaper.render.util.LibraryUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the helper listener so that onScreenShotFinish receives bitmaps from the renderer
 * after SelrorixRenderHelper.init registers this engine.
 */
@SuppressWarnings("UnusedDeclaration")
public class Cocos2DEngine extends RenderEngine implements SelrorixRenderHelper.SelrorixRenderHelperListener {

	private static ILogger log = LoggerFactory.getLogger(Cocos2DEngine.class);
	public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    /**
     * Argument of the last pause call, replayed by initSurface when a new surface finds
     * requestPaused differing from paused.
     */
    private int pauseParamCache = 0;
    private MyGLSurfaceView mGLSurfaceView;
	/**
	 * paused is what doPlay or doPause last applied to the view; requestPaused is what play, pause
	 * or stop last asked for.
	 */
	private boolean paused;
	private boolean requestPaused;
    /**
     * Per engine instance, so each engine gates only its own messages.
     */
    private volatile CountDownLatch countDown = null;
    /**
     * Rect from the last onChangeSurface, stored before the resize is handled, and returned by
     * getCurrentCanvasBound.
     */
    private Rect currentBound;
    /**
     * Target the engine should display; onSurfaceChanged offers it to the renderer again, and
     * onDestroy clears it.
     */
    private RenderTarget currentTarget;
    /**
     * Held only between screenShot and onScreenShotFinish, then cleared.
     */
    private ICocos2DProvider.ScreenShotCallback screenShotCallback;

    /**
     * GL view whose getHolder returns the engine's wallpaper SurfaceHolder, so the GL thread
     * renders onto the wallpaper surface instead of its own.
     */
    protected class MyGLSurfaceView extends SelrorixRenderGLSurfaceView{
		MyGLSurfaceView(Context context) {
			super(context);
		}

        /**
         * Set true by MyGLRenderer.onSurfaceCreated and false in onDestroy; it gates target
         * switching, callback handling and the teardown path in the engine's onDestroy.
         */
        private boolean glIsCreated = false;
        public boolean isCreated(){
            return glIsCreated;
        }
		@Override
		public SurfaceHolder getHolder() {
			return Cocos2DEngine.this.getSurfaceHolder();
		}

        public void onDestroy(){
            log.info("onDestroy"+this.hashCode());
			this.glIsCreated = false;
            super.onDestory();
        }
	}
	
	/**
	 * Renderer that remembers the last holder and size, so base-class surface setup runs only when
	 * one of them actually changes.
	 */
	protected class MyGLRenderer extends SelrorixRenderRenderer {
		private SurfaceHolder mLastHolder;
		private int mLastWidth;
		private int mLastHeight;
		private RenderTarget mTarget;

		/**
		 * Pending target written from other threads through toSetTargetWallpaper and consumed on
		 * the GL thread in onDrawFrame.
		 */
		private RenderTarget mToSetTargetWallpaper = null;

		public MyGLRenderer(){
			super();
		}

        @Override
        public void onDrawFrame(GL10 gl) {
            // A pending target that matches the applied id and is not flagged for update stays
            // pending, and is checked again on each later frame.
            if(mToSetTargetWallpaper != null) {
                setTargetWallpaper(mToSetTargetWallpaper);
            }
            super.onDrawFrame(gl);
        }

        @Override
		public void onSurfaceCreated(GL10 pGL10, EGLConfig pEGLConfig) {
			log.info("onSurfaceCreated");
			mGLSurfaceView.glIsCreated = true;
			// Resetting mLastHolder makes the next onSurfaceChanged take the create branch, so the
			// base renderer is initialised only once the size is known.
			mLastHolder = null;
		}

		public RenderTarget getRenderTarget() {
			return this.mTarget;
		}

		@Override
		public void onSurfaceChanged(GL10 pGL10, int pWidth, int pHeight) {
			// Example: with mLastHolder null, a 1080x1920 call runs super.onSurfaceCreated; the
			// same holder at 1920x1080 runs super.onSurfaceChanged; the same holder and size again
			// does nothing.
			if ((Cocos2DEngine.this.getSurfaceHolder() != mLastHolder) || (mLastWidth != pWidth) || (mLastHeight != pHeight)) {
				mLastWidth = pWidth;
				mLastHeight = pHeight;
				setScreenWidthAndHeight(pWidth, pHeight);
				if (mLastHolder != null) {
					log.info("onSurfaceChanged" + pWidth + ";;" + pHeight);
					super.onSurfaceChanged(null, pWidth, pHeight);
				} else {
					log.info("onSurfaceCreate" + pWidth + ";;" + pHeight);
					super.onSurfaceCreated(null, null);
				}
				mLastHolder = Cocos2DEngine.this.getSurfaceHolder();
				// Offers currentTarget again after the surface setup; it is applied only under
				// setTargetWallpaper's rules.
				setTargetWallpaper(currentTarget);
			}
		}

		public void toSetTargetWallpaper(RenderTarget target) {
			this.mToSetTargetWallpaper = target;
		}

        /**
         * Applies a target when it is flagged for update, when none has been applied yet, or when
         * its id differs. Example: applied id "a", incoming id "a" without update does nothing; id
         * "b" is applied and the pending slot is cleared. Clearing the update flag stops the same
         * target from being applied twice.
         */
        public void setTargetWallpaper(final RenderTarget target){
			if(!(mGLSurfaceView.glIsCreated) || target == null) return;
			if(target.isUpdate() || mTarget == null || !getTargetWallpaperId(mTarget).equals(getTargetWallpaperId(target))) {
				mTarget = target;
                mTarget.setUpdate(false);
				log.info("setTargetWallpaper");
                setWallpaper(mTarget);
				mToSetTargetWallpaper = null;
			}
		}
	}

	/**
	 * Returns LibraryUtil's result for loading the 2D native library type.
	 */
	protected boolean linkLibrary() {
		return LibraryUtil.loadLibrary(LibsoLoadHandler.SoType.so_2d);
	}

    @Override
	protected void onCreate() {
		log.info("onCreate");
        // Registers this engine as the helper listener before the wallpaper paths are initialised.
        SelrorixRenderHelper.init(ApplicationStatus.getContext(),this);
        Cocos2DWallpaper.getInstance().initPath();
	}

	/**
	 * If the GL context was never created, teardown finishes at once through
	 * cocos2dDeleteComplete; otherwise the view is asked to destroy itself, and
	 * SelrorixRenderHelper.end is not called here.
	 */
	public void onDestroy(){
        initSurface.cancal();
        currentTarget = null;
        if(mGLSurfaceView != null) {
            if(!mGLSurfaceView.isCreated()){
                cocos2dDeleteComplete();
            }else{
                mGLSurfaceView.requestDestroy();
                mGLSurfaceView = null;
            }
        }
	}

    public void cocos2dDeleteComplete(){
        log.info("[cocos2dDeleteComplete]");
        SelrorixRenderHelper.end();
        // The view goes to destroyHandle as an argument because the field is nulled on the next
        // line.
        destroyHandle.call(mGLSurfaceView);
        mGLSurfaceView = null;
    }

	/**
	 * Base for every deferred action in this engine; it supplies the engine's Handler to
	 * CallHandle.
	 */
	private abstract class Cocos2DHandle extends CallHandle {
		@Override
		protected Handler getHandler() {
			return Cocos2DEngine.this.getHandler();
		}
	}

    @Override
	public boolean onTouch(int pAction, final float pX, final float pY) {
        if(mGLSurfaceView != null) {
            // Down time and event time are both now, and metaState is 0. The event is recycled
            // after use because MotionEvent.obtain takes it from a pool. Both onTouch methods
            // always return false.
            MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), pAction, pX, pY, 0);
            mGLSurfaceView.onTouchEvent(me);
            me.recycle();
        }
		return false;
	}

    @Override
    public boolean onTouch(MotionEvent event) {
        if(mGLSurfaceView != null) {
            mGLSurfaceView.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        log.info("slide screen:{} {}", xOffset, yOffset);
        if(mGLSurfaceView != null) {
            // In preview the offsets are pinned to the centre, 0.5, so the preview ignores
            // home-screen scrolling.
            if(isPreview()){
                mGLSurfaceView.onOffsetsChanged(0.5f, 0.5f, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            }else{
                mGLSurfaceView.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            }
        }
    }

	// 初次加载，如果经历过切换到后台的话，只有恢复状态。
    private Cocos2DHandle initSurface = new Cocos2DHandle(){
        // Creates the GL view on first use, attaches it to the holder, then replays any pause or
        // play request that arrived before the surface existed.
        @Override
        protected void runl(Object obj) {
            SurfaceHolder holder = (SurfaceHolder) obj;
            log.info("createSurface  holder = " + holder);
            log.info("[Surface: = " + holder.getSurface() + "]");
            // An invalid surface leaves the view unbuilt; a later onCreateSurface retries.
            if (!holder.getSurface().isValid()) {
                log.info("invalid surface");
                return;
            }
            if (mGLSurfaceView == null) {
                mGLSurfaceView = new MyGLSurfaceView(ApplicationStatus.getContext());
                mGLSurfaceView.setCocos2dxRenderer(new MyGLRenderer());
                log.info("createSurface[new glsurfaceview][paused=false]");
                // A freshly built view is running, so the applied state resets to unpaused.
                paused = false;
            }

            mGLSurfaceView.surfaceCreated(holder);

            // Example: pause(5) with no view sets requestPaused, but pauseHandle cannot apply it,
            // so paused stays false; here the difference replays pause(5) with the cached
            // argument.
            if (paused != requestPaused) {
                if(requestPaused){
                    log.debug("createSurface [deal topause]");
                    pause(pauseParamCache);
                }else {
                    log.debug("createSurface [deal toplay]");
                    play();
                }
            }
        }
    };

    @Override
    protected void onCreateSurface(SurfaceHolder holder) {
        // The pixel format is set on the holder before the GL view attaches to it.
        holder.setFormat(PixelFormat.RGBA_8888);
        initSurface.call(holder);
    }

	@Override
	protected void onDestroySurface(final SurfaceHolder holder) {
		new Cocos2DHandle(){
            @Override
            protected void runl(Object obj) {
                if (mGLSurfaceView != null){
                    mGLSurfaceView.surfaceDestroyed(holder);
                }
			}
		}.call();
	}

    private boolean isCurrentRenderTarget(RenderTarget aTarget) {
		// A target flagged for update never counts as current, so updated content with the same id
		// still goes through.
		return aTarget != null && !aTarget.isUpdate() && isCurrentRenderTarget(getTargetWallpaperId(aTarget));
	}

    private String getTargetWallpaperId(RenderTarget aTarget) {
        // Falls back to "" when any link is null, so callers can call equals without a null check.
        return (aTarget != null && aTarget.getWallpaperSourceData() != null && aTarget.getWallpaperSourceData().getId() != null) ? aTarget.getWallpaperSourceData().getId() : "";
    }

    private boolean isCurrentRenderTarget(String id){
        boolean result = false;
		if (currentTarget != null && getTargetWallpaperId(currentTarget) != null && getTargetWallpaperId(currentTarget).equals(id)) {
			result = true;
			log.debug("currentTargetId:{} id:{}", getTargetWallpaperId(currentTarget), id);
		}
		return result;
	}

	/**
	 * Returns true when the target is already current or has been handed to the renderer. It
	 * returns false when no view exists, but currentTarget is still stored so onSurfaceChanged
	 * picks it up later.
	 */
	public boolean connectRenderTarget(RenderTarget aTarget) {
		if (isCurrentRenderTarget(aTarget)) {
			return true;
        }
        currentTarget = aTarget;
		if(mGLSurfaceView == null) {
            return false;
        }else{
            MyGLRenderer myGLRenderer = (MyGLRenderer) mGLSurfaceView.getCocos2dxRenderer();
            myGLRenderer.toSetTargetWallpaper(aTarget);
            return true;
        }
	}

	public Canvas render_lockCanvas(SurfaceHolder holder, Rect rect) {
		return null;
	}

	public void render_unlockCanvasAndPost(SurfaceHolder holder, Canvas canvas) {

	}
	/**
	 * The request and its argument are recorded before the handle runs, so initSurface can replay
	 * them if the view is missing.
	 */
	public void pause(int toUnlockScreen)
	{
		log.debug("dopause[type=" + toUnlockScreen + "]");
		requestPaused = true;
        pauseParamCache = toUnlockScreen;
		pauseHandle.call(toUnlockScreen);
	}

	private Cocos2DHandle playHandle = new Cocos2DHandle(){
		@Override
		protected void runl(Object obj) {
			// A play cancels any pending refresh, so the next pause deletes graphics memory again.
			refresh = false;
			doPlay();
		}
	};
	public void play()
	{
		log.debug("doplay");
		requestPaused = false;
		playHandle.call();
	}

	/**
	 * Stopping is pause(0), which deletes graphics memory unless a refresh is pending.
	 */
	public void stop()
	{
		log.info("stop");
		pause(0);
	}
	
	protected boolean onChangeSurface(final SurfaceHolder holder,final Rect rect) {
		currentBound = rect;
		new Cocos2DHandle(){
            @Override
            protected void runl(Object obj) {
                if (mGLSurfaceView != null) {
                    // Format 0 is passed along with the width and height of the rect captured at
                    // call time.
                    mGLSurfaceView.surfaceChanged(holder, 0, rect.width(), rect.height());
                }
			}
		}.call();
		return true;
	}

	public Rect getCurrentCanvasBound(){
		return currentBound;
	}

	@Override
	public void runOnGLThread(Runnable runnale) {
		if(mGLSurfaceView != null) {
			mGLSurfaceView.queueEvent(runnale);
		}
	}

    public long getGLThreadID() {
        return mGLSurfaceView.getGLThreadID();
    }

    private void doPlay(){
		if (mGLSurfaceView == null) {
			log.error("doPlay failed mGLSurfaceView==null");
			return;
		}
		paused = false;
        SelrorixRenderHelper.onResume();
		log.info("play2" + mGLSurfaceView);
		mGLSurfaceView.onResume();
	}

	/**
	 * Example: after doRefresh sets refresh, pause(0) keeps memory and a second pause(0) deletes
	 * it; pause(10000) always keeps it. An argument that is not an Integer leaves the value at 0.
	 */
	private Cocos2DHandle pauseHandle = new Cocos2DHandle(){
        @Override
        protected void runl(Object obj) {
            boolean deleteGraphicsMemory = !refresh;
			refresh = false;

			// Reaching this check consumes the refresh flag even when the pause is skipped.
			if (paused) {
				log.warn("pause2 failed (pause==true)");
				return;
			}
            int pauseParam = 0;
            try {
                pauseParam = (Integer) obj;
            }catch (Throwable t){
                log.debug("pauseParam exp:",t);
            }
			// graphics memory is kept after a refresh and for pause type 10000
			if(deleteGraphicsMemory && 10000 != pauseParam){
				doPause(true);
			}else{
				doPause(false);
			}
		}
	};

    /**
     * paused is set before the helper and the view pause, so it reflects the request even if those
     * calls throw.
     */
    private void doPause(final boolean deleteGraphicsMemory) {
        if (mGLSurfaceView == null) {
            log.warn("pause2 failed (mGLSurfaceView==null)");
            return;
        }
        paused = true;
        SelrorixRenderHelper.onPause();
        log.info("pause2" + mGLSurfaceView+",deleteGraphicsMemory:"+deleteGraphicsMemory);
        mGLSurfaceView.onPause(deleteGraphicsMemory);
    }

    private Cocos2DHandle refreshHandle = new Cocos2DHandle() {
        @Override
        protected void runl(Object obj) {
            doRefresh();
        }
    };

    private Cocos2DHandle destroyHandle = new Cocos2DHandle() {
        @Override
        protected void runl(Object obj) {
            log.info("onDestroy");
            MyGLSurfaceView view = (MyGLSurfaceView) obj;
            if (view != null) {
                view.onDestroy();
            }
        }
    };

	/**
	 * Set by doRefresh, read and cleared by pauseHandle, and cleared by playHandle.
	 */
	private boolean refresh = false;
	/**
	 * When paused, the view goes through one resume then a pause that keeps memory; refresh then
	 * makes the next pause keep memory as well.
	 */
	private void doRefresh() {
        log.info("refresh[begin]");
        if (mGLSurfaceView != null) {
            if(paused) {
                doPlay();
                doPause(false);
            }
            refresh = true;
        }
        log.info("refresh[end]");
    }

    /**
     * Newest message deferred while doMessage is busy, guarded by this object's lock.
     */
    private RenderTarget lastMessage;
    @Override
	public void ipcMainProcessInvokeLiveWallpaper(RenderTarget target) {
        log.info("ipcMainProcessInvokeLiveWallpaper.msg={} id:{} update:{}",target.getMsg(),getTargetWallpaperId(target),target.isUpdate());
        try {
            // while a previous message is still being handled, keep only the latest one
            CountDownLatch latch = countDown;
            if (latch != null) {
                if(!latch.await(20L, TimeUnit.MILLISECONDS)){
                    synchronized (this) {
                        if (latch.getCount() > 0) {
                            log.debug("[countDown] [await] [{}] [{}]", latch.getCount(), target.getMsg());
                            lastMessage = target;
                            return;
                        }
                    }
                }
            }
            doMessage(target);
        } catch (InterruptedException e) {
            log.error("",e);
        }
    }

    private void doMessage(RenderTarget target){
        // Published before any work so that concurrent callers see this message as in flight.
        final CountDownLatch latch = new CountDownLatch(1);
        RenderTarget _lastMessage;
        try {
            countDown = latch;
            log.debug("[countDown] [create] [{}] [{}]", latch.getCount(), target.getMsg());
            // Only messages starting with "flash-" switch the target; others just release the
            // latch.
            if (StringUtils.isEmpty(target.getMsg()) || !target.getMsg().startsWith("flash-")) {
                return;
            }

            if (isCurrentRenderTarget(target)) {
                return;
            }
            log.info("setWallpaper doMessage");
            currentTarget = target;
            MyGLRenderer myGLRenderer = (MyGLRenderer) mGLSurfaceView.getCocos2dxRenderer();
            myGLRenderer.toSetTargetWallpaper(currentTarget);
        } catch (Throwable e) {
            log.error("",e);
        }finally {
            synchronized (this) {
                latch.countDown();
                _lastMessage = lastMessage;
                lastMessage = null;
            }
            log.debug("[countDown] [release] [{}] [{}]", latch.getCount(), target.getMsg());
        }
        // Runs the deferred message after release; because each deferral overwrites the last, only
        // the newest of a burst is handled.
        if(_lastMessage != null){
            doMessage(_lastMessage);
        }
    }

	public void showDialog(String pTitle, String pMessage) {
	}

	public void showEditTextDialog(final String pTitle, final String pMessage, final int pInputMode, final int pInputFlag, final int pReturnType, final int pMaxLength) {
	}

	/**
	 * Every action goes to Lua first; then a lock_screen "in" action with reload true schedules a
	 * refresh.
	 */
	@Override
	public void callback(String key, DDAction ddAction) {
        log.error("2d-callback[begin][key={}]",key);
        if(mGLSurfaceView == null){
            log.error("2d-callback not deal [mGLSurfaceView == null]");
            return;
        }
        if(!mGLSurfaceView.isCreated()){
            log.error("2d-callback not deal [!mGLSurfaceView.isCreated()]");
            return;
        }

        Cocos2DRenderHelper.executeLuacallback(new DDAction[]{ddAction});

        ActionMap aMap = (ActionMap) ddAction;
        log.info("2d-callback[key={}] [action={}]",key,aMap.getAction());

        if (ActionMap.Event.lock_screen.name().equals(key) && "in".equals(aMap.getAction())) {
            try {
                BooleanAction isReload = (BooleanAction) aMap.getValueByKey("reload");
                if (isReload.getBooleanValue()) {
                    log.debug("[notifyLockScreen] [true] [reload]");
                    // The refresh is queued through the GL thread and then called through the
                    // engine's Handler.
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshHandle.call();
                        }
                    });
                }
            } catch (Exception exp) {
                log.error("", exp);
            }
        }
    }

    @Override
    public void onSensorChanged(final int type, final float[] values) {
        // values must hold at least three entries; they reach Lua as strings under x, y and z,
        // with the sensor type as the action.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                ActionMap actionMap = new ActionMap();
                actionMap.setEvent("sensor_changed");
                actionMap.setAction(String.valueOf(type));
                actionMap.put("x",new StringAction(String.valueOf(values[0])));
                actionMap.put("y",new StringAction(String.valueOf(values[1])));
                actionMap.put("z",new StringAction(String.valueOf(values[2])));

                Java2CFacade.luaCallback("", "", new DDAction[]{actionMap});
            }
        });
    }

    /**
     * A null target clears the current wallpaper and records the id as "".
     */
    private void setWallpaper(RenderTarget target){
        if(target == null) {
            Cocos2DWallpaper.getInstance().setCurrentWallpaper(null);
        }else {
            Cocos2DWallpaper.getInstance().setCurrentWallpaper(target.getWallpaperSourceData());
            log.debug("setCurrentWallpaper ApplicationStatus.getInstance().getProcessType()={},wallpaperSource={}", ApplicationStatus.getInstance().getProcessType(), target.getWallpaperSourceData());
        }
        setCurrentWallpaperId(getTargetWallpaperId(target));
    }

    @Override
    public boolean screenShot(final ICocos2DProvider.ScreenShotCallback screenShotCallback){
        log.debug("screenShot:{},{}", screenShotCallback, mGLSurfaceView);
        this.screenShotCallback = screenShotCallback;
        if(mGLSurfaceView == null) {
            this.screenShotCallback = null;
        }else{
            mGLSurfaceView.getCocos2dxRenderer().doScreenshot();
            return true;
        }
        return false;
    }

    @Override
    public void onScreenShotFinish(Bitmap bmp){
        if(screenShotCallback != null) {
            screenShotCallback.onScreenShotFinish(bmp);
        }
        screenShotCallback = null;
    }

    @Override
    protected boolean screenCapture(final String path, final String type, final int width, final int height){
        if(mGLSurfaceView == null){
            log.error("screenCapture mGLSurfaceView is null");
            return false;
        }
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        final CountDownLatch latch = new CountDownLatch(1);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log.debug("screenCapture start {} {} {} {}", path, type, width, height);
                    boolean result = mGLSurfaceView.getCocos2dxRenderer().screenCapture(path,type,width,height);
                    log.debug("screenCapture end result:{} {} {} {} {}", result,path, type, width, height);
                    atomicBoolean.set(result);
                } finally {
                    // Counting down in finally releases the caller even if the capture throws, and
                    // the result then stays false.
                    latch.countDown();
                }
            }
        });
        try {
            // An interrupted wait returns whatever result has been set so far, false if the
            // capture has not finished.
            latch.await();
        } catch (Exception exp) {
            log.error("",exp);
        }
        return atomicBoolean.get();
    }

}
