/*
 * Sets a wallpaper in the background. In preview mode, only the preview id is handed to the
 * wallpaper provider. A real set broadcasts the id to this app's own package, records it as the
 * next wallpaper, confirms it with the provider, and reports success. It then appends a usage
 * event and queues a task that copies the current wallpaper. A wallpaper that is already current
 * is logged but still processed.
 */
package com.fenrovel.wallpaper.support;

import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.Product;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.old.SelrorixFunction;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.WallpaperExecutorImpl;
import com.selrorix.service.SelrorixExecutorService;

 /**
 * 后台（幕后）设置壁纸
  */
class InvisibleWallpaperAssistant extends AbstractAssistant {

	private static ILogger logger = LoggerFactory
			.getLogger(InvisibleWallpaperAssistant.class);

	/**
	 * Calls init so scanPath defaults to the shared path.
	 */
	InvisibleWallpaperAssistant() {
		init();
	}

	@Override
	protected void setWallpaper(String paperId, boolean isPreview) {

		logger.info("[setWallpaper(..)] [paperid:{}] [preview:{}]", paperId, isPreview);
		String currentPaperId =WallpaperSetting.getWallpaper();
		if ((null != currentPaperId) && currentPaperId.equals(paperId)) {
			logger.info("[setWallpaper(..)] [currentPaperId:{}] [targetId:{}] [current paper is already shown,no need to set again!]",
				currentPaperId, paperId);
		}

		logger.info("InvisibleWallpaperAssistant,setCurrentPreviewId:" + paperId);
		if (isPreview) {
			ProviderFactory.getWallpaperProvider().setWallpaperPreviewId(paperId);
		} else {
			Intent intent = new Intent("com.selrorix.foreground.invoke.wallpaper.when.ipc.is.error").setPackage(getContext().getPackageName());
			// The extra prefixes the id with "flash-", so id 42 is sent as "flash-42".
			intent.putExtra("data", "flash-" + paperId);
			getContext().sendBroadcast(intent);
			
			WallpaperSetting.setNextWallpaper(paperId);
			ProviderFactory.getWallpaperProvider().onConfirmCurrentPaperId(paperId);
			onSetWallpaperSucessful(paperId);
			// The usage key is "le_wallpaper_set" on lenovo builds; otherwise it is the product
			// enum name plus "_wallpaper_set", for example "pet_wallpaper_set".
			if(Product.lenovo.isEnable()){
				SelrorixFunction.appendUA("le_wallpaper_set", "1" , paperId);
			}else{
				String name = Product.getSystemProduct().name();
				SelrorixFunction.appendUA(new StringBuilder(name).append("_wallpaper_set").toString(), "1" , paperId);
			}
		}
		if (!isPreview) {
			WallpaperSetting.setNextWallpaper(paperId);
			SelrorixExecutorService.getInstance().execute(ApplicationStatus.getContext(),
					new WallpaperExecutorImpl.CopyCurrentWallpaperTask(paperId));
		}
	}
	@Override
	public String toString() {
		return "InvisibleWallpaperAssistant";
	}

}
