/*
 * Sets up the UI module and serves the UI calls that other modules make. On creation it installs
 * the crash handler, registers cross-process event handlers and timed network tasks, and may set
 * up the push timing preference. Most other methods pass straight through to SuicideManager,
 * TimingNetworkRegistry or the wallpaper helpers. The wallpaper-process check depends on an
 * observer that callers set and clear, and it reports false while none is set.
 * setWallpaperUpdateTask also schedules a delayed call into the wallpaper engine after it
 * registers the task.
 */
package com.fenrovel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Function;
import com.fenrovel.component.SuicideManager;
import com.fenrovel.component.battery.BatteryChangeEventHandler;
import com.fenrovel.component.freecache.FreeCacheEventHandler;
import com.fenrovel.component.perference.TimingNetworkPreference;
import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.shortcut.ShortcutHandler;
import com.fenrovel.component.stat.old.UaTimerSendTask;
import com.fenrovel.component.wallpaper.LocalWallpaper;
import com.fenrovel.component.wallpaper.jni.JumperEventHandler;
import com.fenrovel.component.wallpaper.jni.KeyEventMonitoringHandler;
import com.fenrovel.component.wallpaper.jni.MusicHunterEventHandler;
import com.fenrovel.component.wallpaper.jni.SendAndLoadEventHandler;
import com.fenrovel.component.wallpaper.jni.UpDateEventHandler;
import com.fenrovel.component.wallpaper.jni.WallpaperProcessCrossHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateEventHandler;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateTask;
import com.fenrovel.component.wallpaper.sprint.SprintWallpaperEventHandler;
import com.fenrovel.component.wallpaper.sprint.SprintWallpaperUpdateTask;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.CrashHandler;
import com.selrorix.SelrorixRootActivity;
import com.selrorix.ipc.FenrovelIPCServiceImpl;
import com.selrorix.ipc.WallpaperProcessObserver;
import com.selrorix.service.net.TimingNetworkRegistry;

public class UIProvider extends AbstractModuleProvider implements IUIProvider {

	private ILogger log = LoggerFactory.getLogger(UIProvider.class);

	/**
	 * Stored by setWallpaperProcessObserver and cleared by unsetWallpaperProcessObserver;
	 * isWallpaperProcess is the only reader.
	 */
	private WallpaperProcessObserver wallpaperProcessObserver;
	@Override
	protected void onCreate(Intent intent) {
 		// The base class setup runs before any of the handlers or tasks below are registered.
 		super.onCreate(intent);
		CrashHandler.getInstance().init();
		// Each handler is a new instance added to the shared cross provider, in the order listed
		// here.
		ProviderFactory.getCrossProvider().addEventHandler(new JumperEventHandler());
		ProviderFactory.getCrossProvider().addEventHandler(new FreeCacheEventHandler());
		ProviderFactory.getCrossProvider().addEventHandler(new UpDateEventHandler());
		ProviderFactory.getCrossProvider().addEventHandler(new KeyEventMonitoringHandler());
		ProviderFactory.getCrossProvider().addEventHandler(new MusicHunterEventHandler());
		ProviderFactory.getCrossProvider().addEventHandler(new SendAndLoadEventHandler());
		ProviderFactory.getCrossProvider().addEventHandler(new BatteryChangeEventHandler());
		ProviderFactory.getCrossProvider().addEventHandler(new SprintWallpaperEventHandler());
		// All three timed tasks are handed to the registry through init; setWallpaperUpdateTask
		// later registers and unregisters the wallpaper update task through regTask and unregTask.
		TimingNetworkRegistry.getInstance().init(new UaTimerSendTask());
		TimingNetworkRegistry.getInstance().init(new WallpaperUpdateTask());
		TimingNetworkRegistry.getInstance().init(new SprintWallpaperUpdateTask());
		// The first-time timing preference is set up only when the push_message function is
		// enabled.
		if(Function.push_message.isEnable()){
			TimingNetworkPreference per = TimingNetworkPreference.getInstance();
			log.info("regTask : initFirstTime");
			per.initFirstTime();
		}
 	}
 	
	@Override
	public  void doNoticesFunction(String key, String value) {
		log.debug("doNoticesFunction");
	}

	@Override
	public void letLightOn() {
		// A current activity is needed to reach the PowerManager; without one the call only logs
		// an error.
		if(SuicideManager.instance().getCurrentActivity()!=null){
			PowerManager powerManager = (PowerManager) SuicideManager.instance().getCurrentActivity().getSystemService(Context.POWER_SERVICE);
			// The flags ask for a bright, full wake lock whose acquisition also turns the screen
			// on.
			PowerManager.WakeLock mWakelock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");  
			
			// Acquired with a 4000 ms timeout and then released on the next line, so the visible
			// effect comes from the wakeup at acquisition.
			mWakelock.acquire(4000);  
			mWakelock.release();
		}else{
			log.error("there is no service or activity, but letLightOn is called!");
		}
 	}

	@Override
	public void mainProcessInvokeLiveWallpaper(String msg) {
		log.debug("mainProcessInvokeLiveWallpaper={}", msg);
		// Sends the message over IPC to the live wallpaper client, using the application context.
		FenrovelIPCServiceImpl.invokeClient(ApplicationStatus.getContext(), msg);
	}

	@Override
	public void performActionOfClickHomeButton() {
		SelrorixRootActivity selrorixRootActivity = SuicideManager.instance().getCurrentActivity();
		// The home click is sent only while an activity is current, even though clickHome itself
		// uses the application context.
		if(selrorixRootActivity == null) {
			log.error("selrorixRootActivity is null");
			return;
		}
		Utility.clickHome(ApplicationStatus.getContext());
 	}

	@Override
	public void saveDefaultWallpaper() {
		// An empty id means nothing was saved, and the next-wallpaper setting is left unchanged in
		// that case.
		String id = LocalWallpaper.saveDefaultWallpaper();
		// save wallpaper as next 
		if(!StringUtils.isEmpty(id)) WallpaperSetting.setNextWallpaper(id);
 	}
	
	@Override
	public void setWallpaperProcessObserver(
			WallpaperProcessObserver wallpaperProcessObserver) {
		this.wallpaperProcessObserver = wallpaperProcessObserver;
	}
	@Override
	public void unsetWallpaperProcessObserver() {
		this.wallpaperProcessObserver = null;
	}

	@Override
	public boolean isWallpaperProcess() {
		// Reports false while no observer has been set, or after unsetWallpaperProcessObserver.
		if(wallpaperProcessObserver == null) {
			return false;
		}
		return wallpaperProcessObserver.isWallpaperProcess();
	}


	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.ui;
	}

	@Override
	public boolean isSelrorixServiceLiving() {
		return SuicideManager.instance().isSelrorixServiceLiving();
	}

	@Override
	public boolean noActivityRunning() {
		return SuicideManager.instance().noActivityRunning();
	}

	@Override
	public void setForeground(boolean isForeground) {
		SuicideManager.instance().setForeground(isForeground);
	}

	@Override
	public void addShortcut() {
		ShortcutHandler.getInstance().addShortcut();
	}

	@Override
	public void addPush() {
		// Signals the timing registry with the user-operation trigger type.
		TimingNetworkRegistry.getInstance().signalNetwork(ApplicationStatus.getContext(), TimingNetworkRegistry.TRIGGER_TYPE.USER_OPERATION);
	}

	@Override
	public void forceKill() {
		SuicideManager.instance().forceKill();
	}

	@Override
	public void setSuicideEnable(boolean enable) {
		// Uses the static setEnable, not the singleton instance that the other SuicideManager
		// calls use.
		SuicideManager.setEnable(enable);
	}

	@Override
	public void killGracefully() {
		SuicideManager.instance().killGracefully();
	}

	@Override
	public void setWallpaperUpdateTask(boolean regist) {
		// On registration the engine call is posted with a 5000 ms delay; any exception it throws
		// is logged and not passed to the caller.
		if(regist) {
			TimingNetworkRegistry.getInstance().regTask(new WallpaperUpdateTask());
			ThreadHelper.getInstance().post(new Runnable() {

				@Override
				public void run() {
					try {
						WallpaperProcessCrossHandler.getInstance().javaCallEngine(new WallpaperUpdateEventHandler());
					} catch (Exception e) {
						log.error("", e);
					}
				}
				
			}, 5000);
		}else {
			// Unregistering passes a new WallpaperUpdateTask instance, just as registration does.
			TimingNetworkRegistry.getInstance().unregTask(new WallpaperUpdateTask());
		}
	}

	@Override
	public boolean mainActivityRunning() {
		return SuicideManager.instance().mainActivityRunning();
	}

	@Override
	public boolean activityRunning(Class<?> activityClazz) {
		return SuicideManager.instance().activityRunning(activityClazz);
	}

}
