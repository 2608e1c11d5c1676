/*
 * Performs one-time setup for the wallpaper app. It copies bundled wallpaper, tag and advertise
 * documents from the document provider into the databases, and saves the device's current system
 * wallpaper as a local wallpaper entry. It also clears old local folders and records the current
 * file and soft versions. isFirstRunCopyDependence is the entry point: it first runs
 * isFirstRunWallpaper and then the import steps in a fixed order. Each of the two phases is
 * guarded by its own preference flag, and that flag is written only after every step has
 * succeeded. Both public setup methods are synchronized on the class, so the nested call re-enters
 * the same lock.
 */
package com.fenrovel.planting.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.AdvertiseContentData;
import com.fenrovel.common.data.simple.local.ContentDBData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.protocol.SimpleAdvertiseContentProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleQueryWallpaperProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperListProtocol;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperTagsProtocol;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Product;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.perference.PetSysStatusPreferences;
import com.fenrovel.component.perference.UserInfoPreferences;
import com.fenrovel.component.perference.VersionPreferences;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.component.wallpaper.WallpaperResourceHandler;
import com.fenrovel.database.table.ContentDatabase;
import com.fenrovel.database.table.WallpaperDatabase;
import com.fenrovel.database.table.WallpaperTagDatabase;
import com.fenrovel.util.function.PetSetting;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.wallpaper.support.PackageShedules;
import com.fenrovel.wallpaper.support.RecordUtils;
import com.selrorix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class ResourceUtils {
	private static ILogger log = LoggerFactory.getLogger(ResourceUtils.class);

	/**
	 * True only when ApplicationStatus reports a positive wallpaper resource id, which is the same
	 * test isFirstRunWallpaper applies before choosing that id as the next wallpaper.
	 */
	public static boolean isDependenceResouceVersion() {
		return ApplicationStatus.getInstance().getWallpaperResourceID() > 0;
	}

	/**
	 * Returns true only when the first-run flag is set and every step completes without an
	 * exception. Because writeFirstRun is the last step, any failure leaves the flag set, and the
	 * whole sequence runs again on the next call, so each step has to tolerate being repeated.
	 */
	public synchronized static boolean isFirstRunCopyDependence() {
		if (UserInfoPreferences.getInstance().isFirstRun()) {
			log.info("local soft is not equal soft");
			try {
				// Its boolean result is ignored; it checks its own flag, so it does nothing once
				// the wallpaper phase has completed.
				isFirstRunWallpaper();
				ProviderFactory.getLockScreenProvider()
						.notifyLockscreenPrepare();
				saveAdvertiseContentDataIntoDb();
				saveWallpaperTagIntoDb();
				// The two half-second pauses, plus the one-second pause inside
				// saveWallpaperResourceZipIntoDb, add about two seconds of sleeping to this call.
				Thread.sleep(500);
				saveWallpaperListIntoDb();
				Thread.sleep(500);
				// Runs after the list import because it updates the rows for the same wallpaper
				// list and marks each one as existing.
				saveWallpaperResourceZipIntoDb();
				// May already have run inside isFirstRunWallpaper when Product.telecom is enabled;
				// the saved-current-wallpaper preference keeps it from saving a second copy.
				saveNativeWallpaper();
				log.debug("invoke ResourceUtils.saveWallpaperListIntoDb finish");
				AssetsUtil.loadDependenceWallpaperResource();
				PackageShedules shedules = new PackageShedules();
				// Resets the send times of the list and tag schedules after both imports.
				shedules.resetSendTime(PackageShedules.SheduleKey.wallpaper_list);
				shedules.resetSendTime(PackageShedules.SheduleKey.wallpaper_tag);
				UserInfoPreferences.getInstance().writeFirstRun();
				return true;
			} catch (Exception e) {
				LoggerFactory.getLogger(ResourceUtils.class).error("", e);
			}
		}
		return false;
	}

	/**
	 * Returns true only when its own flag is set and all steps succeed; writeFirstRunWallpaper
	 * comes last, so a failure makes the phase repeat on the next call.
	 */
	public synchronized static boolean isFirstRunWallpaper() {
		if (UserInfoPreferences.getInstance().isFirstRunWallpaper()) {
			try {
				ApplicationStatus.getInstance().refreshUseSDCard();
				int paper_id = ApplicationStatus.getInstance()
						.getWallpaperResourceID();
				log.info("loadResource: " + paper_id);
				// Only a positive id passes here, as zero and negative ids mean no resource. The id
				// only becomes the next wallpaper when none is set yet, so an existing choice is kept.
				if (paper_id > 0) {
					WallpaperXmlParser.deleteWallpaperSourceData(String
							.valueOf(paper_id));
					if (StringUtils.isEmpty(WallpaperSetting.getWallpaper())) {
						WallpaperSetting.setNextWallpaper(String
								.valueOf(paper_id));
					}
				}
				RecordUtils.writeRun();
				if (Product.telecom.isEnable()) {
					saveNativeWallpaper();
				}
				// The shortcut and the inited status are applied only after the file cleanup has
				// finished without throwing.
				handlerFileSystem();
				ProviderFactory.getUIProvider().addShortcut();
				PetSysStatusPreferences.getInstance().setInited();
				UserInfoPreferences.getInstance().writeFirstRunWallpaper();
				return true;
			} catch (Exception e) {
				LoggerFactory.getLogger(ResourceUtils.class).error("", e);
			}
		}
		return false;
	}

	/**
	 * Deletes the "local/" folder under both the local path and the SD card path. For the listed
	 * older local soft versions it also renames files under the wallpaper folder. Finally it
	 * stores the current file version and soft version in VersionPreferences.
	 */
	private static void handlerFileSystem() {
		File file = new File(PathUtils.getLocalPath("local/"));
		log.debug("FileUtils.deleteDir:{}", file.getAbsolutePath());
		FileUtils.deleteDir(file);

		file = new File(PathUtils.getSDcardSelrorixPath() + "local/");
		log.debug("FileUtils.deleteDir:{}", file.getAbsolutePath());
		FileUtils.deleteDir(file);

		String local_soft = UserInfoPreferences.getInstance().getLocalSoft();
		// Only these five exact strings trigger the rename. Calling equals on the literal means a
		// null local soft value simply skips it, as does any other value such as "2.5".
		if ("2.4".equals(local_soft) || "2.3".equals(local_soft)
				|| "2.2".equals(local_soft) || "2.1".equals(local_soft)
				|| "2.0".equals(local_soft)) {
			file = new File(PathUtils.getLocalPath("wallpaper"));
			rename(file);
			log.debug("renameFile :{}", file.getAbsolutePath());
		}
		int version = ApplicationStatus.getInstance().getSoftFileVersion();
		String soft_ver = ApplicationStatus.getInstance().getSoftVersion();
		VersionPreferences.getInstance().putFileVersion(
				String.valueOf(version));
		VersionPreferences.getInstance().putSoftVersion(soft_ver);
	}

	/**
	 * Walks directories depth first, and only plain files whose path ends in ".pet" are renamed to
	 * the path returned by PathUtils.encodeExt.
	 */
	private static void rename(File file) {
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				rename(f);
			}
		} else if (file.isFile()) {
			String path = file.getAbsolutePath();
			if (path.endsWith(".pet")) {
				path = PathUtils.encodeExt(path);
				log.info("rename path:" + path);
				file.renameTo(new File(path));
			}
		}
	}

	/**
	 * Reads the wallpaper list document under "resource_" plus the language type, and falls back
	 * to "resource_en_US" when none is found. For each listed wallpaper it batch-inserts the
	 * resources of its source data, then marks the wallpaper as existing and updates its row.
	 */
	private static void saveWallpaperResourceZipIntoDb() {
		WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider()
				.getWallpaperDatabase();
		long start = System.currentTimeMillis();
		log.info("WallpaperResourceIntoDB start");
		String key = "resource_"
				+ ApplicationStatus.getInstance().getLangugeType();
		String key_en = "resource_en_US";
		// Both keys are written with null data before they are read back below.
		ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_list", key, null);
		ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_list", key_en, null);
		
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			log.error("", e);
		}
		SimpleData dopcument_data = ProviderFactory.getDocumentProvider()
				.getDocumentData("wallpaper_list", key);
		if (dopcument_data == null) {
			dopcument_data = ProviderFactory.getDocumentProvider()
					.getDocumentData("wallpaper_list", key_en);
		}
		if (dopcument_data != null) {
			List<WallpaperLocalData> list = null;
			// Only these two protocol types yield a list; any other type leaves the list null and
			// ends in the "null or empty" log.
			if (dopcument_data instanceof SimpleWallpaperListProtocol) {
				list = ((SimpleWallpaperListProtocol) dopcument_data)
						.getLocalList();
			} else if (dopcument_data instanceof SimpleQueryWallpaperProtocol) {
				list = ((SimpleQueryWallpaperProtocol) dopcument_data)
						.getWallpaperLocalList();
			}
			if (list != null && list.size() > 0) {
				for (WallpaperLocalData data : list) {
					WallpaperSourceData source_data = WallpaperHandler
							.getInstance().getWallpaperSourceDataById(
									data.getId());
					if (source_data != null) {
						ProviderFactory
								.getDBProvider()
								.getWallpaperResourceDatabase()
								.insertBatch(source_data.getResourceList());
					}
					// Every listed wallpaper is marked as existing and updated, including those
					// for which no source data was found.
					data.setExist("1");
					wallpaperDatabase.update(data);
				}
				// A single change notification is sent after the whole loop rather than one per
				// row.
				ProviderFactory.getDBProvider().getWallpaperDatabase()
						.notifyChange();
			} else {
				log.info("WallpaperResourceIntoDB list is null or empty");
			}
		}
		log.info("WallpaperResourceIntoDB end time "
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * Copies each advertise entry from the "advertise_list" content document into a ContentDBData
	 * row with content type "advertise". It upserts that row and then marks it as existing by id
	 * and type. It logs and skips the copy when the document is missing.
	 */
	private static void saveAdvertiseContentDataIntoDb() {
		long start = System.currentTimeMillis();
		log.info("saveAdvertiseContentDataIntoDb start");
		ContentDatabase db = ProviderFactory.getDBProvider()
				.getContentDatabase();
		SimpleData simpleData = ProviderFactory.getDocumentProvider()
				.getDocumentData("content", "advertise_list");
		if (simpleData == null) {
			log.info("saveAdvertiseContentDataIntoDb simpleData is null");
		} else {
			SimpleAdvertiseContentProtocol simpleAdvertiseContentProtocol = (SimpleAdvertiseContentProtocol) simpleData;
			List<AdvertiseContentData> list = simpleAdvertiseContentProtocol
					.getAdvertiseContentList();
			for (AdvertiseContentData d : list) {
				ContentDBData data = new ContentDBData();
				data.setId(d.getId());
				data.setEnabled(d.getEnabled());
				data.setSequence(d.getSequence());
				data.setTime_start(d.getTime_start());
				data.setTime_end(d.getTime_end());
				data.setTime_type(d.getTime_type());
				data.setContent_type("advertise");
				db.updateOrInsert(data);
				db.markExist(d.getId(), "advertise");
			}
		}
		log.info("saveAdvertiseContentDataIntoDb end time "
				+ (System.currentTimeMillis() - start));
	}

	/**
	 * Reads the list under the bare language type, falling back to "en_US", and batch-inserts it.
	 * Unlike the resource step, an empty list is still inserted and notified; only a null list is
	 * skipped.
	 */
	private static void saveWallpaperListIntoDb() {
		long start = System.currentTimeMillis();
		log.info("[WallpaperListIntoDB]");
		String key = ApplicationStatus.getInstance().getLangugeType();

		ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_list", key, null);
		ProviderFactory.getDocumentProvider().putDocumentData("wallpaper_list", "en_US", null);
		SimpleData dopcument_data = ProviderFactory.getDocumentProvider()
				.getDocumentData("wallpaper_list", key);
		if (dopcument_data == null) {
			dopcument_data = ProviderFactory.getDocumentProvider()
					.getDocumentData("wallpaper_list", "en_US");
		}
		if (dopcument_data != null) {
			List<WallpaperLocalData> list = null;
			if (dopcument_data instanceof SimpleWallpaperListProtocol) {
				list = ((SimpleWallpaperListProtocol) dopcument_data)
						.getLocalList();
			} else if (dopcument_data instanceof SimpleQueryWallpaperProtocol) {
				list = ((SimpleQueryWallpaperProtocol) dopcument_data)
						.getWallpaperLocalList();
			}
			if (list != null) {
				WallpaperDatabase wallpaperDatabase = ProviderFactory
						.getDBProvider().getWallpaperDatabase();
				wallpaperDatabase.insertBatch(list);
				wallpaperDatabase.notifyChange();
			}
		}
		log.info("[WallpaperListIntoDB][end][" + (System.currentTimeMillis() - start)
				+ "]");
	}

	/**
	 * Has no English fallback: when there is no tag document for the current language, nothing is
	 * inserted.
	 */
	private static void saveWallpaperTagIntoDb() {
		long start = System.currentTimeMillis();
		log.info("WallpaperTagIntoDB start");
		String key = ApplicationStatus.getInstance().getLangugeType();
		SimpleWallpaperTagsProtocol tagsProtocol = (SimpleWallpaperTagsProtocol) ProviderFactory
				.getDocumentProvider().getDocumentData("wallpaper_tags", key);
		if (tagsProtocol != null) {
			WallpaperTagDatabase wallpaperTagDatabase = ProviderFactory
					.getDBProvider().getWallpaperTagDatabase();
			wallpaperTagDatabase.insertBatch(tagsProtocol.getTagList());
			wallpaperTagDatabase.notifyChange();
		}
		log.info("WallpaperTagIntoDB end time "
				+ (System.currentTimeMillis() - start));
	}

	private static void saveNativeWallpaper() {
		// Skipped when Product.la is enabled or the wallpaper was already saved. The flag is set
		// only when a row was created, so a failed capture is retried on a later run.
		if (!Product.la.isEnable()
				&& !PetSysStatusPreferences.getInstance().isSavedCurrentWallpaper()) {
			log.debug("invoke LocalWallpaper.saveCurrentWallpaper");
			WallpaperLocalData data = saveNativeWallpaper(false);
			if (data != null) {
				PetSysStatusPreferences.getInstance().setSavedCurrentWallpaper(true);
			}
		}
	}

	/**
	 * Captures the system wallpaper as JPEG bytes and hands them, together with isNew, to
	 * createWallpaper. An empty id returns null. Otherwise the new row is named with the localized
	 * local-wallpaper name and upserted. It is then added to my papers and marked as existing, and
	 * its id is stored under "local_wallpaper_id".
	 */
	public static WallpaperLocalData saveNativeWallpaper(boolean isNew) {
		byte[] data = getCurrentWallpaper();
		String id = WallpaperResourceHandler.getHandler().createWallpaper(data,
				isNew);
		if (StringUtils.isEmpty(id)) {
			return null;
		}
		Context context = ApplicationStatus.getContext();
		String name = context.getText(R.string.wallpaper_local_name).toString();
		WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider()
				.getWallpaperDatabase();
		WallpaperLocalData local_data = wallpaperDatabase.query(id);
		local_data.setName(name);
		wallpaperDatabase.updateOrInsertPaper(local_data);
		MyPaperHandler.addMyPaper(local_data.getId());
		MyPaperHandler.updateExist(local_data.getId());
		ProviderFactory.getDBProvider().getWallpaperDatabase().notifyChange();
		PetSetting.setDefinedKey("local_wallpaper_id", id);
		return local_data;
	}

	/**
	 * Returns null when there is no drawable. Catching Throwable also covers the
	 * ClassCastException raised when the drawable is not a BitmapDrawable, which likewise ends in
	 * null.
	 */
	private static byte[] getCurrentWallpaper() {
		byte[] data = null;
		Context mContext = ApplicationStatus.getContext();
		WallpaperManager manager = WallpaperManager.getInstance(mContext);
		Bitmap bm = null;
		try {
			BitmapDrawable d = (BitmapDrawable) manager.getDrawable();
			if (d != null) {
				bm = d.getBitmap();
			}
		} catch (Throwable e) {
			log.error("", e);
		}
		if (bm == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
		data = os.toByteArray();
		return data;
	}
}
