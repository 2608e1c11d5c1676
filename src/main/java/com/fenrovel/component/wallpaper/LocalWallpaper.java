/*
 * Static helpers for local wallpapers: fetching a wallpaper's source file through the download
 * manager when the stored copy is missing or stale, saving the native and default wallpapers, and
 * reading the user's chosen wallpaper id. The download path wraps the caller's listener, so the
 * file is parsed and saved before the caller's onFinish, and save errors reach the caller as
 * exceptions.
 */
package com.fenrovel.component.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.ITaskListener;
import com.fenrovel.connection.http.download.task.exception.TaskError;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.planting.utils.BitmapUtil;
import com.fenrovel.planting.utils.ResourceUtils;
import com.fenrovel.util.function.PetSetting;
import com.selrorix.R;

import java.io.ByteArrayOutputStream;

public class LocalWallpaper {
	private static ILogger log = LoggerFactory
			.getLogger(LocalWallpaper.class);

	public static void getWallpaperSourceDataFromServer(
			final WallpaperLocalData localData,
			final ITaskListener<DownloadTaskGroup> listener) {
		final WallpaperSourceData wallpaperSourceData = WallpaperHandler
				.getInstance().getWallpaperSourceDataById(localData.getId());
		// A download runs only when no source data is stored for the id or its hash differs from
		// the local record's; a null stored hash also counts as stale.
		if (wallpaperSourceData == null || wallpaperSourceData.getHash() == null
				|| !wallpaperSourceData.getHash().equals(localData.getHash())) {
			log.info("id:{}, download:{}", localData.getId(), true);
			final String name = "wallpaper_item_" + localData.getId();
			FileData fileData = new FileData();
			fileData.setHash(localData.getHash());
			fileData.setPath(localData.getShort_hash());
			DownloadTaskData downloadTaskData = new DownloadTaskData();
			downloadTaskData.setFileData(fileData);
			DownloadTaskGroup group = DownloadTaskManager.getManager().addTask(
					downloadTaskData);
			// A null group from addTask skips everything, and the listener then gets no callback
			// at all.
			if (group != null) {
				AbstractTaskGroupListener templistener = new AbstractTaskGroupListener() {
					@Override
					public void onException(DownloadTaskGroup group, TaskException exp) {
						log.error("", exp);
						if (listener != null) {
							listener.onException(group, exp);
						}
					}

					@Override
					public void onFinish(DownloadTaskGroup group) {
						// 保存source到本地文件（同步）
						try {
							// Parses and stores the downloaded file synchronously; the caller's
							// onFinish runs only after this succeeds.
							WallpaperXmlParser
							.saveWallpaperSourceDataFromHashFile(
									localData.getShort_hash(),
									localData.getHash(), "0");
							if (listener != null) {
								listener.onFinish(group);
							}
						} catch (Exception e) {
							log.error("", e);
							// A save failure is sent through this wrapper's onException as a
							// fileError, so the caller sees an exception instead of a finish.
							onException(group, new TaskException(TaskError.fileError));
						}
					}

					@Override
					public void onRun(DownloadTaskGroup group) {
						log.info("{} percent:{}", name, group.getPercent());
						if (listener != null) {
							listener.onRun(group);
						}
					}
				};
				group.addListener(templistener);
				if (listener != null) {
					// Highest priority is set only when a caller listens for the result; otherwise
					// the priority is left unchanged.
					group.setPriority(DownloadTaskGroup.Priority.highest);
				}
				group.start();
				// If the group already counts as finished after start, onFinish is called here
				// directly, so the save and the caller's callback still run.
				if (group.isFinished()) {
					templistener.onFinish(group);
				}
			}
		} else {
			if (listener != null) {
				// With nothing to download, the caller gets onFinish with a null group, so
				// listeners must accept null.
				listener.onFinish(null);
			}
			log.info("id:{}, download:{}", localData.getId(), false);
		}
	}

	public static WallpaperLocalData saveNativeWallpaperIfNotExist() {
		return ResourceUtils.saveNativeWallpaper(false);
	}

	public static String saveDefaultWallpaper() {
		try {
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inDither = true;
			Bitmap bitmap = BitmapUtil.decodeResource(ApplicationStatus
					.getContext().getResources(), R.drawable.loading_bg, option);
			boolean isScale = false;
			int max = 2048;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Caps the longer side at 2048 and keeps the ratio: 4096x2048 becomes 2048x1024 and
			// 1000x4096 becomes 500x2048; a square larger than 2048 takes the else branch and ends
			// at 2048x2048.
			if (width > height && width > max) {
				height = max * height / width;
				width = max;
				isScale = true;
			} else if (height > max) {
				width = max * width / height;
				height = max;
				isScale = true;
			}
			if (isScale) {
				bitmap = BitmapUtil.scaleBitmap(bitmap, width, height);
			}
			// The bitmap is encoded as PNG into memory and recycled before the bytes are passed
			// on; PNG is lossless, so the quality value has no effect.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			byte[] bs = baos.toByteArray();
			// Returns createWallpaper's result; any exception, including one from a failed decode,
			// is logged and gives null.
			return WallpaperResourceHandler.getHandler().createWallpaper(bs,
					true, true);
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}

	public static String getUserLocalWallpaperId() {
		return PetSetting.getDefinedKey("local_wallpaper_id");
	}
}
