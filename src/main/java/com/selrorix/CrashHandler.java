/*
 * A singleton uncaught-exception handler that records a crash, then either offers the crash text
 * for sharing or shows a restart dialog. init() must run first: it saves the previous default
 * handler, and it installs this one only when the error function is on and the sprint product is
 * off. On a crash, the thread name and stack trace are logged and appended as a statistic. With
 * error sharing on, a text chooser opens and the previous handler still runs. Otherwise the dialog
 * is shown only for a main-thread crash in the main-page process with a current activity and error
 * notice enabled; every other case falls to the previous handler.
 */
package com.selrorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Function;
import com.fenrovel.component.Product;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.stat.old.SelrorixFunction;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static ILogger log = LoggerFactory.getLogger(CrashHandler.class);

    /** internal use */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /** instance for single use */
    private static CrashHandler mCrashHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (mCrashHandler == null) {
            mCrashHandler = new CrashHandler();
        }

        return mCrashHandler;
    }

    /**
     * The previous handler is captured only once, so a second init() cannot store this handler as
     * its own fallback and then call itself.
     */
    public void init() {
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // When this check fails, the earlier default handler stays installed and this class never
        // sees crashes.
        if(Function.error.isEnable()&&!Product.sprint.isEnable()){
        Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void uncaughtException(final Thread thread, Throwable throwable) {
        String thread_name = thread.getName();
        // Builds the report as "threadName|stack trace"; for example, a crash on thread "main"
        // starts with "main|java.lang...".
        StringWriter writer = new StringWriter();
        writer.write(thread_name);
        writer.write("|");
        throwable.printStackTrace(new PrintWriter(writer));
        String error = writer.toString();

        SelrorixFunction.appendUA("thread_throwable", error, String.valueOf(thread.getId()));
        log.error("crash", throwable);

        if (Function.error_share.isEnable()) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, error);
                ApplicationStatus.getContext().startActivity(
                        Intent.createChooser(intent, "ERROR").addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                log.error("", e);
            }
            // Even after the share chooser is requested, the crash is still handed to the previous
            // handler.
            mDefaultHandler.uncaughtException(thread, throwable);
        } else {

            // Only a crash on the main thread can reach the dialog in this branch. Crashes on
            // other threads go to the previous handler.
            if (Looper.getMainLooper().getThread() == thread) {
                // The current activity is whatever the root activity last registered on resume; it
                // is null once that activity is destroyed.
                final Activity activity = SuicideManager.instance().getCurrentActivity();
                if (Product.isErrorNotice() && activity != null) {
                    if (ApplicationStatus.getInstance().getProcessType() == PhoneSystemStatus.PROCESS_TYPE.main_page) {
                        // A new thread with its own Looper hosts the dialog because the main
                        // thread is ending with this exception. The previous handler is not called
                        // in this branch, so the process lives on until the dialog's button exits
                        // it.
                        new Thread("CrashHandler") {
                            public void run() {
                                Looper.prepare();
                                MyDialog md = new MyDialog(activity);
                                md.setCancelable(false);
                                md.show();
                                Looper.loop();
                            };
                        }.start();

                    } else {
                        mDefaultHandler.uncaughtException(thread, throwable);
                    }
                } else {
                    mDefaultHandler.uncaughtException(thread, throwable);
                }
            } else {
                mDefaultHandler.uncaughtException(thread, throwable);
            }

        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
/**
 * A full-screen crash dialog for an Activity context. Its Reboot button requests one of two
 * restart activities and then ends the process. For any other context, the constructor exits the
 * process at once.
 */
private class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context, R.style.RebootDialog_Theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exception_page_lib);
        if(context instanceof Activity){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The window is stretched to the display's full pixel size, so the dialog covers the whole
        // screen.
        params.width = dm.widthPixels;
        params.height = dm.heightPixels;

        window.setAttributes(params);
        Button btnReboot = (Button) findViewById(R.id.Reboot);
        btnReboot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Product.lenovo flag alone decides which of the two restart actions is sent.
                if (Product.lenovo.isEnable()) {
                    Intent i = new Intent("action.com.selrorix.flasheditactivity.OPEN");
                    // setPackage limits the intent to activities in this app.
                    i.setPackage(ApplicationStatus.getContext().getPackageName());
                    i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationStatus.getContext().startActivity(i);
                } else {
                    Intent i = new Intent("action.com.selrorix.handpetactivity.OPEN");
                    i.setPackage(ApplicationStatus.getContext().getPackageName());
                    i.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationStatus.getContext().startActivity(i);
                }
                // Ends the process right after the restart activity is requested, including in the
                // case where startActivity returned normally.
                System.exit(0);
            }

        });
    }else{
        System.exit(0);
    }
    }
}
}
