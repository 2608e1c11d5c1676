/*
 * Schedules timed network tasks. Task objects live in a static in-memory map filled by init. The
 * registered task names with their last-run times are kept in TimingNetworkListPreference, and
 * per-task timer-started flags in TimingNetworkPreference. Tasks run along two paths:
 * signalNetwork, throttled to once per hour, queues an OperatingStartTask that walks every
 * registered name, and each timer-triggered task has its own TimerStartTask. Both paths decide
 * through canRun, and both need init to have placed the task in the map in this process.
 */
package com.selrorix.service.net;

import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.TimingNetworkListPreference;
import com.fenrovel.component.perference.TimingNetworkPreference;
import com.selrorix.service.AbstractSelrorixTask;
import com.selrorix.service.SelrorixExecutorService;
import com.selrorix.service.net.ITimingNetworkTask.TaskName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimingNetworkRegistry {

    private static ILogger log = LoggerFactory.getLogger(TimingNetworkRegistry.class);

    private static TimingNetworkRegistry instance = new TimingNetworkRegistry();

    /**
     * Held in memory only, so the map is empty after a process restart until init is called again,
     * even though registered names persist in preferences.
     */
    private static Map<TaskName, ITimingNetworkTask> taskMap = new HashMap<TaskName, ITimingNetworkTask>();

    /**
     * Wall-clock time of the last accepted signalNetwork. The -1 lets the first call through, and
     * the value is not persisted.
     */
    private long lastTime = -1;

    public static TimingNetworkRegistry getInstance() {
        return instance;
    }

    /**
     * Only fills the in-memory map; it registers no name and starts no timer.
     */
    public void init(ITimingNetworkTask task) {
        log.info("[TimingNetworkRegistry] init : {}", task.taskName());
        taskMap.put(task.taskName(), task);
    }

    /**
     * Adds the name to the persisted list and, for timer-triggered tasks, starts one
     * TimerStartTask. The started flag is saved before the task is executed, so a later regTask or
     * StartAllTimerTask sees the timer as started. A null task is ignored.
     */
    public void regTask(ITimingNetworkTask task) {
        if (task != null) {
            log.info("[TimingNetworkRegistry] regTask : {}", task.taskName());
            TimingNetworkPreference per = TimingNetworkPreference.getInstance();
            TimingNetworkListPreference.getInstance().regTask(task.taskName());
            if (task.isTimerTrigger()) {

                if (!per.hasTaskTimerStarted(task.taskName())) {
                    per.recordTaskTimerStarted(task.taskName());
                    TimerStartTask timerTask = new TimerStartTask(task);
                    log.info(" [TimingNetworkRegistry] Start timer Task : {}", task.taskName());
                    SelrorixExecutorService.getInstance().execute(ApplicationStatus.getContext(), timerTask);
                }
            }
        }
    }

    public void unregTask(ITimingNetworkTask task) {
        if (task != null) {
            TimingNetworkPreference per = TimingNetworkPreference.getInstance();
            per.unregTask(task.taskName());
            SelrorixExecutorService.getInstance().cancelTimerTask(ApplicationStatus.getContext(), new TimerStartTask(task));
        }
    }

    public synchronized void signalNetwork(Context context, TRIGGER_TYPE type) {
        long now = System.currentTimeMillis();
        // at most one operating run per hour, unless the clock went back
        if (!(now - lastTime < 3600000L && lastTime <= now)) {
            // lastTime is updated before the task is queued, so the hour counts from the signal,
            // not from the end of the run.
            lastTime = now;
            SelrorixExecutorService.getInstance().execute(context, new OperatingStartTask(type));
            log.warn("time in MIN_FREQUENCY:{} lastTime:{}", 3600000L, lastTime);
            return;
        }
        else {
            log.warn("time dis MIN_FREQUENCY:{} lastTime:{}", 3600000L, lastTime);
        }
    }

    private static class OperatingStartTask extends AbstractSelrorixTask {
        private TRIGGER_TYPE type;

        OperatingStartTask(TRIGGER_TYPE type) {
            this.type = type;
        }

        @Override
        public long timeOut() {
            return 300000L;
        }

        @Override
        public void run(Context context) {

            log.info("TimingNetworkServerTask running, type : {}", type.name());
            TimingNetworkPreference per = TimingNetworkPreference.getInstance();
            // Nothing runs until the first-time flag in TimingNetworkPreference is set;
            // TimerStartTask checks the same flag.
            if (per.isPassFirstTime()) {
                log.info("first time ready");
            }
            else {
                log.warn("first time not  ready,");
                return;
            }
            Map<String, ?> map = TimingNetworkListPreference.getInstance().getAll();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String taskName = iterator.next();
                log.info("task : {}", taskName);
                Object value = map.get(taskName);
                // Entries whose stored value is not a Long, the last-run time, are skipped.
                if (value instanceof Long) {
                    // valueOf throws for names not in TaskName, and this catch stops one bad entry
                    // from halting the rest of the loop.
                    try {
                        TaskName task_name = TaskName.valueOf(taskName);
                        ITimingNetworkTask task = taskMap.get(task_name);
                        if (task_name != null && canRun(type, task, (Long) value)) {
                            log.info("task : {} running", task.taskName());
                            // The last-run time is recorded before run, so a run that throws still
                            // counts toward the interval.
                            TimingNetworkListPreference.getInstance().recordTaskLastTime(task_name);
                            task.run(ApplicationStatus.getContext());
                        }
                        else {
                            log.warn("task : {} can't run!", task.taskName());
                        }
                    }
                    catch (Exception e) {
                        log.error("", e);
                    }

                }
            }
        }
    }

    public static class TimerStartTask extends AbstractSelrorixTask {
        private ITimingNetworkTask task;

        public TimerStartTask(ITimingNetworkTask task) {
            this.task = task;
        }

        @Override
        public long timeOut() {

            return 600000L;
        }

        @Override
        public void run(Context context) {
            TimingNetworkPreference per = TimingNetworkPreference.getInstance();
            if (per.isPassFirstTime()) {
                log.info("first time ready");
            }
            else {
                log.warn("first time not  ready,");
                return;
            }
            try {
                log.info("TimingNetworkTimerServerTask running , task : {} ", identifier());
                long lastRuntime = TimingNetworkListPreference.getInstance().getTaskLastTime(task.taskName());
                // Timer runs use the TIMER trigger, for which canRun applies a fixed one-hour gap
                // instead of frequency().
                if (task != null && canRun(TRIGGER_TYPE.TIMER, task, lastRuntime)) {
                    TimingNetworkListPreference.getInstance().recordTaskLastTime(task.taskName());
                    task.run(context);
                }
                else {
                    log.warn("TimingNetworkTimerServerTask can't run :, task : {} ", identifier());
                }
            }
            catch (Exception e) {
                log.error("", e);
            }
            log.info("TimingNetworkTimerServerTask end :, task : {} ", identifier());
        }

        @Override
        public long cycleTime() {
            // The task's preference frequency sets this wrapper's cycle, while canRun's hourly
            // check can still refuse any one cycle.
            return task.frequency();
        }

        @Override
        public String identifier() {
            return task.getClass().getName();
        }

    }

    /**
     * Starts a timer for each registered name whose timer-started flag is not set;
     * NetChangeReceiver queues it on each accepted event.
     */
    public static class StartAllTimerTask extends AbstractSelrorixTask {

        private long delayTime = 0;

        StartAllTimerTask() {
        }

        StartAllTimerTask(long delayTime) {
            this.delayTime = delayTime;
        }

        @Override
        public void run(Context context) {
            try {
                TimingNetworkPreference per = TimingNetworkPreference.getInstance();
                log.info("Start AllTimerTask!");
                Map<String, ?> map = TimingNetworkListPreference.getInstance().getAll();
                log.info("map size : {} ", map.size());
                Iterator<String> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    try {
                        TaskName taskName = TaskName.valueOf(iterator.next());
                        ITimingNetworkTask task = taskMap.get(taskName);
                        if (task.isTimerTrigger()) {
                            if (per.hasTaskTimerStarted(task.taskName())) {
                                log.warn("has reg ,Task : {} ", task.toString());
                                continue;
                            }
                            // The flag is recorded before execute, matching regTask, so a later
                            // pass or regTask skips this task.
                            per.recordTaskTimerStarted(task.taskName());
                            TimerStartTask timerTask = new TimerStartTask(task);
                            log.info("Start Task : {}", task.taskName());
                            SelrorixExecutorService.getInstance().execute(context, timerTask);
                        }
                    }
                    catch (Exception e) {
                        log.error(e);
                    }
                }
            }
            catch (Exception e) {
                log.error("", e);
            }
        }

        @Override
        public long delayTime() {
            return delayTime;
        }
    }

    public enum TRIGGER_TYPE {
        NET_CHANGE, USER_OPERATION, TIMER, MAIN_ACTIVITY
    }

    /**
     * A task may run only if the trigger's flag is true, canRunnable agrees, and more than the
     * interval has passed since time, the last run. TIMER uses a fixed 3,600,000 ms interval, and
     * other triggers use task.frequency(). A null type gives false. For example, with frequency
     * 7,200,000, time 1,000,000 and now 9,000,000, the gap is 8,000,000 > 7,200,000, so the result
     * is true; a gap exactly equal to the interval gives false.
     */
    private static boolean canRun(TRIGGER_TYPE type, ITimingNetworkTask task, long time) {
        boolean isTrigger = false;
        if (type != null) {
            switch (type) {
                case NET_CHANGE:
                    isTrigger = task.isNetChangeTrigger();
                    break;

                case USER_OPERATION:
                    isTrigger = task.isUserOperationTrigger();
                    break;

                case TIMER:
                    isTrigger = task.isTimerTrigger();
                    break;

                case MAIN_ACTIVITY:
                    isTrigger = task.isMainActivityTrigger();
                    // A forced main-activity trigger returns true at once, skipping canRunnable
                    // and the interval check.
                    if (task.isForceMainActivityTrigger())
                        return true;
                    break;

                default:
                    return false;
            }
        }

        if (isTrigger) {
            if (task.canRunnable()) {
                long now = System.currentTimeMillis();
                long frequency = 0;
                if (type == TRIGGER_TYPE.TIMER) {
                    frequency = 3600000L;
                }
                else {
                    frequency = task.frequency();
                }
                // the clock went back past the last run
                if (now < time) {
                    return true;
                }

                if (now - time > frequency) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        return false;
    }
}
