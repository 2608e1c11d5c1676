/*
 * Connects a FlashSurfaceView's surface lifecycle to the current RenderEngine and loads a
 * wallpaper into it through a WallpaperChanger. The constructor registers a cross-provider event
 * handler that turns lua_notify_show events into flashLoadFinish calls on the ExternalObserver.
 * initView must run first: it attaches this object as the holder callback, creates the
 * WallpaperChanger and loads the wallpaper on the calling thread. backgroudThreadInit repeats that
 * load on a one-shot worker thread, which is why isPause is shared as a volatile flag. release
 * undoes the registrations and drops the references.
 */
package com.fenrovel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.jni.INotifyJavaEventHandler;
import com.fenrovel.planting.utils.Constants;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.util.function.WallpaperChanger;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.selrorix.R;

public class FlashViewWrapper implements SurfaceHolder.Callback,WallpaperChanger.WallpaperChangerCallback {
	
	public static final String INTENT_KEY_IS_FULL_VIEW = "is_a_full_view";
	public static final String NOTICELISTENER_NAME = "FlashViewWrapper";
	
	private static ILogger log = LoggerFactory.getLogger(FlashViewWrapper.class);
	
	private FlashSurfaceView mSurfaceView;

	/**
	 * Starts in edit mode and is handed to WallpaperChanger through wallpaperDisplayMode() until
	 * changeDisplayMode() replaces it.
	 */
	private int mDisplayMode = Constants.WALLPAPER_DISPLAY_MODE_EDIT;
	/**
	 * Volatile because onPause sets it on one thread while initRenderEngine may read it on the
	 * FlashInit worker thread.
	 */
	private volatile boolean isPause = false;
	
    private Context mContext;
    private ExternalObserver mExternalObserver;
    private INotifyJavaEventHandler iNotifyJavaEventHandler;
    private WallpaperChanger mWallpaperChanger ;
    /**
     * Guards backgroudThreadInit so that only one load runs per initView unless isForce is set;
     * the constructor and initView reset it to false.
     */
    private boolean isPreloaded;
   
	public static interface ExternalObserver {
		void flashLoadFinish();
	}
	
	public void setObserver(ExternalObserver observer) {
		mExternalObserver = observer;
	}
	
    public FlashViewWrapper(Context context) {
    	
        final long time = System.currentTimeMillis();
        log.debug("FlashViewWrapper constructure activity:{}", context);
        mContext = context;
        isPreloaded = false;
        
        // Answers only lua_notify_show events and forwards each one to onShow, which calls
        // flashLoadFinish only if an observer is set.
        iNotifyJavaEventHandler = new INotifyJavaEventHandler() {
			@Override
			public ActionMap.Event getEvent() {
				return ActionMap.Event.lua_notify_show;
			}

			@Override
			public void notifyJava(ActionMap actionMap) {
				onShow();
			}
		};
		// The same instance is passed to removeEventHandler in release, which is why it is kept in
		// a field.
		ProviderFactory.getCrossProvider().addEventHandler(iNotifyJavaEventHandler);
		 log.debug("FlashViewWrapper constructure,spend:{}", System.currentTimeMillis() - time);
    }
    
    private void onShow() {
		if (mExternalObserver != null) {
			mExternalObserver.flashLoadFinish();
		}
    }
    
    public void release(){
		// Requires initView to have run, since mSurfaceView is dereferenced without a null check;
		// afterwards the fields used by the callbacks and by initRenderEngine are null.
		RenderEngine.RenderEngineManager.getCurrentEngine().stop();
		RenderEngine.RenderEngineManager.destroyCurrentEngine();
		ProviderFactory.getCrossProvider().removeEventHandler(iNotifyJavaEventHandler);
		mSurfaceView.getHolder().removeCallback(this);
		iNotifyJavaEventHandler = null;
		mSurfaceView = null;
		mExternalObserver = null;
		mContext = null;
		mWallpaperChanger = null;
    	
    }
  
	private Rect mRect;
	
   
	public void initView(final Intent intent,View view) {
		log.debug("[initView]");
		if(view !=null ){
			// If the view is null or has no R.id.flashView child, mSurfaceView stays as it was,
			// and a new FlashSurfaceView is built from mContext only when it is null.
			mSurfaceView = (FlashSurfaceView) view.findViewById(R.id.flashView);
		}
		if(mSurfaceView == null){
			log.debug("mSurfaceView == null");
			mSurfaceView = new FlashSurfaceView(mContext, true);
		}
		log.debug("[initView] [{}]", mSurfaceView);
		// From here on, surfaceCreated and surfaceChanged forward the holder and the new size to
		// the current render engine.
		mSurfaceView.getHolder().addCallback(this);
		activeEventResponse();
		
		// Created before initRenderEngine, which returns early when mWallpaperChanger is null.
		mWallpaperChanger = new WallpaperChanger(this);
		isPreloaded = false;
		initRenderEngine(intent);
	}
	
	public void activeEventResponse() {
		mSurfaceView.setFocusableInTouchMode(true);
		mSurfaceView.setFocusable(true);
	}
	
	public void backgroudThreadInit(final Intent intent,boolean isForce) {
		if (mSurfaceView == null) {
			log.error("mSurfaceView == null while backgroudThreadInit().");
			return;
		}
		// Example: after initView, a first call with isForce false loads, a second call with
		// isForce false does nothing, and a call with isForce true loads again.
		if (!isPreloaded || isForce) {
			isPreloaded = true;
			// Each load gets a new thread, and the posted task quits that thread's looper once
			// initRenderEngine returns.
			final HandlerThread handThread = new HandlerThread("FlashInit");
			handThread.start();
			final Handler handler = new Handler(handThread.getLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					initRenderEngine(intent);
					handThread.quit();
				}
			});
			
		}
	}
	
	private void initRenderEngine(Intent intent) {
		 log.info("FlashInit run() start. ");
		 String paperId = null;
		 if (intent != null) {
			 paperId = intent.getStringExtra("paper_id");
		 }
		 log.debug("[initRenderEngine] [{}]", paperId);
		 // An absent or empty paper_id extra falls back to the wallpaper stored in
		 // WallpaperSetting.
		 if (TextUtils.isEmpty(paperId)) {
			 paperId = WallpaperSetting.getWallpaper();
		 }
		 log.debug("[initRenderEngine] [{}]", paperId);
		 // The field is read once into a local because release may set it to null while this runs
		 // on the worker thread.
		 final WallpaperChanger changer = mWallpaperChanger;
		 if (changer == null) {
			 return;
		 }
		 changer.changeWallpaper(paperId);
        // If onPause ran before the load finished, the newly loaded engine is paused with the same
        // argument that onPause uses.
        if (isPause)
            RenderEngine.RenderEngineManager.getCurrentEngine().pause(10000);
	    log.info("FlashInit run() end2. ");
	}
	
	public FlashSurfaceView getSurfaceView() {
		return mSurfaceView;
	}
    
	
	@Override
	public Rect buildCanvasRect(boolean landscape) {
		return getDrawRect(); 
	}
	
	@Override
	public SurfaceHolder getSurfaceHolder() {
		log.debug("getSurfaceHolder()");
		return mSurfaceView.getHolder();
	}
	
	@Override
	public void setRenderEngine(RenderEngine engine) {
		// donothing for flash.
	}

	/**
	 * Built from the view's size on first use and then cached, so later resizes do not change it;
	 * surfaceChanged passes the new size to the engine directly.
	 */
	private Rect getDrawRect() {
		if (mRect != null) {
			return mRect;
		}
		mRect = new Rect(0, 0, mSurfaceView.getWidth(),
				mSurfaceView.getHeight());
		return mRect;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		RenderEngine.RenderEngineManager.getCurrentEngine().createSurface(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, final int format,
			final int width, final int height) {
		RenderEngine.RenderEngineManager.getCurrentEngine().initCanvas(new Rect(0, 0, width, height));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	

	@Override
	public int wallpaperDisplayMode() {
		return mDisplayMode;
	}
	
	/**
	 * Only later reads of wallpaperDisplayMode see the new mode; nothing here reloads the
	 * wallpaper.
	 */
	public void changeDisplayMode(int modeType) {
		mDisplayMode = modeType;
	}

	/**
	 * Plays only when a surface view exists, then clears isPause so that a later background load
	 * does not pause the engine.
	 */
	public void onResume() {
		log.debug("fvw_onResume()");
		if (null != mSurfaceView) {
			RenderEngine.RenderEngineManager.getCurrentEngine().play();
		}
		isPause = false;
	}

	public void onPause() {
		log.debug("fvw_onPause()");
		isPause = true;
		if (null != mSurfaceView) {
			RenderEngine.RenderEngineManager.getCurrentEngine().pause(10000);
        }
	}

	/**
	 * 更换View的Context
	 * @param newContext
	 * @return 返回更换之前的Context
	 */
	public Context changeContext(Context newContext) {
		// Afterwards mContext is read only by initView's fallback FlashSurfaceView construction.
		Context oldContext = mContext;
		mContext = newContext;
		return oldContext;
	}
}
