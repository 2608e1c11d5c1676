/*
 * Registers stored wallpapers with MyPaperHandler at load time. It first takes the wallpaper
 * resource id from ApplicationStatus when that id is positive, then each id in the comma-separated
 * my-paper id list. Each id is looked up through WallpaperHandler; found entries are added, marked
 * as existing and saved, and unknown ids are logged and skipped.
 */
package com.fenrovel.planting.utils;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperHandler;

class AssetsUtil {

    private static ILogger log = LoggerFactory.getLogger(AssetsUtil.class);

    /**
     * Any exception stops the remaining ids and is only logged. An id that is both the resource id
     * and in the list goes through addMyPaper twice, because nothing here removes duplicates.
     */
    static void loadDependenceWallpaperResource() {

        try {
            int paper_id = ApplicationStatus.getInstance()
                    .getWallpaperResourceID();
            if (paper_id > 0) {
                addMyPaper(String.valueOf(paper_id));
            }

            String myPaperIds = ApplicationStatus.getInstance().getMyPaperIds();
            log.info("loadMyPaperIds: " + myPaperIds);
            if (StringUtils.isEmpty(myPaperIds)) return;
            
            // An input of "12,34" yields two ids, while "," yields a zero-length array, which the
            // length check turns into an early return.
            String[] ids = myPaperIds.split(",");
            if (ids == null || ids.length <= 0)
                return;
            
            for (String mypaperId : ids) {
                addMyPaper(mypaperId);
            }

        } catch (Exception ex) {
            log.error("", ex);
        }

    }

    /**
     * Returns true only when the lookup finds data. The MyPaperHandler calls use the id stored in
     * the found data rather than the passed string.
     */
    private static boolean addMyPaper(String paper_id) {
        WallpaperSourceData wallpaperSourceData = WallpaperHandler
                .getInstance().getWallpaperSourceDataById(paper_id);
        if (wallpaperSourceData == null) {
            log.info("AssetsUtil WallpaperSourceData is null, id:" + paper_id);
            return false;
        }
        MyPaperHandler.addMyPaper(wallpaperSourceData.getId());
        MyPaperHandler.updateExist(wallpaperSourceData.getId());
        MyPaperHandler.savedResources(wallpaperSourceData);
        log.info("AssetsUtil addMyPaper success, id:" + paper_id);
        return true;
    }

}
