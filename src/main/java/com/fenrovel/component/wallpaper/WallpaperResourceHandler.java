/*
 * Creates local static wallpapers from background image bytes and registers downloaded wallpaper
 * zips, writing to the wallpaper, resource and download databases, MyPaperHandler and
 * WallpaperXmlParser. createWallpaper hashes the image and reuses a wallpaper with the same hash
 * unless told otherwise. Otherwise it stores the file under user/wallpaper/bg and records it
 * everywhere as a completed download. downloadZipFinish and unzipAndIntoDb unzip into the local
 * root, then load the parsed source data and insert its enabled, editable resources. The remaining
 * methods sync resources with empty tags from the server and keep per-type "new resource" flags in
 * DataPreferences, broadcasting each change.
 */
package com.fenrovel.component.wallpaper;

import android.content.Intent;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.CustomerDownloadTaskData;
import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.protocol.SimpleResourceUpdateProtocol;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.perference.DataPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.database.table.WallpaperResourceDatabase;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperResourceHandler {
	/**
	 * Shared instance created on the first getHandler call; the constructor stays public, so other
	 * instances can exist.
	 */
	private static WallpaperResourceHandler handler;
	/**
	 * Relative to the local root; PathUtils.getLocalPath turns these into file-system paths.
	 */
	private final String rootPathWallPaper = "user/wallpaper/";
	private final String rootPathUserBg = "bg";

	private ILogger log;

	public WallpaperResourceHandler() {
		log = LoggerFactory.getLogger(WallpaperResourceHandler.class);
	}

	private String createBackgroundPath(String paperid) {
		return createPath(paperid, rootPathUserBg);
	}

	/**
	 * An empty path reads the default background from PathUtils; any Throwable, including a failed
	 * read, is logged and yields null.
	 */
	public String createWallpaper(String backtroundPath, boolean isNew) {
		byte[] data = null;
		String result = null;
		try {
			if (StringUtils.isEmpty(backtroundPath)) {
				data = PhoneFileUtils.readFile(PathUtils.getBackgroundPath());
			} else {
				data = FileUtils.readBytesFile(backtroundPath);
			}
			result = createWallpaper(data, isNew);
		} catch (Throwable e) {
			log.error("", e);
		}
		return result;
	}

	public String createWallpaper(byte[] backgroundData, boolean isNew) {
		return createWallpaper(backgroundData, isNew, false);
	}

	String createWallpaper(byte[] backgroundData, boolean isNew, boolean isEdit) {
		try {
			if (null != backgroundData && backgroundData.length > 0) {
				// Content hash used both to find an existing wallpaper and to tag every record
				// created below.
				String hash = DigestStringUtils.hash(backgroundData);
				WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider().getWallpaperDatabase();
				// Unless a new wallpaper is forced, an image already stored with the same hash
				// returns that wallpaper's id without writing anything.
				if (!isNew) {
					WallpaperLocalData localData = wallpaperDatabase.queryLocalByHash(hash);
					if (localData != null) {
						return localData.getId();
					}
				}
				// Ids come from the sequence database and are negated; e.g. a wallpaper sequence
				// value 5 gives paperId "-5" and the file user/wallpaper/bg/-5.jpg.pet.
				int wallpaperid = ProviderFactory.getDBProvider().getSequenceDatabase()
						.nextInt("wallpaper_id", 2);
				int resourceId = ProviderFactory.getDBProvider().getSequenceDatabase().nextInt("resource_id");
				String paperId = String.valueOf(-wallpaperid);
				String path = createBackgroundPath(paperId);
				FileUtils.writeBytesFile(backgroundData, PathUtils.getLocalPath(path));
				// Image and thumbnail both point at the one stored file, with the same hash and
				// byte length.
				WallpaperResourceData wallpaperResourceData = new WallpaperResourceData();
				wallpaperResourceData.setType("background");
				wallpaperResourceData.getImage().setPath(path);
				wallpaperResourceData.getImage().setHash(hash);
				wallpaperResourceData.getImage().setLength(String.valueOf(backgroundData.length));
				wallpaperResourceData.getThumbnail().setPath(path);
				wallpaperResourceData.getThumbnail().setHash(hash);
				wallpaperResourceData.getThumbnail().setLength(String.valueOf(backgroundData.length));

				wallpaperResourceData.setLocalpath(path);
				wallpaperResourceData.setLength(String.valueOf(backgroundData.length));
				wallpaperResourceData.setScreen("1");
				wallpaperResourceData.setIscale("100");
				wallpaperResourceData.setHeight("0");
				wallpaperResourceData.setWidth("0");
				wallpaperResourceData.setCovered("0");
				wallpaperResourceData.setLayer("0");
				wallpaperResourceData.setId(String.valueOf(-resourceId));

				WallpaperSourceData sourceData = new WallpaperSourceData();
				sourceData.setId(paperId);
				sourceData.setType(EnumUtil.WallpaperType.static_wallpaper.getValue());
				sourceData.addResourceData(wallpaperResourceData);
				sourceData.setHash(hash);

				WallpaperItemData itemData = sourceData.getItemData();
				itemData.setId(paperId);
				itemData.setType("1");
				// Slide "1" is the value WallpaperHandler.isWallpaperSupportSlide checks, so these
				// wallpapers report sliding.
				itemData.setSlide("1");
				itemData.setIndex("0");
				itemData.setDownload("0");
				itemData.setLiked("0");
				itemData.getThumbnail().setPath(path);

				WallpaperLocalData localData = new WallpaperLocalData();
				localData.setId(itemData.getId());
				localData.setName(itemData.getName() == null ? "" : itemData.getName());
				localData.getThumbnail().setPath(path);
				localData.setExist("1");
				localData.setEnable("1");
				localData.setType(EnumUtil.WallpaperType.static_wallpaper.getValue());
				localData.setHash(hash);

				// The wallpaper is written to the database, marked existing, and saved through
				// MyPaperHandler and the parser before the download record is made, so each store
				// holds it once this returns.
				wallpaperDatabase.updateOrInsertPaper(localData);
				MyPaperHandler.updateExist(localData.getId());
				MyPaperHandler.savedResources(sourceData);
				WallpaperHandler.getInstance().saveWallpaperSourceData(sourceData);

				// A completed download record at 100 percent is written so the created wallpaper
				// is listed like a finished download.
				CustomerDownloadTaskData parse = CustomerDownloadTaskData.parse(localData);
				parse.setPercent("100");
				parse.setComplete_time(String.valueOf(System.currentTimeMillis()));
				parse.setIs_complete("1");
				ProviderFactory.getDBProvider().getDownloadDatabase().updateOrInsert(parse);
				// Only edits also store the resource row; a failure there is logged and the new id
				// is still returned.
				if (isEdit) {
					try {
						ProviderFactory.getDBProvider().getWallpaperResourceDatabase()
								.insertResource(wallpaperResourceData);
					} catch (Exception e) {
						log.error("", e);
					}
				}
				return paperId;
			}
			// Reached for null or empty bytes; the method then returns null.
			log.error("read file error");
		} catch (Exception e) {
			log.error("", e);
		}
		return null;

	}

	public String getSaveBackgroundPath(String paperId) {
		return PathUtils.getLocalPath(createBackgroundPath(paperId));
	}

	/**
	 * mkdir creates only the last path level, so the parent folder is made before the type folder.
	 * Returns the path relative to the local root; e.g. paperid "-5" with type "bg" gives
	 * user/wallpaper/bg/-5.jpg.pet.
	 */
	public String createPath(String paperid, String type) {
		File path = new File(PathUtils.getLocalPath(rootPathWallPaper));
		if (!path.exists())
			path.mkdir();
		File pathBg = new File(PathUtils.getLocalPath(rootPathWallPaper + type));
		if (!pathBg.exists())
			pathBg.mkdir();
		return rootPathWallPaper + type + "/" + paperid + ".jpg.pet";
	}

	/**
	 * Rebuilds the background resource for an already stored image without touching any database;
	 * a missing file gives null, and the id is set to "-1".
	 */
	public WallpaperResourceData buildBackgroundResourceData(String paperid) {
		WallpaperResourceData wallpaperResourceData = null;

		try {
			String path = createBackgroundPath(paperid);
			byte[] bytes = FileUtils.readBytesFile(PathUtils.getLocalPath(path));

			if (bytes == null)
				return null;
			wallpaperResourceData = new WallpaperResourceData();
			wallpaperResourceData.setType("background");
			String hash = DigestStringUtils.hash(bytes);
			wallpaperResourceData.getImage().setPath(path);
			wallpaperResourceData.getImage().setHash(hash);
			wallpaperResourceData.getImage().setLength(String.valueOf(bytes.length));
			wallpaperResourceData.getThumbnail().setPath(path);
			wallpaperResourceData.getThumbnail().setHash(hash);
			wallpaperResourceData.getThumbnail().setLength(String.valueOf(bytes.length));

			wallpaperResourceData.setLocalpath(path);
			wallpaperResourceData.setLength(String.valueOf(bytes.length));
			wallpaperResourceData.setScreen("1");
			wallpaperResourceData.setIscale("100");
			wallpaperResourceData.setHeight("0");
			wallpaperResourceData.setWidth("0");
			wallpaperResourceData.setCovered("0");
			wallpaperResourceData.setLayer("0");

			wallpaperResourceData.setId("-1");

		} catch (Exception e) {
			log.error("", e);
		}
		return wallpaperResourceData;
	}

	public static WallpaperResourceHandler getHandler() {
		if (handler == null)
			handler = new WallpaperResourceHandler();
		return handler;
	}

	/**
	 * Needs a local wallpaper record with a zip path; otherwise, or when the zip is missing or
	 * yields no entries, it returns false.
	 */
	public boolean downloadZipFinish(String id) {
		try {
			log.info("downloadZipFinish unzip id:{} Thread:{}", id, Thread.currentThread().getName());
			WallpaperLocalData localData = ProviderFactory.getDBProvider().getWallpaperDatabase().query(id);
			if (localData == null) {
				return false;
			}
			int result = 0;
			if (!StringUtils.isEmpty(localData.getZip_file().getPath())) {
				String localPath = PathUtils.getLocalPath(localData.getZip_file().getPath());
				File file = new File(localPath);
				boolean hasFile = file.exists();
				// A zip not yet on disk gets one 500 ms wait and a second check before the method
				// gives up.
				if (!hasFile) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						log.error("", e);
					}
					hasFile = file.exists();
				}
				if (hasFile && file.isFile()) {
					// Unzips into the local root; result is the number of entries the utility
					// returns.
					result = FileUtils.unZipFile(localPath, PathUtils.getLocalPath(null)).size();
					log.debug("downloadZipFinish unzip result:{}", result);
				} else {
					log.error("downloadZipFinish unzip id:{} path:{} not a file", id, localPath);
				}
			}

			if (result <= 0) {
				log.error("downloadZipFinish unzip result error:{}", result);
				return false;
			}

			// Loaded only after unzipping, then saved back with the record's hash and written out
			// as saved data.
			WallpaperSourceData wallpaperSourceData = WallpaperHandler.getInstance().getWallpaperSourceDataById(id);
			if (wallpaperSourceData != null) {
				wallpaperSourceData.setHash(localData.getHash());
				WallpaperXmlParser.saveWallpaperSourceData(wallpaperSourceData, null);

				WallpaperXmlParser.writeSavedData(wallpaperSourceData, true);

				List<WallpaperResourceData> list = new ArrayList<WallpaperResourceData>();
				// Only resources with both enabled and edit set to "1" go into the resource
				// database.
				for (WallpaperResourceData item : wallpaperSourceData.getResourceList()) {
					if ("1".equals(item.getEnabled()) && "1".equals(item.getEdit())) {
						list.add(item);
					}
				}
				ProviderFactory.getDBProvider().getWallpaperResourceDatabase().insertBatch(list);
				// The record is marked existing only after the steps above succeed; an exception
				// before this line leaves its exist flag unchanged and returns false.
				localData.setExist("1");
				ProviderFactory.getDBProvider().getWallpaperDatabase().update(localData);
				return true;
			} else {
				log.error("downloadZipFinish id:{} wallpaperSourceData is null", id);
				return false;
			}
		} catch (Exception e) {
			log.error("downloadZipFinish ", e);
		}
		return false;
	}

	/**
	 * Unlike downloadZipFinish, it always waits 500 ms before checking the file and does not
	 * require the unzip to yield entries; it fails only on an empty path, a missing file, no
	 * parsed source data or an exception.
	 */
	public boolean unzipAndIntoDb(String zipPath, String wallpaperId) {
		try {
			if (StringUtils.isEmpty(zipPath)) {
				log.error("unzipAndIntoDb path empty");
				return false;
			}
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				log.error("", e);
			}
			File file = new File(zipPath);
			if (!file.exists() || !file.isFile()) {
				log.error("unzipAndIntoDb path:{} not exists", zipPath);
				return false;
			}
			int result = FileUtils.unZipFile(zipPath, PathUtils.getLocalPath(null)).size();
			log.info("unzipAndIntoDb unzip result:{}", result);
			WallpaperSourceData wallpaperSourceData = WallpaperHandler.getInstance().getWallpaperSourceDataById(
					wallpaperId);
			if (wallpaperSourceData != null) {
				WallpaperXmlParser.writeSavedData(wallpaperSourceData, true);

				List<WallpaperResourceData> list = new ArrayList<WallpaperResourceData>();
				for (WallpaperResourceData item : wallpaperSourceData.getResourceList()) {
					if ("1".equals(item.getEnabled()) && "1".equals(item.getEdit())) {
						list.add(item);
					}
				}
				ProviderFactory.getDBProvider().getWallpaperResourceDatabase().insertBatch(list);

				WallpaperLocalData localData = ProviderFactory.getDBProvider().getWallpaperDatabase()
						.query(wallpaperId);
				// A wallpaper without a database record gets one built from its source data, and
				// its download record is marked complete; an existing record is left as is.
				if (localData == null) {
					localData = new WallpaperLocalData();
					localData.setId(wallpaperSourceData.getId());
					localData.getThumbnail().copy(wallpaperSourceData.getItemData().getThumbnail());
					localData.setType(wallpaperSourceData.getType());
					localData.setSequence(wallpaperSourceData.getSequence());
					localData.setName(wallpaperSourceData.getName());
					localData.setEnable("1");
					localData.setSearch(wallpaperSourceData.getSearch());
					localData.getZip_file().copy(wallpaperSourceData.getZip_file());
					localData.setAuthor(wallpaperSourceData.getAuthor());
					localData.setDescription(wallpaperSourceData.getDescription());
					ProviderFactory.getDBProvider().getWallpaperDatabase().updateOrInsertPaper(localData);
					CustomerDownloadTaskData parse = CustomerDownloadTaskData.parse(localData);
					parse.setIs_complete("1");
					parse.setComplete_time(String.valueOf(System.currentTimeMillis()));
					parse.setPercent("100");
					ProviderFactory.getDBProvider().getDownloadDatabase().update(parse);
				}
				// Both branches register the wallpaper with MyPaperHandler and mark it existing.
				MyPaperHandler.addMyPaper(wallpaperId);
				MyPaperHandler.updateExist(wallpaperId);
				log.info("unzipAndIntoDb path:{} wallpaper:{} suncess", zipPath, wallpaperId);
				return true;
			}
		} catch (Exception e) {
			log.error("", e);
		}
		log.error("unzipAndIntoDb path:{} wallpaper:{} error", zipPath, wallpaperId);
		return false;
	}

	/**
	 * Sends every resource whose tags are empty in one request; with none, no request is made.
	 */
	public void updateResourceFromServer() {
		final WallpaperResourceDatabase database = ProviderFactory.getDBProvider().getWallpaperResourceDatabase();
		List<WallpaperResourceData> list = database.queryEmptyTags();
		if (list == null || list.size() == 0) {
			log.info("updateResourceFromServer no empty tags");
			return;
		}
		log.info("updateResourceFromServer size:{}", list.size());
		SimpleResourceUpdateProtocol protocol = new SimpleResourceUpdateProtocol();
		protocol.getResourceList().addAll(list);

		SimpleProtocolParameters parameters = new SimpleProtocolParameters(protocol);
		parameters.setCallback(new IProtocolCallBack() {
			@Override
			public void handleSimpleData(SimpleData simpleData) {
				log.info("updateResourceFromServer start");
				SimpleResourceUpdateProtocol resultProtocol = (SimpleResourceUpdateProtocol) simpleData;
				// Returned resources are stored only when the result is "success"; errors and
				// other results change nothing.
				if ("success".equals(resultProtocol.getResult())) {
					database.insertBatch(resultProtocol.getResourceList());
				}
				log.info("updateResourceFromServer end");
			}

			@Override
			public void handleError() {
			}
		});
		ProviderFactory.getServiceProvider().toQuery(parameters);
	}

	public boolean hasNewResource(String type) {
		boolean value = false;
		try {
			// Flags are stored per type under "resource_" plus the type; a missing flag or a read
			// error counts as false.
			value = DataPreferences.getInstance().getBoolean("resource_" + type, false);
		} catch (Exception e) {
			log.error("", e);
		}
		return value;
	}

	public void setHasNewResource(String type, boolean value) {
		try {
			// Defaulting to the opposite of value makes a missing key count as a change: e.g. with
			// no stored flag and value true, the read gives false, so true is written and a
			// broadcast sent. An unchanged flag sends nothing.
			boolean temp = DataPreferences.getInstance().getBoolean("resource_" + type, !value);
			if (temp != value) {
				DataPreferences.getInstance().putBoolean("resource_" + type, value);
				// The broadcast is limited to this app's package and carries the new value under
				// "new".
				Intent intent = new Intent("com.selrorix.resource.update");
				intent.setPackage(ApplicationStatus.getInstance().getPackageName());
				intent.putExtra("new", value);
				ApplicationStatus.getContext().sendBroadcast(intent);
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * Applies to the three resource types in turn; each one broadcasts separately, and only if its
	 * flag changes.
	 */
	public void setHasNewResource(boolean value) {
		try {
			setHasNewResource("background", value);
			setHasNewResource("artwork", value);
			setHasNewResource("interaction", value);
		} catch (Exception e) {
			log.error("", e);
		}
	}
}
