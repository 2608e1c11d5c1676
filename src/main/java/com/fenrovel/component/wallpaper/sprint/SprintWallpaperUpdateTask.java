/*
 * Runs as a daily scheduled network task that refreshes the sprint wallpaper only while the
 * preference flag allows it. run reads the flag from SprintWallpaperPreferences and, when it is
 * set, does three steps in a fixed order: fetch wallpaper data from the web, hand a new
 * SprintWallpaperEventHandler to the engine through WallpaperProcessCrossHandler, then update the
 * fullscreen zip. taskName and frequency give the scheduling base class the task's identity and
 * its period.
 */
package com.fenrovel.component.wallpaper.sprint;

import android.content.Context;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.SprintWallpaperPreferences;
import com.fenrovel.component.wallpaper.jni.WallpaperProcessCrossHandler;
import com.selrorix.service.net.AbstractTimingNetworkTask;
import com.selrorix.service.net.ITimingNetworkTask;

public class SprintWallpaperUpdateTask extends AbstractTimingNetworkTask {
    private static ILogger log = LoggerFactory.getLogger(SprintWallpaperUpdateTask.class);
    @Override
    public void run(final Context context) {
        // The flag is read once per run; when it is false, the task only logs its start and end.
        boolean isUpdate = SprintWallpaperPreferences.getInstance().isUpdate();
        
        log.debug("SprintWallpaperUpdateTask run start : {}", isUpdate);
        if(isUpdate) {
            log.debug("SprintWallpaperUpdateTask updateFromServer start");
            SprintWallpaperHandler.getInstance().updateFromWeb();
            log.debug("SprintWallpaperUpdateTask updateFromServer end");
            
            log.debug("SprintWallpaperUpdateTask javaCallEngine start");
            // The engine call sits between the web update and the zip update, so it follows the
            // fetch of new data and precedes the zip step.
            WallpaperProcessCrossHandler.getInstance().javaCallEngine(new SprintWallpaperEventHandler());
            log.debug("SprintWallpaperUpdateTask javaCallEngine end");
            
            log.debug("SprintWallpaperUpdateTask updateFullscreenZip start");
            SprintWallpaperHandler.getInstance().updateFullscreenZip();
            log.debug("SprintWallpaperUpdateTask updateFullscreenZip end");
        }
        log.debug("SprintWallpaperUpdateTask run end : {}", isUpdate);
    }
    
    @Override
    public ITimingNetworkTask.TaskName taskName() {
        return ITimingNetworkTask.TaskName.sprint_wallpaper_update;
    }
    
    @Override
    public long frequency() {
        // one day in milliseconds
        long frequency = 86400000L;
        log.debug("SprintWallpaperUpdateTask frequency {}", frequency);
        return frequency;
    }
    
    @Override
    public boolean canRunnable() {
        // Defers entirely to the base class, so whether the task may run follows the inherited
        // rule.
        return super.canRunnable();
    }
}
