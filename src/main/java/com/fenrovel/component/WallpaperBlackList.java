/*
 * Tells whether a wallpaper is blocked by looking up its id in a fixed table of ids and minimum
 * versions. Ids not in the table are never blocked, and a listed id is blocked only while its
 * version is below the table's version.
 */
package com.fenrovel.component;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.common.utils.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class WallpaperBlackList {

    private static ILogger log = LoggerFactory.getLogger(WallpaperBlackList.class);

    private static WallpaperBlackList wallpaperBlackList;

    /**
     * Maps a wallpaper id to the lowest version that is allowed; each entry here uses "1".
     */
    private Map<String, String> blackList;

    public WallpaperBlackList() {
        blackList = new HashMap<String, String>();
        blackList.put("41", "1");
        blackList.put("698", "1");
        blackList.put("802", "1");
        blackList.put("1619", "1");
        blackList.put("448", "1");
        blackList.put("439", "1");
        blackList.put("718", "1");
        blackList.put("783", "1");
        blackList.put("760", "1");
        blackList.put("659", "1");
        blackList.put("504", "1");
        blackList.put("1339", "1");
        blackList.put("573", "1");
    }

    public static WallpaperBlackList getBlackList() {
        if (wallpaperBlackList == null) {
            return new WallpaperBlackList();
        } else {
            return wallpaperBlackList;
        }
    }

    public boolean isInBlackList(WallpaperSourceData wallpaperSourceData) {
        // A null source is never blocked.
        if (wallpaperSourceData != null) {
            String id = wallpaperSourceData.getId();
            String wallpaperversion = wallpaperSourceData.getVersion();
            return this.work(id, wallpaperversion);
        } else {
            return false;
        }
    }

    private boolean work(String id, String wallpaperSourceDataVersion) {
        // 判断id存不存在，若存在，判断版本（wallpaperSourceData的版本小于黑名单的version不可以）
        String blacklistversion = blackList.get(id);
        if (blacklistversion != null) {
            log.debug("blacklsitversion = {} , wallpaperSourceDataVersion = {}", blacklistversion, wallpaperSourceDataVersion);
            // Text that can't be parsed counts as 0. Example: id "41" with version "0" or "abc"
            // gives 0 < 1, so it is blocked; version "2" is allowed.
            if (StringUtils.parseInt(wallpaperSourceDataVersion, 0) < StringUtils.parseInt(blacklistversion, 0)) {
                return true;
            }
        }
        return false;
    }

}
