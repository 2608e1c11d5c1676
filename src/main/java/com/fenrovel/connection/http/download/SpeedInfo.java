/*
 * Estimates download speed from timestamped progress samples. onRun records each time and percent,
 * marking the first sample as the start and the first 100 percent sample as the end, and setLength
 * gives the total size those percents refer to. Speed comes from the latest two samples only; the
 * time given to getSpeed just decides whether zero is reported.
 */
package com.fenrovel.connection.http.download;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.ArrayList;

public class SpeedInfo {

    private long startTime = -1;
    private long endTime = -1;
    private ArrayList<Bean> beans;
    private int length;
    private ILogger log = LoggerFactory.getLogger(SpeedInfo.class);

    SpeedInfo() {
        this.beans = new ArrayList<SpeedInfo.Bean>();
    }

    float getSpeed(long time) {
        // Reports 0 at or before the start, at or after the end, or with fewer than two samples;
        // past that gate the time argument is not used.
        if (time <= this.startTime
                || (this.endTime >= 0 && time >= this.endTime)
                || beans.size() <= 1) {
            return 0;
        }

        Bean now;
        Bean pre;
        // Reads the last two samples under the same lock onRun adds under, so they form one
        // consistent pair.
        synchronized (beans) {
            int endIndex = beans.size() - 1;
            now = beans.get(endIndex);
            pre = beans.get(endIndex - 1);
        }
        return getSpeed(pre, now);
    }

    private float getSpeed(Bean pre, Bean now) {
        long deltaTime = now.time - pre.time;
        float percent = now.percent - pre.percent;
        // With millisecond times this is bytes per second: length 1048576 with percent rising 2
        // over 1000 ms gives 1048576 × 2 × 10 / 1000 = 20971.52.
        return ((float) this.length * percent * 10) / deltaTime;
    }

    float getSpeedOffset(long offset) {
        long now = System.currentTimeMillis();
        // The gate is checked at offset milliseconds before the current time.
        return getSpeed(now - offset);
    }

    float getLastSpeed() {
        Bean now;
        Bean pre;
        // Unlike getSpeed it ignores the end time, so it keeps reporting the last pair's rate
        // after 100 is reached.
        if (this.startTime == -1 || beans.size() <= 1) {
            return 0;
        }

        synchronized (beans) {
            int endIndex = beans.size() - 1;
            now = beans.get(endIndex);
            pre = beans.get(endIndex - 1);
        }
        return getSpeed(pre, now);
    }

    void onRun(long time, int percent) {
        if (this.startTime < 0) {
            this.startTime = time;
        }

        // Only the first sample at 100 sets the end; later ones keep it.
        if (this.endTime < 0 && percent == 100) {
            this.endTime = time;
        }

        Bean bean = new Bean();
        bean.time = time;
        bean.percent = percent;

        synchronized (beans) {
            beans.add(bean);
            log.debug("speed add:{},{}", time, percent);
        }
    }

    private class Bean implements Comparable<Bean> {
        private float percent;
        private long time;

        @Override
        public int compareTo(Bean another) {
            return (int) (this.time - another.time);
        }
    }

    public void setLength(int length) {
        // Logs the size in KiB with integer division, so 1500 logs as 1.
        log.debug("speed set length:{}", length / 1024);
        this.length = length;
    }
}
