/*
 * Exposes sprint wallpaper operations to the rest of the app through a lazily created shared
 * instance that delegates to one SprintWallpaperApiHandler. updateFromWeb is the refresh path. It
 * refreshes the feeds, gathers the wallpaper and song cover files they reference, and downloads
 * any that are missing, blocking while the download runs.
 */
package com.fenrovel.component.wallpaper.sprint;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.SprintSongInfoData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class SprintWallpaperHandler {
    private static SprintWallpaperHandler instance;

    private static ILogger log = LoggerFactory.getLogger(SprintWallpaperApiHandler.class);

    private SprintWallpaperApiHandler apiHandler = new SprintWallpaperApiHandler();

    public static SprintWallpaperHandler getInstance() {
        if (instance == null) {
            instance = new SprintWallpaperHandler();
        }
        return instance;
    }

    public void updateFullscreenZip() {
        apiHandler.handleFullscreenProtocol();
    }

    public void updateFromWeb() {
        log.debug("SprintWallpaperHandler getWallpaperInfo start");
        FileData wallpaperFileData = apiHandler.getWallpaperInfo(true);
        log.debug("SprintWallpaperHandler getWallpaperInfo end");

        log.debug("SprintWallpaperHandler getFeaturedSongs start");
        // Reading featured songs from the cache is enough because getWallpaperInfo(true) above has
        // just rewritten the same wallpaper feed file. Moving this call before it would parse the
        // older copy.
        List<SprintSongInfoData> featuredList = apiHandler.getFeaturedSongs(false);
        log.debug("SprintWallpaperHandler getFeaturedSongs end");

        log.debug("SprintWallpaperHandler getRecommendedSongs start");
        List<SprintSongInfoData> recommendedList = apiHandler.getRecommendedSongs(true);
        log.debug("SprintWallpaperHandler getRecommendedSongs end");

        // Only the wallpaper and song cover images are queued; artist images are not. Entries
        // already on disk are skipped inside download.
        List<FileData> list = new ArrayList<FileData>();
        if (wallpaperFileData != null) {
            list.add(wallpaperFileData);
        }
        if (featuredList != null) {
            for (SprintSongInfoData sprintSongInfoData : featuredList) {
                list.add(sprintSongInfoData.getImage());
            }
        }
        if (recommendedList != null) {
            for (SprintSongInfoData sprintSongInfoData : recommendedList) {
                list.add(sprintSongInfoData.getImage());
            }

        }
        apiHandler.download(list);

        log.debug("SprintWallpaperHandler updateFromWeb() end");
    }

    public SprintSongInfoData getSongInfoDataById(String id) {
        return apiHandler.getSongInfo(id);
    }

    /**
     * Always asks the network first, falling back to the cached feed on failure.
     */
    public List<SprintSongInfoData> getRecommendedSong() {
        return apiHandler.getRecommendedSongs(true);
    }

    public List<SprintSongInfoData> getFeaturedSongs(boolean updateFromServer) {
        return apiHandler.getFeaturedSongs(updateFromServer);
    }
}
