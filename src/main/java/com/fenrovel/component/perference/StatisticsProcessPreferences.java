/*
 * Keeps statistics counters per process: the set name appends the current process type, so each
 * process type reads and writes its own process_index, send_index and statistic_index.
 */
package com.fenrovel.component.perference;

import com.fenrovel.common.phone.util.ApplicationStatus;

public class StatisticsProcessPreferences extends KeyValuePreferences {

    protected StatisticsProcessPreferences() {
        super("statistics_" + ApplicationStatus.getInstance().getProcessType().name());
    }

    public static StatisticsProcessPreferences getInstance() {
        return getInstance(StatisticsProcessPreferences.class);
    }

    /**
     * Reads, adds one and stores back, returning the new value; the first call on an empty set
     * returns 1. addSendIndex follows the same pattern.
     */
    public long addProcessIndex() {
        long index = this.getLong("process_index", 0) + 1;
        this.putLong("process_index", index);
        return index;
    }

    public long addSendIndex() {
        long index = this.getLong("send_index", 0) + 1;
        this.putLong("send_index", index);
        return index;
    }

    public void putStatisticIndex(long line) {
        this.putLong("statistic_index", line);
    }

    public long getStatisticIndex() {
        return this.getLong("statistic_index", 0);
    }

}
