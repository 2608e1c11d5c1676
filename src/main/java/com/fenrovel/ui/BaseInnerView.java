/*
 * Base for screens hosted inside a BaseActivity. It tracks a lifecycle state, routes the back key
 * to the activity, and shows download and error toasts through the activity's ToastAnimation. It
 * implements IWallpaperExecutor by forwarding each wallpaper call to a WallpaperExecutorImpl that
 * it creates. The constructor sets the state to init, initView looks up the title and toast views
 * and moves to show, and onStop, onStart and release move it to stop, show, and background or
 * no_use. release picks no_use only if doGoBack has run since the last initView, so the back-key
 * path must come before release.
 */
package com.fenrovel.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.ui.activity.BaseActivity;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.R;
import com.selrorix.WallpaperExecutorImpl;

public abstract class BaseInnerView implements InnerView, IWallpaperExecutor {

	/**
	 * Lifecycle value read by thisViewIsShow and alertErrorToast; error toasts only appear while
	 * it is show.
	 */
	private InnerViewState state;
	/**
	 * Set on the first noticeStartDownload and never cleared in this class, so the
	 * start-downloading toast shows at most once per instance.
	 */
	private boolean isShowDownloadNotice = false;
	/**
	 * True from doGoBack until the next initView; release uses it to choose no_use over
	 * background.
	 */
	private boolean isGoback = false;
	
	private ILogger log = LoggerFactory.getLogger(BaseInnerView.class);

	private BaseActivity mFenrovelActivity;
	private InnerViewControl mControl;
	private LayoutInflater mInflater;
	private TextView titleView;
	private View toastRelativeLayout;
	private TextView toastMessageView;
    /**
     * Static, so the 2000 ms gap in alertErrorToast is shared by all inner views rather than kept
     * per instance.
     */
    private static long lastNotifyErrorTime = 0;
    private long notifyErrorTimeSpace = 2000;
	/**
	 * Bound to the main looper, so setWallpaperOutOfUiThread can be called from any thread and
	 * still run setWallpaper on the UI thread.
	 */
	private Handler mMainHandler;
	private IWallpaperExecutor wallpaperExecutor;
	
	void setmFenrovelActivity(BaseActivity mFenrovelActivity) {
		this.mFenrovelActivity = mFenrovelActivity;
	}

    BaseActivity getmFenrovelActivity() {
        return mFenrovelActivity;
    }

    InnerViewControl getmControl() {
		return mControl;
	}

	void setmControl(InnerViewControl mControl) {
		this.mControl = mControl;
	}

    TextView getTitleView() {
        return titleView;
    }

    public BaseInnerView(BaseActivity activity, InnerViewControl control) {
		this.mFenrovelActivity = activity;
		this.mControl = control;
		state = InnerViewState.init;
		mInflater = activity.getLayoutInflater();
		mMainHandler = new Handler(Looper.getMainLooper());
		wallpaperExecutor = new WallpaperExecutorImpl();
	}

	LayoutInflater getmInflater() {
		return mInflater;
	}

    public InnerViewState getState() {
		return state;
	}
	public boolean thisViewIsShow(){
		return InnerViewState.show.equals(getState());
	}

	/**
	 * Consumes the first back-key press (repeat count 0) so the matching key-up reaches onKeyUp;
	 * auto-repeated presses and other keys return false to the caller.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * A back-key release with repeat count 0 runs doGoBack and is consumed; anything else is left
	 * to the caller.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			doGoBack();
			return true;
		}
		return false;
	}

	/**
	 * Clears the go-back flag first, so a screen opened again after backing out is released as
	 * background unless it backs out once more.
	 */
	public void initView(Intent intent) {
		isGoback = false;
		if (mFenrovelActivity != null) {
			// These lookups use the activity's current layout; a missing id leaves the field null,
			// which resetToastAnimation checks for.
			titleView = (TextView) mFenrovelActivity.findViewById(R.id.title);
			toastRelativeLayout = (RelativeLayout) mFenrovelActivity.findViewById(R.id.toast_back);
			toastMessageView = (TextView) mFenrovelActivity.findViewById(R.id.toast);
		} else {
			log.error("[initView()] fenrovelActivity instance can't be null,but it is!");
		}
		mFenrovelActivity.initView(intent);
		// The state becomes show only after the activity's own initView returns.
		state = InnerViewState.show;
	}

	public void noticeStartDownload() {
		if (!isShowDownloadNotice) {
			isShowDownloadNotice = true;
            BaseActivity.ToastAnimation toastAnimation = mFenrovelActivity.getToastAnimation();
            String noticeString = mFenrovelActivity.getResources().getString(R.string.start_downloading);
            toastAnimation.toast(noticeString);
		}
	}

	/**
	 * Does nothing for a view not yet found, for example before initView has run.
	 */
	public void resetToastAnimation() {
		if (toastRelativeLayout != null) {
			toastRelativeLayout.setVisibility(View.GONE);
		}
		if (toastMessageView != null) {
			toastMessageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets no_use when doGoBack ran since the last initView and background otherwise, then lets
	 * the activity do its own release.
	 */
	public void release() {
		log.debug("release()");
		if(isGoback){
			state = InnerViewState.no_use;
		}else{
			state = InnerViewState.background;
		}
		mFenrovelActivity.doRelease();
	}

	/**
	 * Marks the view as going back before asking the activity to go back, so a release reached
	 * from inside goBack already sees the flag.
	 */
	protected void doGoBack() {
		isGoback = true;
		if (mFenrovelActivity != null) {
			mFenrovelActivity.goBack();
		}
	}

	public void setTitle(String title) {
		mFenrovelActivity.setTitle(title);
	}

	public void setWallpaper(String wallpaperID) {
		setWallpaper(wallpaperID, false);
	}

	public void setWallpaper(String wallpaperID, boolean update) {
		wallpaperExecutor.setWallpaper(wallpaperID, update);
	}
	
	public void setWallpaper(WallpaperLocalData wallpaperData, boolean update) {
		wallpaperExecutor.setWallpaper(wallpaperData, update);
	}

	enum InnerViewState {
		init, show, background, no_use,stop
	}
	public void onStop(){
		state = InnerViewState.stop;
	}
	public void onStart(Intent intent){
		state = InnerViewState.show;
	}
	public void onNewIntent(Intent intent){
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
	
	/**
	 * Waits 500 ms on the main thread, then uses the one-argument setWallpaper, so update is
	 * always false.
	 */
	public void setWallpaperOutOfUiThread(final String id){
        mMainHandler.postDelayed(new Runnable() {
            public void run() {
                setWallpaper(id);
            }
        }, 500);
	}
	
	public String getInterfaceParam(){
	    return null;
	}
	
    /**
     * Shown only while the state is show and more than 2000 ms have passed since the last error
     * toast from any inner view. For example, after a toast at t=10000 ms, a call at 11500 or at
     * exactly 12000 is dropped and one at 12001 is shown. The timestamp is set only inside the
     * check, so a dropped call does not move the window.
     */
    protected void alertErrorToast(final TaskError errorType) {
        if (getState() == InnerViewState.show && System.currentTimeMillis() - lastNotifyErrorTime > notifyErrorTimeSpace) {
        	lastNotifyErrorTime = System.currentTimeMillis();
            mFenrovelActivity.post(new Runnable() {
                @Override
                public void run() {
                    String text;
                    // fileError picks the not-IO failure text; every other TaskError, including
                    // null, gets the generic download-failed text.
                    if (TaskError.fileError.equals(errorType)) {
                        text = mFenrovelActivity.getResources().getString(R.string.download_wallpaper_failed_not_IO);
                    } else {
                        text = mFenrovelActivity.getResources().getString(R.string.download_wallpaper_failed);
                    }
                    BaseActivity.ToastAnimation toastAnimation = mFenrovelActivity.getToastAnimation();
                    if (toastAnimation != null) {
                        toastAnimation.toast(text);
                    }

                }
            });
        }
    }
    
    /**
     * Recolors the activity's title view from R.color.title_text_color, but only when either of
     * the two Product flags checked here is enabled.
     */
    protected void forZTEControllTitleColor() {
    	if(Product.zte.isEnable() || Product.ztetd.isEnable()) {
	        TextView titleTextView = (TextView) mFenrovelActivity.findViewById(R.id.title);
	        titleTextView.setTextColor(mFenrovelActivity.getResources().getColor(R.color.title_text_color));
        }
    }

	@Override
	public void showLiveWallpaperPicker() {
		wallpaperExecutor.showLiveWallpaperPicker();
	}

	@Override
	public void showLiveWallpaperPicker(int wait) {
		wallpaperExecutor.showLiveWallpaperPicker(wait);
	}
    
	@Override
	public void freshWallpaper(String wallpaperId,boolean update) {
		wallpaperExecutor.freshWallpaper(wallpaperId, update);
	}	
}
