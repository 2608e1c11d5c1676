/*
 * Each marker file is replaced on every write. The run and wallpaper files hold the independent
 * version number, and the time file holds the current millis. getTime reads the time file under
 * the same lock as writeTime and returns -1 when it is missing, unreadable or not a number. Each
 * writer retries by calling itself with an attempt count, which starts at 1 from its public
 * overload.
 */
package com.fenrovel.wallpaper.support;

import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.Product;

import java.io.File;
import java.io.IOException;

/**
 * Writes marker files under the common selrorix paths, and does nothing on lenovo builds. A failed
 * write is retried through ThreadHelper.
 */
public class RecordUtils {

	/**
	 * Attempts start at 1 and a retry is posted while times <= 3, so each write is tried at most
	 * four times.
	 */
	private static final int MAX_TIME = 3;
	private static ILogger log = LoggerFactory.getLogger(RecordUtils.class);
	/**
	 * Guards only the time file, shared by writeTime and getTime; the run and wallpaper writers
	 * take no lock.
	 */
	private static Object lock = new Object();

	public static void writeRun() {
		writeRun(1);
	}

	private static void writeRun(final int times) {
		if (!Product.lenovo.isEnable()) {
			String wallpaper_run_path = PathUtils.getSelrorixCommonRunPath();
			File file = new File(wallpaper_run_path);
			ensureParrent(file);

			try {
				// The existing file is removed and recreated, so each write starts from a new
				// file.
				if (file.exists()) {
					file.delete();
				}
				if (!file.exists()) {
					file.createNewFile();
					log.info("createNewFile() finish");
				}
				
				int softVersion = getVersion();
				FileUtils.writeBytesFile(String.valueOf(softVersion).getBytes(), file.getPath());
			} catch (IOException e) {
				log.error("writeRun error:", e);
				if (times <= MAX_TIME) {
					final int nextTime = times + 1;
					// The retry is posted with a 1000L argument and the incremented count. If
					// attempts 1 to 4 all fail, retries are posted for 2, 3 and 4 only.
					ThreadHelper.getInstance().post(new Runnable() {

						@Override
						public void run() {
							writeRun(nextTime);
						}
					}, 1000L);
				}
			}
		}
	}

	public static void writeWallpaper(Context context) {
		writeWallpaper(1);
	}

	private static void writeWallpaper(final int times) {
		if (!Product.lenovo.isEnable()) {
			int softVersion = getVersion();

			File file = new File(PathUtils.getSelrorixCommonWallpaperPath());
			ensureParrent(file);
			try {
				if (file.exists()) {
					file.delete();
				}
				if (!file.exists()) {
					file.createNewFile();
					log.info("createNewFile() finish");
				}
				FileUtils.writeBytesFile(String.valueOf(softVersion).getBytes(), file.getPath());
			} catch (IOException e) {
				log.error("writeWallpaper error:", e);
				if (times <= MAX_TIME) {
					final int nextTime = times + 1;
					ThreadHelper.getInstance().post(new Runnable() {

						@Override
						public void run() {
							writeWallpaper(nextTime);
						}
					}, 1000L);
				}
			}
		}
	}

	public static void writeTime(Context context) {
		writeTime(context, 1);
	}

	private static void writeTime(final Context context , final int times) {
		if (!Product.lenovo.isEnable()) {
			File file = new File(PathUtils.getSelrorixCommonTimePath());
			ensureParrent(file);
			try {
				synchronized (lock) {
					String parrentPath = file.getParent();
					File parrentFile = new File(parrentPath);
					// Every file in the time file's directory is deleted, not only the time file,
					// so anything else stored there is lost on each write.
					File[] files = parrentFile.listFiles();
					for (File temp : files != null ? files : new File[0]) {
						if (temp.exists()) {
							temp.delete();
						}
					}
					if (!file.exists()) {
						file.createNewFile();
						log.info("createNewFile() finish");
					}
					FileUtils.writeBytesFile(String.valueOf(System.currentTimeMillis()).getBytes(), file.getPath());
				}
			} catch (IOException e) {
				log.error("writeTime error:", e);
				if (times <= MAX_TIME) {
					final int nextTime = times + 1;
					// Unlike the other two writers, this retry is posted without the 1000L
					// argument.
					ThreadHelper.getInstance().post(new Runnable() {

						@Override
						public void run() {
							writeTime(context , nextTime);
						}
					});
				}
			}
		}
	}

	public static long getTime(Context context) {
		long result = -1;
		File file = new File(PathUtils.getSelrorixCommonTimePath());
		synchronized (lock) {
			if (file.exists()) {
				try {
					byte[] datas = FileUtils.readBytesFile(file.getPath());
					// Bytes are decoded with the platform default charset, and any content that is
					// not a number, such as "abc", gives -1.
					result = StringUtils.parseLong(new String(datas), -1);
				} catch (IOException e) {
					log.error("", e);
				}
			}
			return result;
		}
	}

	/**
	 * A failed mkdirs is not reported here; createNewFile then throws IOException, which starts
	 * the caller's retry.
	 */
	private static void ensureParrent(File file) {
		log.info("ensureParrent()");
		File parrent = new File(file.getParent());
		if (!parrent.exists()) {
			parrent.mkdirs();
		}
	}

	private static int getVersion() {
		return ApplicationStatus.getInstance().getIndependentVersion();
	}
}
