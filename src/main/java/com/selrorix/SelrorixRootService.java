/*
 * An abstract service base that, while alive, registers itself as a suicide factor with
 * SuicideManager and listens for device-shutdown broadcasts, stopping itself when one arrives.
 * onCreate and onDestroy pair each registration with its removal, so the factor and the receiver
 * last exactly as long as the service.
 */
package com.selrorix;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.fenrovel.planting.utils.SelrorixService;

public abstract class SelrorixRootService extends SelrorixService implements SuicideManager.ISuicideFactor {

    @Override
    public void onCreate() {
        super.onCreate();
        ILogger log = LoggerFactory.getLogger("SelrorixRootService");
        log.debug("oncreate");
        SuicideManager.instance().addSuicideFactor(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        // A second, non-standard shutdown action string is also accepted alongside the platform
        // one.
        intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN_IPO");
        registerReceiver(shutdownReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ILogger log = LoggerFactory.getLogger("SelrorixRootService");
        log.debug("ondestory");
        SuicideManager.instance().removeSuicideFactor(this);
        unregisterReceiver(shutdownReceiver);
    }

    private SelrorixBroadcastReceiver shutdownReceiver = new SelrorixBroadcastReceiver() {

        @Override
        public void doReceive(Context context, Intent intent) {
            ILogger log = LoggerFactory.getLogger("SelrorixRootService");
            if (log != null) {
                log.debug("onReceive={}", intent != null ? intent.getAction() : "null");
            }
            // stopSelf leads to onDestroy, which removes the suicide factor and unregisters this
            // receiver.
            stopSelf();

        }
    };

}
