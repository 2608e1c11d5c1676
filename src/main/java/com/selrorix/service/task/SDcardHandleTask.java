/*
 * Runs only after setMounted(true), then sends three command strings through the
 * FenrovelIPCServiceImpl singleton to its client and broadcasts the
 * "com.fenrovel.livewallpaper.updated" intent; with the flag false, run only logs.
 */
package com.selrorix.service.task;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.selrorix.ipc.FenrovelIPCServiceImpl;
import com.selrorix.service.AbstractSelrorixTask;

public class SDcardHandleTask extends AbstractSelrorixTask {

    private static ILogger log = LoggerFactory.getLogger(SDcardHandleTask.class);

    /**
     * Nothing here resets the flag, so every later run repeats the IPC calls and the broadcast
     * until setMounted(false) is called.
     */
    private boolean isMounted = false;

    @Override
    public void run(Context context) {
        log.info("SDcardHandleTask running");
        if (isMounted == true) {
            log.debug("ACTION_MEDIA_MOUNTED,set has sdcard");
            // When getInstance() returns null the three client calls are skipped, but the
            // broadcast below is still sent.
            if (FenrovelIPCServiceImpl.getInstance() != null) {
                FenrovelIPCServiceImpl.getInstance().invokeClient("FROMJAVA_reloadCurrentPath");
                FenrovelIPCServiceImpl.getInstance().invokeClient("FROMJAVA_setHasSDCard");
                FenrovelIPCServiceImpl.getInstance().invokeClient("FROMJAVA_readPetXML");
            }
            context.sendBroadcast(new Intent("com.fenrovel.livewallpaper.updated"));
        }
    }

    public void setMounted(boolean isMounted) {
        this.isMounted = isMounted;
    }
}
