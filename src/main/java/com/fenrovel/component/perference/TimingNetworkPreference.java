/*
 * Persists timing state for scheduled network tasks: a one-time first-run timestamp, and for each
 * task the pair of clock readings taken when its timer started. A task's keys are a tag prefix
 * plus the enum constant name, so each TaskName gets its own pair. Callers record a start with
 * recordTaskTimerStarted, then ask hasTaskTimerStarted whether that start still holds. unregTask
 * drops the start and also removes the task from TimingNetworkListPreference.
 */
package com.fenrovel.component.perference;

import android.os.SystemClock;

import com.selrorix.service.net.ITimingNetworkTask;

public class TimingNetworkPreference extends KeyValuePreferences {
    private static final String NAME = "timing_network_preference";
    private static final String TIMER_ELAPSED_TAG = "timer_elapsed_tag_";
    private static final String TIMER_CURRENT_TAG = "timer_current_tag_";
    private static final String FIRST_RUN_TIME = "timer_first_run_time";

    public static TimingNetworkPreference getInstance() {
        return getInstance(TimingNetworkPreference.class);
    }

    /**
     * One hour in milliseconds (3600 * 1000 = 3,600,000), the delay that isPassFirstTime waits
     * for.
     */
    private long first_run_time = 3600 * 1000;

    public TimingNetworkPreference() {
        super(NAME, true, true);
    }

    public void initFirstTime() {
        // -1 marks an unset key, so later calls never overwrite the first stored time.
        long firstTime = super.getLong(FIRST_RUN_TIME, -1);
        if (firstTime < 0) {
            long fisrt_run_time = System.currentTimeMillis();
            super.putLong(FIRST_RUN_TIME, fisrt_run_time);
        }
    }

    public boolean isPassFirstTime() {
        long currentTime = System.currentTimeMillis();
        long firstTime = super.getLong(FIRST_RUN_TIME, -1);
        // False until initFirstTime has run, then true once an hour has passed; for example,
        // stored 1,000,000 and now 4,600,000 differ by exactly 3,600,000, which returns true.
        if (firstTime > 0 && (currentTime - firstTime) >= first_run_time) {
            return true;
        }
        return false;
    }

    public boolean hasTaskTimerStarted(ITimingNetworkTask.TaskName taskName) {
        String name = taskName.name();
        long old_elapsed_time = super.getLong(TIMER_ELAPSED_TAG + name, -1);
        long old_current_time = super.getLong(TIMER_CURRENT_TAG + name, -1);

        if (old_elapsed_time >= 0 && old_current_time >= 0) {
            long elapsed_time = SystemClock.elapsedRealtime();
            // Tolerance in milliseconds for drift between the two clocks.
            long check_square = 5000;
            long current_time = System.currentTimeMillis();
            // the timer still counts only if both clocks advanced by the same amount (no reboot or clock change)
            long _diff = Math.abs(elapsed_time - old_elapsed_time - (current_time - old_current_time));
            return _diff < check_square && elapsed_time > old_elapsed_time;
        }

        return false;
    }

    public void recordTaskTimerStarted(ITimingNetworkTask.TaskName taskName) {
        String name = taskName.name();
        super.putLong(TIMER_ELAPSED_TAG + name, SystemClock.elapsedRealtime());
        super.putLong(TIMER_CURRENT_TAG + name, System.currentTimeMillis());
    }

    public void unregTask(ITimingNetworkTask.TaskName taskName) {
        super.remove(TIMER_ELAPSED_TAG + taskName.name());
        super.remove(TIMER_CURRENT_TAG + taskName.name());
        TimingNetworkListPreference.getInstance().remove(taskName.name());
    }
}
