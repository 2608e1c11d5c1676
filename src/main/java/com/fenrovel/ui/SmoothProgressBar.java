/*
 * A ProgressBar that moves toward each requested value in small steps. setProgress only queues a
 * message; on the thread that created the view, handleProgressChange computes the gap and a step
 * of about a tenth of it. Each MSG_SMOOTH message then advances one step and queues the next until
 * the gap is closed or 100 is reached. It also builds a read/total text in kilobytes from the
 * progress and length, and reports each step and the finish to the listener.
 */
package com.fenrovel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.fenrovel.ui.progress.SmoothProgressListener;

@SuppressLint("HandlerLeak")
public class SmoothProgressBar extends ProgressBar {

	private SmoothProgressListener listener;
	/**
	 * Remaining distance to the requested progress; each smooth step subtracts step from it.
	 */
	private int diff;
	private int step = 1;
	private Paint mPaint;
	private boolean textShow = false;
	private String text;
	private static final int MSG_SMOOTH = 101;
	private static final int MSG_UPDATE = 102;
	private Handler handlerMain;
	private long length;

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	Paint getmPaint() {
		return mPaint;
	}

	boolean isTextShow() {
		return textShow;
	}

	public void setSmoothProgressListener(
			SmoothProgressListener smoothProgressListener) {
		listener = smoothProgressListener;
	}
 
	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(-1);
		mPaint.setTextSize(18f);
		mPaint.setShadowLayer(5f, 0, 0, Color.BLACK);
		handlerMain = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				doHandleMessageMain(msg);
			}
		};
	}

	private void doHandleMessageMain(Message msg) {
		switch (msg.what) {
		case MSG_SMOOTH:
			int _progress = getProgress() + step;
			// The cap is 100 rather than getMax(), so completion is reported only when progress
			// reaches 100.
			if (_progress > 100) {
				_progress = 100;
			}
			
			super.setProgress(_progress);
			if (listener != null) {
				listener.onProgress(_progress);
			}
			setText(_progress);
			if (_progress == 100) {
				if (listener != null) {
					listener.onProgressFinish();
				}
			} else {

				// Example: from 0 to 35, step is 3. After eleven steps the bar is at 33 and diff
				// is 2, which is below step, so the last step is 2 and lands on 35.
				diff = diff - step;
				if (diff > 0) {
					if (diff < step)
						step = diff;
					handlerMain.sendEmptyMessage(MSG_SMOOTH);
				}
			}
			break;
		case MSG_UPDATE:
			handleProgressChange(msg.arg1);
			break;
		}
	}

	/**
	 * Routes every call through handlerMain so the base setter runs on the handler's thread; the
	 * null check skips calls made before init has created the handler.
	 */
	public synchronized void setProgress(int progress) {
		if (handlerMain != null) {
			Message msg = new Message();
			msg.what = MSG_UPDATE;
			msg.arg1 = progress;
			handlerMain.sendMessage(msg);
		}
	}

	private void handleProgressChange(int progress) {
		setText(progress);
		// Zero resets at once without animating. A lower nonzero value gives diff of zero or less
		// and is ignored; for example, 50 followed by 30 leaves the bar at 50.
		if (progress == 0) {
			super.setProgress(0);
			diff = 0;
		} else {
			diff = progress - getProgress();
			if (diff > 0) {
				// Targets beyond getMax() are clipped so that the animation stops at the maximum.
				if (progress > getMax()) {
					diff = getMax() - getProgress();
				}
				computeStep();
				handlerMain.sendEmptyMessage(MSG_SMOOTH);
			}
		}

	}

	private void computeStep() {
		// A tenth of the gap, but at least 1: a gap of 7 gives step 1, and a gap of 35 gives 3.
		step = diff / 10;
		if (step == 0) {
			step = 1;
		}
	}

	private void setText(int progress) {
		// Example: with max 100, progress 40 and length 204800, 81920 bytes count as read and the
		// text is 80K/200K. handleProgressChange sets the text from the target before the bar
		// moves.
		int _percent = (progress * 100) / getMax();
		long _hasRead = (length * _percent) / 100;
		if (_hasRead > length) {
			_hasRead = length;
		}
		text = (_hasRead / 1024) + "K" + "/" + (length / 1024) + "K";
	}

	public String getText() {
		return text;
	}

}
