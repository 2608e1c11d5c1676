/*
 * Looks up, saves and describes wallpaper source data through one eagerly created shared instance.
 * Reads prefer a user-edited copy from MyPaperHandler and fall back to WallpaperXmlParser, and
 * saves go back through the parser. Download requests and feature flags go through
 * ProviderFactory's service and document providers. Two static helpers report whether a wallpaper
 * slides and shift a static wallpaper's matrix by a slide offset.
 */
package com.fenrovel.component.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.fenrovel.common.data.simple.SimpleData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.protocol.SimpleWallpaperDownloadProtocol;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.WallpaperXmlParser;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.SimpleProtocolParameters;

public class WallpaperHandler {
	private static WallpaperHandler instance = new WallpaperHandler();
	
	private ILogger log = LoggerFactory.getLogger(this.getClass());

	private WallpaperHandler() {
	}

	public static WallpaperHandler getInstance() {
		if (instance == null)
			instance = new WallpaperHandler();
		return instance;
	}

	public WallpaperSourceData getWallpaperSourceDataById(String id) {
		return WallpaperXmlParser.getWallpaperSourceData(id);
	}

	/**
	 * 获取编辑过的部件,如果没编辑过则读取默认设置
	 */
	public WallpaperSourceData getWallpaperSourceData(String id, boolean isEdit) {
		// When isEdit is false, or no edited copy exists for id, the parser's default data is
		// returned, and that may still be null.
		WallpaperSourceData wallpaperSourceData = null;
		if (isEdit) {
			wallpaperSourceData = MyPaperHandler.readResources(id);
		}
		if (wallpaperSourceData == null) {
			wallpaperSourceData = getWallpaperSourceDataById(id);
		}
		return wallpaperSourceData;
	}

	/**
	 * Package-private so WallpaperResourceHandler can persist newly created wallpapers; a parser
	 * exception is logged and reported as false rather than thrown.
	 */
	boolean saveWallpaperSourceData(WallpaperSourceData wallpaperSourceData) {
		try {
			return WallpaperXmlParser.saveWallpaperSourceData(wallpaperSourceData, "0");
		} catch (Exception e) {
			log.error("", e);
		}
		return false;
	}

	public String addDownload(String wallpaperid) {
		log.info("wallpaper add download " + wallpaperid);

		// A malformed id falls back to the 0 passed here and the query is still sent; the returned
		// empty string carries no result.
		long id = StringUtils.parseLong(wallpaperid, 0L);
		SimpleWallpaperDownloadProtocol protocol = new SimpleWallpaperDownloadProtocol();
		protocol.setWallpaper_id(id);

		ProviderFactory.getServiceProvider().toQuery(new SimpleProtocolParameters(protocol));

		return "";
	}

	/**
	 * Reads the flag from the "schedules" document; only a present value other than "true"
	 * disables a feature, so a missing document or key means supported.
	 */
	public boolean isSupport(String name) {
		SimpleData configData = ProviderFactory.getDocumentProvider().getDocumentData("schedules");
		if (configData != null) {
			String support = (String) configData.getProperty(name);
			if (support != null) {
				return "true".equals(support);
			}
		}
		return true;
	}

	/**
	 * Edited data is read first, so a user-created wallpaper saved with slide "1" counts as
	 * sliding; any other slide value, or no data, gives false.
	 */
	public static boolean isWallpaperSupportSlide(String wallpaperId) {
		boolean isWallpaperSupportSlide = false;
		WallpaperSourceData wallpaperSourceData = WallpaperHandler.getInstance().getWallpaperSourceData(wallpaperId,
				true);
		if (null == wallpaperSourceData) {
			return false;
		}
		String currentSlide = wallpaperSourceData.getItemData().getSlide();
		if ("1".equals(currentSlide)) {
			isWallpaperSupportSlide = true;
		}
		return isWallpaperSupportSlide;
	}

	/**
	 * Only translates m along the axis the bitmap overflows after being scaled to cover the
	 * display; the scale itself is not applied to m here.
	 */
	public static void changeStaticWallpaperMatrix(float[] values, Bitmap bitmap, Matrix m) {
		int sceneWidth = ApplicationStatus.getContext().getResources().getDisplayMetrics().widthPixels;
		int sceneHeight = ApplicationStatus.getContext().getResources().getDisplayMetrics().heightPixels;

		float scaleW = (float) sceneWidth / bitmap.getWidth();
		float scaleH = (float) sceneHeight / bitmap.getHeight();
		// the bitmap is fitted by height when that needs the larger scale
		boolean isPortrait = scaleH > scaleW;

		float scale = isPortrait ? scaleH : scaleW;
		// With values[1] at 0 nothing moves. Example: a 2000x1000 bitmap on a 1080x1920 display
		// gives scaleW 0.54 and scaleH 1.92, so isPortrait; the 3840 scaled width overflows by
		// 2760; values[1] 0.25 gives slideScreenNum 4, and values[0] 0.5 gives dx = -(2760/4)*2 =
		// -1380.
		if (values[1] != 0) {
			int slideScreenNum = (int) (1 / values[1]);
			float dx = 0;
			float dy = 0;
			dx = (isPortrait) ? -((bitmap.getWidth() * scale - sceneWidth) / slideScreenNum) * (values[0] / values[1])
					: 0;
			dy = (isPortrait) ? 0 : -((bitmap.getHeight() * scale - sceneHeight) / slideScreenNum)
					* (values[0] / values[1]);
			m.postTranslate(dx, dy);
		}

	}

	/**
	 * create system upgarde wallpaper data
	 */
	public WallpaperSourceData getUpgradeWallpaper() {
		log.debug("getUpgradeWallpaper start");
		WallpaperResourceData backgroundData = new WallpaperResourceData();
		backgroundData.getImage().setPath(PathUtils.getBackgroundPath());
		backgroundData.setId("0");
		backgroundData.setEdit("0");
		backgroundData.setType("background");
		
		String upgradeFlashPath = ProviderFactory.getDocumentProvider().getPath("swf_upgrade");

		// The second layer is an artwork at the origin at scale "100", read from the path the
		// document provider returns for "swf_upgrade"; it is added after the background, so the
		// list order is background then artwork.
		WallpaperResourceData flaseData = new WallpaperResourceData();
		flaseData.getImage().setPath(upgradeFlashPath);
		flaseData.setId("1");
		flaseData.setEdit("0");
		flaseData.setType("artwork");
		flaseData.setPosx("0");
		flaseData.setPosy("0");
		flaseData.setInteract("");
		flaseData.setIscale("100");
		
		WallpaperSourceData wallpaperSourceData = new WallpaperSourceData();
		wallpaperSourceData.addResourceData(backgroundData);
		wallpaperSourceData.addResourceData(flaseData);
		log.debug("getUpgradeWallpaper end");
		return wallpaperSourceData;
	}

}
