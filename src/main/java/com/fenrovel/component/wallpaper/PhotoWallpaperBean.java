/*
 * Builds a photo set inside a wallpaper's source data in three steps. start takes the source data,
 * drops resources whose resid matches this bean's resid and whose type is "video", and resets the
 * index. Each add writes one image to disk, appends a matching resource entry and advances the
 * index. end registers the wallpaper through MyPaperHandler and returns the same source data. Each
 * step catches its own exceptions and returns false or null instead of throwing.
 */
package com.fenrovel.component.wallpaper;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.common.utils.string.StringUtils;

import java.util.Iterator;

public class PhotoWallpaperBean {

	private WallpaperSourceData wallpaperSourceData;

	private String id;

	private final String rootPath = "user/wallpaper/photo/";

	private final String photoKey = "video";

	private final String photoType = "video";

	private ILogger log = LoggerFactory.getLogger(PhotoWallpaperBean.class);

	private int index = 0;

	private String resid;

	public PhotoWallpaperBean(String wallpaperid, final String resid) {
		this.id = wallpaperid;
		this.resid = resid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public WallpaperSourceData getWallpaperSourceData() {
		return wallpaperSourceData;
	}

	public void setWallpaperSourceData(
			WallpaperSourceData wallpaperSourceData) {
		this.wallpaperSourceData = wallpaperSourceData;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean start(WallpaperSourceData sourceData) {
		wallpaperSourceData = sourceData;
		try {
			if (wallpaperSourceData != null) {
				Iterator<WallpaperResourceData> iterator = wallpaperSourceData
						.getResourceList().iterator();
				while (iterator.hasNext()) {
					WallpaperResourceData wallpaperResourceData = iterator
							.next();
					// Matching entries are removed through the iterator during the walk; a null
					// resid throws here, and start then returns false.
					if (resid.equals(wallpaperResourceData.getResid())) {
						if(photoType.equals(wallpaperResourceData.getType())){
							iterator.remove();
						}
					}
				}
				this.index = 0;
			} else {
				log.error("PhotoWallpaperBean WallpaperSourceData is null");
				return false;
			}
			log.info("PhotoWallpaperBean start wallpaperid:{} resid:{}", id, resid);
			return true;
		} catch (Exception e) {
			log.error("", e);
		}
		return false;
	}

	public boolean add(byte[] data,String cale) {
		try {
			String residPath = null;
			// An empty resid becomes folder "0" in the path, while the resource entry keeps resid
			// as given.
			if(StringUtils.isEmpty(resid)){
				residPath = "0";
			}else{
				residPath = resid;
			}
			// Example: source id 42, empty resid and index 0 give
			// user/wallpaper/photo/42/0/0.jpg.pet; the folder uses the source data's id, not the
			// id field. Calling add before start hits the null source and returns false.
			String path = rootPath + wallpaperSourceData.getId() + "/"+residPath+"/" + this.index
					+ ".jpg.pet";
			String hash = DigestStringUtils.hash(data);
			FileUtils.writeBytesFile(data, PathUtils.getLocalPath(path));
			FileData fileData = new FileData();
			fileData.setLength(String.valueOf(data.length));
			fileData.setPath(path);
			fileData.setHash(hash);
			WallpaperResourceData wallpaperResourceData = new WallpaperResourceData();
			wallpaperResourceData.setKey(photoKey);
			wallpaperResourceData.setType(photoType);
			wallpaperResourceData.getImage().copy(fileData);
			wallpaperResourceData.setResid(resid);
			wallpaperResourceData.setIscale(cale);
			wallpaperSourceData.addResourceData(wallpaperResourceData);
			// The index grows only after the entry is added, so a failed write leaves the next
			// file in the same slot.
			this.index++;
			log.debug("PhotoWallpaperBean save path:" + path);
			return true;
		} catch (Exception e) {
			log.error("", e);
		}
		return false;
	}

	public WallpaperSourceData end() {
		try {
			// addMyPaper sets exist to "0", so updateExist must follow it to mark the wallpaper as
			// present.
			MyPaperHandler.addMyPaper(wallpaperSourceData
					.getId());
			MyPaperHandler.updateExist(wallpaperSourceData
					.getId());
			log.info("PhotoWallpaperBean start wallpaperid:{} resid:{}", id, resid);
			return wallpaperSourceData;
		} catch (Exception e) {
			log.error("", e);
		}
		return null;
	}
}
