/*
 * SurfaceView that feeds touch gestures to the current RenderEngine and keeps that engine sized
 * and running with the view. init wires a GestureDetector and a ScaleGestureDetector to this
 * object and registers it as its own SurfaceHolder callback; a translucent view is also placed on
 * top with a translucent pixel format. onTouchEvent passes each touch event through both detectors
 * and then to the engine, whose gesture callbacks receive plain coordinates. Pinch scaling is sent
 * instead as an ActionMap through the cross provider. Layout passes the new size to the engine,
 * visibility changes play or pause it, and surface destruction detaches the callback and has the
 * engine destroy its surface.
 */
package com.fenrovel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.util.function.RenderEngine.RenderEngineManager;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.ActionMap.Event;
import com.fenrovel.xml.protocol.action.StringAction;

@SuppressLint("DrawAllocation")
public class FlashSurfaceView extends SurfaceView implements SurfaceHolder.Callback, OnGestureListener,OnScaleGestureListener{

    private static ILogger log = LoggerFactory.getLogger(FlashSurfaceView.class);

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Set once in init; true only when the constructor that takes a translucent flag is given
     * true.
     */
    private boolean mTranslucentView = false;
    /**
     * While true, onTouchEvent returns false and feeds nothing to the detectors or the engine.
     */
    private boolean mLockScreen = false;
    private boolean isBack = false;
    
    /**
     * Running pinch scale, kept between 0.1 and 5.0 across gestures; 1.0 means unscaled.
     */
    private float mScaleFactor = 1.f;   
    /**
     * Sent as rotatef with each scale event; nothing in this class changes it from 0.
     */
    private float mRotateFactor = 0.f;  

    /**
     * Both layout-inflation constructors always build an opaque view.
     */
    public FlashSurfaceView(Context context, AttributeSet as) {
        super(context, as);
        init(context, false);
    }
    
    public FlashSurfaceView(Context context, AttributeSet as, int defStyle) {
        super(context, as, defStyle);
        init(context, false);
    }

	public FlashSurfaceView(Context context, boolean translucent) {
        super(context);
        log.info("new SurfaceView2");
        init(context, translucent);
    }

    /**
     * Runs from the constructors, so a translucent view's Z-order and surface format are set
     * before the view is attached; opaque views keep the defaults.
     */
    public void init(Context context, boolean translucent) {
        setEnabled(true);
        setClickable(true);
        setFocusable(false);
        setVisible(true);
        setFocusableInTouchMode(false);
        getHolder().addCallback(this);
        setLongClickable(true);

        mGestureDetector = new GestureDetector(context, this);
        mGestureDetector.setIsLongpressEnabled(true);
        
        mScaleDetector = new ScaleGestureDetector(context, this);
        
        mTranslucentView = translucent;
        if(mTranslucentView) {
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    /**
     * The engine's canvas becomes a rect at the origin with the view's own size; for example,
     * left=0, top=100, right=720, bottom=1380 gives Rect(0, 0, 720, 1280). With no current engine,
     * the size is not passed on.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        log.debug("onLayout:changed={},left={},top={},right={},bottom={}", changed, left, top, right, bottom);
        super.onLayout(changed,left,top,right,bottom);
        Rect current = new Rect(0, 0, right - left,  bottom - top);
        if (RenderEngineManager.getCurrentEngine() != null) {
            RenderEngineManager.getCurrentEngine().changeCanvasRectAutomatic(current);
            RenderEngineManager.getCurrentEngine().initCanvas(current);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        log.info("surfaceChanged w="+w+",h="+h);
    }

    /**
     * Re-enables clicking each time the surface is created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	log.info("surfaceCreated SurfaceHolder=" + holder +",w="+this.getWidth()+",h="+this.getHeight());
        setEnabled(true);
        setClickable(true);
        isBack = false;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        log.info("surfaceDestroyed");
        onDestroyed();
    }
    
    /**
     * Once the callback is removed, later surfaceCreated or surfaceDestroyed calls on this holder
     * no longer reach this view unless init runs again.
     */
    private void onDestroyed() {
    	RenderEngine	flashEngine = RenderEngineManager.getCurrentEngine();
    	log.info("surfaceDestroyed");
        getHolder().removeCallback(this);
        if (flashEngine != null) {
        	flashEngine.destroySurface(getHolder());
        }
    }


    public void setVisible(boolean visible) {
    }

    /**
     * Order: scale detector, gesture detector, an explicit onSingleTapUp on every ACTION_UP, then
     * the raw event to the engine. The engine therefore gets a tap-up even when a release ends a
     * scroll or fling. Whenever the view is not locked it returns true, consuming the event.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        if (mLockScreen) {
            ret = false;
        } else {
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
            if(event.getAction() == MotionEvent.ACTION_UP){
            	this.onSingleTapUp(event);
            }
            RenderEngineManager.getCurrentEngine().onTouch(event);
            // throttle move events
            if(event.getAction() == MotionEvent.ACTION_MOVE){
            	// Each move event holds the calling thread for 60 ms before this method returns.
            	try {
					Thread.sleep(60);
				} catch (InterruptedException e) {
					log.error("",e);
				}
            }
        }
        return ret;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return RenderEngineManager.getCurrentEngine().onDown(e.getX(), e.getY());
    }

    @Override
    public void onShowPress(MotionEvent e) {
    	RenderEngineManager.getCurrentEngine().onShowPress(e.getX(), e.getY());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return RenderEngineManager.getCurrentEngine().onSingleTapUp(e.getX(), e.getY());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return RenderEngineManager.getCurrentEngine().onScroll(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX,
                distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        RenderEngineManager.getCurrentEngine().onLongPress(e.getX(), e.getY());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return RenderEngineManager.getCurrentEngine().onFling(e1.getX(), e1.getY(), e2.getX(), e2.getY(), velocityX,
                velocityY);
    }

    public boolean isTranslucentView() {
        return mTranslucentView;
    }

    public void setLockScreen(boolean flag) {
        mLockScreen = flag;
    }

    /**
     * Any visibility other than VISIBLE, such as INVISIBLE or GONE, pauses the engine, passing
     * 10000 to pause.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        log.debug("onVisibilityChanged:{}", visibility);
        super.onVisibilityChanged(changedView, visibility);
    	if(visibility == View.VISIBLE){
    		RenderEngineManager.getCurrentEngine().play();
    	}else{
    		RenderEngineManager.getCurrentEngine().pause(10000);
    	}
    }
    
    protected void onWindowVisibilityChanged(int visibility){
    	super.onWindowVisibilityChanged(visibility);
    	log.debug("surface onWindowVisibilityChanged="+visibility);
    }
    public void onWindowFocusChanged(boolean hasWindowFocus){
    	super.onWindowFocusChanged(hasWindowFocus);
    	log.debug("surface onWindowFocusChanged="+hasWindowFocus);
    }
    public void setVisibility(int visibility){
    	super.setVisibility(visibility);
    	log.debug("surface setVisibility="+visibility);
    }
    protected void onDetachedFromWindow(){
    	if(!isBack){
    		super.onDetachedFromWindow();
    	}else{
    		super.onDetachedFromWindow();
    	}
    	log.debug("surface onDetachedFromWindow()");
    }
	/**
	 * Multiplies the running factor by this step, clamps it, and sends it as a truncated percent.
	 * For example, at 4.0 a step of 1.5 gives 6.0, clamped to 5.0, so scalef is 500; at 1.0 the
	 * same step gives 150. Returning true makes the detector measure the next step from this
	 * event.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		mScaleFactor *= detector.getScaleFactor();
        mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f)); 
        ActionMap am = new ActionMap();
		am.setEvent(Event.scale);
		int scale = (int)(mScaleFactor*100f);
		int degree = (int)mRotateFactor;
		am.put("scalef", new StringAction(String.valueOf(scale)));
		am.put("rotatef", new StringAction(String.valueOf(degree)));
		ProviderFactory.getCrossProvider().javaCallEngine(am);
		invalidate();  
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}  
}
