/*
 * Runs tasks delivered by intent on pooled threads with a timeout, and uses the alarm manager for
 * delays and repeats. onStartCommand records each intent's TaskRunnable in taskSignalQueue before
 * handing it to the pool, and when the last one finishes the queue's empty callback stops the
 * service with the latest start id. A delayed task first only sets a one-shot alarm that
 * redelivers the intent tagged EXE_DELAY. After a run, an untagged task with a cycle time gets a
 * repeating alarm whose deliveries carry EXE_CYCLE.
 */
package com.selrorix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.selrorix.SelrorixRootService;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SelrorixTaskService extends SelrorixRootService implements SuicideManager.ISuicideFactor {

    private static ILogger log = LoggerFactory.getLogger(SelrorixTaskService.class);

    private ExecutorService pool;


    /**
     * Written on the main thread and read by pool threads through the empty callback, hence
     * volatile; stopSelf with this id stops the service only if no newer start has arrived.
     */
    private volatile int lastStartId;

    private TaskSignalQueue<TaskRunnable> taskSignalQueue = new TaskSignalQueue<TaskRunnable>();
    private TaskSignalQueue.EmptyCallBack emptyCallBack = new TaskSignalQueue.EmptyCallBack() {
        @Override
        public void emptyCall() {
            stopSelf(lastStartId);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.info("[SelrorixTaskService]  onStartCommand");

        if (intent != null) {
            // Added to the queue before going to the pool, so the queue cannot empty and stop the
            // service while this request is still pending.
            TaskRunnable target = new TaskRunnable(intent);
            taskSignalQueue.add(target);
            lastStartId = startId;
            pool.execute(target);
        } else {
            log.info("[SelrorixTaskService]  intent =null!");
        }
        // If the process is killed, the service is not recreated until a new start request, such
        // as an alarm, arrives.
        return START_NOT_STICKY;
    }


    @Override
    public void onCreate() {
        log.info("[SelrorixTaskService]  SelrorixTaskService onCreate() ");
        SuicideManager.instance().setSelrorixServiceLiving(true);
        // A cached pool adds threads on demand, so the task each TaskRunnable submits and then
        // waits on gets a thread of its own.
        pool = Executors.newCachedThreadPool();
        taskSignalQueue.setCallback(emptyCallBack);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        log.info("[SelrorixTaskService] SelrorixTaskService onDestroy...");
        pool.shutdown();
        SuicideManager.instance().setSelrorixServiceLiving(false);
        super.onDestroy();
    }

    private Callable<Boolean> getCallable(final ISelrorixTask task) {
        Callable<Boolean> run = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // A task marked isOnlyOnScreen is skipped while the screen is locked, and the
                    // call still returns true.
                    if(task.isOnlyOnScreen()
                            && ApplicationStatus.getInstance().isScreenLocked()){
                        log.info("[SelrorixTaskService]  isScreenLocked true,return");
                    }else{
                        task.run(SelrorixTaskService.this);
                    }
                } catch (Exception e) {
                    log.error("[SelrorixTaskService]  task run exception ", e);
                    // TaskRunnable never reads this result, so a failure shows only in the log.
                    return false;
                }
                return true;
            }
        };
        return run;
    }


    private void scheduleCycle(Context ctx, Intent intent) {
        schedule(ctx, intent, true);
    }

    private void scheduleDelay(Context ctx, Intent intent) {
        schedule(ctx, intent, false);
    }

    private void schedule(Context ctx, Intent intent,boolean isCycleOrDelay) {
        ISelrorixTask task = (ISelrorixTask) intent.getSerializableExtra(SelrorixExecutorService.TAG);
        long intervelMillis = isCycleOrDelay ? task.cycleTime() : task.delayTime();
        AlarmManager mAlarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (mAlarmManager != null) {
            intent = intentAddTag(intent,isCycleOrDelay);
            // Request code 0, as SelrorixExecutorService.cancelTimerTask builds it, so that the
            // cancel finds this alarm.
            PendingIntent mPendingIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            if(isCycleOrDelay){
                log.info("[SelrorixTaskService] [next awake intervalMillis] ["+intervelMillis+"]");
                // ELAPSED_REALTIME does not wake the device; with cycleTime 60000 the first run is
                // about a minute away and later ones follow roughly every minute.
                mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervelMillis,
                        intervelMillis, mPendingIntent);
            }else{
                long next_time = SystemClock.elapsedRealtime() + intervelMillis;
                log.info("[SelrorixTaskService] [next awake time] ["+next_time+"]");
                // With delayTime 5000 the tagged intent comes back about five seconds later and
                // the task then runs.
                mAlarmManager.set(AlarmManager.ELAPSED_REALTIME,next_time, mPendingIntent);
            }
        }
    }

    // Marks the intent so the task is not rescheduled when the alarm fires it again
    private Intent intentAddTag(Intent intent,boolean isCycleOrDelay){
        if(isCycleOrDelay){
            // Both tags share one key, so a cycle tag replaces a delay tag on the same intent.
            intent.putExtra(SelrorixExecutorService.HAS_EXE_TAG, SelrorixExecutorService.EXE_CYCLE);
        }else{
            intent.putExtra(SelrorixExecutorService.HAS_EXE_TAG, SelrorixExecutorService.EXE_DELAY);
        }
        return intent;
    }

    private class TaskRunnable implements Runnable {

        private Intent intent;

        TaskRunnable(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {

            Future<Boolean> future = null;
            try {
                ISelrorixTask task = (ISelrorixTask) intent.getSerializableExtra(SelrorixExecutorService.TAG);
                String identifier = task.identifier();

                log.info("[SelrorixTaskService]  TaskRunnable  running task : {} ,delay : {}, cycle : {} ", identifier, task.delayTime(),task.cycleTime());
                // Runs now only if delayTime is zero or the intent came from the delay alarm;
                // otherwise it sets that alarm and returns, and the finally still removes this
                // runnable from the queue.
                if (task.delayTime() > 0L && !SelrorixExecutorService.EXE_DELAY.equals(intent.getStringExtra(SelrorixExecutorService.HAS_EXE_TAG))) {
                    log.info("[SelrorixTaskService]  this task is Delay ,task : {} , time : {} ", identifier, task.delayTime());
                    scheduleDelay(SelrorixTaskService.this, intent);
                    return;
                }

                log.info("[SelrorixTaskService]  executing  task : {} ", identifier);
                try {

                    Callable<Boolean> runTask = getCallable(task);
                    // Submitting to the pool lets this thread bound the wait: with the default
                    // timeOut of 120000 ms, get throws TimeoutException after two minutes and the
                    // catch logs it.
                    future = pool.submit(runTask);
                    future.get(task.timeOut(), TimeUnit.MILLISECONDS);

                } catch (Exception e) {
                    log.error("[SelrorixTaskService]  executing Exception, task : " + identifier, e);
                }finally{
                    if(future != null){
                        // Interrupts a task still running after a timeout and does nothing to one
                        // that has finished; the task stops only if it responds to interruption.
                        future.cancel(true);
                    }
                }
                log.info("[SelrorixTaskService]  end  task : {}", identifier);

                // An EXE_CYCLE intent came from the repeating alarm, which keeps firing on its
                // own, so it is not scheduled again.
                if (task.cycleTime() > 0L && !SelrorixExecutorService.EXE_CYCLE.equals(intent.getStringExtra(SelrorixExecutorService.HAS_EXE_TAG))) {
                    log.info("[SelrorixTaskService]  this task is Cycle ,task : {} , time : {} ", identifier, task.cycleTime() );
                    scheduleCycle(SelrorixTaskService.this, intent);
                }
                else if( task.cycleTime() <= 0L && SelrorixExecutorService.EXE_CYCLE.equals(intent.getStringExtra(SelrorixExecutorService.HAS_EXE_TAG))){
                    // If the repeating alarm delivers a task whose cycleTime is no longer
                    // positive, its alarm is cancelled.
                    SelrorixExecutorService.getInstance().cancelTimerTask(SelrorixTaskService.this,task);
                }
            } catch (Exception e) {
                log.error("[SelrorixTaskService] run exception ",e);
            } finally {
                // Runs on every path, including the delay return and exceptions, so the queue can
                // empty and stop the service.
                taskSignalQueue.remove(this);
            }
        }
    }

}
