/*
 * Provides an abstract base for interchangeable render back ends and keeps one cached instance for
 * each EngineInfo slot, with RenderEngineManager choosing which one is current. bindEngine
 * attaches a class to an EngineInfo, and setCurrentEngine then destroys a different current
 * engine, creates or reuses the instance by reflection, links its library once, runs create, and
 * connects an optional RenderTarget. createSurface and destroySurface run under engineLock and
 * keep replaced holders in SurfaceStack, so destroying the active surface brings back the previous
 * one and its rect. CallHandle runs work on the engine Handler's thread, either queued without
 * waiting or blocking on a latch for a return value. Subclasses implement the lifecycle hooks, and
 * most input and render methods here do nothing unless overridden.
 */
package com.fenrovel.util.function;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.provider.ICocos2DProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.Constants;
import com.fenrovel.xml.protocol.action.DDAction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class RenderEngine implements SoundSwitchCallback {
	/** 所有引擎退到前景的暫停狀態 **/
	public final static int PAUSE_NOT_RELEASE_GRAPHICS_MEMORY = 10000;

	/**
	 * Returned by getCurrentEngine when no engine is set, so callers can call hooks without a null
	 * check; boolean hooks return false, and because it is not built by getInstance its handler
	 * stays null and its index stays -1.
	 */
	private static class EmptyEngine extends RenderEngine {

		@Override
		protected boolean linkLibrary() {
			return false;
		}

		@Override
		protected void onCreate() {

		}

		@Override
		protected void onCreateSurface(SurfaceHolder holder) {

		}

		@Override
		protected void onDestroySurface(SurfaceHolder holder) {

		}

		@Override
		protected boolean onChangeSurface(SurfaceHolder holder, Rect rect) {
			return false;
		}

		@Override
		public void onDestroy() {

		}

		@Override
		public boolean connectRenderTarget(RenderTarget aTarget) {
			return false;
		}
	}

	/** flash engine class **/
	private final static EngineInfo ENGINE_FLASH = new EngineInfo(0);

	/** cocos2d engine class **/
	public final static EngineInfo ENGINE_COCOS2D = new EngineInfo(1);
	/** Tiny3D engine class **/
	public final static EngineInfo ENGINE_TINY3D = new EngineInfo(2);

	/**
	 * One cached engine per EngineInfo index, reused across switches; a destroyed engine stays
	 * here and is re-created through create() when selected again.
	 */
	private static RenderEngine[] engine_instance = new RenderEngine[3];
	private static ILogger log = LoggerFactory.getLogger(RenderEngine.class);

	/**
	 * Set by getInstance to a Handler on the main looper, so CallHandle subclasses that return it
	 * run on the main thread.
	 */
	private Handler mHandler;
	/**
	 * Called at most once per cached instance, before create; its return value is ignored.
	 */
	protected abstract boolean linkLibrary();

	private boolean nativeLibraryInitialized = false;

	protected RenderEngine() {
	}

	/**
	 * Runs runl on getHandler()'s thread. Async calls put the param in a queue of capacity 32 and
	 * post the shared mRunnableParam, which polls one param per run. A null param posts without
	 * enqueuing, so that run receives whatever is at the queue head, or null if the queue is
	 * empty.
	 */
	public abstract static class CallHandle {

		/**
		 * Released by handleRun or cancal; a new latch is created for each sync call after the
		 * previous one has been released.
		 */
		private CountDownLatch countDown = null;
		private BlockingQueue<Object> blockingQueue = new LinkedBlockingQueue<Object>(32);

		private Lock lock = new ReentrantLock();
		/**
		 * Written by runl through setReturnValue and read by callSynchronized after the latch
		 * opens.
		 */
		private Object mReturnValue = null;
		/**
		 * Volatile so cancal, called from another thread, removes the runnable most recently
		 * posted.
		 */
		private volatile Runnable mSyncRunnable = null;
		private Runnable mRunnableParam = new Runnable() {

			@Override
			public void run() {
				runl(blockingQueue.poll());
			}
		};

		protected abstract void runl(Object param);

		protected abstract Handler getHandler();

		/**
		 * Returns at once, and no result comes back; mRunnableParam calls runl directly, not
		 * handleRun, so no latch is released on this path.
		 */
		private void doCall(Object param) {
			mReturnValue = null;
			if (param == null) {
				getHandler().post(mRunnableParam);
			} else {
				try {
					blockingQueue.offer(param);
					getHandler().post(mRunnableParam);
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}

		/**
		 * Only the sync path returns a value, namely what runl passed to setReturnValue; the async
		 * path always returns null.
		 */
		public Object call(Object param, boolean sync) {
			if (sync) {
				return callSynchronized(param);
			} else {
				doCall(param);
			}
			return null;
		}

		public void call(Object param) {
			call(param, false);
		}

		public void call() {
			call(null, false);
		}

		/**
		 * lock lets one sync caller in at a time. On the handler thread it runs inline and returns
		 * null even if runl set a value, because posting and waiting would block that thread.
		 * Otherwise it posts, waits on the latch, and returns mReturnValue; an interrupt returns
		 * null.
		 */
		private Object callSynchronized(Object param) {
			Object result = null;
			try {
				lock.lock();
				// already on the handler thread: run directly instead of posting
				if (Thread.currentThread() == getHandler().getLooper().getThread()) {
					mReturnValue = null;
					handleRun(param);
					return null;
				}
				// The first sync call creates the latch; later calls first wait until the previous
				// latch has been released.
				if (countDown == null) {
					countDown = new CountDownLatch(1);
				} else {
					this.countDown.await();
					this.countDown = new CountDownLatch(1);
				}

				final Object syncParam = param;
				mReturnValue = null;
				mSyncRunnable = new Runnable() {

					@Override
					public void run() {
						mReturnValue = null;
						handleRun(syncParam);
					}
				};
				getHandler().post(mSyncRunnable);

				// Without a timeout this blocks until handleRun's finally block or cancal counts
				// down, or until the thread is interrupted.
				this.countDown.await();
				result = mReturnValue;
			} catch (InterruptedException ex) {
				log.error("", ex);
				return null;
			} finally {
				lock.unlock();
			}
			return result;
		}

		/**
		 * The finally block releases the latch even when runl throws, so a waiting caller still
		 * wakes; the exception itself goes on to the handler thread.
		 */
		final void handleRun(Object param) {
			try {
				runl(param);
			} finally {
				if (countDown != null) {
					countDown.countDown();
				}
			}
		}

		/**
		 * Drops posted runs and queued params, then releases the latch, so a blocked sync caller
		 * returns mReturnValue, which is still null unless runl had already run.
		 */
		public void cancal() {
			if (getHandler() != null) {
				getHandler().removeCallbacks(mRunnableParam);
				if (mSyncRunnable != null) {
					getHandler().removeCallbacks(mSyncRunnable);
				}
			}
			blockingQueue.clear();
			if (countDown != null) {
				countDown.countDown();
			}
		}

		/**
		 * Meant to be called from runl; only callSynchronized reads the value back.
		 */
		protected void setReturnValue(Object object) {
			mReturnValue = object;
		}

	}

	/**
	 * Pairs create and destroy, so onCreate and onDestroy each run once per cycle.
	 */
	private boolean isCreate = false;

	public void pause(int timeout_ms) {
	}

	/**
	 * getInstance calls this on every fetch; onCreate runs only on the first fetch or the first
	 * one after destroy.
	 */
	private void create() {
		log.info("[create lock]" + getThreadID());
		log.info("[create lock get]");
		if ((!this.isCreate)) {
			this.isCreate = true;
			onCreate();
			log.info("[create unlock]" + getThreadID());
		}
	}

	public void stop() {

	}

	public void play() {

	}

	/**
	 * Clears the surface stack and holder without calling onDestroySurface, then calls onDestroy.
	 */
	private void destroy() {
		log.info("[destroy lock]" + getThreadID());
		log.info("[destroy lock get]");
		if (this.isCreate) {
			this.isCreate = false;
			this.mSurfaceStack.clear();
			this.mHolder = null;
			onDestroy();
		}
		log.info("[destroy unlock]" + getThreadID());
	}

	protected abstract void onCreate();

	protected abstract void onCreateSurface(SurfaceHolder holder);

	protected abstract void onDestroySurface(SurfaceHolder holder);

	protected abstract boolean onChangeSurface(SurfaceHolder holder,
			Rect rect);

	public abstract void onDestroy();

	public abstract boolean connectRenderTarget(RenderTarget target);

	private SurfaceHolder mHolder = null;

	/**
	 * Reentrant because destroySurface calls createSurface while it already holds the lock.
	 */
	private Lock engineLock = new ReentrantLock();

	/**
	 * Does nothing for the holder already active or for a holder whose surface is invalid. A null
	 * holder passes both checks, becomes mHolder, and is passed to onCreateSurface.
	 */
	public void createSurface(SurfaceHolder holder) {
		log.info("call_createSurface:" + getCallerStack());
		log.info("[createSurface lock]" + getThreadID());
		try {
			engineLock.lock();
			log.info("[createSurface lock get]");

			if (mHolder == holder) {
				log.info("[createSurface (mHolder == holder)]");
				return;
			}
			if (holder != null && !holder.getSurface().isValid()) {
				log.info("[createSurface (invalid surface)]");
				return;
			}

			// Example: A is active and createSurface(B) runs, so A is pushed, onDestroySurface(A)
			// is called, and onCreateSurface(B) follows; a later destroySurface(B) pops A and
			// restores it.
			if (this.mHolder != null) {
				log.info("[createSurface (mHolder != null)]");
				// keep the current surface so it can be restored when the new one is destroyed
				mSurfaceStack.pushHolder(mHolder);
				log.info("[destroySurface hold]" + mHolder.hashCode());

				onDestroySurface(mHolder);
			}
			this.mHolder = holder;

			log.info("[createSurface (sus)]");
			onCreateSurface(holder);
		} finally {

			log.info("[createSurface to unlock]" + getThreadID());
			engineLock.unlock();
		}
		log.info("[createSurface unlock]" + getThreadID());
	}

	private static String getCallerStack() {
		return "";
	}

	/**
	 * Destroying the active holder tears it down and restores the most recently replaced one. Any
	 * other holder is only removed from the stack, with no callback, since it is not rendering.
	 */
	public void destroySurface(SurfaceHolder holder) {
		log.info("[destroySurface lock]" + getThreadID());
		try {
			engineLock.lock();
			log.info("[destroySurface lock get]");

			if (this.mHolder == holder) {
				log.info("[destroySurface top]");
				onDestroySurface(holder);
				this.mHolder = null;
				SurfaceStackEle ele = this.mSurfaceStack.popHolder();
				if (ele != null) {
					log.info("recover last surface");
					// Re-enters engineLock; createSurface skips the holder if its surface is no
					// longer valid, and the rect recorded for it by pushHolder or setRect is then
					// applied again.
					createSurface(ele.holder);
					if (ele.rect != null)
						onChangeSurface(ele.holder, ele.rect);
				}
			} else {
				log.info("[destroySurface not top]");
				this.mSurfaceStack.removeHolder(holder);
			}

		} finally {
			engineLock.unlock();
		}
		log.info("[destroySurface unlock]" + getThreadID());
	}

	public SurfaceHolder getSurfaceHolder() {
		return this.mHolder;
	}

	/**
	 * Creates the instance lazily with newInstance, which needs an accessible no-arg constructor.
	 * If no class was bound, getClazz is null and the resulting exception is wrapped in
	 * IllegalStateException, like any other creation failure.
	 */
	private static RenderEngine getInstance(EngineInfo aClass) {
		int index = aClass.index;
		if ((index >= engine_instance.length) || (index < 0)) {
			throw new IllegalStateException("unKnow Engine");
		}
		RenderEngine engine = engine_instance[index];
		if (engine == null) {
			try {
				engine = (RenderEngine) aClass.getClazz().newInstance();
				engine.mHandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
					}

				};
				// The flag is always false on a fresh instance here, so linkLibrary runs exactly
				// once for each cached instance.
				if (!engine.nativeLibraryInitialized) {
					engine.linkLibrary();
				}
				engine.nativeLibraryInitialized = true;
				engine.mEngine_Index = aClass.index;
				engine_instance[index] = engine;
			} catch (Exception e) {
				log.error("", e);
				throw new IllegalStateException("engine unimplements getInstance");
			}
		}
		engine.create();
		return engine;
	}

	public boolean isEngine(EngineInfo aClass) {
		return this.mEngine_Index == aClass.index;
	}

	/**
	 * Builds a MotionEvent with the same down and event time and no meta state, then recycles it
	 * in finally, so overrides must not keep the event after returning.
	 */
	public boolean onTouch(int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		try {
			return onTouch(event);
		} finally {
			event.recycle();
		}
	}

	public boolean onTouch(MotionEvent event) {
		return false;
	}

	public void setEnableAudio(boolean enable) {
	}

	public void reDrawOneFrame() {
	}

	public void changeCanvasRectAutomatic(Rect specifiedRect) {
	}

	public void setPosition(int srolleroffsetx, int scrolleroffsety) {
	}

	/**
	 * Goes ahead without a holder only for the flash engine. When onChangeSurface accepts the
	 * bounds, they are stored for the active holder so a later restore can reapply them.
	 */
	public void initCanvas(Rect bounds) {
		log.info("RenderEngine initCanvas={},{}", bounds.width(), bounds.height());
		if (getSurfaceHolder() != null
				|| RenderEngineManager.currentEngineIs(RenderEngine.ENGINE_FLASH)) {
			if (onChangeSurface(getSurfaceHolder(), bounds)) {
				mSurfaceStack.setRect(bounds);
			}
		} else
			log.info("holder == null");
	}

	public void addEnv(String type, String data) {

	}

	/**
	 * Bit flags that can be combined with OR; 0x0001 and 0x0002 are distinct bits.
	 */
	public static class DisplayConfig {
		/** 水平支持方向 **/
		public final static short HORIZONTAL = 0x0001;
		/** 可滑动的 **/
		public final static short SLIDABLE = 0x0002;
	}

	public void callback(String key, DDAction action) {
	}

	public boolean onDown(float x, float y) {
		return false;
	}

	public boolean onFling(float e1x, float e1y, float slidex, float slidey, float speedX,
			float speedY) {
		return false;
	}

	public void onLongPress(float slidex, float slidey) {
	}

	public boolean onScroll(float e1x, float e1y, float slidex, float slidey, float distanceX,
			float distanceY) {
		return false;
	}

	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
	}

	public void onShowPress(float x, float y) {
	}

	public boolean onSingleTapUp(float x, float y) {
		return false;
	}

	/**
	 * The public overload passes "jpg", and this one turns the rect into a width and height; the
	 * base capture returns false.
	 */
	private boolean screenCapture(String path, Rect bound, String format) {
		return screenCapture(path, format, bound.width(), bound.height());
	}

	public boolean screenCapture(String path, Rect bound) {
		return screenCapture(path, bound, "jpg");
	}

	protected boolean screenCapture(String path, String format, int requestWidth,
			int requestHeight) {
		return false;
	}

	public Point getPosition() {
		return new Point(0, 0);
	}

	public void onSensorChanged(int type, float[] values) {
	}

	public boolean onKeyDown(int aKeyCode, KeyEvent aKeyEvent) {
		return false;
	}

	public Rect getCurrentCanvasBound() {
		return null;
	}

	public Canvas render_lockCanvas(SurfaceHolder holder, Rect rect) {
		return holder.lockCanvas(rect);
	}

	public void render_unlockCanvasAndPost(SurfaceHolder holder, Canvas canvas) {
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Wraps the message in a RenderTarget that has no wallpaper data and no rect.
	 */
	public final void ipcMainProcessInvokeLiveWallpaper(String msg) {
		RenderTarget target = new RenderTarget(null, null);
		target.setMsg(msg);
		ipcMainProcessInvokeLiveWallpaper(target);
	}

	public void ipcMainProcessInvokeLiveWallpaper(RenderTarget target) {
	}

	public void ipcLiveWallpaperInvokeMainProcess(String msg) {

	}

	/**
	 * Keeps the current engine in a static field; switching and destroying are synchronized on the
	 * class, but getCurrentEngine is not, and it returns a new EmptyEngine on each call while none
	 * is set.
	 */
	public static class RenderEngineManager {

		private static RenderEngine currentEngine;

		public static RenderEngine getCurrentEngine() {
			if (currentEngine == null) {
				log.warn("current engine is null!!  please run 'setCurrentEngine'! first");
				return new EmptyEngine();
			}
			return currentEngine;
		}

		/**
		 * A null class returns null and leaves the current engine as it is. With the same index
		 * nothing is destroyed, create is a no-op because isCreate is already true, and a non-null
		 * target is connected again.
		 */
		public synchronized static RenderEngine setCurrentEngine(EngineInfo aClass,
				RenderTarget target) {
			if (aClass == null) {
				return null;
			}
			if (currentEngine != null && currentEngine.mEngine_Index != aClass.index) {
				currentEngine.destroy();
			}
			RenderEngine engine = RenderEngine.getInstance(aClass);
			currentEngine = engine;
			if (target != null) {
				currentEngine.connectRenderTarget(target);
			}
			return currentEngine;
		}

		static boolean currentEngineIs(EngineInfo aClass) {
			return currentEngine != null && currentEngine.mEngine_Index == aClass.index;
		}

		public synchronized static void destroyCurrentEngine() {
			if (currentEngine != null) {
				currentEngine.destroy();
				currentEngine = null;
			}
		}

		/**
		 * getCurrentEngine falls back to an EmptyEngine, and the base pause does nothing.
		 */
		public static void pause() {
			RenderEngine engine = getCurrentEngine();
			if (engine != null) {
				engine.pause(0);
			}
		}

		/**
		 * Must run before setCurrentEngine for that info, or getInstance throws; rebinding does
		 * not replace an instance already cached in its slot.
		 */
		public synchronized static void bindEngine(Class<?> clazz, EngineInfo info) {
			info.setClazz(clazz);
		}

	}

	/**
	 * Stays -1 until getInstance sets it, so isEngine is false for every constant on an
	 * EmptyEngine.
	 */
	private int mEngine_Index = -1;

	/**
	 * The private constructor means only the constants in this class exist, each tied to a fixed
	 * slot.
	 */
	public static class EngineInfo {
		private final int index;
		private Class<?> engineClass = null;

		private EngineInfo(int aIndex) {
			this.index = aIndex;
		}

		public void setClazz(Class<?> clazz) {
			this.engineClass = clazz;
		}

		public Class<?> getClazz() {
			return engineClass;
		}
	}

	/**
	 * Carries the wallpaper data, rect and message that connectRenderTarget and the IPC hooks
	 * receive.
	 */
	public static class RenderTarget {
		private String msg;
		private Rect rect;
		private boolean update = false;
		private WallpaperSourceData wallpaperSourceData;

		public RenderTarget(WallpaperSourceData wallpaperSourceData, Rect aRect) {
			this.wallpaperSourceData = wallpaperSourceData;
			this.rect = aRect;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public Rect getRect() {
			return rect;
		}

		public void setRect(Rect rect) {
			this.rect = rect;
		}

		public boolean isUpdate() {
			return update;
		}

		public void setUpdate(boolean update) {
			this.update = update;
		}

		public WallpaperSourceData getWallpaperSourceData() {
			return wallpaperSourceData;
		}

		public void setWallpaperSourceData(WallpaperSourceData wallpaperSourceData) {
			this.wallpaperSourceData = wallpaperSourceData;
		}

	}

	private String getThreadID() {
		return " Thread id =" + Thread.currentThread().getId();
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

	/**
	 * Compared by setCurrentWallpaperId with the preview display mode.
	 */
	private int displayMode = 0;

	/**
	 * Example: screen 0,0,1080,1920 with top 0,0,1080,2000 returns a copy of top because top
	 * contains the result; otherwise, if the result contains bottom, a copy of bottom is returned;
	 * if neither holds, the screen copy is returned.
	 */
	public Rect computeCanvas(Rect screen, Rect top, Rect bottom, int displayConfig) {
		Rect result = onComputeCanvas(screen, displayConfig);

		if (top != null && top.contains(result)) {
			return new Rect(top);
		} else if (bottom != null && result.contains(bottom)) {
			return new Rect(bottom);
		}
		return result;
	}

	/**
	 * Returns a copy of screen and ignores displayConfig.
	 */
	private Rect onComputeCanvas(Rect screen, int displayConfig) {
		return new Rect(screen);
	}

	protected Handler getHandler() {
		return mHandler;
	}

	/**
	 * A replaced holder together with the last rect recorded for it, if any.
	 */
	private class SurfaceStackEle {
		private SurfaceHolder holder;
		private Rect rect = null;
	}

	/**
	 * The most recently replaced holder is at the head. rectHolder and currentRect remember the
	 * rect set for the active holder so it can go with that holder when it is pushed.
	 */
	private class SurfaceStack {
		private LinkedList<SurfaceStackEle> link = new LinkedList<SurfaceStackEle>();
		private SurfaceHolder rectHolder = null;
		private Rect currentRect = null;

		public SurfaceStack() {
		}

		/**
		 * createSurface calls this with mHolder, so getSurfaceHolder() equals holder here; any
		 * existing entry for that holder is removed first, which keeps one entry per holder.
		 */
		public synchronized void pushHolder(SurfaceHolder holder) {
			SurfaceStackEle ele = getEleByHolder(getSurfaceHolder());
			if (ele != null) {
				removeHolder(holder);
			}
			log.info("[pushHolder]" + holder.hashCode());
			ele = new SurfaceStackEle();
			ele.holder = holder;
			if (holder == rectHolder) {
				ele.rect = currentRect;
			}
			link.addFirst(ele);
		}

		/**
		 * Records the rect for the current holder, and for its stack entry if it has one.
		 */
		public synchronized void setRect(Rect rect) {
			// The active holder is normally not in the stack, but if it is, its entry is updated
			// as well.
			SurfaceStackEle ele = getEleByHolder(getSurfaceHolder());
			if (ele != null) {
				log.info("[setSurfaceRect]" + ele.holder.hashCode());
				ele.rect = rect;
			}
			rectHolder = getSurfaceHolder();
			currentRect = rect;
		}

		public synchronized boolean removeHolder(SurfaceHolder holder) {
			SurfaceStackEle ele = getEleByHolder(holder);
			if (ele == null) {
				return false;
			}
			log.info("[removeHolder] size = " + link.size() + " holder = " + ele.holder.hashCode());
			link.remove(ele);
			return true;
		}

		/**
		 * Returns the most recently replaced holder, or null when the stack is empty.
		 */
		public synchronized SurfaceStackEle popHolder() {
			if (link.size() == 0) {
				return null;
			}
			SurfaceStackEle ele = link.getFirst();
			link.removeFirst();
			return ele;
		}

		public synchronized void clear() {
			link.clear();
		}

		/**
		 * Compares holders by reference, not with equals.
		 */
		private SurfaceStackEle getEleByHolder(SurfaceHolder holder) {
			for (Iterator<SurfaceStackEle> t = link.iterator(); t.hasNext();) {
				SurfaceStackEle ele = t.next();
				if (ele.holder == holder) {
					return ele;
				}
			}
			return null;
		}

	}

	private SurfaceStack mSurfaceStack = new SurfaceStack();

	@Override
	public void onSoundEnableChanged(boolean enable) {
	}

	/**
	 * Accepts only a non-empty id in the wallpaper or lockscreen process, and refuses while in
	 * preview display mode when the preview function is enabled; it returns true only after the
	 * wallpaper is set.
	 */
	protected boolean setCurrentWallpaperId(String id) {
		if (StringUtils.isEmpty(id)) {
			log.error("can't setCurrentWallpaperId, id is empty");
			return false;
		}
		PhoneSystemStatus.PROCESS_TYPE processType = ApplicationStatus.getInstance().getProcessType();
		if (processType == PhoneSystemStatus.PROCESS_TYPE.wallpaper
				|| processType == PhoneSystemStatus.PROCESS_TYPE.lockscreen) {
			if (getDisplayMode() == Constants.WALLPAPER_DISPLAY_MODE_PREVIEW
					&& Function.wallpaper_preview.isEnable()) {
				log.error(
						"can't setCurrentWallpaperId, displayMode:{} previewFunction:{}",
						getDisplayMode(),
						Function.wallpaper_preview.isEnable());
				return false;
			}
			WallpaperSetting.setCurrentWallpaper(id, Author.nibaogang);
			log.debug("setCurrentWallpaperId success {}", id);
			return true;
		} else {
			log.error("can't setCurrentWallpaperId, process:{} is not wallpaper", processType);
			return false;
		}
	}

	public boolean isPreview() {
		return ProviderFactory.getWallpaperProvider().isLiveWallpaperInPreviewMode();
	}

	public boolean screenShot(ICocos2DProvider.ScreenShotCallback screenShotCallback) {
		return false;
	}

	public void onScreenShotFinish(Bitmap bitmap) {

	}
}
