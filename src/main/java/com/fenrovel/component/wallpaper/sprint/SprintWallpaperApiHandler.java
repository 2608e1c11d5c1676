/*
 * Fetches the sprint wallpaper JSON feeds, parses them into FileData and SprintSongInfoData, and
 * downloads the images they reference to local paths. Each feed goes through getJsonFromApi, which
 * either pulls fresh bytes from the network and caches them under a local path, or reads only that
 * cache. The same cached wallpaper feed therefore serves both getWallpaperInfo and
 * getFeaturedSongs. The parsers derive each object's local path from ids or URL file names, and
 * download queues only files not yet on disk and blocks until the group ends.
 * handleFullscreenProtocol separately keeps a fullscreen zip's extracted directory in step with a
 * versioned JSON feed.
 */
package com.fenrovel.component.wallpaper.sprint;

import com.fenrovel.common.data.simple.config.FileData;
import com.fenrovel.common.data.simple.local.SprintSongInfoData;
import com.fenrovel.common.phone.util.PathUtils;
import com.fenrovel.common.utils.file.FileUtils;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;
import com.fenrovel.component.perference.PublicPagePreferences;
import com.fenrovel.connection.http.download.DownloadTaskData;
import com.fenrovel.connection.http.download.DownloadTaskGroup;
import com.fenrovel.connection.http.download.DownloadTaskManager;
import com.fenrovel.connection.http.download.task.AbstractTaskGroupListener;
import com.fenrovel.connection.http.download.task.exception.TaskException;
import com.fenrovel.connection.http.service.FenrovelHttpServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SprintWallpaperApiHandler {
    private ILogger log = LoggerFactory.getLogger(getClass());

    /**
     * Remote feed locations; apiSongInfo takes the song id through String.format.
     */
    private final String apiWallpaper = "https://wallpaper-api.example/wallpaper.json";
    private final String apiRecommendedSongs = "https://wallpaper-api.example/recommended_songs.json";
    private final String apiSongInfo = "https://wallpaper-api.example/song_info/%s.json";
    /**
     * Relative paths resolved through PathUtils.getLocalPath; the %s patterns take a file name
     * built by the parsers.
     */
    private final String fullscreenInfoPath = ".cache/json/fullscreen.json.pet";
    private final String pathWallpaper = "sprint/api/wallpaper.json.pet";
    private final String pathRecommendedSongs = "sprint/api/recommended_songs.json.pet";
    private final String pathSongImage = "sprint/song/%s.pet";
    private final String pathArtistImage = "sprint/artist/%s.pet";
    private final String pathWallpaperImage = "sprint/wallpaper/%s.pet";

    private static final String FULLSCREEN = "fullscreen";
    private static final String LIVE_URL = "live_url";
    private static final String VERSION = "version";
    private static final String CACHE_ZIP = "cache.zip";

    /**
     * Rebuilds the local fullscreen content only when no cached JSON exists, or when the cached
     * and remote versions differ or are empty. Any exception is logged and swallowed, so callers
     * never see a failure.
     */
    void handleFullscreenProtocol() {
        try {
            // fullscreen json
            JSONObject cacheJson = getJsonFromApi("https://wallpaper-api.example/download_fullscreen.json", fullscreenInfoPath, false);
            // The cached copy must be read first. This second call writes the downloaded bytes
            // over the same cache file, so swapping the calls would compare the remote version
            // with itself and never update.
            JSONObject remoteJson = getJsonFromApi("https://wallpaper-api.example/download_fullscreen.json", fullscreenInfoPath, true);
            if (remoteJson != null) {
                if (cacheJson != null) {
                    String oldVersion = getString(cacheJson, VERSION);
                    String remoteVersion = getString(remoteJson, VERSION);
                    // An empty version never counts as a match, so two copies that both lack a
                    // version still trigger an update. getString yields an empty string rather
                    // than null, so oldVersion can be dereferenced here.
                    if (oldVersion.equals(remoteVersion) && !StringUtils.isEmpty(oldVersion)) {
                        log.debug("[SprintWallpaperApiHandler] handleFullscreenProtocol version same, no update");
                        return;
                    }
                } else {
                    log.debug("[SprintWallpaperApiHandler] handleFullscreenProtocol cacheJson==null, update");
                }
                handleFullscreenJson(cacheJson, remoteJson);
            } else {
                log.debug("[SprintWallpaperApiHandler] handleFullscreenProtocol remoteJson==null, no update");
            }
        } catch (Exception e) {
            log.error("SprintWallpaperApiHandler", e);
        }
    }

    /**
     * Stores live_url as the root URL, then makes the extracted directory match the fullscreen zip
     * URL. An empty URL removes the directory and an unchanged URL keeps it. A new URL clears the
     * directory, downloads the zip into it and unpacks it there.
     */
    private void handleFullscreenJson(JSONObject cacheJson, JSONObject remoteJson) {
        String dir = PathUtils.getLocalPath(".cache/local/");
        String filepath = dir + CACHE_ZIP;
        log.debug("[SprintWallpaperApiHandler]  handleFullscreenJson zip filepath : {} ", filepath);
        File zipFile = new File(filepath);
        try {
            PublicPagePreferences.getInstance().setRootUrl(getString(remoteJson, LIVE_URL));
            String remoteURL = getString(remoteJson, FULLSCREEN);
            if (!StringUtils.isEmpty(remoteURL)) {
                if (null != cacheJson && !StringUtils.isEmpty(getString(cacheJson, FULLSCREEN))
                        && getString(cacheJson, FULLSCREEN).equals(remoteURL)) {
                    log.debug("[SprintWallpaperApiHandler]  handleFullscreenJson no download zip ");
                    return;
                }
                // The extraction directory is cleared only when a new zip is about to be downloaded.
                FileUtils.deleteDir(new File(dir));
                boolean result = FenrovelHttpServiceFactory.getService().downloadFile(remoteURL, filepath);
                log.debug("[SprintWallpaperApiHandler]   handleFullscreenJson download zip finish : {}",
                        new File(filepath).exists() + "");
                if (result) {
                    FileUtils.unZipFile(filepath, dir);
                } else {
                    log.debug("[SprintWallpaperApiHandler]   handleFullscreenJson download zip failed ");
                    // Deleting the cached fullscreen JSON after a failed download leaves no cached
                    // copy. The next handleFullscreenProtocol run then takes the cacheJson==null
                    // path and retries instead of stopping at a matching version.
                    new File(PathUtils.getLocalPath(fullscreenInfoPath)).delete();
                }
            } else {
                FileUtils.deleteDir(new File(dir));
            }
            log.debug("[SprintWallpaperApiHandler]  remoteURL ==null ");
        } catch (Exception e) {
            log.error("[SprintWallpaperApiHandler]", e);
        } finally {
            // The zip is removed in every case, including after a successful unpack, so only the
            // extracted files stay in the directory.
            zipFile.delete();
        }

    }

    /**
     * Returns the featured songs from the wallpaper feed, or null when the feed is unavailable,
     * its status is not success, or parsing throws. Passing false reads only the cache. Entries
     * without an image URL are dropped, so the list can be shorter than the array.
     */
    List<SprintSongInfoData> getFeaturedSongs(boolean isUpdateFromWeb) {
        List<SprintSongInfoData> list;
        try {
            JSONObject wallpaperJson = getJsonFromApi(apiWallpaper, pathWallpaper, isUpdateFromWeb);

            if (wallpaperJson != null && "success".equalsIgnoreCase(wallpaperJson.getString("status"))) {
                JSONArray featuredSongsArray = wallpaperJson.getJSONArray("featured_songs");
                int num = featuredSongsArray.length();
                list = new ArrayList<SprintSongInfoData>(num);
                for (int i = 0; i < num; i++) {
                    JSONObject songInfoJson = featuredSongsArray.getJSONObject(i);
                    SprintSongInfoData sprintSongInfoData = parseSongInfo(songInfoJson);
                    if (sprintSongInfoData != null) {
                        list.add(sprintSongInfoData);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * Returns the URL and local path of the wallpaper image, or null when the feed is missing or
     * unsuccessful, has no wallpaper array, or yields an empty image URL.
     */
    FileData getWallpaperInfo(boolean isUpdateFromWeb) {
        try {
            JSONObject wallpaperJson = getJsonFromApi(apiWallpaper, pathWallpaper, isUpdateFromWeb);
            if (wallpaperJson != null && "success".equalsIgnoreCase(wallpaperJson.getString("status"))
                    && wallpaperJson.has("wallpaper")) {
                String wallpaperUrl = null;
                JSONArray jsonArray = wallpaperJson.getJSONArray("wallpaper");
                // The loop stops at the first entry whose resolution is 400X650; otherwise
                // wallpaperUrl ends as the last entry's image. For entries 800X1280 then 400X650
                // the second wins, and a lone 720X1280 entry is used as is. The local name is the
                // URL's last segment, so …/img/w1.jpg becomes sprint/wallpaper/w1.jpg.pet before
                // encodeExt.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    wallpaperUrl = getString(jsonObject, "image");
                    if ("400X650".equalsIgnoreCase(getString(jsonObject, "resolution"))) {
                        break;
                    }
                }
                if (!StringUtils.isEmpty(wallpaperUrl)) {
                    String path = PathUtils.encodeExt(String.format(pathWallpaperImage, wallpaperUrl.substring(wallpaperUrl.lastIndexOf("/") + 1)));
                    FileData data = new FileData();
                    data.setUrl(wallpaperUrl);
                    data.setPath(path);
                    return data;
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * Same parsing and null rules as getFeaturedSongs, applied to the recommended_songs array of a
     * separate feed and cache file.
     */
    List<SprintSongInfoData> getRecommendedSongs(boolean isUpdateFromWeb) {
        List<SprintSongInfoData> list;
        try {
            JSONObject recommendedJson = getJsonFromApi(apiRecommendedSongs, pathRecommendedSongs, isUpdateFromWeb);

            if (recommendedJson != null && "success".equalsIgnoreCase(recommendedJson.getString("status"))) {
                JSONArray featuredSongsArray = recommendedJson.getJSONArray("recommended_songs");
                int num = featuredSongsArray.length();
                list = new ArrayList<SprintSongInfoData>(num);
                for (int i = 0; i < num; i++) {
                    JSONObject songInfoJson = featuredSongsArray.getJSONObject(i);
                    SprintSongInfoData sprintSongInfoData = parseSongInfo(songInfoJson);
                    if (sprintSongInfoData != null)
                        list.add(sprintSongInfoData);
                }
                return list;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * Looks up one song by id from the network only. The null save path means nothing is cached
     * and there is no cached fallback. Returns null when the status is not success or anything
     * throws.
     */
    SprintSongInfoData getSongInfo(String id) {
        SprintSongInfoData data = null;
        try {
            String url = String.format(apiSongInfo, id);
            JSONObject json = getJsonFromApi(url, null, true);
            if ("success".equalsIgnoreCase(getString(json, "status"))) {
                JSONObject songInfoJson = json.getJSONObject("song_info");
                data = parseSongInfo(songInfoJson);
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return data;
    }

    /**
     * Builds a song from its JSON and returns null when image_url is missing or empty, which is
     * how callers drop songs without a cover. Missing fields become empty strings through
     * getString. The cover path comes from the uid: for uid song:12/a, colons become underscores
     * and toFileName replaces slashes, giving sprint/song/song_12_a.jpg.pet before encodeExt.
     */
    private SprintSongInfoData parseSongInfo(JSONObject songInfoJson) throws JSONException {
        SprintSongInfoData sprintSongInfoData = new SprintSongInfoData();
        sprintSongInfoData.setUid(getString(songInfoJson, "uid"));
        sprintSongInfoData.setName(getString(songInfoJson, "name"));
        sprintSongInfoData.setRelease_date(getString(songInfoJson, "release_date"));
        sprintSongInfoData.setMusic_label(getString(songInfoJson, "music_label"));
        sprintSongInfoData.getImage().setUrl(getString(songInfoJson, "image_url"));
        if (StringUtils.isEmpty(sprintSongInfoData.getImage().getUrl())) {
            sprintSongInfoData = null;
        } else {
            String path = PathUtils.encodeExt(String.format(pathSongImage, toFileName(sprintSongInfoData.getUid().replace(":", "_")) + ".jpg"));
            sprintSongInfoData.getImage().setPath(path);
            // The artist and price blocks are optional. The artist image path is set only when
            // primary_image is non-empty, and is named after the artist id the same way.
            if (songInfoJson.has("artist_info")) {
                JSONObject artistJson = songInfoJson.getJSONObject("artist_info");
                if (artistJson != null) {
                    sprintSongInfoData.setArtist_id(getString(artistJson, "id"));
                    sprintSongInfoData.setArtist_name(getString(artistJson, "artist_name"));
                    sprintSongInfoData.getArtist_image().setUrl(getString(artistJson, "primary_image"));
                    if (!StringUtils.isEmpty(sprintSongInfoData.getArtist_image().getUrl())) {
                        path = PathUtils.encodeExt(String.format(pathArtistImage, toFileName(sprintSongInfoData.getArtist_id()) + ".jpg"));
                        sprintSongInfoData.getArtist_image().setPath(path);
                    }
                }
            }

            if (songInfoJson.has("song_price")) {
                JSONObject songPriceJson = songInfoJson.getJSONObject("song_price");
                if (songPriceJson != null) {
                    sprintSongInfoData.setPrice_id(getString(songPriceJson, "id"));
                    sprintSongInfoData.setPrice_currency(getString(songPriceJson, "currency"));
                    sprintSongInfoData.setPrice_amount(getString(songPriceJson, "amount"));
                    sprintSongInfoData.setPrice_discount(getString(songPriceJson, "discount"));
                }
            }
        }
        return sprintSongInfoData;
    }

    /**
     * Replaces both path separators so that an id cannot add directory levels to the cache path.
     */
    private static String toFileName(String name) {
        return name.replace("/", "_").replace("\\", "_");
    }

    /**
     * Returns an empty string instead of null for a missing key, a JSON null or a read error, so
     * callers can compare and format results without null checks.
     */
    private String getString(JSONObject jsonObject, String name) {
        try {
            if (jsonObject.has(name) && !jsonObject.isNull(name))
                return jsonObject.getString(name);
        } catch (Exception e) {
            log.error("", e);
        }
        return "";
    }

    /**
     * Queues only entries that have both a path and a URL and are not already on disk, so repeated
     * calls fetch only what is missing. When anything is queued, the calling thread blocks until
     * the group reports finish or an exception, or until 300 seconds pass. On timeout it returns
     * without waiting further.
     */
    void download(List<FileData> list) {
        List<DownloadTaskData> taskList = new ArrayList<DownloadTaskData>();
        for (FileData fileData : list) {
            if (!StringUtils.isEmpty(fileData.getPath())
                    && !StringUtils.isEmpty(fileData.getUrl())
                    && !FileUtils.isFileExist(PathUtils.getLocalPath(fileData.getPath()))) {
                DownloadTaskData downloadTaskData = new DownloadTaskData();
                downloadTaskData.setFileData(fileData);
                taskList.add(downloadTaskData);
            }
        }
        if (taskList.size() > 0) {
            // A count of one suffices because either onFinish or onException releases the waiting
            // thread.
            final CountDownLatch latch = new CountDownLatch(1);
            DownloadTaskGroup group = DownloadTaskManager.getManager().addTask("sprint", taskList);
            group.addListener(new AbstractTaskGroupListener() {

                @Override
                public void onRun(DownloadTaskGroup group) {
                }

                @Override
                public void onFinish(DownloadTaskGroup group) {
                    log.debug("SprintWallpaperApiHandler download success");
                    latch.countDown();
                }

                @Override
                public void onException(DownloadTaskGroup group, TaskException exp) {
                    log.error("SprintWallpaperApiHandler download error:{}", exp);
                    latch.countDown();
                }
            });
            group.start();
            try {
                latch.await(300, TimeUnit.SECONDS);
            } catch (Exception e) {
                log.error("", e);
            }
        }
    }

    /**
     * True only when every entry's file exists; an empty list gives true.
     */
    boolean isExist(List<FileData> list) {
        for (FileData fileData : list) {
            if (!isExist(fileData)) {
                return false;
            }
        }
        return true;
    }

    boolean isExist(FileData fileData) {
        if (fileData == null)
            return false;
        return FileUtils.isFileExist(PathUtils.getLocalPath(fileData.getPath()));
    }

    /**
     * With isUpdateFromWeb, downloads the URL, writes the raw bytes to savePath when one is given,
     * and parses them. An empty response or any error falls through to reading the cached file.
     * Without isUpdateFromWeb only the cache is read. Returns null when neither source yields
     * JSON. Bytes are decoded with the platform default charset.
     */
    private JSONObject getJsonFromApi(String url, String savePath, boolean isUpdateFromWeb) {
        log.debug("getJsonFromApi url:{} savePath:{} isUpdateFromWeb:{}", url, savePath, isUpdateFromWeb);
        if (isUpdateFromWeb) {
            try {
                byte[] response = FenrovelHttpServiceFactory.getService().downloadBytes(url);
                if (response != null && response.length > 0) {
                    String result = new String(response);
                    log.debug("getJsonFromApi result:{}", result);
                    if (!StringUtils.isEmpty(savePath))
                        FileUtils.writeBytesFile(response, PathUtils.getLocalPath(savePath));
                    return new JSONObject(result);
                }
            } catch (Exception e) {
                log.error("", e);
            }
        }

        try {
            if (!StringUtils.isEmpty(savePath)) {
                byte[] result = FileUtils.readBytesFile(PathUtils.getLocalPath(savePath));
                return new JSONObject(new String(result));
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }
}
