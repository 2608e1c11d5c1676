/*
 * Declares the UI module: activity and process queries, home-button and notice actions, wallpaper
 * process observer and update control, and process shutdown through killGracefully or forceKill.
 * It also covers live wallpaper launch from the main process, screen light, and adding a shortcut
 * and push.
 */
package com.fenrovel.component.provider;

import com.selrorix.ipc.WallpaperProcessObserver;

public interface IUIProvider extends IModuleProvider {

	public boolean noActivityRunning();

	public void performActionOfClickHomeButton();

	/**
	 * The unset call below takes no argument, so only one observer is held at a time through this
	 * pair.
	 */
	public void setWallpaperProcessObserver(
			WallpaperProcessObserver observer);

	public void unsetWallpaperProcessObserver();

	public void setForeground(boolean isForeground);

	public void saveDefaultWallpaper();

	public void doNoticesFunction(String key, String value);

	public boolean isWallpaperProcess();

	public boolean isSelrorixServiceLiving();

	public boolean activityRunning(Class<?> clz);

	public boolean mainActivityRunning();

	public void setWallpaperUpdateTask(boolean enable);

	public void setSuicideEnable(boolean enable);

	public void killGracefully();

	public void forceKill();

	public void mainProcessInvokeLiveWallpaper(String id);

	public void letLightOn();

	public void addShortcut();

	public void addPush();
}
