/*
 * Declares the status module, which also extends SystemStatus. It covers SD card use and mount
 * state, network availability, asset reading, the current process type and checks against it,
 * release and package type, the root path, version values, display density, pid and screen lock.
 * It also covers author checks, clearing wallpaper and lock screen memory, and stored music id,
 * paper ids, host and app id strings. Callers reach it through ProviderFactory.getStatusProvider.
 */
package com.fenrovel.component.provider;

import com.fenrovel.common.data.simple.util.Author;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.phone.util.SystemStatus;

import java.io.IOException;
import java.io.InputStream;

public interface IStatusProvider extends IModuleProvider, SystemStatus {

	public boolean isUseSDCard();

	public void refreshUseSDCard();

	public boolean isSDCardMounted();

	public boolean isSDCardRemoved();

	public boolean isNetAvailable();

	/**
	 * Callers must handle the declared IOException for an asset that cannot be read.
	 */
	public InputStream readAssetsStream(String filename) throws IOException;

	public PhoneSystemStatus.PROCESS_TYPE getProcessType();

	/**
	 * Takes the PROCESS_TYPE to test, while getProcessType returns the current one.
	 */
	public boolean isProcessTypeRun(PhoneSystemStatus.PROCESS_TYPE processType);

	public void checkWallpaperOrLockScreenProcess();

	public void checkWallpaerProcess();

	public void checkUnWallpaperProcess();

	public PhoneSystemStatus.ReleaseType getProductReleaseType();

	public String getRootPath(boolean paramBoolean);

	public int getSoftFileVersion();

	public int getDensityDPI();

	public int getPid();

	public PhoneSystemStatus.PackageType getPackageType();

	public boolean isScreenLocked();

	public String getSDKVersion();

	public String getVersion();

	public int getVersionCode();

	public String getFullVersion();

	public int getIndependentVersion();

	public void checkAuthor(Author caller,
			Author owner);

	public void clearWallpaperMemory();

	public void clearLockScreenMemory();

	public String getMusic_id();

	public String getMyPaperIds();

	public String getHost();
	
	public String getWeixinAppID();
}
