/*
 * Shows a modal progress dialog with a close button and a 0..100 progress bar, and lets any thread
 * drive it. Progress and show requests become messages on a main-looper Handler, so the dialog and
 * bar are only changed on the UI thread, in the order the requests were sent. The dialog's own
 * dismiss and cancel events pass through this object, which forwards them to caller-set listeners
 * and re-arms callShow. A length total can be set, so increments are turned back into absolute
 * progress updates.
 */
package com.fenrovel.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.ui.SmoothProgressBar;
import com.fenrovel.ui.progress.SmoothProgressListener;
import com.selrorix.R;

@SuppressLint("HandlerLeak")
public class ShareWaitingDialog implements SmoothProgressListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener {

    private ILogger log = LoggerFactory.getLogger(ShareWaitingDialog.class);

    private AlertDialog mDialog;

    private ProgressBar progressBar;

    private ImageView cancelButton;

    /**
     * Caller-supplied listeners. The dialog's own listeners are this object, which forwards to
     * these and then resets sendShowRequest.
     */
    private DialogInterface.OnCancelListener customerCancelListener;
    private DialogInterface.OnDismissListener customerDismissListener;

    /**
     * Guards callShow so only one show message is queued per display cycle. onDismiss and onCancel
     * clear it.
     */
    private boolean sendShowRequest;

    /**
     * Created lazily by checkHandler and bound to the main looper, so requests from any thread are
     * applied on the UI thread in send order.
     */
    private Handler selfHandler = null;

    /**
     * Message codes handled by selfHandler. Show and dismiss are tested before the progressBar
     * null check, so they still run when no bar was found.
     */
    private static final int HANDLE_MSG_SHOW = 1;
    private static final int HANDLE_MSG_DISMISS = 3;
    private static final int HANDLE_MSG_INCREMENT = 4;
    private static final int HANDLE_MSG_SET_PROGRESS = 5;

    /**
     * Total set by setTotalLength. While it is zero, an increment only moves the bar and does not
     * queue a follow-up set-progress message.
     */
    private long mDataTotalLength = 0;
    private String statName;

    /**
     * Uses the activity that SuicideManager reports as current. If that is null, the dialog is
     * never built, and the null checks in isShowing, dismiss and the show branch skip their work.
     */
    public ShareWaitingDialog() {
        this(SuicideManager.instance().getCurrentActivity());
    }

    public ShareWaitingDialog(Context context) {
        if (context == null) {
            log.error("no context!");
            return;
        }
        mDialog = new AlertDialog.Builder(context).create();
        // show() runs before setContentView so the custom layout replaces the content the
        // AlertDialog installs on first show. As a result, the dialog is visible as soon as it is
        // constructed.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.share_waiting_layout);
        // Final copy so the anonymous click listener can reach the dialog.
        final AlertDialog dialog = mDialog;
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(this);
        mDialog.setOnCancelListener(this);

        cancelButton = (ImageView) window.findViewById(R.id.share_waiting_close);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener registered on the dialog notifies the caller's listener
                // and clears sendShowRequest.
                dialog.cancel();
            }
        });
        // The layout view must be a SmoothProgressBar, because the result is cast and this object
        // is registered as its smooth-progress listener.
        progressBar = (SmoothProgressBar) window.findViewById(R.id.share_waiting_progress);
        ((SmoothProgressBar) progressBar).setSmoothProgressListener(this);
        // Range is 0..100, which the set-progress branch relies on to turn progress into a
        // percentage.
        progressBar.setProgress(0);
        progressBar.setMax(100);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * callShow and both progress methods call this before sending, so selfHandler is never null
     * when they use it.
     */
    private void checkHandler() {
        if (selfHandler == null) {
            selfHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == HANDLE_MSG_SHOW) {
                        if (mDialog != null) {
                            mDialog.show();
                        }
                    } else if (msg.what == HANDLE_MSG_DISMISS) {
                        dismiss();
                    } else if (progressBar == null) {
                        return;
                    } else if (msg.what == HANDLE_MSG_INCREMENT) {
                        // Increments are relative. When a total length is set, the new absolute
                        // value is re-sent through setProgress, which queues a SET_PROGRESS
                        // message behind this one.
                        int diff = msg.getData().getInt("diff");
                        progressBar.incrementProgressBy(diff);
                        if (mDataTotalLength != 0) {
                            setProgress(progressBar.getProgress());
                        }
                    } else if (msg.what == HANDLE_MSG_SET_PROGRESS) {
                        int progress = msg.getData().getInt("progress");
                        progressBar.setProgress(progress);
                        // Example: progress 40 with max 100 gives percent 40. With
                        // mDataTotalLength 5000, currentLength is 2000, and it is capped at the
                        // total if rounding pushes it over.
                        int percent = progress * 100 / progressBar.getMax();
                        long currentLength = mDataTotalLength * percent / 100;
                        long total_length = mDataTotalLength;
                        if (currentLength > total_length) {
                            currentLength = total_length;
                        }
                    }
                }
            };
        }
    }

    /**
     * A second call sends nothing until the dialog is dismissed or cancelled.
     */
    public void callShow() {
        if (sendShowRequest == false) {
            checkHandler();
            sendShowRequest = true;
            selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW);
        }
    }

    public void show() {
        callShow();
    }

    public void onDismiss(DialogInterface dialog) {
        if (customerDismissListener != null) {
            customerDismissListener.onDismiss(dialog);

        }
        sendShowRequest = false;
    }

    public void onCancel(DialogInterface dialog) {
        if (customerCancelListener != null) {
            customerCancelListener.onCancel(dialog);
        }
        sendShowRequest = false;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dialogInterface) {
        customerDismissListener = dialogInterface;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener dialogInterface) {
        customerCancelListener = dialogInterface;
    }

    /**
     * Reads the bar directly, so the value does not include increments still queued on
     * selfHandler.
     */
    public int getProgress() {
        return progressBar.getProgress();
    }

    public void incrementProgressBy(int diff) {
        checkHandler();
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("diff", diff);
        msg.setData(data);
        msg.what = HANDLE_MSG_INCREMENT;
        selfHandler.sendMessage(msg);
    }

    public void setTotalLength(long totalLength) {
        mDataTotalLength = totalLength;
    }

    /**
     * Absolute value in the bar's 0..max range, applied asynchronously on the main looper.
     */
    public void setProgress(final int progress) {
        checkHandler();
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        msg.setData(data);
        msg.what = HANDLE_MSG_SET_PROGRESS;
        selfHandler.sendMessage(msg);
    }

    /**
     * Smooth-progress callbacks are received but not acted on.
     */
    @Override
    public void onProgressFinish() {
    }

    @Override
    public void onProgress(int realProgress) {
    }

    public String getStatName() {
        return statName;
    }

    public void setStatName(String statName) {
        this.statName = statName;
    }
}
