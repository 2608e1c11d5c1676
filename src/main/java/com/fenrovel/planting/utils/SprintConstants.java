/*
 * Holds shared string constants: event names for screen, tray, detail and music search, the
 * addresses of remote pages and JSON endpoints, and link prefixes.
 */
package com.fenrovel.planting.utils;

public class SprintConstants {
    /**
     * These four values are event names rather than addresses.
     */
    public static final String OPEN_SCREEN_EVENT = "open_screen";
    public static final String OPEN_TRAY_EVENT = "open_tray";
    public static final String OPEN_SCREEN_DETAIL_EVENT = "open_screen_detail";
    public static final String SEARCH_MUSIC_EVENT = "search_music";

    public static final String FULLSCREEN_URL = "https://live-app.example/demo/fullscreen_v1.0/fullscreen.html";
    /**
     * Contains one %s placeholder, so it must be passed through a format call with a single
     * argument before use.
     */
    public static final String SONG_INFO_API = "https://live-app.example/song_info/%s.json";
    public static final String WALLPAPER_API = "https://live-app.example/wallpaper.json";
    public static final String RECOMMENDED_SONGS_API = "https://live-app.example/recommended_songs.json";
    /**
     * Both prefixes end in a slash and expect a value appended after it; the buy prefix uses a
     * custom scheme rather than https.
     */
    public static final String MUSIC_DETAIL_URL_PREFIX = "https://live-app.example/song_info/";
    public static final String MUSIC_BUY_URL_PREFIX = "lwmmusic://music/dl/c/track/";
    public static final String FULLSCREEN_ZIP_URL_API = "https://live-app.example/download_fullscreen.json";

    //for usa test
    public static final String USA_TEST_URL = "http://usa-test.example/admin/wallpaper.html";

}
