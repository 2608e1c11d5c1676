/*
 * Wallpaper advertise message on the application domain at version 3. It carries query ids, a list
 * of wallpaper advertise records, a refresh interval and a last advertise time. Both lists are
 * held as lists and the other two values as strings, and each is mapped by column name for
 * AbstractKnownData's property access.
 */
package com.fenrovel.common.data.simple.protocol;

import com.fenrovel.common.data.simple.local.WallpaperAdvertiseData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdvertiseProtocol extends AbstractSimpleProtocol {

    /**
     * Unlike advertiseList, this starts null, so getQueryIdList returns null until setQueryIdList
     * or putProperty assigns it.
     */
    @DataField(columnName = "queryIdList")
    private List<String> queryIdList;

    @DataField(columnName = "advertiseList")
    private List<WallpaperAdvertiseData> advertiseList = new ArrayList<WallpaperAdvertiseData>();

    /**
     * Kept as a string; no unit handling or number parsing happens here.
     */
    @DataField(columnName = "refreshTimeSpace")
    private String refreshTimeSpace;

    @DataField(columnName = "lastAdvertiseTime")
    private String lastAdvertiseTime;

    public List<String> getQueryIdList() {
        return queryIdList;
    }

    public void setQueryIdList(List<String> queryIdList) {
        this.queryIdList = queryIdList;
    }

    public List<WallpaperAdvertiseData> getAdvertiseList() {
        return advertiseList;
    }

    public String getRefreshTimeSpace() {
        return refreshTimeSpace;
    }

    public void setRefreshTimeSpace(String refreshTimeSpace) {
        this.refreshTimeSpace = refreshTimeSpace;
    }

    public String getLastAdvertiseTime() {
        return lastAdvertiseTime;
    }

    public void setLastAdvertiseTime(String lastAdvertiseTime) {
        this.lastAdvertiseTime = lastAdvertiseTime;
    }

    @Override
    public String getDomain() {
        return "application";
    }

    @Override
    public String getXmlns() {
        return "jabber:iq:application";
    }

    @Override
    public String getMethod() {
        return "simple:advertise";
    }

    @Override
    public DATA_NAME getDataName() {
        return DATA_NAME.simple_advertise;
    }

    /**
     * Version 3, while the advertise-content message reports 0.
     */
    @Override
    public int getVersion() {
        return 3;
    }
}
