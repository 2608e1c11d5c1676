package com.fenrovel.wallpaper.support;

import android.content.Context;

import java.io.File;

public interface IAssistant {

	void handle(File[] files);

	/**
	 * The package whose assets hold the wallpaper zip when start is called with isAPK true.
	 */
	void setIndepentPackageName(String indepent_package_name);
	/**
	 * 设置需要下载的壁纸的ID
	 * 
	 * @param paperID
	 */
	void setPaperID(String paperID);

	String getSharedPath();
	/**
	 * 设置下载完成后是否显示详情页
	 * 
	 * @param isPreview
	 */
	void setIsGotoPreview(boolean isPreview);

	/**
	 * 设置下载完成后是否设置为当前壁纸
	 * 
	 * @param isSetWallpapers
	 */
	void setIsSetWallpaper(boolean isSetWallpapers);

	/**
	 * 设置扫描路径
	 * 
	 * @param path
	 *            要扫描的路径
	 */
	void setScanPath(String path);
	/**
	 * 开始处理壁纸包
	 * 
	 * @param context
	 *            上下文环境
	 */
	void start(Context context, boolean isSyn, boolean isAPK);
}
