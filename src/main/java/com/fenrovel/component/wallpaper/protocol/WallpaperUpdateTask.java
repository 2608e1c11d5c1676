/*
 * Runs as a timed network task that refreshes the current wallpaper: the scheduler asks
 * canRunnable whether the network allows a run, asks frequency for the interval, and then calls
 * run. All three read RefreshWallpaperSchedulePerference, so its refresh flag, schedule and
 * Wi-Fi-only setting decide whether, how often and on which network the update happens. A run
 * first calls updateFromServer on the shared WallpaperUpdateHandler. It then takes one of two
 * paths, chosen by isNeedAndDownloadWallpaper.
 */
package com.fenrovel.component.wallpaper.protocol;

import android.content.Context;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.perference.RefreshWallpaperSchedulePerference;
import com.fenrovel.component.wallpaper.jni.WallpaperProcessCrossHandler;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.WallpaperExecutorImpl;
import com.selrorix.service.net.AbstractTimingNetworkTask;
import com.selrorix.service.net.ITimingNetworkTask;

public class WallpaperUpdateTask extends AbstractTimingNetworkTask {
	private static ILogger log = LoggerFactory
			.getLogger(WallpaperUpdateTask.class);

	@Override
	public void run(Context context) {
		String wallpaper_id = WallpaperSetting.getWallpaper();
		boolean refresh = RefreshWallpaperSchedulePerference.getInstance()
				.getIsRefresh();
		boolean isSelrorixWallpaperShow = Utility.isSelroRixWallpaperShownNow(context);
		// All three conditions must hold. A cleared refresh flag, the wallpaper not being shown
		// right now, or an empty wallpaper id each skip the update and only log the three values.
		if (refresh && isSelrorixWallpaperShow
				&& !(StringUtils.isEmpty(wallpaper_id))) {
			log.debug("WallpaperUpdateTask run start {}", wallpaper_id);
			log.debug("WallpaperUpdateTask updateFromServer start {}", wallpaper_id);
			WallpaperUpdateHandler.getHandler().updateFromServer(wallpaper_id);
			log.debug("WallpaperUpdateTask updateFromServer end {}", wallpaper_id);
			// isNeedAndDownloadWallpaper is asked only after updateFromServer, so it sees the
			// server data just fetched. A true answer hands the wallpaper to freshWallpaper.
			// Otherwise the remaining files are fetched with downloadAll and the engine is
			// notified through javaCallEngine with a WallpaperUpdateEventHandler.
			if (WallpaperUpdateHandler.getHandler().isNeedAndDownloadWallpaper(
					wallpaper_id)) {
				log.debug("WallpaperUpdateTask isNeedAndDownloadWallpaper start{}", wallpaper_id);
				new WallpaperExecutorImpl().freshWallpaper(wallpaper_id, true);
				log.debug("WallpaperUpdateTask isNeedAndDownloadWallpaper end{}", wallpaper_id);
			} else {
				log.debug("WallpaperUpdateTask downloadAll start {}", wallpaper_id);
				WallpaperUpdateHandler.getHandler().downloadAll(wallpaper_id);
				log.debug("WallpaperUpdateTask downloadAll end {}", wallpaper_id);
				log.debug("WallpaperUpdateTask javaCallEngine start {}", wallpaper_id);
				WallpaperProcessCrossHandler.getInstance().javaCallEngine(
						new WallpaperUpdateEventHandler());
				log.debug("WallpaperUpdateTask javaCallEngine end {}", wallpaper_id);
			}
			log.debug("WallpaperUpdateTask run end {}", wallpaper_id);
		} else {
			log.debug("WallpaperUpdateTask not update, refresh:{} isSelrorixShow:{} wallpaper_id:{}",refresh,isSelrorixWallpaperShow,wallpaper_id);
		}

	}

	@Override
	public long frequency() {
		// The interval comes straight from the stored schedule preference, so changing that
		// preference changes how often the task runs.
		long time = RefreshWallpaperSchedulePerference.getInstance()
				.getSchedule();
		log.debug("WallpaperUpdateTask frequency {}", time);
		return time;

	}

	@Override
	public boolean canRunnable() {
		RefreshWallpaperSchedulePerference per = RefreshWallpaperSchedulePerference.getInstance();
		// With the Wi-Fi-only preference set, the task may run only when the current APN is Wi-Fi;
		// otherwise the base class decides.
		return per.getIsOnlyWifiRefresh() ?
				PhoneSystemStatus.getCurrentAPN() == PhoneSystemStatus.NetStatus.APN_WIFI : super.canRunnable();
	}

	@Override
	public ITimingNetworkTask.TaskName taskName() {

		return ITimingNetworkTask.TaskName.wallpaper_update;
	}
}
