/*
 * Runs tasks on a shared background executor, on the main looper, or after a delay. A single eager
 * instance picks its executor once, and delayed posts route back through the same executor.
 */
package com.fenrovel.common.phone.util;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.fenrovel.common.utils.concurrent.ThreadPoolParameters;
import com.fenrovel.common.utils.concurrent.ThreadPoolTaskExecutor;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.planting.utils.SelrorixTimer;

import java.util.TimerTask;
import java.util.concurrent.Executor;

public class ThreadHelper {
    /**
     * Created at class load, so the constructor and its executor choice run only once per process.
     */
    private static ThreadHelper instance = new ThreadHelper();
    private Executor executor = null;
    private ILogger log = LoggerFactory.getLogger(ThreadHelper.class);
    /**
     * Bound to the main looper, so runOnUiThread and runOnUiPostDelayed work from any calling
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
        try {
            // Below API 11 a private pool is built from the given parameters; from API 11 on,
            // reflection reads AsyncTask's static THREAD_POOL_EXECUTOR field, hence get(null).
            if (Build.VERSION.SDK_INT < 11) {
                ThreadPoolParameters tpParms = new ThreadPoolParameters("ThreadHelper", 3, 5, 50, 1000);
                executor = new ThreadPoolTaskExecutor(tpParms);
            } else {
                executor = (Executor) AsyncTask.class.getDeclaredField("THREAD_POOL_EXECUTOR")
                        .get(null);
            }
        } catch (Exception e) {
            // If setup fails, executor stays null and every later post is skipped without error.
            log.error("", e);
        }
    }

    public static ThreadHelper getInstance() {
        return instance;
    }

    public void post(final Runnable r) {
        if (executor != null) {
            try {
                // Execution failures are logged here and not rethrown to the caller.
                log.info("executor c:{} task c:{}", executor.getClass(), r.getClass());
                executor.execute(r);
            } catch (Exception e) {
                log.error("", e);
            }
        }
    }

    public void runOnUiThread(Runnable r) {
        mainHandler.post(r);
    }

    public void runOnUiPostDelayed(Runnable r, int millis) {
        mainHandler.postDelayed(r, millis);
    }

    public void post(final Runnable r, long delayMillis) {
        // When the timer fires, the task is handed to post(r), so r itself runs on the executor;
        // each call creates a new SelrorixTimer.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                post(r);
            }
        };
        SelrorixTimer timer = new SelrorixTimer();
        timer.schedule(timerTask, delayMillis);
    }
}
