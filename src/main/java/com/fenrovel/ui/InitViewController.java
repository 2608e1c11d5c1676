/*
 * Prepares a loading screen background and runs startup tasks off the main thread. initView may
 * set R.layout.loading as the activity's content, then initImage chooses a background. For
 * edit-wallpaper intents it tries, in turn, an image_path file, the system wallpaper, the paper's
 * own background file and a default background path; any other intent gets the bundled loading_bg
 * drawable. Decoded bitmaps are held through a SoftReference, reused while still alive, and
 * recycled on the main thread by release. initialize posts a service initialization to
 * ThreadHelper and runs the queued tasks on a one-shot HandlerThread, then notifies the
 * InitFinishObserver from that thread.
 */
package com.fenrovel.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.fenrovel.component.perference.UserInfoPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.planting.utils.DebugUtil;
import com.fenrovel.ui.activity.FlashEditActivity;
import com.fenrovel.xml.protocol.SessionParameters;
import com.selrorix.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class InitViewController {

    private ImageView bgView;
    /**
     * Holds the last decoded background; doDrawBackgroundWithData reuses it while it is alive, and
     * release recycles it.
     */
    private SoftReference<Bitmap> mBgBitmapReference;
    /**
     * True when no ImageView was supplied; initView then sets R.layout.loading as the content view
     * and takes its R.id.bg view.
     */
    private boolean isContentView;
    private ILogger log = LoggerFactory.getLogger(InitViewController.class);
    private Intent intent;
    private Activity activity;
    private InitFinishObserver initFinishObserver;
    /**
     * Bound to the main looper so that release can clear the ImageView on the UI thread.
     */
    private Handler handler;
    private Drawable bgDrawable;
    /**
     * Filled by addInitTask and run in insertion order by initialize.
     */
    private List<Runnable> initTaskList;


    public InitViewController(Intent intent, Activity activity) {
        this.intent = intent;
        this.activity = activity;
        isContentView = true;
        handler = new Handler(Looper.getMainLooper());
        // Both constructors create initTaskList; addInitTask() and initialize() need it.
        initTaskList = new ArrayList<Runnable>(3);
    }

    public InitViewController(Intent intent, Activity activity, ImageView v) {
        this.intent = intent;
        this.activity = activity;
        bgView = v;
        isContentView = bgView == null;
        handler = new Handler(Looper.getMainLooper());
        initTaskList = new ArrayList<Runnable>(3);
    }

    public Drawable getDrawable() {
        return bgDrawable;
    }

    public void registerInitFinishObserver(InitFinishObserver initFinishObserver) {
        this.initFinishObserver = initFinishObserver;
    }

    public void unregisterInitFinishObserver() {
        this.initFinishObserver = null;
    }

    public SoftReference<Bitmap> getBgBitmapReference() {
        return mBgBitmapReference;
    }

    public void addInitTask(Runnable task) {
        initTaskList.add(task);
    }

    /**
     * Tasks run one after another on the InitViewController_init thread, not the main thread, and
     * null entries are skipped. isFirstRun is read before any task runs, so a task that changes
     * the first-run flag does not change the value passed to onInitFinish.
     */
    public void initialize() {
        // register only posts the work; nothing here waits for it before the tasks start.
        register();
        HandlerThread handThread = new HandlerThread("InitViewController_init");
        handThread.start();
        final Handler handler = new Handler(handThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isFirstRun = UserInfoPreferences.getInstance().isFirstRun();
                for (Runnable runnable : initTaskList) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                // Clearing means a second initialize call runs only tasks added after this run.
                initTaskList.clear();
                if (initFinishObserver != null) {
                    initFinishObserver.onInitFinish(isFirstRun);
                }
                // Quitting the looper ends the one-shot worker thread after this single task.
                handler.getLooper().quit();
            }
        });
    }

    private void register() {
        ThreadHelper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Service initialization runs only when ApplicationStatus reports a non-null user
                // id, because isRegister is true exactly when the id is null.
                if (!isRegister()) {
                    SessionParameters parameter = new SessionParameters(null, null, null);
                    try {
                        ProviderFactory.getServiceProvider().initialize(parameter, 30000L);
                    } catch (Exception e) {
                        LoggerFactory.getLogger(FlashEditActivity.class).error("", e);
                    }
                }
            }
        });
    }

    private boolean isRegister() {
        String userId = ApplicationStatus.getInstance().getUserId();
        return userId == null;
    }

    public void initView(Intent intent) {
        long start = System.currentTimeMillis();
        // Must come before initImage, which draws into the bgView found here.
        if (isContentView) {
            activity.setContentView(R.layout.loading);
            bgView = (ImageView) activity.findViewById(R.id.bg);
        }
        // A null intent keeps the one given earlier.
        if (intent != null) {
            this.intent = intent;
        }
        // When neither the pet nor the wallpaper product is enabled, the website view is hidden if
        // the layout contains one.
        if (!Product.pet.isEnable() && !Product.wallpaper.isEnable()) {
            View containAllView = activity.findViewById(R.id.selrorix_website_id);
            if (containAllView != null) {
                containAllView.setVisibility(View.GONE);
            }
        }
        initImage();
        long usetime = (System.currentTimeMillis() - start);
        log.debug("over loading initView usetime:" + usetime);
    }

    public void onNewIntent(Intent intent) {
        if (bgView != null) {// load before onNewIntent
            this.intent = intent;
            // A null intent still replaces the stored one but skips the redraw.
            if (intent != null) {
                initImage();
            }
        }
    }

    /**
     * The uikey checks come first: feedback, webkitview, android_open_ad and android_my_favorite
     * give false, and android_edit_photo gives true. Any other uikey, null included, falls through
     * to the data "wallpaper" or unicom_demo check. Example: uikey null with data "wallpaper"
     * gives true, while uikey "feedback" with the same data gives false.
     */
    public boolean isEditWallpaper(Intent intent) {
        boolean isEditWallpaper = false;
        if (intent != null) {
            String uikey = intent.getStringExtra("uikey");
            log.debug("initImage|{}|{}:", intent.getStringExtra("data"), intent);
            boolean isFromWallpaper = "wallpaper".equals(intent.getStringExtra("data"));
            if ((uikey != null && uikey.equals("feedback")) || (uikey != null && uikey.equals("webkitview"))) {
                isEditWallpaper = false;
            } else if ("android_open_ad".equals(uikey)) {
                isEditWallpaper = false;
            } else if ("android_edit_photo".equals(uikey)) {
                isEditWallpaper = true;
            } else if ("android_my_favorite".equals(uikey)) {
                isEditWallpaper = false;
            } else if (isFromWallpaper || Product.unicom_demo.isEnable()) {
                isEditWallpaper = true;
            } else {
                isEditWallpaper = false;
            }

        }
        return isEditWallpaper;
    }

    private void initImage() {
        // isEditWallpaper is false for a null intent, so the intent reads in this branch never see
        // null.
        if (isEditWallpaper(intent)) {
            log.debug("initImage  isEditWallpaper");
            String bgPath = intent.getStringExtra("image_path");
            // A decoded image_path wins; a path that fails to open or decode falls through to the
            // other sources.
            if (bgPath != null && drawBgByPath(bgPath)) {
                log.debug("initImage0 bgPath={}", bgPath);
            } else {
                // With static_wallpaper set, the system wallpaper drawable is shown and the method
                // returns; if fetching or setting it throws, the paper_id sources are tried
                // instead.
                if (intent.getBooleanExtra("static_wallpaper", false)) {
                    try {
                        bgDrawable = WallpaperManager.getInstance(bgView.getContext()).getDrawable();
                        bgView.setImageDrawable(bgDrawable);
                        return;
                    } catch (Throwable e) {
                        log.error("", e);
                    }
                }
                bgPath = "";
                String paperId = intent.getStringExtra("paper_id");
                // The paper's own background file is used only when source data exists for
                // paper_id.
                WallpaperSourceData data = WallpaperHandler.getInstance().getWallpaperSourceDataById(paperId);
                log.debug("initImage1 paperId={}", paperId);
                if (data != null) {
                    bgPath = PathUtils.getLocalPath(data.getBackground().getPath());
                    log.debug("initImage1 bgPath={}", bgPath);
                }
                if (bgPath != null && drawBgByPath(bgPath)) {
                    return;
                }
                // This is the last file source before the bundled drawable.
                bgPath = PathUtils.getBackgroundLocalPath();
                if (bgPath != null && drawBgByPath(bgPath)) {
                    log.debug("initImage2 bgPath={}", bgPath);
                    return;
                }
                drawBackground();
            }
        } else {
            drawBackground();
            log.debug("initImage  loading_bg2");
        }
    }

    /**
     * Any failure while loading or setting loading_bg is logged, and the view falls back to
     * R.drawable.icon at wrap-content size; with no bgView nothing is drawn.
     */
    private void drawBackground() {
        try {
            if (bgView != null) {
                bgDrawable = ApplicationStatus.getContext().getResources().getDrawable(R.drawable.loading_bg);
                bgView.setImageDrawable(bgDrawable);
            }
        } catch (Throwable e) {
            log.error("", e);
            if (bgView != null) {
                ViewGroup.LayoutParams lp = bgView.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bgView.setImageResource(R.drawable.icon);
                bgView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Clears the ImageView and then recycles the cached bitmap through the main-thread handler,
     * since view changes belong on that thread.
     */
    public void release() {
        log.debug("release() totalPSS");
        DebugUtil.logMemoryInfo("loading release");
        Bitmap bm = null;
        if (mBgBitmapReference != null) {
            bm = mBgBitmapReference.get();
            // The reference is dropped before the post so that a later doDrawBackgroundWithData
            // decodes anew instead of reusing a bitmap about to be recycled.
            mBgBitmapReference = null;
        }
        final Bitmap oldBm = bm;
        bgDrawable = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bgView != null) {
                    bgView.setImageDrawable(null);
                }
                bgView = null;
                if (oldBm != null && !oldBm.isRecycled()) {
                    oldBm.recycle();
                }
            }
        });
        // Runs right after posting, so it may happen before the main thread has recycled the
        // bitmap.
        System.gc();
        DebugUtil.logMemoryInfo("loading release end");
    }

    /**
     * A bitmap still held by the soft reference is shown again and the stream is left unread, so a
     * different path passed afterwards still shows the earlier image. RGB_565 takes two bytes per
     * pixel; for example, 1080x1920 takes about 4 MB.
     */
    private boolean doDrawBackgroundWithData(InputStream is) {
        if (is != null) {
            Rect trect = new Rect();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bm = null;
            if (mBgBitmapReference != null) {
                bm = mBgBitmapReference.get();
                // A cleared or recycled bitmap is discarded so that a fresh decode happens below.
                if (bm == null || bm.isRecycled()) {
                    mBgBitmapReference.clear();
                    mBgBitmapReference = null;
                    bm = null;
                }
            }

            if (bm == null) {
                // If decoding returns null, the new reference holds null and the method returns
                // false, so the next call decodes again.
                bm = BitmapUtil.decodeStream(is, trect, options);
                mBgBitmapReference = new SoftReference<Bitmap>(bm);
            }
            if (bm != null) {
                bgView.setImageBitmap(bm);
                return true;
            }
        }
        return false;
    }

    /**
     * The stream is closed in finally whether decoding succeeds or not, and an exception while
     * opening or decoding is logged and reported as false.
     */
    private boolean drawBgByPath(String directlyPath) {
        if (directlyPath != null) {
            InputStream is = null;
            try {
                is = FileUtils.getInputStreamFile(directlyPath); // 解析背景图片
                if (doDrawBackgroundWithData(is)) {
                    return true;
                }
            } catch (Exception ex) {
                log.error("", ex);
                log.info("directlyPath:{}", directlyPath);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        log.error("", e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called once per initialize on the worker thread, with the first-run flag read before the
     * tasks ran.
     */
    public interface InitFinishObserver {
        void onInitFinish(boolean isFirstRun);
    }
}
