/*
 * Exposes nine database table objects through parameterless getters, one per table type. Nothing
 * here says whether repeated calls return the same object. EmptyProvider returns null from every
 * one, so a caller holding only this interface must check each result.
 */
package com.fenrovel.component.provider;

import com.fenrovel.database.table.ContentDatabase;
import com.fenrovel.database.table.DownloadDatabase;
import com.fenrovel.database.table.FeedbackDatabase;
import com.fenrovel.database.table.PushMessageDatabase;
import com.fenrovel.database.table.SequenceDatabase;
import com.fenrovel.database.table.ThemeZTEDatabase;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.database.table.WallpaperResourceDatabase;
import com.fenrovel.database.table.WallpaperTagDatabase;

public interface IDBProvider extends IModuleProvider {

	public ThemeZTEDatabase getThemeDatabase();

	public WallpaperDatabase getWallpaperDatabase();

	public WallpaperResourceDatabase getWallpaperResourceDatabase();

	public SequenceDatabase getSequenceDatabase();

	public WallpaperTagDatabase getWallpaperTagDatabase();

	public FeedbackDatabase getFeedbackDatabase();

	public PushMessageDatabase getPushMessageDatabase();

	public ContentDatabase getContentDatabase();

	public DownloadDatabase getDownloadDatabase();

}
