/*
 * Offers a list of share targets for one wallpaper, plus a button that sets it as the wallpaper
 * instead. On each resume, the targets whose apps or features are available are made visible and
 * wired to one click listener. A share click records a stat, sets the share type and default text,
 * and shows a progress dialog. It then uploads the wallpaper on a ThreadHelper thread. The upload
 * listener reports back only through messages to mHandler, which updates the dialog, shows a
 * failure toast, or calls doShare with the returned URL and thumbnail path. Subclasses can change
 * the upload call through share and preShare.
 */
package com.fenrovel.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.ui.alert.IAlertEventListener;
import com.fenrovel.ui.alert.VLAlertBundle;
import com.fenrovel.ui.alert.VLAlerter;
import com.fenrovel.ui.progress.VLProgressDialog;
import com.fenrovel.ui.share.AbstractWallpaperShareListener;
import com.fenrovel.ui.share.WallpaperShareHandler;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.IWallpaperExecutor;
import com.selrorix.R;
import com.selrorix.WallpaperExecutorImpl;

@SuppressLint("HandlerLeak")
public class ShareWallpaperActivity extends BaseActivity {

    /**
     * Share-type codes stored in mShareType and read by doShare. Any value other than the first
     * four falls through to shareMore.
     */
    public static final String INTENTKEY_SHARETYPE = "share_type";

    public static final int WALLPAPERSHARETYPE_WEIXIN = 1;
    public static final int WALLPAPERSHARETYPE_WEIBO = 2;
    public static final int WALLPAPERSHARETYPE_RENREN = 3;
    public static final int WALLPAPERSHARETYPE_SMS = 4;
    public static final int WALLPAPERSHARETYPE_MORE = 5;

    /**
     * Message codes posted from the upload listener to mHandler.
     */
    private static final int SHARE_RUNNING = 1;
    private static final int SHARE_FINISHED = 2;
    private static final int SHARE_ERROR = 3;

    private int mShareType;

    private String mShareUrl;

    private String mPaperId;

    private VLProgressDialog mProgressDialog;

    private ShareWaitingDialog mAirplainStyleDialog;

    private String mStrContent;
    private String mStrTitle;

    /**
     * Path segment passed to createPath to locate the uploaded wallpaper's thumbnail file.
     */
    private final String thumbnailPath = "thumbnail";

    /**
     * Chooses between ShareWaitingDialog and VLProgressDialog in doUpload, doDismissDialog and the
     * progress branch. It must not change while an upload runs, or the dismiss would target the
     * other dialog.
     */
    private boolean mIsAirplainStyle = false;

    /**
     * Set in onDestroy. It makes mHandler drop messages that arrive after destruction, such as
     * callbacks the background share sends late.
     */
    private boolean mDestroyed = false;

    /**
     * A no-arg Handler binds to the constructing thread's looper, which is the main thread for an
     * activity, so dialog and toast work runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mDestroyed) {
                return;
            }

            // arg1 carries the percent reported by the share listener.
            if (msg.what == SHARE_RUNNING) {
                if (mIsAirplainStyle) {
                    mAirplainStyleDialog.setProgress(msg.arg1);
                } else {
                    mProgressDialog.setProgress(msg.arg1);
                }
            } else if (msg.what == SHARE_FINISHED) {
                doDismissDialog();
                // The thumbnail path is rebuilt from mPaperId, which the success callback set
                // before sending this message.
                String file = PathUtils.getLocalPath(WallpaperResourceHandler.getHandler().createPath(mPaperId, thumbnailPath));
                ShareWallpaperActivity.this.doShare(mStrContent, mShareUrl, file);
            } else if (msg.what == SHARE_ERROR) {
                doDismissDialog();
                Toast.makeText(ShareWallpaperActivity.this, R.string.share_wallpaper_upload_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reads the wallpaper id from the launching intent on every click. A missing extra yields
     * null, and doUpload then does nothing.
     */
    private View.OnClickListener mShareItemOnClickListenser = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();

            String paper_id = getIntent().getStringExtra("extra_share_wallpaper_activity_id");

            if (id == R.id.share_bottom_btn) {
                SelrorixFunction.appendUA("click_share_setwallpaper", "1", paper_id);
                setShareWallpaper(paper_id);
            } else {
                // Defaults to MORE with its stat name, so share_item_more and any unmatched id
                // take the generic path.
                mShareType = WALLPAPERSHARETYPE_MORE;
                String statName = "click_share_more";
                if (id == R.id.share_item_weibo) {
                    mShareType = WALLPAPERSHARETYPE_WEIBO;
                    statName = "click_share_weibo";
                } else if (id == R.id.share_item_weixin) {
                    mShareType = WALLPAPERSHARETYPE_WEIXIN;
                    statName = "click_share_wechat";
                } else if (id == R.id.share_item_renren) {
                    mShareType = WALLPAPERSHARETYPE_RENREN;
                    statName = "click_share_moments";
                } else if (id == R.id.share_item_sms) {
                    mShareType = WALLPAPERSHARETYPE_SMS;
                    statName = "click_share_sms";
                }
                SelrorixFunction.appendUA(statName, "1", paper_id);
                ShareWallpaperActivity.this.doUploadShare(paper_id);
                return;
            }

        }
    };
    private Handler mMainHandler;
    private IWallpaperExecutor wallpaperExecutor;

    /**
     * If Utility reports that this app's wallpaper is already shown, the wallpaper is applied at
     * once and every activity is closed. Otherwise, the id is stored as the next wallpaper and a
     * non-cancelable alert is posted to the main looper.
     */
    private void setShareWallpaper(String paper_id) {
        if(Utility.isSelroRixWallpaperShownNow(this)){
            wallpaperExecutor.setWallpaper(paper_id, true);
            finish();
            SuicideManager.instance().finishAllActivity();
        }else{
            WallpaperSetting.setNextWallpaper(paper_id);
            final VLAlertBundle bundle = new VLAlertBundle();
            bundle.setCancelable(false);
            bundle.setButtonEnableValue(5);
            bundle.setTitle(getString(R.string.wallpaper_setting_alert_title));
            bundle.setMessage(getString(R.string.wallpaper_setting_alert_message));
            mMainHandler.post(new Runnable() {
                
                private IAlertEventListener alertEventListener = new IAlertEventListener() {
                    
                    @Override
                    public void onCancel() {
                        finish();
                        SuicideManager.instance().finishAllActivity();
                    }
                    
                    @Override
                    public void onButtonClicked(int buttonName) {
                        // Button 1 opens the live wallpaper picker and leaves the activities open.
                        // Any other button, or cancelling, closes them all.
                        if (buttonName == 1) {
                            showLiveWallpaperPicker();
                        } else {
                            finish();
                            SuicideManager.instance().finishAllActivity();
                        }
                    }
                };

                @Override
                public void run() {
                    bundle.setStatName("set_wallpaper");
                    VLAlerter.getInstance().alertDialog(0, bundle, false, alertEventListener);
                }
                
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharewallpaper);
        // Both objects are created here, so setShareWallpaper depends on onCreate having run.
        mMainHandler = new Handler(Looper.getMainLooper());
        wallpaperExecutor = new WallpaperExecutorImpl();
    }
    
    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Removing pending messages and setting the flag together keep queued progress or finish
        // messages from touching a dismissed dialog.
        mHandler.removeCallbacksAndMessages(null);
        doDismissDialog();
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so item visibility follows apps installed or removed while the
        // activity was paused.
        updateView();
    }

    private void updateView() {

        // A hidden item gets no new listener, but a listener bound on an earlier resume stays
        // attached.
        boolean isWeixinInstalled = WallpaperShareHandler.isAppInstalled(getApplicationContext(), "com.tencent.mm");
        if (isWeixinInstalled) {
            LinearLayout tvWeixin = (LinearLayout) this.findViewById(R.id.share_item_weixin);
            tvWeixin.setVisibility(View.VISIBLE);
            tvWeixin.setOnClickListener(mShareItemOnClickListenser);
        } else {
            LinearLayout tvWeixin = (LinearLayout) this.findViewById(R.id.share_item_weixin);
            tvWeixin.setVisibility(View.GONE);
        }

        LinearLayout tvWeibo = (LinearLayout) this.findViewById(R.id.share_item_weibo);
        LinearLayout tvRenren = (LinearLayout) this.findViewById(R.id.share_item_renren);
        LinearLayout tvSms = (LinearLayout) this.findViewById(R.id.share_item_sms);
        LinearLayout tvMore = (LinearLayout) this.findViewById(R.id.share_item_more);

        boolean isWeiboInstalled = WallpaperShareHandler.isAppInstalled(getApplicationContext(), "com.sina.weibo");
        if (isWeiboInstalled) {
            tvWeibo.setVisibility(View.VISIBLE);
            tvWeibo.setOnClickListener(mShareItemOnClickListenser);
        } else {
            tvWeibo.setVisibility(View.GONE);
        }

        // This item's visibility depends on the timeline-support check, not on a package lookup.
        boolean isRenrenInstalled = WallpaperShareHandler.getHandler().isWeixinTimeLineSupported();
        if (isRenrenInstalled) {
            tvRenren.setVisibility(View.VISIBLE);
            tvRenren.setOnClickListener(mShareItemOnClickListenser);
        } else {
            tvRenren.setVisibility(View.GONE);
        }

        // share_bottom_btn, SMS and more are always bound and keep the visibility set by the
        // layout.
        Button backBtn = (Button) this.findViewById(R.id.share_bottom_btn);
        backBtn.setOnClickListener(mShareItemOnClickListenser);
        tvSms.setOnClickListener(mShareItemOnClickListenser);
        tvMore.setOnClickListener(mShareItemOnClickListenser);
    }

    /**
     * Called on finish, on error and from onDestroy, so it tolerates a dialog that was never
     * created or is no longer showing.
     */
    private void doDismissDialog() {
        if (mIsAirplainStyle) {
            if (mAirplainStyleDialog != null && mAirplainStyleDialog.isShowing()) {
                mAirplainStyleDialog.dismiss();
            }
        } else if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Does nothing for a null id. It shows the dialog, runs preShare on the calling thread, then
     * posts the upload to ThreadHelper, and results come back only through mHandler.
     */
    private void doUpload(final String paper_id) {
        if (paper_id != null) {

            String title = getString(R.string.share_wallpaper_sharing_msg);

            if (mIsAirplainStyle) {
                mAirplainStyleDialog = new ShareWaitingDialog();
                mAirplainStyleDialog.show();
            } else {
                mProgressDialog = new VLProgressDialog(false, 1, true, title, null, this);
                mProgressDialog.show();
            }

            preShare();

            ThreadHelper.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    // mStrTitle and mStrContent were set by doUploadShare before this runnable was
                    // posted.
                    ShareWallpaperActivity.this.share(paper_id, mStrTitle, mStrContent, new AbstractWallpaperShareListener() {

                        @Override
                        protected void run(int percent) {

                            Message msg = new Message();
                            msg.what = SHARE_RUNNING;
                            msg.arg1 = percent;

                            ShareWallpaperActivity.this.mHandler.sendMessage(msg);

                        }

                        @Override
                        protected void success(String paperId, String serverEntityID, String text, String resouceUrl) {
                            // Fields are assigned before SHARE_FINISHED is sent, so the handler
                            // sees the returned URL, id and text when it calls doShare.
                            mShareUrl = resouceUrl;
                            mPaperId = paperId;
                            mStrContent = text;
                            mHandler.sendEmptyMessage(SHARE_FINISHED);
                        }

                        @Override
                        protected void error(String msg) {
                            // The error text is not used. The user sees only the generic
                            // upload-failed toast.
                            mHandler.sendEmptyMessage(SHARE_ERROR);
                        }
                    });
                }
            });

        }

    }

    /**
     * Hook that subclasses override to change the upload call.
     */
    protected void share(String paperID, String title, String content, AbstractWallpaperShareListener listener) {
        WallpaperShareHandler.getHandler().share(paperID, title, content, listener);
    }

    private void doUploadShare(String paper_id) {

        // Default title and content. The content is replaced by the text returned in the success
        // callback.
        mStrContent = this.getString(R.string.share_wallpaper_edit_msg_content);
        mStrTitle = this.getString(R.string.share_wallpaper_edit_name_content);

        doUpload(paper_id);

    }

    /**
     * WEIBO and SMS send content and URL joined into one string. WEIXIN and RENREN pass them
     * separately with the thumbnail, and the fallback sends no URL.
     */
    private void doShare(String content, String shareUrl, String filePath) {

        if (mShareType == WALLPAPERSHARETYPE_WEIXIN) {
            WallpaperShareHandler.getHandler().shareWeixin(content, shareUrl, filePath);
        } else if (mShareType == WALLPAPERSHARETYPE_WEIBO) {
            WallpaperShareHandler.getHandler().shareWeibo(content + shareUrl, filePath);
        } else if (mShareType == WALLPAPERSHARETYPE_RENREN) {
            WallpaperShareHandler.getHandler().share2WeixinFriends(content, shareUrl, filePath);
        }else if(mShareType == WALLPAPERSHARETYPE_SMS){
            // If shareSms throws with true, it is retried once with false. An exception from the
            // retry propagates.
            try {
                WallpaperShareHandler.getHandler().shareSms(content +shareUrl, true);
            }catch (Exception e){
                WallpaperShareHandler.getHandler().shareSms(content +shareUrl, false);
            }
        } else {
            WallpaperShareHandler.getHandler().shareMore(content, filePath);
        }
    }

    /**
     * Empty hook, run on the calling thread after the dialog is shown and before the background
     * upload starts.
     */
    protected void preShare() {
    }
}
