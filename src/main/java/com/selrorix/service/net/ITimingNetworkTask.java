/*
 * Contract for a named background network task: the registry stores it by TaskName, starts it
 * through run(Context), and gates it with the trigger flags, canRunnable and frequency.
 */
package com.selrorix.service.net;

import android.content.Context;

import java.io.Serializable;

public interface ITimingNetworkTask extends Serializable {
    public enum TaskName {
        ua_time_send, wallpaper_update, sprint_wallpaper_update, get_push_message, advertisement
    }

    public void run(Context context);

    public long frequency();

    public boolean isMainActivityTrigger();

    public boolean isNetChangeTrigger();

    public boolean isUserOperationTrigger();

    public boolean isTimerTrigger();

    public boolean canRunnable();

    public boolean isForceMainActivityTrigger();

    public TaskName taskName();
}
