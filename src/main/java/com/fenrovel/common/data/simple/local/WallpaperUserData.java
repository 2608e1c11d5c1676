/*
 * Holds a user record with an id plus start and end times kept as unparsed strings, and reports
 * DATA_NAME.wallpaper for every instance. Nothing here parses the times or checks that start comes
 * before end.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractKnownData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperUserData extends AbstractKnownData {
    @DataField(columnName = "id")
    private String id;
    @DataField(columnName = "end_time")
    private String end_time;
    @DataField(columnName = "start_time")
    private String start_time;
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getEnd_time() {
        return end_time;
    }
    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
    public String getStart_time() {
        return start_time;
    }
    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.wallpaper;
    }

}
