/*
 * Records one update for a wallpaper: the wallpaper id, the update id and an ordered list of
 * WallpaperUpdateContentData. It reports DATA_NAME.wallpaper_update.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WallpaperUpdateData extends AbstractKnownData{
    @DataField(columnName = "wallpaper_id")
    private String wallpaper_id;
    @DataField(columnName = "update_id")
    private String update_id;
    @DataField(columnName = "contentList")
    private List<WallpaperUpdateContentData> contentList = new ArrayList<WallpaperUpdateContentData>();
    
    public String getWallpaper_id() {
        return wallpaper_id;
    }
    public void setWallpaper_id(String wallpaper_id) {
        this.wallpaper_id = wallpaper_id;
    }
    public String getUpdate_id() {
        return update_id;
    }
    public void setUpdate_id(String update_id) {
        this.update_id = update_id;
    }
    
    /**
     * Returns the list held in the field, which starts empty and has no setter, so callers add
     * content by changing this list directly.
     */
    public List<WallpaperUpdateContentData> getContentList() {
        return contentList;
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.wallpaper_update;
    }

}
