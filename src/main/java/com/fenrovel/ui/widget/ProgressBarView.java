/*
 * Draws a horizontal progress bar by stretching part of a bitmap across a width that grows frame
 * by frame. The setProgress overloads turn a percentage of all_width into a target pixel width,
 * resize the layout, and pick a per-frame step. onDraw then moves nowWidth toward toWidth by that
 * step and redraws until they meet, calling the listener when the bar reaches full width.
 */
package com.fenrovel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenrovel.planting.utils.BitmapUtil;
import com.selrorix.R;

public class ProgressBarView extends View {

	public interface ProgressBarViewListener {
		public void onProgressFinish();
	}
	private Bitmap progressBitmap;
	private int progress_length;
	private int progress_height;
	private int progress_draw_height;
	private DisplayMetrics dm;

	/**
	 * Shared by every instance; each construction overwrites it with 480 divided by the display
	 * density, e.g. 2.0 on a 240 dpi screen.
	 */
	private static float scale_flag = 0f;

	private Paint paint;
	private RectF desRect;
	private Rect resRect;
	private int all_width;

	private int nowWidth = 0;
	private int toWidth = 0;
	private int toIncreaseSpeed = 20;
	/**
	 * Floor width set by setProgress(int, int); plain setProgress calls whose target is not above
	 * it leave the layout unchanged.
	 */
	private int defaultProgressLength = 0;
	private ProgressBarViewListener listener;

	private ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initParams(context);
	}

	private ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initParams(context);
	}

	public ProgressBarView(Context context) {
		super(context);
		initParams(context);
	}



	
	public static float getScale_flag() {
		return scale_flag;
	}

	public void setProgressFinish(){
		setProgress(100, true, true);
	}
	public void setProgress(int changePercent){
		setProgress(changePercent, true, false);
	}
	public void setProgress(int changePercent,boolean isSmooth){
		setProgress(changePercent, isSmooth, false);
	}
	public void setProgress(int changePercent,boolean isSmooth,boolean isDownloadFinish){
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			// Holds a plain 100 at 99 so the bar stops short of all_width, leaving the finish
			// callback to setProgressFinish.
			if (changePercent == 100 && !isDownloadFinish) {
				changePercent = 99;
			}
			float percent = changePercent / 100f;
			// The animation restarts from the last layout width; with all_width 1000, lp.width 200
			// and 50 percent, toWidth is 500 and the smooth step is 30, about ten frames.
			nowWidth = lp.width;
			toWidth = (int) (all_width*percent);
			lp.width = toWidth;
			if (isSmooth) {
				computeStep(toWidth - nowWidth);
			}else{
				// A step equal to the whole gap makes the next frame jump straight to the target.
				toIncreaseSpeed = toWidth - nowWidth;
			}
			if (toWidth > defaultProgressLength) {
				setLayoutParams(lp);				
			}
		}
	}

	/**
	 * Jumps to the start percent, then crawls to the to percent at one pixel per frame and keeps
	 * that as the new floor; with all_width 1000, start 10 and to 30 the bar shows 100, then takes
	 * 200 frames to reach 300.
	 */
	public void setProgress(int start,int to) {
		startHeadProgress(start);
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			float toPercent = to / 100f;


			nowWidth = defaultProgressLength;
			defaultProgressLength = (int) (all_width*toPercent);
			toWidth = defaultProgressLength;

			lp.width = toWidth;
			toIncreaseSpeed = 1;
			setLayoutParams(lp);
		}
	}
	
	public void recoverProgress(){
		if(toWidth != all_width){
			ViewGroup.LayoutParams lp = getLayoutParams();
			if(lp != null){
				// Restores at least the floor width; using that width as the step makes the next
				// frame land on it at once.
				lp.width = toWidth<defaultProgressLength?defaultProgressLength:toWidth;
				toIncreaseSpeed = lp.width;
				setLayoutParams(lp);
			}
		}
	}
	
	private void startHeadProgress(int start) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			float startPercent = start / 100f;

			nowWidth = 0;
			defaultProgressLength = (int) (all_width*startPercent);
			toWidth = defaultProgressLength;
			
			lp.width = toWidth;
			toIncreaseSpeed = defaultProgressLength;
			setLayoutParams(lp);
		}
	}
	
	/**
	 * Clears the animation state and the floor; the layout width is left as it was.
	 */
	public void reset(){
		nowWidth = 0;
		toWidth = 0;
		defaultProgressLength = 0;
		toIncreaseSpeed = 1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int widthBefore = nowWidth;
		scaleAnimation();
		drawProgressBar(canvas);
		// Fires once, on the frame where the bar reaches full width.
		if (widthBefore != nowWidth && nowWidth == all_width && listener != null) {
			listener.onProgressFinish();
		}
	}

	private void drawProgressBar(Canvas canvas) {
		// Takes the right-most nowWidth pixels of the bitmap; once nowWidth passes the bitmap
		// width, the whole bitmap is stretched.
		int startPosition = progress_length - nowWidth;
		if(startPosition <0){startPosition = 0;}
		resRect.set(startPosition, 0, progress_length, progress_height);
		desRect.set(0, 0, nowWidth, progress_draw_height);
		canvas.drawBitmap(progressBitmap, resRect, desRect, paint);
		canvas.drawText(nowWidth+"", 0, 0, paint);
	}

	private void initParams(Context context) {
		dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		scale_flag = 480f / dm.densityDpi;
		progressBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.toast_all);
		paint = new Paint();
		desRect = new RectF();
		resRect = new Rect();
		progress_length = progressBitmap.getWidth();
		progress_height = progressBitmap.getHeight();
		// Drawn height is the bitmap height divided by scale_flag, so a 240 dpi screen draws it at
		// half height.
		progress_draw_height = (int) (progress_height / scale_flag);
		all_width = dm.widthPixels;
	}
	

	/**
	 * Also the target height for zoomBitmap, so set it before setProgressBitmap(Bitmap).
	 */
	public void setProgressHeight(int height) {
		this.progress_height = height;
	}

	private void scaleAnimation() {
		// Only moves forward; each step invalidates again so onDraw keeps running until nowWidth
		// equals toWidth.
		if (nowWidth < toWidth) {
			nowWidth += toIncreaseSpeed;
			if (nowWidth > toWidth) {
				nowWidth = toWidth;
			}
			invalidate();
		}
	}

	private void computeStep(int increaseWidth) {
		// Splits the gap over about ten frames; gaps under ten pixels get a step of one so the
		// animation still advances.
		toIncreaseSpeed = increaseWidth / 10;
		if (toIncreaseSpeed == 0) {
			toIncreaseSpeed = 1;
		}
	}

	public void setProgressBarViewListener(ProgressBarViewListener progressBarViewListener) {
		this.listener = progressBarViewListener;
	}

	public void setAll_width(int all_width) {
		this.all_width = all_width;
	}

	public void setProgressBitmap(Bitmap bitmap, boolean isRecycle) {
		if (progressBitmap != null && !progressBitmap.isRecycled()) {
			if (isRecycle) {
				progressBitmap.recycle();
			}
		}
		progressBitmap = bitmap;
		progress_length = bitmap.getWidth();
		progress_height = bitmap.getHeight();
	}
	
	/**
	 * Always recycles the current bitmap and scales the new one to progress_height; the argument
	 * is recycled whenever a scaled copy was made, so the caller must not use it afterwards.
	 */
	public void setProgressBitmap(Bitmap bitmap){
		if (progressBitmap != null && !progressBitmap.isRecycled()) {
			progressBitmap.recycle();
		}
		Bitmap retBitmap = zoomBitmap(bitmap);
		if(bitmap != retBitmap){
			bitmap.recycle();
		}
		progressBitmap = retBitmap;
		progress_length = retBitmap.getWidth();
	}
	
	protected Bitmap zoomBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Keeps the width and scales the height to progress_height, e.g. a 40-pixel-tall bitmap
		// with progress_height 20 gets factor 0.5; the bitmap height must be non-zero.
		matrix.postScale(1.0f, (float)progress_height/bitmap.getHeight());
		return BitmapUtil.createBitmap(bitmap,0,0,
				bitmap.getWidth(),bitmap.getHeight(),
				matrix,false);
	}
}
