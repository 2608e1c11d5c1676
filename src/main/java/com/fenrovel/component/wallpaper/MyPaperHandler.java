/*
 * Manages the user's saved wallpapers across two tables. The wallpaper table holds favorite and
 * exist flags stored as the strings "1" and "0"; the download table supplies the ids returned by
 * getMyPaperIDs. addMyPaper and removeMyPaper keep both tables in step, and removal also deletes
 * the zip file, its .tmp companion and the saved source data. Saved source data is read and
 * written through WallpaperXmlParser.
 */
package com.fenrovel.component.wallpaper;

import android.content.Context;
import android.database.Cursor;

import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.database.table.DownloadDatabase;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.planting.utils.EnumUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPaperHandler {

	private static ILogger log = LoggerFactory
			.getLogger(MyPaperHandler.class);

	public static boolean addMyPaper(String id) {
		boolean success = false;
		WallpaperLocalData localData = getLocalData(id);
		// Returns false only when the wallpaper table has no record; every record that is found
		// gets updated and is reported as a success.
		if (localData == null) {
			log.debug("addMyPaper id:{} is null", id);
		} else {
			// Only wallpaper-type records get a download row, written as complete with percent 100
			// and the current time as completion time.
			if (EnumUtil.WallpaperType.isWallpaper(localData.getType())) {
				localData.setFavorite("1");
				CustomerDownloadTaskData customer = CustomerDownloadTaskData
						.parse(localData);
				customer.setPercent("100");
				customer.setComplete_time(String.valueOf(System
						.currentTimeMillis()));
				customer.setIs_complete("1");
				ProviderFactory.getDBProvider().getDownloadDatabase()
						.updateOrInsert(customer);
			} else {
				log.debug("addMyPaper id:{}, type:{}", localData.getId(),
						localData.getType());
			}
			// exist is reset to "0" for every type; PhotoWallpaperBean.end calls updateExist right
			// after this to set it back to "1".
			localData.setExist("0");
			localData.setTime(String.valueOf(System.currentTimeMillis()));
			updateLocalData(localData);
			success = true;
		}
		return success;
	}

	public static boolean removeMyPaper(String id) {
		log.debug("[removeMyPaper][id=" + id + "]");
		WallpaperLocalData localData = getLocalData(id);
		if (localData != null) {
			CustomerDownloadTaskData data = CustomerDownloadTaskData
					.parse(localData);
			// The zip and its .tmp sibling are each deleted when present; a missing file is only
			// logged.
			if (data.getZip_file() != null) {
				String zipPath = PathUtils.getLocalPath(data.getZip_file()
						.getPath());
				if (FileUtils.isFileExist(zipPath)) {
					FileUtils.deleteFile(zipPath);
					log.debug("[removeMyPaper(.)] [file delete!] [id:{}] [path:{}]", id, zipPath);
				}else
				log.info("[removeMyPaper(.)] [file not exist!] [path:{}]", zipPath);
				String tempPath = PathUtils.getLocalPath(data.getZip_file()
						.getPath()) + ".tmp";
				if (FileUtils.isFileExist(tempPath)) {
					FileUtils.deleteFile(tempPath);
					log.debug("[removeMyPaper(.)] [file delete!] [id:{}] [path:{}]", id, tempPath);
				}else
				log.info("[removeMyPaper(.)] [file not exist!] [path:{}]", tempPath);
			}
			// After the download row is deleted, both flags are cleared, notifyChange is called on
			// the wallpaper table, and then the saved source data is deleted.
			ProviderFactory.getDBProvider().getDownloadDatabase().delete(data);
			localData.setFavorite("0");
			localData.setExist("0");
			updateLocalData(localData);
			ProviderFactory.getDBProvider().getWallpaperDatabase()
					.notifyChange();
			WallpaperXmlParser.deleteSavedData(id);
		} else {
			// With no wallpaper record, a record carrying only the id is still passed to delete;
			// both branches return true.
			CustomerDownloadTaskData data = new CustomerDownloadTaskData();
			data.setId(id);
			ProviderFactory.getDBProvider().getDownloadDatabase().delete(data);
		}
		return true;
	}

	public static boolean isExist(String id) {
		WallpaperLocalData localData = getLocalData(id);
		// Using "1".equals keeps the result false for a null flag as well as for a missing record.
		return (localData == null ? false : "1".equals(localData.getExist()));
	}

	public static boolean isFavorite(String id) {
		WallpaperLocalData localData = getLocalData(id);
		return (localData == null ? false : "1".equals(localData.getFavorite()));
	}

	public static boolean updateExist(String id) {
		WallpaperLocalData localData = getLocalData(id);
		if (localData == null) {
			return false;
		}
		localData.setExist("1");
		updateLocalData(localData);
		return true;
	}

	public static WallpaperLocalData getLocalData(String id) {
		WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider()
				.getWallpaperDatabase();
		return wallpaperDatabase.query(id);
	}

	/**
	 * The context argument is not used; this behaves exactly like getLocalData(id).
	 */
	public static WallpaperLocalData getLocalData(Context context, String id) {
		WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider()
				.getWallpaperDatabase();
		return wallpaperDatabase.query(id);
	}

	static void updateLocalData(WallpaperLocalData localData) {
		WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider()
				.getWallpaperDatabase();
		wallpaperDatabase.update(localData);
	}

	public static int getExistCount() {
		return 1;
	}

	public static String getNextPaperID() {
		return null;
	}

	public static void savedResources(WallpaperSourceData sourceData) {
		// The public form always passes cover=false to writeSavedData.
		savedResources(sourceData, false);
	}

	private static void savedResources(WallpaperSourceData sourceData,
			boolean cover) {
		WallpaperXmlParser.writeSavedData(sourceData, cover);
	}

	static WallpaperSourceData readResources(String wallpaperid) {
		return WallpaperXmlParser.readSavedData(wallpaperid);
	}

	public static List<String> getMyPaperIDs() {
		DownloadDatabase downloadDatabase = ProviderFactory.getDBProvider()
				.getDownloadDatabase();
		Cursor downloadedWallpaperCursor = downloadDatabase
				.getDownloadedWallpaperCursor();
		List<String> result = new ArrayList<String>();
		// The finally block closes the cursor even when parsing a row throws; ids come back in
		// cursor order.
		try {
		while (downloadedWallpaperCursor.moveToNext()) {
			CustomerDownloadTaskData parserLocalData = DownloadDatabase
					.parserLocalData(downloadedWallpaperCursor);
			result.add(parserLocalData.getId());
		}
		} finally {
			downloadedWallpaperCursor.close();
		}
		return result;
	}

}
