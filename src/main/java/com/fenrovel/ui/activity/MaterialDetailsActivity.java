package com.fenrovel.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.LocalWallpaper;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.ui.FlashResouceDownloadManager;
import com.fenrovel.ui.WallpaperResouceDownloadManager;
import com.fenrovel.ui.alert.IAlertEventListener;
import com.fenrovel.ui.alert.VLAlertBundle;
import com.fenrovel.ui.alert.VLAlerter;
import com.fenrovel.ui.download.FlashRescourceListener;
import com.fenrovel.util.imageloader.AsyncImageLoader;
import com.selrorix.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered with FlashResouceDownloadManager in onCreate and removed in onDestroy; its onRun and
 * onFinish callbacks only post MSG_PROCESS messages, so progress views are changed on the main
 * thread inside mHandler.
 */
@SuppressLint("HandlerLeak")
public class MaterialDetailsActivity extends ContainsTitleActivity implements View.OnClickListener,FlashRescourceListener {

    /**
     * Message codes matched in mHandler.handleMessage; each must stay distinct from the others.
     */
    private static final int MSG_SCROLL_TOP = 1005;
    private static final int MSG_PROCESS = 1001;
    /**
     * Type strings compared with WallpaperResourceData.getType(); each type picks one
     * MaterialArtworkAdapter, one grid and one counter, and resources of any other type are
     * skipped.
     */
    public static final String FLASH_BACKGROUND = "background";
    public static final String FLASH_INTERCATION = "interaction";
    public static final String FLASH_ARTWORK = "artwork";
    private static final int MSG_LOAD_IMAGE = 1004;
    /**
     * Intent extra key written by startMe and read by initPackageInfo and initDownloadStatus.
     */
    private static final String KEY_ITEM = "material_id";
    private static final int MSG_RESXML_DOWNLOAD_SUCCESS = 1006;
    private static final int MSG_RESXML_DOWNLOAD_FAIL = 1007;
    private ILogger log = LoggerFactory.getLogger(MaterialDetailsActivity.class);
    private ImageView goBackBtn;
    private RelativeLayout downloadBtn;
    private TextView mPackagePriceTxt;
    private TextView packageSizeTxtView;
    private TextView title1TxtView, title2TxtView;
    private TextView titleTxtView;
    private TextView mDownloadBtnName;
    private TextView mDownloadCountTxt;

    private LinearLayout downloadingLayoutView;
    private RelativeLayout downloadingView;
    private ProgressBar downloadingBar;
    private ImageView downloadingState;
    private TextView downlodingSizeTxtView;
    private ImageView downloadingCancel;

    private String mPackageName;
    /**
     * Formatted display text such as "1.5M", while mRealPackageLength keeps the byte count that
     * the progress text is computed from.
     */
    private String mPackageLength;
    private String mPrice;
    private GridView mGa_list1, mGa_list2, mGa_list3;
    private TextView mPreviewTitle1, mPreviewTitle2, mPreviewTitle3;

    private ImageView packageIconImageView;

    private AsyncImageLoader mImageLoader;
    /**
     * True while the package download is paused; it makes the progress row click resume instead of
     * pause.
     */
    private boolean mIsPause = false;
    private boolean mIsDownloaded = true;// 主要是为了区份价格按钮是“购买”还是“下载”，true是代表下载了

    private String mResId;
    private String mBigThumbnaiPath;
    private String mCurrentWallpaperId;

    private ScrollView mSv;
    /**
     * True only while the package download runs unpaused; it also stops new thumbnail tasks from
     * being given high priority.
     */
    private boolean mIsDownloading = false;
    /**
     * Last known package percent; it is restored onto the bar whenever init() or the pause toggle
     * swaps the progress drawable.
     */
    private int mCurrentPercent;

    private WallpaperSourceData mResourceData;// 壁纸数据
    private FlashResouceDownloadManager mDownloadManager;

    private ProgressDialog mProgressDialog;
    /**
     * Counts of enabled resources by type, filled on a ThreadHelper thread in initPackageInfo and
     * read when the download-success message is built.
     */
    private int mBGCount;
    private int mINCount;
    private int mArtCount;
    private VLAlertBundle mBundle;

    private Context mContext;
    /**
     * Resource id to thumbnail path, and resource id to adapter, for thumbnails missing on disk;
     * both maps are created lazily in getThumbBackground and read when MSG_LOAD_IMAGE arrives.
     */
    private HashMap<String, String> mIDSelecter;
    private HashMap<String, MaterialArtworkAdapter> mAdapterSelecter;
    /**
     * Scratch reference set once per resource in the getThumbBackground loop.
     */
    private MaterialArtworkAdapter mCurrentAdapter;
    private MaterialArtworkAdapter mArtworkAdapter;
    private MaterialArtworkAdapter mInteractionAdapter;
    private MaterialArtworkAdapter mBackgroundAdapter;
    /**
     * Total package size in bytes; MSG_PROCESS multiplies it by the percent to show how much has
     * been downloaded.
     */
    private long mRealPackageLength;
    private WallpaperLocalData mLocalData;

    /**
     * True from onCreate or onResume until onPause; the success alert is shown only while it is
     * true, though the completion state is still applied.
     */
    private boolean mCanShowDialog = false;
    private String mAuthor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initPackageInfo sets mCurrentWallpaperId and mIsDownloaded,
        // initDownloadStatus reads them, and init() then binds the views that the queued
        // MSG_PROCESS will update.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_details_view);
        
        mContext = this;
        mCanShowDialog = true;

        mDownloadManager = FlashResouceDownloadManager.getInstance();
        mDownloadManager.addListener(this);
        initPackageInfo();
        initDownloadStatus();
        init();
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        // Narrow screens get 3 columns instead of 4; this must happen before the adapters below
        // are built, because they take mNumColumns.
        if (mScreenWidth < 480) {
            mNumColumns = 3;
        }
        try {
            // The large thumbnail is loaded only when a path is known and the file exists on disk.
            if (!TextUtils.isEmpty(mBigThumbnaiPath) && PhoneFileUtils.existFile(mBigThumbnaiPath)) {
                mImageLoader = new AsyncImageLoader(mContext);
                packageIconImageView.setImageDrawable(mImageLoader.loadImageWithLocalFile(mBigThumbnaiPath));
            }
        } catch (Exception e) {
            log.error("", e);
        }
        // Created before getThumbBackground fills it; the download click and onStop both iterate
        // it.
        thumbnailTaskMap = new HashMap<String, DownloadTaskGroup>();

        mArtworkAdapter = new MaterialArtworkAdapter(mContext, FLASH_ARTWORK, mNumColumns);
        mInteractionAdapter = new MaterialArtworkAdapter(mContext, FLASH_INTERCATION, mNumColumns);
        mBackgroundAdapter = new MaterialArtworkAdapter(mContext, FLASH_BACKGROUND, mNumColumns);

        // With no source data, this hides the grids; MSG_RESXML_DOWNLOAD_SUCCESS calls it again
        // once the data has been fetched.
        getThumbBackground();

        forZTEControllTitleColor();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the success alert from opening while the activity is not in the foreground.
        mCanShowDialog = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCanShowDialog = true;
        // Re-binds the views and redraws them from the current flags each time the activity
        // returns.
        init();

        // Handled as MSG_SCROLL_TOP 100 ms later, which scrolls mSv back to its top if it is
        // bound.
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TOP, 100);
    }

    @Override
    public void onFinish(String id) {
        // Only events for this package count; id must not be null, since equals is called on it. A
        // percent of 100 makes the Handler run the completion steps.
        if (id.equals(mCurrentWallpaperId)) {
            Message msg = mHandler.obtainMessage(MSG_PROCESS);
            msg.arg1 = 100;
            mHandler.sendMessage(msg);
            mCurrentPercent = 100;
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onRun(String id, int percent) {
        // Progress for other packages is ignored; mCurrentPercent keeps the value so a later
        // init() can restore it.
        if (id.equals(mCurrentWallpaperId)) {
            Message msg = mHandler.obtainMessage(MSG_PROCESS);
            msg.arg1 = percent;
            mHandler.sendMessage(msg);
            mCurrentPercent = percent;
        }
    }

    private int mScreenWidth;
    /**
     * Defaults to 4 and is reduced to 3 in onCreate for screens narrower than 480 pixels.
     */
    private int mNumColumns = 4;//设置列数

    /**
     * Binds every view and redraws it from the state fields; it runs on create, on every resume,
     * after the package download completes and after a server fetch succeeds, so it re-finds views
     * and re-sets listeners on every call.
     */
    private void init() {
        packageIconImageView = (ImageView) findViewById(R.id.material_icon);

        goBackBtn = (ImageView) findViewById(R.id.title_back_button);
        goBackBtn.setOnClickListener(this);

        titleTxtView = (TextView) findViewById(R.id.title);
        titleTxtView.setText(mContext.getResources().getString(R.string.material_details_title));

        downloadBtn = (RelativeLayout) findViewById(R.id.downloadbtn);
        mPackagePriceTxt = (TextView) findViewById(R.id.package_price);
        // 下载按钮
        mDownloadBtnName = (TextView) findViewById(R.id.downloadbtnname);
        // 如果尚未下载
        if (!mIsDownloaded) {
            // Not downloaded yet: the button is clickable and labelled buy, or free when
            // isPackageFree holds.
            downloadBtn.setBackgroundResource(R.drawable.download_btn__normal);
            downloadBtn.setOnClickListener(this);
            String dowloadBtnNameStr = getString(R.string.downloadbtn_buy);
            // For example, mPrice "0" gives the free label and "3.5" the buy label.
            if (isPackageFree()) {
                dowloadBtnNameStr = getString(R.string.downloadbtn_free);
            }
            mDownloadBtnName.setText(dowloadBtnNameStr);
        } else {
            // No click listener is set in this branch; onClick also checks mIsDownloaded, so a
            // listener left from an earlier call does nothing once the package is downloaded.
            downloadBtn.setBackgroundResource(R.drawable.downloadbtn_downloaded);
            mDownloadBtnName.setText(R.string.download_done);
            Resources resource = this.getBaseContext().getResources();
            ColorStateList csl = resource.getColorStateList(R.color.ccapl_white);

            if (csl != null) {
                mDownloadBtnName.setTextColor(csl);
            }
        }

        title1TxtView = (TextView) findViewById(R.id.title1);
        title2TxtView = (TextView) findViewById(R.id.title2);
        packageSizeTxtView = (TextView) findViewById(R.id.package_size);
        
        mDownloadCountTxt = (TextView)findViewById(R.id.download_count_txt);

        downloadingLayoutView = (LinearLayout) findViewById(R.id.downloadingLayout);
        downloadingView = (RelativeLayout) findViewById(R.id.downloadingView);
        downloadingView.setOnClickListener(this);

        downloadingBar = (ProgressBar) findViewById(R.id.download_progressing);
        downloadingState = (ImageView) findViewById(R.id.downloading_state);
        downlodingSizeTxtView = (TextView) findViewById(R.id.downloading_completed_size);
        downloadingCancel = (ImageView) findViewById(R.id.downloading_cancel);
        downloadingCancel.setOnClickListener(this);

        mSv = (ScrollView) findViewById(R.id.scrollView1);
        mGa_list1 = (GridView) findViewById(R.id.ga_list1);
        mGa_list2 = (GridView) findViewById(R.id.ga_list2);
        mGa_list3 = (GridView) findViewById(R.id.ga_list3);

        mPreviewTitle1 = (TextView) findViewById(R.id.preview_title1);
        mPreviewTitle2 = (TextView) findViewById(R.id.preview_title2);
        mPreviewTitle3 = (TextView) findViewById(R.id.preview_title3);

        title1TxtView.setText(mPackageName);
        
        // An empty author is replaced by the unknown text and stored back, so later calls keep it.
        if(TextUtils.isEmpty(mAuthor)){
            mAuthor = getString(R.string.unknown);
        }
        String authorStr = String.format(getString(R.string.package_author), mAuthor);
        title2TxtView.setText(authorStr);
        packageSizeTxtView.setText(mPackageLength);
        mDownloadCountTxt.setText(String.valueOf(downloadCount));
        double price = StringUtils.parseDouble(mPrice, 0.0);
        // Prices that parse to zero or less are shown as the free text; this overwrites mPrice
        // itself.
        if(price <= 0.0){
            mPrice = getString(R.string.free);
        }
        mPackagePriceTxt.setText(mPrice);

        // Downloading: shows the progress row with the pause icon, lowers
        // WallpaperResouceDownloadManager tasks, and swaps in the running drawable before
        // restoring mCurrentPercent.
        if (mIsDownloading) {
            downloadingLayoutView.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.GONE);
            downloadingState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause_downloading));
            WallpaperResouceDownloadManager.getInstance().setAllTaskPriority(DownloadTaskGroup.Priority.low);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.download_progressbar_bg);
            // Copying the old drawable's bounds makes the new drawable cover the same area of the
            // bar.
            progressDrawable.setBounds(downloadingBar.getProgressDrawable().getBounds());
            downloadingBar.setProgressDrawable(progressDrawable);
            downloadingBar.setProgress(mCurrentPercent);

        } else if (mIsPause) {
            downloadingLayoutView.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.GONE);
            downloadingState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.start_downloading));
            WallpaperResouceDownloadManager.getInstance().setAllTaskPriority(DownloadTaskGroup.Priority.low);
            Drawable progressDrawable = getResources().getDrawable(R.drawable.download_progressbar_pause_bg);
            progressDrawable.setBounds(downloadingBar.getProgressDrawable().getBounds());
            downloadingBar.setProgressDrawable(progressDrawable);
            downloadingBar.setProgress(mCurrentPercent);
        }
    }

    private boolean isPackageFree() {
        // True only when the price parses to exactly 0.0.
        double price = StringUtils.parseDouble(mPrice, 0.0);
        if(price == 0.0){
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the adapters and the image loader, unregisters from the download manager so no
        // more progress messages are posted, and dismisses any open fetch dialog.
        super.onDestroy();
        if (mArtworkAdapter != null) {
            mArtworkAdapter.clear();
        }
        if (mInteractionAdapter != null) {
            mInteractionAdapter.clear();
        }
        if (mBackgroundAdapter != null) {
            mBackgroundAdapter.clear();
        }

        if (mImageLoader != null) {
            mImageLoader.clearImage();
            mImageLoader = null;
        }
        if (mDownloadManager != null) {
            mDownloadManager.removeListener(this);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_back_button) {
            log.debug("go back");
            finish();

        } else if (i == R.id.downloadbtn) {
            // Only a package that is not yet downloaded starts: needCheck is true, so the task id
            // is added even if the manager has no progress for it. Thumbnails are then lowered and
            // WallpaperResouceDownloadManager tasks are raised to high.
            if (!mIsDownloaded) {
                SelrorixFunction.appendUA("step_edit", "click_download_icon", null);
                log.debug("start download");
                downloadingLayoutView.setVisibility(View.VISIBLE);
                downloadBtn.setVisibility(View.GONE);
                startDownloadResource(mCurrentWallpaperId, true);

                downloadingState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause_downloading));
                reduceThumbnailDownloadPriority();
                WallpaperResouceDownloadManager.getInstance().setAllTaskPriority(DownloadTaskGroup.Priority.high);
            }

        } else if (i == R.id.downloadingView) {
            if (mIsPause) {
                // needCheck is false, so the download resumes only if the manager still reports
                // progress; otherwise mIsPause stays true.
                startDownloadResource(mCurrentWallpaperId, false);
                downloadingState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause_downloading));
                // The bar is set to 0 and then back to mCurrentPercent after the drawable swap, so
                // the restored value differs from the current one whenever it is above 0.
                downloadingBar.setProgress(0);
                Drawable progressDrawable = getResources().getDrawable(R.drawable.download_progressbar_bg);
                progressDrawable.setBounds(downloadingBar.getProgressDrawable().getBounds());
                downloadingBar.setProgressDrawable(progressDrawable);
                downloadingBar.setProgress(mCurrentPercent);

            } else {
                // Pauses only when the manager reports progress for the id; the icon and drawable
                // change either way.
                pauseDownloadResource(mCurrentWallpaperId);
                downloadingState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.start_downloading));
                downloadingBar.setProgress(0);
                Drawable progressDrawable = getResources().getDrawable(R.drawable.download_progressbar_pause_bg);
                progressDrawable.setBounds(downloadingBar.getProgressDrawable().getBounds());
                downloadingBar.setProgressDrawable(progressDrawable);
                downloadingBar.setProgress(mCurrentPercent);
            }

        } else if (i == R.id.downloading_cancel) {
            // Asks the manager to cancel and shows the download button again; the state flags are
            // not changed here.
            log.debug("cancel download");
            downloadingState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.start_downloading));
            downloadingLayoutView.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.VISIBLE);
            mDownloadManager.cancel(mCurrentWallpaperId);
        }
    }

    /**
     * One-shot guard: 100 can arrive more than once, from onFinish, onRun or initDownloadStatus,
     * but the completion steps run only once.
     */
    private boolean mIsFinished = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                if (msg.what == MSG_PROCESS) {
                    downloadingBar.setProgress(msg.arg1);
                    // arg1 is multiplied by a long, so no int overflow occurs. For example, 50
                    // percent of 3,145,728 bytes is 1,572,864, shown as "1.5M".
                    downlodingSizeTxtView.setText(getFormatLength("" + msg.arg1 * mRealPackageLength / 100));
                    if (msg.arg1 == 100 && !mIsFinished) {
                        SelrorixFunction.appendUA("step_edit", "click_material_download_end", null);
                        // The alert is built only while the activity is resumed; the flag and view
                        // updates below still run when it is not.
                        if (MaterialDetailsActivity.this != null && mCanShowDialog) {
                            String downloadString = getString(R.string.download_success);
                            // The success text takes art, interaction and background parts in that
                            // order, and every present part except the last gets a trailing comma.
                            // For example, art 2, interaction 0, background 3 gives an art part
                            // with a comma, an empty middle and the background part.
                            String artString = "";
                            String inString = "";
                            String bgString = "";
                            if(mBGCount > 0){
                                bgString = String.format(getString(R.string.download_success_bg), mBGCount);
                                if(mINCount > 0){
                                    inString = String.format(getString(R.string.download_success_in), mINCount) +",";
                                }
                                if(mArtCount > 0){
                                    artString = String.format(getString(R.string.download_success_art), mArtCount) +",";
                                }
                            }else{
                                if(mINCount > 0){
                                    inString = String.format(getString(R.string.download_success_in), mINCount);
                                    if(mArtCount > 0){
                                        artString =String.format(getString(R.string.download_success_art), mArtCount) +",";
                                    }
                                }else{
                                    if(mArtCount > 0){
                                        artString = String.format(getString(R.string.download_success_art), mArtCount);
                                    }
                                }
                            }

                            // Buttons 1 and 4 carry the edit-now and edit-later labels; the
                            // meaning of the enable value is not spelled out here.
                            mBundle = new VLAlertBundle();
                            mBundle.setCancelable(true);
                            mBundle.setButtonEnableValue(5);
                            mBundle.setButtonText(1,getString(R.string.edit_right_now));
                            mBundle.setButtonText(4,getString(R.string.edit_later));
                            mBundle.setTitle(getString(R.string.com_alert_com_title));
                            mBundle.setMessage(String.format(downloadString, artString, inString, bgString));
                            mBundle.setStatName("download_successful");
                            IAlertEventListener alertEventListener = new IAlertEventListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onButtonClicked(int buttonClicked) {
                                    // Button 1 opens FlashEditActivity with "needpdate" set to
                                    // true; any other button just closes this screen.
                                    if(buttonClicked == 1){
                                        SelrorixFunction.appendUA("step_edit", "click_edit_now", null);
                                        Intent i = new Intent(mContext,FlashEditActivity.class);
                                        i.putExtra("needpdate", true);
                                        startActivity(i);
                                        finish();
                                        return;
                                    }else{
                                        SelrorixFunction.appendUA("step_edit", "click_select_more", null);
                                        finish();
                                        return;
                                    }
                                }
                            };
                            VLAlerter.getInstance().alertDialog(0, mBundle, false, alertEventListener);
                        }
                        // Hides the progress row and shows the button, which init() below relabels
                        // as downloaded.
                        downloadingLayoutView.setVisibility(View.GONE);
                        downloadBtn.setVisibility(View.VISIBLE);
                        // downloadCount is incremented so that init() redraws the new count.
                        int count = ++downloadCount;
                        mDownloadCountTxt.setText(String.valueOf(count));
                        mDownloadCountTxt.invalidate();
                        
                        // The flags must be set before init() so it draws the downloaded state;
                        // mIsFinished is set last to block any repeat.
                        mIsDownloaded = true;
                        mIsDownloading = false;
                        mIsPause = false;
                        init();
                        mIsFinished = true;
                    }
                } else if(msg.what == MSG_LOAD_IMAGE){
                    // msg.obj is the resource id posted by the thumbnail task's onFinish, which
                    // had already checked that both maps contain it.
                    mAdapterSelecter.get(msg.obj).asyncLoadNewImage(mIDSelecter.get(msg.obj), (String)msg.obj);
                } else if(msg.what == MSG_SCROLL_TOP){
                    if(mSv != null){
                        mSv.fullScroll(ScrollView.FOCUS_UP);
                    }
                } else if(msg.what == MSG_RESXML_DOWNLOAD_FAIL){
                    // The dismiss is posted, so it runs only after this message has been handled.
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                            } catch (Exception e) {
                                log.error("", e);
                            }
                            
                        }
                    });
                    // A failure alert with one button whose click does nothing; the package fields
                    // stay unset.
                    mBundle = new VLAlertBundle();
                    mBundle.setCancelable(true);
                    mBundle.setButtonEnableValue(1);
                    mBundle.setButtonText(1,getString(R.string.default_update_failure));
                    mBundle.setTitle(getString(R.string.com_alert_com_title));
                    mBundle.setMessage(getString(R.string.refresh_wallpaper_fail));
                    mBundle.setStatName("refresh_fail");
                    IAlertEventListener alertEventListener = new IAlertEventListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onButtonClicked(int buttonClicked) {
                        }
                    };
                    VLAlerter.getInstance().alertDialog(0, mBundle, false, alertEventListener);
                } else if(msg.what == MSG_RESXML_DOWNLOAD_SUCCESS){
                    // As with failure, the dismiss runs after this message, so initPackageInfo
                    // below still sees the old mProgressDialog and does not create a second one.
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }
                            } catch (Exception e) {
                                log.error("", e);
                            }
                            
                        }
                    });
                    
                    // Repeats the onCreate setup now that the fetch has finished, including the
                    // large thumbnail and the grids.
                    initPackageInfo();
                    initDownloadStatus();
                    init();
                    try {
                        if (!TextUtils.isEmpty(mBigThumbnaiPath) && PhoneFileUtils.existFile(mBigThumbnaiPath)) {
                            mImageLoader = new AsyncImageLoader(mContext);
                            packageIconImageView.setImageDrawable(mImageLoader.loadImageWithLocalFile(mBigThumbnaiPath));
                        }
                    } catch (Exception e) {
                        log.error("", e);
                    }
                    // Adds the fetched resources to the adapters that onCreate created.
                    getThumbBackground();
                }

            }
        };
    };

    private void startDownloadResource(String resId, boolean needCheck) {
        // -1 from the manager means it has no progress for this id; needCheck forces the task to
        // be added anyway. For example, a fresh download with needCheck true is added, while a
        // resume with -1 and needCheck false does nothing.
        if (mDownloadManager.getDownloadPercentProgress(resId) != -1 || needCheck) {
            mDownloadManager.addDownloadTaskId(resId);
            mIsPause = false;
        }
    }

    private void pauseDownloadResource(String resId) {
        // Only a task the manager knows about is paused and marks mIsPause.
        if (mDownloadManager.getDownloadPercentProgress(resId) != -1) {

            mDownloadManager.pauseDownloadTask(resId);

            mIsPause = true;
        }
    }

    private String getFormatLength(String length) {
        // Null or zero gives "0K". Both thresholds are strict: 1,048,576 becomes "1024K",
        // 1,500,000 becomes "1.43M", and values up to 1024 keep their plain digits with no unit.
        if (length == null || StringUtils.parseInt(length, 0) == 0) {
            length = "0K";
        } else {
            long len = StringUtils.parseLong(length, 0);
            if (len > 1024 * 1024) {
                DecimalFormat df = new DecimalFormat("#.##");
                length = df.format((double) len / (double) (1024 * 1024)) + "M";
            } else if (len > 1024) {
                length = len / 1024 + "K";
            }
        }
        return length;

    }

    /**
     * Fills the three adapters from the enabled resources, sizes the grids, then starts downloads
     * for thumbnails missing on disk. When source data is null, all grids and titles are hidden.
     */
    private void getThumbBackground() {
        if (mResourceData != null) {
            mGa_list1.setVisibility(View.VISIBLE);
            mPreviewTitle1.setVisibility(View.VISIBLE);
            mGa_list2.setVisibility(View.VISIBLE);
            mPreviewTitle2.setVisibility(View.VISIBLE);
            mGa_list3.setVisibility(View.VISIBLE);
            mPreviewTitle3.setVisibility(View.VISIBLE);
            List<WallpaperResourceData> list = mResourceData.getResourceList();
            List<WallpaperResourceData> tmpList = new ArrayList<WallpaperResourceData>();

            for (WallpaperResourceData wallpaperResourceData : list) {
                // Only resources enabled with "1" are used; an unknown type is skipped before the
                // lookup maps are touched.
                if("1".equals(wallpaperResourceData.getEnabled())){
                    if (FLASH_ARTWORK.equals(wallpaperResourceData.getType())) {
                        mCurrentAdapter = mArtworkAdapter;
                    } else if (FLASH_INTERCATION.equals(wallpaperResourceData.getType())) {
                        mCurrentAdapter = mInteractionAdapter;
                    } else if (FLASH_BACKGROUND.equals(wallpaperResourceData.getType())) {
                        mCurrentAdapter = mBackgroundAdapter;
                    } else {
                        continue;
                    }
                    String fullpath = wallpaperResourceData.getThumbnail().getPath();
                    String id = wallpaperResourceData.getId();
                    if (mIDSelecter == null) {
                        mIDSelecter = new HashMap<String, String>();
                    }
                    if (mAdapterSelecter == null) {
                        mAdapterSelecter = new HashMap<String, MaterialArtworkAdapter>();
                    }
                    // An empty path adds nothing. A path whose file exists is shown at once, and
                    // only a missing file is queued and recorded in both maps.
                    if (!TextUtils.isEmpty(fullpath)) {
                        mCurrentAdapter.addOneItem(fullpath, id);
                        try {
                            if (!PhoneFileUtils.existFile(fullpath)) {
                            tmpList.add(wallpaperResourceData);
                            mIDSelecter.put(wallpaperResourceData.getId(), fullpath);
                            mAdapterSelecter.put(wallpaperResourceData.getId(), mCurrentAdapter);
                            }
                            
                        } catch (Exception e) {
                            log.error("", e);
                        }
                    }
                }
            }
            // Sizing runs before the downloads start, so the grids already have room for
            // thumbnails that are still missing.
            setAdapter();
            for (WallpaperResourceData wrd : tmpList) {
                DownloadTaskData downloadTaskData = new DownloadTaskData();
                downloadTaskData.setFileData(wrd.getThumbnail());
                DownloadTaskGroup group = DownloadTaskManager.getManager().addTask(downloadTaskData);
                group.setType(DownloadTaskGroup.Type.thumbnail);
                group.setId(wrd.getId());
                // Thumbnails get high priority only while the package itself is not downloading.
                if (!mIsDownloading) {
                    group.setPriority(DownloadTaskGroup.Priority.high);
                }
                final String id = wrd.getId();
                thumbnailTaskMap.put(wrd.getId(), group);
                group.addListener(new AbstractTaskGroupListener() {

                    @Override
                    public void onException(DownloadTaskGroup group, TaskException exp) {
                        // A failed thumbnail is dropped from the map, so later priority changes
                        // skip it.
                        thumbnailTaskMap.remove(id);
                    }

                    @Override
                    public void onFinish(DownloadTaskGroup group) {

                        // Loading is delayed 100 ms through mHandler onto the main thread; every
                        // id queued above is in both maps, so its entry is removed here.
                        if ((mAdapterSelecter.containsKey(group.getId())) && (mIDSelecter.containsKey(group.getId()))) {
                            Message msg = mHandler.obtainMessage(MSG_LOAD_IMAGE, group.getId());
                            mHandler.sendMessageDelayed(msg, 100);
                            thumbnailTaskMap.remove(id);
                        }

                    }
                });
                // Each group is started only after its listener is attached, so a finish event
                // cannot be missed.
                group.start();
            }
        } else {
            mGa_list1.setVisibility(View.GONE);
            mPreviewTitle1.setVisibility(View.GONE);
            mGa_list2.setVisibility(View.GONE);
            mPreviewTitle2.setVisibility(View.GONE);
            mGa_list3.setVisibility(View.GONE);
            mPreviewTitle3.setVisibility(View.GONE);
        }
    }

    /**
     * Grid height is rows times cell height, with rows rounded up. For example, 10 items in 4
     * columns give 3 rows; icon width 100 gives 312, or (150+34)*3 = 552 for the background type,
     * which is also 30 pixels narrower.
     */
    private void setGridViewAttribute(GridView gv, int pDataLen, int width, String type) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        ViewGroup.LayoutParams linearParams = gv.getLayoutParams(); // 取控件当前的布局参数
        linearParams.width = screenW - 8;

        int heightNum = pDataLen % mNumColumns == 0 ? (pDataLen / mNumColumns) : (pDataLen / mNumColumns + 1);
        linearParams.height = (width + 4) * heightNum;
        if (FLASH_BACKGROUND.equals(type)) {
            linearParams.width = screenW - 30;
            linearParams.height = (width * 15 / 10 + 34) * heightNum;
        }
        gv.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
        gv.setNumColumns(mNumColumns);
    }

    /**
     * Artwork goes to the first grid, interaction to the second and background to the third; an
     * empty adapter hides its grid and title.
     */
    private void setAdapter() {
        if (mArtworkAdapter != null) {
            mGa_list1.setAdapter(mArtworkAdapter);
            mGa_list1.setNumColumns(mNumColumns);
            setGridViewAttribute(mGa_list1, mArtworkAdapter.getCount(), mArtworkAdapter.getIconWidth(),
                    mArtworkAdapter.getType());
            mArtworkAdapter.notifyDataSetChanged();
            if (mArtworkAdapter.getCount() == 0) {
                mGa_list1.setVisibility(View.GONE);
                mPreviewTitle1.setVisibility(View.GONE);
            }
        }
        if (mInteractionAdapter != null) {
            mGa_list2.setAdapter(mInteractionAdapter);
            mGa_list2.setNumColumns(mNumColumns);
            setGridViewAttribute(mGa_list2, mInteractionAdapter.getCount(), mInteractionAdapter.getIconWidth(),
                    mInteractionAdapter.getType());
            mInteractionAdapter.notifyDataSetChanged();
            if (mInteractionAdapter.getCount() == 0) {
                mGa_list2.setVisibility(View.GONE);
                mPreviewTitle2.setVisibility(View.GONE);
            }
        }
        if (mBackgroundAdapter != null) {
            mGa_list3.setAdapter(mBackgroundAdapter);
            mGa_list3.setNumColumns(mNumColumns);
            setGridViewAttribute(mGa_list3, mBackgroundAdapter.getCount(), mBackgroundAdapter.getIconWidth(),
                    mBackgroundAdapter.getType());
            mBackgroundAdapter.notifyDataSetChanged();
            if (mBackgroundAdapter.getCount() == 0) {
                mGa_list3.setVisibility(View.GONE);
                mPreviewTitle3.setVisibility(View.GONE);
            }
        }

    }

    private void initPackageInfo() {
        // Reads the package id from the intent and loads the source record and the local database
        // row. With no source record, it starts a server fetch instead.
        mResId = this.getIntent().getStringExtra(KEY_ITEM);
        
        if (!TextUtils.isEmpty(mResId)) {
            mResourceData = WallpaperHandler.getInstance().getWallpaperSourceDataById(mResId);
            mCurrentWallpaperId = mResId;
            mLocalData = ProviderFactory.getDBProvider().getWallpaperDatabase().query(mResId);
            if (mResourceData != null) {
                mPackageName = mResourceData.getName();
                mRealPackageLength = StringUtils.parseLong(mResourceData.getItemData().getTotalLength(), 0L);
                mPackageLength = getFormatLength(mResourceData.getItemData().getTotalLength());
                mPrice = mResourceData.getPrice();
                mAuthor = mResourceData.getAuthor();
                // Counting runs on a ThreadHelper thread; the counters are only read when the
                // download completes.
                ThreadHelper.getInstance().post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if(mResourceData.getResourceList() == null || mResourceData.getResourceList().size() <= 0){
                            return;
                        }
                        for (WallpaperResourceData item : mResourceData.getResourceList()) {
                            if("1".equals(item.getEnabled())){
                                if(FLASH_BACKGROUND.equals(item.getType())){
                                    mBGCount++;
                                }else if(FLASH_ARTWORK.equals(item.getType())){
                                    mArtCount++;
                                }else if(FLASH_INTERCATION.equals(item.getType())){
                                    mINCount++;
                                }
                            }
                        }
                    }
                });
                // Without a local row, mIsDownloaded keeps its default of true, so the button
                // shows as downloaded.
                if (mLocalData != null) {
                    mIsDownloaded = "1".equals(mLocalData.getExist());
                    mBigThumbnaiPath = mLocalData.getThumbnail().getPath();
                    downloadCount = StringUtils.parseInt(mLocalData.getDownload(), 0);
                }
            }else{
                // Shows a blocking spinner only if one is not already open, then fetches the
                // source data; the listener only posts messages, so the result is handled on the
                // main thread.
                if(mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setMessage(getString(R.string.flash_updating));
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.show();
                }
                ITaskListener<DownloadTaskGroup> listener = new AbstractTaskGroupListener() {
                    
                    @Override
                    public void onRun(DownloadTaskGroup group) {
                    }
                    
                    @Override
                    public void onFinish(DownloadTaskGroup group) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RESXML_DOWNLOAD_SUCCESS));
                    }
                    
                    @Override
                    public void onException(DownloadTaskGroup group, TaskException exp) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RESXML_DOWNLOAD_FAIL));
                    }
                };
                LocalWallpaper.getWallpaperSourceDataFromServer(mLocalData,listener);
            }
        }
    }
    
    /**
     * Download count from the local row; it is incremented when the package download completes.
     */
    private int downloadCount;

    /**
     * Derives mIsDownloading, mIsPause and mCurrentPercent from the manager's state for this
     * package and queues a MSG_PROCESS so the bar shows the current percent.
     */
    private void initDownloadStatus() {
        mResId = this.getIntent().getStringExtra(KEY_ITEM);
        if (!TextUtils.isEmpty(mResId)) {
            if (mDownloadManager == null) {
                mDownloadManager = FlashResouceDownloadManager.getInstance();
                mDownloadManager.addListener(this);
            }

            if (!TextUtils.isEmpty(mCurrentWallpaperId)) {
                int percent = mDownloadManager.getDownloadPercentProgress(mCurrentWallpaperId);
                if (mIsDownloaded) {
                    // A downloaded package is treated as having no task, so it falls to the last
                    // branch unless the manager reports it as paused.
                    percent = -1;
                }
                boolean isPause = mDownloadManager.isPause(mCurrentWallpaperId);
                
                if (percent != -1 && !isPause) {
                    mIsPause = false;
                    mIsDownloading = true;
                    
                    mCurrentPercent = percent;
                    // The message runs after onCreate returns, by which time init() has bound
                    // downloadingBar.
                    Message msg = mHandler.obtainMessage(MSG_PROCESS);
                    msg.arg1 = percent;
                    mHandler.sendMessage(msg);

                    // Re-adds the running task id only when a local row exists, querying the
                    // database again if the first lookup found none.
                    if (mLocalData != null) {
                        mDownloadManager.addDownloadTaskId(mCurrentWallpaperId);
                    } else {
                        mLocalData = ProviderFactory.getDBProvider().getWallpaperDatabase().query(mResId);
                        if (mLocalData != null) {
                            mDownloadManager.addDownloadTaskId(mCurrentWallpaperId);
                        }
                    }
                    // On the first call from onCreate the views are not bound yet, so the progress
                    // row is looked up and shown here.
                    if (downloadingLayoutView == null) {
                        downloadingLayoutView = (LinearLayout) findViewById(R.id.downloadingLayout);
                        downloadBtn = (RelativeLayout) findViewById(R.id.downloadbtn);
                        downloadingLayoutView.setVisibility(View.VISIBLE);
                        downloadBtn.setVisibility(View.GONE);
                        downloadingState = (ImageView) findViewById(R.id.downloading_state);
                        downloadingState.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.pause_downloading));
                    }
                } else if (isPause) {
                    // Paused: the percent is kept so the bar and a later init() can show it.
                    mIsDownloading = false;
                    mIsPause = true;
                    mCurrentPercent = percent;
                    if (downloadingLayoutView == null) {
                        downloadingLayoutView = (LinearLayout) findViewById(R.id.downloadingLayout);
                        downloadBtn = (RelativeLayout) findViewById(R.id.downloadbtn);
                        downloadingLayoutView.setVisibility(View.VISIBLE);
                        downloadBtn.setVisibility(View.GONE);
                        downloadingState = (ImageView) findViewById(R.id.downloading_state);
                        downloadingState
                                .setImageDrawable(mContext.getResources().getDrawable(R.drawable.start_downloading));
                    }
                    Message msg = mHandler.obtainMessage(MSG_PROCESS);
                    msg.arg1 = percent;
                    mHandler.sendMessage(msg);
                } else {
                    mIsDownloading = false;
                    mIsPause = false;
                }
            }
        }

    }

    /**
     * Resource id to thumbnail download group, for thumbnails still downloading; entries are
     * removed when a group finishes or fails.
     */
    private Map<String, DownloadTaskGroup> thumbnailTaskMap;

    @Override
    protected void onStop() {
        // Lowers and detaches the thumbnail downloads and lowers all
        // WallpaperResouceDownloadManager tasks before the activity stops.
        reduceThumbnailDownloadPriorityAndRemoveListener();
        WallpaperResouceDownloadManager.getInstance().setAllTaskPriority(DownloadTaskGroup.Priority.low);
        super.onStop();
    }
    private void reduceThumbnailDownloadPriority(){
        // Used when the package download starts, so queued thumbnails run at low priority.
        Set<Map.Entry<String, DownloadTaskGroup>> downloadTaskGroupSet = thumbnailTaskMap.entrySet();
        for (Map.Entry<String, DownloadTaskGroup> entry : downloadTaskGroupSet) {
            entry.getValue().setPriority(DownloadTaskGroup.Priority.low);
        }
    }
    void reduceThumbnailDownloadPriorityAndRemoveListener() {
        // After its listeners are removed, a thumbnail that finishes no longer posts
        // MSG_LOAD_IMAGE and stays in the map.
        log.debug("reduceThumbnailDownloadPriority = " + thumbnailTaskMap.size());
        Set<Map.Entry<String, DownloadTaskGroup>> downloadTaskGroupSet = thumbnailTaskMap.entrySet();
        for (Map.Entry<String, DownloadTaskGroup> entry : downloadTaskGroupSet) {
            entry.getValue().setPriority(DownloadTaskGroup.Priority.low);
            entry.getValue().removeListeners();
        }
    }

    @Override
    public void onCancel() {
    }
    
    public static void startMe(Context context, String materialId){
        // Starts this screen for one material id, stored under the key that initPackageInfo reads.
        Intent intent = new Intent(context,MaterialDetailsActivity.class);
        intent.putExtra(KEY_ITEM, materialId);
        context.startActivity(intent);
    }

}
