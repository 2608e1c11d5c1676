/*
 * Abstract activity base that sends every wallpaper request to one IWallpaperExecutor, keeps a
 * static flag saying whether one of its activities is alive, and offers a title bar with a back
 * button plus an animated toast banner. Subclasses set their layout and then call initView, which
 * looks up the title, back button and toast views. getToastAnimation builds a ToastAnimation on
 * those toast views once and then reuses it. A toast grows in vertically, stays two seconds
 * through a delayed message on a main-looper Handler, then fades out. doRelease drops the view
 * references, after which getToastAnimation returns null and setTitle does nothing.
 */
package com.fenrovel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.Utility;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.R;
import com.selrorix.SelrorixRootActivity;
import com.selrorix.WallpaperExecutorImpl;
import com.selrorix.ipc.FenrovelIPCServiceImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseActivity extends SelrorixRootActivity implements IWallpaperExecutor {
    /**
     * Shared by every instance; resumeSetWallpaperFlag sets it back to true on each onPause.
     */
    private static AtomicBoolean setWallpaperFlag     = new AtomicBoolean(true);
    /**
     * Static, so one value covers all subclasses: onCreate, onStart and onResume set it to true,
     * onDestroy sets it to false, and isShowing reads it.
     */
    private static AtomicBoolean showNow              = new AtomicBoolean(false);
    private static ILogger log = LoggerFactory.getLogger(BaseActivity.class);
    private View                 backView;
    private View                 mContentView;
    private TextView             titleView;

    /**
     * Every wallpaper method below reaches this through obtainIWallpaperExecutor, so overriding
     * that method redirects all of them.
     */
    private final IWallpaperExecutor wallpaperExecutor = new WallpaperExecutorImpl();
    private TextView                 toastMessageView;
    private ToastAnimation           toastAnimation;
    private View                     toastRelativeLayout;
    
    /**
     * Drives one toast banner from a background view and a text view bound through the setters,
     * one grow-in animation, one fade-out animation shared by both views, and a Handler that times
     * the hide. Bind both views before calling toast, since the listeners and the handler call
     * into them directly.
     */
    public class ToastAnimation {
        /**
         * Milliseconds the banner stays fully shown before the fade starts; appearing and
         * disappearing take 300 ms each.
         */
        private static final int TOAST_STAY_TIME    = 2000;
        private static final int START_UP_ANIMATION = 1;
        private static final int APPEAR_TIME        = 300;
        private static final int DISAPPEAR_TIME     = 300;
        private View             backgroungView;
        private TextView         textView;
        private Animation        toastAppearAnimation;
        private Animation        toastDisappearAnimation;
        private Handler          toastAnimationHandler;

        public ToastAnimation() {
            initAnimation();
        }

        public void reset() {
            
        }

        @SuppressLint("HandlerLeak")
		private void initAnimation() {
            // Bound to the main looper so the hide message and the animations it starts run on the
            // UI thread, whichever thread built this object.
            toastAnimationHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    handlerToastAnimation(msg);
                }};
            // Keeps X at full scale and grows Y from 0 to 1, so the banner unfolds vertically.
            toastAppearAnimation = new MyScaleAnimation(1.0f, 1.0f, 0, 1.0f);
            toastAppearAnimation.setDuration(APPEAR_TIME);
            toastAppearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    log.debug("onAnimationStart()");
                    // The text stays hidden while the background grows and is shown only once the
                    // grow-in ends.
                    textView.setVisibility(View.INVISIBLE);
                    backgroungView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    log.debug("onAnimationRepeat()");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    log.debug("onAnimationEnd");
                    textView.setVisibility(View.VISIBLE);
                    // Schedules the fade; toast may remove and repost this message to lengthen the
                    // stay.
                    toastAnimationHandler.sendEmptyMessageDelayed(START_UP_ANIMATION, TOAST_STAY_TIME);
                }
            });
            toastDisappearAnimation = new AlphaAnimation(1, 0);
            toastDisappearAnimation.setDuration(DISAPPEAR_TIME);
            toastDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Leaves the text INVISIBLE and the background GONE, which toast reads as the
                    // hidden state.
                    textView.setVisibility(View.INVISIBLE);
                    backgroungView.setVisibility(View.GONE);
                }
            });
        }
        
        public void setToastAppearAnimation(Animation toastAppearAnimation) {
            this.toastAppearAnimation = toastAppearAnimation;
        }

        public void setToastDisappearAnimation(Animation toastDisappearAnimation) {
            this.toastDisappearAnimation = toastDisappearAnimation;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public void setBackgroungView(View backgroungView) {
            this.backgroungView = backgroungView;
        }

        /**
         * Picks an action from the banner's state so repeated calls do not restart a toast already
         * showing. Hidden: show it and grow in. Fading out: cancel the fade if it started, then
         * grow in again. Fully shown with a hide pending: repost the hide, so a call at 1000 ms
         * after a toast at 0 ms moves the fade from 2300 ms to 3000 ms. Still growing in: nothing,
         * since the grow-in's end schedules the hide. Does nothing before setBackgroungView.
         */
        public synchronized void toast() {
            if (null != backgroungView) {
                log.debug("backgroungView.startAnimation()=" + toastAppearAnimation);
                if(backgroungView.getVisibility() == View.VISIBLE){
                    Animation nowAnimation = backgroungView.getAnimation();
                    if (toastDisappearAnimation.equals(nowAnimation)) {
                        if(nowAnimation.hasStarted()){
                            backgroungView.clearAnimation();
                        }else if(nowAnimation.hasEnded()){
                            backgroungView.setVisibility(View.VISIBLE);
                        }
                        backgroungView.startAnimation(toastAppearAnimation);
                    }else if (toastAnimationHandler.hasMessages(START_UP_ANIMATION)) {
                        toastAnimationHandler.removeMessages(START_UP_ANIMATION);
                        toastAnimationHandler.sendEmptyMessageDelayed(START_UP_ANIMATION, TOAST_STAY_TIME);
                    }else if(!toastAppearAnimation.equals(nowAnimation)){
                        backgroungView.startAnimation(toastAppearAnimation);
                    }
                }else{
                    backgroungView.setVisibility(View.VISIBLE);
                    backgroungView.startAnimation(toastAppearAnimation);
                }
            }
        }

        /**
         * Sets the text only when a text view is bound; the banner is shown either way.
         */
        public void toast(final String text) {
            if (null != textView) {
                textView.setText(text);
                toast();
            } else {
                toast();
            }
        }

        /**
         * Only START_UP_ANIMATION is handled, fading both views with the same animation object;
         * other codes are ignored.
         */
        protected void handlerToastAnimation(Message msg) {
            switch (msg.what) {
                case START_UP_ANIMATION:
                    backgroungView.startAnimation(toastDisappearAnimation);
                    textView.startAnimation(toastDisappearAnimation);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNow.compareAndSet(false, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeSetWallpaperFlag();
    }
    
    /**
     * Call after setContentView. Each lookup returns null when the layout lacks that id, and the
     * back button gets a listener only if it is found. The toast views found here are what
     * getToastAnimation needs.
     */
    public void initView(Intent intent) {
        backView = findViewById(R.id.title_back_button);
        titleView = (TextView) findViewById(R.id.title);
        MyOnclickListener clickListener = new MyOnclickListener();
        if (backView != null) {
            backView.setOnClickListener(clickListener);
        }
        toastRelativeLayout = (RelativeLayout) findViewById(R.id.toast_back);
        toastMessageView = (TextView) findViewById(R.id.toast);
    }

    /**
     * ScaleAnimation that logs each getTransformation result, which is true while the animation is
     * still running.
     */
    class MyScaleAnimation extends ScaleAnimation{
        private ILogger log = LoggerFactory.getLogger(MyScaleAnimation.class);

        public MyScaleAnimation(float fromX, float toX, float fromY, float toY) {
            super(fromX, toX, fromY, toY);
        }
        
        @Override
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            boolean ret = super.getTransformation(currentTime, outTransformation);
            log.debug("getTransformation ret:"+ret);
            return ret;
        }
        
    }
    /**
     * Reacts only to the back view; doGoBack finishes the activity unless a subclass overrides it.
     */
    class MyOnclickListener implements View.OnClickListener {

        public void onClick(View v) {
            if (v == backView) {
                doGoBack();
            }
        }
    }
    
    @Override
    protected void onStart() {
        showNow.compareAndSet(false, true);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        showNow.compareAndSet(false, true);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        showNow.compareAndSet(true, false);
        super.onDestroy();
    }

    public static boolean isShowing() {
        return showNow.get();
    }
    
    public void goBack() {
    }

    public void post(Runnable r) {
    }

    public void exitForeground() {
    }
    
    /**
     * The title is not used; the data is applied with the online flag set to true.
     */
    public void setWallpaper(WallpaperLocalData data, String title) {
        obtainIWallpaperExecutor().setWallpaper(data, true);
    }

    public void freshWallpaper(String pkgName, boolean applyAfterFresh) {
        obtainIWallpaperExecutor().freshWallpaper(pkgName, applyAfterFresh);
    }
    
    protected void doGoBack() {
        finish();
    }

    public void setWallpaper(String packageId, boolean isOnLine) {
        obtainIWallpaperExecutor().setWallpaper(packageId, isOnLine);
    }

    public void setWallpaper(WallpaperLocalData data, boolean isOnlive) {
        obtainIWallpaperExecutor().setWallpaper(data, isOnlive);
    }

    @Override
    public void showLiveWallpaperPicker(int applyMode) {
        obtainIWallpaperExecutor().showLiveWallpaperPicker(applyMode);
    }

    /**
     * service is not used; packageId is applied through setWallpaper with the online flag set to
     * true.
     */
    public void freshWallpaper(FenrovelIPCServiceImpl service, String packageId) {
        obtainIWallpaperExecutor().setWallpaper(packageId, true);
    }

    public static void resumeSetWallpaperFlag() {
        setWallpaperFlag.set(true);
    }
    
    /**
     * Builds the ToastAnimation once, the first time the toast background view is known. Returns
     * null before initView has found R.id.toast_back and after doRelease, so callers must check.
     */
    public ToastAnimation getToastAnimation() {
        if(null != toastRelativeLayout && null == toastAnimation){
            toastAnimation = new ToastAnimation();
            toastAnimation.setTextView(toastMessageView);
            toastAnimation.setBackgroungView(toastRelativeLayout);
        }
        return toastAnimation;
    }
    
    /**
     * Hides the banner at once without animating, leaving the same end state as the fade-out.
     */
    public void resetToastAnimation() {
        if(null != toastRelativeLayout){
            toastRelativeLayout.setVisibility(View.GONE);
        }
        
        if(null != toastMessageView){
            toastMessageView.setVisibility(View.INVISIBLE);
        }
        
    }
    
    protected boolean isSelroRixWallpaperShownNow() {
        return Utility.isSelroRixWallpaperShownNow(this);
    }
    
    public void setTitle(String title) {
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public boolean needShowToastWhenSettingWallpaper() {
        return true;
    }
    
    /**
     * Clears any running animation and child views of mContentView, then drops the toast object
     * and every view reference. setTitle and getToastAnimation stay inert until initView runs
     * again.
     */
    public void doRelease() {
        log.debug("release()");
        if (null != mContentView) {
            mContentView.clearAnimation();
            if (mContentView instanceof ViewGroup) {
                ((ViewGroup) mContentView).removeAllViews();
            }
        }

        mContentView = null;
        if (toastAnimation != null) {
            toastAnimation.reset();
            toastAnimation = null;
        }
        backView = null;
        titleView = null;
        toastMessageView = null;
        toastRelativeLayout = null;
        System.gc();
    }
    

    @Override
    public void showLiveWallpaperPicker() {
        obtainIWallpaperExecutor().showLiveWallpaperPicker();
    }

    enum InnerViewState {
        init, show, background, no_use, stop
    }
    
    /**
     * Protected hook that every delegating method calls instead of the field, so a subclass can
     * supply a different executor.
     */
    protected IWallpaperExecutor obtainIWallpaperExecutor() {
        return wallpaperExecutor;
    }
}
