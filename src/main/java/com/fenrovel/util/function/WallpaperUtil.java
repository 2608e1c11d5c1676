/*
 * Provides two wallpaper helpers. One advances the shown wallpaper, or opens the app's own screen
 * when there is nothing to advance to; the other checks that a wallpaper's required image files
 * are on disk. The advance sends the same "flash-" plus id message format that WallpaperChanger
 * passes to a reused engine.
 */
package com.fenrovel.util.function;

import android.content.Intent;
import android.text.TextUtils;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneFileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.component.wallpaper.jni.WallpaperProcessCrossHandler;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.Utility;

public class WallpaperUtil {

    private static ILogger log = LoggerFactory.getLogger(WallpaperUtil.class);

    public static void changeWallpaper() {
        if (Utility.isSelroRixWallpaperShownNow(ApplicationStatus.getContext())) {
            // With one paper or none there is nothing to cycle to, so the app screen is opened
            // instead. The package is pinned to this app, and FLAG_ACTIVITY_NEW_TASK allows
            // starting from a context that is not an activity.
            if (MyPaperHandler.getExistCount() <= 1) {
                Intent myIntent = new Intent("action.com.selrorix");
                myIntent.setPackage(ApplicationStatus.getContext().getPackageName());
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra("uikey", "from_desk_icon");
                ApplicationStatus.getContext().startActivity(myIntent);
            } else {
                String id = MyPaperHandler.getNextPaperID();
                WallpaperProcessCrossHandler.getInstance().javaCallFlashByString("flash-" + id);
            }
        }
    }

    public static boolean isWallpaperExists(String wallpaperId, boolean isMainScene) {
        boolean result = false;
        if (TextUtils.isEmpty(wallpaperId)) {
            return result;
        }
        WallpaperSourceData data = WallpaperHandler.getInstance().getWallpaperSourceDataById(wallpaperId);
        if (data == null) {
            return result;
        }
        // The main scene requires only the images of mode resources, while other scenes also
        // require background images. Any missing file gives false, and a wallpaper with no such
        // resources passes as true.
        if (isMainScene) {
            result = true;
            for (WallpaperResourceData resource : data.getResourceList()) {
                if ((EnumUtil.ResourceType.mode.name().equals(resource.getType()))
                        && !isFileExits(resource.getImage().getPath())) {
                    result = false;
                    break;
                }
            }
        } else {
            result = true;
            for (WallpaperResourceData resource : data.getResourceList()) {
                if ((EnumUtil.ResourceType.mode.name().equals(resource.getType())
                        || EnumUtil.ResourceType.background.name().equals(resource.getType()))
                        && !isFileExits(resource.getImage().getPath())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private static boolean isFileExits(String path) {
        boolean exists = false;
        try {
            // An empty path counts as missing, and a lookup exception is logged and also reported
            // as missing.
            if (!StringUtils.isEmpty(path)) {
                exists = PhoneFileUtils.existFile(path);
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return exists;
    }

}
