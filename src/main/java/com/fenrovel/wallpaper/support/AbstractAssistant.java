/*
 * Runs wallpaper packages through one of two routes, chosen by start(context, isSyn, isAPK). In
 * the zip route, scan finds files in scanPath, and handle unzips them into
 * PathUtils.getLocalPath("") and acts on each id. In the APK route, the package for paperID is
 * read from the assets of the package named by setIndepentPackageName, and the zip route runs only
 * if that fails. Both routes run inline or on ThreadHelper, depending on isSyn. The setters must
 * come before start because scan, handle and handleApk read those fields. start stores context for
 * onSetWallpaperSucessful and for subclasses via getContext.
 */
package com.fenrovel.wallpaper.support;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.planting.utils.Utility;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;
import com.selrorix.service.SelrorixExecutorService;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 * Finds wallpaper packages named "wallpaper-<id>.selrorix.zip", unpacks them into the local path,
 * then passes each id to setWallpaper and queues a database save. Subclasses decide what setting a
 * wallpaper means.
 */
abstract class AbstractAssistant implements IAssistant, FileFilter {

	/**
	 * Receives each id whose package was unpacked, or a favorite id from accept; isPreview always
	 * carries isGotoPreview.
	 */
	protected abstract void setWallpaper(String paperId, boolean isPreview);

	private static ILogger log = LoggerFactory.getLogger(AbstractAssistant.class);

	private static final boolean IS_DELETE = true;
	private static final String PREFIX = "wallpaper-";
	private static final String SUFFIX = ".selrorix.zip";
	/**
	 * getSharedPath appends this to the parent of the local path; its ".selrorix/" part may then
	 * be replaced by the product's hidden folder name.
	 */
	private static final String DEFAULT_PATH = "/.selrorix/shared/";

	/**
	 * Set to getSharedPath() by init, or by setScanPath but only when the path is an existing
	 * directory.
	 */
	private String scanPath;
	/**
	 * When non-null, scan looks only for this id's file and the APK route opens this id's asset;
	 * when null, scan returns every entry of scanPath.
	 */
	private String paperID = null;
	private boolean isSetWallpaper = true;
	private boolean isGotoPreview = false;
	
	/**
	 * Read by unZipFileFromApk to create the other package's context.
	 */
	private String indepent_package_name;
	

	private Context context;

	public AbstractAssistant() {
	}

	public Context getContext() {
		return context;
	}

	public void setPaperID(String paperID) {
		this.paperID = paperID;
	}

	public void setIsGotoPreview(boolean isGotoPreview) {
		this.isGotoPreview = isGotoPreview;
	}

	public void setIsSetWallpaper(boolean isSetWallpaper) {
		this.isSetWallpaper = isSetWallpaper;
	}

	/**
	 * An invalid path is only logged, so scanPath keeps its previous value.
	 */
	public void setScanPath(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			scanPath = path;
			log.debug("[setScanPath()] [The scanPath is set to {}]", path);
		} else {
			log.debug("[setScanPath()] [{} is not a path]", path);
		}
	}

	/**
	 * Returns null when scanPath is not a directory, when paperID's file is absent, or when an
	 * exception is caught. Without paperID it returns all entries unfiltered, and unzip later
	 * skips names lacking SUFFIX.
	 */
	private File[] scan() {
		log.info("[scan()] start");
		File files[] = null;
		try {
			File folder = new File(scanPath);
			if (folder.isDirectory()) {
				if (null != paperID) {
					File wallpaperfile = new File(new StringBuilder(scanPath).append("/").append(PREFIX)
							.append(paperID).append(SUFFIX).toString());
					if (wallpaperfile.exists()) {
						files = new File[] { wallpaperfile };
					} else {
						files = null;
					}
					// If the requested id is already the current wallpaper, success is reported at
					// once (except on vivo, lenovo or coco builds), whether or not its file
					// exists; a present file is still returned.
					log.debug("paperid:{} is myfavorite!", paperID);
					String wallpaperId = WallpaperSetting.getWallpaper();
					log.debug("current paper id:{} !", wallpaperId);
					if (null != wallpaperId && wallpaperId.equals(paperID)) {
						if ((!Product.vivo.isEnable()) && (!Product.lenovo.isEnable()) && (!Product.coco.isEnable())) {
							if (this.isSetWallpaper) {
								onSetWallpaperSucessful(paperID);
							}
						}
					}
				} else {
					files = folder.listFiles();
				}
				log.debug("[scan()] finish [file length : {}]", null != files ? files.length : 0);
			} else {
				log.info("scan path is not a Directory:{}" , scanPath);
			}
		} catch (Exception e) {
			log.error("scan file error:", e);
		} 
		return files;
	}

	/**
	 * Matches only names of the form PREFIX + id + SUFFIX, e.g. "wallpaper-42.selrorix.zip" gives id
	 * "42". A favorite id has its file deleted and its wallpaper set directly, and the file is
	 * rejected. Other ids are accepted when no paperID is set or when the id equals paperID.
	 */
	@Override
	public boolean accept(File pathname) {
		boolean accept_result = false;

		String fileName = pathname.getName();
		int prefix = fileName.indexOf(PREFIX);
		int subfix = fileName.indexOf(SUFFIX);

		// These checks keep the substring bounds valid; for example, "wallpaper-.selrorix.zip"
		// passes and yields an empty id.
		if (fileName.startsWith(PREFIX) && fileName.endsWith(SUFFIX) && prefix == 0 && subfix > prefix) {
			String paperid = fileName.substring(PREFIX.length(), subfix);

			if (MyPaperHandler.isFavorite(paperid)) {
				if ((null == this.paperID) || (this.paperID.equals(paperid))) {
					pathname.delete();
					String wallpaperId = WallpaperSetting.getWallpaper();
					// With no current id recorded, the wallpaper is set without consulting
					// isSetWallpaper; otherwise the id must differ from the current one and
					// setting must be enabled.
					if (null == wallpaperId || (!wallpaperId.equals(paperid) && this.isSetWallpaper)) {
						setWallpaper(paperid, isGotoPreview);
					}
				}

			} else {
				log.debug("[accept() return true;] [pathname:{}]", pathname);
				if ((null != this.paperID) && (!this.paperID.equals(paperid))) {
					return accept_result;
				}
				return true;
			}
		}

		log.debug("[accept() return false;] [pathname:{}]", pathname);
		return accept_result;
	}

	/**
	 * Returns an array sized to the input, with successful ids packed at the front and trailing
	 * nulls for files that failed every attempt; null or empty input gives null. For example,
	 * three files where the second fails give {id1, id3, null}.
	 */
	private String[] unZip(File[] files) {
		String result[] = null;
		if (files != null && files.length != 0) {
			result = new String[files.length];
			int i = 0;
			for (File file : files) {
				// up to three attempts per file, stopping at the first success
				int tryTimes = 1;
				while (true) {
					String re = unzip(file);
					if (re != null) {
						result[i] = re;
						i++;
					}
					tryTimes++;
					if (tryTimes >= 4 || re != null) {
						break;
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * 
	 * @param file
	 * @return wallpaperId
	 */
	private String unzip(File file) {
		String result = null;
		try {
			// Names lacking SUFFIX return null untouched. A ZipException or IOException from
			// extraction also leaves null, so unZip tries again.
			if (!file.getName().endsWith(SUFFIX)) {
				result = null;
			}else{
				long starttime = System.currentTimeMillis();
				log.debug("unzip file path:{}",file.getPath());
				FileUtils.unZipFile(file.getPath(), PathUtils.getLocalPath(""));
				long endtime = System.currentTimeMillis();
				log.info("[unzip time] {}", endtime - starttime);
				// The zip is deleted right after extraction; the id is then cut from the name, so
				// "wallpaper-a7.selrorix.zip" yields "a7".
				file.delete();
				String fileName = file.getName();

				int prefix = fileName.indexOf(PREFIX);
				int subfix = fileName.indexOf(SUFFIX);

				if (prefix == 0 && subfix > prefix) {
					result = fileName.substring(prefix + PREFIX.length(), subfix);
					log.verbose("[unZip] [wallpaperID:{}] [fileName:{}]", result, fileName);
				} else {
					log.error("[unZip] [can't catch wallpaperID] [fileName:{}]", fileName);
				}
			}

		} catch (ZipException e) {
			result = null;
			log.error("", e);
		} catch (IOException e) {
			result = null;
			log.error("", e);
		}
		return result;
	}

	private void start(final Context context, boolean isSyn) {
		// context is stored before scanning because scan can reach onSetWallpaperSucessful, which
		// reads it. Nothing runs when scan finds no files, and exceptions from handle are logged
		// and dropped on both paths.
		this.context = context;
		final File files[] = scan();

		if (null != files && files.length > 0) {
			if (isSyn) {
				try {
					handle(files);
				} catch (Exception e) {
					log.warn("AbstractAssistant start" , e);
				}
			}else{
				ThreadHelper.getInstance().post(new Runnable() {

					@Override
					public void run() {
						try {
							handle(files);
						} catch (Exception e) {
							log.warn("AbstractAssistant start" , e);
						}
					}

				});
			}
		}
	}
	
	/**
	 * Subclass constructors call this so scanPath has a default before any setScanPath.
	 */
	protected void init(){
		this.scanPath = getSharedPath();
	}
	
	@Override
	public String getSharedPath() {
		// The result is the parent of the local path plus DEFAULT_PATH. A null parent becomes the
		// text "null" through String.valueOf. Unless pet is enabled, ".selrorix/" is swapped for
		// the hidden folder name.
		String tempPath = PathUtils.getLocalPath("");
		File tempFile = new File(tempPath);
		String parrentPath = tempFile.getParent();
		String result = new StringBuilder(String.valueOf(parrentPath)).append(AbstractAssistant.DEFAULT_PATH).toString();
		if (!Product.pet.isEnable()) {
			result = result.replace(".selrorix/" , Product.getHideFolderName());
		}
		return result;
	}

	public void handle(File files[]) {
		// Null slots from unZip are skipped. When HuaweiCache has no list, the wallpaper is set
		// regardless of isSetWallpaper; otherwise the id must be absent from the list and setting
		// enabled. The database save task is queued for every unpacked id either way.
		String result[] = unZip(files);
		// 设置壁纸
		if (null != result) {
			for (String wallpaperID : result) {
				if (null == wallpaperID) {
					continue;
				}
				if(HuaweiCache.getPaperids() == null || (!HuaweiCache.getPaperids().contains(wallpaperID)  && this.isSetWallpaper)){
					setWallpaper(wallpaperID, isGotoPreview);
				}
				// 这边作本地的保存。
				ResourcePackageWallpaperToDBTask task = new ResourcePackageWallpaperToDBTask();
				task.setWallpaperId(wallpaperID);
				SelrorixExecutorService.getInstance().execute(ApplicationStatus.getContext(), task);
			}
		}
	}

	/**
	 * On telecom builds, the lock screen provider is notified first. Then, if the app's wallpaper
	 * is shown, a toast is posted to the main looper and a fixed package's home activity is
	 * started. FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity. On pet,
	 * wallpaper or coco builds, the toast is shown on the calling thread.
	 */
	protected void onSetWallpaperSucessful(final String paperId) {
		if (Product.telecom.isEnable()) {
			ProviderFactory.getLockScreenProvider().notifyLockscreenShutdown();
		}
		
		if(Product.telecom.isEnable()){
			if (Utility.isSelroRixWallpaperShownNow(context)) {
				/**
				 * 下载完成提示,按home跳转桌面
				 */
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(context, R.string.wallpaper_download_finish_toast, Toast.LENGTH_SHORT).show();
					}
				});
				
				Intent intent = new Intent();
				intent.setPackage("telecom.mdesk");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		
		if (Product.pet.isEnable() || Product.wallpaper.isEnable() || Product.coco.isEnable()) {
			if (Utility.isSelroRixWallpaperShownNow(context)) {
				Toast.makeText(context, R.string.set_wallpaper_success_gp, Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void start(Context context, boolean isSyn, boolean isAPK) {
		
		if(!isAPK){
			start(context, isSyn);
			
		}else{
			this.context = context;
			
			if(isSyn){
				boolean result = handleApk();
				if(!result){
					start(context, isSyn);
				}
			}else{
				// Inside the posted task, a failed APK attempt falls back to start with isSyn
				// false, so handling of the scanned files is posted once more.
				ThreadHelper.getInstance().post(new Runnable() {

					@Override
					public void run() {
						try {
							boolean result = handleApk();
							if(!result){
								start(context, isSyn);
							}
						} catch (Exception e) {
							log.warn("AbstractAssistant start" , e);
						}
					}

				});
			}
			
		}
	}
	
	/**
	 * Writes each non-directory entry under the local path, creating parent folders; isWithin
	 * skips entries whose canonical path leaves it. Returns true only if the whole stream is read
	 * without an exception; any failure, such as a missing package or asset, gives false.
	 */
	private boolean unZipFileFromApk(){
		boolean result = false;
		try {
			String filename = PREFIX + paperID + SUFFIX;
			Context tempContext = context.createPackageContext(this.indepent_package_name, Context.CONTEXT_IGNORE_SECURITY);
	        InputStream istream = tempContext.getAssets().open(filename);
	        
			ZipInputStream zipInputStream = new ZipInputStream(istream);
			try {
			byte[] buffer = new byte[2 * 1023];
			ZipEntry zipEntry = null;
			File baseDir = new File(PathUtils.getLocalPath(""));
			
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (!zipEntry.isDirectory()) {
					String zePath = PathUtils.getLocalPath(zipEntry.getName());
					File temp = new File(zePath);
					if (!isWithin(baseDir, temp)) {
						log.warn("[unZipFileFromApk] [skip entry outside local path] [entry:{}]", zipEntry.getName());
						continue;
					}
					FileUtils.createDir(temp.getParentFile());
					OutputStream os = new FileOutputStream(temp);
					try{
						int readlen = 0;
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// loop copies exactly one entry.
						while ((readlen = zipInputStream.read(buffer)) != -1) {
							os.write(buffer, 0, readlen);
						}
					}finally{
						os.close();
					}
				}
			}
			
			} finally {
				zipInputStream.close();
			}
			result = true;
		} catch (Exception e) {
			log.error("" , e);
		}
		return result;
	}
	
	/**
	 * Canonical paths resolve ".." segments and symlinks before comparing. The appended separator
	 * stops base "/data/a" from admitting "/data/ab/x".
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	
	/**
	 * Works like handle for the single paperID, but here the HuaweiCache check ignores
	 * isSetWallpaper. Returns false only when extraction failed, which makes start fall back to
	 * scanning.
	 */
	private boolean handleApk(){
		
		boolean result = unZipFileFromApk();
		if(!result){
			return false;
		}
		
		if(HuaweiCache.getPaperids() == null || !(HuaweiCache.getPaperids().contains(paperID))){
			setWallpaper(paperID, isGotoPreview);
		}
		// 这边作本地的保存。
		ResourcePackageWallpaperToDBTask task = new ResourcePackageWallpaperToDBTask();
		task.setWallpaperId(paperID);
		SelrorixExecutorService.getInstance().execute(ApplicationStatus.getContext(), task);	
		
		return true;
	}

	@Override
	public void setIndepentPackageName(String package_name) {
		indepent_package_name = package_name;
	}
	
}
