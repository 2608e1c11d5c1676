/*
 * A timed network task that uploads statistics through the statistics provider while a connection
 * is present. run reads the current APN: Wi-Fi, and the net and wap mobile types, all call the
 * same sendUAData. Any other status only logs a warning.
 */
package com.fenrovel.component.stat.old;

import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Function;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.service.net.AbstractTimingNetworkTask;
import com.selrorix.service.net.ITimingNetworkTask;

public class UaTimerSendTask extends AbstractTimingNetworkTask
{
    private static ILogger log = LoggerFactory.getLogger(UaTimerSendTask.class);


    @Override
    public void run(Context context)
    {
        log.info("UaTimerSendTask running");
        // sendUAData itself returns false outside the main_page process, so a run in another
        // process sends nothing.
        PhoneSystemStatus.NetStatus status = ApplicationStatus.getInstance().getCurrentAPN();
        if (status == PhoneSystemStatus.NetStatus.APN_WIFI)
        {
            log.info("send all ua. under wifi ");
            ProviderFactory.getStatisticsProvider().sendUAData();
        }
        else if (status == PhoneSystemStatus.NetStatus.APN_NET
                || status == PhoneSystemStatus.NetStatus.APN_WAP)
        {
            log.info("send important ua. under GPRS ");
            ProviderFactory.getStatisticsProvider().sendUAData();
        }
        else
        {
            log.warn("net condition can't send");
        }

    }

 



    @Override
    public boolean canRunnable()
    {
        // When the push_message function is disabled, the task is blocked before the base class's
        // own checks are asked.
        if (!Function.push_message.isEnable())
        {
            return false;
        }
        return super.canRunnable();
    }
    
    
    @Override
    public boolean isForceMainActivityTrigger() {
    	return true;
    }


    @Override
    public ITimingNetworkTask.TaskName taskName()
    {
        return ITimingNetworkTask.TaskName.ua_time_send;
    }
}
