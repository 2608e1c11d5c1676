/*
 * Copies a wallpaper's source record into the local wallpaper database when the database has no
 * row for its id, then adds that id to the user's own wallpaper list. The caller sets the id with
 * setWallpaperId before calling run. run reads the source data from WallpaperHandler and queries
 * WallpaperDatabase, inserting a new row only when the query yields nothing. It then calls
 * MyPaperHandler in the order addMyPaper, updateExist, savedResources.
 */
package com.fenrovel.wallpaper.support;

import android.content.Context;

import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.MyPaperHandler;
import com.fenrovel.component.wallpaper.WallpaperHandler;
import com.fenrovel.database.table.WallpaperDatabase;
import com.selrorix.service.AbstractSelrorixTask;

class ResourcePackageWallpaperToDBTask extends AbstractSelrorixTask {
    private static ILogger log = LoggerFactory.getLogger(ResourcePackageWallpaperToDBTask.class);
    /**
     * Holds the id set by setWallpaperId; the source lookup, the database query and every
     * MyPaperHandler call in run use it.
     */
    private String paperId = "";

    public ResourcePackageWallpaperToDBTask() {
    }

    public void setWallpaperId(String id) {
        paperId = id;
    }

    @Override
    public void run(Context context) {
        WallpaperSourceData wallpaperSourcedata = WallpaperHandler.getInstance().getWallpaperSourceDataById(paperId);
        if (null == wallpaperSourcedata) {
            log.error("[handle() wallpaperSourcedata is null] [wallpaperID:{}]", paperId);
        }
        WallpaperDatabase wallpaperDatabase = ProviderFactory.getDBProvider().getWallpaperDatabase();
        log.info("wallpaperDatabase has been got");
        WallpaperLocalData localData = null;
        // A failing query is logged and leaves localData null, so it is handled like a missing row
        // and a fresh row is built from the source data.
        try {
            localData = wallpaperDatabase.query(paperId);
        } catch (Exception e) {
            log.error("AbstractAssistant:", e);
        }
        log.info("localData has been query localData:{}", localData);
        if (null == localData) {
            // New row fields come straight from the source record; existing rows are left
            // untouched and never refreshed here.
            localData = new WallpaperLocalData();
            WallpaperItemData itemData = wallpaperSourcedata.getItemData();
            localData.setId(wallpaperSourcedata.getId());
            localData.setType(wallpaperSourcedata.getType());
            localData.setHash(wallpaperSourcedata.getHash());
            localData.setSequence(wallpaperSourcedata.getSequence());
            localData.setName(wallpaperSourcedata.getName());
            localData.setEnable(wallpaperSourcedata.getEnable());
            localData.setSearch(wallpaperSourcedata.getSearch());
            localData.setExist("1");

            // The row's thumbnail object is filled field by field (path, length, url, hash) from
            // the thumbnail of the source's item data.
            localData.getThumbnail().setPath(itemData.getThumbnail().getPath());
            localData.getThumbnail().setLength(itemData.getThumbnail().getLength());
            localData.getThumbnail().setUrl(itemData.getThumbnail().getUrl());
            localData.getThumbnail().setHash(itemData.getThumbnail().getHash());
            wallpaperDatabase.updateOrInsertPaper(localData);
        }
        // updateExist and savedResources run only when addMyPaper returns true; a false
        // updateExist is only logged as a warning, and savedResources still runs.
        if (MyPaperHandler.addMyPaper(paperId)) {

            log.info("MyPaperHandler.addMyPaper true");
            if (MyPaperHandler.updateExist(paperId)) {
                log.info("MyPaperHandler.updateExist({}) return is true", paperId);
            } else {

                log.warn("MyPaperHandler.updateExist({}) return is false", paperId);
            }
            MyPaperHandler.savedResources(wallpaperSourcedata);
            log.info(String.format("[handle()] [wallpaperID:%s] [has been set to mypaper]", paperId));
        } else {
            log.error("MyPaperHandler.addMyPaper false");
        }
    }

}
