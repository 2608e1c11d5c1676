/*
 * Declares the wallpaper module: service name, confirming the current paper id, setting a preview
 * id and querying preview mode.
 */
package com.fenrovel.component.provider;

public interface IWallpaperProvider extends IModuleProvider {
	
	public String getWallpaperServiceName();
	
	public void onConfirmCurrentPaperId(String id);
	
	public void setWallpaperPreviewId(String paper_id);
	
	public boolean isLiveWallpaperInPreviewMode();
}
