/*
 * Starts tasks by packing each one into an explicit intent for SelrorixTaskService, and cancels
 * their alarms. Callers share a lazily created singleton, and release drops it so the next
 * getInstance builds a new one. getSpecifiedIntent builds the intent for both paths: execute
 * starts the service with it, and cancelTimerTask rebuilds the same intent so the alarm manager
 * matches the alarm the service set.
 */
package com.selrorix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

public class SelrorixExecutorService {


    private static ILogger log = LoggerFactory.getLogger(SelrorixExecutorService.class);

    /**
     * Extra key whose value, EXE_CYCLE or EXE_DELAY, marks an intent delivered by an alarm so the
     * service does not schedule it again.
     */
    static final String HAS_EXE_TAG = "has_exe_tag";

    static final String EXE_CYCLE   = "exe_cycle";

    static final String EXE_DELAY   = "exe_delay";


    private static SelrorixExecutorService instance;

    static final String TAG = "Task_Serializable_Tag";

    public static  synchronized SelrorixExecutorService getInstance() {
        if (instance == null) {
            instance = new SelrorixExecutorService();
        }
        return instance;
    }

    public static void release(){
        instance = null;
    }

    public void killself(Context context) {
        Intent i = new Intent(context, SelrorixTaskService.class);
        context.stopService(i);
    }

    public ComponentName execute(Context context, ISelrorixTask task) {
        log.info("SelrorixExecutorService executing");
        Intent serviceIntent = getSpecifiedIntent(context, task);
        // Returns null when context is null, otherwise what startService returns.
        return serviceIntent == null ? null : context.startService(serviceIntent);
    }


    public Intent getSpecifiedIntent(Context context, ISelrorixTask task) {
        log.info("SelrorixExecutorService getSpecifiedIntent, task is " + task.getClass().getSimpleName());

        Intent serviceIntent = null;
        if (context != null) {
            serviceIntent = new Intent(context, SelrorixTaskService.class);
            String pname = context.getPackageName();
            log.info("PackageName is " + pname);
            serviceIntent.setPackage(pname);
            // The task travels as a Serializable extra, so its fields must be serializable too.
            serviceIntent.putExtra(TAG, task);
            // Extras are ignored when PendingIntents are matched, so this action is what separates
            // one task's alarm from another's.
            serviceIntent.setAction(task.identifier());
        }
        return serviceIntent;
    }

    public void cancelTimerTask(Context context, ISelrorixTask task) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            Intent intent = getSpecifiedIntent(context,task);
            if (intent != null) {
                PendingIntent mPendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mAlarmManager.cancel(mPendingIntent);
            }
        }
    }

    public ComponentName restartTimerTask(Context context, ISelrorixTask task) {
        // Cancelling first and then starting with an untagged intent makes the service run the
        // task and set its delay or cycle alarm afresh.
        cancelTimerTask(context, task);
        return execute(context,task);
    }
}
