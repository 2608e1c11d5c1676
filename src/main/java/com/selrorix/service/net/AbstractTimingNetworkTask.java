/*
 * Supplies default trigger and gating behaviour for timed network tasks. Every trigger kind is
 * enabled, the forced main-activity run is off, and the run interval comes from the push-message
 * preference, so subclasses only need to provide run and taskName. The registry's canRun consults
 * canRunnable after a trigger matches, so a false result here blocks the task no matter how much
 * time has passed.
 */
package com.selrorix.service.net;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus.NetStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.fenrovel.component.perference.PushMessagePerference;
import com.fenrovel.component.perference.UserInfoPreferences;

public abstract class AbstractTimingNetworkTask implements ITimingNetworkTask {

    private static ILogger log = LoggerFactory.getLogger(AbstractTimingNetworkTask.class);

    @Override
    public boolean isNetChangeTrigger() {
        return true;
    }

    @Override
    public boolean isUserOperationTrigger() {
        return true;
    }

    @Override
    public boolean isTimerTrigger() {
        return true;
    }

    @Override
    public boolean isMainActivityTrigger() {
        return true;
    }

    @Override
    public boolean canRunnable() {
        boolean result = false;
        // When this product flag is on, tasks stay blocked for 30 days after the stored first
        // time. 30*24*3600*1000L is 2,592,000,000 ms, and the L makes the last multiply happen in
        // long.
        if (Product.lenovo.isEnable()) {

            long first_time = UserInfoPreferences.getInstance().getFirstTime();
            long DURATION = 30 * 24 * 3600 * 1000L;

            if (System.currentTimeMillis() - first_time < DURATION) {
                return result;
            }
        }
        // Wi-Fi always allows a run, while WAP or NET connections allow it only while the screen
        // is unlocked. Any other APN, or no network at all, leaves result false.
        if (ApplicationStatus.getInstance().isNetAvailable()) {
            NetStatus apn = ApplicationStatus.getInstance().getCurrentAPN();

            if (NetStatus.APN_WIFI.equals(apn)) {
                log.info("[TimingNetworkTask] NetStatus.APN_WIFI,return true ");
                result = true;
            }
            else if (NetStatus.APN_WAP.equals(apn) || NetStatus.APN_NET.equals(apn)) {
                log.info("[TimingNetworkTask] NetStatus. 2G,return true ");

                if (!ApplicationStatus.getInstance().isScreenLocked()) {
                    log.info("[TimingNetworkTask] is not ScreenLocked,return true ");
                    result = true;
                }
                else {
                    log.warn("[TimingNetworkTask]isScreenLocked ,return false");
                }
            }
        }
        else {
            log.warn("[TimingNetworkTask] is not Net Available ");
        }
        return result;
    }

    @Override
    public long frequency() {
        // Both canRun (for non-timer triggers) and TimerStartTask.cycleTime read this value, so
        // changing the preference affects both.
        return PushMessagePerference.getInstance().getFrequency();
    }

    @Override
    public boolean isForceMainActivityTrigger() {
        return false;
    }
}
