/*
 * Wraps an AlertDialog that shows a title, a message, percent text and either a numeric or a
 * circular progress bar, with or without a cancel button. The dialog is built and first shown in
 * the constructor, which must run on the main thread. newVLProgressDialogInUnUIThread posts that
 * build to the main looper and waits on a shared lock and condition until it finishes. Later show,
 * dismiss and progress updates go through selfHandler on the main looper. In blocking mode, show()
 * parks the caller on a HandlerThread join until dismiss or cancel quits that thread's looper.
 */
package com.fenrovel.ui.progress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.ui.SmoothProgressBar;
import com.selrorix.R;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VLProgressDialog implements SmoothProgressListener {
    private AlertDialog mDialog ;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView amountView;
    private TextView percentViewCancelable;
    private TextView amountViewCancelable;
    private TextView messageViewCancelable;
    private TextView messageView;
    private TextView titleView;
    private Button cancelButton;
    /**
     * The caller's cancel listener; onCancel invokes it after releasing any blocking show().
     */
    private DialogInterface.OnCancelListener customerCancelListener;
    private RelativeLayout layoutWithButton;
    private RelativeLayout layoutWithoutButton;
    private RelativeLayout layoutWithButtonAndCircle;
    private RelativeLayout layoutWithButtonAndNumber;
    private RelativeLayout layoutWithoutButtonAndCircle;
    private RelativeLayout layoutWithoutButtonAndNumber;

    /**
     * Message codes for selfHandler; blockingHandler treats any code other than HANDLE_MSG_SHOW as
     * a request to quit.
     */
    private static final int HANDLE_MSG_SHOW=1;
    private static final int HANDLE_MSG_DISMISS=3;
    private static final int HANDLE_MSG_INCREMENT=4;
    private static final int HANDLE_MSG_SET_PROGRESS=5;
    private static final String TAG = "VLProgressDialog";
    private static   ILogger log = LoggerFactory.getLogger(VLProgressDialog.class);


    private boolean sendShowRequest;
 

    private Handler selfHandler=null;

    /**
     * These are static, so every off-main-thread build across all instances shares one lock and
     * one condition.
     */
    private static Lock lock = new ReentrantLock();
    private static Condition condition =lock.newCondition();

    /**
     * Set only by a blocking show(); its looper runs on a HandlerThread that the showing caller
     * joins.
     */
    private Handler blockingHandler=null;


    private boolean isBlocking;
  
    private boolean mCancelable;
  

    /**
     * Creates the dialog on the main thread and signals the waiting caller.
     */
    private static class MainThreadBuilder implements Runnable {
        /**
         * Written on the main thread under the lock and read by the waiting caller after the
         * condition is signalled.
         */
        private VLProgressDialog progressDialog;

        private boolean isBlocking;

        private int progressStyle;

        private boolean cancelable;

        private String title;
        private String message;

        private MainThreadBuilder(boolean isBlocking,
                int progressStyle, boolean cancelable, String title, String message) {
            super();
            this.isBlocking = isBlocking;
            this.progressStyle = progressStyle;
            this.cancelable = cancelable;
            this.title = title;
            this.message = message;
        }

        public VLProgressDialog getProgressDialog() {
            return progressDialog;
        }
        public void run() {
            try {
                VLProgressDialog.lock.lock();
                // Goes through the constructor that takes the activity SuicideManager reports as
                // current.
                progressDialog = new VLProgressDialog(isBlocking, progressStyle, cancelable, title,
                        message);
                // The caller holds the lock while posting this runnable and releases it only by
                // awaiting, so this code cannot reach signal() before the caller is waiting.
                VLProgressDialog.condition.signal();

            } finally {
                VLProgressDialog.lock.unlock();
            }

        }
    }
  
    private long mDataTotalLength = 0;

    
    private String statName ;


    private VLProgressDialog(boolean isBlocking, int progressStyle,
            boolean cancelable, String title, String message,String percentText,Context context) {
        // A null context stops construction here, including one passed on by the five-argument
        // constructor.
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).create() ;
        mDialog = dialog;
        // Showing first lets the AlertDialog set up its own window, which setContentView then
        // fills with the progress layout; all view lookups below go through that window.
        mDialog.show();
        Window window = mDialog.getWindow();

        window.setContentView(R.layout.progress_layout_lib);
        mDialog.setCanceledOnTouchOutside(false) ;

        this.titleView = (TextView) window.findViewById(R.id.progress_title);
        this.percentView = (TextView) window.findViewById(R.id.progress_percent_text);
        this.amountView = (TextView) window.findViewById(R.id.progress_amount_text);

        this.percentViewCancelable = (TextView) window.findViewById(R.id.progress_percent_text_cancelable);
        this.amountViewCancelable = (TextView) window.findViewById(R.id.progress_amount_text_cancelable);
        this.messageViewCancelable = (TextView) window.findViewById(R.id.progress_message_cancelable);

        this.messageView =  (TextView) window.findViewById(R.id.progress_message);
        this.cancelButton = (Button)window.findViewById(R.id.progress_cancel_btn);

        layoutWithButton = (RelativeLayout) window.findViewById(R.id.progress_with_button);
        layoutWithoutButton = (RelativeLayout) window.findViewById(R.id.progress_without_button);

        layoutWithButtonAndCircle = (RelativeLayout) window.findViewById(R.id.progress_bar_container_circle_cancelable);
        layoutWithButtonAndNumber = (RelativeLayout) window.findViewById(R.id.progress_bar_container_number_cancelable);
        layoutWithoutButtonAndCircle = (RelativeLayout) window.findViewById(R.id.progress_bar_container_circle);
        layoutWithoutButtonAndNumber = (RelativeLayout) window.findViewById(R.id.progress_bar_container_number);
        // A null title falls back to the system prompt string.
        if(title !=null){
            this.titleView.setText(title);
        } else {
            this.titleView.setText(context.getString(R.string.system_prompt));
        }
        // The public constructors pass null here, so the percent views start with the layout's own
        // text.
        if(percentText !=null){
            this.percentView.setText(percentText);
            this.percentViewCancelable.setText(percentText);
        } 

        mCancelable  = cancelable;
        mDialog.setCancelable(cancelable);
        // Touches outside the dialog never cancel it, but the back key (when cancelable) and the
        // cancel button both reach onCancel through this listener.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                VLProgressDialog.this.onCancel(d);
            }
        });
        log.debug("cancelable:"+cancelable);

        this.isBlocking = isBlocking;

  
        // cancelable picks one of two layout halves, each with its own percent, message and bar
        // views; mCancelable later tells the update code which set to write.
        if (cancelable) {
            messageViewCancelable.setText(message);
            layoutWithButton.setVisibility(View.VISIBLE);       
            layoutWithoutButton.setVisibility(View.INVISIBLE); 
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // cancel runs onCancel through the dialog's cancel listener, so a blocking show()
                    // is released and the caller's listener is notified.
                    dialog.cancel();
                }
            });
            // Style 1 uses the numeric SmoothProgressBar and registers this dialog for its
            // callbacks; any other value uses the circular bar, which has no listener.
            if(1==progressStyle){
                this.progressBar = (SmoothProgressBar) window.findViewById(R.id.progress_dialog_bar_1);
                ((SmoothProgressBar)progressBar).setSmoothProgressListener(this);
                layoutWithButtonAndCircle.setVisibility(View.INVISIBLE);  
                layoutWithButtonAndNumber.setVisibility(View.VISIBLE); 
            } else {
                this.progressBar = (ProgressBar) window.findViewById(R.id.progress_bar_circle_1);
                layoutWithButtonAndCircle.setVisibility(View.VISIBLE);  
                layoutWithButtonAndNumber.setVisibility(View.INVISIBLE); 
            }
        } else {
            messageView.setText(message);
            layoutWithButton.setVisibility(View.INVISIBLE);     
            layoutWithoutButton.setVisibility(View.VISIBLE); 
            if(1==progressStyle){
                this.progressBar = (SmoothProgressBar) window.findViewById(R.id.progress_dialog_bar_2);
                ((SmoothProgressBar)progressBar).setSmoothProgressListener(this);
                layoutWithoutButtonAndCircle.setVisibility(View.INVISIBLE);  
                layoutWithoutButtonAndNumber.setVisibility(View.VISIBLE);
            } else {
                this.progressBar = (ProgressBar) window.findViewById(R.id.progress_bar_circle_2);
                layoutWithoutButtonAndCircle.setVisibility(View.VISIBLE);  
                layoutWithoutButtonAndNumber.setVisibility(View.INVISIBLE);
            }
        }
        // Progress runs from 0 to 100 in every style.
        progressBar.setProgress(0);
        progressBar.setMax(100);

    }

    public VLProgressDialog(boolean isBlocking, int progressStyle,boolean cancelable, String title, String message) {
        // Takes the activity SuicideManager reports as current as the dialog's context.
        this(isBlocking, progressStyle,cancelable, title, message,SuicideManager.instance().getCurrentActivity());
    }


    public VLProgressDialog(boolean isBlocking, int progressStyle,boolean cancelable, String title, String message,Context context) {
        this(isBlocking, progressStyle,cancelable, title, message,null,context);
    }

    public boolean isShowing() {
        return mDialog !=null && mDialog.isShowing();
    }

    /**
     * This also drops any pending show message, so a late one cannot reopen the dialog, and in
     * blocking mode it releases the thread waiting in show().
     */
    public void dismiss() {
       if (mDialog != null) {
           mDialog.dismiss();
       }
       sendShowRequest=false;
       if (selfHandler != null) {
           selfHandler.removeMessages(HANDLE_MSG_SHOW);
       }
       if (isBlocking && blockingHandler != null) {
           blockingHandler.sendEmptyMessage(0);
       }
    }

    /**
     * Builds the dialog on the main thread and blocks the calling thread until the build is done,
     * passing a null message. If the wait is interrupted, the error is logged and the builder's
     * dialog is returned as it stands, possibly null.
     */
    public static VLProgressDialog newVLProgressDialogInUnUIThread(
            boolean isBlocking, int progressStyle,boolean cancelable, String title) {
        return newVLProgressDialogInUnUIThread(isBlocking, progressStyle,cancelable, title, null);

    }

    private static VLProgressDialog newVLProgressDialogInUnUIThread(
            boolean isBlocking, int progressStyle,boolean cancelable, String title, String message) {
        // The builder runs on the main looper because the dialog and its views are created there.
        Handler handler = new Handler(Looper.getMainLooper());

        MainThreadBuilder builder = new MainThreadBuilder(isBlocking, progressStyle, cancelable, title,
                message);
        try {
            lock.lock();
            handler.post(builder);
            // wait until the dialog has been built on the main thread
            condition.await();
        } catch (InterruptedException e) {
            log.error("",e);
        } finally {
            lock.unlock();
        }

        return builder.getProgressDialog();
    }


    @SuppressLint("HandlerLeak")
    private void checkHandler(){
        // Created lazily on the main looper, so show and progress requests from any thread reach
        // the views on the UI thread.
        if(selfHandler==null){
            selfHandler = new Handler(Looper.getMainLooper()){
                public void handleMessage(Message msg) {
                    if(msg.what==HANDLE_MSG_SHOW){
                        mDialog.show();
                    }else if(msg.what==HANDLE_MSG_DISMISS){
                        dismiss();
                    }else if(msg.what==HANDLE_MSG_INCREMENT){
                        // Increment path: bumps the bar, writes the percent into whichever layout
                        // is visible and, when a total length is known, posts the new value again
                        // through setProgress; for example, progress 30 with max 100 shows "30%".
                        int diff = msg.getData().getInt("diff");
                        progressBar.incrementProgressBy(diff);
                        if(mCancelable){
                            percentViewCancelable.setText(progressBar.getProgress()*100/progressBar.getMax()+"%");
                        }else{
                            percentView.setText(progressBar.getProgress()*100/progressBar.getMax()+"%");
                        }
                        if(mDataTotalLength!=0){
                            setProgress(progressBar.getProgress());
                        }
                    }else if(msg.what==HANDLE_MSG_SET_PROGRESS){
                        int progress = msg.getData().getInt("progress");
                        progressBar.setProgress(progress);
                        long currentLength = 0;
                        // For example, progress 50 with max 100 and a total of 2000 gives a
                        // percent of 50 and a currentLength of 1000; the check below caps it at
                        // the total.
                        int percent = progress*100/progressBar.getMax();

                        currentLength = (mDataTotalLength * percent) / 100;

                        if(currentLength > mDataTotalLength){
                            currentLength = mDataTotalLength;
                        }
                    }
                }
            };
        }

    }


    /**
     * sendShowRequest stops duplicate show messages. onCancel and dismiss clear it.
     */
    private void callShow(){
        if(!sendShowRequest){
            checkHandler();
            sendShowRequest=true;
            selfHandler.sendEmptyMessage(HANDLE_MSG_SHOW);
        }
    }
 
    @SuppressLint("HandlerLeak")
    public void show(){
        if(!isBlocking){
            callShow();
        }else{
            // block the caller until the dialog is cancelled
            HandlerThread handlerThread = new HandlerThread(TAG);
            // The looper stays alive until a non-show message quits it, and join() returns only
            // then, so the caller waits for dismiss as well as cancel.
            handlerThread.start();
            blockingHandler = new Handler(handlerThread.getLooper()){
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what==HANDLE_MSG_SHOW){
                        // This runs on the HandlerThread but only posts to selfHandler, so the
                        // dialog itself is shown on the main thread.
                        callShow();
                    }else{
                        // Any other code, such as the 0 that dismiss and onCancel send, quits this
                        // looper and lets join() return.
                        Looper.myLooper().quit();
                    }
                };

            };
            blockingHandler.sendEmptyMessage(HANDLE_MSG_SHOW);
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
                log.error("",e);
            }
        }
    }

    private void onCancel(DialogInterface dialog){
        // This gives a blocking show() the same release as dismiss; then the caller's listener
        // runs, and clearing the flag lets a later show() post again.
        if(isBlocking && blockingHandler!=null){
            blockingHandler.sendEmptyMessage(0);
           
        }
        if(customerCancelListener!=null){
            customerCancelListener.onCancel(dialog);
        }
        sendShowRequest=false;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    }
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        customerCancelListener = listener;
    }


    public int getProgress() {
        return progressBar.getProgress();
    }


    /**
     * Zero means no total is known: onProgress then hides the amount text and the increment path
     * skips setProgress.
     */
    public void setTotalLength(long totalLength) {
        this.mDataTotalLength = totalLength;
    }

    /**
     * Callable from any thread, since the value is packed into a message and applied on the main
     * looper.
     */
    public void setProgress(int progress) {
        checkHandler();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        msg.setData(bundle );
        msg.what =HANDLE_MSG_SET_PROGRESS;
        selfHandler.sendMessage(msg);
    }

    public void onProgressFinish() {
    }

  
    /**
     * Receives values in percent from the registered SmoothProgressBar. With no total length the
     * amount view is hidden; otherwise it shows the matching share of the total, for example a
     * total of 2000 at 25 gives "500.0/2000".
     */
    public void onProgress(int realProgress) {
        if(mCancelable){
            percentViewCancelable.setText(realProgress+"%");
            if(0 == mDataTotalLength){
                amountViewCancelable.setVisibility(View.INVISIBLE);
            }else{
                amountViewCancelable.setText((mDataTotalLength * (realProgress/100.0))+"/"+mDataTotalLength);
            }
        }else{
            percentView.setText(realProgress+"%");
            if(0 == mDataTotalLength){
                amountView.setVisibility(View.INVISIBLE);
            }else{
                amountView.setText((mDataTotalLength * (realProgress/100.0))+"/"+mDataTotalLength);
            }

        }
    }


    /**
     * Plain label storage; nothing in this class reads it.
     */
    public String getStatName() {
        return statName;
    }


    public void setStatName(String statName) {
        this.statName = statName;
    }
  
}
