/*
 * Keeps, for one user id, a map from id to WallpaperStatusData and reports
 * DATA_NAME.wallpaper_status_list.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

public class WallpaperStatusListData extends AbstractKnownData{
    @DataField(columnName = "userid")
    private String userid;
    @DataField(columnName = "status_map")
    private Map<String,WallpaperStatusData> status_map =  new HashMap<String,WallpaperStatusData>();

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
 
    /**
     * Returns null when the map is null, when the id is null or when no entry has that id.
     */
    public WallpaperStatusData getWallpaperStatusData(String id){
        return status_map != null && id != null ? status_map.get(id) : null;
    }
    
    /**
     * Keys by data.getId(), so a second status with the same id replaces the first, and the map is
     * created first if it is null. A status with a null id goes under the null key, which
     * getWallpaperStatusData never reaches because it returns null for a null id.
     */
    public void add(WallpaperStatusData data){
        if(status_map == null){
            status_map = new HashMap<String,WallpaperStatusData>();
        }
        status_map.put(data.getId(), data);
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.wallpaper_status_list;
    }

}
