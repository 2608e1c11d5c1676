/*
 * Records, for each ITimingNetworkTask.TaskName, the last time that task ran, keyed by the enum
 * constant's name. regTask creates an entry with 0, and recordTaskLastTime stamps the current
 * time.
 */
package com.fenrovel.component.perference;

import com.selrorix.service.net.ITimingNetworkTask;

public class TimingNetworkListPreference extends KeyValuePreferences {

    private static final String NAME = "timing_network_list_preference";

    public TimingNetworkListPreference() {
        super(NAME, true);
    }

    public static TimingNetworkListPreference getInstance() {
        return getInstance(TimingNetworkListPreference.class);
    }

    /**
     * A null name is ignored. A new key is written with any value, including 0. An existing key is
     * overwritten only by a positive time, so regTask after recordTaskLastTime keeps the recorded
     * time.
     */
    private void setTaskTime(ITimingNetworkTask.TaskName taskName, long timeStamp) {
        if (taskName != null) {
            String key = taskName.name();
            if (contains(key)) {
                if (timeStamp > 0) {
                    putLong(key, timeStamp);
                }
            } else {
                putLong(key, timeStamp);
            }
        }
    }

    public void recordTaskLastTime(ITimingNetworkTask.TaskName taskName) {
        setTaskTime(taskName, System.currentTimeMillis());
    }

    public long getTaskLastTime(ITimingNetworkTask.TaskName taskName) {
        String key = taskName.name();
        // Returns 0 both for a task registered but never recorded and for one never registered.
        return getLong(key, 0);
    }

    public void regTask(ITimingNetworkTask.TaskName taskName) {
        setTaskTime(taskName, 0);
    }

}
